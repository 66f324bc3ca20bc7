/*
 * Shows the details of one return or exchange item. initData reads the item id and a status code
 * from the intent, sets the title from the status, attaches an adapter over an empty list and
 * sends one ReturnBarterDetailRequest with the token and that id. On status "101" the returned
 * rows are added to that shared list and the adapter is told to redraw. Status "208" opens the
 * login screen, and any other status or a network failure shows a toast.
 */
package com.ixvilio.zhubaotuan.activity.order;

import android.net.Uri;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.order.ReturnBarterDetailAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.ReturnBarterDetail;
import com.ixvilio.zhubaotuan.request.ReturnBarterDetailRequest;
import com.ixvilio.zhubaotuan.request.ReturnBarterDetailResponse;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 退换货详情
 *
 * */
public class ReturnBarterDetailActivity extends BaseActivity implements
		IProcessCallback {
	private ListView list_view;
	private ReturnBarterDetailAdapter adapter = null;
	private List<ReturnBarterDetail> datas = null;
	private String itemOrderId = "";

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_return_barter_detail;
	}

	@Override
	public void initView() {
		// Placeholder title only; initData replaces it based on the intent's status.
		initTitle("换货详情");
		list_view = (ListView) findViewById(R.id.list_view);
	}

	@Override
	public void initData() {
		itemOrderId = getIntent().getStringExtra("item_order_id");
		// A missing "status" extra defaults to 8, so it falls into the exchange branch below.
		int status = getIntent().getIntExtra("status", 8);
		// Only codes 8 and 9 give the exchange title; any other value, such as 3, gives the return
		// title.
		if (8 == status || 9 == status) {
			title.setText("换货详情");
		} else {
			title.setText("退货详情");
		}
		datas = new ArrayList<ReturnBarterDetail>();
		// The adapter holds this same list object, so rows added to datas later show up after
		// notifyDataSetChanged.
		adapter = new ReturnBarterDetailAdapter(this, datas);
		list_view.setAdapter(adapter);
		requestDatas();
	}

	/* 请求退换货详情 */
	private void requestDatas() {
		sendRequest(this, ReturnBarterDetailRequest.class, new String[] {
				"token", "id" }, new String[] {
				MyApplication.getInstance().getsToken(), itemOrderId }, true);
	}

	@Override
	public void processSuccess(Uri uri, Object obj) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, ReturnBarterDetailRequest.class)) {
			ReturnBarterDetailRequest request = (ReturnBarterDetailRequest) obj;
			if ("101".equals(request.getStatus())) {
				ReturnBarterDetailResponse response = request.getData();
				List<ReturnBarterDetail> list = response.getList();
				if (list != null && list.size() > 0) {
					// Rows are appended without clearing first; an empty or null list leaves datas
					// as it was, but the adapter still redraws.
					datas.addAll(list);
				}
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
		if (isMatch(uri, ReturnBarterDetailRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
	}
}
