/*
 * Settings screen backed by the SharedPreferences file JLMaiPref. onCreate loads the preference
 * XML, shows the app version and then takes one of two branches. While NotificationSent is false,
 * it enables the one background control that matches the stored BackgroundType (0 auto, 1 static,
 * 2 custom image). Once NotificationSent is true, it disables every customization control and
 * rewrites the Buy summary. The listeners are attached after either branch. A custom image comes
 * from a system picker, and its result URI is saved under image_custom.
 */
package com.bradeno.livewallpaper.mai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.appbrain.b_2;

public class WallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	PreferenceManager preferenceManager;
	

	/**
	 * Does nothing; it is registered in onCreate and unregistered in onDestroy.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	
	/**
	 * Each select method enables one of the three background controls and disables the other two.
	 */
	public void selectAutoBackground() {
		preferenceManager.findPreference("BackgroundAuto").setEnabled(true);
		preferenceManager.findPreference("BackgroundStatic").setEnabled(false);
		preferenceManager.findPreference("image_custom").setEnabled(false);
	}
	
	public void saveBackgroundType(String type) {
		SharedPreferences prefs = getSharedPreferences("JLMaiPref", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("BackgroundType", type);
		// commit writes synchronously and returns only after the value is saved.
		prefsEditor.commit();
	}
	

	public void selectStaticBackground() {
		preferenceManager.findPreference("BackgroundAuto").setEnabled(false);
		preferenceManager.findPreference("BackgroundStatic").setEnabled(true);
		preferenceManager.findPreference("image_custom").setEnabled(false);
	}
	

	public void selectCustomImage() {
		preferenceManager.findPreference("BackgroundAuto").setEnabled(false);
		preferenceManager.findPreference("BackgroundStatic").setEnabled(false);
		preferenceManager.findPreference("image_custom").setEnabled(true);
	}
	

	/**
	 * Request code 1 is the code that onActivityResult checks for.
	 */
	public void pickImage() {
		 try {
	          Toast.makeText(getBaseContext(),"Select a portrait image", Toast.LENGTH_LONG).show();
	          Intent intent = new Intent(Intent.ACTION_PICK);
	          intent.setType("image/*");
	          startActivityForResult(intent, 1);
	          // BackgroundType is saved as "2" right after the picker starts, whether or not an
	          // image is later returned.
	          saveBackgroundType("2");
        } catch(Exception e) {
        	// Reached if startActivityForResult throws, for example when no app handles the pick;
        	// BackgroundType is then left unchanged.
        	Toast.makeText(getBaseContext(),"Please try again", Toast.LENGTH_LONG).show();
        }	
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// The picked content URI is stored as text and the screen closes; a cancelled pick
				// changes nothing and leaves the screen open.
				Uri uri = data.getData();
				SharedPreferences prefs = getSharedPreferences("JLMaiPref", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString("image_custom", uri.toString());
				prefsEditor.commit();
				finish();
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceManager = getPreferenceManager();
		// Must come before addPreferencesFromResource, so the preferences read and write JLMaiPref
		// instead of the default file.
		preferenceManager.setSharedPreferencesName("JLMaiPref");
		addPreferencesFromResource(R.xml.wallpaper_settings);
		preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		SharedPreferences prefs = getSharedPreferences("JLMaiPref", MODE_PRIVATE);
		boolean notificationSent = prefs.getBoolean("NotificationSent", false); 
		String ynDisplayAdAppbrain = prefs.getString("ynDisplayAdAppbrain", "N");
		// The call runs only when the stored value is exactly "Y"; the default is "N", and any
		// exception it throws is ignored.
		if (ynDisplayAdAppbrain.equals("Y"))
		{
			try {
				b_2.a().a(this);
			} catch (Exception ignore) { }
		}
		
		String currentVersion = "?";
		PackageInfo pInfo;
		try {
			// If the package lookup fails, the Version summary keeps its text from the XML.
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			currentVersion = pInfo.versionName;
			preferenceManager.findPreference("Version").setSummary("Version Name: " + currentVersion);
		} catch (PackageManager.NameNotFoundException e) {}

		
		
		if (!notificationSent) {
			// Reads the same JLMaiPref file; a value other than 0, 1 or 2 leaves all three
			// controls as the XML defines them.
			String selectedBackground = preferenceManager.getSharedPreferences().getString("BackgroundType", "0");
			if (selectedBackground.equals("0")) selectAutoBackground();
			if (selectedBackground.equals("1")) selectStaticBackground();
			if (selectedBackground.equals("2")) selectCustomImage();
		} else {
			preferenceManager.findPreference("BackgroundType").setEnabled(false);
			preferenceManager.findPreference("BackgroundAuto").setEnabled(false);
			preferenceManager.findPreference("BackgroundStatic").setEnabled(false);
			preferenceManager.findPreference("image_custom").setEnabled(false);
			preferenceManager.findPreference("NumFlowers").setEnabled(false);
			preferenceManager.findPreference("DropSpeed").setEnabled(false);
			preferenceManager.findPreference("RedPocketFlag").setEnabled(false);
			preferenceManager.findPreference("Buy").setSummary("Unfortunately your complementary trial has ended. You can continue to enjoy the daytime Mai Flower, or CLICK HERE to purchase the full version");
		}
		preferenceManager.findPreference("Buy").setOnPreferenceClickListener(new BuyClickListener(this));
		preferenceManager.findPreference("BackgroundType").setOnPreferenceChangeListener(new ModeChangeListener(this));
		preferenceManager.findPreference("image_custom").setOnPreferenceClickListener(new ResetClickListener(this));
		preferenceManager.findPreference("BackgroundAuto").setOnPreferenceClickListener(new SelectOption0Listener(this));
		// BackgroundAuto and BackgroundStatic each get both a click listener and a change
		// listener.
		preferenceManager.findPreference("BackgroundAuto").setOnPreferenceChangeListener(new CloseSettingsListener(this));
		preferenceManager.findPreference("BackgroundStatic").setOnPreferenceClickListener(new SelectOption1Listener(this));
		preferenceManager.findPreference("BackgroundStatic").setOnPreferenceChangeListener(new ExitSettingsListener(this));
	}

	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the preferences stop calling back into this
		// destroyed activity.
		preferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	
	@Override
	protected void onResume() {
	    super.onResume();
	  }

}
