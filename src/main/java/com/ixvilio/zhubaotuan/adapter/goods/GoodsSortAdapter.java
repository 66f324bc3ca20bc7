/*
 * Lays products out two per grid row in item_goods_sort_layout, with row n showing list item 2n on
 * the left and 2n+1 on the right. getCount computes the row count and records in showMode whether
 * the last row is half full. getView depends on those two fields, so it relies on getCount having
 * run for the current list size. Tapping a panel opens GoodsDetailActivity with the product id and
 * type 2. Tapping a panel's add icon posts that product's list index to the Handler when its sale
 * status is 0.
 */
package com.ixvilio.zhubaotuan.adapter.goods;

import android.content.Context;
import android.content.Intent;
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
import com.ixvilio.zhubaotuan.activity.goods.GoodsDetailActivity;
import com.ixvilio.zhubaotuan.common.ShowMode;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.widget.PicassorView;

import java.util.List;

public class GoodsSortAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<TimeProductData> datas;
	private Handler mHandle;
	/**
	 * Set by getCount: BOTH when the list size is even, LEFT when the last row holds only a left
	 * item.
	 */
	private ShowMode showMode;
	/**
	 * Row count cached by getCount; getView compares against count - 1 to find the last row.
	 */
	private int count;

	public GoodsSortAdapter(Context mContext,
			List<TimeProductData> datas, Handler mHandle) {
		super();
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.datas = datas;
		this.mHandle = mHandle;
	}

	// Two products per row; an odd count leaves the right side of the last row empty.
	@Override
	public int getCount() {
		// Size 5 is odd, so count = (5 + 1) / 2 = 3 with showMode LEFT, and row 2 holds item 4
		// alone. Size 4 gives 2 rows with BOTH. Size 0 gives 0 rows.
		int size = datas.size();
		if (size % 2 == 0) {
			showMode = ShowMode.BOTH;
			count = size / 2;
		} else {
			count = (size + 1) / 2;
			showMode = ShowMode.LEFT;
		}
		return count;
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated without a parent, so layout_ attributes on the layout's root are not
			// applied.
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_goods_sort_layout, null, false);
			vh.leftView = convertView.findViewById(R.id.left_layout);
			vh.picassorViewLeft = (PicassorView) convertView.findViewById(R.id.imv_left_show);
			vh.title_left = (TextView) convertView.findViewById(R.id.title_left);
			vh.txv_price_left = (TextView) convertView.findViewById(R.id.txv_price_left);
			
			vh.fenxiao_left = (TextView) convertView.findViewById(R.id.fenxiao_left);
			vh.txv_xianjia_left = (TextView) convertView.findViewById(R.id.txv_xianjia_left);

			vh.leftAdd = (ImageView) convertView.findViewById(R.id.image_add_left);
			vh.line = convertView.findViewById(R.id.line);
			vh.rightView = convertView.findViewById(R.id.right_layout);
			vh.picassorViewRight = (PicassorView) convertView.findViewById(R.id.imv_rigth_show);
			vh.title_right = (TextView) convertView.findViewById(R.id.title_right);
			vh.txv_price_right = (TextView) convertView.findViewById(R.id.txv_price_right);
			vh.fenxiao_right = (TextView) convertView.findViewById(R.id.fenxiao_right);
			vh.txv_xianjia_right = (TextView) convertView.findViewById(R.id.txv_xianjia_right);
			vh.rightAdd = (ImageView) convertView.findViewById(R.id.image_add_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The left item's index is position * 2, which is always in range for any row below count;
		// a null entry hides and disables the left panel.
		final TimeProductData itemLeft = datas.get(position * 2);
		if(itemLeft!=null){
			vh.fenxiao_left.setText(itemLeft.getDistribution()+"人分销");
			vh.txv_price_left.setText("￥"+itemLeft.getCommission());
			// Here a non-empty wholesale price wins and the active price is the fallback, the
			// reverse order from the single-column adapters.
			if(itemLeft.getWholesale_price()==null||TextUtils.isEmpty(itemLeft.getWholesale_price())){
				vh.txv_xianjia_left.setText("现价：￥"+itemLeft.getActive_price());
			}else{
				vh.txv_xianjia_left.setText("现价：￥"+itemLeft.getWholesale_price());
			}
			vh.title_left.setText(itemLeft.getProduct_name());
			if(itemLeft.getLogo_pic()==null||TextUtils.isEmpty(itemLeft.getLogo_pic())){
				vh.picassorViewLeft.setImageResource(R.drawable.default_image_product_list);
			}else{
				vh.picassorViewLeft.setImagePath(itemLeft.getLogo_pic());
			}
			// Only the icon image follows the sale status; the click handler below repeats the
			// check at click time.
			if(itemLeft.getSale_staue()==0){
				vh.leftAdd.setImageResource(R.drawable.add_normal);
			}else{
				vh.leftAdd.setImageResource(R.drawable.add_pressed);
			}
			// Posts the left product's list index, position * 2, not the row position.
			vh.leftAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemLeft.getSale_staue()==0){
						mHandle.sendEmptyMessage(position*2);
					}
				}
			});
		}else {
			vh.leftView.setVisibility(View.INVISIBLE);
			vh.leftView.setEnabled(false);
		}
		// Both panel listeners look up the product by index when clicked instead of capturing it,
		// so they see the list as it is at click time.
		vh.leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, GoodsDetailActivity.class);
				mIntent.putExtra("id", datas.get(position*2).getProduct_id());
				mIntent.putExtra("type", 2);
				mContext.startActivity(mIntent);
			}
		});
		// For row 1 this opens item 3. The last row of an odd list is disabled by the final
		// visibility block.
		vh.rightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, GoodsDetailActivity.class);
				mIntent.putExtra("id", datas.get(position*2+1).getProduct_id());
				mIntent.putExtra("type", 2);
				mContext.startActivity(mIntent);
			}
		});
		// The size check keeps index position * 2 + 1 in range. With no right item, or a null one,
		// the panel and the divider are hidden here before the final block decides.
		if (datas.size() > position * 2 + 1) {
			final TimeProductData itemRight = datas.get(position * 2 + 1);
			if (itemRight != null) {
				vh.fenxiao_right.setText(itemRight.getDistribution()+"人分销");
				vh.txv_price_right.setText("￥"+itemRight.getCommission());
				if(itemRight.getWholesale_price()==null||TextUtils.isEmpty(itemRight.getWholesale_price())){
					vh.txv_xianjia_right.setText("现价：￥"+itemRight.getActive_price());
				}else{
					vh.txv_xianjia_right.setText("现价：￥"+itemRight.getWholesale_price());
				}
				vh.title_right.setText(itemRight.getProduct_name());
				if(itemRight.getLogo_pic()==null||TextUtils.isEmpty(itemRight.getLogo_pic())){
					vh.picassorViewRight.setImageResource(R.drawable.default_image_product_list);
				}else{
					vh.picassorViewRight.setImagePath(itemRight.getLogo_pic());
				}
				if(itemRight.getSale_staue()==0){
					vh.rightAdd.setImageResource(R.drawable.add_normal);
				}else{
					vh.rightAdd.setImageResource(R.drawable.add_pressed);
				}
				// Posts the right product's list index, position * 2 + 1; for row 2 that is 5.
				vh.rightAdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(itemRight.getSale_staue()==0){
							mHandle.sendEmptyMessage(position*2+1);
						}
					}
				});
			} else {
				vh.rightView.setVisibility(View.INVISIBLE);
				vh.rightView.setEnabled(false);
				vh.line.setVisibility(View.INVISIBLE);
			}
		} else {
			vh.rightView.setVisibility(View.INVISIBLE);
			vh.rightView.setEnabled(false);
			vh.line.setVisibility(View.INVISIBLE);
		}

		// This block runs last and decides the right panel's final visibility. Only the last row
		// of an odd-sized list hides it. Every other row makes it and the divider visible and the
		// panel enabled again, even after the branches above (or a recycled row) hid them.
		if (ShowMode.LEFT == showMode
				&& position == count - 1) {
			vh.rightView.setVisibility(View.INVISIBLE);
			vh.rightView.setEnabled(false);
			vh.line.setVisibility(View.INVISIBLE);
		} else{
			vh.rightView.setVisibility(View.VISIBLE);
			vh.rightView.setEnabled(true);
			vh.line.setVisibility(View.VISIBLE);
		}
		// The row itself gets an empty click handler, so navigation happens only through the two
		// panel listeners.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Holds both panels' views plus the divider line, so a recycled row is rebound without new
	 * view lookups.
	 */
	private class ViewHolder {
		View leftView;
		PicassorView picassorViewLeft;
		TextView title_left;
		TextView txv_price_left;
		TextView fenxiao_left;
		TextView txv_xianjia_left;
		ImageView leftAdd;
		View line;
		View rightView;
		PicassorView picassorViewRight;
		TextView title_right;
		TextView txv_price_right;
		TextView fenxiao_right;
		TextView txv_xianjia_right;
		ImageView rightAdd;
	}
}
