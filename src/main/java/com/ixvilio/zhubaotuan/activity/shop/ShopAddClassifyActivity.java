/*
 * Form for adding one goods category. The title's "添加" text reads the name, rejects blank input
 * with a toast, and otherwise sends ShopAddClassifRequest with the session token and the name. The
 * answer comes back through processSuccess or processFail. On success the screen sets RESULT_OK
 * and closes, so a caller that started it for a result can reload.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.ShopAddClassifRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

/**
 * 添加商品分类
 * 
 */
public class ShopAddClassifyActivity extends BaseActivity implements
		View.OnClickListener, IProcessCallback {

	private TextView right_txt;
	private EditText editName;

	private View view_add_classify;
	private TextView txv_classify_count;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_shop_add_classify;
	}

	@Override
	public void initView() {
		initTitle("添加分类");
		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setOnClickListener(this);
		right_txt.setText("添加");
		right_txt.setVisibility(View.VISIBLE);

		editName = (EditText) findViewById(R.id.edt_classify_name);

		view_add_classify = findViewById(R.id.view_add_classify);
		view_add_classify.setOnClickListener(this);

		txv_classify_count = (TextView) findViewById(R.id.txv_classify_count);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			// Trimming makes a whitespace-only entry such as "   " count as empty, so it never
			// reaches the request.
			String name = editName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Helper.showToast("请输入分类名");
			} else {
				requestAddClassify(name);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void processSuccess(Uri uri, Object result) {
		// The loading dialog is dismissed on both success and failure, before the code checks
		// which request answered.
		mLoadingDialog.dismiss();
		// isMatch filters callbacks by request class, so answers to any other request are ignored
		// here.
		if (isMatch(uri, ShopAddClassifRequest.class)) {
			ShopAddClassifRequest request = (ShopAddClassifRequest) result;
			// "101" is handled as success and "208" sends the user to login. Any other status
			// shows the server's msg.
			if ("101".equals(request.getStatus())) {
 				Helper.showToast("添加成功");
				setResult(RESULT_OK);
				this.finish();
			}  else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			}  else {
				Helper.showToast(request.getMsg());
			}
		}
	}
	
	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, ShopAddClassifRequest.class)) {
			// A failed request only shows a toast, and the screen stays open so the user can
			// retry.
			Helper.showToast("请求失败，请检查网络");
		}
	}

	/**
	 * 添加商品分类
	 */
	private void requestAddClassify(String name) {
		Class<ShopAddClassifRequest> c = ShopAddClassifRequest.class;
		// params and values are parallel arrays: "token" pairs with the stored token and "name"
		// with the trimmed input.
		String[] params = { "token", "name" };
		String[] values = { MyApplication.getInstance().getsToken(), name };
		sendRequest(this, c, params, values, true);
	}
}
