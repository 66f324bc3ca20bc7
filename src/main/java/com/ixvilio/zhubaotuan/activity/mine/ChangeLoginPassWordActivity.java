/*
 * Changes the login password. The old, new and repeated passwords are checked locally, and the new
 * one is sent hashed in a ChangePasswordRequest. On status "101" it sends a LogoutRequest with the
 * same token. When that succeeds, the stored account is logged out, the main activity is finished
 * and the login screen opens. Both requests report to the same processSuccess and processFail,
 * which tell them apart by uri.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.AccountManager;
import com.ixvilio.zhubaotuan.activity.LoginActivity;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.ChangePasswordRequest;
import com.ixvilio.zhubaotuan.request.LogoutRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.MD5Util;
import com.ixvilio.zhubaotuan.util.SHA;
import com.ixvilio.zhubaotuan.util.StringUtil;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

public class ChangeLoginPassWordActivity extends BaseActivity implements View.OnClickListener, IProcessCallback{

	private EditText edt_password_old, edt_password_new, edt_password_again;
	private Button btn_login;
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_change_login_pass_layout;
	}

	@Override
	public void initView() {
		edt_password_old = (EditText) findViewById(R.id.edt_password_old);
		edt_password_new = (EditText) findViewById(R.id.edt_password_new);
		edt_password_again = (EditText) findViewById(R.id.edt_password_again);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		initTitle("修改登录密码");

		// The button starts red and unclickable; only the watcher below enables it.
		btn_login.setBackgroundResource(R.drawable.shape_btn_red);
		btn_login.setClickable(false);
		// The watcher sits on the confirm field only, so only edits there re-evaluate the button.
		edt_password_again.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pwd_old = edt_password_old.getText().toString().trim();
				String pwd_new = edt_password_new.getText().toString().trim();
				String pwd_again = edt_password_again.getText().toString().trim();
				// Resets to disabled on each change before re-checking, so clearing any field
				// disables the button again.
				btn_login.setBackgroundResource(R.drawable.shape_btn_red);
				btn_login.setClickable(false);
				if (!TextUtils.isEmpty(pwd_old) && !TextUtils.isEmpty(pwd_new) && !TextUtils.isEmpty(pwd_again)) {
					// Compares lengths, not content. For example, "abcdef" and "abcdeg" enable the
					// button, and requestChangePwd then reports the mismatch.
					if (pwd_new.length() == pwd_again.length()) {
						btn_login.setBackgroundResource(R.drawable.selector_red_red);
						btn_login.setClickable(true);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			requestChangePwd();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processSuccess(Uri uri, Object o) {
		// Dismisses the dialog for every response, whichever request it belongs to.
		mLoadingDialog.dismiss();
		if(isMatch(uri, ChangePasswordRequest.class)){
			ChangePasswordRequest request=(ChangePasswordRequest)o;
			// "101" shows the server message and then starts the logout request; "208" sends the
			// user to login; any other status just shows the message.
			if("101".equals(request.getStatus())){
				Helper.showToast(request.getMsg());
				disposeSuccess();
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				Helper.showToast(request.getMsg());
			}
		}
		// Identifies the logout response by comparing its uri string with the one built for
		// LogoutRequest.
		if (uri.toString().equals(ApiRequest.buildUri(LogoutRequest.class).toString())) {
			// With no stored account, the logout response is ignored and the screen stays open.
			if (MyApplication.getInstance().getmAccount()!=null) {
				AccountManager.getInstance().logout(MyApplication.getInstance().getmAccount());
				// Finishes the main activity before opening LoginActivity, so login is not stacked
				// over the old main screen.
				MyApplication.getInstance().getMainActivity().finish();
				Intent mIntent=new Intent(this, LoginActivity.class);
				startActivity(mIntent);
				finish(); 
			}
			
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		// Only a failed password change shows the network toast; a failed logout just closes the
		// dialog.
		if(isMatch(uri, ChangePasswordRequest.class)){
			Helper.showToast("请求失败，请检查网络");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void requestChangePwd(){
		String pwd_old = edt_password_old.getText().toString().trim();
		String pwd_new = edt_password_new.getText().toString().trim();
		String pwd_again = edt_password_again.getText().toString().trim();
		// The checks run in order and the first failure sets an error on one field and stops.
		// Length errors do not move focus. Example: old "abc" with new and confirm "abcdefg"
		// passes the empty, match and sameness checks, then fails with old shorter than 6.
		if(TextUtils.isEmpty(pwd_old)){
			StringUtil.EditSetError(edt_password_old, "请输入原密码");
			edt_password_old.requestFocus();
		}else if(TextUtils.isEmpty(pwd_new)){
			StringUtil.EditSetError(edt_password_new, "请输入新密码");
			edt_password_new.requestFocus();
		}else if(TextUtils.isEmpty(pwd_again)){
			StringUtil.EditSetError(edt_password_again, "请确认新密码");
			edt_password_again.requestFocus();
		}else if(!pwd_new.equals(pwd_again)){
			StringUtil.EditSetError(edt_password_again, "两次输入的密码不一致");
			edt_password_again.requestFocus();
		}else if(pwd_old.equals(pwd_new)){
			StringUtil.EditSetError(edt_password_new, "新密码不能与旧密码相同");
			edt_password_new.requestFocus();
		}else if(pwd_old.length()<6){
			StringUtil.EditSetError(edt_password_old, "密码不能少于6位");
		}else if(pwd_old.length()>20){
			StringUtil.EditSetError(edt_password_old, "密码不能多于20位");
		}else if(pwd_new.length()<6){
			StringUtil.EditSetError(edt_password_new, "密码不能少于6位");
		}else if(pwd_new.length()>20){
			StringUtil.EditSetError(edt_password_new, "密码不能多于20位");
		}else{
			Class<?> c=ChangePasswordRequest.class;
			String params[]={"token", "oldpass", "newpass"};
			// Each password is run through SHA and then MD5 via the helpers, and only these hashed
			// forms are sent with the token.
			String values[]={MyApplication.getInstance().getsToken(), 
					MD5Util.getMD5(SHA.encryptToSHA(pwd_old)), 
					MD5Util.getMD5(SHA.encryptToSHA(pwd_new))};
			sendRequest(this, c, params, values, true);
		}
	}
	
	/**
	 * Runs after a successful change; shows the dialog and sends a logout with the current token,
	 * whose reply is handled in processSuccess.
	 */
	private void disposeSuccess(){
		mLoadingDialog.show();
		Class<?> c=LogoutRequest.class;
		String param[]={"token"};
		String value[]={MyApplication.getInstance().getsToken()};
		sendRequest(this, c, param, value, true);
	}
	

}
