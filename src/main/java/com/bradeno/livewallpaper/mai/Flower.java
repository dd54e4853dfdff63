/*
 * Holds one falling sprite: its decoded bitmap and optional alternate, its position and a speed
 * level. The constructor decodes the images and places the sprite above the screen through
 * respawnTop. After that, update is called once per frame. It moves the sprite down by a multiple
 * of WallpaperConfig.dropSpeed and sideways by WallpaperConfig.tilt, then respawns it at the top
 * or the opposite edge once it leaves the screen, using the screen size in the static
 * WallpaperConfig fields.
 */
package com.bradeno.livewallpaper.mai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Random;

public class Flower {

	public int randomInRange(int max, int min) {
		// Both ends are included: with max 10 and min 0, Math.random() times 11 truncates to a
		// value from 0 to 10.
		return (int) (Math.random() * (max - min +1)) + min;
	}
	
	/**
	 * Level 1 falls fastest: update adds dropSpeed times 4, 2 or 1 for levels 1, 2 and 3, and any
	 * other level leaves posY unchanged.
	 */
	private int speedLevel = 1;
	private int posX = 0;
	private int posY = 0;
	private int width = 0;
	private int height = 0;
	private String label = "";
	
	// Should memory referenced by this be freed?
	private Bitmap bitmap;
	private Bitmap altBitmap;
	
	/**
	 * Period 4 returns the alternate image, which stays null when the constructor got altDrawable
	 * 0.
	 */
	public Bitmap getBitmap(int period) {
		if (period == 4) {
			return altBitmap;
		} else {
			return bitmap;
		}
	}
	
	public int getX() {
		return posX;
	}
	
	public int getY() {
		return posY;
	}
	
	public Flower(Context context, int drawable, int altDrawable, int speedLevel) {
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
			if (altDrawable != 0) altBitmap = BitmapFactory.decodeResource(context.getResources(), altDrawable);
			// width and height must be set before respawnTop, which subtracts height so the sprite
			// starts wholly above the top edge.
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			respawnTop();
			this.speedLevel = speedLevel;
		} catch (Exception ignore) { }
	}

	public void randomizeX() {
		int screenWidth = WallpaperConfig.screenWidth > 0 ? WallpaperConfig.screenWidth :
			270;
		posX = randomInRange(screenWidth, 0);
	}

	public void respawnTop() {
		int maxVariation = WallpaperConfig.screenHeight > 0 ? WallpaperConfig.screenHeight / 4 :
			270;
		// For example, with a screen height of 800 and a sprite height of 50, variation is 0 to
		// 199, so posY falls between -249 and -50.
		int variation = new Random().nextInt(maxVariation);
		randomizeX();
		posY = 0 - variation - height;
	}

	public void respawnLeft() {
		int left = 0 - width;
		posY = randomInRange(WallpaperConfig.screenHeight / 2, 0);
		posX = left;
	}
	
	public void respawnRight() {
		int right = WallpaperConfig.screenWidth;
		posY = randomInRange(WallpaperConfig.screenHeight / 2, 0);
		posX = right;
	}
	
	// Moves the flower one step and respawns it once it leaves the screen
	public void update() {

		switch(speedLevel) {
		case 1: posY = posY + WallpaperConfig.dropSpeed * 4; break;
		case 2: posY = posY + WallpaperConfig.dropSpeed * 2; break;
		case 3: posY = posY + WallpaperConfig.dropSpeed * 1; break;
		}
		posX = posX - WallpaperConfig.tilt;

		// Falling past the bottom is checked first, so a sprite that is both below the screen and
		// off to the side respawns at the top.
		if (posY > WallpaperConfig.screenHeight) {
			respawnTop();
		} else if (posX < 0 - width) { 
			respawnRight();
		} else if (posX > WallpaperConfig.screenWidth) { 
			respawnLeft();
		}
	}

}
