/*
 * Shows one customer's details, fetched by the id from the launching intent, and lets the shop
 * owner edit the customer's remark, text or dial the customer, and open the customer's order
 * lists. initView binds the views, then initData registers a broadcast callback and sends the
 * detail request. processSuccess fills the views and keeps the response in clientDetail, which the
 * texting, dialing and order-list handlers all read. A remark edit runs from showDialog through
 * changeBeizhu; on success it updates the shown name, patches clientDetail and signals the
 * customer list. Any broadcast to this class's key re-sends the detail request through callback.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.base.IBroadcast;
import com.ixvilio.zhubaotuan.request.ChangeBeizhuRequest;
import com.ixvilio.zhubaotuan.request.ClientDetailRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.widget.SquareImageView;
import com.lectek.android.lereader.library.processor.IProcessCallback;

public class ClientDetailTwoActivity extends BaseActivity implements View.OnClickListener, IProcessCallback, IBroadcast {
	private View back;
	private TextView beizhu;
	private TextView mobile;
	/**
	 * Customer id from the "id" intent extra; it is sent with both requests and passed on to
	 * ClientDetailActivity.
	 */
	private String uid;
	private TextView name;
	private TextView nick_name;
	private TextView txv_order_month;
	private TextView txv_commission_total;
	private SquareImageView client_icon;
	private View send_phone;
	private View send_message;
	/**
	 * Remark text entered in the dialog; processSuccess shows it and copies it into clientDetail
	 * once the change request returns status "101".
	 */
	private String remarks;
	private View wait_word_layout;
	private View yifasong_layout;
	private View complete_layout;
	private View closed_layout;
	/**
	 * Holds the last detail response that came with data. The click handlers and the remark update
	 * read from it, and it stays null until a detail request returns one.
	 */
	ClientDetailRequest clientDetail = null;
	/**
	 * Created on the first showDialog call and reused after that, so the cancel and commit
	 * listeners dismiss the same instance.
	 */
	Dialog dialog = null;
	private Context mContext;

	@Override
	public int getLayoutResourceId() {
		return R.layout.client_detail_twolayout;
	}

	@Override
	public void initView() {
		mContext = this;
		wait_word_layout = findViewById(R.id.wait_word_layout);
		wait_word_layout.setOnClickListener(this);

		yifasong_layout = findViewById(R.id.yifasong_layout);
		yifasong_layout.setOnClickListener(this);

		complete_layout = findViewById(R.id.complete_layout);
		complete_layout.setOnClickListener(this);

		closed_layout = findViewById(R.id.closed_layout);
		closed_layout.setOnClickListener(this);

		send_phone = findViewById(R.id.send_phone);
		send_message = findViewById(R.id.send_message);
		mobile = (TextView) findViewById(R.id.mobile);
		txv_order_month = (TextView) findViewById(R.id.txv_order_month);
		txv_commission_total = (TextView) findViewById(R.id.txv_commission_total);
		beizhu = (TextView) findViewById(R.id.beizhu);
		client_icon = (SquareImageView) findViewById(R.id.client_icon);
		beizhu.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		nick_name = (TextView) findViewById(R.id.nick_name);
		// Read here, before initData runs, because detailAction sends uid with the first request.
		uid = getIntent().getStringExtra("id");

		back = findViewById(R.id.title_back);
		back.setOnClickListener(this);

		send_message = findViewById(R.id.message_btn);
		send_message.setOnClickListener(this);

		send_phone = findViewById(R.id.send_phone);
		send_phone.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The key is the simple class name, so it is the same string for every instance of this
		// activity; onDestroy removes that same key.
		BroadcastHelper.add(ClientDetailTwoActivity.class.getSimpleName(),this);
		detailAction();
	}

	@Override
	protected void onDestroy() {
		BroadcastHelper.remove(ClientDetailTwoActivity.class.getSimpleName());
		super.onDestroy();
	}

	@Override
	public void processSuccess(Uri uri, Object data) {
		// Dismissed before the URI is checked, so any response closes the loading dialog.
		mLoadingDialog.dismiss();
		if (isMatch(uri, ClientDetailRequest.class)) {
			ClientDetailRequest _request = (ClientDetailRequest) data;
			// Only status "101" counts as success; a success with null data leaves clientDetail
			// and the views as they were.
			if ("101".equals(_request.getStatus())) {
				if (_request.getData() != null) {
					this.clientDetail = _request;
					initDatas(_request);
				}
			} else {
				Helper.showToast(_request.getMsg());
			}
		}

		if (isMatch(uri, ChangeBeizhuRequest.class)) {
			ChangeBeizhuRequest _request = (ChangeBeizhuRequest) data;
			if ("101".equals(_request.getStatus())) {
				Helper.showToast(_request.getMsg());
				// initDatas may have hidden name when the customer had no remark, so it is made
				// visible again here.
				name.setText(remarks);
				name.setVisibility(View.VISIBLE);
				// Patching the cached response keeps the JSON handed to ClientDetailActivity in
				// step with the new remark without another detail request.
				if(clientDetail != null && clientDetail.getData() != null) {
					clientDetail.getData().setRemarks(remarks);
				}
				//通知客户列表刷新
				BroadcastHelper.dispose(ClientManagerActivity.class.getSimpleName());
			} else {
				Helper.showToast(_request.getMsg());
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception error) {
		mLoadingDialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.beizhu:
			showDialog();
			break;
		case R.id.message_btn:
			// clientDetail is only assigned when its data is non-null, so getData() is non-null
			// whenever clientDetail is; nothing happens before the detail loads or when the mobile
			// is empty.
			if (clientDetail != null && clientDetail.getData().getMobile() != null && !TextUtils.isEmpty(clientDetail.getData().getMobile())){
				// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number
				// without sending anything.
				Uri smsToUri = Uri.parse("smsto:" + clientDetail.getData().getMobile());
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				startActivity(sendIntent);
			}
			break;
		case R.id.send_phone:
			//检查是否获得了权限（Android6.0运行时权限）
			if (clientDetail != null && clientDetail.getData().getMobile() != null && !TextUtils.isEmpty(clientDetail.getData().getMobile())){
				// Both branches only open the dialer with the number filled in (ACTION_DIAL); the
				// granted branch also adds FLAG_ACTIVITY_NEW_TASK.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
						PackageManager.PERMISSION_GRANTED) {
					Intent call = new Intent(Intent.ACTION_DIAL);
					call.setData(Uri
							.parse("tel:" +clientDetail.getData().getMobile()));
					startActivity(call);
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" +clientDetail.getData().getMobile()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			break;
			// Each of the four status layouts opens ClientDetailActivity with the cached detail as
			// JSON and "current" set to 1, 2, 3 or 4 for the tapped layout; none of them does
			// anything before the detail has loaded.
			case R.id.wait_word_layout:
				if (clientDetail == null) {
					break;
				}
				Intent mIntent = new Intent(this, ClientDetailActivity.class);
				mIntent.putExtra("data", clientDetail.toJsonStr());
				mIntent.putExtra("current", 1);
				mIntent.putExtra("id",uid);
				startActivity(mIntent);
				break;
			case R.id.yifasong_layout:
				if (clientDetail == null) {
					break;
				}
				Intent mIntent2 = new Intent(this, ClientDetailActivity.class);
				mIntent2.putExtra("data", clientDetail.toJsonStr());
				mIntent2.putExtra("current", 2);
				mIntent2.putExtra("id",uid);
				startActivity(mIntent2);
				break;
			case R.id.complete_layout:
				if (clientDetail == null) {
					break;
				}
				Intent mIntent3 = new Intent(this, ClientDetailActivity.class);
				mIntent3.putExtra("data", clientDetail.toJsonStr());
				mIntent3.putExtra("current", 3);
				mIntent3.putExtra("id",uid);
				startActivity(mIntent3);
				break;
			case R.id.closed_layout:
				if (clientDetail == null) {
					break;
				}
				Intent mIntent4 = new Intent(this, ClientDetailActivity.class);
				mIntent4.putExtra("data", clientDetail.toJsonStr());
				mIntent4.putExtra("current", 4);
				mIntent4.putExtra("id",uid);
				startActivity(mIntent4);
		}
	}

	private void showDialog() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog_custom);
			dialog.setCanceledOnTouchOutside(false);

		}
		// The content view is inflated anew on every call, so each showing starts with an empty
		// field and fresh listeners bound to the reused dialog.
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_classify,
				null, false);
		final EditText edtName = (EditText) view
				.findViewById(R.id.edt_content);
		edtName.setHint("请输入备注");
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btn_commit = (Button) view.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				String name = edtName.getText().toString().trim();
				// The input is trimmed first, so whitespace-only text counts as empty and sends no
				// request.
				if (name.length() == 0) {
					Helper.showToast("请输入新备注");
				} else {
					changeBeizhu(name);
					// Stored for processSuccess, which shows it only after the server accepts the
					// change.
					remarks = name;
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(view);

	}

	private void changeBeizhu(String name) {
		Class<ChangeBeizhuRequest> c = ChangeBeizhuRequest.class;
		// Names and values are paired by index: token, customer id, new remark.
		String[] params = new String[] { "token", "uid", "name" };
		String[] values = new String[] {
				MyApplication.getInstance().getmAccount().getData().getToken(),
				uid, name };
		sendRequest(this, c, params, values, true);
	}

	private void initDatas(ClientDetailRequest request) {
		// Each optional field is shown when non-empty and hidden with GONE otherwise; for example,
		// a null or "" mobile hides the mobile line instead of showing an empty label.
		if (request.getData().getMobile() != null
				&& !request.getData().getMobile().equals("")) {
			mobile.setText("手机：" + request.getData().getMobile());
		} else {
			mobile.setVisibility(View.GONE);
		}
		if (request.getData().getRemarks() != null
				&& !request.getData().getRemarks().equals("")) {
			name.setText(request.getData().getRemarks());
		} else {
			name.setVisibility(View.GONE);
		}
		if (request.getData().getNickname() != null
				&& !request.getData().getNickname().equals("")) {
			nick_name.setText("【" + request.getData().getNickname() + "】");
		} else {
			nick_name.setVisibility(View.GONE);
		}
		if (request.getData().getAvatar() != null && !TextUtils.isEmpty(request.getData().getAvatar())){
			client_icon.setImagePath(request.getData().getAvatar());
		} else {
			client_icon.setImageResource(R.drawable.default_image_product_list);
		}

		txv_order_month.setText(request.getData().getConsume());
		txv_commission_total.setText(request.getData().getOrdetotal());

	}

	private void detailAction() {
		Class<ClientDetailRequest> c = ClientDetailRequest.class;
		// Sends token and uid; callback repeats this request, which refreshes both the views and
		// clientDetail.
		String[] params = new String[] { "token", "uid" };
		String[] values = new String[] {
				MyApplication.getInstance().getsToken(), uid };
		sendRequest(this, c, params, values, true);

	}

	@Override
	public void callback(Object... obj) {
		detailAction();
	}
}
