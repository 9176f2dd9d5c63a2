/*
 * Checks that the launcher screen builds four tabs, each starting its screen class and showing its
 * icon.
 */
package com.renrovan.vdv.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherOpensFourTabsEachWithItsScreenAndIcon() throws Exception {
        TabHost tabs = startApp();
        String[] tags = {"home", "timer", "settings", "about"};
        Class<?>[] screens = {HomeActivity.class, TimerActivity.class, SettingsActivity.class, AboutActivity.class};
        int[] icons = {R.drawable.tab_home, R.drawable.tab_timer, R.drawable.tab_settings, R.drawable.tab_about};
        // The three arrays line up by index with tags, so entry i of each describes one tab.
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[i]);
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
            // image() gives the resource id from which the indicator's icon was set.
            assertEquals(icons[i], image(shadowOf(spec).getIndicatorAsView().findViewById(R.id.icon)));
        }
    }
}
