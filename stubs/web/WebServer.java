// Replacement for the web servers the app reads over http (prognoza.hr charts and forecast page, graph.facebook.com profile pictures): placeholder PNGs and a plain page.
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A small HTTP server on 127.0.0.1 (the hosts file stubs/hosts points prognoza.hr,
 * www.prognoza.hr and graph.facebook.com here). It answers, by path:
 * <ul>
 * <li>{@code /aladinHR/web_uv10_{HRv8|SENJ|MASL|SPLI|DUBR}_{hour}_e.gif} and
 * {@code /aladinHR/web_6h_ob_uk_{hour}_e.gif} (Aladin charts) and {@code /val12_j_e_{hour}.png}
 * (wave charts): a 1000x800 PNG of one colour derived from the path, so each chart differs;</li>
 * <li>{@code /forecast.html}: the forecast page, plain HTML with a title;</li>
 * <li>{@code /{id}/picture} (any query): a 100x100 PNG profile picture, its colour derived from
 * the id;</li>
 * <li>anything else, and any path switched off with {@link #setMissing}: 404.</li>
 * </ul>
 * Start it with {@link #start(int)} (tests) or {@code java -cp target/classes web.WebServer [port]}
 * (default port 80).
 */
public final class WebServer
{
	public static final int CHART_WIDTH = 1000;
	public static final int CHART_HEIGHT = 800;
	public static final int PICTURE_SIZE = 100;

	private static final Pattern CHART = Pattern.compile(
			"/aladinHR/web_(uv10_(HRv8|SENJ|MASL|SPLI|DUBR)|6h_ob_uk)_\\d{2}_e\\.gif|/val12_j_e_\\d{1,2}\\.png");
	private static final Pattern PICTURE = Pattern.compile("/([^/]+)/picture");

	private static final Set<String> missing = Collections.synchronizedSet(new HashSet<String>());
	private static HttpServer server;

	private WebServer()
	{
	}

	/**
	 * Starts serving on 127.0.0.1 at the port; does nothing when already started.
	 */
	public static synchronized void start(int port) throws IOException
	{
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new Handler());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/**
	 * Stops serving and forgets the missing paths.
	 */
	public static synchronized void stop()
	{
		if (server == null)
			return;
		server.stop(0);
		server = null;
		missing.clear();
	}

	/**
	 * Makes a path (such as "/aladinHR/web_uv10_HRv8_06_e.gif") answer 404, or serve again.
	 */
	public static void setMissing(String path, boolean isMissing)
	{
		if (isMissing)
			missing.add(path);
		else
			missing.remove(path);
	}

	/**
	 * The colour (0xRRGGBB) of the placeholder served for a chart path or a picture id.
	 */
	public static int colorOf(String key)
	{
		CRC32 crc = new CRC32();
		crc.update(key.getBytes(StandardCharsets.UTF_8));
		// Each channel keeps its top bit set, so no placeholder is near black.
		return (int) crc.getValue() & 0xffffff | 0x808080;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("web replacement listening on 127.0.0.1:" + port);
	}

	private static final class Handler implements HttpHandler
	{
		@Override
		public void handle(HttpExchange exchange) throws IOException
		{
			String path = exchange.getRequestURI().getPath();
			try {
				if (!"GET".equals(exchange.getRequestMethod()) || missing.contains(path)) {
					send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (CHART.matcher(path).matches()) {
					send(exchange, HttpURLConnection.HTTP_OK, "image/png", solidPng(CHART_WIDTH, CHART_HEIGHT, colorOf(path)));
					return;
				}
				if (path.equals("/forecast.html")) {
					String page = "<!DOCTYPE html>\n<html><head><title>Adriatic weather forecast</title></head>\n"
							+ "<body><h1>Adriatic weather forecast</h1><p>Wind, waves and precipitation for the coming days.</p></body></html>\n";
					send(exchange, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
					return;
				}
				Matcher picture = PICTURE.matcher(path);
				if (picture.matches()) {
					send(exchange, HttpURLConnection.HTTP_OK, "image/png", solidPng(PICTURE_SIZE, PICTURE_SIZE, colorOf(picture.group(1))));
					return;
				}
				send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		}

		private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
		{
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/**
	 * An RGB PNG of the given size filled with one colour.
	 */
	static byte[] solidPng(int width, int height, int rgb) throws IOException
	{
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		for (int y = 0; y < height; y++)
			deflater.write(row);
		deflater.close();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, width);
		writeInt(header, height);
		header.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException
	{
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(png, data.length);
		png.write(typeBytes);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(png, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value)
	{
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
