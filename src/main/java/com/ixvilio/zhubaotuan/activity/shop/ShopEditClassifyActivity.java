/*
 * Edits one shop category: it shows the category's name and goods count, lets the user rename it,
 * and opens the goods picker for it. initData reads "classifyData" from the intent, fills the
 * fields, then fetches fresh content. The picker is started with request code 2001, and a
 * RESULT_OK return triggers another fetch so the count updates. Saving sends the trimmed name with
 * the category id and closes with RESULT_OK on success. Both replies arrive in processSuccess and
 * are told apart by request class.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.request.AlertClassifyContentRequest;
import com.ixvilio.zhubaotuan.request.ClassifyContentRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

public class ShopEditClassifyActivity extends BaseActivity implements
		View.OnClickListener, IProcessCallback {
	private EditText txv_classify_name;
	private TextView txv_classify_goods_count;
	private TextView right_txt;
	private View view_classify_goods;
	
	/**
	 * Starts as the intent's category and is replaced by each successful content fetch; its id is
	 * sent with every request made here.
	 */
	private ShopClassifyData classifyData = null;
	/**
	 * Passed on unchanged to the goods picker, which uses it to choose between its recommendation
	 * flow and its category flow.
	 */
	private String fromType;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_shop_edit_classify;
	}

	@Override
	public void initView() {
		initTitle("编辑分类");

		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setText("保存");
		right_txt.setOnClickListener(this);

		view_classify_goods = findViewById(R.id.view_classify_goods);
		view_classify_goods.setOnClickListener(this);

		txv_classify_name = (EditText) findViewById(R.id.txv_classify_name);
		txv_classify_goods_count = (TextView) findViewById(R.id.txv_classify_goods_count);
	}

	@Override
	public void initData() {
		fromType = getIntent().getStringExtra("fromType");
		classifyData =(ShopClassifyData) getIntent()
				.getSerializableExtra("classifyData");
		// The values from the intent are shown at once, before the server reply refreshes the
		// count.
		if (null != classifyData) {
			txv_classify_name.setText(classifyData.getTitle());
			txv_classify_goods_count.setText(classifyData.getNum());
		}

		requestClassifyContent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			doSave();
			break;
		case R.id.view_classify_goods: // 选择分类内商品
			final Intent itChoose = new Intent(ShopEditClassifyActivity.this,
					ShopChooseGoodsListActivity.class);
			// Both extras are forwarded; the picker reads "classifyData" whenever fromType is not
			// "recommand".
			itChoose.putExtra("fromType", fromType);
			itChoose.putExtra("classifyData", classifyData);
			startActivityForResult(itChoose, 2001);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The category reloads only when the picker returns RESULT_OK, which it does after a
		// successful save; a back press leaves this screen as it is.
		if (2001 == requestCode
				&& RESULT_OK == resultCode) {
			requestClassifyContent();
		}
	}

	@Override
	public void processSuccess(Uri uri, Object o) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, ClassifyContentRequest.class)) {
			ClassifyContentRequest request = (ClassifyContentRequest) o;
			if ("101".equals(request.getStatus())) {
				// Only the count is redrawn from the fresh data; the name field keeps whatever the
				// user has typed.
				classifyData = request.getData();

				txv_classify_goods_count.setText(classifyData.getNum());
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
		}
		
		if (isMatch(uri, AlertClassifyContentRequest.class)) {
			AlertClassifyContentRequest request = (AlertClassifyContentRequest) o;
			if ("101".equals(request.getStatus())) {
				// Returning RESULT_OK lets the screen that opened this one refresh its own data.
				setResult(RESULT_OK);
				finish();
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
		if (isMatch(uri, ClassifyContentRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
		if (isMatch(uri, AlertClassifyContentRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
	}

	/**
	 * 获取分类
	 * 
	 */
	private void requestClassifyContent() {
		final Class<ClassifyContentRequest> c = ClassifyContentRequest.class;
		final String[] params = { "token", "id" };
		final String[] values = { MyApplication.getInstance().getsToken(),
				classifyData.getId() };
		sendRequest(this, c, params, values, true);
	}
	
	
	/**
	 * 保存
	 * 
	 */
	private void doSave() {
		// The name is trimmed, so a name of only spaces is refused with a toast and no request is
		// sent.
		final String typeName = txv_classify_name.getText().toString().trim();
		if (TextUtils.isEmpty(typeName)) {
			Helper.showToast("请输入分类名称");
		} else {
			final Class<AlertClassifyContentRequest> c = AlertClassifyContentRequest.class;
			final String[] params = { "token", "id" ,"name"};
			final String[] values = { MyApplication.getInstance().getsToken(),classifyData.getId() , typeName };
			sendRequest(this, c, params, values, true);
		}
	}
}
