/*
 * Lets the user edit a shop introduction and save it through AlertShopInstroRequest. initData
 * seeds the editor from the "content" intent extra and keeps a counter of characters left out of
 * 20 in step with typing. Tapping the title-bar save text sends the token and the text. A
 * successful reply hands the text back to the caller and finishes.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.AlertShopInstroRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

/**店铺简介
 */
public class ChangeIntroductionActivity extends BaseActivity implements View.OnClickListener,IProcessCallback {
	private EditText edt_shop_introduce;
	/**
	 * num_txt shows 20 minus the current text length; titleRight is the title-bar save action.
	 */
	private TextView num_txt,titleRight;
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_change_introduce_layout;
	}

	@Override
	public void initView() {
		edt_shop_introduce = (EditText) findViewById(R.id.edt_shop_introduce);
		num_txt = (TextView) findViewById(R.id.num_txt);
		
		titleRight = (TextView) findViewById(R.id.right_txt);
		titleRight.setText("保存");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);
		initTitle("店铺简介");
	}

	@Override
	public void initData() {
		String content = getIntent().getStringExtra("content");
		// An absent or empty extra becomes "" so that its length can be read below.
		if(TextUtils.isEmpty(content)){
			content = "";
		}
		edt_shop_introduce.setText(content);
		// Example: a 12-character introduction shows 8. The count is not clamped, so 23 characters
		// shows -3.
		num_txt.setText(String.valueOf(20-content.length()));
		edt_shop_introduce.setCursorVisible(true);
		edt_shop_introduce.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable sequence) {
				num_txt.setText(String.valueOf(20-sequence.length()));
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			requestAlertShopInstro();
			break;

		default:
			break;
		}
		
		
	}
	private void requestAlertShopInstro() {
		String content = edt_shop_introduce.getText().toString();
		// Empty text only shows a toast; no request is sent.
		if(TextUtils.isEmpty(content)){
			Helper.showToast("请输入店铺简介");
		}else{
			sendRequest(this, AlertShopInstroRequest.class, new String[]{"token","decs"},
					new String[]{MyApplication.getInstance().getsToken(),content},true);
		}
	}
	@Override
	public void processSuccess(Uri uri, Object data) {
		// The loading dialog is dismissed on every callback, before checking which request
		// answered.
		mLoadingDialog.dismiss();
		if(isMatch(uri, AlertShopInstroRequest.class)){
			AlertShopInstroRequest mData = (AlertShopInstroRequest)data;
			// Status "101" means the text was saved. Shop-info listeners are told to refresh, and
			// the launching intent returns with "content" replaced by the new text. "208" opens
			// login, and any other status shows the server message.
			if ("101".equals(mData.getStatus())) {
				sendBroadcast(new Intent("receiver_action_refresh_shop_info"));
				Intent _re = getIntent();
				_re.putExtra("content", edt_shop_introduce.getText().toString());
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
		mLoadingDialog.dismiss();
		if(isMatch(uri, AlertShopInstroRequest.class)){
			Helper.showToast("请求失败，请检查网络");
		}
	}
	
}
