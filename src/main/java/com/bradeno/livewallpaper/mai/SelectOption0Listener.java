/*
 * Click listener that saves background type "0" through the settings screen, then returns true to
 * mark the click handled.
 */
package com.bradeno.livewallpaper.mai;

import android.preference.Preference;

class SelectOption0Listener implements Preference.OnPreferenceClickListener
{
	final WallpaperSettings settings;
	
	SelectOption0Listener(WallpaperSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference)
	{	 
		settings.saveBackgroundType("0");
		return true;
	}
}
