/*
 * WallpaperService whose onCreate prepares the state its engines share. It builds a device UUID
 * and auth URL into WallpaperConfig, stores the screen size there and decodes every bitmap, before
 * onCreateEngine creates any MaiEngine. Decoration and sprite bitmaps are held in fields;
 * backgrounds go through a cache keyed by drawable id.
 */
package com.bradeno.livewallpaper.mai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.appbrain.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class Wallpaper extends WallpaperService {

	public static String themeName = "Sakura";
	
	Display display;	

	Context context;
    
	// bitmap cache keyed by drawable id
	HashMap bitmapCache = new HashMap();

	Bitmap branchBitmap;
	Bitmap branchNightBitmap;
	Bitmap cometBitmap;
	Bitmap sunsetBitmap;
	Bitmap sunriseBitmap;
	Bitmap cloudBitmap;
	Bitmap redPocketBackground;
	
	public Bitmap loadBitmap(int drawableId) {
		Bitmap bitmap;
		// A null decode result is cached too, because containsKey then finds the key, so later
		// calls return that null without decoding again.
		if (!bitmapCache.containsKey(drawableId)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
			bitmapCache.put(drawableId, bitmap);
		} else {
			bitmap = (Bitmap) bitmapCache.get(drawableId);
		}
		return bitmap;
	}
	
	/**
	 * Warms the cache and discards the return values; later loadBitmap calls with these ids return
	 * the same Bitmaps without decoding.
	 */
	public void loadBackgrounds() {
		loadBitmap(R.drawable.bg_sunrise);
		loadBitmap(R.drawable.bg_day);
		loadBitmap(R.drawable.bg_sunset);
		loadBitmap(R.drawable.bg_night);
	}
	
    ArrayList flowers;
    ArrayList redPocketFlowers;
	
    /**
     * Each call builds a new list and decodes all eight sprites and their alternates again; speed
     * levels range from 1 to 3.
     */
    public void loadFlowers() {
    	flowers = new ArrayList();
		flowers.add(new Flower(context, R.drawable.mai_1_3, R.drawable.mai_1_3_night, 3));
		flowers.add(new Flower(context, R.drawable.mai_3_3, R.drawable.mai_3_3_night, 2));
		flowers.add(new Flower(context, R.drawable.mai_2_3, R.drawable.mai_2_3_night, 3));
		flowers.add(new Flower(context, R.drawable.mai_4_3, R.drawable.mai_4_3_night, 2));
		flowers.add(new Flower(context, R.drawable.mai_5_3, R.drawable.mai_5_3_night, 3));
	
		flowers.add(new Flower(context, R.drawable.mai_1_1, R.drawable.mai_1_1_night, 2));
		flowers.add(new Flower(context, R.drawable.mai_2_1, R.drawable.mai_2_1_night, 1));
		flowers.add(new Flower(context, R.drawable.mai_4_1, R.drawable.mai_4_1_night, 1));
    }
    
    public void loadRedPocketFlowers() {
    	redPocketFlowers = new ArrayList();
    	// altDrawable 0 skips decoding an alternate image for these sprites.
    	redPocketFlowers.add(new Flower(context, R.drawable.rp_1, 0, 2));
    	redPocketFlowers.add(new Flower(context, R.drawable.rp_2, 0, 3));
    }
	
    @Override
    public void onCreate() {

    	// context must be set first, because loadBitmap and the Flower constructors read it.
    	context = this;
		
		// generate UUID from deviceId / simSerialNumber / hardware Android ID
		TelephonyManager tManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null result into the text "null", so hashCode below always
		// has a string.
		String tmDevice = "" + tManager.getDeviceId();
		String tmSerial = "" + tManager.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The most significant 64 bits come from the Android ID hash; the least significant take
		// the device id hash shifted into the upper 32 bits, ORed with the SIM serial hash.
		UUID deviceUUID = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		WallpaperConfig.deviceId = deviceUUID.toString();
		
		WallpaperConfig.authUrl = "http://auth-server.example/android-auth.php?deviceid=" + WallpaperConfig.deviceId + "&appid=2";
		
    	WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    	display = wm.getDefaultDisplay();
    	
    	// The screen size must be stored before loadFlowers, because each Flower's respawnTop
    	// reads WallpaperConfig.screenWidth and screenHeight for its starting position.
    	WallpaperConfig.screenWidth = display.getWidth();
    	WallpaperConfig.screenHeight = display.getHeight();
    	WallpaperConfig.screenRect.set(0, 0, WallpaperConfig.screenWidth, WallpaperConfig.screenHeight);
		
		branchBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mai_branch);
		branchNightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mai_branch_night);
		cometBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.comet);
		sunsetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sun_set);
		sunriseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sun_rise);
		cloudBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.moving_cloud_medium);
		redPocketBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_rp_trans);
		
		loadFlowers();
		loadRedPocketFlowers();
		loadBackgrounds();
		try {
			// Any exception from this call is ignored, so the service still finishes onCreate.
			b_2.b(this);
		} catch (Exception ignore) { }
		// The superclass onCreate runs only after all fields and WallpaperConfig values are set.
		super.onCreate();
    }
	
	@Override
	public Engine onCreateEngine() {
		return new MaiEngine(this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
    int sunsetX = 0; 
    int sunsetY = 0;
	
	int sunriseX = 0;
	int sunriseY = 0;
	Bitmap backgroundBitmap;
    Bitmap fallbackBitmap = null; 
}
