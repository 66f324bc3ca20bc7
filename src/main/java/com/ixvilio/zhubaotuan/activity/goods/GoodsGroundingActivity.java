/*
 * Shows a product parsed from the "data" JSON extra (image, original price, sale price,
 * commission, name and distributor count), lets the user pick a shop category through
 * ShopChooseClassifyActivity, then sends AddGoodsToShopRequest with the account token and the "id"
 * extra. The "from" extra decides how the JSON is read: "goods" parses it as TimeProductData,
 * anything else as TimeProductDetailResponse. initData writes into the views that initView looks
 * up, so initView has to run first. When the reply carries status "101", the result is broadcast
 * to the detail page and to one list fragment chosen by the "status" extra, and the screen closes.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.activity.shop.ShopChooseClassifyActivity;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsClassifyFragment;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsCommonFragment;
import com.ixvilio.zhubaotuan.request.AddGoodsToShopRequest;
import com.ixvilio.zhubaotuan.request.AddSaleData;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.request.TimeProductDetailResponse;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.widget.PicassorView;
import com.lectek.android.lereader.library.api.JsonObjectRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

/**
 * 商品上架
 */
public class GoodsGroundingActivity extends BaseActivity implements
		View.OnClickListener, IProcessCallback {

	/**
	 * Fetched from MyApplication in initData; upAction and upActionWithoutCategory read its token
	 * only when the button is pressed.
	 */
	private Account mAcount = null;

	private PicassorView mPicassorView;

	private View shop_jianjie_layout;

	private TextView yuanjia_txt;
	private TextView shoujia_txt;
	private TextView yongjin_txt;
	private TextView shop_shezhi_txt;

	private TextView up_btn;

	/**
	 * Copied from the "status" extra; after a successful add it picks which list fragment is told
	 * about it, and an empty or missing value means no fragment is told.
	 */
	private String tag_status = "";

	/**
	 * Stays null until the category chooser returns one; the up button sends "category" only when
	 * it is set.
	 */
	ShopClassifyData mShopClassifyData;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_grounding_layout;
	}

	@Override
	public void initView() {
		this.mPicassorView = (PicassorView) this
				.findViewById(R.id.shop_icon);
		this.shop_jianjie_layout = this.findViewById(R.id.shop_jianjie_layout);
		this.shop_jianjie_layout.setOnClickListener(this);

		this.yuanjia_txt = (TextView) this.findViewById(R.id.yuanjia_txt);
		this.shoujia_txt = (TextView) this.findViewById(R.id.shoujia_txt);
		this.yongjin_txt = (TextView) this.findViewById(R.id.yongjin_txt);
		this.shop_shezhi_txt = (TextView) this
				.findViewById(R.id.shop_shezhi_txt);
		this.up_btn = (TextView) this.findViewById(R.id.up_btn);
		this.up_btn.setOnClickListener(this);
		this.name = (TextView) this.findViewById(R.id.name);
		this.fenxiao = (TextView) this.findViewById(R.id.fenxiao);

		this.initTitle("上架");
	}

	/**
	 * Filled only on the "goods" path of initData; the other path fills mResponse instead.
	 */
	TimeProductData timeProductData;

	@Override
	public void initData() {
		mAcount = MyApplication.getInstance().getmAccount();
		json = this.getIntent().getStringExtra("data");
		product_id = this.getIntent().getStringExtra("id");
		from = this.getIntent().getStringExtra("from");
		tag_status = this.getIntent().getStringExtra("status");
		// Both branches fill the same views from different models; a null or empty JSON leaves its
		// model null, so the views keep their layout defaults.
		if (from != null && !TextUtils.isEmpty(from) && from.equals("goods")) {
			if (json != null && !TextUtils.isEmpty(json)) {
				timeProductData = JsonObjectRequest.fromJsonStr(json,
						TimeProductData.class);
			}

			if (timeProductData != null) {
				if (timeProductData.getLogo_pic() != null
						&& !TextUtils.isEmpty(timeProductData.getLogo_pic())) {
					this.mPicassorView.setImagePath(timeProductData
							.getLogo_pic());
				} else {
					this.mPicassorView
							.setImageResource(R.drawable.default_image_banner);
				}
				// The sale price prefers the active price and falls back to the wholesale price
				// when the active one is null or empty, e.g. active "" and wholesale "88" shows
				// "￥88".
				yuanjia_txt.setText("￥" + timeProductData.getNomal_price());
				if (timeProductData.getActive_price() != null
						&& !TextUtils.isEmpty(timeProductData
								.getActive_price())) {
					shoujia_txt.setText("￥" + timeProductData.getActive_price());
				} else {
					shoujia_txt.setText("￥"
							+ timeProductData.getWholesale_price());
				}
				yongjin_txt.setText("￥" + timeProductData.getCommission());
				name.setText(timeProductData.getProduct_name());
				fenxiao.setText(timeProductData.getDistribution() + "人正在分销");
			}
		} else {
			if (json != null && !TextUtils.isEmpty(json)) {
				mResponse = JsonObjectRequest.fromJsonStr(json,
						TimeProductDetailResponse.class);
			}

			if (mResponse != null) {
				if (mResponse.getLogo_pic() != null
						&& !TextUtils.isEmpty(mResponse.getLogo_pic())) {
					this.mPicassorView.setImagePath(mResponse.getLogo_pic());
				} else {
					this.mPicassorView
							.setImageResource(R.drawable.default_image_banner);
				}
				yuanjia_txt.setText("￥" + mResponse.getNomal_price());
				if (mResponse.getActive_price() != null
						&& !TextUtils.isEmpty(mResponse.getActive_price())) {
					shoujia_txt.setText("￥" + mResponse.getActive_price());
				} else {
					shoujia_txt.setText("￥" + mResponse.getWholesale_price());
				}
				yongjin_txt.setText("￥" + mResponse.getCommission());
				name.setText(mResponse.getProduct_name());
				fenxiao.setText(mResponse.getDistribution() + "人正在分销");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_jianjie_layout:
			Intent mIntent = new Intent();
			mIntent.setClass(this, ShopChooseClassifyActivity.class);
			// Request code 1001 is what onActivityResult matches to take the chosen category.
			this.startActivityForResult(mIntent, 1001);
			break;
		case R.id.up_btn:
			if (mShopClassifyData != null) {
				this.upAction();
			} else {
				this.upActionWithoutCategory();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any returned Intent for 1001 is read; the category
		// comes from the "objec" extra and its title replaces the category label.
		if (requestCode == 1001 && data != null) {

			mShopClassifyData = (ShopClassifyData) data
					.getSerializableExtra("objec");

			this.shop_shezhi_txt.setText(mShopClassifyData.getTitle());
		}
	}

	String json;

	TimeProductDetailResponse mResponse;
	private String product_id;
	private String from;

	private TextView fenxiao;

	private TextView name;

	private void upAction() {
		sendRequest(
				GoodsGroundingActivity.this,
				AddGoodsToShopRequest.class,
				new String[] { "token", "product_id", "category" },
				new String[] { mAcount.getData().getToken(), product_id,
						mShopClassifyData.getId() }, true);
	}

	private void upActionWithoutCategory() {
		sendRequest(GoodsGroundingActivity.this,
				AddGoodsToShopRequest.class,
				new String[] { "token", "product_id" }, new String[] {
						mAcount.getData().getToken(), product_id }, true);
	}

	@Override
	public void processSuccess(Uri uri, Object response) {
		// The loading dialog shown for the request is dismissed for every reply, before the URI is
		// matched.
		mLoadingDialog.dismiss();
		if (isMatch(uri, AddGoodsToShopRequest.class)) {
			AddGoodsToShopRequest request = (AddGoodsToShopRequest) response;
			if ("101".equals(request.getStatus())) {
				Helper.showToast("上架成功");
				AddSaleData asd = request.getData();
				// The detail page receives the returned AddSaleData under the key of
				// GoodsDetailActivity's simple name.
				BroadcastHelper.dispose(
						GoodsDetailActivity.class.getSimpleName(), asd);
				if (!TextUtils.isEmpty(tag_status)) {
					// "all" goes to the key "GoodsCommonFragment_all"; any other value is appended
					// to the classify fragment's name, e.g. status "3" becomes
					// "GoodsClassifyFragment_3"; both broadcasts carry product_id.
					if (tag_status.equals("all")) {
						BroadcastHelper.dispose(
								GoodsCommonFragment.class.getSimpleName()
										+ "_all", product_id);
					} else {
						BroadcastHelper.dispose(
								GoodsClassifyFragment.class.getSimpleName()
										+ "_" + tag_status, product_id);
					}
				}

				finish();
			} else {
				// Any other status shows the server's message and keeps the screen open, so the
				// user can press the button again.
				Helper.showToast(request.getMsg());
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		// A failed request only closes the loading dialog; no message is shown and the screen
		// stays open.
		mLoadingDialog.dismiss();
	}
}
