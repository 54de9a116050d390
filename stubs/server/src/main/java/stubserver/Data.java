// Stub server: the in-memory state, loaded at start from every data/<name>.json seed file (a JSON object of named arrays and values), with helpers for the route groups.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
	public static final Gson GSON = new Gson();
	/** Lists page by 10 rows, as the screens expect. */
	public static final int PAGE_SIZE = 10;

	private final File dir;
	private final Map<String, JsonObject> files = new HashMap<String, JsonObject>();

	Data(File dir) throws IOException {
		this.dir = dir;
		File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (seeds == null) {
			throw new IOException("no seed folder: " + dir.getAbsolutePath());
		}
		for (File f : seeds) {
			try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
				files.put(f.getName().substring(0, f.getName().length() - 5), JsonParser.parseReader(r).getAsJsonObject());
			}
		}
	}

	/** The seed folder. */
	public File dir() {
		return dir;
	}

	/** The root object of data/&lt;name&gt;.json (an empty one if there is no such file). */
	public JsonObject file(String name) {
		JsonObject o = files.get(name);
		if (o == null) {
			o = new JsonObject();
			files.put(name, o);
		}
		return o;
	}

	/** The array called array in data/&lt;file&gt;.json (an empty one is added if it is missing). */
	public JsonArray list(String file, String array) {
		JsonObject o = file(file);
		if (!o.has(array)) {
			o.add(array, new JsonArray());
		}
		return o.getAsJsonArray(array);
	}

	/** The users, shared by all groups (data/users.json, array "users"). */
	public JsonArray users() {
		return list("users", "users");
	}

	/** The user with that id, or null. */
	public JsonObject user(String id) {
		return find(users(), "id", id);
	}

	/** A field as a string; "" when it is missing or null. */
	public static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The first object whose field equals value (compared as strings), or null. */
	public static JsonObject find(JsonArray a, String field, String value) {
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && value.equals(str(o, field))) {
				return o;
			}
		}
		return null;
	}

	/** Every object whose field equals value (compared as strings), in order. */
	public static List<JsonObject> findAll(JsonArray a, String field, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && value.equals(str(o, field))) {
				l.add(o);
			}
		}
		return l;
	}

	/** One more than the largest numeric "id" in the array, as a string ("1" for an empty one). */
	public static String nextId(JsonArray a) {
		long max = 0;
		for (JsonElement e : a) {
			try {
				max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "id")));
			} catch (NumberFormatException ignored) {
				// a non-numeric id does not count
			}
		}
		return String.valueOf(max + 1);
	}

	/** Rows from..from+count-1 of a list (fewer at its end, none past it). */
	public static JsonArray slice(List<JsonObject> rows, int from, int count) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + count; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** Page index (0-based: 0 = rows 1-10) of a list, PAGE_SIZE rows a page; a screen that counts pages from 1 passes page-1. */
	public static JsonArray page(List<JsonObject> rows, int index) {
		return slice(rows, index * PAGE_SIZE, PAGE_SIZE);
	}

	/** The objects of an array as a list (the same objects, so changes to them change the data). */
	public static List<JsonObject> rows(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** JSON text of a tree or an object. */
	public static String json(Object o) {
		return GSON.toJson(o);
	}
}
