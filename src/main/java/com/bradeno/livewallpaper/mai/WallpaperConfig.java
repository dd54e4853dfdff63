/*
 * Every field is static, so all engines and screens in the process share one copy, and that copy
 * outlives any single engine; the tests reset fields such as authUrl and trialExpired by hand.
 */
package com.bradeno.livewallpaper.mai;

import android.graphics.Rect;

/**
 * The wallpaper's shared state: the screen, the stored settings as the engine applies them, the
 * trial and the tilt.
 */
class WallpaperConfig
{
	static int screenWidth;
	static int screenHeight;
	static final Rect screenRect = new Rect();

	static int dropSpeed;
	static int flowerCount;
	static int backgroundType;
	static int backgroundSelection;
	static boolean redPocketEnabled;
	static boolean animating;
	static boolean trialExpired;

	static String deviceId;
	// The trial server's address for this device.
	static String authUrl;

	// The flowers' sideways drift, set from the orientation sensor.
	static int tilt;

	/**
	 * The largest power of two not above scale, as BitmapFactory takes inSampleSize.
	 */
	static int computeSampleSize(int scale)
	{
		// Doubles while the next power still fits. For scale 6 it goes 1, 2, 4 and stops at 4,
		// since 8 > 6. A scale of 0, 1 or below gives 1.
		int sampleSize = 1;
		while (sampleSize * 2 <= scale)
			sampleSize *= 2;
		return sampleSize;
	}
}
