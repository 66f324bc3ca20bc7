/*
 * Lets the user edit the shop name and save it through AlertShopNameRequest, with no character
 * counter. The current name arrives in the "content" extra, and the title-bar save text sends the
 * token and the name. A "101" reply hands the new name back to the caller and closes the screen.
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
import com.ixvilio.zhubaotuan.request.AlertShopNameRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

/**店铺名称
 */
public class ChangeShopNameActivity extends BaseActivity implements View.OnClickListener,IProcessCallback{
	private EditText edt_shop_name;
	private TextView titleRight;
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_change_shopname_layout;
	}

	@Override
	public void initView() {
		edt_shop_name = (EditText) findViewById(R.id.edt_shop_name);
		
		titleRight = (TextView) findViewById(R.id.right_txt);
		titleRight.setText("保存");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);
		initTitle("店铺名称");
	}

	@Override
	public void initData() {
		String content = getIntent().getStringExtra("content");
		// There is no empty check here; TextView.setText treats a missing extra as empty text.
		edt_shop_name.setText(content);
		edt_shop_name.setCursorVisible(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			requestAlertShopName();
			break;

		default:
			break;
		}
		
		
	}
	
	private void requestAlertShopName() {
		String content = edt_shop_name.getText().toString();
		// Empty input only shows a toast; no request goes out.
		if(TextUtils.isEmpty(content)){
			Helper.showToast("请输入店铺名称");
		}else{
			sendRequest(this, AlertShopNameRequest.class, new String[]{"token","name"},
					new String[]{MyApplication.getInstance().getsToken(),content},true);
		}
	}
	@Override
	public void processSuccess(Uri uri, Object data) {
		mLoadingDialog.dismiss();
		if(isMatch(uri, AlertShopNameRequest.class)){
			AlertShopNameRequest mData = (AlertShopNameRequest)data;
			// On "101" the shop-info refresh broadcast is sent, and the intent that launched this
			// screen carries the new name back as "content" with RESULT_OK. "208" opens login, and
			// other statuses show the server message.
			if ("101".equals(mData.getStatus())) {
				sendBroadcast(new Intent("receiver_action_refresh_shop_info"));
				Intent _re = getIntent();
				_re.putExtra("content", edt_shop_name.getText().toString());
				setResult(RESULT_OK, _re);
				finish();
			}else if("208".equals(mData.getStatus())){
				toLoginActivity();
			} else {
				Helper.showToast(mData.getMsg());
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		// A failed request leaves the screen open with the typed name, so the user can tap save
		// again.
		mLoadingDialog.dismiss();
		if(isMatch(uri, AlertShopNameRequest.class)){
			Helper.showToast("请求失败，请检查网络");
		}
	}
	
}
