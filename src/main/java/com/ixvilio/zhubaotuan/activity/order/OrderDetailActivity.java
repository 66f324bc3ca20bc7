/*
 * Shows one order's details: it reads the order id from the launching intent, sends a single
 * OrderDetailRequest with the saved token and that id, and hands the parsed result to
 * OrderDetailAdapter. initView must run before initData, because initData attaches the adapter to
 * the list view found there. Both callbacks first dismiss the loading dialog and then act only
 * when the uri matches this request. Status "101" loads the data, "208" opens the login screen,
 * and any other status shows the server's message.
 */
package com.ixvilio.zhubaotuan.activity.order;

import android.net.Uri;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.order.OrderDetailAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.bean.OrderDetail;
import com.ixvilio.zhubaotuan.request.OrderDetailRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

/**
 * 订单详情
 *
 * */
public class OrderDetailActivity extends BaseActivity implements IProcessCallback {

	private OrderDetailAdapter adapter;
	private ListView listView;
	private OrderDetail data;
	private String order_id;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void initView() {
		initTitle("订单详情");
		listView = (ListView) findViewById(R.id.listview_order_detail);
	}

	@Override
	public void initData() {
		// Read from the intent extra "order_id" and sent unchanged as the "id" parameter.
		order_id = this.getIntent().getStringExtra("order_id");
		adapter = new OrderDetailAdapter(this);
		listView.setAdapter(adapter);
		requestData();
	}

	// 请求数据
	private void requestData() {
		sendRequest(this, OrderDetailRequest.class, new String[] { "token",
				"id" }, new String[] {
				MyApplication.getInstance().getsToken(), order_id }, true);
	}

	@Override
	public void processSuccess(Uri uri, Object obj) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, OrderDetailRequest.class)) {
			OrderDetailRequest request = (OrderDetailRequest) obj;
			if ("101".equals(request.getStatus())) {
				data = request.getData();
				// setData alone does not redraw; notifyDataSetChanged on the next line makes the
				// list rebuild its rows from the new detail.
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception error) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, OrderDetailRequest.class)) {
			// A transport failure shows a fixed network hint, unlike a server error, which shows
			// the message the server returned.
			Helper.showToast("请求失败，请检查网络");
		}
	}
}
