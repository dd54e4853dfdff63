/*
 * Click listener that saves background type "1" through the settings screen, then returns true to
 * mark the click handled.
 */
package com.bradeno.livewallpaper.mai;

import android.preference.Preference;

class SelectOption1Listener implements Preference.OnPreferenceClickListener
{
	final WallpaperSettings settings;
	
	SelectOption1Listener(WallpaperSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		settings.saveBackgroundType("1");
		return true;
	}

}
