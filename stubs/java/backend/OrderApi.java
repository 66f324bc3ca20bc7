// Stand-in backend (not the real server): customer order endpoints (UserOrder/*: lists by status, client and
// keyword, detail, return and exchange lists, return/exchange progress), written from the app's request classes.
package backend;

import static backend.Call.fail;
import static backend.Call.m;
import static backend.Call.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {
	static void routes(Map<String, BackendServer.Route> r) {
		r.put("UserOrder/OrderList", OrderApi::list);
		r.put("UserOrder/RepaireList", OrderApi::returns);
		r.put("UserOrder/OrderDetail", OrderApi::detail);
		r.put("UserOrder/ReturnDetail", OrderApi::returnDetail);
	}

	static double amount(Store.Order o) {
		double sum = Store.num(o.freight) + Store.num(o.premium);
		for (Store.Item i : o.items) sum += Store.num(i.goods_amount) * i.goods_number;
		return sum;
	}

	static List<Store.Order> newestFirst(Call c) {
		List<Store.Order> l = new ArrayList<>(c.shop().orders);
		l.sort(Comparator.comparing((Store.Order o) -> o.create_time).reversed());
		return l;
	}

	/**
	 * One page of OrderListData. count is the number of pages, as the list tabs compare it with their page number;
	 * for a keyword search it is the number of matching orders, as OrderSearchActivity compares it with its rows.
	 */
	static Object page(Call c, Map<Store.Order, List<Store.Item>> found) {
		int size = Math.max(1, c.n("pagesize", 10));
		List<Object> out = new ArrayList<>();
		for (Store.Order o : c.page(new ArrayList<>(found.keySet()))) {
			List<Object> ps = new ArrayList<>();
			for (Store.Item i : found.get(o)) {
				Store.Product p = c.store.product(i.product_id);
				ps.add(m("logo_pic", c.url(p.logo_pic), "product_name", p.product_name, "goods_amount", i.goods_amount,
						"commission", i.commission, "goods_number", String.valueOf(i.goods_number), "status", i.status,
						"process", i.process));
			}
			out.add(m("id", o.id, "order_sn", o.order_sn, "create_time", o.create_time, "product", ps));
		}
		return ok("成功", m("count", c.p("keyword").isEmpty() ? (found.size() + size - 1) / size : found.size(), "list", out));
	}

	/** Orders by status (0 = all), client uid and keyword (order number, receiver, client or product name). */
	static Object list(Call c) {
		int status = c.n("status", 0);
		String kw = c.p("keyword").trim();
		Map<Store.Order, List<Store.Item>> found = new LinkedHashMap<>();
		for (Store.Order o : newestFirst(c)) {
			if (status != 0 && o.orderstatus != status || !c.p("uid").isEmpty() && !o.client.equals(c.p("uid"))) continue;
			StringBuilder text = new StringBuilder(o.order_sn + " " + o.name);
			for (Store.Item i : o.items) text.append(' ').append(c.store.product(i.product_id).product_name);
			if (text.toString().contains(kw)) found.put(o, o.items);
		}
		return page(c, found);
	}

	/** Orders with returned (return=1) or exchanged (return=2) goods, by progress (status 0 = all, else 8-11). */
	static Object returns(Call c) {
		int type = c.n("return", 1);
		String status = c.p("status").equals("0") ? "" : c.p("status");
		Map<Store.Order, List<Store.Item>> found = new LinkedHashMap<>();
		for (Store.Order o : newestFirst(c)) {
			List<Store.Item> is = new ArrayList<>();
			for (Store.Item i : o.items)
				if (i.returnType == type && (status.isEmpty() || status.equals(i.process))) is.add(i);
			if (!is.isEmpty()) found.put(o, is);
		}
		return page(c, found);
	}

	static Object detail(Call c) {
		Store.Order o = null;
		for (Store.Order x : c.shop().orders) if (x.id.equals(c.p("id"))) o = x;
		if (o == null) return fail("订单不存在");
		double goods = 0;
		List<Object> ps = new ArrayList<>();
		for (Store.Item i : o.items) {
			Store.Product p = c.store.product(i.product_id);
			double sub = Store.num(i.goods_amount) * i.goods_number;
			goods += sub;
			ps.add(m("id", i.id, "product_id", p.product_id, "store_name", c.shop().store_name, "logo_pic", c.url(p.logo_pic),
					"product_name", p.product_name, "create_time", o.create_time, "goods_amount", i.goods_amount,
					"goods_number", String.valueOf(i.goods_number), "commission", i.commission, "company_name",
					p.company_name, "sub_order_amount", Store.money(sub), "status", i.status));
		}
		return ok("成功", m("orderstatus", o.orderstatus, "name", o.name, "phone", o.phone, "address", o.address, "product",
				ps, "freight", o.freight, "message", o.message, "invoice", o.invoice, "product_amount", Store.money(goods),
				"premium", o.premium, "order_amount", Store.money(amount(o)), "url", c.url("page/order_" + o.id + ".html")));
	}

	/** Progress of one returned or exchanged goods: a header row (type 22 return / 23 exchange) then the steps. */
	static Object returnDetail(Call c) {
		for (Store.Order o : c.shop().orders)
			for (Store.Item i : o.items) {
				if (!i.id.equals(c.p("id")) || i.returnType == 0) continue;
				List<Object> l = new ArrayList<>();
				l.add(m("type", i.returnType == 1 ? 22 : 23, "ico", 0, "inputs", 0, "create_time", o.create_time, "title",
						"订单号", "content", o.order_sn, "img", new ArrayList<>()));
				for (Store.Step s : i.steps) {
					List<Object> img = new ArrayList<>();
					for (String u : s.img) img.add(m("small", c.url(u), "big", c.url(u)));
					l.add(m("type", s.type, "ico", s.ico, "inputs", s.inputs, "create_time", s.create_time, "title", s.title,
							"content", s.content, "img", img));
				}
				return ok("成功", m("list", l));
			}
		return fail("没有退换货记录");
	}
}
