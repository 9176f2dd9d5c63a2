/*
 * Serves as the base for the app's activities. It caches the application object as
 * RadioApplication and offers a shared "no internet" dialog.
 */
package com.renrovan.vdv.radio;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BaseActivity extends Activity{

	/**
	 * Set in onCreate, so subclasses must call super.onCreate before using it. The cast throws if
	 * the app's Application class is not RadioApplication.
	 */
	protected RadioApplication mApp;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (RadioApplication) getApplicationContext();
	}
	
	/**
	 * Builds a new dialog on each call, so repeated calls stack separate dialogs until each is
	 * hidden.
	 */
	protected void showNoInternetConnection(){
		final Dialog dlg = new Dialog(this);
		dlg.setContentView(R.layout.dialog_no_internet);
		// A transparent window background removes the default dialog frame, so only the layout's
		// own background shows.
		dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView tvHeader = (TextView)dlg.findViewById(R.id.tvHeader);
		TextView tvMessage = (TextView)dlg.findViewById(R.id.tvMessageContent);
		TextView tvHide = (TextView)dlg.findViewById(R.id.tvHide);
		
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/LytigaPro-Regular.otf");
		tvHeader.setTypeface(face);
		tvMessage.setTypeface(face);
		tvHide.setTypeface(face);
		
		tvHide.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		dlg.show();

	}
}
