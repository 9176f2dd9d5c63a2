package com.renrovan.vdv.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: the launcher intent starts MainActivity, the Home
 * tab's intent starts its screen, and what the screens show is printed. It asserts nothing and is
 * not part of the test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This is the intent a launcher sends. If no launcher activity is declared it is null, and
        // the next line fails.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("Started " + launcher.getComponent().getClassName());
        // These tags must match the ones MainActivity adds.
        for (String tag : new String[]{"home", "timer", "settings", "about"}) {
            TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tag);
            System.out.println("  tab " + tag + " -> " + shadowOf(spec).getContentAsIntent().getComponent().getShortClassName());
        }
        Intent home = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("home")).getContentAsIntent();
        // The home screen is built straight from its tab's content intent.
        Activity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        System.out.println("Home tab shows:");
        print(screen.getWindow().getDecorView());
    }

    /**
     * The tree is walked depth first. A view that isn't visible is skipped along with all its
     * children, and only TextViews that hold text are printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
