/*
 * Drives the live wallpaper service under Robolectric. Each test builds the service, creates a
 * MaiEngine, and checks what the engine leaves in the shared static WallpaperConfig, the bitmap
 * cache and the canvas description. Settings are changed through the JLMaiPref file, and each
 * commit reaches the engine at once. The trial check goes to a closed loopback port unless a test
 * points authUrl at a local server. waitFor pumps the main looper so that replies from worker
 * threads are handled.
 */
package com.bradeno.livewallpaper.mai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.service.wallpaper.WallpaperService;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import authserver.AuthServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	/**
	 * Preference key holding the trial's start time in milliseconds.
	 */
	static final String TRIAL_START = "com.bradeno.livewallpaper.datetime1";
	static final long HOUR = 60 * 60 * 1000;

	Wallpaper wallpaper;
	SharedPreferences prefs;
	String createdAuthUrl;
	// The host holds its engine; the preference file holds its listener only weakly.
	MaiEngine engine;

	@Before
	public void createWallpaper() throws IOException
	{
		wallpaper = Robolectric.setupService(Wallpaper.class);
		// The URL the service built is kept for one test to check. The live one is then pointed at
		// a dead port so no test reaches the network by accident. trialExpired is reset because
		// static values survive from the previous test.
		createdAuthUrl = WallpaperConfig.authUrl;
		WallpaperConfig.authUrl = "http://127.0.0.1:" + closedPort() + "/";
		WallpaperConfig.trialExpired = false;
		prefs = wallpaper.getSharedPreferences("JLMaiPref", 0);
	}

	static int closedPort() throws IOException
	{
		// The socket is closed on return, so the port is left free with nothing listening on it.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Up to 1000 tries 10 ms apart, about ten seconds. Each try idles the main looper so that
		// messages posted from other threads are delivered; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 1000 && !condition.call(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	MaiEngine createEngine()
	{
		return engine = (MaiEngine) wallpaper.onCreateEngine();
	}

	/** Does the host's part: the engine may draw, then it is shown. */
	MaiEngine show()
	{
		createEngine();
		// Set by reflection, since Engine gives no public way to set it and no real host is
		// present.
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
		engine.onVisibilityChanged(true);
		return engine;
	}

	Bitmap background(int drawable)
	{
		// The cache is keyed by drawable resource id, so a background can be compared by identity.
		return (Bitmap) wallpaper.bitmapCache.get(drawable);
	}

	static void assertDrawn(String frame, String... names)
	{
		for (String name : names)
			assertTrue(name + " in " + frame, frame.contains("drawable/" + name + " "));
	}

	@Test
	public void startLoadsTheArtAndAppliesTheStoredSettings()
	{
		// DropSpeed "3" is stored as a speed of 8, while NumFlowers "6" is kept as given.
		prefs.edit().putString("NumFlowers", "6").putString("DropSpeed", "3").commit();
		createEngine();

		// Eight flowers and two red-pocket flowers are built while flowerCount records 6.
		assertEquals(8, wallpaper.flowers.size());
		assertEquals(2, wallpaper.redPocketFlowers.size());
		assertEquals(4, wallpaper.bitmapCache.size());
		// The screen size is Robolectric's default 320x470.
		assertEquals(new Rect(0, 0, 320, 470), WallpaperConfig.screenRect);
		assertEquals("http://auth-server.example/android-auth.php?deviceid=" + WallpaperConfig.deviceId + "&appid=2", createdAuthUrl);
		assertEquals(6, WallpaperConfig.flowerCount);
		assertEquals(8, WallpaperConfig.dropSpeed);
	}

	@Test
	public void drawsTheDayFrameEvery20MsWhileVisible()
	{
		prefs.edit().putString("BackgroundAuto", "2").putBoolean("RedPocketFlag", true).commit();
		MaiEngine engine = show();
		String frame = shadowOf(engine.canvas).getDescription();
		// Background 2 gives the day frame; the red pocket layers appear because RedPocketFlag is
		// on, and mai_5_3 is absent.
		assertDrawn(frame, "bg_day", "moving_cloud_medium", "mai_branch", "bg_rp_trans", "rp_1", "rp_2", "mai_1_3", "mai_3_3", "mai_2_3", "mai_4_3");
		assertFalse(frame.contains("mai_5_3"));
		assertFalse(frame.contains("_night"));

		// Another 20 ms yields one more frame, two in all. After hiding, 100 ms adds none, so the
		// timer stops while hidden.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEquals(2, frames(engine));
		engine.onVisibilityChanged(false);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(2, frames(engine));
	}

	static int frames(MaiEngine engine)
	{
		// Each frame draws the branch once, so two matches split the text into three pieces,
		// giving 2. The space excludes "mai_branch_night".
		return shadowOf(engine.canvas).getDescription().split("drawable/mai_branch ").length - 1;
	}

	@Test
	public void drawsTheNightFormsAndNoRedPocketAtNight()
	{
		// At night the red pocket is left out even though its flag is on.
		prefs.edit().putString("BackgroundAuto", "4").putBoolean("RedPocketFlag", true).commit();
		String frame = shadowOf(show().canvas).getDescription();
		assertDrawn(frame, "bg_night", "comet", "mai_branch_night", "mai_1_3_night", "mai_4_3_night");
		assertFalse(frame.contains("rp_"));
	}

	@Test
	public void pickedBackgroundFollowsTheHour()
	{
		MaiEngine engine = createEngine();
		int[][] hourAndBackground = { { 4, R.drawable.bg_night }, { 5, R.drawable.bg_sunrise }, { 8, R.drawable.bg_day },
				{ 16, R.drawable.bg_day }, { 17, R.drawable.bg_sunset }, { 19, R.drawable.bg_night } };
		TimeZone zone = TimeZone.getDefault();
		try
		{
			for (int[] pair : hourAndBackground)
			{
				// A zone whose local hour is the wanted one.
				int offset = Math.floorMod(pair[0] - (int) (System.currentTimeMillis() / HOUR % 24) + 12, 24) - 12;
				TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
				engine.applyBackgroundType(0);
				// assertSame shows that the cached bitmap is reused rather than decoded again.
				assertSame("hour " + pair[0], background(pair[1]), wallpaper.backgroundBitmap);
			}
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void appliesChangedSettingsAtOnce() throws IOException
	{
		createEngine();
		// Type 1 with selection 12 gives bg_mai_1 and stops the animation. DropSpeed "0" is stored
		// as 1.
		prefs.edit().putString("BackgroundType", "1").putString("BackgroundStatic", "12").putString("NumFlowers", "2")
				.putString("DropSpeed", "0").putBoolean("RedPocketFlag", true).commit();
		assertEquals(12, WallpaperConfig.backgroundSelection);
		assertFalse(WallpaperConfig.animating);
		assertEquals(2, WallpaperConfig.flowerCount);
		assertEquals(1, WallpaperConfig.dropSpeed);
		assertTrue(WallpaperConfig.redPocketEnabled);
		assertEquals(R.drawable.bg_mai_1, shadowOf(wallpaper.backgroundBitmap).getCreatedFromResId());

		// A 1920x1080 photo on the 320x470 screen: scale 6, decoded at a quarter.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri photo = Uri.parse("content://media/external/images/media/1");
		shadowOf(wallpaper.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
		prefs.edit().putString("BackgroundType", "2").putString("image_custom", photo.toString()).commit();
		// A picked photo is recorded as selection 100.
		assertEquals(100, WallpaperConfig.backgroundSelection);
		// 1920 / 4 = 480 and 1080 / 4 = 270.
		assertEquals(480, wallpaper.backgroundBitmap.getWidth());
		assertEquals(270, wallpaper.backgroundBitmap.getHeight());
	}

	@Test
	public void unreadablePhotoShowsAToastAndKeepsTheBackground()
	{
		// A static background is set first so that there is a bitmap to keep.
		prefs.edit().putString("BackgroundType", "1").putString("BackgroundStatic", "9").commit();
		createEngine();
		Bitmap kept = wallpaper.backgroundBitmap;
		// The file can't be opened, so a toast is shown and the old bitmap stays.
		prefs.edit().putString("BackgroundType", "2").putString("image_custom", "file:///no/such/photo.png").commit();
		assertEquals("Couldn't load photo, try another image", ShadowToast.getTextOfLatestToast());
		assertSame(kept, wallpaper.backgroundBitmap);
	}

	@Test
	public void unknownSpeedAndFlowerValuesKeepTheLastOnes()
	{
		MaiEngine engine = createEngine();
		engine.setDropSpeed("3");
		// "fast" is not a known speed and "1" is not a known count, so each setter keeps its
		// previous value.
		engine.setDropSpeed("fast");
		assertEquals(8, WallpaperConfig.dropSpeed);
		engine.setFlowerCount("6");
		engine.setFlowerCount("1");
		assertEquals(6, WallpaperConfig.flowerCount);
	}

	@Test
	public void tiltDriftsTheFlowersWhichWrapAround()
	{
		ShadowSensorManager sensors = shadowOf((SensorManager) wallpaper.getSystemService(SensorManager.class));
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
		MaiEngine engine = show();
		// The values are azimuth, pitch and roll; a roll of 40 gives a tilt of 3.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 0, 0, 40 }).build());
		assertEquals(3, WallpaperConfig.tilt);

		Flower flower = (Flower) wallpaper.flowers.get(0);
		// Positions are set by reflection. With a tilt of 3, x goes from 100 to 97, x at -10 wraps
		// to the screen width 320, and y at the bottom, 470, restarts above the top.
		ReflectionHelpers.setField(flower, "posX", 100);
		ReflectionHelpers.setField(flower, "posY", 0);
		flower.update();
		assertEquals(97, flower.getX());
		ReflectionHelpers.setField(flower, "posX", -10);
		flower.update();
		assertEquals(320, flower.getX());
		ReflectionHelpers.setField(flower, "posY", 470);
		flower.update();
		assertTrue(flower.getY() < 0);

		engine.onVisibilityChanged(false);
		// Hiding unregisters the engine from the sensor.
		assertFalse(sensors.hasListener(engine));
	}

	@Test
	public void tiltFollowsPitchAndRollThresholds()
	{
		MaiEngine engine = createEngine();
		// Each row is pitch, roll and the expected tilt. A pitch of -20 gives 0 even with a roll
		// of 40, and rolls of 20 and 21 both give 1.
		float[][] pitchRollTilt = { { -20, 40, 0 }, { 0, -21, -1 }, { 0, -36, -3 }, { 0, 21, 1 }, { 0, 20, 1 } };
		for (float[] row : pitchRollTilt)
		{
			engine.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION), new float[] { 0, row[0], row[1] }).build());
			assertEquals("pitch " + row[0] + " roll " + row[1], (int) row[2], WallpaperConfig.tilt);
		}
	}

	@Test
	public void authServerFlagEndsTheTrial() throws Exception
	{
		HttpServer server = AuthServer.start(0);
		try
		{
			// Only the host and port differ from the URL the service builds.
			WallpaperConfig.authUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/android-auth.php?deviceid=" + WallpaperConfig.deviceId + "&appid=2";
			show();
			// The server's flag 1 ends the trial: one flower, no animation and no red pocket, the
			// day background, NumFlowers stored as "1", and one notification that opens the store
			// page.
			waitFor(() -> WallpaperConfig.trialExpired);
		}
		finally
		{
			server.stop(0);
		}
		assertEquals(1, WallpaperConfig.flowerCount);
		assertFalse(WallpaperConfig.animating);
		assertFalse(WallpaperConfig.redPocketEnabled);
		assertSame(background(R.drawable.bg_day), wallpaper.backgroundBitmap);
		assertEquals("1", prefs.getString("NumFlowers", null));
		List<Notification> notifications = shadowOf((NotificationManager) wallpaper.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, notifications.size());
		assertEquals(Uri.parse("market://details?id=com.bradeno.livewallpaper.mai.plus"), shadowOf(notifications.get(0).contentIntent).getSavedIntent().getData());
	}

	@Test
	public void localTrialEndsAfter48Hours() throws Exception
	{
		TrialHandler handler = new TrialHandler(createEngine());
		// A what 1 message with no stored start time records the current time as the start.
		handler.handleMessage(Message.obtain(null, 1));
		assertTrue(prefs.getLong(TRIAL_START, 0) > System.currentTimeMillis() - HOUR);

		// 47 hours keeps the trial; 49 hours, with the server out of reach, ends it.
		prefs.edit().putLong(TRIAL_START, System.currentTimeMillis() - 47 * HOUR).commit();
		handler.handleMessage(Message.obtain(null, 1));
		assertFalse(WallpaperConfig.trialExpired);

		// Shown with the server out of reach.
		prefs.edit().putLong(TRIAL_START, System.currentTimeMillis() - 49 * HOUR).commit();
		show();
		waitFor(() -> WallpaperConfig.trialExpired);
		assertEquals(1, WallpaperConfig.flowerCount);
	}

	@Test
	public void onlyFlagOneEndsTheTrialAndItNotifiesOnce()
	{
		TrialHandler handler = new TrialHandler(createEngine());
		// Flag "0" keeps the trial. The second "1" neither resets BackgroundAuto nor posts another
		// notification.
		handler.handleMessage(Message.obtain(null, 2, "0"));
		assertFalse(WallpaperConfig.trialExpired);

		handler.handleMessage(Message.obtain(null, 2, "1"));
		prefs.edit().putString("BackgroundAuto", "4").commit();
		handler.handleMessage(Message.obtain(null, 2, "1"));
		assertEquals("4", prefs.getString("BackgroundAuto", null));
		assertEquals(1, WallpaperConfig.flowerCount);
		assertEquals(1, shadowOf((NotificationManager) wallpaper.getSystemService(NotificationManager.class)).size());
	}
}
