package com.briterex.hanju.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The replacement backend: a small HTTP server on 127.0.0.1 answering the app's actions
 * ("/app{id}/index.php?c=..&a=..", GET query and POST form merged), the config, ad-config,
 * version and update files, and the media, pictures and packages that its answers point at: a
 * short WAV clip, small PNGs and a small zip as the new version's apk, made at start. The answers come from {@link Backend}.
 * Run alone: {@code main [port]} (default 8080).
 */
public class StubServer {

	private final int requestedPort;
	private final Backend backend;
	private HttpServer server;
	private ExecutorService executor;
	private byte[] clip;
	private byte[] apk;
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	/**
	 * port 0 takes any free port; the catalogue is read from stubs/server/data.
	 */
	public StubServer(int port) throws IOException {
		this(port, findDataDir());
	}

	public StubServer(int port, File dataDir) throws IOException {
		this.requestedPort = port;
		this.backend = new Backend(dataDir);
	}

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		clip = makeWav(8000, 1);
		apk = makeApk();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return server == null ? requestedPort : server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public Backend getBackend() {
		return backend;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
		if (path.startsWith("/media/")) {
			send(exchange, 200, "audio/wav", clip);
		} else if (path.startsWith("/img/")) {
			send(exchange, 200, "image/png", picture(path.substring(5)));
		} else if (path.startsWith("/app/up/") && path.endsWith(".apk")) {
			send(exchange, 200, "application/vnd.android.package-archive", apk);
		} else {
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			}
			String body = backend.answer(path, params, base);
			if (body == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(key, value);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * A mono 8-bit PCM WAV of a 440 Hz tone.
	 */
	static byte[] makeWav(int rate, int seconds) {
		int samples = rate * seconds;
		byte[] wav = new byte[44 + samples];
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
				.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
		for (int i = 0; i < samples; i++) {
			b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate)));
		}
		return wav;
	}

	/**
	 * A zip with an empty AndroidManifest.xml, standing in for a package.
	 */
	static byte[] makeApk() throws IOException {
		// Android's package installer would reject this archive as a package, since a real apk
		// needs a compiled binary manifest and a signature; only the download path and content
		// type match an update.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.close();
		return out.toByteArray();
	}

	/**
	 * A 64x64 PNG in a colour taken from the name.
	 */
	private synchronized byte[] picture(String name) throws IOException {
		byte[] png = pictures.get(name);
		if (png == null) {
			System.setProperty("java.awt.headless", "true");
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					image.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? rgb : 0xffffff);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			pictures.put(name, png);
		}
		return png;
	}

	private static File findDataDir() {
		String prop = System.getProperty("stubserver.data");
		if (prop != null) {
			return new File(prop);
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File data = new File(dir, "stubs/server/data");
			if (data.isDirectory()) {
				return data;
			}
			dir = dir.getParentFile();
		}
		return new File("stubs/server/data");
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		stub.start();
		System.out.println("stub server at " + stub.getBaseUrl());
		Thread.currentThread().join();
	}
}
