/*
 * Picks a sex and saves it. The choice is kept as 0 for none, 1 for 男 and 2 for 女. Tapping a row
 * highlights its label in red and greys the other, and each row carries a "1" or "0" tag that
 * mirrors the choice. Saving sends the number with the token. On status "101" the number is mapped
 * back to 男 or 女 in the cached account, which is persisted, and the number is returned as the
 * "content" result before a refresh broadcast.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.account.AccountManager;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.SelfInfoChangeRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

/**
 * Picks a sex for the account and saves it. The current selection lives in selectedSex.
 */
public class ChangeSexActivity extends BaseActivity implements View.OnClickListener, IProcessCallback {

	/**
	 * Holds 0 until initData copies the stored sex.
	 */
	private int selectedSex = 0;
	private TextView mButton;
	private RelativeLayout boy_layout, gril_layout;
	private TextView boy_txt, girl_txt;
	private Account mAccount;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_change_sex;
	}

	@Override
	public void initView() {
		initTitle("性别");
		mButton = (TextView) findViewById(R.id.right_txt);
		mButton.setVisibility(View.VISIBLE);
		mButton.setOnClickListener(this);
		mButton.setText("保存");

		boy_layout = (RelativeLayout) findViewById(R.id.boy_layout);
		gril_layout = (RelativeLayout) findViewById(R.id.gril_layout);

		boy_txt = (TextView) findViewById(R.id.boy_txt);
		girl_txt = (TextView) findViewById(R.id.girl_txt);

		boy_layout.setOnClickListener(this);
		gril_layout.setOnClickListener(this);

	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void initData() {
		// initData needs the views bound in initView and a stored account, since it reads the
		// account's sex at once.
		mAccount = MyApplication.getInstance().getmAccount();
		// Any stored value other than 男 or 女 starts with neither option highlighted and selectedSex at 0.
		if (mAccount.getData().getSex().equals("男")) {
			boy_layout.setTag("1");
			gril_layout.setTag("0");
			boy_txt.setTextColor(getResources().getColor(R.color.color_ff0202));
			girl_txt.setTextColor(getResources().getColor(R.color.color_666666));
			selectedSex = 1;
		} else if (mAccount.getData().getSex().equals("女")) {
			gril_layout.setTag("1");
			boy_layout.setTag("0");
			boy_txt.setTextColor(getResources().getColor(R.color.color_666666));
			girl_txt.setTextColor(getResources().getColor(R.color.color_ff0202));
			selectedSex = 2;
		} else {
			boy_layout.setTag("0");
			gril_layout.setTag("0");
			boy_txt.setTextColor(getResources().getColor(R.color.color_666666));
			girl_txt.setTextColor(getResources().getColor(R.color.color_666666));
			selectedSex = 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boy_layout:
			// Tapping the row that is already selected changes nothing.
			if (selectedSex != 1) {
				boy_layout.setTag("1");
				gril_layout.setTag("0");
				boy_txt.setTextColor(getResources().getColor(R.color.color_ff0202));
				girl_txt.setTextColor(getResources().getColor(R.color.color_666666));
				selectedSex = 1;
			}
			break;
		case R.id.gril_layout:
			if (selectedSex != 2) {
				gril_layout.setTag("1");
				boy_layout.setTag("0");
				boy_txt.setTextColor(getResources().getColor(R.color.color_666666));
				girl_txt.setTextColor(getResources().getColor(R.color.color_ff0202));
				selectedSex = 2;
			}
			break;
		case R.id.right_txt:
			// Save does nothing when no account was loaded.
			if (mAccount!=null) {
				saveSexAction(mAccount.getData().getToken(), selectedSex);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void saveSexAction(String access_token, int tag) {
		// A choice of 0 means neither row was picked, so nothing is sent.
		if (tag == 0) {
			Toast.makeText(this_, "请选择性别", Toast.LENGTH_SHORT).show();
			return;
		} else if (mAccount!=null&&(tag == 1 ? "男" : "女").equals(mAccount.getData().getSex())) {
			Toast.makeText(this_, "和原性别一样哦", Toast.LENGTH_SHORT).show();
			return;
		}
		Class<?> c = SelfInfoChangeRequest.class;
		String param[] = { "token", "sex" };
		// The value sent is the selection number, e.g. "1" for 男.
		String value[] = { MyApplication.getInstance().getsToken(),
				tag + "" };

		// The loading dialog is shown right after the request is queued and is dismissed in either
		// callback.
		sendRequest(this, c, param, value, true);
		mLoadingDialog.show();
	}

	@Override
	public void processSuccess(Uri uri, Object o) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, SelfInfoChangeRequest.class)) {
			SelfInfoChangeRequest request = (SelfInfoChangeRequest) o;
			if ("101".equals(request.getStatus())) {
				// Maps the number back to text: 1 becomes 男 and 2 becomes 女; other values leave
				// the stored sex unchanged.
				if (selectedSex==1) {
					mAccount.getData().setSex("男");
				}else if (selectedSex==2) {
					mAccount.getData().setSex("女");
				}
				AccountManager.getInstance().login(mAccount);
				MyApplication.getInstance().setmAccount(mAccount);
				Intent it = getIntent();
				// Returns the number as text, for example "2" rather than 女.
				it.putExtra("content", selectedSex+"");
				this.setResult(RESULT_OK, it);
				this.finish();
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
		// Failures only close the dialog; no message is shown.
		mLoadingDialog.dismiss();
	}

}
