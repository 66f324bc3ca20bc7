// Stand-in backend (not the real server), written from the app's request classes: a small HTTP server
// on 127.0.0.1 answering /v2/shopmall.php?s=/JmwApp/<Controller>/<action>[/<key>/<value>...] with the
// {status, msg, data} envelope, plus /img/ (images and uploads), /download/ (the update apk) and
// /page/ (tiny web pages). State comes from stubs/backend/seed.json (system property backend.seed).
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {
	interface Route {
		Object handle(Call c) throws Exception;
	}

	/** Routes answered without a token; every other route needs a token issued at login. */
	private static final List<String> PUBLIC = Arrays.asList("User/login", "User/sendMessage", "User/register",
			"User/resetpasscode", "User/ResetPassword", "Index/AppVersion", "Product/HotKeyword");
	private final Map<String, Route> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Store store;
	private final HttpServer server;

	private BackendServer(int port) throws Exception {
		store = Store.load();
		AccountApi.routes(routes);
		GoodsApi.routes(routes);
		ShopApi.routes(routes);
		OrderApi.routes(routes);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server with fresh state from the seed; port 0 takes any free port. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() { return server.getAddress().getPort(); }

	/** The state the server answers from and changes (for tests to read and set up). */
	public Store store() { return store; }

	public void stop() { server.stop(0); }

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stand-in backend running at http://127.0.0.1:" + s.port() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				String name = path.substring(5);
				byte[] b = store.files.get(name);
				send(ex, name.endsWith(".png") ? "image/png" : "image/jpeg", b != null ? b : png(name));
			} else if (path.startsWith("/download/")) {
				send(ex, "application/vnd.android.package-archive", new byte[32 * 1024]);
			} else if (path.startsWith("/page/")) {
				String t = path.substring(6).replace(".html", "");
				send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + t
						+ "</title></head><body><h3>" + t + "</h3></body></html>").getBytes(UTF_8));
			} else {
				send(ex, "application/json; charset=utf-8", gson.toJson(api(ex)).getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private Object api(HttpExchange ex) throws Exception {
		Call c = new Call(store, "http://127.0.0.1:" + port());
		form(c.params, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("multipart/form-data")) multipart(c, body, type);
		else form(c.params, new String(body, UTF_8));
		// ThinkPHP style: s=/JmwApp/Controller/action/key1/value1/key2/value2
		String[] s = String.valueOf(c.params.remove("s")).replaceFirst("^/?(JmwApp/)?", "").split("/");
		String route = s.length > 1 ? s[0] + "/" + s[1] : "";
		for (int i = 2; i + 1 < s.length; i += 2) c.params.put(s[i], s[i + 1]);
		Route r = routes.get(route);
		if (r == null) return Call.fail("接口不存在：" + route);
		if (!PUBLIC.contains(route)) {
			String uid = store.tokens.get(c.p("token"));
			if (uid == null) return Call.m("status", "208", "msg", "登录已失效，请重新登录");
			c.user = store.userByUid(uid);
		}
		return r.handle(c);
	}

	private static void form(Map<String, String> params, String s) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(Call c, byte[] body, String type) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (name == null) continue;
			if (file != null) {
				c.files.put(name, value.getBytes(ISO_8859_1));
				c.fileNames.put(name, file);
			} else {
				c.params.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** A solid square whose colour follows the name, for every seed image. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[120 * 120];
		Arrays.fill(px, 0x808080 | (name.hashCode() & 0x7f7f7f));
		img.setRGB(0, 0, 120, 120, px, 0, 120);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
