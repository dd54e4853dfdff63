/*
 * Preference row that shows the admob_preference layout in place of the standard preference view.
 * The layout is inflated without the parent, so its root layout parameters are not resolved
 * against it.
 */
package com.bradeno.livewallpaper.mai;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PreferenceAdmob extends Preference {

	public PreferenceAdmob(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View adView = inflater.inflate(R.layout.admob_preference, null);
		return adView;
	}

	
}
