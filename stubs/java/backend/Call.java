// Stand-in backend (not the real server): one request to the stand-in server, with its parameters,
// uploaded files and the logged-in user, plus the small helpers the handlers share.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {
	final Store store;
	final String base;
	final Map<String, String> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> fileNames = new HashMap<>();
	Store.User user;

	Call(Store store, String base) {
		this.store = store;
		this.base = base;
	}

	String p(String k) {
		String v = params.get(k);
		return v == null ? "" : v;
	}

	int n(String k, int def) {
		try {
			return Integer.parseInt(p(k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	List<String> ids(String k) {
		List<String> l = new ArrayList<>();
		for (String s : p(k).split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
		return l;
	}

	Store.Shop shop() { return store.shop(user.uid); }

	/** Seed and upload paths are relative ("img/p101.png"); answers hand out URLs on this server. */
	String url(String rel) {
		if (rel == null || rel.isEmpty() || rel.startsWith("http")) return rel == null ? "" : rel;
		return base + "/" + rel;
	}

	/** The page asked for by pageindex (from 1) and pagesize. */
	<T> List<T> page(List<T> l) {
		int size = Math.max(1, n("pagesize", 10)), from = (Math.max(1, n("pageindex", 1)) - 1) * size;
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(String msg, Object data) { return m("status", "101", "msg", msg, "data", data); }

	static Map<String, Object> fail(String msg) { return m("status", "102", "msg", msg); }
}
