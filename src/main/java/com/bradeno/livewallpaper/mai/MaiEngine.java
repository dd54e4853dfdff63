/*
 * Drives an animated wallpaper: drawFrame locks the surface, paints a background chosen by the
 * clock or a stored choice, moves one sky sprite for that period, overlays branch art and flowers,
 * then reposts itself through the handler every 20 ms while visible. Settings reach drawing
 * through static WallpaperConfig fields, which onSharedPreferenceChanged fills once in the
 * constructor and again on each stored change. The orientation sensor sets WallpaperConfig.tilt.
 * Becoming visible resets sprite positions, enables animation, starts a trial check whose
 * TrialHandler may call onTrialExpired, and draws the first frame; stopDrawing ends the loop and
 * the sensor updates.
 */
package com.bradeno.livewallpaper.mai;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

class MaiEngine extends WallpaperService.Engine implements SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Bound to the looper of the thread that builds the engine, so every posted frame runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * One reused runnable lets removeCallbacks cancel the pending frame before each repost, so at
	 * most one frame is queued.
	 */
	private final  Runnable drawTask = new DrawTask(this);
	/**
	 * Gates the repost at the end of drawFrame; stopDrawing clears it so the loop ends.
	 */
	private boolean visible;
	final Wallpaper wallpaper;
	
	SurfaceHolder holder;
	Rect surfaceFrame;
		
	
	String customImageUri = null;
	public ArrayList flowers = new ArrayList();
	Date date = new Date();
	Canvas canvas = null;
	
	private SensorManager sensorManager;
	SharedPreferences prefs;
	
	int cometHeight;
	int cometHeightLimit;
	
	/**
	 * Comet position, moved one pixel left and one pixel down per drawn frame.
	 */
	int cometX;
	int cometY;
	     
	/**
	 * Cloud position; only x changes, one pixel right per drawn frame.
	 */
	int cloudX;
	int cloudY;
	
	
	MaiEngine(Wallpaper service)
	{
		// WallpaperService.Engine is an inner class, so its constructor needs the enclosing
		// service as the outer instance.
		service.super();
		wallpaper = service;
		
		// Both values are the comet height. The comet starts that far above the top and is reset
		// once it is that far past the left edge.
		cometHeight = wallpaper.cometBitmap.getHeight();
		cometHeightLimit = wallpaper.cometBitmap.getHeight();
		
		cometX = WallpaperConfig.screenWidth; //starting X
		cometY = -cometHeight; // starting Y
		
		// The cloud starts fully left of the screen, e.g. a 200-pixel-wide cloud at x = -200, half
		// its own height below the top.
		cloudX = 0 - wallpaper.cloudBitmap.getWidth();
		cloudY = wallpaper.cloudBitmap.getHeight()/2;
		
		sensorManager = (SensorManager) wallpaper.getSystemService(Context.SENSOR_SERVICE);
		// The same private file onTrialExpired writes, so those writes come back through
		// onSharedPreferenceChanged once this listener is registered.
		prefs = wallpaper.getSharedPreferences("JLMaiPref", Context.MODE_PRIVATE);		    						    
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		// The method ignores the key, so passing null applies every stored setting at once.
		onSharedPreferenceChanged(prefs, null);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {	
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) 
	{	
		super.onCreate(surfaceHolder);	
	}

	@Override
	public void onDestroy()
	{
		// Drawing and the sensor stop before the listener is removed, so no frame or preference
		// change reaches the engine after destruction.
		super.onDestroy();		
		stopDrawing();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,int xPixelOffset, int yPixelOffset)
	{		
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		// For the orientation sensor, values[1] is pitch and values[2] is roll, both in degrees.
		float pitch = event.values[1];
		float roll = event.values[2];

		// check pitch first, then roll, to set the drop point
		if (pitch <= -20.000f)  // too far down
		{
			// Pitch at or below -20 forces tilt 0 whatever the roll; with roll between -20 and 20,
			// tilt keeps its previous value. Example: pitch 0 and roll -40 give -3, roll 25 gives
			// 1.
			WallpaperConfig.tilt = 0;
		}
		else if (roll < - 20.0f) // down to the left
		{			
			if (roll < -35.0f)
				WallpaperConfig.tilt = -3;
			else
				WallpaperConfig.tilt = -1;	
		}		
		else if (roll > 20.0f)
		{		
			if (roll > 35.0f)
				WallpaperConfig.tilt = 3;
			else
				WallpaperConfig.tilt = 1;	
		}			
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Every setting is re-read whatever the key; the defaults give drop speed 2 and four
		// flowers. parseInt throws NumberFormatException on a non-numeric stored type, and a type
		// outside 0 to 2 leaves selection and animation unchanged.
		setDropSpeed(sharedPreferences.getString("DropSpeed", "1"));
		setFlowerCount(sharedPreferences.getString("NumFlowers", "4"));
		setRedPocketEnabled(sharedPreferences.getBoolean("RedPocketFlag", false));
		WallpaperConfig.backgroundType = Integer.parseInt(sharedPreferences.getString("BackgroundType", "0"));
	
		switch(WallpaperConfig.backgroundType)
		{
			case 0:	//auto						
					// Selection 0 follows the clock, and 1 to 4 pin one period; animation stays
					// off once the trial has expired.
					WallpaperConfig.backgroundSelection = Integer.parseInt(sharedPreferences.getString("BackgroundAuto", "0"));
					
					applyBackgroundType(WallpaperConfig.backgroundSelection);
					
					if (WallpaperConfig.trialExpired == true)
						WallpaperConfig.animating = false;
					else
						WallpaperConfig.animating = true;
					
					break;
				
			case 1:	//static
					// Static selections 9 to 12 never animate; drawFrame treats them as periods,
					// so 9 still gets branch art while 10 and above do not.
					WallpaperConfig.backgroundSelection = Integer.parseInt(sharedPreferences.getString("BackgroundStatic", "10")) ;					
					setStaticBackground(WallpaperConfig.backgroundSelection);
					WallpaperConfig.animating = false;
					
					break;
				
			case 2: //Custom
					// As a period, 100 makes drawFrame paint only the background and the flowers.
					WallpaperConfig.backgroundSelection = 100;
					// A null or undecodable URI leaves the previous backgroundBitmap in place.
					customImageUri = sharedPreferences.getString("image_custom", null);
					WallpaperConfig.animating = false;
				
					loadCustomImage(customImageUri);
					break;
		}	

		// Requests a collection after background bitmaps may have been replaced.
		System.gc();
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder)
	{
		super.onSurfaceCreated(holder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder)
	{
		super.onSurfaceDestroyed(holder);
		stopDrawing();
	}

	@Override
	public void onVisibilityChanged(boolean visibility)
	{
		visible = visibility;

		if (visible)
		{
			// Registered on each show and removed by stopDrawing, so tilt changes only while
			// visible.
			sensorManager.registerListener(this,  sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 
					SensorManager.SENSOR_DELAY_NORMAL);
			
			 // Re-enabled on every show so the period's sky sprite runs again from the positions
			 // set next.
			 if (WallpaperConfig.trialExpired)
				 WallpaperConfig.animating = false;
			 else
			 	WallpaperConfig.animating = true;
			 
			 resetPositions();
			 // A trial check starts on every show; its result arrives later through TrialHandler.
			 checkTrial();
			  	
			  // Starts the frame loop; drawFrame cancels any pending frame first, so repeated
			  // shows do not stack loops.
			  drawFrame();
		}
		else
		{
			stopDrawing();
		}
	}		
	
	public void checkTrial()
	{		
		TrialHandler trialHandler = new TrialHandler(this);
		HttpRequest authRequest = new HttpRequest(trialHandler);		
		authRequest.get(WallpaperConfig.authUrl);	
	}	
	
	/**
	 * Local-time hour buckets: 5 to 7 gives sunrise 1, 8 to 16 day 2, 17 to 18 sunset 3, and 19
	 * onward or before 5 night 4. For example, 18:30 has hour 18 and gives 3. Each branch also
	 * swaps in that period's background through selectBackground.
	 */
	private int currentTimePeriod()
	{
		Date date = new Date();
		
		int period;
				
		int hours = date.getHours();
				
		if (hours >= 5)
			if (hours >= 8)
				if (hours >= 17)
					if (hours >= 19) 
						period = selectBackground(R.drawable.bg_night, 4);
					else
						period = selectBackground(R.drawable.bg_sunset, 3);
				else
					period = selectBackground(R.drawable.bg_day, 2);
			else
				period = selectBackground(R.drawable.bg_sunrise, 1);
		else
			period = selectBackground(R.drawable.bg_night, 4);
		
		return period;
	}	
	
	/**
	 * Replaces the background from bitmapCache unless backgroundType equals the period number:
	 * with type 0, no period matches and the swap always happens; with type 2, set by
	 * onTrialExpired, period 2 keeps the day bitmap already loaded there.
	 */
	public int selectBackground(int drawableId, int period)
	{
		if (WallpaperConfig.backgroundType != period)
			wallpaper.backgroundBitmap = (Bitmap) wallpaper.bitmapCache.get(drawableId);		
		
		return period;
	}
	
	/**
	 * Puts the sunrise sprite at (-50, screenHeight) and the sunset sprite at (screenWidth,
	 * screenHeight/3). The comet is not reset here.
	 */
	public void resetPositions()
	{
		cloudX = 0 - wallpaper.cloudBitmap.getWidth();
		
		wallpaper.sunriseX = -50;
		wallpaper.sunriseY = WallpaperConfig.screenHeight;
		
		wallpaper.sunsetX = WallpaperConfig.screenWidth;
		wallpaper.sunsetY = WallpaperConfig.screenHeight / 3;
	}
	
	public void applyBackgroundType(int selection)
	{
		// Selections 1 to 4 load one fixed period's bitmap; any other value, 0 included, falls
		// back to the clock, and the period it returns is discarded.
		switch (selection)
		{
			default: 
				currentTimePeriod();
				break;
			case 1:
				wallpaper.backgroundBitmap = (Bitmap) wallpaper.bitmapCache.get(R.drawable.bg_sunrise);
				break;
			case 2:
				wallpaper.backgroundBitmap = (Bitmap) wallpaper.bitmapCache.get(R.drawable.bg_day);
				break;
			case 3:
				wallpaper.backgroundBitmap = (Bitmap) wallpaper.bitmapCache.get(R.drawable.bg_sunset);
				break;
			case 4: 
				wallpaper.backgroundBitmap = (Bitmap) wallpaper.bitmapCache.get(R.drawable.bg_night);
				break;					
		}
	}
	
 	/**
 	 * The check comes before the move: with screen width 480 and comet height 60, the comet starts
 	 * at (480, -60) and reaches x = -61 after 541 frames. The next call resets it and turns
 	 * animation off without drawing.
 	 */
 	void drawComet(Canvas c)
	{	     
	     if (cometX < (0 - cometHeightLimit))
	     {
	    	 cometX = WallpaperConfig.screenWidth; 
		     cometY = -cometHeight;
		     
		     WallpaperConfig.animating = false;
	     }
	     else
	     {
	    	 cometX--;
	    	 cometY++;	    
	    	 
	    	 c.drawBitmap(wallpaper.cometBitmap, cometX, cometY, null);
	     }
	}	
	
	void drawCloud(Canvas c)
	{
		// The check precedes the move, so the frame that stops animation still draws the cloud;
		// cloudX is rewound only by resetPositions.
		if (cloudX > WallpaperConfig.screenWidth)
		{
			WallpaperConfig.animating = false;
		}
		
		cloudX++;
		c.drawBitmap(wallpaper.cloudBitmap, cloudX, cloudY, null);
	}
	
	/**
	 * Moves down-left diagonally (x-1, y+1 per frame) and stops once fully past the left edge.
	 */
	void drawSunset(Canvas c)
	{		
		// The bound and the drawn sprite both use sunriseBitmap, so the sprite is fully past the
		// left edge before animation stops.
		if (wallpaper.sunsetX < (0 - wallpaper.sunriseBitmap.getWidth()))
		{
			WallpaperConfig.animating = false;
		}
		
		wallpaper.sunsetX--;
		wallpaper.sunsetY++;
		c.drawBitmap(wallpaper.sunriseBitmap, wallpaper.sunsetX, wallpaper.sunsetY, null);
	}	
	
	void drawSunrise(Canvas c)
	{
		// Moves up and right one pixel per axis per frame from (-50, screenHeight), drawing
		// sunsetBitmap, until x passes the right edge; the stopping frame still draws.
		if (wallpaper.sunriseX > WallpaperConfig.screenWidth)
			WallpaperConfig.animating = false;
		
		wallpaper.sunriseX++;
		wallpaper.sunriseY--;
		
		
		c.drawBitmap(wallpaper.sunsetBitmap, wallpaper.sunriseX, wallpaper.sunriseY, null);
	
	}
	
	/**
	 * Nothing is drawn for a null canvas.
	 */
	void drawFlowers(Canvas c, int currentPeriod)
	{
		if (c != null)
		{
			//turn off red pocket in the evening
			
			if (WallpaperConfig.redPocketEnabled == true && currentPeriod != 4)
			{
				// Red-pocket flowers are all drawn, with no count limit, in every period except
				// night (4).
				Iterator iterator = wallpaper.redPocketFlowers.iterator();			
			
				while (iterator.hasNext())
				{
					Flower f = (Flower) iterator.next();
					f.update();					
					c.drawBitmap(f.getBitmap(currentPeriod), f.getX(), f.getY(), null);
				}
			}
			
			Iterator iterator = wallpaper.flowers.iterator();
			
			int count = 0;
			
			// Plain flowers are capped at flowerCount, and fewer are drawn if the list is shorter;
			// update() runs only for flowers that are drawn, so the rest stay still.
			while (iterator.hasNext() && count < WallpaperConfig.flowerCount)
			{	
				Flower f = (Flower) iterator.next();
				f.update();				
				c.drawBitmap(f.getBitmap(currentPeriod), f.getX(), f.getY(), null);
				
				count++;
			}
		}
	}

	void drawFrame()
	{

		// The holder is fetched each frame; drawing scales to WallpaperConfig.screenRect, not to
		// surfaceFrame.
		holder = getSurfaceHolder();
		surfaceFrame = holder.getSurfaceFrame();
		try
		{
			// lockCanvas returns null when the surface is not ready; the frame is then skipped but
			// still rescheduled.
			canvas = holder.lockCanvas();
			if (canvas != null)
			{
				//determine the time to set the proper background
				int timePeriod = 0;
			
				//default is auto
				if (WallpaperConfig.backgroundSelection == 0)
					timePeriod = currentTimePeriod();
				else 
					timePeriod = WallpaperConfig.backgroundSelection;
				
				// Selection 0 asks the clock, which also refreshes the background; any other
				// selection is used directly as the period, e.g. 10 for a static image or 100 for
				// a custom one. A period of 0 or less paints nothing but still unlocks and
				// reschedules.
				if (timePeriod > 0)
				{				
					canvas.drawBitmap(wallpaper.backgroundBitmap, null, WallpaperConfig.screenRect, null);
					
					//animate the sky object of the current period
					
					if (WallpaperConfig.animating == true)
					{	
						// Only periods 1 to 4 have a sky sprite.
						switch (timePeriod)
						{
							case 1: //sunrise
								drawSunrise(canvas);
								break;
							case 2:	//day
								drawCloud(canvas);
								break;
							case 3: //sunset
								drawSunset(canvas);
								break;
							case 4: //night
								drawComet(canvas);
								break;
						}
					}
					
					//bg branch
					
					if (timePeriod < 10)
					{
						// Branch art is drawn only below period 10: night uses its own branch, and
						// every other period, static white 9 included, gets the day branch plus
						// the red-pocket backdrop when that is enabled.
						if (timePeriod == 4)
							canvas.drawBitmap(wallpaper.branchNightBitmap, null, WallpaperConfig.screenRect, null);
						else
						{
							canvas.drawBitmap(wallpaper.branchBitmap, null, WallpaperConfig.screenRect, null);
							//red pocket bg, should appear right away
							if (WallpaperConfig.redPocketEnabled == true)
								canvas.drawBitmap(wallpaper.redPocketBackground, null, WallpaperConfig.screenRect, null);
						}
					}
					
					// Flowers are drawn last so they sit above the branch.
					drawFlowers(canvas, timePeriod);
					
				}	
			}		
		}
		finally
		{
			// Unlocking runs even if a draw throws, so the surface is posted and released.
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}

		// Cancelling first keeps a single loop when drawFrame is also called directly; the 20 ms
		// delay aims at about 50 frames per second, and nothing is posted once visible is false.
		handler.removeCallbacks(drawTask);
		if (visible)
		{
			handler.postDelayed(drawTask, 20);
		}
	}
	
	/**
	 * The image is read twice: a bounds-only pass, then a reopened stream, because the first pass
	 * consumed it. An image wider than the screen is subsampled by computeSampleSize of the larger
	 * integer ratio, e.g. 2000x1500 on 480x800 gives max(4, 1) = 4; otherwise it is decoded in
	 * full. Any exception shows a toast and returns null.
	 */
	public Bitmap decodeImageUri(String uri)
	{
		Bitmap bitmap = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		InputStream in = null;
		
		try
		{
			 in = wallpaper.getContentResolver().openInputStream(Uri.parse(uri));
			 o.inJustDecodeBounds = true;
	         BitmapFactory.decodeStream(in, null, o);
	         in.close();
	         
	         in = wallpaper.getContentResolver().openInputStream(Uri.parse(uri));
	                        
	         if (o.outWidth > WallpaperConfig.screenWidth)
	         {		       		
		        	    //Find the correct scale value
		        o.inJustDecodeBounds = false;
			
			    int scale = Math.max(o.outWidth / WallpaperConfig.screenWidth, o.outHeight / WallpaperConfig.screenHeight);
				o.inSampleSize = WallpaperConfig.computeSampleSize(scale);				       
				bitmap = BitmapFactory.decodeStream(in, null, o);
		     }
		     else
			    bitmap = BitmapFactory.decodeStream(in);			      
		  } 
		catch (Exception e)
		{
				Toast.makeText(wallpaper.context, "Couldn't load photo, try another image", Toast.LENGTH_LONG).show();			     			 			  
		}					
		finally
		{
			// Closes the reopened stream; errors from close are ignored.
			try
			{
				if (in != null)
					in.close();
			}
			catch (Exception e)
			{
			}
		}
		
		return bitmap;
	}
	
	public Bitmap loadBitmap(int drawableId)
	{		
		Bitmap bitmap = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		
		//try to decode the resource
		 try 
		 {
			
			 // The bounds-only pass fills o and returns null; the sizes it records are not read
			 // afterwards.
			 o.inJustDecodeBounds = true;
		     bitmap = BitmapFactory.decodeResource(wallpaper.context.getResources(), drawableId, o);
			  
			 o.inJustDecodeBounds = false;
			 // Sample size 2 halves each side, e.g. 960x1600 becomes 480x800; any exception is
			 // swallowed and null is returned.
			 o.inSampleSize = 2;
			  
			 bitmap = BitmapFactory.decodeResource(wallpaper.context.getResources(), drawableId, o);
			  
		 } 
		 catch (Exception e)
		 {
			  
		 }
		 
		 return bitmap;
	}
	
	public void onTrialExpired()
	{		
		// NotificationSent makes this run once; nothing here clears it.
		boolean notificationSent = prefs.getBoolean("NotificationSent", false);
		
		if (notificationSent == false)
		{
			wallpaper.backgroundBitmap = (Bitmap) wallpaper.bitmapCache.get(R.drawable.bg_day) ; 
			WallpaperConfig.backgroundType = 2;
			
			// These commits go to the file this engine listens on, so onSharedPreferenceChanged
			// can reapply auto mode with the day background, with animation left off because
			// trialExpired is already true. setFlowerCount ignores "1", so the count of one comes
			// from TrialHandler.
			SharedPreferences settings = wallpaper.getSharedPreferences("JLMaiPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("BackgroundType", "0");
			editor.putString("BackgroundAuto", "2");
			editor.putString("NumFlowers", "1");
			editor.commit();
			
			prefs.edit().putBoolean("NotificationSent", true).commit();
			
			showTrialEndedNotification("Your Mai 48h trial has ended");
		}
	}
	
	public void showTrialEndedNotification(String tickerText) 
	{
		String wallpaperPlusMarket = "market://details?id=com.bradeno.livewallpaper.mai.plus";
				
		String title = "Your Mai 48h trial has ended";
		String text = "Click for more details";
				
		// Tapping the notification fires this view intent through the PendingIntent built below.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wallpaperPlusMarket));
        
        NotificationManager notificationManager = (NotificationManager) wallpaper.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.mai_low_res_icon_thumnail, tickerText, System.currentTimeMillis());

        PendingIntent launchIntent;
        launchIntent = PendingIntent.getActivity(wallpaper.context, 1, intent, 0);
                     
        notification.setLatestEventInfo(wallpaper.context, title, text, launchIntent);                    
        // The fixed id 2 makes a repeat replace the earlier notification instead of stacking.
        notificationManager.notify(2, notification);
    }
	
	/**
	 * Maps "0" to "3" onto doubling speeds 1, 2, 4 and 8; any other string keeps the previous
	 * speed.
	 */
	public void setDropSpeed(String speedType)
	{
		if (speedType.equals("0"))
		{
			WallpaperConfig.dropSpeed = 1;
		}
		else
		if (speedType.equals("1"))
		{
			WallpaperConfig.dropSpeed = 2;
		}
		else
		if (speedType.equals("2"))
		{
			WallpaperConfig.dropSpeed = 4;
		}
		else
		if (speedType.equals("3"))
		{
			WallpaperConfig.dropSpeed = 8;
		}		
	}	
	
	/**
	 * Only "2", "4", "6" and "8" are accepted; any other string, such as the "1" that
	 * onTrialExpired stores, keeps the previous count.
	 */
	public void setFlowerCount(String numFlowerType)
	{
		if (numFlowerType.equals("2"))
		{
			WallpaperConfig.flowerCount = 2;
		}
		else
		if (numFlowerType.equals("4"))
		{
			WallpaperConfig.flowerCount = 4;
		}
		else
		if (numFlowerType.equals("6"))
		{
			WallpaperConfig.flowerCount = 6;
		}
		else
			if (numFlowerType.equals("8"))
			{
				WallpaperConfig.flowerCount = 8;
			}		
	}
	
	public void loadCustomImage(String uri)
	{ 
		if (uri != null)
		{
			 try	
			 {				
				 Bitmap bitmap = decodeImageUri(uri);
				 
				 if (bitmap != null)
					 wallpaper.backgroundBitmap = bitmap;
				 				              
			  }
			  catch (Exception e)
			  {
				 
			  }
		}
	}
	
	/**
	 * Selections 12 down to 9 load four fixed resources at half size through loadBitmap; any other
	 * value keeps the current background.
	 */
	public void setStaticBackground(int selection)
	{
		switch(selection)
		{					
			//mai 1
			case 12:
				wallpaper.backgroundBitmap = loadBitmap(R.drawable.bg_mai_1);
				break;
			//mai 2
			case 11:
				wallpaper.backgroundBitmap = loadBitmap(R.drawable.bg_mai_2);
				break;
			//mai 3
			case 10:
				wallpaper.backgroundBitmap = loadBitmap(R.drawable.bg_mai_3);
				break;
			//white
	  		case 9:
				wallpaper.backgroundBitmap = loadBitmap(R.drawable.bg_white);
				break;
				
	  	}
	}
	
	
	public void setRedPocketEnabled(boolean flag)
	{
		if (flag == true)
		{
			WallpaperConfig.redPocketEnabled = true;
		}
		else
			WallpaperConfig.redPocketEnabled = false;
	}
	
	public void stopDrawing()
	{
		// Clearing visible stops drawFrame from reposting, then the pending frame and the sensor
		// listener are removed. This is called on hide, on surface loss and on destroy.
		visible = false;
		handler.removeCallbacks(drawTask);
		sensorManager.unregisterListener(this);
	}
}
