/*
 * Lets the user pick the stream quality with two radio buttons whose states are stored under
 * separate keys, TAG_32_KBIT and TAG_64_KBIT. The quality panel stays hidden until the quality
 * label is tapped, and then it replaces the button area. Changing rd1 writes TAG_32_KBIT and,
 * while something is playing, asks RadioService to restart playback, which reselects the stream
 * from that key. Changing rd2 only writes its own key. mApp is inherited from BaseActivity.
 */
package com.renrovan.vdv.radio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class SettingsActivity extends BaseActivity {
    private TextView tvQuality;
    private TextView tvHeader;
    private TextView tv1;
    private TextView tv2;
    private RadioButton rd1;
    private RadioButton rd2;
    private LinearLayout qualityPlace;
    private LinearLayout btnsPlace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        qualityPlace = (LinearLayout) findViewById(R.id.qualityPlace);
        btnsPlace = (LinearLayout) findViewById(R.id.btns_place);
        tvQuality = (TextView) findViewById(R.id.quality);

        tvHeader = (TextView) qualityPlace.findViewById(R.id.tvHeader);
        tv1 = (TextView) qualityPlace.findViewById(R.id.tvMessageContent);
        tv2 = (TextView) qualityPlace.findViewById(R.id.tv2);
        rd1 = (RadioButton) qualityPlace.findViewById(R.id.rd1);
        rd2 = (RadioButton) qualityPlace.findViewById(R.id.rd2);
        // When unset, rd1 defaults to checked and rd2 to unchecked, matching RadioService's choice
        // of the 32 kbit stream. The checked states are set before the listeners are attached, so
        // restoring them neither writes back nor restarts the stream.
        rd1.setChecked(SettingsManager.getBooleanDefault(this, SettingsManager.TAG_32_KBIT));
        rd2.setChecked(SettingsManager.getBoolean(this, SettingsManager.TAG_64_KBIT));

        rd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // RadioService reads only TAG_32_KBIT, so this key alone decides which stream
                // plays.
                SettingsManager.setValue(getApplicationContext(), 
                        SettingsManager.TAG_32_KBIT, isChecked);
                toggleChannel();
            }
        });
        
        rd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Here the stored TAG_64_KBIT value only restores rd2's checked state.
                SettingsManager.setValue(getApplicationContext(), 
                        SettingsManager.TAG_64_KBIT, isChecked);
            }
        });

        Typeface face = Typeface.createFromAsset(this.getAssets(), "fonts/LytigaPro-Regular.otf");
        Typeface bold_face = Typeface.createFromAsset(this.getAssets(), "fonts/LytigaPro-Bold.otf");
        tvHeader.setTypeface(face);
        tv1.setTypeface(face);
        tv2.setTypeface(face);
        rd1.setTypeface(bold_face);
        rd2.setTypeface(bold_face);

        tvQuality.setTypeface(bold_face);

        initQualityClick();
    }

    private void initQualityClick() {
        tvQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQualityPage();
            }
        });
    }

    private void openQualityPage() {
        // The quality panel and the button area swap visibility; nothing in this class switches
        // them back.
        qualityPlace.setVisibility(View.VISIBLE);
        btnsPlace.setVisibility(View.GONE);
    }

    private void toggleChannel(){
        // When nothing is playing, no restart is needed: the next play reads the new key.
        if(mApp.getIsPlaying()) {
            Intent intent = new Intent(RadioService.ACTION_TOGGLE_CHANNEL);
            intent.setClass(this, RadioService.class);
            startService(intent);
        }
    }
}
