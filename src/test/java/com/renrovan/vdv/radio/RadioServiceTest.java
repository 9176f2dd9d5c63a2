/*
 * Sends RadioService its commands directly, without a screen. Foreground and background post and
 * remove the notification, and destroying the service while it plays stops the player and
 * broadcasts stop.
 */
package com.renrovan.vdv.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class RadioServiceTest extends AppTestBase {

    @Test
    public void foregroundPostsTheNotificationAndBackgroundLeaves() {
        service.withIntent(new Intent(RadioService.ACTION_FOREGROUND)).startCommand(0, 1);
        assertEquals("Радио ВДВ | 32 Кбит/сек", notification());

        service.withIntent(new Intent(RadioService.ACTION_BACKGROUND)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertNull(notification());
    }

    @Test
    public void destroyWhilePlayingStopsThePlayer() throws Exception {
        RadioApplication radio = (RadioApplication) app;
        service.withIntent(new Intent(RadioService.ACTION_PLAY)).startCommand(0, 1);
        // Playing starts on other threads, so the flag is polled until it is set.
        waitFor(radio::getIsPlaying);

        service.destroy();
        assertFalse(radio.getIsPlaying());
        // The last recorded broadcast, sent by destroy, carries stop set to true.
        assertTrue(broadcasts.get(broadcasts.size() - 1).getBooleanExtra("stop", false));
    }
}
