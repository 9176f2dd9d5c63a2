package com.un4seen.bass;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for BASS, the native audio library, which no registry serves; only the members that the
 * app calls. Its output device and plug-in loading are stand-ins: nothing is decoded or heard. Its
 * stream part does the real work: BASS_StreamCreateURL asks for the stream with Icy-MetaData: 1
 * through java.net (so the JVM's proxy setting applies) and reads icy-metaint from the answer;
 * once the channel plays, a thread hands the audio bytes to the device, cuts out each metadata
 * block for BASS_TAG_META and the BASS_SYNC_META syncs, and ends the channel with BASS_SYNC_END
 * when the connection breaks. As in BASS, the error code is kept per thread.
 */
public class BASS {
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_INIT = 8;
    public static final int BASS_ERROR_NOTAVAIL = 37;
    public static final int BASS_ERROR_ENDED = 45;

    public static final int BASS_SYNC_END = 2;
    public static final int BASS_SYNC_META = 4;
    public static final int BASS_TAG_HTTP = 3;
    public static final int BASS_TAG_META = 5;

    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
    }

    private static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> BASS_OK);
    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static final AtomicInteger handles = new AtomicInteger();
    private static volatile int deviceFreq;

    public static int BASS_ErrorGetCode() {
        return error.get();
    }

    /** The stand-in loads no plug-ins. */
    public static int BASS_PluginLoad(String file, int flags) {
        // This stub always fails with BASS_ERROR_NOTAVAIL and loads nothing, unlike BASS, which
        // loads the plug-in and returns its handle.
        return fail(BASS_ERROR_NOTAVAIL);
    }

    /** The stand-in device is always there; it outputs stereo at the given rate. */
    public static boolean BASS_Init(int device, int freq, int flags) {
        // This stub ignores device and flags, and a repeated call also succeeds, unlike BASS,
        // which fails when the device is already initialized.
        deviceFreq = freq;
        error.set(BASS_OK);
        return true;
    }

    /**
     * This stub ignores offset, flags, proc and user, whereas BASS hands the downloaded data to a
     * given DOWNLOADPROC.
     */
    public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
        if (deviceFreq == 0)
            return fail(BASS_ERROR_INIT);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return fail(BASS_ERROR_FILEOPEN);
            }
            int handle = handles.incrementAndGet();
            streams.put(handle, new Stream(handle, connection));
            error.set(BASS_OK);
            return handle;
        } catch (IOException e) {
            return fail(BASS_ERROR_FILEOPEN);
        }
    }

    public static boolean BASS_StreamFree(int handle) {
        Stream stream = streams.remove(handle);
        if (stream == null)
            return failed(BASS_ERROR_HANDLE);
        stream.freed = true;
        stream.connection.disconnect();
        error.set(BASS_OK);
        return true;
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Stream stream = streams.get(handle);
        if (stream == null)
            return fail(BASS_ERROR_HANDLE);
        stream.syncs.add(new Object[]{type, proc, user});
        error.set(BASS_OK);
        return stream.syncs.size();
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream stream = streams.get(handle);
        if (stream == null)
            return failed(BASS_ERROR_HANDLE);
        if (stream.ended)
            return failed(BASS_ERROR_ENDED);
        if (!stream.isAlive())
            stream.start();
        error.set(BASS_OK);
        return true;
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        if (!streams.containsKey(handle))
            return failed(BASS_ERROR_HANDLE);
        // This stub reports the device rate and stereo, whereas BASS reports the stream's own
        // format.
        info.freq = deviceFreq;
        info.chans = 2;
        error.set(BASS_OK);
        return true;
    }

    /** BASS_TAG_HTTP gives the answer's header lines, BASS_TAG_META the last metadata block. */
    public static Object BASS_ChannelGetTags(int handle, int tags) {
        Stream stream = streams.get(handle);
        if (stream == null) {
            fail(BASS_ERROR_HANDLE);
            return null;
        }
        error.set(BASS_OK);
        if (tags == BASS_TAG_META)
            return stream.meta;
        if (tags != BASS_TAG_HTTP)
            return null;
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : stream.connection.getHeaderFields().entrySet())
            for (String value : header.getValue())
                lines.add(header.getKey() == null ? value : header.getKey() + ": " + value);
        return lines.toArray(new String[0]);
    }

    private static int fail(int code) {
        error.set(code);
        return 0;
    }

    private static boolean failed(int code) {
        error.set(code);
        return false;
    }

    /** One stream; its thread is the stand-in device pulling the stream while it plays. */
    private static class Stream extends Thread {
        final int handle;
        final HttpURLConnection connection;
        final List<Object[]> syncs = new CopyOnWriteArrayList<>();
        volatile String meta;
        volatile boolean freed;
        volatile boolean ended;

        Stream(int handle, HttpURLConnection connection) {
            this.handle = handle;
            this.connection = connection;
            setDaemon(true);
        }

        public void run() {
            int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
            byte[] audio = new byte[metaint > 0 ? metaint : 4096];
            try {
                DataInputStream in = new DataInputStream(connection.getInputStream());
                while (!freed) {
                    // The stand-in device takes the audio and drops it.
                    in.readFully(audio);
                    if (metaint > 0) {
                        byte[] block = new byte[in.readUnsignedByte() * 16];
                        in.readFully(block);
                        if (block.length > 0) {
                            meta = new String(block, StandardCharsets.UTF_8).trim();
                            sync(BASS_SYNC_META);
                        }
                    }
                }
            } catch (IOException e) {
                // The connection broke, or BASS_StreamFree closed it.
            }
            ended = true;
            if (!freed) {
                error.set(BASS_ERROR_ENDED);
                sync(BASS_SYNC_END);
            }
        }

        private void sync(int type) {
            for (int i = 0; i < syncs.size(); i++) {
                Object[] sync = syncs.get(i);
                if ((Integer) sync[0] == type)
                    ((SYNCPROC) sync[1]).SYNCPROC(i + 1, handle, 0, sync[2]);
            }
        }
    }
}
