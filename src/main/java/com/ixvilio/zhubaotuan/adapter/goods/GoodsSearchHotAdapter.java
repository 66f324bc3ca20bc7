/*
 * Shows search results as one product per row, split into two labelled groups: products on sale
 * first, then products taken off sale. The caller supplies the group sizes through setSaleCount
 * and setNoCount. getView uses them to put a header above the first row of each non-empty group,
 * which assumes the list holds exactly saleCount on-sale items at the front. Binding otherwise
 * follows the hot list: a price with a fallback, a default logo, an add icon toggled by sale
 * status, and the row position posted to the Handler on add.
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

public class GoodsSearchHotAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<TimeProductData> list;
	private Handler mHandle;
	/**
	 * Number of leading on-sale rows; also the index of the row that carries the off-sale header.
	 */
	private int saleCount;
	/**
	 * Number of off-sale rows; used for the header text and to decide whether that header appears.
	 */
	private int noCount;

	public GoodsSearchHotAdapter(Context mContext,
			List<TimeProductData> list, Handler mHandle) {
		super();
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.list = list;
		this.mHandle = mHandle;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goods_list_item_sort_son, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txv_product_money = (TextView) convertView.findViewById(R.id.txv_product_money);
			viewHolder.txv_commission_content = (TextView) convertView.findViewById(R.id.txv_commission_content);
			viewHolder.txv_product_status = (ImageView) convertView.findViewById(R.id.txv_product_status);
			viewHolder.txv_price = (TextView) convertView.findViewById(R.id.txv_price);
			viewHolder.txv_item_title = (TextView) convertView.findViewById(R.id.txv_item_title);
			viewHolder.picassor_view = (PicassorView) convertView.findViewById(R.id.picassor_view);
			viewHolder.sort_view  = convertView.findViewById(R.id.sort_view);
			viewHolder.sort_txt = (TextView) convertView.findViewById(R.id.sort_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TimeProductData mTimeData = list.get(position);
		// Example with saleCount 3 and noCount 2: row 0 shows the on-sale header with 3, row 3
		// shows the off-sale header with 2, and rows 1, 2 and 4 hide the header. With saleCount 0,
		// row 0 takes the off-sale header, because position 0 is tested before position ==
		// saleCount. Every branch sets visibility, so a recycled row drops a stale header.
		if(position==0){
			if(saleCount!=0){
				viewHolder.sort_view.setVisibility(View.VISIBLE);
				viewHolder.sort_txt.setText("出售中（"+saleCount+"）");
			}else{
				if(noCount!=0){
					viewHolder.sort_view.setVisibility(View.VISIBLE);
					viewHolder.sort_txt.setText("已下架（"+noCount+"）");
				}else{
					viewHolder.sort_view.setVisibility(View.GONE);
				}
			}
		}else if(position==saleCount){
			if(noCount!=0){
				viewHolder.sort_view.setVisibility(View.VISIBLE);
				viewHolder.sort_txt.setText("已下架（"+noCount+"）");
			}else{
				viewHolder.sort_view.setVisibility(View.GONE);
			}
		}else{
			viewHolder.sort_view.setVisibility(View.GONE);
		}
		viewHolder.txv_product_money.setText(mTimeData.getCommission());
		viewHolder.txv_commission_content.setText(mTimeData.getNomal_price());
		// A non-empty active price is shown, otherwise the wholesale price.
		if(mTimeData.getActive_price()==null||TextUtils.isEmpty(mTimeData.getActive_price())){
			viewHolder.txv_price.setText(mTimeData.getWholesale_price());
		}else{
			viewHolder.txv_price.setText(mTimeData.getActive_price());
		}
		viewHolder.txv_item_title.setText(mTimeData.getProduct_name());
		if(mTimeData.getLogo_pic()==null||TextUtils.isEmpty(mTimeData.getLogo_pic())){
			viewHolder.picassor_view.setImageResource(R.drawable.default_image_product_list);
		}else{
			viewHolder.picassor_view.setImagePath(mTimeData.getLogo_pic());
		}
		// Sale status 0 gives the enabled normal icon, and any other value gives the disabled
		// pressed icon; the state is reset on every bind.
		if(mTimeData.getSale_staue()==0){
			viewHolder.txv_product_status.setImageResource(R.drawable.add_normal);
			viewHolder.txv_product_status.setEnabled(true);
		}else{
			viewHolder.txv_product_status.setImageResource(R.drawable.add_pressed);
			viewHolder.txv_product_status.setEnabled(false);
		}
		// The listener captures this bind's product and position and posts the position only if
		// the status is still 0 when the click happens.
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
	
	public int getSaleCount() {
		return saleCount;
	}

	/**
	 * getView reads saleCount when each row is bound, so set it before the list draws, or call
	 * notifyDataSetChanged afterwards.
	 */
	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	public int getNoCount() {
		return noCount;
	}

	/**
	 * Same timing as saleCount: a new value only affects rows bound after it is set.
	 */
	public void setNoCount(int noCount) {
		this.noCount = noCount;
	}

	private class ViewHolder {
		TextView txv_product_money;
		TextView txv_commission_content;
		ImageView txv_product_status;
		TextView txv_price;
		TextView txv_item_title;
		TextView sort_txt;
		View sort_view;
		PicassorView picassor_view;
	}

}
