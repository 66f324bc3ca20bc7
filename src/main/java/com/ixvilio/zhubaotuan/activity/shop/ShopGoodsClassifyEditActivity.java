/*
 * Manages the shop's goods categories: it lists them, adds one through a dialog, and removes one
 * when asked by the list rows. The Handler is given to the adapter, and its messages drive the
 * work. REFRESH_LIST reloads the list, and REMOVE_CLASSIFY removes the category whose id is in
 * msg.obj. Each successful add or removal triggers a reload with isRefresh set, so the list is
 * replaced rather than appended to. The "完成" button only closes the screen with RESULT_OK.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.shop.ShopGoodsClassifyEditAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.request.ShopAddClassifRequest;
import com.ixvilio.zhubaotuan.request.ShopClassifyListRequest;
import com.ixvilio.zhubaotuan.request.ShopClassifyListResponse;
import com.ixvilio.zhubaotuan.request.ShopClassifyRemoveRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsClassifyEditActivity extends BaseActivity implements
		View.OnClickListener, IProcessCallback {
	private TextView right_txt;
	private ListView listview_goods_type;
	private View view_add_classify;

	private List<ShopClassifyData> list = null;
	private ShopGoodsClassifyEditAdapter adapter;
	/**
	 * Once set, it stays set, so every later list reply clears the rows first; the first load
	 * leaves it false, which is harmless because the list starts empty.
	 */
	private boolean isRefresh = false;

	/**
	 * Created on first use and then reused for each add dialog.
	 */
	Dialog dialog = null;

	/**
	 * Message codes understood by the handler below.
	 */
	public static final int REFRESH_LIST = 2001;
	public static final int REMOVE_CLASSIFY = 2002;

	/**
	 * Built where the activity is created, so it handles messages on the main thread.
	 * REMOVE_CLASSIFY expects the category id in msg.obj and turns it into a String with
	 * String.valueOf.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				isRefresh = true;
				requestClassifyList();
				break;
			case REMOVE_CLASSIFY:
				requestClassifyRemove(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_shop_goods_classify_edit;
	}

	@Override
	public void initView() {
		initTitle("商品分类编辑");

		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setText("完成");
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setOnClickListener(this);

		view_add_classify = findViewById(R.id.view_add_classify);
		view_add_classify.setOnClickListener(this);

		listview_goods_type = (ListView) findViewById(R.id.listview_goods_type);
	}

	@Override
	public void initData() {
		list = new ArrayList<ShopClassifyData>();
		// The adapter shares this list instance and gets the handler, so its rows can ask for a
		// reload or a removal.
		adapter = new ShopGoodsClassifyEditAdapter(this, list, handler);
		listview_goods_type.setAdapter(adapter);

		requestClassifyList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.view_add_classify:
			showDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A screen started with request code 2001 that returns RESULT_OK causes a full reload
		// through the handler.
		if (requestCode == 2001 && resultCode == RESULT_OK) {
			handler.sendEmptyMessage(REFRESH_LIST);
		}
	}

	@Override
	public void processSuccess(Uri uri, Object o) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, ShopClassifyListRequest.class)) {
			final ShopClassifyListRequest request = (ShopClassifyListRequest) o;
			if ("101".equals(request.getStatus())) {
				// A refresh replaces the rows; otherwise the reply is appended.
				if (isRefresh) {
					list.clear();
				}

				final ShopClassifyListResponse response = request.getData();
				final List<ShopClassifyData> temp = response.getList();
				if (null != temp && temp.size() > 0) {
					list.addAll(temp);
				}
				// The adapter is notified even when the reply is empty, so a cleared list shows as
				// empty.
				adapter.notifyDataSetChanged();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
		}

		if (isMatch(uri, ShopClassifyRemoveRequest.class)) {
			final ShopClassifyRemoveRequest request = (ShopClassifyRemoveRequest) o;
			if ("101".equals(request.getStatus())) {
				// After a removal the list is fetched again rather than edited locally, so it
				// follows the server's state.
				handler.sendEmptyMessage(REFRESH_LIST);
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
		}

		if (isMatch(uri, ShopAddClassifRequest.class)) {
			final ShopAddClassifRequest request = (ShopAddClassifRequest) o;
			if ("101".equals(request.getStatus())) {
				// This sets the refresh flag directly instead of posting REFRESH_LIST; the result
				// is the same full reload.
				isRefresh = true;
				requestClassifyList();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, ShopClassifyRemoveRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}

	}

	/**
	 * 获取分类列表
	 * 
	 */
	private void requestClassifyList() {
		final Class<ShopClassifyListRequest> c = ShopClassifyListRequest.class;
		final String[] params = { "token" };
		final String[] values = { MyApplication.getInstance().getsToken() };
		sendRequest(this, c, params, values, true);
	}

	/**
	 * 删除分类
	 * 
	 */
	private void requestClassifyRemove(final String id) {
		final Class<ShopClassifyRemoveRequest> c = ShopClassifyRemoveRequest.class;
		final String[] params = { "token", "id" };
		final String[] values = { MyApplication.getInstance().getsToken(), id };
		sendRequest(this, c, params, values, true);
	}

	/**
	 * 添加分类
	 * 
	 */
	private void requestAddClassify(final String name) {
		final Class<ShopAddClassifRequest> c = ShopAddClassifRequest.class;
		final String[] params = { "token", "name" };
		final String[] values = { MyApplication.getInstance().getsToken(), name };
		sendRequest(this, c, params, values, true);
	}

	/**
	 * 添加分类对话框
	 * 
	 */
	private void showDialog() {

		// The dialog object is kept across calls, but each call inflates a new content view with
		// an empty field, so earlier text does not reappear.
		if (null == dialog) {
			dialog = new Dialog(this, R.style.dialog_custom);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();

		View editView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_classify, null, false);

		final EditText edtName = (EditText) editView
				.findViewById(R.id.edt_content);
		Button btn_cancel = (Button) editView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});

		Button btn_commit = (Button) editView.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final String s = edtName.getText().toString().trim();
				// The trimmed name must not be empty. On an empty name the dialog stays open;
				// otherwise it closes once the add request is sent.
				if (s.length() == 0) {
					Helper.showToast("请输入新分类名");
				} else {
					requestAddClassify(s);
					dialog.dismiss();
				}
			}
		});
		// The content view is set after show(); its listeners were attached above, before it is
		// put in the dialog.
		dialog.setContentView(editView);
	}
}
