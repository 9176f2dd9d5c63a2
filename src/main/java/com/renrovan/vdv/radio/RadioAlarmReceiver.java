/*
 * Handles the wake-up alarm. Each time it fires, it starts playback through RadioService and posts
 * a notification. It then books the same broadcast again one day later, so one alarm set in
 * RadioApplication keeps repeating.
 */
package com.renrovan.vdv.radio;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class RadioAlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Fetched anew in every sendNotification call.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * A fixed id makes each alarm's notification replace the previous one instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	
    public void onReceive(final Context ctx, final Intent intent) {
		Log.i("RadioAlarm!", "play");
		
		Intent radioIntent = new Intent(RadioService.ACTION_PLAY);
		radioIntent.setClass(ctx, RadioService.class);
		ctx.startService(radioIntent);
		
		sendNotification(ctx, "Будильник!");
		
        AlarmManager am =( AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // Reuses the received intent with request code 0, the same receiver target and code that
        // RadioApplication.restartAlarm uses. Its cancel can therefore match this booking.
        // FLAG_CANCEL_CURRENT drops any matching pending intent before creating the new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Booked a day (24 hours) ahead. The alarm therefore repeats daily at the same wall-clock
        // time.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
		Log.i("RadioAlarm!", "restart");
    }
    
    private void sendNotification(Context ctx, String msg)  {

        mNotificationManager = (NotificationManager)
        ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT keeps one pending
        // intent for request code 0 and refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
        	new Intent(ctx, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
        	new NotificationCompat.Builder(ctx)
	    	.setSmallIcon(R.drawable.ic_launcher)
	    	.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher))
	    	.setContentTitle("Станция Пример")
	    	.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
	    	.setContentText(msg);

        builder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
