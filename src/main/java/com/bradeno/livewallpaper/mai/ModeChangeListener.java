/*
 * Preference-change listener: a new value of "2" opens the image picker through the settings
 * screen, and any other value closes it; returning true keeps the value.
 */
package com.bradeno.livewallpaper.mai;

import android.preference.Preference;

class ModeChangeListener implements Preference.OnPreferenceChangeListener
{
	final WallpaperSettings settings;
	
	ModeChangeListener(WallpaperSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		if (newValue.equals("2")) // choose photo
			 settings.pickImage();
		 else
			 settings.finish();
		
		return true;

	}
}
