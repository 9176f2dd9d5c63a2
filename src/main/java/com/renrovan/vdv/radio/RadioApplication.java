/*
 * Holds process-wide player state shared by activities and receivers: the playing flag and the
 * current artist and title, which are volatile so writes on one thread are seen on others. At
 * startup it schedules the daily alarm from saved settings and initializes the BASS audio library.
 */
package com.renrovan.vdv.radio;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.un4seen.bass.BASS;

import java.util.Calendar;

public class RadioApplication extends Application {
	
	private volatile boolean mIsPlaying;
	private volatile String mCurrentArtist;
	private volatile String mCurrentTitle;
	private volatile AlarmManager am;
	
	public void onCreate(){
		super.onCreate();
		restartAlarm();
		
		mIsPlaying = false;
		mCurrentArtist = mCurrentTitle = "";

		initBASS();
	}
	
	private void initBASS(){
        /* load the AAC decoder plugin */
        BASS.BASS_PluginLoad(getApplicationInfo().nativeLibraryDir + "/libbass_aac.so", 0);
        
		// Uses -1 for the default output device, 44100 Hz and no flags. A failure is only logged
		// and startup continues.
		if (!BASS.BASS_Init(-1,44100,0)) {
			Log.e("RadioService", "Error: BASS was not initialized !!!");
		}
	}
	
    /**
     * Always cancels the existing booking first and books a new one only when the alarm is
     * enabled. Calling it again after a settings change therefore replaces or removes the alarm.
     */
    public void restartAlarm(){
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, RadioAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pendingIntent);
        if(SettingsManager.getBoolean(this, SettingsManager.TAG_ALARM_ON)){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.set(Calendar.HOUR_OF_DAY, SettingsManager.getInt(this, SettingsManager.TAG_ALARM_TIME_HOUR));
            targetCalendar.set(Calendar.MINUTE, SettingsManager.getInt(this, SettingsManager.TAG_ALARM_TIME_MINUTES));
            targetCalendar.set(Calendar.SECOND, 0);
            // A time already past today moves to tomorrow. For example, at 08:30 with the alarm
            // set to 07:00, the target becomes 07:00 the next day.
            if(targetCalendar.compareTo(calendar)<0)
            	targetCalendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)+1);

            am.set(AlarmManager.RTC_WAKEUP, targetCalendar.getTimeInMillis() , pendingIntent);
        }
    }
	
    public boolean getIsPlaying(){
    	return mIsPlaying;
    }
    public void setIsPlaying(boolean value){
    	mIsPlaying = value;
    }

    public String getCurrentArtist(){
    	return mCurrentArtist;
    }
    
    public void setCurrentArtist(String value){
    	mCurrentArtist = value;
    }
    
    public void setCurrentTitle(String value){
    	mCurrentTitle = value;
    }
    
    public String getCurrentTitle(){
    	return mCurrentTitle;
    }
    
    /**
     * Yields "64" when the 64-kbit setting is on and "32" otherwise, followed by the unit suffix.
     */
    public String getCurrentSpeedString(){
    	String result = "32";
    	if(SettingsManager.getBoolean(this, SettingsManager.TAG_64_KBIT))
    		result = "64";
    	
    	return result + " Кбит/сек";
    }
}
