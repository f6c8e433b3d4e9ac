/*
 * Stand-in for the outside version-check service that Svt_ieAppUpdator posts to (the
 * REGARDService env-entry, then BBAppVersionCheck.asmx, operation CheckUpdates). That service
 * can't be had here; this one answers CheckUpdates by comparing the posted currVersion with the
 * newest version that it was started with. ProductKey and Email are received and not checked.
 *
 * Start: java stubs/VersionCheckService.java <newestVersion> [port, default 8090]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VersionCheckService {

	public static void main(String[] args) throws Exception {
		String newest = args[0];
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/BBAppVersionCheck.asmx/CheckUpdates", exchange -> {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			String current = form.getOrDefault("currVersion", "");
			String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><CheckUpdatesResult><UpdateAvailable>"
					+ (compare(newest, current) > 0) + "</UpdateAvailable><NewestVersion>" + newest + "</NewestVersion></CheckUpdatesResult>";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.out.println("Version check on http://localhost:" + port + "/BBAppVersionCheck.asmx/CheckUpdates, newest " + newest);
	}

	/** Compares dotted versions part by part as numbers, e.g. 1.10 is newer than 1.9; a missing or non-numeric part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(part(x, i), part(y, i));
			if (d != 0)
				return d;
		}
		return 0;
	}

	static long part(String[] parts, int i) {
		try {
			return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
