/*
 * Shows and edits the alarm time and its on/off switch, both stored through SettingsManager. The
 * time is displayed as four single-digit views for HH and MM. Unset hour and minute read as 0 and
 * show 00:00, and an unset switch reads as off. After each saved change mApp.restartAlarm is
 * called so the alarm is rescheduled from the stored values.
 */
package com.renrovan.vdv.radio;

import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

public class TimerActivity extends BaseActivity {
    private TextView num1;
    private TextView num2;
    private TextView num3;
    private TextView num4;
    private TextView tvTimer;
    private TextView tvText;
    private LinearLayout timerControl;
    private TextView turnOff;
    private TextView turnOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_activity);

        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        num3 = (TextView) findViewById(R.id.num3);
        num4 = (TextView) findViewById(R.id.num4);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        tvText = (TextView) findViewById(R.id.tvText);

        timerControl = (LinearLayout) findViewById(R.id.timerControl);
        timerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseTimeInterval();
            }
        });

        turnOff = (TextView) findViewById(R.id.turnOff);
        turnOn = (TextView) findViewById(R.id.turnOn);

        turnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingAlarmToggleOn(false);
            }
        });

        turnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingAlarmToggleOn(true);
            }
        });

        Typeface face = Typeface.createFromAsset(this.getAssets(), "fonts/LytigaPro-Regular.otf");
        num1.setTypeface(face);
        num2.setTypeface(face);
        num3.setTypeface(face);
        num4.setTypeface(face);
        tvTimer.setTypeface(face);
        tvText.setTypeface(face);
        turnOff.setTypeface(face);
        turnOn.setTypeface(face);

        toggleAlarmOnOffColors();
        setAlarmTextFields();
    }

    private void setAlarmTextFields() {
        final int hours = SettingsManager.getInt(this, SettingsManager.TAG_ALARM_TIME_HOUR);
        final int minutes = SettingsManager.getInt(this, SettingsManager.TAG_ALARM_TIME_MINUTES);
        // runOnUiThread runs the block at once when called on the main thread, as it is from
        // onCreate and from the dialog callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tens digit is value / 10 and the ones digit is value minus that times ten:
                // hours 23 shows 2 and 3, hours 7 shows 0 and 7, and minutes 5 shows 0 and 5.
                num1.setText(String.format("%d", ((hours < 10) ? 0 : hours / 10)));
                num2.setText(String.format("%d", ((hours < 10) ? hours : hours - (hours / 10) * 10)));
                num3.setText(String.format("%d", ((minutes < 10) ? 0 : minutes / 10)));
                num4.setText(String.format("%d", ((minutes < 10) ? minutes : minutes - (minutes / 10) * 10)));
            }
        });
    }

    private void toggleAlarmOnOffColors() {
        final boolean isOn = SettingsManager.getBoolean(this, SettingsManager.TAG_ALARM_ON);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The active choice is drawn in the blue colour: when the alarm is on, turnOn is
                // blue and turnOff uses the artist text colour; when it is off, the colours swap.
                turnOff.setTextColor(isOn ? getResources().
                                getColor(R.color.artist_text_color) :
                                getResources().getColor(R.color.blue_text_color)
                );
                turnOn.setTextColor(isOn ? getResources().
                                getColor(R.color.blue_text_color) :
                                getResources().getColor(R.color.artist_text_color)
                );
            }
        });
    }

    /**
     * The value is saved first, because the recolouring and restartAlarm both read it back from
     * preferences.
     */
    private void settingAlarmToggleOn(boolean value) {
        SettingsManager.setValue(this, SettingsManager.TAG_ALARM_ON, value);
        toggleAlarmOnOffColors();
        mApp.restartAlarm();
    }

    private void showChooseTimeInterval() {
        int hours = SettingsManager.getInt(this, SettingsManager.TAG_ALARM_TIME_HOUR);
        int minutes = SettingsManager.getInt(this, SettingsManager.TAG_ALARM_TIME_MINUTES);
        // The dialog opens at the stored time in 24-hour mode; the callback's hours and minutes
        // parameters shadow the outer locals and carry the picked time.
        TimePickerDialog dlg = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                // Saving comes first so that restartAlarm and the refreshed digits both see the
                // new time.
                saveAlarmValuesToPreference(hours, minutes);
                mApp.restartAlarm();
                setAlarmTextFields();
            }
        }, hours, minutes, true);
        dlg.show();
    }

    private void saveAlarmValuesToPreference(int hours, int minutes) {
        SettingsManager.setValue(this, SettingsManager.TAG_ALARM_TIME_HOUR, hours);
        SettingsManager.setValue(this, SettingsManager.TAG_ALARM_TIME_MINUTES, minutes);
    }
}
