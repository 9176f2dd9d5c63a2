package com.un4seen.bass;

/**
 * Listener of BassPlayer; every call arrives on the main thread.
 */
public interface PlayerEvents {
    /**
     * mime is null when the server sent no Content-Type. BassPlayer always passes 0 as duration.
     */
    void onStart(String mime, int sampleRate, int channels, long duration);

    void onPlay();

    void onPlayUpdate(int percent, long currentms, long totalms);

    void onMeta(String data);

    void onStop();

    void onError(String msg);
}
