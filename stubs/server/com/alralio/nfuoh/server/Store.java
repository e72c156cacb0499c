// Server stand-in: its state, tables of JSON rows held in memory, each seeded from stubs/server/seed/<table>.json.
package com.alralio.nfuoh.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
	private final Map<String, List<JSONObject>> tables = new HashMap<>();

	/** A store holding the seed files of stubs/server/seed/ (the working folder is the project's root). */
	public static Store seeded() throws IOException {
		Store store = new Store();
		File[] files = new File("stubs/server/seed").listFiles((dir, name) -> name.endsWith(".json"));
		try {
			for (File f : files) {
				JSONArray rows = new JSONArray(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
				List<JSONObject> table = store.table(f.getName().replace(".json", ""));
				for (int i = 0; i < rows.length(); i++) table.add(rows.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return store;
	}

	/** The table's rows (an empty table is made on first use). */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public List<JSONObject> where(String table, Predicate<JSONObject> test) {
		return table(table).stream().filter(test).collect(Collectors.toList());
	}

	/** The first row whose field equals the value (numbers compared as longs), or null. */
	public JSONObject find(String table, String field, Object value) {
		for (JSONObject row : table(table)) {
			Object v = row.opt(field);
			if (v != null && (v.equals(value) || v instanceof Number && value instanceof Number
					&& ((Number) v).longValue() == ((Number) value).longValue()
					|| v.toString().equals(String.valueOf(value)))) return row;
		}
		return null;
	}

	/** The row, or the refusal "message" when there is none. */
	public JSONObject get(String table, String field, Object value, String message) throws StubServer.Refusal {
		JSONObject row = find(table, field, value);
		if (row == null) throw new StubServer.Refusal(message);
		return row;
	}

	/** The next free value of a numeric id field in the table. */
	public long nextId(String table, String idField) {
		return table(table).stream().mapToLong(r -> r.optLong(idField)).max().orElse(0) + 1;
	}

	/** Page pageIndex (from 1) of pageSize rows. */
	public static JSONArray page(List<JSONObject> rows, int pageIndex, int pageSize) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (pageIndex - 1) * pageSize); i < Math.min(rows.size(), pageIndex * pageSize); i++)
			out.put(rows.get(i));
		return out;
	}

	/** The number of the last page of pageSize rows (1 for none). */
	public static int lastPage(int count, int pageSize) {
		return Math.max(1, (count + pageSize - 1) / pageSize);
	}

	public static Comparator<JSONObject> by(String field) {
		return Comparator.comparingDouble(r -> r.optDouble(field, 0));
	}
}
