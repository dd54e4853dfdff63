/*
 * Click handler for the settings screen's purchase entry. It keeps the WallpaperSettings activity
 * it was built with and uses that activity to launch the store page.
 */
package com.bradeno.livewallpaper.mai;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class BuyClickListener implements Preference.OnPreferenceClickListener
{
	final WallpaperSettings settings;

	BuyClickListener(WallpaperSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// Opens the full version's store page. Returning true marks the click handled.
		settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradeno.livewallpaper.mai.plus")));
		return true;
	}
}
