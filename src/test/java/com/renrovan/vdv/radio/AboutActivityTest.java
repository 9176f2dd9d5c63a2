/*
 * Drives the About screen. The about button swaps the button pane for the about pane, and back
 * restores it. The site and mail buttons are then checked through the intents they start.
 */
package com.renrovan.vdv.radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void panesSwapAndLinksOpenTheSiteAndMail() throws Exception {
        AboutActivity about = this.<AboutActivity>openTab("about").get();
        View aboutPlace = about.findViewById(R.id.aboutPlace);
        View buttons = about.findViewById(R.id.btns_place);

        about.findViewById(R.id.btnAbout).performClick();
        assertEquals(View.VISIBLE, aboutPlace.getVisibility());
        assertEquals(View.GONE, buttons.getVisibility());
        about.findViewById(R.id.btnBack).performClick();
        assertEquals(View.GONE, aboutPlace.getVisibility());
        assertEquals(View.VISIBLE, buttons.getVisibility());

        about.findViewById(R.id.go).performClick();
        // getNextStartedActivity takes started intents out in the order they were started, so each
        // click is followed by exactly one read.
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://station.example", site.getDataString());

        about.findViewById(R.id.mail).performClick();
        // The mail button wraps its SENDTO intent in a chooser, so the mail intent itself is read
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A bare mailto: leaves the address to EXTRA_EMAIL rather than the URI.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"info@station.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Отзыв для Станция Пример", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
