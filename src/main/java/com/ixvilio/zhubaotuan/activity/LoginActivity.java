/*
 * Logs in with a phone number and password. The username field is prefilled from the last saved
 * login name, and a watcher enables the login button only while that field has text. After local
 * checks, the password is hashed and sent with LoginRequest. processSuccess stores the account and
 * saved names, asks for push binding, and then either opens HomeActivity or returns RESULT_OK,
 * depending on the "type" extra.
 */
package com.ixvilio.zhubaotuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.account.AccountManager;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.LoginRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.MD5Util;
import com.ixvilio.zhubaotuan.util.PhoneNumUtil;
import com.ixvilio.zhubaotuan.util.SHA;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.ixvilio.zhubaotuan.util.StringUtil;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.List;

public class LoginActivity extends BaseActivity implements IProcessCallback,
		View.OnClickListener {

	private EditText edtUsername;
	private EditText edtPassword;
	private Button btnLogin;
	private TextView btnRegister;
	private TextView btnForgetPwd;

	private List<String> test = null;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_login;
	}

	@Override
	public void initView() {
		initTitle("登录");
		// The title bar's back and right buttons are hidden. The login button starts unclickable
		// until initData or the watcher enables it.
		btnBack.setVisibility(View.GONE);
		btnRight.setVisibility(View.GONE);
		edtUsername = (EditText) findViewById(R.id.edt_username);
		edtUsername.addTextChangedListener(usernameWatcher);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		btnLogin.setClickable(false);
		btnRegister = (TextView) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		btnForgetPwd = (TextView) findViewById(R.id.btn_forget_password);
		btnForgetPwd.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String type = getIntent().getStringExtra("type");
		String username = SpfUtil.getInstance().get("login_name", "");
		// setText fires usernameWatcher, but the next two lines override its result. The button
		// therefore starts clickable with this background even when the saved name is empty.
		edtUsername.setText(username);
		btnLogin.setBackgroundResource(R.drawable.shape_btn_red2);
		btnLogin.setClickable(true);
	}

	private TextWatcher usernameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty username disables the login button and shows shape_btn_red. Any text
			// enables it with bg_btn.
			if (s.length() == 0) {
				btnLogin.setBackgroundResource(R.drawable.shape_btn_red);
				btnLogin.setClickable(false);
			} else {
				btnLogin.setBackgroundResource(R.drawable.bg_btn);
				btnLogin.setClickable(true);
			}
		}
	};

	private Handler mhandle = new Handler() {
		public void handleMessage(Message msg) {
			// 101 opens HomeActivity. 102 hands RESULT_OK back to a caller that passed type "1".
			// Both then close this screen through onBackPressed.
			switch (msg.what) {
			case 101:
				startActivity(new Intent(this_, HomeActivity.class));
				onBackPressed();
				break;
			case 102:
				setResult(RESULT_OK);
				onBackPressed();
				break;
			}

		}
	};

	@Override
	public void processSuccess(Uri uri, Object result) {
		// Dismissed before the URI check, so the loading dialog closes on every success callback.
		mLoadingDialog.dismiss();
		if (uri.toString().equals(
				ApiRequest.buildUri(LoginRequest.class).toString())) {
			LoginRequest loginRequest = (LoginRequest) result;
			if (loginRequest != null) {
				// "101" is the success status. Any other status shows the server's message
				// instead.
				if (loginRequest.getStatus().equals("101")) {
					AccountManager.getInstance().login(
							new Account(this_, loginRequest));
					MyApplication.getInstance().setmAccount(
							new Account(this_, loginRequest));
					String username = edtUsername.getText().toString().trim();
					SpfUtil.getInstance().put("user", username);/* 当前用户 */
					// "login_name" is what initData reads to prefill the username next time.
					SpfUtil.getInstance().put("login_name", username);/* 自动填写用户名 */

					String type = getIntent().getStringExtra("type");
					if ("1".equals(type)) {
						mhandle.sendMessage(Message.obtain(mhandle, 102));
					} else {
						mhandle.sendMessage(Message.obtain(mhandle, 101));
					}
					// Asks a receiver to bind this device's push id to the logged-in user.
					sendBroadcast(new Intent("extra_action_post_push_id"));/*
																				 * 绑定个推
																				 * id
																				 * ，
																				 * 作为推送目标
																				 * 用户
																				 */
				} else {
					Helper.showToast(loginRequest.getMsg());
				}
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		// Any failure closes the loading dialog and shows a network-error toast.
		mLoadingDialog.dismiss();
		Helper.showToast("登陆失败,请检查网络");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			checkLogin();
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_forget_password:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		}

	}

	/**
	 * Checks run in order: username not empty, username a valid phone number, password not empty,
	 * then password length from 6 to 20. Only the first failing check sets an error. For example,
	 * "12345" stops at length 5 with "密码不能少于6位".
	 */
	private void checkLogin() {
		String pwd = edtPassword.getText().toString().trim();
		String phone = edtUsername.getText().toString().trim();

		if (edtUsername.getText().toString().trim() == null
				|| edtUsername.getText().toString().trim().equals("")) {
			StringUtil.EditSetError(edtUsername, "请输入手机号码");
		} else {
			if (PhoneNumUtil.isPhoneNumber(edtUsername.getText().toString()
					.trim())) {
				if (TextUtils.isEmpty(pwd)) {
					StringUtil.EditSetError(edtPassword, "请输入密码");
				} else if (pwd.length() < 6) {
					StringUtil.EditSetError(edtPassword, "密码不能少于6位");
				} else if (pwd.length() > 20) {
					StringUtil.EditSetError(edtPassword, "密码不能多于20位");
				} else {
					loginAction(phone, pwd);
				}

			} else {
				StringUtil.EditSetError(edtUsername, "请输入正确手机号码");
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back always finishes this screen. The handler uses the same path after a successful
		// login.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the app-wide flag on MyApplication when this screen is destroyed.
		MyApplication.loginActivityStatus = 0;
	}

	/** 登录参数 */
	private void loginAction(String username, String password) {
		String param[] = { "username", "password" };
		// The password is SHA-hashed, then MD5-hashed, so only the digest is sent in the request.
		password = MD5Util.getMD5(SHA.encryptToSHA(password));
		sendRequest(this, LoginRequest.class, param, new String[] { username,
				password }, true);
	}

}
