/*
 * Runs the player screen. Play, stop and state-request commands go to RadioService as startService
 * intents. The service's answers come back as local broadcasts with the actions "player_status"
 * and "player_title". A receiver applies them on the UI thread: it updates the shared playing flag
 * in RadioApplication, the play/pause icon and the visibility of the track info. onResume requests
 * the current state so the screen resyncs after returning to the foreground. The share button
 * opens a dialog whose message is built from the app's current artist and title.
 */
package com.renrovan.vdv.radio;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;

public class HomeActivity extends BaseActivity {

	private TextView tvStatus;
	private TextView tvInfo;
	private TextView tvArtist;
	private TextView tvTitle;
	private ImageView ivControl;
	private ImageView ivAssigner;
	private ImageView ivShare;
	private RelativeLayout panelTitle;
	
    /**
     * Created and registered in onCreate and unregistered in onDestroy through mBroadcastManager.
     */
    private BroadcastReceiver mMessageReceiver;
	private LocalBroadcastManager mBroadcastManager;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        tvStatus = (TextView)findViewById(R.id.tvStatus);
        tvArtist = (TextView)findViewById(R.id.tvArtist);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvInfo = (TextView)findViewById(R.id.tvInfo);
        ivControl = (ImageView)findViewById(R.id.ivControl);
        ivAssigner = (ImageView)findViewById(R.id.assigner);
        panelTitle = (RelativeLayout)findViewById(R.id.panelTitle);
        ivShare = (ImageView)findViewById(R.id.ivShare);
        
        ivShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onShare();
			}
		});
        
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/LytigaPro-Regular.otf");
        tvStatus.setTypeface(face);
        tvInfo.setTypeface(face);
        tvArtist.setTypeface(face);
        tvTitle.setTypeface(face);
        
        tvInfo.setVisibility(View.VISIBLE);
        
        ivControl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The click only sends a command and does not flip the flag itself. The flag and
				// the icon change when a later "player_status" broadcast reports the new state.
				if(mApp.getIsPlaying()){
					stop();
				}
				else{
					start();
				}
			}
		});
        
        mMessageReceiver = new BroadcastReceiver() {
        	
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                // Broadcasts without an action are ignored.
                if (action==null)
                	return;
                
                if (action.compareTo("player_status")==0){
                    runOnUiThread(new Runnable() {
						
						public void run() {
			                // Every extra is optional, and a missing one leaves the earlier state
			                // in place. For example, a status broadcast carrying only isPlay=true
			                // switches the icon to pause and shows the track views without
			                // changing their text.
			                if(intent.hasExtra("isPlay"))
			                	mApp.setIsPlaying(intent.getBooleanExtra("isPlay", false));
			
			                ivControl.setImageResource(mApp.getIsPlaying()?R.drawable.pause:R.drawable.play);
			                
			                if(intent.hasExtra("title"))
			                	tvTitle.setText(intent.getStringExtra("title"));
			                
			                if(intent.hasExtra("artist"))
			                	tvArtist.setText(intent.getStringExtra("artist"));
			                
			                // The dialog appears only when isException is true and Tools.isOnline
			                // reports no connection. An error while online shows nothing.
			                if(intent.hasExtra("isException")){
			                	if(intent.getBooleanExtra("isException", false))
			                		if(!Tools.isOnline(getApplicationContext()))
			                			showNoInternetConnection();
			                }
			                
			                // Playing shows artist, title and the assigner image and hides the
			                // info text; stopped does the reverse. The assigner uses INVISIBLE, so
			                // it keeps its space in the layout.
			                if(mApp.getIsPlaying()){
			                	ivAssigner.setVisibility(View.VISIBLE);
			                	tvInfo.setVisibility(View.GONE);
			                	tvTitle.setVisibility(View.VISIBLE);
			                	tvArtist.setVisibility(View.VISIBLE);
			                }
			                else{
			                	ivAssigner.setVisibility(View.INVISIBLE);
			                	tvInfo.setVisibility(View.VISIBLE);
			                	tvTitle.setVisibility(View.GONE);
			                	tvArtist.setVisibility(View.GONE);
			                }
						}
					});
                }
                else if(action.compareTo("player_title")==0){
                	// Extras are read before posting to the UI thread. This branch then shows the
                	// whole title panel, the share button and the status text, whatever the
                	// playing flag says.
                	final String artist = intent.getStringExtra("artist");
                	final String title = intent.getStringExtra("title");
                	
                    runOnUiThread(new Runnable() {
						
						public void run() {
		    				tvArtist.setText(artist);
		    				tvTitle.setText(title);
		    				tvArtist.setVisibility(View.VISIBLE);
		    				tvTitle.setVisibility(View.VISIBLE);
		    				ivAssigner.setVisibility(View.VISIBLE);
		    				ivShare.setVisibility(View.VISIBLE);
		    				panelTitle.setVisibility(View.VISIBLE);
		    				tvStatus.setVisibility(View.VISIBLE);
						}
					}); 
                }
            }
        };
        // Registering BroadcastReceiver
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mBroadcastManager.registerReceiver(mMessageReceiver, getFilter());
    }
  
  /**
   * Both actions handled by the receiver must be listed here; an action missing from the filter
   * never reaches onReceive.
   */
  public IntentFilter getFilter(){
      IntentFilter filter = new IntentFilter("player_status");
      filter.addAction("player_title");
      return filter;
  }
  
  /**
   * Unregisters first and then sends a stop command, so closing this screen also stops playback.
   */
  protected void onDestroy(){
	  super.onDestroy();
	  if(mBroadcastManager!=null)
		  mBroadcastManager.unregisterReceiver(mMessageReceiver);
	  stop();
  }
	  
  /**
   * Asks the service for its state each time the screen comes to the foreground; the answer
   * arrives as a "player_status" broadcast.
   */
  protected void onResume(){
	  super.onResume();
	  Intent intent = new Intent(RadioService.ACTION_PLAYER_STATE);
	  intent.setClass(this, RadioService.class);
	  startService(intent);
  }
  
  /**
   * Explicit class intents, so startService reaches RadioService directly and the action string
   * selects the command.
   */
  private void start(){
	  Intent intent = new Intent(RadioService.ACTION_PLAY);
	  intent.setClass(this, RadioService.class);
	  startService(intent);
  }
  
  private void stop(){
	  Intent intent = new Intent(RadioService.ACTION_STOP);
	  intent.setClass(this, RadioService.class);
	  startService(intent);
  }
  
  private void onShare(){
	  final Dialog dlg = new Dialog(this);
	  dlg.setContentView(R.layout.dialog_share);
	  dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	  
	  ImageView ok = (ImageView)dlg.findViewById(R.id.btnODNK);
	  ImageView fb = (ImageView)dlg.findViewById(R.id.btnFB);
	  ImageView vk = (ImageView)dlg.findViewById(R.id.btnVK);
	  String msg = "Станция Пример http://station.example";
	  // Falls back to the station name and site unless both the artist and the title are
	  // non-empty. For example, artist "A" with title "B" gives "A - B".
	  if(mApp.getCurrentArtist()!=null && mApp.getCurrentArtist().length()>0 && mApp.getCurrentTitle().length()>0){
		  msg = mApp.getCurrentArtist() + " - " + mApp.getCurrentTitle();
	  }
	  // Encoded once and reused by all three share links as a query value. The one-argument encode
	  // uses the platform's default charset and turns spaces into '+'.
	  final String t = URLEncoder.encode("Слушаю: " + msg);
	  
	  ok.setOnClickListener(new View.OnClickListener() {
			
		public void onClick(View v) {
			sendToSocial("http://www.odnoklassniki.ru/dk?st.cmd=addShare&st.s=1&st._surl=http://station.example&st.comments=" + t);
		}
	  });
		  
	  fb.setOnClickListener(new View.OnClickListener() {
			
		public void onClick(View v) {
			sendToSocial("https://m.facebook.com/sharer.php?u=http://station.example&t=" + t);
		}
	  });
		  
	  vk.setOnClickListener(new View.OnClickListener() {
			
		public void onClick(View v) {
			sendToSocial("http://vk.com/share.php?url=http://station.example&title=" + t);
		}
	  });
		  
		  dlg.show();
	  }
  
  /**
   * CATEGORY_BROWSABLE restricts handlers to apps that can open web links.
   */
  private void sendToSocial(String url_social){
	   Intent intent = new Intent();  
	   intent.setAction(Intent.ACTION_VIEW);  
	   intent.addCategory(Intent.CATEGORY_BROWSABLE);  
	   intent.setData(Uri.parse(url_social));  
	   startActivity(intent);
  }
  
}
