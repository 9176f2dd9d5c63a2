/*
 * Runs the about screen, which has two panes swapped in place: the button pane and the about-text
 * pane. Two buttons hand off to other apps, one opening the station website in a browser and one
 * starting a feedback email. The third button and a back link switch which pane is visible. All
 * text views get one of two custom fonts loaded from the app's assets.
 */
package com.renrovan.vdv.radio;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends BaseActivity{
	
	private TextView tvAboutHeader;
	private TextView btnAbout;
	private TextView btnBack;
	private TextView btnGo;
	private TextView btnMail;
	private TextView tv1;
	private TextView tv2;
	
	private LinearLayout aboutPlace;
	private LinearLayout btnsPlace;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		
		btnGo = (TextView)findViewById(R.id.go);
		btnGo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://station.example"));
				startActivity(webIntent);
			}
		});
		
		btnMail = (TextView)findViewById(R.id.mail);
		btnMail.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			    // ACTION_SENDTO with a bare "mailto:" URI limits the candidates to email apps, and
			    // the recipient comes from EXTRA_EMAIL rather than from the URI.
			    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
			    emailIntent.setData(Uri.parse("mailto:"));
			    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "info@station.example" });
			    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Отзыв для Станция Пример");
			    // Wrapping the intent in a chooser makes the app picker appear on every tap
			    // instead of reusing a remembered default.
			    startActivity(Intent.createChooser(emailIntent, "Выбрать приложение"));
			}
		});
		
		aboutPlace = (LinearLayout)findViewById(R.id.aboutPlace);
		btnsPlace= (LinearLayout)findViewById(R.id.btns_place);
		tvAboutHeader = (TextView)findViewById(R.id.tvHeader);
		// The back link is looked up inside aboutPlace, so its id must belong to that subtree of
		// the layout.
		btnBack = (TextView)aboutPlace.findViewById(R.id.btnBack);
		btnAbout = (TextView)findViewById(R.id.btnAbout);
		
		tv1 = (TextView)findViewById(R.id.tvMessageContent);
		tv2 = (TextView)findViewById(R.id.tv2);
		
		// The regular face is used for headers, body text and the back link, and the bold face for
		// the action buttons.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/LytigaPro-Regular.otf");
		Typeface bold_face = Typeface.createFromAsset(getAssets(), "fonts/LytigaPro-Bold.otf");
		tvAboutHeader.setTypeface(face);
		tv1.setTypeface(face);
		tv2.setTypeface(face);
		btnBack.setTypeface(face);

		btnGo.setTypeface(bold_face);
		btnMail.setTypeface(bold_face);
		btnAbout.setTypeface(bold_face);
		
		// The two panes are mutually exclusive. GONE rather than INVISIBLE lets the visible pane
		// take up the freed space.
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				aboutPlace.setVisibility(View.GONE);
				btnsPlace.setVisibility(View.VISIBLE);
			}
		});
		
		btnAbout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				aboutPlace.setVisibility(View.VISIBLE);
				btnsPlace.setVisibility(View.GONE);
			}
		});
	}
}
