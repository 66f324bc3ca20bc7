/*
 * Switches between two commission fragments inside R.id.fragment_cut using a pair of title
 * buttons, and opens a help web page from the title-right button. currentPosition records which
 * fragment is showing. A tap on the tab already showing does nothing. Otherwise the fragment is
 * created on first use, swapped in through Helper.changeFragment, and the buttons are restyled.
 * initData shows the balance fragment first, which matches the starting position of 0.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.fragment.cut.CutAbateFragment;
import com.ixvilio.zhubaotuan.fragment.cut.CutBalanceFragment;
import com.ixvilio.zhubaotuan.util.Helper;

public class CutDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView txv_all_order, txv_barter_order;

	/**
	 * Each fragment is created lazily and then kept, so switching back to a tab reuses the same
	 * fragment instance.
	 */
	private CutAbateFragment mCutAbateFragment = null;
	private CutBalanceFragment mCutBalanceFragment = null;

	/**
	 * Only 0 (balance) and 2 (abate) are ever stored; the int default of 0 matches the fragment
	 * initData shows.
	 */
	private int currentPosition;

	private View view_title_back, view_title_right;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_cut_detail_layout;
	}

	@Override
	public void initView() {
		view_title_back = findViewById(R.id.view_title_back);
		view_title_back.setOnClickListener(this);
		view_title_right = findViewById(R.id.view_title_right);
		view_title_right.setOnClickListener(this);
		txv_all_order = (TextView) findViewById(R.id.txv_all_order);
		txv_all_order.setOnClickListener(this);

		txv_barter_order = (TextView) findViewById(R.id.txv_barter_order);
		txv_barter_order.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if(null == mCutBalanceFragment){
			mCutBalanceFragment = new CutBalanceFragment();
		}
		Helper.changeFragment(this, R.id.fragment_cut, mCutBalanceFragment, 0);
	}
	/**
	 * Resets both buttons to red with white text, then turns the selected one white with red text.
	 * For any position other than 0 or 2, both buttons stay red.
	 */
	private void switchTitleButton(int position) {
		txv_all_order.setBackgroundResource(R.drawable.shape_red_r4_left);
		txv_all_order.setTextColor(Color.parseColor("#ffffff"));

		txv_barter_order.setBackgroundResource(R.drawable.shape_red_r4_right);
		txv_barter_order.setTextColor(Color.parseColor("#ffffff"));

		switch (position) {
		case 0:
			txv_all_order.setBackgroundResource(R.drawable.shape_white_r4_left);
			txv_all_order.setTextColor(Color.parseColor("#EB464A"));
			break;
		case 2:
			txv_barter_order
					.setBackgroundResource(R.drawable.shape_white_r4_right);
			txv_barter_order.setTextColor(Color.parseColor("#EB464A"));
			break;
		default:

			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.view_title_back:
			finish();
			break;
		case R.id.txv_all_order:
			if (currentPosition != 0) {
				if(null == mCutBalanceFragment){
					mCutBalanceFragment = new CutBalanceFragment();
				}
				Helper.changeFragment(this, R.id.fragment_cut,
						mCutBalanceFragment, 0);
				currentPosition = 0;
				switchTitleButton(currentPosition);
			}
			break;
		case R.id.txv_barter_order:
			if (currentPosition != 2) {
				if(null == mCutAbateFragment){
					mCutAbateFragment = new CutAbateFragment();
				}
				Helper.changeFragment(this, R.id.fragment_cut,
						mCutAbateFragment, 0);
				currentPosition = 2;
				switchTitleButton(currentPosition);
			}
			break;
		case R.id.view_title_right:
			mIntent = new Intent();
			mIntent.setClass(this, WebCommonActivity.class);
			// The help page's title and address travel to WebCommonActivity as the "title" and
			// "url" extras.
			mIntent.putExtra("title","帮助");
			mIntent.putExtra("url", "http://shop-help.example/v2/shop/help.html");
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
