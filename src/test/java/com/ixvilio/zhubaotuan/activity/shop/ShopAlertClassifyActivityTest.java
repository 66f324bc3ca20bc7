/*
 * Changes the categories of 淡水珍珠项链 (goods 207) from its row menu, and adds a category through the
 * dialog on the way. It checks the refused cases first: committing with nothing chosen and adding
 * an empty name. The result is then checked in the server's stored goods record, not only on
 * screen.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsUpItemFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class ShopAlertClassifyActivityTest extends ShopTestCase {

	@Test
	public void changesAGoodsCategoriesAndAddsACategory() {
		GoodsManagerActivity gm = openGoodsManager();
		menu(page(gm, ShopGoodsUpItemFragment.class), "淡水珍珠项链", R.id.view_classify);
		ShopAlertClassifyActivity alert = next(gm, ShopAlertClassifyActivity.class);
		settle();
		assertEquals("修改分类", text(alert, R.id.title_name));
		ListView lv = alert.findViewById(R.id.listview_goods_type);
		assertEquals(Arrays.asList("新品上架", "镇店之宝", "婚嫁系列"), texts(lv, R.id.txv_name));
		// Committing before any category is chosen is refused with a toast.
		alert.findViewById(R.id.right_txt).performClick();
		waitForToast("请选择");

		alert.findViewById(R.id.view_add_classify).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_commit).performClick();
		waitForToast("请输入新分类名");
		((EditText) dialog.findViewById(R.id.edt_content)).setText(" 周末特惠 ");
		dialog.findViewById(R.id.btn_commit).performClick();
		settle();
		// The new category is added at the end of the list, after the three existing ones.
		assertEquals(Arrays.asList("新品上架", "镇店之宝", "婚嫁系列", "周末特惠"), texts(lv, R.id.txv_name));

		// Rows 0 and 3 are the first existing category and the newly added one.
		lv.getChildAt(0).findViewById(R.id.checkbox).performClick();
		lv.getChildAt(3).findViewById(R.id.checkbox).performClick();
		alert.findViewById(R.id.right_txt).performClick();
		settle();
		assertTrue(alert.isFinishing());
		List<String> categories = goods("207").categories;
		// After the commit the record holds three category ids, and 303 and 301 are among them.
		assertEquals(3, categories.size());
		assertTrue(categories.containsAll(Arrays.asList("303", "301")));
	}
}
