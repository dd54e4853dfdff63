/*
 * Click listener that reopens the image picker each time its preference is tapped, returning true
 * to mark the click handled.
 */
package com.bradeno.livewallpaper.mai;

import android.preference.Preference;

class ResetClickListener implements Preference.OnPreferenceClickListener
{
	final WallpaperSettings settings;
	
	ResetClickListener(WallpaperSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) 
	{
		 settings.pickImage();
		  
		 return true;
	}
	
}
