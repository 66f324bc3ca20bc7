/*
 * Shows the shop's categories and returns the tapped one to the caller. initData sets up an empty
 * list and adapter, sets isRefresh, and requests the list with the session token. A "101" response
 * clears and refills the list, and "208" sends the user to login. Tapping a row finishes with
 * RESULT_OK and an Intent carrying the chosen ShopClassifyData under "objec".
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.shop.GoodsTypeAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.request.ShopClassifyListRequest;
import com.ixvilio.zhubaotuan.request.ShopClassifyListResponse;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分类
 * 
 */
public class ShopChooseClassifyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, IProcessCallback {

	private GoodsTypeAdapter adapter;
	private ListView listview_goods_type;

	private List<ShopClassifyData> list = null;

	/**
	 * Set true before the only load, so the response always replaces the list contents.
	 */
	private boolean isRefresh = false;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_shop_choose_classify;
	}

	@Override
	public void initView() {
		initTitle("选择分类");

		listview_goods_type = (ListView) findViewById(R.id.listview_goods_type);
	}

	@Override
	public void initData() {
		list = new ArrayList<ShopClassifyData>();
		adapter = new GoodsTypeAdapter(this, list);
		listview_goods_type.setAdapter(adapter);
		listview_goods_type.setOnItemClickListener(this);

		isRefresh = true;
		requestClassifyList();
	}

	@Override
	public void processSuccess(Uri uri, Object result) {
		// Dismissed before the class check, so the loading dialog closes whichever request
		// answered.
		mLoadingDialog.dismiss();
		if (isMatch(uri, ShopClassifyListRequest.class)) {
			ShopClassifyListRequest request = (ShopClassifyListRequest) result;
			if ("101".equals(request.getStatus())) {
				if (isRefresh) {
					list.clear();
				}
				ShopClassifyListResponse response = request.getData();
				List<ShopClassifyData> temp = response.getList();
				// A null or empty response leaves the cleared list empty, and the adapter is still
				// notified.
				if (temp != null && temp.size() > 0) {
					list.addAll(temp);
				}
				adapter.notifyDataSetChanged();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		// Only a toast is shown, and the list keeps whatever it held before.
		if (isMatch(uri, ShopClassifyListRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		// The caller must read the result under this exact key, "objec". The position indexes the
		// same list the adapter shows.
		it.putExtra("objec", list.get(position));
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * 获取商品分类列表
	 */
	private void requestClassifyList() {
		Class<ShopClassifyListRequest> c = ShopClassifyListRequest.class;
		// The single "token" parameter pairs with the single value, in order.
		String[] params = { "token" };
		String[] values = { MyApplication.getInstance().getsToken() };
		sendRequest(this, c, params, values, true);
	}
}
