/*
 * Drives the registration screen: it collects real name, phone, SMS code, the password twice and a
 * referral code, checks them locally, and submits them through the base activity's sendRequest.
 * Tapping the get-code control sends an SMS request and starts a one-second Handler loop that
 * counts down on that control before re-enabling it. Both requests report back through
 * processSuccess and processFail, which close the shared loading dialog and react only to the
 * registration URI. The terms dialog and its WebView are built on first open and reused after
 * that. The commit button's look and clickability follow whether the name field is empty.
 */
package com.ixvilio.zhubaotuan.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.RegistRequest;
import com.ixvilio.zhubaotuan.request.SendRegistMsgRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.MD5Util;
import com.ixvilio.zhubaotuan.util.PhoneNumUtil;
import com.ixvilio.zhubaotuan.util.SHA;
import com.ixvilio.zhubaotuan.util.StringUtil;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

/**
 * Serves as the click listener for every control wired in initView and as the callback passed to
 * sendRequest, so all results arrive in the two process methods below.
 */
public class RegisterActivity extends BaseActivity implements IProcessCallback, OnClickListener {
	/**
	 * 手机编辑框
	 */
	private EditText edtUsername;
	/**
	 * 密码编辑框
	 */
	private EditText edtPassword;
	/**
	 * 获得验证码
	 */
	private TextView btnGetCode;
	/**
	 * 验证码框
	 */
	private EditText edtCode;

	/**
	 * 注册提交
	 */
	private Button btnCommit;

	/**
	 * 再次输入密码编辑框
	 */
	private EditText edtPassword2;
	/**
	 * 真实姓名
	 */
	private EditText edtTrueName;
	/**
	 * 重新获取
	 */
	private static final int TIME_MOVE = 0x5001;
	/**
	 * 重发倒计时
	 */
	private int currentSecond = 59;

	/**
	 * 协议文本框
	 */
	private TextView txvProtocal;

	/**
	 * Its tag holds the toggle state as a Boolean; initView sets it to true so the cast in onClick
	 * always finds a value.
	 */
	private ImageView imvCheck;

	/**
	 * Created on the first open of the terms and kept for later opens, together with protocalView.
	 */
	private Dialog protocalDialog;
	private View protocalView;
	
	private EditText edt_referral;

	/**
	 * Posts TIME_MOVE to itself once a second while the countdown runs; it is only assigned in
	 * initView, which must run before any click uses it.
	 */
	Handler handler;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_register;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initView() {
		initTitle("注册");

		edtTrueName = (EditText) findViewById(R.id.edt_truename);
		// trueNameWatcher is a field initializer, so it already exists by the time initView
		// registers it here.
		edtTrueName.addTextChangedListener(trueNameWatcher);
		edtUsername = (EditText) findViewById(R.id.edt_username);
		edtCode = (EditText) findViewById(R.id.edt_code);
		edtPassword = (EditText) findViewById(R.id.edt_password1);
		edtPassword2 = (EditText) findViewById(R.id.edt_password2);
		btnGetCode = (TextView) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		txvProtocal = (TextView) findViewById(R.id.txv_protocal);
		// 设置下划线
		txvProtocal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txvProtocal.setOnClickListener(this);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
		
		imvCheck = (ImageView) findViewById(R.id.imv_check);
		imvCheck.setOnClickListener(this);
		imvCheck.setTag(true);
		
		edt_referral = (EditText) findViewById(R.id.edt_referral);

		// Each TIME_MOVE shows currentSecond, decrements it and schedules the next tick, so
		// starting from 59 the text runs 59, 58 … 1, and the tick after 1 restores the label.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIME_MOVE: {
					if (currentSecond > 0) {
						btnGetCode.setText("重新获取(" + currentSecond + ")");
						currentSecond--;
						handler.sendEmptyMessageDelayed(TIME_MOVE, 1000);
					} else {
						btnGetCode.setText("获取验证码");
						btnGetCode.setEnabled(true);
						// Reset so the next tap counts down from 59 again.
						currentSecond = 59;
					}
				}
					break;
				}
			}

		};
	}

	@Override
	public void initData() {
	}

	@Override
	public void processSuccess(Uri uri, Object entity) {
		mLoadingDialog.dismiss();
		// Both the SMS and registration requests report here; comparing the built URI strings
		// keeps SMS results from being read as registration results, so an SMS reply only closes
		// the loading dialog.
		if (uri.toString().equals(ApiRequest.buildUri(RegistRequest.class).toString())) {
			RegistRequest mRegistRequest = (RegistRequest) entity;
			// Only status "101" counts as success and closes the screen; any other status shows
			// the server's message and leaves the form for another try.
			if (mRegistRequest != null && mRegistRequest.getStatus().equals("101")) {
				Helper.showToast("注册成功");
				finish();
			} else if (mRegistRequest != null) {
				Helper.showToast(mRegistRequest.getMsg());
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		// Dismissed before the URI check so a failed SMS request also closes the loading dialog.
		mLoadingDialog.dismiss();
		if (uri.toString().equals(ApiRequest.buildUri(RegistRequest.class).toString())) {
			Helper.showToast("注册失败");
		}
	}



	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_get_code: {// 判断输入手机号码
			if (edtUsername.getText().toString().trim() == null
					|| edtUsername.getText().toString().trim().equals("")) {
				Helper.showToast("请输入手机号码");
			} else {
				// The countdown starts as soon as the request is sent, not when it succeeds, so
				// the control stays disabled for the full period either way.
				if (PhoneNumUtil.isPhoneNumber(edtUsername.getText().toString().trim())) {
					sendMsgAction();
					btnGetCode.setEnabled(false);
					// Shows 60 at once; the first TIME_MOVE a second later shows 59 from
					// currentSecond.
					btnGetCode.setText("重新获取(60)");
					handler.sendEmptyMessageDelayed(TIME_MOVE, 1000);
				} else {
					Helper.showToast("请输入正确手机号码");
				}
			}
		}
			break;

		case R.id.btn_commit:// 注册
			checkRegist();// 验证
			break;
			
		case R.id.imv_check:
			// Flips between the two images and stores the new state back in the tag for the next
			// tap.
			if((boolean)v.getTag()){
				imvCheck.setImageResource(R.drawable.check_off);
				imvCheck.setTag(false);
			}else{
				imvCheck.setImageResource(R.mipmap.ic_check_gray);
				imvCheck.setTag(true);
			}
			break;
			
		case R.id.txv_protocal:
			showProtocalView();
			break;

		default:
			break;

		}

	}

	private void showProtocalView() {
		// Created only once; later opens reuse the same dialog.
		if (protocalDialog == null) {
			protocalDialog = new Dialog(this, R.style.dialog_custom);
		}
		protocalDialog.show();

		if (protocalView == null) {
			protocalView = LayoutInflater.from(this).inflate(R.layout.popup_protocal_layout, null, false);

			LinearLayout linearLayout = (LinearLayout) protocalView.findViewById(R.id.linearLayout);
			// The panel is two thirds of the screen height plus 48dp, which holds the WebView's
			// two thirds plus a 48dp strip for the close control; on a 1920px screen at density 3
			// that is 1280 + 144 = 1424px.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					Helper.getScreenHeight(this) * 2 / 3 + Helper.convertDipToPx(this, 48));
			int margin = Helper.convertDipToPx(this, 11);
			param.setMargins(margin, margin, margin, margin);

			linearLayout.setLayoutParams(param);

			ImageView imageView = (ImageView) protocalView.findViewById(R.id.imv_close);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (protocalDialog != null) {
						protocalDialog.dismiss();
					}
				}
			});

			TextView view = (TextView) protocalView.findViewById(R.id.txv_protocal_content);

			WebView webView = (WebView)protocalView.findViewById(R.id.webView); 
			// 获取WebSettings对象
			WebSettings mWebSettings = webView.getSettings();  
			// 设置编码
	        mWebSettings.setDefaultTextEncodingName("utf-8");
	        // 设置是否支持 Javascript
	        mWebSettings.setJavaScriptEnabled(true); 
	      // 启动应用缓存
	      mWebSettings.setAppCacheEnabled(true);                     
	      mWebSettings.setDomStorageEnabled(true);
	      mWebSettings.setDatabaseEnabled(true);                     // 开启 database storage API 功能
	      // 设置数据库缓存路径
	      String cacheDirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
	      mWebSettings.setDatabasePath(cacheDirPath);

	      webView.setWebViewClient(new WebViewClient());
	      webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
				}

				@Override
				public void onExceededDatabaseQuota(String url,
						String databaseIdentifier, long currentQuota, long estimatedSize,
						long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				}
				
			});
	      // Matches the two-thirds share used in the panel height above, so the page fills the
	      // panel below the 48dp strip.
	      webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Helper.getScreenHeight(this) * 2 / 3));
	      // 指定要显示的页面
	      webView.loadUrl("http://app.example/v2/shop/register_terms.html");  
		}

		// Runs on every open, after show(), placing the one inflated view into the dialog each
		// time.
		protocalDialog.setContentView(protocalView);
		protocalDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 检测注册信息
	 */
	private void checkRegist() {
		String trueName = edtTrueName.getText().toString().trim();
		String pwd1 = edtPassword.getText().toString().trim();
		String pwd2 = edtPassword2.getText().toString().trim();
		String code = edtCode.getText().toString().trim();

		// Checks run in a fixed order and only the first failing field gets an error, so each tap
		// reports a single problem; only when all pass is the request sent.
		if (TextUtils.isEmpty(trueName)) {
			StringUtil.EditSetError(edtTrueName, "请输入真实姓名");
		}else if (edtUsername.getText().toString().trim() == null
				|| edtUsername.getText().toString().trim().equals("")) {
			StringUtil.EditSetError(edtUsername, "请输入手机号码");
		} else {
			if (!PhoneNumUtil.isPhoneNumber(edtUsername.getText().toString().trim())) {
				StringUtil.EditSetError(edtUsername, "请输入正确手机号码");
			} else {
				// Only a minimum length of 6 is enforced; longer codes pass.
				if (code.length() < 6) {
					StringUtil.EditSetError(edtCode, "输入正确的验证码");
				} else if (TextUtils.isEmpty(pwd1)) {
					StringUtil.EditSetError(edtPassword, "请输入密码");
				} else if (TextUtils.isEmpty(pwd2)) {
					StringUtil.EditSetError(edtPassword2, "请再次输入密码");
				} else if (pwd1.length() < 6) {
					StringUtil.EditSetError(edtPassword, "密码不能少于6位");
				} else if (pwd1.length() > 20) {
					StringUtil.EditSetError(edtPassword, "密码不能多于20位");
				} else if (pwd2.length() < 6) {
					StringUtil.EditSetError(edtPassword2, "密码不能少于6位");
				} else if (pwd2.length() > 20) {
					StringUtil.EditSetError(edtPassword2, "密码不能多于20位");
				} else if (!edtPassword2.getText().toString().trim().equals(pwd1)) {
					StringUtil.EditSetError(edtPassword2, "两次输入的密码不一致");
				} else {
					String referral = edt_referral.getText().toString().trim();
					// The referral code is required; an empty value stops the submission here.
					if (TextUtils.isEmpty(referral)) {
						StringUtil.EditSetError(edt_referral, "请输入推荐码");
					}else{
						sendRegistAction();
					}
				}
			}
		}

	}

	/**
	 * 发送短信
	 */
	private void sendMsgAction() {
		@SuppressWarnings("unchecked")
		Class<SendRegistMsgRequest> c = SendRegistMsgRequest.class;
		// param and value are parallel arrays matched by index, so their order must stay in step.
		String[] param = { "mobile" };
		String[] value = { edtUsername.getText().toString().trim() };

		sendRequest(RegisterActivity.this, c, param, value, false);
	}

	/**
	 * 发送注册请求
	 */
	private void sendRegistAction() {
		@SuppressWarnings("unchecked")
		Class<RegistRequest> c = RegistRequest.class;
		// Each name here pairs with the entry at the same index in value below.
		String[] param = { "truename", "mobile", "password", "code", "referral"};
		// The trimmed password is run through SHA first and the result through MD5; only that
		// digest goes into the request.
		String passWord = MD5Util.getMD5(SHA.encryptToSHA(edtPassword
				.getText().toString().trim()));
		String referral = edt_referral.getText().toString().trim();
		String[] value = { edtTrueName.getText().toString().trim(), edtUsername.getText().toString().trim(), passWord,
				edtCode.getText().toString().trim(),referral};
		sendRequest(RegisterActivity.this, c, param, value, true);
	}

	/**
	 * =====================================================================
	 * 
	 * TextWatcher
	 * 
	 * =====================================================================
	 */
	private TextWatcher trueNameWatcher = new TextWatcher() {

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
			// An empty name gives the commit button the red background and stops its clicks; any
			// text restores the normal background and makes it clickable.
			if (s.length() == 0) {
				btnCommit.setBackgroundResource(R.drawable.shape_btn_red);
				btnCommit.setClickable(false);
			} else {
				btnCommit.setBackgroundResource(R.drawable.bg_btn);
				btnCommit.setClickable(true);
			}
		}
	};
	
}
