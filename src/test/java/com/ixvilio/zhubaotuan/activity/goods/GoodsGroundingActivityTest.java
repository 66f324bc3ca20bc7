/*
 * Drives the shop's "put on sale" flow twice against the test server: first from a row's status
 * button in the goods tab's supply list, then from a product detail screen. Each path ends by
 * checking two things. The first is the server store's first shop, whose goods list puts the
 * newest addition at index 0. The second is the list row, whose status button becomes disabled.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.openGoodsTab;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopChooseClassifyActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import backend.Store;

/** Adding a supply product to the shop, from a list's "+" or from the detail. */
public class GoodsGroundingActivityTest extends AppTestCase {

	@Test
	public void addFromListIntoCategoryAndFromDetail() {
		HomeActivity home = openGoodsTab();
		ListView list = ((PullToRefreshListView) tab(home, 0).findViewById(R.id.client_list)).getRefreshableView();
		waitFor(() -> list.getCount() == 13);
		assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.txv_product_status).isEnabled());
		// getView is called with a null convert view each time, so every lookup builds a fresh row
		// from the adapter's current data instead of reusing an old one.
		list.getAdapter().getView(2, null, list).findViewById(R.id.txv_product_status).performClick();
		// The click's work is queued on the main looper; idling it lets the grounding screen start
		// before next looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		GoodsGroundingActivity up = next(home, GoodsGroundingActivity.class);
		assertEquals("银镀金耳钉", text(up, R.id.name));
		assertEquals("￥1125.00", text(up, R.id.yuanjia_txt));
		assertEquals("￥750.00", text(up, R.id.shoujia_txt));
		assertEquals("￥105.00", text(up, R.id.yongjin_txt));
		assertEquals("88人正在分销", text(up, R.id.fenxiao));

		up.findViewById(R.id.shop_jianjie_layout).performClick();
		ShopChooseClassifyActivity choose = next(up, ShopChooseClassifyActivity.class);
		ListView categories = choose.findViewById(R.id.listview_goods_type);
		waitFor(() -> categories.getCount() == 3);
		// Position 1 of the three-row category list is the one whose name, 镇店之宝, must show on the
		// grounding screen once result hands the chooser's answer back.
		categories.performItemClick(null, 1, 1);
		result(up, choose);
		assertEquals("镇店之宝", text(up, R.id.shop_shezhi_txt));
		up.findViewById(R.id.up_btn).performClick();
		waitForToast("上架成功");
		assertTrue(up.isFinishing());
		List<Store.Goods> goods = server.store().shops.get(0).goods;
		// Each add lands at index 0, so this reads 124 here and 118 after the detail path below.
		assertEquals("124", goods.get(0).product_id);
		assertEquals(Arrays.asList("302"), goods.get(0).categories);
		// A fresh row for position 2 now reflects the product being on sale, so its button is
		// disabled.
		assertFalse(list.getAdapter().getView(2, null, list).findViewById(R.id.txv_product_status).isEnabled());

		// from the detail, without a category
		list.performItemClick(null, 3, 3);
		GoodsDetailActivity detail = next(home, GoodsDetailActivity.class);
		waitFor(() -> "添加到店铺".equals(text(detail, R.id.shangjia_txt)));
		detail.findViewById(R.id.shangjia_txt).performClick();
		GoodsGroundingActivity up2 = next(detail, GoodsGroundingActivity.class);
		assertEquals("银流苏耳环", text(up2, R.id.name));
		// No category was picked on this path, so the stored entry gets an empty category list.
		up2.findViewById(R.id.up_btn).performClick();
		waitFor(() -> up2.isFinishing());
		assertEquals("已上架", text(detail, R.id.shangjia_txt));
		assertFalse(detail.findViewById(R.id.shangjia_txt).isEnabled());
		assertEquals("118", goods.get(0).product_id);
		assertEquals(0, goods.get(0).categories.size());
		assertFalse(list.getAdapter().getView(3, null, list).findViewById(R.id.txv_product_status).isEnabled());
	}
}
