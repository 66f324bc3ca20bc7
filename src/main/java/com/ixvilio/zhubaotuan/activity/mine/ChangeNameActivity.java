/*
 * Edits the nickname. The field is prefilled from the "content" extra and capped at 20 characters,
 * and tapping the right title text sends it with the token in a SelfInfoChangeRequest. On status
 * "101" it updates the cached account, saves it through AccountManager and MyApplication, and
 * returns the name as a RESULT_OK "content" extra. It then broadcasts a refresh action for the
 * mine screen.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.account.AccountManager;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.SelfInfoChangeRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener, IProcessCallback {

	private TextView titleRight;
	private EditText edt_shop_name;
	private Account mAccount;
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_change_shopname_layout;
	}

	@Override
	public void initView() {
		edt_shop_name = (EditText) findViewById(R.id.edt_shop_name);
		edt_shop_name.setHint("请输入昵称");
		titleRight = (TextView) findViewById(R.id.right_txt);
		titleRight.setText("保存");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);
		initTitle("昵称");
		// LengthFilter also applies when text is set in code, so a longer "content" extra is cut
		// to 20 characters.
		edt_shop_name.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(20)});
	}

	@Override
	public void initData() {
		String content = getIntent().getStringExtra("content");
		edt_shop_name.setText(content);
		edt_shop_name.setCursorVisible(true);
		// processSuccess writes the new nickname into this account, so it must be read here before
		// any save.
		mAccount = MyApplication.getInstance().getmAccount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			requestAlertShopName();
			break;
		}
	}

	private void requestAlertShopName() {
		// The text is not trimmed, so a name of only spaces passes the empty check.
		String shopName = edt_shop_name.getText().toString();
		if (TextUtils.isEmpty(shopName)) {
			Helper.showToast("请输入昵称");
			return;
		}
		Class<?> c = SelfInfoChangeRequest.class;
		String param[] = { "token", "nickname" };
		String value[] = { MyApplication.getInstance().getsToken(), shopName};
		sendRequest(this, c, param, value, true);
	}

	@Override
	public void processSuccess(Uri uri, Object o) {
		mLoadingDialog.dismiss();
		if(isMatch(uri, SelfInfoChangeRequest.class)){
			SelfInfoChangeRequest request = (SelfInfoChangeRequest) o;
			if ("101".equals(request.getStatus())) {
				// The nickname is read from the field again at response time, not from the value
				// that was sent.
				mAccount.getData().setNickname(edt_shop_name.getText().toString());
				AccountManager.getInstance().login(mAccount);
				MyApplication.getInstance().setmAccount(mAccount);
				// Reuses the launching intent as the result, with "content" replaced by the new
				// name.
				Intent it = getIntent();
				it.putExtra("content", edt_shop_name.getText().toString());
				this.setResult(RESULT_OK, it);
				this.finish();
				// The broadcast is still sent after finish(), since finish() does not end this
				// method.
				sendBroadcast(new Intent("receiver_action_refresh_mine_info"));
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				Helper.showToast(request.getMsg());
			}
		}
		
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		// Every failure dismisses the dialog, but only this request's failure shows the network
		// toast.
		mLoadingDialog.dismiss();
		if(isMatch(uri, SelfInfoChangeRequest.class)){
			Helper.showToast("请求失败，请检查网络");
		}
	}
}
