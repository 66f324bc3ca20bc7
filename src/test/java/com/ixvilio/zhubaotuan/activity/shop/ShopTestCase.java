package com.ixvilio.zhubaotuan.activity.shop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.fragment.shop.GoodsTypeFragment;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The shop owner's way into goods management, and the list lookups the shop screens share. */
public abstract class ShopTestCase extends AppTestCase {

	protected HomeActivity home;

	/** Logs in and taps the 商品管理 tile on the shop tab. */
	protected GoodsManagerActivity openGoodsManager() {
		home = next(login(PHONE, PASSWORD), HomeActivity.class);
		home.findViewById(R.id.view_goods_manager).performClick();
		GoodsManagerActivity gm = next(home, GoodsManagerActivity.class);
		settle();
		return gm;
	}

	/** From the 商品分类 tab, opens a category's goods, or with null the hot recommendations (主推热销). */
	protected ShopGoodsTypeDetialListActivity openTypeDetail(String category) {
		GoodsManagerActivity gm = openGoodsManager();
		gm.findViewById(R.id.txv_goods_type).performClick();
		settle();
		View types = page(gm, GoodsTypeFragment.class);
		ListView lv = types.findViewById(R.id.listview_goods_type);
		int at = texts(lv, R.id.txv_name).indexOf(category);
		if (category == null) {
			types.findViewById(R.id.view_master_recommand).performClick();
		} else {
			lv.performItemClick(lv.getChildAt(at), at, at);
		}
		ShopGoodsTypeDetialListActivity detail = next(gm, ShopGoodsTypeDetialListActivity.class);
		settle();
		return detail;
	}

	/** The seed shop's goods entry on the server, or null when the shop no longer holds it. */
	protected Store.Goods goods(String ids) {
		for (Store.Goods g : shop().goods) {
			if (ids.equals(g.ids)) {
				return g;
			}
		}
		return null;
	}

	protected Store.Shop shop() {
		return server.store().shops.get(0);
	}

	public static <F extends Fragment> View page(FragmentActivity a, Class<F> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	public static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.refresh_view)).getRefreshableView();
	}

	/** The goods titles of every row the list holds, as the rows show them. */
	public static List<String> titles(View page) {
		ListView lv = list(page);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			TextView t = lv.getAdapter().getView(i, null, lv).findViewById(R.id.txv_item_title);
			if (t != null) {
				l.add(t.getText().toString());
			}
		}
		return l;
	}

	/** The texts of a view in each row a plain list shows. */
	public static List<String> texts(ListView lv, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			l.add(text(lv.getChildAt(i), id));
		}
		return l;
	}

	/** The row showing the title, scrolled into view. */
	public static View row(View page, String title) {
		ListView lv = list(page);
		shadowOf(Looper.getMainLooper()).idle();
		int at = titles(page).indexOf(title) + 1;
		if (at < lv.getFirstVisiblePosition() || at > lv.getLastVisiblePosition()) {
			lv.setSelection(at);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View row = lv.getChildAt(at - lv.getFirstVisiblePosition());
		assertNotNull(title, row);
		return row;
	}

	/** Opens the row's ⋯ menu and taps the item. */
	public static void menu(View page, String title, int item) {
		row(page, title).findViewById(R.id.view_button_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** Taps 确定 on the dialog shown last. */
	public static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
		settle();
	}
}
