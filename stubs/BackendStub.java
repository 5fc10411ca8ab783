/*
 * Stand-in for the servers the library talks to, which can't be had here: the metadata server,
 * the groups server (secondary value lists) and the results server. JDK only, on 127.0.0.1.
 *
 *   java stubs/BackendStub.java PORT DIR
 *
 * GET  /api/metadata/v4/<appKey>  DIR/<appKey>.json, with an ETag of its bytes; 304 when
 *                                 If-None-Match holds that ETag; 404 when there is no file
 * GET  /groups/...                the file DIR/groups/... (the query is ignored); 404 when none
 * POST /api/results/<appKey>      keeps the body and prints it on one line
 * GET  /api/results/<appKey>      the JSON array of the bodies received so far
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {
	/** Result bodies received, by app key. */
	public static final Map<String, List<String>> results = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("stand-in backend on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts serving dir; port 0 takes a free port. */
	public static HttpServer start(int port, Path dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/metadata/v4/", exchange -> metadata(exchange, dir));
		server.createContext("/groups/", exchange -> file(exchange, dir.resolve(exchange.getRequestURI().getPath().substring(1)), null));
		server.createContext("/api/results/", BackendStub::results);
		server.start();
		return server;
	}

	static void metadata(HttpExchange exchange, Path dir) throws IOException {
		Path file = dir.resolve(exchange.getRequestURI().getPath().substring("/api/metadata/v4/".length()) + ".json");
		String etag = null;
		if (Files.isRegularFile(file)) {
			try {
				etag = "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file))) + "\"";
			} catch (java.security.NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
		}
		file(exchange, file, etag);
	}

	static void file(HttpExchange exchange, Path file, String etag) throws IOException {
		if (!Files.isRegularFile(file)) {
			send(exchange, 404, new byte[0]);
		} else if (etag != null && etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
			exchange.getResponseHeaders().set("ETag", etag);
			send(exchange, 304, null);
		} else {
			if (etag != null) {
				exchange.getResponseHeaders().set("ETag", etag);
			}
			send(exchange, 200, Files.readAllBytes(file));
		}
	}

	static void results(HttpExchange exchange) throws IOException {
		String appKey = exchange.getRequestURI().getPath().substring("/api/results/".length());
		List<String> bodies = results.computeIfAbsent(appKey, key -> new ArrayList<>());
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (bodies) {
				bodies.add(body);
			}
			System.out.println("result for " + appKey + ": " + body.replace('\n', ' '));
			send(exchange, 200, new byte[0]);
		} else {
			synchronized (bodies) {
				send(exchange, 200, ("[" + String.join(",", bodies) + "]").getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
