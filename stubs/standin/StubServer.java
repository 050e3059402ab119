// Stand-in for the servers the app and its SDKs talk to (the TalsaRen account server, the share-task
// server, the Gamesir vendor server, Facebook's OAuth/Graph endpoints): one small plain HTTP server on
// this machine. It answers from each request through the routes each area registers (see the
// register() calls in start()). start() points Java's standard proxy settings (http.proxyHost /
// http.proxyPort) at it, so every plain-http placeholder host the app names (p.portal.example, ...)
// reaches it unchanged; stop() takes them away again, so those hosts are unreachable (server down).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {

	/** Answers one request; a null reply is a 404. */
	public interface Route {
		Reply handle(Request request) throws Exception;
	}

	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String query;
		public final String body;
		/** Query and url-encoded form fields together (form fields win). */
		public final Map<String, String> params = new TreeMap<>();

		Request(String method, String host, String path, String query, String body, String contentType) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
			this.body = body;
			parseForm(query, params);
			if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
				parseForm(body, params);
			}
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		@Override
		public String toString() {
			return method + " " + host + path + (query == null ? "" : "?" + query);
		}
	}

	public static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply json(String json) {
			return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Every request answered since start, oldest first. */
	public static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
	private static HttpServer server;

	private StubServer() {
	}

	/**
	 * Registers a route. The key is "host/path-prefix" (e.g. "p.portal.example/apimob/login") or
	 * "/path-prefix" for any host; the longest matching key wins.
	 */
	public static void route(String key, Route route) {
		ROUTES.put(key, route);
	}

	/** Starts the server once (on a free loopback port) and points the proxy settings at it. */
	public static synchronized int start() {
		try {
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/", StubServer::serve);
				server.start();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// each area's routes (one file each in this package):
		ShareServer.register();
		LoginServer.register();
		GamesirServer.register();
		TalsaRenServer.register();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	/** Stops answering: the placeholder hosts become unreachable, as with the real servers down. */
	public static synchronized void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.contains(":")) {
				host = host.substring(0, host.indexOf(':'));
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(), body,
					exchange.getRequestHeaders().getFirst("Content-Type"));
			REQUESTS.add(request);
			Route route = find(host + request.path);
			Reply reply = route == null ? null : route.handle(request);
			if (reply == null) {
				reply = Reply.text(404, "no route for " + request);
			}
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		} catch (Exception e) {
			byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, text.length);
			exchange.getResponseBody().write(text);
		} finally {
			exchange.close();
		}
	}

	/** The route registered under exactly this key, or null. */
	public static Route routeFor(String key) {
		return ROUTES.get(key);
	}

	private static Route find(String hostAndPath) {
		String best = null;
		for (String key : ROUTES.keySet()) {
			String target = key.startsWith("/") ? hostAndPath.substring(Math.max(0, hostAndPath.indexOf('/'))) : hostAndPath;
			if (target.startsWith(key) && (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return best == null ? null : ROUTES.get(best);
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// not a form body
			}
		}
	}
}
