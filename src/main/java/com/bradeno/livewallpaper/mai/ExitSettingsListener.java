/*
 * Preference-change listener that closes the settings screen whatever the new value, returning
 * true so the value is kept.
 */
package com.bradeno.livewallpaper.mai;

import android.preference.Preference;

class ExitSettingsListener implements Preference.OnPreferenceChangeListener
{
	final WallpaperSettings settings;

	ExitSettingsListener(WallpaperSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{

		settings.finish();
		return true;
	}
}
