// Stand-in for the app's server: the tables of data.json, kept in memory, and the rule-driven lists.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The data of data.json: "settings", "tables" (name -> rows, each a JSON object whose keys are the
 * keys the app's models read, plus the keys used to filter, e.g. client_id for the owning user) and
 * "rules" (url path -> how the generic endpoints select rows; see {@link #select}). Rows are changed
 * in place and never written back to the file.
 */
final class Tables {
	/** Written in the data where the server root belongs; replaced in every reply. */
	static final String ROOT = "{root}";

	final JSONObject settings;
	final JSONObject rules;
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

	Tables(JSONObject json) throws JSONException {
		settings = json.getJSONObject("settings");
		rules = json.getJSONObject("rules");
		JSONObject all = json.getJSONObject("tables");
		for (String name : keys(all)) {
			JSONArray array = all.getJSONArray(name);
			List<JSONObject> rows = rows(name);
			for (int i = 0; i < array.length(); i++)
				rows.add(array.getJSONObject(i));
		}
	}

	List<JSONObject> rows(String table) {
		List<JSONObject> rows = tables.get(table);
		if (rows == null)
			tables.put(table, rows = new ArrayList<JSONObject>());
		return rows;
	}

	/** The first row whose column matches the value (see {@link #matches}), or null. */
	JSONObject find(String table, String column, String value) {
		List<JSONObject> rows = findAll(table, column, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	List<JSONObject> findAll(String table, String column, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (!blank(value))
			for (JSONObject row : rows(table))
				if (matches(row.optString(column), value))
					found.add(row);
		return found;
	}

	/** The user's row of the table whose column matches the value, or null. */
	JSONObject own(String table, JSONObject user, String column, String value) {
		for (JSONObject row : findAll(table, column, value))
			if (row.optString("client_id").equals(user.optString("id")))
				return row;
		return null;
	}

	/** Adds the row, giving it the next free numeric "id" when it has none. */
	JSONObject insert(String table, JSONObject row) throws JSONException {
		if (!row.has("id"))
			row.put("id", nextId(table));
		rows(table).add(row);
		return row;
	}

	String nextId(String table) {
		long max = 0;
		for (JSONObject row : rows(table))
			max = Math.max(max, number(row.optString("id")));
		return String.valueOf(max + 1);
	}

	/**
	 * The stored rows a list rule selects for the posted params. Rule keys: "table"; "where"
	 * {column: wanted} fixed conditions; "match" {param: column} conditions from the params, left
	 * out when the param is blank (empty, "0" or "null"); "switch" {param: {value: {column:
	 * wanted}}} conditions picked by a param's value ("*" drops the conditions on that column);
	 * "user" true keeps the rows whose client_id is the token's user; "search" {param: column}
	 * keeps the rows whose column contains the param; "flags"/"only" see {@link #flag}; "sort"
	 * a fixed column, or "order" {param: {value: column}}, "-column" for descending. Wanted values
	 * and row values may be comma lists; they match when they share an item.
	 */
	List<JSONObject> select(JSONObject rule, Map<String, String> params, JSONObject user)
			throws JSONException {
		Map<String, List<String>> wanted = new LinkedHashMap<String, List<String>>();
		JSONObject where = rule.optJSONObject("where");
		for (String column : keys(where))
			want(wanted, column, where.getString(column));
		JSONObject match = rule.optJSONObject("match");
		for (String param : keys(match))
			if (!blank(params.get(param)))
				want(wanted, match.getString(param), params.get(param));
		JSONObject switches = rule.optJSONObject("switch");
		for (String param : keys(switches)) {
			JSONObject chosen = switches.getJSONObject(param).optJSONObject(String.valueOf(params.get(param)));
			for (String column : keys(chosen)) {
				if (chosen.getString(column).equals("*"))
					wanted.remove(column);
				else
					want(wanted, column, chosen.getString(column));
			}
		}
		if (rule.optBoolean("user"))
			want(wanted, "client_id", user.optString("id"));
		JSONObject search = rule.optJSONObject("search");
		String only = rule.optString("only", null);
		List<JSONObject> selected = new ArrayList<JSONObject>();
		rows:
		for (JSONObject row : rows(rule.getString("table"))) {
			for (Map.Entry<String, List<String>> condition : wanted.entrySet())
				for (String value : condition.getValue())
					if (!matches(row.optString(condition.getKey()), value))
						continue rows;
			for (String param : keys(search)) {
				String text = params.get(param);
				if (!blank(text) && !row.optString(search.getString(param)).toLowerCase(Locale.ROOT)
						.contains(text.toLowerCase(Locale.ROOT)))
					continue rows;
			}
			if (only != null && !flag(rule.getJSONObject("flags").getString(only), row, user))
				continue;
			selected.add(row);
		}
		String sort = rule.optString("sort", null);
		JSONObject order = rule.optJSONObject("order");
		for (String param : keys(order))
			sort = order.getJSONObject(param).optString(String.valueOf(params.get(param)), sort);
		if (sort != null)
			sort(selected, sort);
		return selected;
	}

	/**
	 * True when the flag table (loves, follows) holds a row whose keyid is the row's id for the
	 * user; with no user (the request carried no token) for any user.
	 */
	boolean flag(String table, JSONObject row, JSONObject user) {
		for (JSONObject mark : findAll(table, "keyid", row.optString("id")))
			if (user == null || mark.optString("client_id").equals(user.optString("id")))
				return true;
		return false;
	}

	/**
	 * A copy of the row as answered: the rule's flags set to "1"/"0", the columns of its "omit"
	 * list left out, and the orders' timers.
	 */
	JSONObject answer(JSONObject rule, JSONObject row, JSONObject user) throws JSONException {
		JSONObject copy = new JSONObject(row.toString());
		JSONObject flags = rule == null ? null : rule.optJSONObject("flags");
		for (String column : keys(flags))
			copy.put(column, flag(flags.getString(column), row, user) ? "1" : "0");
		JSONArray omit = rule == null ? null : rule.optJSONArray("omit");
		for (int i = 0; omit != null && i < omit.length(); i++)
			copy.remove(omit.getString(i));
		if (row.has("regtime")) {
			// A released task (an order with no waiter) waits task_seconds for a waiter.
			long left = row.optString("waiter_id").equals("0")
					? settings.optLong("task_seconds") - (System.currentTimeMillis() - row.optLong("regtime")) / 1000
					: 0;
			copy.put("timeleft", String.valueOf(Math.max(left, 0)));
			copy.put("overdue", row.optString("waiter_id").equals("0") && left <= 0 ? "1" : "0");
			copy.remove("regtime");
		}
		copy.remove("client_id");
		return copy;
	}

	private static void sort(List<JSONObject> rows, String spec) {
		final boolean descending = spec.startsWith("-");
		final String column = descending ? spec.substring(1) : spec;
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				String x = a.optString(column);
				String y = b.optString(column);
				int result;
				try {
					result = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				} catch (NumberFormatException e) {
					result = x.compareTo(y);
				}
				return descending ? -result : result;
			}
		});
	}

	private static void want(Map<String, List<String>> wanted, String column, String value) {
		List<String> values = wanted.get(column);
		if (values == null)
			wanted.put(column, values = new ArrayList<String>());
		values.add(value);
	}

	/** True when the two values, each possibly a comma list, share an item. */
	static boolean matches(String have, String wanted) {
		for (String a : have.split(","))
			for (String b : wanted.split(","))
				if (a.trim().equals(b.trim()))
					return true;
		return false;
	}

	/** Null, empty, "0" and "null" (a null sent through String.valueOf) all mean "not given". */
	static boolean blank(String value) {
		return value == null || value.trim().isEmpty() || value.equals("0") || value.equals("null");
	}

	static List<String> keys(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		if (json != null)
			for (Iterator<String> it = json.keys(); it.hasNext(); )
				keys.add(it.next());
		return keys;
	}

	static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A money text ("12.5") in cents (1250); 0 when it is no number. */
	static long cents(String text) {
		try {
			return Math.round(Double.parseDouble(text.trim()) * 100);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Cents as money text: 1250 gives "12.50". */
	static String money(long cents) {
		return String.format(Locale.ROOT, "%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100,
				Math.abs(cents) % 100);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
