/*
 * Runs the REST API over the JDK's built-in HTTP server, bound to the loopback address only. Every
 * path goes through one handler. It sends GET, POST and DELETE to the API and answers any other
 * method with 405. Query parameters are URL-decoded into a map, and POST bodies are read whole as
 * UTF-8. Successful answers are always sent as 200 with a JSON content type.
 */
package app.ui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Serves the REST API over HTTP on this machine, on the port its settings name (any free one by default). */
public class RestServer {

	private final HttpServer server;

	public RestServer(Map<String, String> settings) throws Exception {
		RestAPI api = new RestAPI(settings);
		// A port of 0, which is the default, lets the system pick a free port; getPort then
		// reports the one actually bound. A non-numeric setting throws NumberFormatException.
		int port = Integer.parseInt(settings.getOrDefault("", "0"));
		// Binding to the loopback address keeps the server unreachable from other machines. A
		// backlog of 0 leaves the queue length to the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// The "/" context matches every request path, so routing happens inside answer.
		server.createContext("/", exchange -> answer(api, exchange));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(RestAPI api, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
		String payload;
		switch (exchange.getRequestMethod()) {
			case "GET":
				// Only an exact "/version" GET is answered by version(); every other GET path goes
				// to processGET.
				payload = path.equals("/version") ? api.version() : api.processGET(params, path);
				break;
			case "POST":
				try (InputStream in = exchange.getRequestBody()) {
					payload = api.processPOST(params, new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
				break;
			case "DELETE":
				payload = api.processDELETE(params, path);
				break;
			default:
				// A length of -1 sends no body, and the exchange is closed here because the normal
				// write path is skipped.
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
		}
		byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// The header length is the UTF-8 byte count, not the string length, since non-ASCII
		// characters take several bytes.
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<>();
		if (query == null) {
			return params;
		}
		// A pair without '=' maps its key to an empty value. A repeated key keeps its last value,
		// since each put replaces the earlier one.
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}
}
