/*
 * Tests the alarm timer screen. A 24-hour TimePickerDialog sets the wake time, which is saved in
 * SettingsManager, shown as four digits and booked with AlarmManager. turnOn and turnOff book or
 * cancel that single alarm and recolour the two labels. A fired alarm is sent by hand to check
 * that it opens the 32 stream, posts the wake notification and books the next day.
 */
package com.renrovan.vdv.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.Calendar;
import java.util.List;

public class TimerActivityTest extends AppTestBase {
    /**
     * Milliseconds in a minute; DAY is 24 * 60 of them, 86,400,000.
     */
    private static final long MINUTE = 60_000;
    private static final long DAY = 24 * 60 * MINUTE;

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static String digits(TimerActivity timer) {
        // num1 to num4 each hold one digit, so 7:05 reads "0705".
        return text(timer, R.id.num1) + text(timer, R.id.num2) + text(timer, R.id.num3) + text(timer, R.id.num4);
    }

    /** Sets the time through the 24-hour picker that timerControl opens. */
    private static void pick(TimerActivity timer, int hour, int minute) {
        timer.findViewById(R.id.timerControl).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        assertTrue(shadowOf(picker).getIs24HourView());
        // updateTime sets the picker, and clicking the positive button delivers the time as a
        // confirming user would.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets main-looper work posted by the time change finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedTimeIsSavedShownAndBooked() throws Exception {
        TimerActivity timer = this.<TimerActivity>openTab("timer").get();
        // The alarm is switched on before the pick, so the picked time is the one found booked.
        timer.findViewById(R.id.turnOn).performClick();
        pick(timer, 7, 5);
        assertEquals("0705", digits(timer));
        assertEquals(7, SettingsManager.getInt(timer, SettingsManager.TAG_ALARM_TIME_HOUR));
        assertEquals(5, SettingsManager.getInt(timer, SettingsManager.TAG_ALARM_TIME_MINUTES));

        Calendar booked = Calendar.getInstance();
        // triggerAtTime is in epoch milliseconds; read back in the local zone it must show 7:05.
        booked.setTimeInMillis(alarms().get(0).triggerAtTime);
        assertEquals(7, booked.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, booked.get(Calendar.MINUTE));

        // The picker opens at the stored time.
        timer.findViewById(R.id.timerControl).performClick();
        ShadowTimePickerDialog picker = shadowOf((TimePickerDialog) ShadowTimePickerDialog.getLatestDialog());
        assertEquals(7, picker.getHourOfDay());
        assertEquals(5, picker.getMinute());
    }

    @Test
    public void onBooksOneAlarmAtTheNextSuchTimeAndOffNone() throws Exception {
        TimerActivity timer = this.<TimerActivity>openTab("timer").get();
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        // The picked minute lies at most two minutes after now and is still to come today.
        pick(timer, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));

        timer.findViewById(R.id.turnOn).performClick();
        assertTrue(SettingsManager.getBoolean(timer, SettingsManager.TAG_ALARM_ON));
        // The resolved colours of the on and off states are compared with each label's current
        // text colour.
        int blue = timer.getResources().getColor(R.color.blue_text_color);
        int grey = timer.getResources().getColor(R.color.artist_text_color);
        assertEquals(blue, ((TextView) timer.findViewById(R.id.turnOn)).getCurrentTextColor());
        assertEquals(grey, ((TextView) timer.findViewById(R.id.turnOff)).getCurrentTextColor());
        // Only one alarm is booked, even after a pick followed by turnOn.
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(RadioAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Above zero shows the time was booked today, not tomorrow; at most two minutes covers the
        // seconds between now and the picked minute.
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 2 * MINUTE);

        // A time already past today rings tomorrow.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -2);
        pick(timer, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        ahead = alarms().get(0).triggerAtTime - System.currentTimeMillis();
        // Two minutes ago is already past, so it rings tomorrow, about DAY minus two minutes
        // ahead; the bounds DAY - 3 min and DAY hold whatever seconds the clock shows.
        assertTrue(ahead > DAY - 3 * MINUTE && ahead < DAY);

        timer.findViewById(R.id.turnOff).performClick();
        // Off cancels the booking, leaving no alarm, and turns the off label blue.
        assertEquals(0, alarms().size());
        assertEquals(blue, ((TextView) timer.findViewById(R.id.turnOff)).getCurrentTextColor());
    }

    @Test
    public void firedAlarmPlaysNotifiesAndBooksTomorrow() throws Exception {
        TimerActivity timer = this.<TimerActivity>openTab("timer").get();
        timer.findViewById(R.id.turnOn).performClick();
        // Sends the booked PendingIntent as AlarmManager would at trigger time; idling delivers it
        // to RadioAlarmReceiver.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // runService passes on whatever service intent the receiver started, so the player asks
        // the station for the 32 stream.
        runService();
        waitFor(() -> "http://audio32.example".equals(station.getLastRequest()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wake notification uses the receiver's own NOTIFICATION_ID, not the service's.
        Notification wake = shadowOf(manager).getNotification(RadioAlarmReceiver.NOTIFICATION_ID);
        assertEquals("Будильник!", shadowOf(wake).getContentText());
        Intent opens = shadowOf(wake.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        long ahead = alarms().get(0).triggerAtTime - System.currentTimeMillis();
        // After firing, the next alarm is booked a day on; the one-minute window allows for the
        // time since it fired.
        assertTrue(ahead > DAY - MINUTE && ahead <= DAY);
    }
}
