/*
 * Applies trial results for MaiEngine: message 1 compares a locally stored start time with now,
 * and message 2 reads a string flag carried in obj. On expiry, either path cuts flowers to one,
 * forces the day background in auto mode, turns off red pocket and animation, marks the trial
 * expired, and calls engine.onTrialExpired. checkTrial creates it, so it is bound to that thread's
 * looper.
 */
package com.bradeno.livewallpaper.mai;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

class TrialHandler extends Handler
{
	final MaiEngine engine;
	
	TrialHandler(MaiEngine engine)
	{
		this.engine = engine;
	}
	
	@Override
	public void handleMessage(Message message) 
	{			
		switch(message.what)
		{					
			//check the locally stored trial start time
			case 1:	
						// The start time is stored as epoch milliseconds; 0 means unset, so the
						// first message starts the trial now and expires nothing.
						long trialDate = engine.prefs.getLong("com.bradeno.livewallpaper.datetime1", 0);
						Date curTime = new Date();
						
						//first time
						if (trialDate == 0)
						{
							//set the trial now
							Date date = new Date();											
							engine.prefs.edit().putLong("com.bradeno.livewallpaper.datetime1", date.getTime()).commit();								
						}
						else
						{												
							long diff = curTime.getTime() - trialDate;
							// Integer division floors to whole hours and expiry needs more than
							// 48, so 48 h 59 min does not expire but 49 h does.
							long diffHours = diff / (60 * 60 * 1000);													
							
							//switch to day only when the trial has been set
							if (diffHours > 48)
							{
								// The statics are set before onTrialExpired, so its preference
								// writes are reapplied with trialExpired already true.
								WallpaperConfig.flowerCount = 1;												
								WallpaperConfig.backgroundSelection = 2; //day
								WallpaperConfig.backgroundType = 0;
								WallpaperConfig.trialExpired = true;
								WallpaperConfig.redPocketEnabled = false;
								WallpaperConfig.animating = false;
								engine.onTrialExpired();
								
							}						
						}
			
						break;
					
			//flag "1" ends the trial
			case 2:
						String flag = (String) message.obj;												
		
						
						// Only "1" ends the trial; any other flag changes nothing.
						if (flag.equals("1"))	
						{
							WallpaperConfig.flowerCount = 1;												
							WallpaperConfig.backgroundSelection = 2;
							WallpaperConfig.backgroundType = 0;
							WallpaperConfig.trialExpired = true;
							WallpaperConfig.redPocketEnabled = false;
							WallpaperConfig.animating = false;
							engine.onTrialExpired();
						}
						
						break;
		}		
	}
}
