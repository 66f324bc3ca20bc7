/*
 * Binds time-limited product data one per row into item_goods_list_item_time, recycling row views
 * through a ViewHolder tag. Each row shows commission, normal price, active price, title, logo and
 * a distributor count. The add icon posts the row position to the Handler when the product's sale
 * status is 0. Unlike the other list adapters shown, getItem returns the product itself.
 */
package com.ixvilio.zhubaotuan.adapter.goods;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.widget.PicassorView;

import java.util.List;

public class GoodsTimeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mContext;
	private List<TimeProductData> datas;
	/**
	 * Receives add requests; message.what is the index of the product in datas.
	 */
	private Handler mHandle;

	public GoodsTimeAdapter(Context mContext,
			List<TimeProductData> datas,Handler mHandle) {
		super();
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.datas = datas;
		this.mHandle = mHandle;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the product at that index of the shared list, matching the index the Handler
		// receives.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goods_list_item_time, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txv_product_money = (TextView) convertView.findViewById(R.id.txv_product_money);
			viewHolder.txv_commission_content = (TextView) convertView.findViewById(R.id.txv_commission_content);
			viewHolder.txv_product_status = (ImageView) convertView.findViewById(R.id.txv_product_status);
			viewHolder.txv_price = (TextView) convertView.findViewById(R.id.txv_price);
			viewHolder.txv_item_title = (TextView) convertView.findViewById(R.id.txv_item_title);
			viewHolder.picassor_view = (PicassorView) convertView.findViewById(R.id.picassor_view);
			viewHolder.fenxiao = (TextView) convertView.findViewById(R.id.fenxiao_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TimeProductData mTimeData = datas.get(position);
		viewHolder.txv_product_money.setText(mTimeData.getCommission());
		// The distribution value is joined directly to the label suffix.
		viewHolder.fenxiao.setText(mTimeData.getDistribution()+"个人正在分销");
		viewHolder.txv_commission_content.setText(mTimeData.getNomal_price());
		// The price always shows the active price, with no wholesale fallback in this adapter.
		viewHolder.txv_price.setText(mTimeData.getActive_price());
		viewHolder.txv_item_title.setText(mTimeData.getProduct_name());
		// A null or empty logo path shows the default product image, which also replaces an image
		// left on a recycled row.
		if(mTimeData.getLogo_pic()==null||TextUtils.isEmpty(mTimeData.getLogo_pic())){
			viewHolder.picassor_view.setImageResource(R.drawable.default_image_product_list);
		}else{
			viewHolder.picassor_view.setImagePath(mTimeData.getLogo_pic());
		}
		// Only the icon image changes with sale status. The icon stays enabled, so the click
		// handler carries the status check.
		if(mTimeData.getSale_staue()==0){
			viewHolder.txv_product_status.setImageResource(R.drawable.add_normal);
		}else{
			viewHolder.txv_product_status.setImageResource(R.drawable.add_pressed);
		}
		// The listener captures this bind's product and position, and posts the position only
		// while the product's sale status is still 0.
		viewHolder.txv_product_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTimeData.getSale_staue()==0){
					mHandle.sendEmptyMessage(position);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		TextView txv_product_money;
		TextView txv_commission_content;
		ImageView txv_product_status;
		TextView txv_price;
		TextView txv_item_title;
		TextView fenxiao;
		PicassorView picassor_view;
	}
}
