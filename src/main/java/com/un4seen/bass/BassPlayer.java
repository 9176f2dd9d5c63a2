package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;

/**
 * Plays one internet stream through BASS. BASS_StreamCreateURL blocks until the server answers, so
 * the stream is opened on a thread of its own; BASS calls its syncs on its own threads too, and every
 * event is handed to the listener on the main thread.
 */
public class BassPlayer {
    /**
     * Every listener call is posted here, so the listener only ever runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * It is volatile because it is written on the caller's thread and read when each event runs
     * and in stop().
     */
    private volatile PlayerEvents mPlayerEvents;
    /**
     * Both fields are guarded by this object's lock. mStream is 0 while no stream is held, and
     * mStopped never goes back to false.
     */
    private int mStream;
    private boolean mStopped;

    public void setPlayerEvents(PlayerEvents playerEvents) {
        mPlayerEvents = playerEvents;
    }

    public void play(final String url) {
        new Thread(new Runnable() {
            public void run() {
                open(url);
            }
        }).start();
    }

    private void open(String url) {
        // A result of 0 means BASS could not open the URL. error() must read the code on this same
        // thread.
        final int stream = BASS.BASS_StreamCreateURL(url, 0, 0, null, null);
        if (stream == 0) {
            error("Can't open " + url);
            return;
        }
        // Until mStream is set, stop() can't free the stream.
        String mime = null;
        // If several Content-Type headers come, the last one wins, with its value trimmed. mime
        // stays null when none is sent.
        String[] headers = (String[]) BASS.BASS_ChannelGetTags(stream, BASS.BASS_TAG_HTTP);
        for (String header : headers) {
            if (header.toLowerCase().startsWith("content-type:"))
                mime = header.substring("content-type:".length()).trim();
        }
        final String type = mime;
        final BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        BASS.BASS_ChannelGetInfo(stream, info);
        // Duration is given as 0 because a live stream has no length.
        mHandler.post(new Event() {
            void deliver(PlayerEvents events) {
                events.onStart(type, info.freq, info.chans, 0);
            }
        });

        // Each metadata change reads the current META tag on BASS's thread and posts the string.
        BASS.BASS_ChannelSetSync(stream, BASS.BASS_SYNC_META, 0, new BASS.SYNCPROC() {
            public void SYNCPROC(int handle, int channel, int data, Object user) {
                final String meta = (String) BASS.BASS_ChannelGetTags(channel, BASS.BASS_TAG_META);
                mHandler.post(new Event() {
                    void deliver(PlayerEvents events) {
                        events.onMeta(meta);
                    }
                });
            }
        }, null);
        // A live stream only ends when the connection breaks.
        BASS.BASS_ChannelSetSync(stream, BASS.BASS_SYNC_END, 0, new BASS.SYNCPROC() {
            public void SYNCPROC(int handle, int channel, int data, Object user) {
                error("Stream broke");
            }
        }, null);

        // Either stop() sees mStream and frees it, or this block sees mStopped and frees the
        // stream itself. Both paths hold the lock, so the stream is freed once.
        synchronized (this) {
            // stop() came while the server was still answering.
            if (mStopped) {
                BASS.BASS_StreamFree(stream);
                return;
            }
            mStream = stream;
        }

        // If play fails, the stream stays in mStream so that stop() still frees it.
        if (!BASS.BASS_ChannelPlay(stream, false)) {
            error("Can't play " + url);
            return;
        }
        mHandler.post(new Event() {
            void deliver(PlayerEvents events) {
                events.onPlay();
            }
        });
    }

    /**
     * Ends and frees the stream; events that are still on their way are dropped once the listener is
     * cleared.
     */
    public void stop() {
        synchronized (this) {
            mStopped = true;
            if (mStream != 0)
                BASS.BASS_StreamFree(mStream);
            mStream = 0;
        }
        // Unlike every other event, onStop is called directly on stop()'s own thread rather than
        // posted.
        PlayerEvents events = mPlayerEvents;
        if (events != null)
            events.onStop();
    }

    /**
     * Must run on the thread of the failed BASS call: BASS keeps its error code per thread.
     */
    private void error(String msg) {
        final String message = msg + " (BASS error code " + BASS.BASS_ErrorGetCode() + ")";
        mHandler.post(new Event() {
            void deliver(PlayerEvents events) {
                events.onError(message);
            }
        });
    }

    /**
     * The listener is read when the event runs, not when it is posted, so clearing it drops every
     * event still queued.
     */
    private abstract class Event implements Runnable {
        public void run() {
            PlayerEvents events = mPlayerEvents;
            if (events != null)
                deliver(events);
        }

        abstract void deliver(PlayerEvents events);
    }
}
