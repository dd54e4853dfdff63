/*
 * Builds the WallpaperSettings activity under Robolectric and checks how its preferences react to
 * the values stored in JLMaiPref and to clicks and changes. It checks which options are enabled,
 * what gets stored, which activity is started and when the screen finishes. Values must be written
 * before the first open, because open builds the activity on first use.
 */
package com.bradeno.livewallpaper.mai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradeno.utils.JSInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest
{
	SharedPreferences prefs;
	WallpaperSettings settings;

	@Before
	public void readPrefs()
	{
		// The same preference file the settings screen uses; mode 0 is MODE_PRIVATE.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("JLMaiPref", 0);
	}

	Preference open(String key)
	{
		// setup takes the activity through create, start and resume, so its preferences are bound
		// from whatever is stored at that moment.
		if (settings == null)
			settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		return settings.findPreference(key);
	}

	@Test
	public void enablesOnlyTheChosenTypesOptions()
	{
		// With type 1, BackgroundStatic is the only one of the three background choices left
		// enabled, while NumFlowers stays usable.
		prefs.edit().putString("BackgroundType", "1").commit();
		assertEquals("Version Name: 1.0", open("Version").getSummary());
		assertFalse(open("BackgroundAuto").isEnabled());
		assertTrue(open("BackgroundStatic").isEnabled());
		assertFalse(open("image_custom").isEnabled());
		assertTrue(open("NumFlowers").isEnabled());
	}

	@Test
	public void locksTheOptionsAfterTheTrial()
	{
		// A sent trial notification counts as an ended trial: all seven options are disabled and
		// the Buy summary says so.
		prefs.edit().putBoolean("NotificationSent", true).commit();
		for (String key : new String[] { "BackgroundType", "BackgroundAuto", "BackgroundStatic", "image_custom", "NumFlowers", "DropSpeed", "RedPocketFlag" })
			assertFalse(key, open(key).isEnabled());
		assertTrue(open("Buy").getSummary().toString().contains("trial has ended"));
	}

	@Test
	public void showsTheAdWhenAsked()
	{
		// With "Y" stored, the ad is shown as the screen opens. Here it appears as the "Ad" toast.
		prefs.edit().putString("ynDisplayAdAppbrain", "Y").commit();
		open("Buy");
		assertEquals("Ad", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoTypeStoresThePickedImage()
	{
		Preference type = open("BackgroundType");
		// Choosing type 2 stores it and starts an image picker for a result. The returned content
		// URI is then stored as image_custom, and the screen finishes.
		type.getOnPreferenceChangeListener().onPreferenceChange(type, "2");
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("2", prefs.getString("BackgroundType", null));

		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("content://media/external/images/media/7", prefs.getString("image_custom", null));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void autoAndStaticClicksStoreTheTypeAndChangesClose()
	{
		Preference staticPicture = open("BackgroundStatic");
		// Clicking Static stores type "1" and clicking Auto stores "0", and neither click closes
		// the screen. A change to BackgroundAuto does close it.
		staticPicture.getOnPreferenceClickListener().onPreferenceClick(staticPicture);
		assertEquals("1", prefs.getString("BackgroundType", null));
		Preference auto = open("BackgroundAuto");
		auto.getOnPreferenceClickListener().onPreferenceClick(auto);
		assertEquals("0", prefs.getString("BackgroundType", null));
		assertFalse(settings.isFinishing());

		auto.getOnPreferenceChangeListener().onPreferenceChange(auto, "3");
		assertTrue(settings.isFinishing());
	}

	@Test
	public void photoEntryOpensThePickerAndBuyTheStore()
	{
		Preference photo = open("image_custom");
		photo.getOnPreferenceClickListener().onPreferenceClick(photo);
		assertEquals(Intent.ACTION_PICK, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());

		Preference buy = open("Buy");
		// The click reports itself handled and starts a view of the store URI.
		assertTrue(buy.getOnPreferenceClickListener().onPreferenceClick(buy));
		assertEquals(Uri.parse("market://details?id=com.bradeno.livewallpaper.mai.plus"), shadowOf(settings).getNextStartedActivity().getData());
	}

	@Test
	public void adEntriesShowTheAdAndTheOfferWall()
	{
		// Both ad entries build their own rows, so getView with no old view and the list as parent
		// shows what each one puts there.
		assertEquals("Ad", ((TextView) open("Admob").getView(null, settings.getListView())).getText().toString());

		// The offer wall's row holds a WebView with JavaScript on, loaded from the ad.html asset,
		// with a JSInterface bridge exposed to the page under that name.
		WebView webView = (WebView) open("AffOfferWall").getView(null, settings.getListView()).findViewById(R.id.webview);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals("file:///android_asset/ad.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getJavascriptInterface("JSInterface") instanceof JSInterface);
	}

	@Test
	public void bridgeAnswersThePage()
	{
		// A key that was never stored reads as an empty string, and setPref writes to JLMaiPref,
		// so the value can be read back through either side.
		JSInterface bridge = new JSInterface(new WebView(RuntimeEnvironment.getApplication()));
		bridge.doEchoTest("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals("com.bradeno.livewallpaper.mai", bridge.getPackageName());
		assertEquals("Mai", bridge.getStringFrRes("app_name"));
		assertEquals("Sakura", bridge.getCategoryName());
		assertEquals("", bridge.getPref("Theme"));
		bridge.setPref("Theme", "red");
		assertEquals("red", prefs.getString("Theme", null));
		assertEquals("red", bridge.getPref("Theme"));
	}
}
