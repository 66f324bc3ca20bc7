/*
 * Walks the shop's goods-category page. It lists three categories with their goods counts and adds
 * a fourth, after a blank name is refused. In the edit screen it deletes one category and renames
 * another, after an empty name is refused. Results travel back one screen at a time, rename to
 * edit and then edit to the goods manager, each through result(). Finally it checks that the
 * manager's list, its counts and the server store agree.
 */
package com.ixvilio.zhubaotuan.fragment.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.GoodsManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopAddClassifyActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopEditClassifyActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopGoodsClassifyEditActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopTestCase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import backend.Store;

public class GoodsTypeFragmentTest extends ShopTestCase {

	@Test
	public void listsAddsDeletesAndRenamesCategories() {
		GoodsManagerActivity gm = openGoodsManager();
		gm.findViewById(R.id.txv_goods_type).performClick();
		settle();
		View types = page(gm, GoodsTypeFragment.class);
		ListView lv = types.findViewById(R.id.listview_goods_type);
		assertEquals("13", ((TextView) types.findViewById(R.id.txv_count0)).getText().toString());
		assertEquals(Arrays.asList("新品上架", "镇店之宝", "婚嫁系列"), texts(lv, R.id.txv_name));
		assertEquals(Arrays.asList("3", "3", "2"), texts(lv, R.id.txv_count));

		types.findViewById(R.id.btn_type_add).performClick();
		ShopAddClassifyActivity add = next(gm, ShopAddClassifyActivity.class);
		// A name of spaces only counts as no name.
		type(add, R.id.edt_classify_name, "  ");
		add.findViewById(R.id.right_txt).performClick();
		waitForToast("请输入分类名");
		type(add, R.id.edt_classify_name, "周末特惠");
		add.findViewById(R.id.right_txt).performClick();
		waitForToast("添加成功");
		result(gm, add);
		// Once the add screen's result reaches the manager, the new category appears last.
		assertEquals(Arrays.asList("新品上架", "镇店之宝", "婚嫁系列", "周末特惠"), texts(lv, R.id.txv_name));

		types.findViewById(R.id.btn_type_manager).performClick();
		ShopGoodsClassifyEditActivity edit = next(gm, ShopGoodsClassifyEditActivity.class);
		settle();
		ListView editList = edit.findViewById(R.id.listview_goods_type);
		editList.getChildAt(0).findViewById(R.id.icon_add).performClick(); // 新品上架 goes
		settle();
		assertEquals(Arrays.asList("镇店之宝", "婚嫁系列", "周末特惠"), texts(editList, R.id.txv_name));
		// The first row is now the former second category; its enter icon opens the rename screen.
		editList.getChildAt(0).findViewById(R.id.enter_icon0).performClick();
		ShopEditClassifyActivity rename = next(edit, ShopEditClassifyActivity.class);
		settle();
		// The rename screen shows that category's 3 goods.
		assertEquals("3", text(rename, R.id.txv_classify_goods_count));
		type(rename, R.id.txv_classify_name, "");
		rename.findViewById(R.id.right_txt).performClick();
		waitForToast("请输入分类名称");
		type(rename, R.id.txv_classify_name, "镇店精品");
		rename.findViewById(R.id.right_txt).performClick();
		settle();
		assertTrue(rename.isFinishing());
		result(edit, rename);
		// The edit list shows the new name before the edit screen itself is closed.
		assertEquals(Arrays.asList("镇店精品", "婚嫁系列", "周末特惠"), texts(editList, R.id.txv_name));
		edit.findViewById(R.id.right_txt).performClick(); // 完成
		result(gm, edit);
		assertEquals(Arrays.asList("镇店精品", "婚嫁系列", "周末特惠"), texts(lv, R.id.txv_name));
		// The renamed category keeps its 3 goods and the new one starts with 0.
		assertEquals(Arrays.asList("3", "2", "0"), texts(lv, R.id.txv_count));
		List<Store.ShopCategory> stored = shop().categories;
		assertEquals(3, stored.size());
		assertEquals("镇店精品", stored.get(0).title);
		// The deleted category is gone from goods 216 as well, leaving that goods with no
		// category.
		assertTrue(goods("216").categories.isEmpty());
	}
}
