/*
 * Hosts three order lists, all, return and exchange, that share one fragment container and are
 * switched by three title tabs. initData shows the all-orders list first. onClick swaps in the
 * chosen list, records its index in currentPosition and restyles the tabs through
 * switchTitleButton. Each list fragment is created the first time it is needed and then kept in
 * its field, so switching back reuses the same instance. The title's right button opens
 * OrderSearchActivity.
 */
package com.ixvilio.zhubaotuan.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.fragment.order.AllOrderListFragment;
import com.ixvilio.zhubaotuan.fragment.order.BarterOrderListFragment;
import com.ixvilio.zhubaotuan.fragment.order.ReturnOrderListFragment;
import com.ixvilio.zhubaotuan.util.Helper;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

	private View view_title_back, view_title_right;
	private TextView txv_all_order, txv_return_order, txv_barter_order;
	// 全部订单，退货订单，换货订单
	private AllOrderListFragment fAllOrderList = null;
	/**
	 * Null until the return tab is first chosen, then reused for every later switch to that tab.
	 */
	private ReturnOrderListFragment fReturnOrderList = null;
	/**
	 * Null until the exchange tab is first chosen, then reused the same way.
	 */
	private BarterOrderListFragment fBarterOrderList = null;
	// 当前选中fragment 位置 0 = 全部订单…
	private int currentPosition;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_order_list;
	}

	@Override
	public void initView() {
		view_title_back = findViewById(R.id.view_title_back);
		view_title_back.setOnClickListener(this);
		view_title_right = findViewById(R.id.view_title_right);
		view_title_right.setOnClickListener(this);

		txv_all_order = (TextView) findViewById(R.id.txv_all_order);
		txv_all_order.setOnClickListener(this);
		txv_return_order = (TextView) findViewById(R.id.txv_return_order);
		txv_return_order.setOnClickListener(this);
		txv_barter_order = (TextView) findViewById(R.id.txv_barter_order);
		txv_barter_order.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// initData can run while the field is already set, so the fragment is created only if it
		// is missing.
		if (fAllOrderList == null) {
			fAllOrderList = new AllOrderListFragment();
		}
		// The all-orders list matches currentPosition's default of 0, but switchTitleButton is not
		// called here, so the tabs keep the styles the layout gives them.
		Helper.changeFragment(this, R.id.fragment_act_order_list,
				fAllOrderList, 0);
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of using the default back behaviour; the title's back button
		// also comes here.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_title_back:
			onBackPressed();
			break;
		case R.id.view_title_right:
			startActivity(new Intent(this, OrderSearchActivity.class));
			break;
		case R.id.txv_all_order:
			// Tapping the tab that is already shown does nothing, so the container never replaces
			// a fragment with itself.
			if (currentPosition != 0) {
				if (fAllOrderList == null) {
					fAllOrderList = new AllOrderListFragment();
				}
				// The same container and final argument are used for all three lists, so only one
				// list is shown at a time.
				Helper.changeFragment(this, R.id.fragment_act_order_list,
						fAllOrderList, 0);
				currentPosition = 0;
				// The index is stored before restyling so that a later tap on this same tab hits
				// the guard above.
				switchTitleButton(currentPosition);
			}
			break;
		case R.id.txv_return_order:
			if (currentPosition != 1) {
				if (fReturnOrderList == null) {
					fReturnOrderList = new ReturnOrderListFragment();
				}
				Helper.changeFragment(this, R.id.fragment_act_order_list,
						fReturnOrderList, 0);
				currentPosition = 1;
				switchTitleButton(currentPosition);
			}
			break;
		case R.id.txv_barter_order:
			if (currentPosition != 2) {
				if (fBarterOrderList == null) {
					fBarterOrderList = new BarterOrderListFragment();
				}
				Helper.changeFragment(this, R.id.fragment_act_order_list,
						fBarterOrderList, 0);
				currentPosition = 2;
				switchTitleButton(currentPosition);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Title上按钮点击效果
	 * */
	private void switchTitleButton(int index) {
		// 设置按钮默认点击效果
		txv_all_order.setBackgroundResource(R.drawable.shape_red_r4_left);
		// Every tab is first reset to a red background with white text, so the one chosen below is
		// the only one highlighted.
		txv_all_order.setTextColor(Color.parseColor("#ffffff"));
		txv_return_order.setBackgroundResource(R.drawable.shape_red_mid);
		txv_return_order.setTextColor(Color.parseColor("#ffffff"));
		txv_barter_order.setBackgroundResource(R.drawable.shape_red_r4_right);
		txv_barter_order.setTextColor(Color.parseColor("#ffffff"));
		// An index outside 0 to 2 leaves all three tabs in the reset style.
		switch (index) {
		case 0:
			txv_all_order.setBackgroundResource(R.drawable.shape_white_r4_left);
			txv_all_order.setTextColor(Color.parseColor("#EB464A"));
			break;
		case 1:
			txv_return_order.setBackgroundResource(R.drawable.shape_white_mid);
			txv_return_order.setTextColor(Color.parseColor("#EB464A"));
			break;
		case 2:
			txv_barter_order
					.setBackgroundResource(R.drawable.shape_white_r4_right);
			txv_barter_order.setTextColor(Color.parseColor("#EB464A"));
			break;
		}
	}
}
