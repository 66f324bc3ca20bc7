/*
 * Hosts a two-tab screen that swaps a goods-management fragment and a category fragment into one
 * container, with currentPosition recording the visible tab. A receiver is built around a Handler
 * that calls refreshList(0) or refreshList(1) on the goods fragment. The goods fragment gets an
 * IOpenListener that swaps the title's search icon for a "complete" text. Tapping that text calls
 * closeCompleteButton, which restores the icon and forwards the close to the fragment.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.goods.ShopGoodSearchActivity;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.fragment.shop.GoodsTypeFragment;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsManagerFragment;
import com.ixvilio.zhubaotuan.receiver.ShopManagerGoodsReceiver;
import com.ixvilio.zhubaotuan.util.Helper;

/**
 * 店铺商品管理，分为全部在售商品和分类管理。在商品分类页面点了“完成”的按钮，该按钮在全部商品的分类头显示
 * 
 */
public class GoodsManagerActivity extends BaseActivity implements View.OnClickListener {

	private View view_title_back, view_title_right;
	private ImageView right_image;
	private TextView txv_complete;

	private TextView txv_shop_goods;
	private TextView txv_goods_type;

	private ShopGoodsManagerFragment fGoodsManager;
	private GoodsTypeFragment fGoodsType;

	/**
	 * Built in initData and handed to the goods fragment; the "complete" click also goes through
	 * it, so both paths reset the same title views.
	 */
	private IOpenListener openListener = null;
	private boolean[] opens = { false, false };

	/**
	 * Registered in initData; onDestroy unregisters it only when it was created.
	 */
	ShopManagerGoodsReceiver mReceiver = null;

	// 0:商品管理 1:分类管理
	private int currentPosition = 0;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_goods_manager;
	}

	@Override
	public void initView() {

		view_title_back = findViewById(R.id.view_title_back);
		view_title_back.setOnClickListener(this);

		view_title_right = findViewById(R.id.view_title_right);
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image.setOnClickListener(this);

		txv_complete = (TextView) findViewById(R.id.txv_complete);
		txv_complete.setOnClickListener(this);

		txv_shop_goods = (TextView) findViewById(R.id.txv_shop_goods);
		txv_shop_goods.setOnClickListener(this);

		txv_goods_type = (TextView) findViewById(R.id.txv_goods_type);
		txv_goods_type.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The Handler takes the looper of the thread that creates it, so these fragment calls run
		// on that thread rather than the broadcast's.
		mReceiver = new ShopManagerGoodsReceiver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int type = msg.what;
				switch (type) {
				// The up-list message reloads list 0 and the down-list message reloads list 1. The
				// null checks drop a message that arrives before the fragment is created further
				// down.
				case ShopManagerGoodsReceiver.ID_UP_LIST_REFRESH:
					if (fGoodsManager != null) {
						fGoodsManager.refreshList(0);
					}
					break;

				case ShopManagerGoodsReceiver.ID_DOWN_LIST_REFRESH:
					if (fGoodsManager != null) {
						fGoodsManager.refreshList(1);
					}
					break;

				default:
					break;
				}
			}
		});
		// Only these two action strings reach the receiver, so a sender must broadcast exactly
		// these names.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_shop_manager_up_list_refresh");
		filter.addAction("action_shop_manager_down_list_refresh");
		registerReceiver(mReceiver, filter);
		// Opening hides the search icon and shows "complete". Closing reverses this and also tells
		// the goods fragment to close its own state.
		openListener = new IOpenListener() {
			@Override
			public void openCompleteButton() {
				right_image.setVisibility(View.GONE);
				txv_complete.setVisibility(View.VISIBLE);
			}

			@Override
			public void closeCompleteButton() {
				txv_complete.setVisibility(View.GONE);
				right_image.setVisibility(View.VISIBLE);
				fGoodsManager.closeCompleteButton();
			}
		};
		// The screen always starts on the goods tab, whatever tab was shown before initData ran.
		currentPosition = 0;
		// The fragment is created lazily and gets the listener only when it is created. The same
		// instance is reused on every later switch back to this tab.
		if (fGoodsManager == null) {
			fGoodsManager = new ShopGoodsManagerFragment();
			fGoodsManager.setOpenCompleteListener(openListener);
		}
		Helper.changeFragment(this, R.id.fragment_shop_goods_manager, fGoodsManager, 0);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onDestroy runs without initData having registered
		// anything.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_title_back:
			onBackPressed();
			break;

		case R.id.txv_shop_goods: // 商品管理
			// Tapping the tab that is already shown does nothing, so the fragment is not swapped
			// in again and the styling is not reapplied.
			if (currentPosition != 0) {
				currentPosition = 0;
				if (fGoodsManager == null) {
					fGoodsManager = new ShopGoodsManagerFragment();
					fGoodsManager.setOpenCompleteListener(openListener);
				}
				Helper.changeFragment(this, R.id.fragment_shop_goods_manager, fGoodsManager, 0);

				// The selected tab gets a white background with red text and the other tab gets
				// red with white text. The category branch mirrors this.
				txv_shop_goods.setBackgroundResource(R.drawable.shape_white_r4_left);
				txv_shop_goods.setTextColor(Color.parseColor("#EB464A"));
				txv_goods_type.setBackgroundResource(R.drawable.shape_red_r4_right);
				txv_goods_type.setTextColor(Color.parseColor("#ffffff"));
			}
			break;

		case R.id.txv_goods_type: // 商品分类
			if (currentPosition != 1) {
				currentPosition = 1;
				// The category fragment is also created once and reused, but it is given no open
				// listener.
				if (fGoodsType == null) {
					fGoodsType = new GoodsTypeFragment();
				}
				Helper.changeFragment(this, R.id.fragment_shop_goods_manager, fGoodsType, 0);

				txv_goods_type.setBackgroundResource(R.drawable.shape_white_r4_right);
				txv_goods_type.setTextColor(Color.parseColor("#EB464A"));
				txv_shop_goods.setBackgroundResource(R.drawable.shape_red_r4_left);
				txv_shop_goods.setTextColor(Color.parseColor("#ffffff"));
			}
			break;
		case R.id.right_image:
			startActivity(new Intent(GoodsManagerActivity.this, ShopGoodSearchActivity.class));
			break;

		case R.id.txv_complete: // 点击的时候收起这个完成按钮，显示搜索按钮
			// Going through the listener, not the views directly, ensures the goods fragment is
			// told to close as well.
			openListener.closeCompleteButton();
			break;
		default:
			break;
		}
	}
}
