// Stand-in backend (not the real server): the state of the stand-in server, loaded fresh from
// stubs/backend/seed.json on every start and changed by the requests. Written from the app's callers.
package backend;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

public final class Store {
	public static class User { public String uid, mobile, password, nickname, truename, sex, photo, invite, cid; }
	static class Category { String category_id, name, parent; }
	public static class Product {
		public String product_id, product_name, category, soncategory, wholesale_price, nomal_price, active_price, commission,
				postage, supply_amount, start_time, end_time, logo_pic, company_name;
		int supply_sale, distribution, sales, pics;
		public boolean recommended, isnew, hotsale;
	}
	static class Banner { String pic, link, typeids; }
	public static class Version { public String version_code, update_content, force_update; }
	public static class Goods { public String ids, product_id; public boolean issale, ishot; long top; public List<String> categories = new ArrayList<>(); }
	public static class ShopCategory { public String id, title; }
	static class Client { String uid, nickname, mobile, avatar, remarks; }
	public static class Step { int type; public int ico; int inputs; String create_time, title, content; List<String> img; }
	public static class Item { String id, product_id, goods_amount, commission, process; int goods_number, status; public int returnType; public List<Step> steps; }
	static class Invoice { String invoice_type, invoice_header, invoice_content; }
	public static class Order {
		String id, order_sn, client, create_time, name, phone, address, freight, premium, message;
		int orderstatus;
		Invoice invoice;
		public List<Item> items;
	}
	static class Commission { String id, order_sn, title, money, create_time; boolean settled, returned; }
	static class Message { int id; String title, content, createTime, isread; }
	public static class Feedback { public String content, img, time; }
	public static class Shop {
		String uid, store_name, store_desccredit, store_avatar;
		int visitor;
		public List<Goods> goods = new ArrayList<>();
		public List<ShopCategory> categories = new ArrayList<>();
		List<Client> clients = new ArrayList<>();
		public List<Order> orders = new ArrayList<>();
		List<Commission> commissions = new ArrayList<>();
		List<Message> messages = new ArrayList<>();
		public List<Feedback> feedback = new ArrayList<>();
	}

	String today;
	public List<User> users;
	List<Category> categories;
	public List<Product> products;
	List<Banner> goodsBanners, homeBanners;
	List<String> hotWords;
	public Version version;
	public List<Shop> shops;

	// Runtime state: issued tokens, SMS codes, uploaded files (id -> path, name -> bytes).
	public transient Map<String, String> tokens = new HashMap<>();
	public transient Map<String, String> codes = new HashMap<>();
	transient Map<String, String> uploads = new HashMap<>();
	public transient Map<String, byte[]> files = new HashMap<>();
	transient int seq = 1000;

	static Store load() throws Exception {
		String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
		try (InputStreamReader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, Store.class);
		}
	}

	String nextId() { return String.valueOf(++seq); }

	User userByMobile(String mobile) {
		for (User u : users) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	User userByUid(String uid) {
		for (User u : users) if (u.uid.equals(uid)) return u;
		return null;
	}

	Shop shop(String uid) {
		for (Shop s : shops) if (s.uid.equals(uid)) return s;
		return null;
	}

	Product product(String id) {
		for (Product p : products) if (p.product_id.equals(id)) return p;
		return null;
	}

	static String money(double d) { return String.format("%.2f", d); }

	static double num(String s) {
		try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
