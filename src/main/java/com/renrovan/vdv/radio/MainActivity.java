/*
 * Sets up the launcher screen as a tab host with four tabs (home, timer, settings and about), each
 * running its own activity from an intent, with an icon-only indicator inflated from
 * tab_indicator.
 */
package com.renrovan.vdv.radio;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

/**
 * The launcher screen: a tab host whose four tabs each run one of the app's screens.
 */
public class MainActivity extends TabActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		TabHost tabHost = getTabHost();
		addTab(tabHost, "home", R.drawable.tab_home, HomeActivity.class);
		addTab(tabHost, "timer", R.drawable.tab_timer, TimerActivity.class);
		addTab(tabHost, "settings", R.drawable.tab_settings, SettingsActivity.class);
		addTab(tabHost, "about", R.drawable.tab_about, AboutActivity.class);
	}

	private void addTab(TabHost tabHost, String tag, int icon, Class<?> activity) {
		// Passing the tab widget as parent with attachToRoot false lets the layout's parameters
		// apply, while addTab rather than inflate attaches the view.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, activity)));
	}
}
