package station;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the radio station's stream server, which can't be had here: a small HTTP server on
 * this machine that answers proxy-form requests for http://audio32.example and http://audio64.example
 * (the app reaches it through http.proxyHost and http.proxyPort) with an ICY stream: icy-metaint,
 * filler audio bytes at 32 kbit/s, and StreamTitle metadata that moves on through the given track
 * list as it streams, followed by a StreamUrl key as many stations send. It keeps which address was
 * asked last.
 * By hand: java -cp target/classes station.RadioStation PORT 'Artist - Song' ...
 */
public class RadioStation implements Runnable {
    static final int METAINT = 4000;

    private final ServerSocket server;
    private final String[] tracks;
    private volatile String lastRequest;

    public RadioStation(int port, String... tracks) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.tracks = tracks;
    }

    public static void main(String[] args) throws IOException {
        new RadioStation(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length)).run();
    }

    public RadioStation start() {
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getLastRequest() {
        return lastRequest;
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        try {
            while (true) {
                final Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            // GET http://audio32.example HTTP/1.1, the path "/" or none
            String url = in.readLine().split(" ")[1].replaceFirst("/$", "");
            boolean metadata = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
                metadata |= line.equalsIgnoreCase("Icy-MetaData: 1");
            OutputStream out = socket.getOutputStream();
            if (!url.equals("http://audio32.example") && !url.equals("http://audio64.example")) {
                out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            lastRequest = url;
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/aacp\r\n"
                    + (metadata ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // One second of audio at 32 kbit/s, then the metadata of the next track.
            byte[] audio = new byte[METAINT];
            for (int track = 0; ; track++) {
                out.write(audio);
                out.flush();
                Thread.sleep(1000);
                if (metadata)
                    out.write(metadataBlock("StreamTitle='" + tracks[track % tracks.length] + "';StreamUrl='http://station.example';"));
            }
        } catch (IOException | InterruptedException e) {
            // the listener left
        }
    }

    /** A length byte counting 16-byte units, then the text padded with zeros. */
    static byte[] metadataBlock(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int units = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }
}
