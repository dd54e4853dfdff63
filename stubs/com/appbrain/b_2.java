package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ad SDK's entry point: an ad service is not rebuilt here. It starts nothing
 * and shows a plain "Ad" toast where the SDK would show its ad.
 */
public class b_2
{
	private static final b_2 instance = new b_2();

	public static void b(Context context)
	{
	}

	public static b_2 a()
	{
		return instance;
	}

	public void a(Activity activity)
	{
		Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show();
	}
}
