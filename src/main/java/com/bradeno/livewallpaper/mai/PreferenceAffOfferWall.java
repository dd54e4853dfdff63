/*
 * Preference row that inflates aff_offerwall_preference and loads the bundled asset page ad.html
 * into its WebView. The WebView gets a transparent background, JavaScript and plugins are enabled,
 * and a JSInterface object is exposed to page scripts.
 */
package com.bradeno.livewallpaper.mai;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bradeno.utils.JSInterface;

public class PreferenceAffOfferWall extends Preference {

	public PreferenceAffOfferWall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View offerWallView = inflater.inflate(R.layout.aff_offerwall_preference, null);
		WebView webView = offerWallView.findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		JSInterface jsInterface = new JSInterface(webView);
		// The interface is added before loadUrl so that the page's scripts can reach it as
		// JSInterface from the first load.
		webView.addJavascriptInterface(jsInterface, "JSInterface");
		if (webView != null) webView.loadUrl("file:///android_asset/ad.html");
		return offerWallView;
	}
}
