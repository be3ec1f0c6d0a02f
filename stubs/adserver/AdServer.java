package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad SDK's servers (the *.example hosts its requests name), which are not part
 * of this build. It answers from the request and its data file, stubs/adserver/ads.properties,
 * and keeps the requests it was sent. The SDK reaches it through the JVM's http.proxyHost and
 * http.proxyPort settings.
 */
public class AdServer {
	public static final String DATA = "stubs/adserver/ads.properties";

	/** The file it serves for download under /dl/: 40,000 bytes of its own. */
	public static final byte[] APK = new byte[40000];

	static {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) (i * 31);
		}
	}

	/** "METHOD uri body" of each request, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final Properties data = new Properties();
	private final HttpServer server;

	public AdServer(int port) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(DATA), "UTF-8")) {
			data.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static Map<String, String> query(String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		String uri = exchange.getRequestURI().toString();
		requests.add(exchange.getRequestMethod() + " " + uri + " " + body.toString("UTF-8"));
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		String app = params.get("app");
		String path = exchange.getRequestURI().getPath();
		String answer;
		if (path.equals("/v1/")) {
			answer = data.getProperty("config");
		} else if (path.equals("/ses/") || path.equals("/fb/")) {
			answer = "OK";
		} else if (path.startsWith("/dl/")) {
			download(exchange);
			return;
		} else {
			// the app's answer for the path's last part: info, full, list, imp, evt
			String[] parts = path.split("/");
			answer = parts.length == 0 ? null : data.getProperty(app + "." + parts[parts.length - 1]);
		}
		if (answer != null) {
			Matcher name = Pattern.compile("\"n\":\"([^\"]*)\"").matcher(body.toString("UTF-8"));
			answer = answer.replace("{size}", String.valueOf(params.get("size")))
					.replace("{name}", name.find() ? name.group(1) : "");
		}
		send(exchange, answer == null ? 404 : 200, answer == null ? "not found" : answer);
	}

	/** Sends the file from the Range's start on, in twenty parts, so that a client sees its progress. */
	private static void download(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from >= APK.length) {
			exchange.sendResponseHeaders(416, -1);
			exchange.close();
			return;
		}
		if (range != null) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
		try (OutputStream out = exchange.getResponseBody()) {
			for (int start = from; start < APK.length; start += APK.length / 20) {
				out.write(APK, start, Math.min(APK.length / 20, APK.length - start));
				out.flush();
				Thread.sleep(5);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Ad server stand-in on 127.0.0.1:" + server.getPort());
	}
}
