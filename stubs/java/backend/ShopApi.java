// Stand-in backend (not the real server): shop endpoints (dashboard, banners, shop info, clients, commission,
// messages, shop categories, the shop's own goods and hot recommendations), written from the app's request classes.
package backend;

import static backend.Call.fail;
import static backend.Call.m;
import static backend.Call.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class ShopApi {
	static void routes(Map<String, BackendServer.Route> r) {
		r.put("Shop/Index", c -> ok("成功", m("order", monthOrders(c), "visitor", c.shop().visitor,
				"month_commission", commission(c, month(c, 0)), "all_commission", commission(c, "settled"))));
		r.put("Shop/IndexAdv", c -> ok("成功", m("list", GoodsApi.banners(c, c.store.homeBanners))));
		r.put("Shop/StoreDetail", c -> {
			Store.Shop s = c.shop();
			return ok("成功", m("store_name", s.store_name, "store_desccredit", s.store_desccredit, "store_avatar",
					c.url(s.store_avatar), "store_url", c.url("page/shop_" + s.uid + ".html")));
		});
		r.put("Shop/StoreNameSave", c -> {
			if (c.p("name").trim().isEmpty()) return fail("请输入店铺名称");
			c.shop().store_name = c.p("name");
			return ok("修改成功", null);
		});
		r.put("Shop/StoreDecSave", c -> {
			if (c.p("decs").trim().isEmpty()) return fail("请输入店铺简介");
			c.shop().store_desccredit = c.p("decs");
			return ok("修改成功", null);
		});
		r.put("Shop/StoreAvatarSave", c -> {
			String path = c.store.uploads.get(c.p("imgid"));
			if (path == null) return fail("图片不存在");
			c.shop().store_avatar = path;
			return ok("修改成功", null);
		});
		r.put("Shop/Customer", ShopApi::clients);
		r.put("Shop/CustomerDetail", ShopApi::client);
		r.put("Shop/CustomerEdite", c -> {
			Store.Client k = client(c.shop(), c.p("uid"));
			if (k == null) return fail("客户不存在");
			if (c.p("name").trim().isEmpty()) return fail("请输入新备注");
			k.remarks = c.p("name").trim();
			return ok("修改成功", null);
		});
		r.put("Shop/Commission", c -> ok("成功", m("month_commission", commission(c, month(c, 0)), "last_commission",
				commission(c, month(c, 1)), "all_commission", commission(c, "settled"), "no_commission",
				commission(c, "unsettled"))));
		r.put("Shop/CommissionList", ShopApi::commissionList);
		r.put("Shop/InfoList", c -> {
			List<Store.Message> l = new ArrayList<>(c.shop().messages);
			l.sort(Comparator.comparingInt((Store.Message x) -> -x.id));
			return ok("成功", m("count", l.size(), "list", c.page(l)));
		});
		r.put("Shop/DeleteInfo", c -> c.shop().messages.removeIf(x -> c.ids("id").contains(String.valueOf(x.id)))
				? ok("删除成功", null) : fail("消息不存在"));
		r.put("UserCategory/categorylist", ShopApi::categories);
		r.put("UserCategory/add", c -> {
			String name = c.p("name").trim();
			if (name.isEmpty()) return fail("请输入分类名");
			for (Store.ShopCategory k : c.shop().categories) if (k.title.equals(name)) return fail("分类名已存在");
			Store.ShopCategory k = new Store.ShopCategory();
			k.id = c.store.nextId();
			k.title = name;
			c.shop().categories.add(k);
			return ok("添加成功", null);
		});
		r.put("UserCategory/delete", c -> {
			Store.ShopCategory k = category(c.shop(), c.p("id"));
			if (k == null) return fail("分类不存在");
			c.shop().categories.remove(k);
			for (Store.Goods g : c.shop().goods) g.categories.remove(k.id);
			return ok("删除成功", null);
		});
		r.put("UserCategory/edit", c -> {
			Store.ShopCategory k = category(c.shop(), c.p("id"));
			return k == null ? fail("分类不存在") : ok("成功", categoryData(c.shop(), k));
		});
		r.put("UserCategory/save", c -> {
			Store.ShopCategory k = category(c.shop(), c.p("id"));
			String name = c.p("name").trim();
			if (k == null) return fail("分类不存在");
			if (name.isEmpty()) return fail("请输入分类名称");
			for (Store.ShopCategory o : c.shop().categories) if (o != k && o.title.equals(name)) return fail("分类名已存在");
			k.title = name;
			return ok("保存成功", null);
		});
		r.put("UserProduct/userproduct", ShopApi::goodsList);
		r.put("UserProduct/UserSearchList", ShopApi::search);
		r.put("UserProduct/issale", c -> batch(c, "上架成功", g -> g.issale = true));
		r.put("UserProduct/nosale", c -> batch(c, "下架成功", g -> g.issale = false));
		r.put("UserProduct/deletepro", c -> batch(c, "删除成功", g -> c.shop().goods.remove(g)));
		r.put("UserProduct/settop", c -> batch(c, "置顶成功", g -> g.top = c.store.seq++));
		r.put("UserProduct/ChangeHot", c -> batch(c, "设置成功", g -> g.ishot = true));
		r.put("UserProduct/RmoveHotCategory", c -> batch(c, "移除成功", g -> g.ishot = false));
		r.put("UserProduct/rmcategory", c -> category(c.shop(), c.p("categoryid")) == null ? fail("分类不存在")
				: batch(c, "移出成功", g -> g.categories.remove(c.p("categoryid"))));
		// Both callers only add: AlertGoodsClassify (one goods, several categories), ShopChooseSaveGoods
		// (several goods, one category).
		r.put("UserProduct/editcategory", c -> {
			List<String> cats = c.ids("category");
			if (cats.isEmpty()) return fail("请选择分类");
			for (String id : cats) if (category(c.shop(), id) == null) return fail("分类不存在");
			return batch(c, "操作成功", g -> {
				for (String id : cats) if (!g.categories.contains(id)) g.categories.add(id);
			});
		});
	}

	static Store.Goods goodsOf(Store.Shop s, String productId) {
		for (Store.Goods g : s.goods) if (g.product_id.equals(productId)) return g;
		return null;
	}

	static Store.ShopCategory category(Store.Shop s, String id) {
		for (Store.ShopCategory k : s.categories) if (k.id.equals(id)) return k;
		return null;
	}

	static Store.Client client(Store.Shop s, String uid) {
		for (Store.Client k : s.clients) if (k.uid.equals(uid)) return k;
		return null;
	}

	static String goodsUrl(Call c, Store.Goods g) { return c.url("page/goods_" + g.ids + ".html"); }

	/** Runs the change on every goods named in "id" (comma separated), or fails when one is unknown. */
	static Object batch(Call c, String msg, Consumer<Store.Goods> change) {
		List<Store.Goods> l = new ArrayList<>();
		for (String id : c.ids("id")) {
			Store.Goods g = null;
			for (Store.Goods x : c.shop().goods) if (x.ids.equals(id)) g = x;
			if (g == null) return fail("商品不存在");
			l.add(g);
		}
		if (l.isEmpty()) return fail("请选择产品");
		if (msg.equals("上架成功"))
			for (Store.Goods g : l) if (c.store.product(g.product_id).supply_sale == 0) return fail("该商品已被供应商下架，无法上架");
		l.forEach(change);
		return ok(msg, null);
	}

	/** The shop's goods, set-top ones first (latest first), then in the order added (newest first). */
	static Object goodsList(Call c) {
		List<Store.Goods> l = new ArrayList<>();
		for (Store.Goods g : c.shop().goods) {
			if (!c.p("issale").isEmpty() && g.issale != c.p("issale").equals("1")) continue;
			if (c.p("ishot").equals("1") && !g.ishot || c.p("drop_ishot").equals("1") && g.ishot) continue;
			if (!c.p("category").isEmpty() && !g.categories.contains(c.p("category"))) continue;
			if (!c.p("drop_category").isEmpty() && g.categories.contains(c.p("drop_category"))) continue;
			if (!c.store.product(g.product_id).product_name.contains(c.p("keyword").trim())) continue;
			l.add(g);
		}
		l.sort(Comparator.comparingLong((Store.Goods g) -> -g.top));
		List<Object> out = new ArrayList<>();
		for (Store.Goods g : c.page(l)) {
			Store.Product p = c.store.product(g.product_id);
			out.add(m("ids", g.ids, "product_id", p.product_id, "product_name", p.product_name, "logo_pic", c.url(p.logo_pic),
					"supply_amount", p.supply_amount, "wholesale_price", p.wholesale_price, "mark_price", p.nomal_price,
					"commission", p.commission, "supply_sale", String.valueOf(p.supply_sale), "link", goodsUrl(c, g),
					"distribution", String.valueOf(p.distribution)));
		}
		return ok("成功", m("count", l.size(), "list", out));
	}

	static Object search(Call c) {
		String kw = c.p("keyword").trim();
		if (kw.isEmpty()) return fail("请输入产品名称");
		List<Object> on = new ArrayList<>(), off = new ArrayList<>();
		for (Store.Goods g : c.shop().goods) {
			Store.Product p = c.store.product(g.product_id);
			if (!p.product_name.contains(kw)) continue;
			Map<String, Object> item = GoodsApi.item(c, p);
			item.put("ids", g.ids);
			(g.issale ? on : off).add(item);
		}
		return ok("成功", m("isale", m("count", on.size(), "list", on), "noale", m("count", off.size(), "list", off)));
	}

	static Map<String, Object> categoryData(Store.Shop s, Store.ShopCategory k) {
		int n = 0;
		for (Store.Goods g : s.goods) if (g.categories.contains(k.id)) n++;
		return m("id", k.id, "title", k.title, "num", String.valueOf(n));
	}

	static Object categories(Call c) {
		Store.Shop s = c.shop();
		List<Object> l = new ArrayList<>();
		for (Store.ShopCategory k : s.categories) l.add(categoryData(s, k));
		int hot = 0;
		for (Store.Goods g : s.goods) if (g.ishot) hot++;
		return ok("成功", m("hotcount", String.valueOf(hot), "count", String.valueOf(l.size()), "list", l));
	}

	/** Clients, newest first as seeded; "name" is the remark when one is set. Searched by keyword. */
	static Object clients(Call c) {
		String kw = c.p("keyword").trim();
		List<Store.Client> l = new ArrayList<>();
		for (Store.Client k : c.shop().clients)
			if ((k.nickname + " " + k.remarks + " " + k.mobile).contains(kw)) l.add(k);
		List<Object> out = new ArrayList<>();
		for (Store.Client k : c.page(l))
			out.add(m("uid", k.uid, "name", k.remarks.isEmpty() ? k.nickname : k.remarks, "avatar", c.url(k.avatar),
					"consume", consume(c.shop(), k.uid)));
		return ok("成功", m("count", l.size(), "list", out));
	}

	static Object client(Call c) {
		Store.Client k = client(c.shop(), c.p("uid"));
		if (k == null) return fail("客户不存在");
		int n = 0;
		for (Store.Order o : c.shop().orders) if (o.client.equals(k.uid)) n++;
		return ok("成功", m("uid", k.uid, "nickname", k.nickname, "mobile", k.mobile, "avatar", c.url(k.avatar), "remarks",
				k.remarks, "consume", consume(c.shop(), k.uid), "ordetotal", String.valueOf(n)));
	}

	/** Money spent by a client: the amounts of the client's paid orders (status 2 and up). */
	static String consume(Store.Shop s, String uid) {
		double sum = 0;
		for (Store.Order o : s.orders) if (o.client.equals(uid) && o.orderstatus >= 2) sum += OrderApi.amount(o);
		return Store.money(sum);
	}

	/** "yyyy-MM" of the seed's today (or the real date), months back. */
	static String month(Call c, int back) {
		LocalDate d = c.store.today == null ? LocalDate.now() : LocalDate.parse(c.store.today);
		return d.minusMonths(back).toString().substring(0, 7);
	}

	/** Orders placed this month. */
	static int monthOrders(Call c) {
		int n = 0;
		for (Store.Order o : c.shop().orders) if (o.create_time.startsWith(month(c, 0))) n++;
		return n;
	}

	/** Sum of commission that is not taken back by a return: of one month, settled, or unsettled. */
	static String commission(Call c, String which) {
		double sum = 0;
		for (Store.Commission k : c.shop().commissions)
			if (!k.returned && (which.equals("settled") ? k.settled : which.equals("unsettled") ? !k.settled
					: k.create_time.startsWith(which))) sum += Store.num(k.money);
		return Store.money(sum);
	}

	/** Records newest first: return=1 the ones taken back by returns, else the others; status=1 settled only. */
	static Object commissionList(Call c) {
		List<Store.Commission> l = new ArrayList<>();
		double sum = 0;
		for (Store.Commission k : c.shop().commissions) {
			if (k.returned != c.p("return").equals("1") || c.p("status").equals("1") && !k.settled) continue;
			l.add(k);
			sum += Store.num(k.money);
		}
		l.sort(Comparator.comparing((Store.Commission k) -> k.create_time).reversed());
		List<Object> out = new ArrayList<>();
		for (Store.Commission k : c.page(l))
			out.add(m("order_sn", k.order_sn, "product_name", k.title, "commission", k.money, "create_time", k.create_time));
		return ok("成功", m("count", String.valueOf(l.size()), "commission", Store.money(sum), "list", out));
	}
}
