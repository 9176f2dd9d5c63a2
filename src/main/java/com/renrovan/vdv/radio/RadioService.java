/*
 * Plays one of two audio streams in the background through a BassPlayer, controlled by action
 * intents that handleCommand dispatches. Playback state (the playing flag, artist and title) lives
 * on the RadioApplication object and is shared with the UI through local "player_status" and
 * "player_title" broadcasts. Stream metadata flows from onMeta to setData, which updates that
 * state, broadcasts it and rebuilds the ongoing notification. Foreground mode is entered and left
 * through reflection-based compat wrappers whose Method fields onCreate resolves, so onCreate must
 * run before any command. play stops any previous player first, so one service holds at most one
 * BassPlayer.
 */
package com.renrovan.vdv.radio;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.un4seen.bass.BassPlayer;
import com.un4seen.bass.PlayerEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RadioService extends Service {
    /**
     * play chooses between this URL and AAC_STREAM_64 from the TAG_32_KBIT preference, and
     * mCurrentUrl keeps the last choice.
     */
    private static final String AAC_STREAM_32 = "http://audio32.example";
    public static final String AAC_STREAM_64 = "http://audio64.example";
    private static final String TAG_STREAM_TITLE = "StreamTitle";

    public static final String ACTION_PLAY = "com.renrovan.vdv.radio.action.PLAY";
    public static final String ACTION_STOP = "com.renrovan.vdv.radio.action.STOP";
    public static final String ACTION_FOREGROUND = "com.renrovan.vdv.radio.action.FOREGROUND";
    public static final String ACTION_BACKGROUND = "com.renrovan.vdv.radio.action.BACKGROUND";
    public static final String ACTION_PLAYER_STATE = "com.renrovan.vdv.radio.action.PLAYER_STATE";

    public static final String ACTION_TOGGLE_CHANNEL =
            "com.renrovan.vdv.radio.action.ACTION_TOGGLE_CHANNEL";
    private String mCurrentUrl = AAC_STREAM_32;
    Notification mNotification = null;
    /**
     * One id serves notify, startForeground and cancel, so every update replaces the same
     * notification instead of adding another.
     */
    final int NOTIFICATION_ID = 456;
    private RadioApplication mApp;
    private BassPlayer mPlayer;

    NotificationManager mNotificationManager;

    private Notification.Builder mNotificationBuilder;
    /**
     * Filled by onCreate: either mStartForeground and mStopForeground are both found, or both are
     * null and mSetForeground is set.
     */
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    /**
     * The argument arrays are reused; each compat call overwrites their slots just before
     * invoking.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    /**
     * These signatures match startForeground(int, Notification), stopForeground(boolean) and
     * setForeground(boolean) for the getMethod lookups.
     */
    private static final Class<?>[] mSetForegroundSignature = new Class[]{
            boolean.class};
    private static final Class<?>[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[]{
            boolean.class};

    /**
     * Invokes the given method reflectively on this service, logging any failure.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void invokeMethod(Method m, Object[] args) {
        try {
            m.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }

    /**
     * On the newer path the system posts the notification as part of startForeground; on the older
     * path setForeground(true) does not, so notify is called explicitly.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }

        // Fall back on the old API.
        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
        mNotificationManager.notify(id, notification);
    }

    /**
     * Passing true to stopForeground also removes the notification, which the older path does by
     * hand with cancel.
     */
    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
            return;
        }

        // Fall back on the old API; cancel the notification before leaving the foreground.
        mNotificationManager.cancel(id);
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }



    @Override
    public void onCreate() {
        // Assumes the application class is RadioApplication; any other class makes this cast
        // throw.
        mApp = (RadioApplication) getApplicationContext();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // getMethod finds public methods, including those inherited from Service. If either is
            // missing, both newer handles are cleared, and without setForeground onCreate throws
            // and the service cannot start.
            mStartForeground = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStartForeground = mStopForeground = null;
            try {
                mSetForeground = getClass().getMethod("setForeground",
                        mSetForegroundSignature);
            } catch (NoSuchMethodException e2) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }

    @Override
    public void onDestroy() {
        // stop leaves the foreground only when a player existed, so this second call covers
        // foreground mode entered through ACTION_FOREGROUND without playback.
        stop();
        stopForegroundCompat(NOTIFICATION_ID);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Used on older platforms. Because onStartCommand below does not call super, the framework
        // does not also route through here, and handleCommand runs once per start.
        handleCommand(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY a restart can deliver a null intent, which handleCommand ignores.
        handleCommand(intent);
        // Sticky, so the system restarts the service after killing it.
        return START_STICKY;
    }

    /**
     * A null intent, a null action or an unknown action does nothing.
     */
    void handleCommand(Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            if (null != action) {
                switch (action) {
                    case ACTION_PLAY:
                        play();
                        break;
                    case ACTION_STOP:
                        stop();
                        break;
                    case ACTION_PLAYER_STATE:
                        getPlayerState();
                        break;
                    case ACTION_FOREGROUND:
                        setUpAsForeground();
                        break;
                    case ACTION_BACKGROUND:
                        makeServiceBackground();
                        break;
                    case ACTION_TOGGLE_CHANNEL:
                        toggleChannel();
                        break;
                }

            }
        }
    }

    /**
     * play rereads TAG_32_KBIT, so restarting playback is enough to switch to the newly chosen
     * stream.
     */
    private void toggleChannel() {
        play();
    }

    /**
     * Replies with a snapshot of the shared state, so a screen can sync without waiting for the
     * next change.
     */
    private void getPlayerState() {
        Intent intent = new Intent("player_status");
        intent.putExtra("isPlay", mApp.getIsPlaying());
        intent.putExtra("artist", mApp.getCurrentArtist());
        intent.putExtra("title", mApp.getCurrentTitle());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void makeServiceBackground() {
        stopForegroundCompat(NOTIFICATION_ID);
    }

    /**
     * The title is "artist - title" only when both are non-empty; otherwise the fixed default
     * string is used. The builder is used only on exactly API 21 (==), and other versions fill the
     * Notification fields directly. updateNotification then attaches the custom view and posts it
     * before the service enters the foreground.
     */
    void setUpAsForeground() {
        if (getApplicationContext() != null) {
            String title = "Радио ВДВ";
            if (mApp.getCurrentTitle().length() > 0 &&
                    mApp.getCurrentArtist().length() > 0) {
                title = mApp.getCurrentArtist() + " - " + mApp.getCurrentTitle();
            }

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                mNotification = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(title)
                        .setOngoing(true)
                        .build();
            } else {
                mNotification = new Notification();
                mNotification.tickerText = title;
                mNotification.icon = R.drawable.ic_launcher;
                mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            }

            updateNotification();
            startForegroundCompat(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Does nothing until setUpAsForeground has created mNotification. With artist and title both
     * empty, the default text and the speed string are shown; if only one is empty, the else
     * branch still shows both and one row is blank.
     */
    void updateNotification() {
        if (getApplicationContext() != null && null != mNotification) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens
            // MainActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), MainActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.topbar_notification);
            if (mApp.getCurrentArtist().length() == 0 &&
                    mApp.getCurrentTitle().length() == 0) {
                contentView.setTextViewText(R.id.n_title, "Радио ВДВ");
                contentView.setTextViewText(R.id.n_artist, mApp.getCurrentSpeedString());
            } else {
                contentView.setTextViewText(R.id.n_title, mApp.getCurrentTitle());
                contentView.setTextViewText(R.id.n_artist, mApp.getCurrentArtist());
                contentView.setViewVisibility(R.id.n_artist, View.VISIBLE);
            }
            mNotification.contentView = contentView;
            mNotification.contentIntent = contentIntent;
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    /**
     * Acts only while a player exists, so repeated stops do nothing. The state is reset and the
     * notification redrawn with the default text before it is removed; the "stop" extra tells
     * receivers that this was a deliberate stop, not an error.
     */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.setPlayerEvents(null);
            mPlayer = null;

            mApp.setIsPlaying(false);
            mApp.setCurrentTitle("");
            mApp.setCurrentArtist("");
            updateNotification();

            Intent intent = new Intent("player_status");
            intent.putExtra("isPlay", false);
            intent.putExtra("stop", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            stopForegroundCompat(NOTIFICATION_ID);
        }
    }

    private void play() {
        // Releases any running player first so two streams never play at once.
        stop();
        mPlayer = new BassPlayer();
        // add PlayerEvents listener to get events from player class
        mPlayer.setPlayerEvents(new PlayerEvents() {
            @Override
            // called when start command received
            public void onStart(String mime, int sampleRate, int channels, long duration) {
            }
            @Override
            // called on play, pause, resume
            public void onPlay() {
                // A playing stream sets the flag and brings the service to the foreground before
                // the broadcast, so receivers read a current isPlay.
                mApp.setIsPlaying(true);
                setUpAsForeground();
                Intent intent = new Intent("player_status");
                intent.putExtra("isPlay", mApp.getIsPlaying());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
            @Override
            // playback update
            public void onPlayUpdate(int percent, long currentms, long totalms) {
            }
            @Override
            // meta data update for ICY
            public void onMeta(String data) {
                // ICY metadata comes as "Key='value';" and is split on "="; a value that itself
                // contains "=" keeps only the part before the second "=", and a following key
                // after "';" is cut off.
                if (data.indexOf("=") > -1) {
                    String[] val = data.split("=");
                    // For example "StreamTitle='Artist - Song';StreamUrl='...';" gives tag
                    // "StreamTitle" and value "Artist - Song".
                    String title = val[1].split("';")[0].replace(";", "").replace("'", "");
                    setData(val[0], title);
                }
            }
            @Override
            // playback stop
            public void onStop() {
            }
            @Override
            // error occurred
            public void onError(String msg) {
                // Only the shared state is reset and "isException" broadcast; the player reference
                // and the foreground notification are left as they are.
                mApp.setIsPlaying(false);
                mApp.setCurrentTitle("");
                mApp.setCurrentArtist("");

                Intent intent = new Intent("player_status");
                intent.putExtra("isPlay", mApp.getIsPlaying());
                intent.putExtra("isException", true);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
        // While the key is unset the 32 kbit stream plays, as SettingsActivity shows it checked by
        // default.
        if (SettingsManager.getBooleanDefault(this, SettingsManager.TAG_32_KBIT)) {
            mCurrentUrl = AAC_STREAM_32;
        } else {
            mCurrentUrl = AAC_STREAM_64;
        }
        // start playing the selected stream
        mPlayer.play(mCurrentUrl);
    }

    /**
     * The tag is matched case-insensitively, and other tags are ignored. The value is split on " -
     * ": "Artist - Song" gives artist "Artist" and title "Song"; "Song" alone becomes the artist
     * with an empty title; "A - B - C" keeps "A" and "B" and drops "C".
     */
    private void setData(String tag, String value) {

        if (tag != null && tag.toLowerCase().compareTo(TAG_STREAM_TITLE.toLowerCase()) == 0) {
            String[] values = value.split(" - ");
            mApp.setCurrentArtist(values[0]);
            mApp.setCurrentTitle(values.length > 1 ? values[1] : "");
            Intent intent = new Intent("player_title");
            intent.putExtra("artist", mApp.getCurrentArtist());
            intent.putExtra("title", mApp.getCurrentTitle());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            // Rebuilds and reposts the notification so it shows the new artist and title.
            setUpAsForeground();
        }
    }
}
