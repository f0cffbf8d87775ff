/*
 * Serves files over HTTP on the loopback address. start binds a port and runs an accept thread
 * that hands each connection to its own daemon thread. serve reads the request line and headers,
 * resolve maps the path to a file inside the allowed folders, and the reply is a 200, 206 or 404,
 * always with Connection: close. running, localAddr and localPort are static and shared, so
 * callers build URLs from localAddr and localPort after start returns.
 */
package com.briterex.hanju.ttkvod.play.server;

import android.util.Log;

import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.services.DownloadVideoService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * A small HTTP file server on the loopback address, so the player reads local files (downloaded
 * episodes, joined play lists) as it reads the network: GET and HEAD, with byte ranges for
 * seeking. "/name" is a file of the duration folder (RootFile.getDurationFiles()); a name that is
 * itself an existing absolute path is served from there when it lies in the app's folder or the
 * episodes' cache folder. Nothing outside these folders is served.
 */
public class SocketServer {

    private static final String TAG = "SocketServer";

    public static volatile boolean running;
    /**
     * The address bound and given to clients; the server listens only here.
     */
    public static String localAddr = "127.0.0.1";
    /**
     * Set by start; 0 until then.
     */
    public static int localPort;

    private static ServerSocket serverSocket;

    /**
     * Starts listening on a free port (once); returns when the port is known.
     */
    public static synchronized void start() throws IOException {
        if (running) {
            return;
        }
        // Port 0 lets the system pick a free port, read back on the next line; at most 16
        // connections wait to be accepted.
        serverSocket = new ServerSocket(0, 16, InetAddress.getByName(localAddr));
        localPort = serverSocket.getLocalPort();
        running = true;
        final ServerSocket socket = serverSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each accepted connection gets its own thread, so a long transfer of one file
                // does not hold up the next request; daemon threads do not keep the process alive.
                while (running && !socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "SocketServer-client");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // stop closes the socket, which makes accept throw; running is already
                        // false then, so that case is not logged.
                        if (running) {
                            Log.w(TAG, "accept failed", e);
                        }
                    }
                }
            }
        }, "SocketServer");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void stop() {
        running = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }

    /**
     * The file a request path names, or null.
     */
    static File resolve(String path) {
        try {
            // Decoding turns escapes such as %20 back into characters; a path that cannot be
            // decoded is used as it came.
            path = URLDecoder.decode(path, "UTF-8");
        } catch (Exception ignored) {
        }
        // Leading repeated slashes collapse to one, so "//storage/x.mp4" is tried as the absolute
        // path "/storage/x.mp4".
        while (path.startsWith("//")) {
            path = path.substring(1);
        }
        File absolute = new File(path);
        if (absolute.isFile() && (inside(absolute, new File(RootFile.getRootFilePath()))
                || inside(absolute, DownloadVideoService.getCacheFolder()))) {
            return absolute;
        }
        // Any other path is taken relative to the duration folder: "/abc.ffconcat" becomes that
        // folder's abc.ffconcat.
        File relative = new File(RootFile.getDurationFiles(), path.startsWith("/") ? path.substring(1) : path);
        return relative.isFile() && inside(relative, RootFile.getDurationFiles()) ? relative : null;
    }

    /**
     * Whether file lies in folder once "..", links and repeated separators are resolved.
     */
    private static boolean inside(File file, File folder) {
        try {
            // The separator added to the folder keeps "/data/appx/f" from counting as inside
            // "/data/app", and keeps the folder from counting as inside itself.
            return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            // Only the method and path of the request line are used, and the query part is cut off
            // before resolving.
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String path = parts.length > 1 ? parts[1] : "/";
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            long rangeStart = -1;
            long rangeEnd = -1;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                String lower = line.toLowerCase(Locale.US);
                // Only a single "bytes=start-end" or "bytes=start-" range is read: "bytes=100-"
                // gives start 100 and end -1, while "bytes=-500" fails to parse and leaves
                // rangeStart -1, so the whole file is sent.
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String range = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = range.indexOf('-');
                    try {
                        rangeStart = Long.parseLong(range.substring(0, dash).trim());
                        String end = range.substring(dash + 1).trim();
                        rangeEnd = end.length() > 0 ? Long.parseLong(end) : -1;
                    } catch (Exception e) {
                        rangeStart = -1;
                    }
                }
            }
            OutputStream out = client.getOutputStream();
            File file = resolve(path);
            if (file == null) {
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.flush();
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            // A start at or past the file's length also sends the whole file with 200, and an end
            // that is missing or past the file becomes the last byte. Example: a 1000-byte file
            // with range 100-199 gives 206, Content-Length 100 and Content-Range bytes
            // 100-199/1000.
            boolean partial = rangeStart >= 0 && rangeStart < length;
            if (partial) {
                start = rangeStart;
                if (rangeEnd >= start && rangeEnd < length) {
                    end = rangeEnd;
                }
            }
            StringBuilder head = new StringBuilder();
            head.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Content-Type: ").append(contentType(file.getName())).append("\r\n");
            head.append("Accept-Ranges: bytes\r\n");
            head.append("Content-Length: ").append(end - start + 1).append("\r\n");
            if (partial) {
                head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            // Any method other than HEAD gets the body, not only GET.
            if (!"HEAD".equalsIgnoreCase(method)) {
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                try {
                    raf.seek(start);
                    byte[] buffer = new byte[16 * 1024];
                    long left = end - start + 1;
                    while (left > 0) {
                        // Reads no more than what is left of the range, so exactly Content-Length
                        // bytes are sent unless the file ends early.
                        int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                } finally {
                    raf.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "request failed", e);
        } finally {
            try {
                // The socket is closed after each request, matching Connection: close, so every
                // request needs a new connection.
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Picks the type from the extension alone; any other file is sent as application/octet-stream.
     */
    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".wav")) {
            return "audio/wav";
        } else if (lower.endsWith(".ffconcat") || lower.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
