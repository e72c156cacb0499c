// Server stand-in: one request's parameters, from the query string and a form-encoded or multipart body.
package com.alralio.nfuoh.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
	public final Map<String, String> params = new HashMap<>();
	/** Uploaded files of a multipart body, by parameter name. */
	public final Map<String, byte[]> files = new HashMap<>();

	Request(HttpExchange exchange) throws IOException {
		readForm(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			readForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void readForm(String form) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void readMultipart(byte[] body, String boundary) {
		// ISO-8859-1 keeps one char per byte, so the parts' bytes can be cut out of the string as they came.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) files.put(name.group(1), bytes);
			else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	public boolean has(String name) {
		String v = params.get(name);
		return v != null && !v.isEmpty() && !v.equals("null");
	}

	/** The parameter, or null when it is absent. */
	public String str(String name) {
		return params.get(name);
	}

	/** The parameter, or the refusal "缺少参数 name" when it is absent or empty. */
	public String need(String name) throws StubServer.Refusal {
		if (!has(name)) throw new StubServer.Refusal("缺少参数 " + name);
		return params.get(name);
	}

	public long lng(String name, long fallback) {
		return has(name) ? Long.parseLong(params.get(name).trim()) : fallback;
	}

	public int num(String name, int fallback) {
		return has(name) ? Integer.parseInt(params.get(name).trim()) : fallback;
	}

	public double dbl(String name, double fallback) {
		return has(name) ? Double.parseDouble(params.get(name).trim()) : fallback;
	}
}
