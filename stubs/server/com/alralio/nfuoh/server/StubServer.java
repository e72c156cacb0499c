// Server stand-in: the beauty-salon platform's HTTP server, for tests and the start command. It serves each path that
// the app posts (RequestMethondUtils, the update check) from state held in memory, seeded from stubs/server/seed/.
package com.alralio.nfuoh.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	/** A path's work: gives the reply's data (or a whole reply, see {@link Reply}), or throws a refusal. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** A refusal: the reply's code and message, which the app's failure callbacks read. */
	public static class Refusal extends Exception {
		public final int code;

		public Refusal(String message) {
			this(1, message);
		}

		public Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A reply whose fields beside code and data are the route's own (a route returning it writes them as given). */
	public static class Reply {
		public final JSONObject body;

		public Reply(JSONObject body) {
			this.body = body;
		}
	}

	public final Store store;
	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();

	private StubServer(Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		AccountRoutes.register(this);
		HomeRoutes.register(this);
		StoreRoutes.register(this);
		OrderRoutes.register(this);
		WalletRoutes.register(this);
		SocialRoutes.register(this);
		http.start();
	}

	/** Starts a server on 127.0.0.1 at a free port, with the seed data. */
	public static StubServer start() throws IOException {
		return new StubServer(Store.seeded());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Serves the path with the route; gives the route it served before. */
	public Route on(String path, Route route) {
		return routes.put(path, route);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Route route = routes.get(path);
		int status = 200;
		String body;
		if (route == null) {
			status = 404;
			body = "no such path: " + path;
		} else {
			try {
				Object data;
				synchronized (store) {
					data = route.handle(new Request(exchange));
				}
				body = data instanceof Reply ? ((Reply) data).body.toString() : ok(data).toString();
			} catch (Refusal r) {
				body = refusal(r).toString();
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e);
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("code", 0).put("message", "操作成功").put("data", data == null ? JSONObject.NULL : data);
	}

	private static JSONObject refusal(Refusal r) {
		try {
			return new JSONObject().put("code", r.code).put("message", r.getMessage());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
