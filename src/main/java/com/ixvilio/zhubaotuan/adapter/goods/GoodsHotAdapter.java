/*
 * Binds a list of TimeProductData into rows of item_goods_list_item_son, one product per row. Each
 * row's views are reused through a ViewHolder stored as the row's tag. A row shows commission, a
 * struck-through normal price, a selling price, the title, a logo and a distributor count. The add
 * icon is the only interactive part: when the product's sale status is 0, it posts an empty
 * message to the shared Handler whose what value is the row position, and whoever owns that
 * Handler performs the add.
 */
package com.ixvilio.zhubaotuan.adapter.goods;

import android.content.Context;
import android.graphics.Paint;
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

public class GoodsHotAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * The backing list is held by reference from the constructor, so the count and every row are
	 * read from it at bind time.
	 */
	private List<TimeProductData> list;
	/**
	 * Receives add requests; each message's what field is the index of the product in the list.
	 */
	private Handler mHandle;

	public GoodsHotAdapter(Context mContext,
			List<TimeProductData> list,Handler mHandle) {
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
		// Returns null for every position, so callers must look products up in the list they
		// passed in, by position.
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
			convertView = inflater.inflate(R.layout.item_goods_list_item_son, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txv_product_money = (TextView) convertView.findViewById(R.id.txv_product_money);
			viewHolder.txv_commission_content = (TextView) convertView.findViewById(R.id.txv_commission_content);
			viewHolder.txv_product_status = (ImageView) convertView.findViewById(R.id.txv_product_status);
			viewHolder.txv_price = (TextView) convertView.findViewById(R.id.txv_price);
			viewHolder.txv_item_title = (TextView) convertView.findViewById(R.id.txv_item_title);
			viewHolder.tet_people = (TextView) convertView.findViewById(R.id.tet_people);
			viewHolder.picassor_view = (PicassorView) convertView.findViewById(R.id.picassor_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TimeProductData mTimeData = list.get(position);
		viewHolder.txv_product_money.setText(mTimeData.getCommission());
		viewHolder.txv_commission_content.setText(mTimeData.getNomal_price());
		// The strike-through is applied on every bind, so recycled rows keep it too; setFlags
		// replaces the paint's whole flag set rather than adding one flag.
		viewHolder.txv_commission_content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		// A non-empty active price is shown; a null or empty active price falls back to the
		// wholesale price.
		if(mTimeData.getActive_price()==null||TextUtils.isEmpty(mTimeData.getActive_price())){
			viewHolder.txv_price.setText(mTimeData.getWholesale_price());
		}else{
			viewHolder.txv_price.setText(mTimeData.getActive_price());
		}
		viewHolder.txv_item_title.setText(mTimeData.getProduct_name());
		// A missing logo path shows the default product image, which also clears any image left by
		// a recycled row.
		if(mTimeData.getLogo_pic()==null||TextUtils.isEmpty(mTimeData.getLogo_pic())){
			viewHolder.picassor_view.setImageResource(R.drawable.default_image_product_list);
		}else{
			viewHolder.picassor_view.setImagePath(mTimeData.getLogo_pic());
		}
		// Sale status 0 shows the normal add icon and enables it, and any other value shows the
		// pressed icon and disables it. Both branches set the state, so a recycled row never keeps
		// the previous product's state.
		if(mTimeData.getSale_staue()==0){
			viewHolder.txv_product_status.setImageResource(R.drawable.add_normal);
			viewHolder.txv_product_status.setEnabled(true);
		}else{
			viewHolder.txv_product_status.setImageResource(R.drawable.add_pressed);
			viewHolder.txv_product_status.setEnabled(false);
		}
		// A null distribution count is shown as 0 in the same label.
		viewHolder.tet_people.setText(mTimeData.getDistribution()==null?"0人正在分销":mTimeData.getDistribution()+"人正在分销");
		// A new listener is attached on each bind so it captures this row's product and position.
		// The sale status is checked again when the click happens.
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
		TextView tet_people;
		PicassorView picassor_view;
	}

}
