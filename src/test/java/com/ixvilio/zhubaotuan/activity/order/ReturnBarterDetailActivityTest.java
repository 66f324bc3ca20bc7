/*
 * Opens order 508's detail straight from an intent and follows its sub-order's return-detail link.
 * It checks the return steps, including a step kind the app has no row for. It then opens a proof
 * picture in the photo browser. The server's stored order is changed before the screen loads, so
 * the app reads the changed step.
 */
package com.ixvilio.zhubaotuan.activity.order;

import static com.ixvilio.zhubaotuan.fragment.order.OrderListTest.row;
import static com.ixvilio.zhubaotuan.fragment.order.OrderListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.PhotoBrowseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The return progress of one sub-order, opened from its order's detail. */
public class ReturnBarterDetailActivityTest extends AppTestCase {

	@Test
	public void returnStepsAndProofPictures() {
		login(PHONE, PASSWORD);
		// the third step is of a kind this app has no row for (ico 3): it shows as a supplier row
		server.store().shops.get(0).orders.get(7).items.get(0).steps.get(2).ico = 3;
		OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_id", "508")).setup().get();
		ListView products = order.findViewById(R.id.listview_order_detail);
		// Same six-row layout as any order detail, so the wait ends when the reply is shown.
		waitFor(() -> products.getAdapter().getCount() == 2 + 4);
		View status = row(products, 1).findViewById(R.id.txv_status);
		// A sub-order under return shows this label in its status slot, and the label works as a
		// link.
		assertEquals("退货详情", ((TextView) status).getText().toString());
		status.performClick();
		ReturnBarterDetailActivity a = next(order, ReturnBarterDetailActivity.class);
		assertEquals("退货详情", text(a, R.id.title_name));
		ListView list = a.findViewById(R.id.list_view);
		// One order-number header plus the three steps makes four rows.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("订单号：|ZB202506090508|", texts(row(list, 0)));
		assertEquals("2025-06-10 09:12:00|买家申请退货|退货原因：尺寸不合适|", texts(row(list, 1)));
		assertEquals("2025-06-10 15:30:00|买家上传凭证|商品照片|", texts(row(list, 2)));
		// This row comes from the step whose kind was set to 3, and it is shown with the supplier
		// layout.
		assertEquals("2025-06-11 10:00:00|卖家处理中|供应商正在审核退货申请|", texts(row(list, 3)));
		GridView proof = row(list, 2).findViewById(R.id.gridview_proof);
		assertEquals(2, proof.getAdapter().getCount());
		// Clicking the second picture (index 1) should open the browser at position 2 of 2.
		proof.performItemClick(proof.getAdapter().getView(1, null, proof), 1, 1);
		PhotoBrowseActivity photos = next(a, PhotoBrowseActivity.class);
		assertEquals("2/2", text(photos, R.id.position_tag));
		// The browser gets every proof URL, and index 1 is the picture that was clicked.
		assertTrue(photos.getIntent().getStringArrayListExtra("urls").get(1).endsWith("/img/proof_601b.png"));
	}
}
