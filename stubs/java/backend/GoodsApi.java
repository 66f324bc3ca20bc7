// Stand-in backend (not the real server): supply goods endpoints (banners, lists, flash sales, search, hot
// words, categories, detail, adding a product to the shop), written from the app's request classes.
package backend;

import static backend.Call.fail;
import static backend.Call.m;
import static backend.Call.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class GoodsApi {
	static void routes(Map<String, BackendServer.Route> r) {
		r.put("UserProduct/ProductHomeAdv", c -> ok("成功", m("list", banners(c, c.store.goodsBanners))));
		r.put("UserProduct/ProductList", c -> ok("成功", products(c, list(c, false), true)));
		r.put("UserProduct/ActivityList", c -> ok("成功", products(c, list(c, true), true)));
		r.put("UserProduct/SearchList", GoodsApi::search);
		r.put("Product/HotKeyword", c -> {
			List<Object> l = new ArrayList<>();
			for (String w : c.store.hotWords) l.add(m("name", w));
			return ok("成功", m("count", l.size(), "list", l));
		});
		r.put("UserProduct/GetMenu", c -> {
			String parent = c.p("category").isEmpty() ? "0" : c.p("category");
			List<Object> l = new ArrayList<>();
			for (Store.Category k : c.store.categories)
				if (k.parent.equals(parent)) l.add(m("category_id", k.category_id, "name", k.name));
			return ok("成功", m("top", l));
		});
		r.put("UserProduct/ProductDetail", GoodsApi::detail);
		r.put("UserProduct/ActivityDetail", GoodsApi::detail);
		r.put("UserProduct/AddSale", GoodsApi::addSale);
		r.put("UserProduct/addproduct", GoodsApi::addSale);
	}

	static List<Object> banners(Call c, List<Store.Banner> l) {
		List<Object> out = new ArrayList<>();
		for (Store.Banner b : l) out.add(m("pic", c.url(b.pic), "link", c.url(b.link), "typeids", b.typeids));
		return out;
	}

	/** Supply goods the supplier still sells, filtered by the request and sorted by "sort". */
	static List<Store.Product> list(Call c, boolean flash) {
		List<Store.Product> l = new ArrayList<>();
		String kw = c.p("keyword").trim();
		for (Store.Product p : c.store.products) {
			if (p.supply_sale == 0 || flash && p.active_price.isEmpty()) continue;
			if (!c.p("category").isEmpty() && !c.p("category").equals(p.category)) continue;
			if (!c.p("soncategory").isEmpty() && !c.p("soncategory").equals(p.soncategory)) continue;
			if (c.p("recommended").equals("1") && !p.recommended || c.p("new").equals("1") && !p.isnew
					|| c.p("hotsale").equals("1") && !p.hotsale) continue;
			if (!kw.isEmpty() && !p.product_name.contains(kw)) continue;
			l.add(p);
		}
		String sort = c.p("sort");
		l.sort(flash ? Comparator.comparing((Store.Product p) -> p.end_time)
				: sort.equals("distributors") ? Comparator.comparingDouble((Store.Product p) -> -Store.num(p.commission))
				: sort.equals("distribution") ? Comparator.comparingInt((Store.Product p) -> -p.distribution)
				: Comparator.comparingInt((Store.Product p) -> -p.sales));
		return l;
	}

	/** {count, list} of one page; count is a String for TimeProductResponse, an int for SearchProductResponse. */
	static Object products(Call c, List<Store.Product> l, boolean countAsString) {
		List<Object> out = new ArrayList<>();
		for (Store.Product p : c.page(l)) out.add(item(c, p));
		return m("count", countAsString ? (Object) String.valueOf(l.size()) : l.size(), "list", out);
	}

	/** A TimeProductData; sale_staue is 1 when the product is already in the user's shop. */
	static Map<String, Object> item(Call c, Store.Product p) {
		return m("product_id", p.product_id, "product_name", p.product_name, "logo_pic", c.url(p.logo_pic), "supply_sale",
				p.supply_sale, "sale_staue", ShopApi.goodsOf(c.shop(), p.product_id) == null ? 0 : 1, "wholesale_price",
				p.wholesale_price, "active_price", p.active_price, "nomal_price", p.nomal_price, "commission", p.commission,
				"supply_amount", p.supply_amount, "distribution", String.valueOf(p.distribution));
	}

	static Object search(Call c) {
		if (c.p("keyword").trim().isEmpty()) return fail("请输入产品名称");
		return ok("成功", products(c, list(c, false), false));
	}

	static Object detail(Call c) {
		Store.Product p = c.store.product(c.p("product_id"));
		if (p == null) return fail("商品不存在");
		Store.Goods g = ShopApi.goodsOf(c.shop(), p.product_id);
		List<Object> pics = new ArrayList<>();
		for (int i = 1; i <= p.pics; i++) {
			String u = c.url("img/p" + p.product_id + "_" + i + ".png");
			pics.add(m("thum", u, "big", u));
		}
		return ok("成功", m("product_name", p.product_name, "logo_pic", c.url(p.logo_pic), "commission", p.commission,
				"distribution", String.valueOf(p.distribution), "wholesale_price", p.wholesale_price, "nomal_price",
				p.nomal_price, "active_price", p.active_price, "postage", p.postage, "start_time", p.start_time, "end_time",
				p.end_time, "link", c.url("page/product_" + p.product_id + ".html"), "instore", g == null ? "0" : "1",
				"is_sale", g != null && g.issale ? "1" : "0", "ids", g == null ? "" : g.ids, "url",
				g == null ? "" : ShopApi.goodsUrl(c, g), "bigpic", pics));
	}

	static Object addSale(Call c) {
		Store.Shop s = c.shop();
		Store.Product p = c.store.product(c.p("product_id"));
		if (p == null) return fail("商品不存在");
		if (p.supply_sale == 0) return fail("该商品已被供应商下架");
		if (ShopApi.goodsOf(s, p.product_id) != null) return fail("该商品已在店铺中");
		String cat = c.p("category");
		if (!cat.isEmpty() && ShopApi.category(s, cat) == null) return fail("分类不存在");
		Store.Goods g = new Store.Goods();
		g.ids = c.store.nextId();
		g.product_id = p.product_id;
		g.issale = true;
		if (!cat.isEmpty()) g.categories.add(cat);
		s.goods.add(0, g);
		p.distribution++;
		return ok("上架成功", m("url", ShopApi.goodsUrl(c, g)));
	}
}
