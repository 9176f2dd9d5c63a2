/*
 * Tests the quality pane of Settings. rd1 and rd2 choose the 32 or 64 stream, and the choice is
 * saved in SettingsManager. A change restarts RadioService on the new stream only while it plays.
 */
package com.renrovan.vdv.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;

public class SettingsActivityTest extends AppTestBase {

    private SettingsActivity openQuality() throws Exception {
        SettingsActivity settings = this.<SettingsActivity>openTab("settings").get();
        // The quality button hides the button pane and shows the radio buttons, as checked below.
        settings.findViewById(R.id.quality).performClick();
        return settings;
    }

    @Test
    public void choosing64WhilePlayingRestartsOnThe64Stream() throws Exception {
        SettingsActivity settings = openQuality();
        RadioButton rd1 = settings.findViewById(R.id.rd1);
        RadioButton rd2 = settings.findViewById(R.id.rd2);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.qualityPlace).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btns_place).getVisibility());
        assertTrue(rd1.isChecked());
        assertFalse(rd2.isChecked());
        // The checked button keeps the same typeface object as the other one.
        assertSame(rd1.getTypeface(), rd2.getTypeface());

        service.withIntent(new Intent(RadioService.ACTION_PLAY)).startCommand(0, 1);
        // Playing on the 32 stream is confirmed, both the request and the notification, before
        // switching.
        waitFor(() -> "http://audio32.example".equals(station.getLastRequest()) && notification() != null);

        rd2.performClick();
        assertTrue(SettingsManager.getBoolean(settings, SettingsManager.TAG_64_KBIT));
        assertFalse(SettingsManager.getBooleanDefault(settings, SettingsManager.TAG_32_KBIT));
        // The click queued a service intent; runService delivers it, and the service reopens on
        // the 64 stream.
        runService();
        waitFor(() -> "Радио ВДВ | 64 Кбит/сек".equals(notification()));
        assertEquals("http://audio64.example", station.getLastRequest());
    }

    @Test
    public void choosingWhileStoppedStartsNothing() throws Exception {
        SettingsActivity settings = openQuality();
        settings.findViewById(R.id.rd2).performClick();

        assertTrue(SettingsManager.getBoolean(settings, SettingsManager.TAG_64_KBIT));
        // While stopped, the choice is only saved and no service intent is started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
