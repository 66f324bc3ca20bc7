/*
 * Shows the shop's commission summary and links to the two commission detail screens. initData
 * sends one token-only request. On a "101" answer, initComissionData writes four figures into the
 * text views, and a "208" answer goes to login. Any other answer, or a failure, only closes the
 * loading dialog and leaves the views as they were. A result with request code 1001 and RESULT_OK
 * sends the request again.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.CutManagerRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

public class CutManagerActivity extends BaseActivity implements View.OnClickListener, IProcessCallback {

	private TextView txv_shop_commission, txv_visitor_today, txv_order_month, last_month_money_txt;

	private View title_back, all_cut_layout, cut_bate_layout;

    @Override
	public int getLayoutResourceId() {
		return R.layout.activity_manger_cut_layout;
	}

	@Override
	public void initView() {
		title_back = findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		
		txv_shop_commission = (TextView) findViewById(R.id.txv_shop_commission);
		txv_visitor_today = (TextView) findViewById(R.id.txv_visitor_today);
		txv_order_month = (TextView) findViewById(R.id.txv_order_month);
		last_month_money_txt = (TextView) findViewById(R.id.last_month_money_txt);
		cut_bate_layout = findViewById(R.id.cut_bate_layout);
		cut_bate_layout.setOnClickListener(this);
		
		all_cut_layout = findViewById(R.id.all_cut_layout);
		all_cut_layout.setOnClickListener(this);
	}

    @Override
	public void initData() {
		getComission();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// all_cut_layout opens the paged income list, and cut_bate_layout opens the two-tab detail
		// screen.
		case R.id.all_cut_layout:
			startActivity(new Intent(this, CutDetailAllActivity.class));
			break;
		case R.id.cut_bate_layout:
			startActivity(new Intent(this, CutDetailActivity.class));
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1001 == requestCode) {
			if (RESULT_OK == resultCode) {
				getComission();
			}
		}
	}
	private void getComission() {
		Class<CutManagerRequest> clazz = CutManagerRequest.class;
		String[] params = new String[] { "token" };
		// The token is read from the logged-in account's data each time the summary is requested.
		String[] values = new String[] { MyApplication.getInstance().getmAccount().getData().getToken() };

		sendRequest(this, clazz, params, values, true);
	}
	@Override
	public void processSuccess(Uri uri, Object obj) {
		mLoadingDialog.dismiss();
		if(this.isMatch(uri, CutManagerRequest.class)){
			CutManagerRequest mCutManagerRequest = (CutManagerRequest) obj;
			if("101".equals(mCutManagerRequest.getStatus())){
				initComissionData(mCutManagerRequest);
			}else if("208".equals(mCutManagerRequest.getStatus())){
				toLoginActivity();
			}
		}
	}
	private void initComissionData(CutManagerRequest mCutManagerRequest) {
		// The month figure is shown exactly as returned, while the other three get a ￥ prefix.
		txv_shop_commission.setText(mCutManagerRequest.getData().getMonth_commission());
		
		// last_commission: 上个月收入
		// all_commission: 累计收入
		// no_commission: 待发放佣金
		last_month_money_txt.setText("￥" + mCutManagerRequest.getData().getLast_commission());
		// txv_visitor_today receives all_commission and txv_order_month receives no_commission,
		// whatever their ids suggest.
		txv_visitor_today.setText("￥" + mCutManagerRequest.getData().getAll_commission());
		txv_order_month.setText("￥" + mCutManagerRequest.getData().getNo_commission());
	}

	@Override
	public void processFail(Uri uri, Exception exception) {
		mLoadingDialog.dismiss();
	}
}
