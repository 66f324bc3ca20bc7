/*
 * Lists orders for the exchange screen. Each row shows the order number and creation time, then
 * one child view per product. Unlike the general order list, the product's status label is taken
 * only from its progress string and ignores the main status. getView reuses the outer row through
 * a ViewHolder tag, but it removes and re-inflates the product children on every bind, so recycled
 * rows never keep another order's products.
 */
package com.ixvilio.zhubaotuan.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.request.OrderListData;
import com.ixvilio.zhubaotuan.request.OrderProductItemData;
import com.ixvilio.zhubaotuan.widget.PicassorView;

import java.util.List;

/**
 * 换货
 * 换货进度：8：卖家处理 9：客服介入 10：买家处理 11：换货结束
 */
public class OrderListItemBarterAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is held by reference and read live by getCount, getItem and getView.
	 */
	private List<OrderListData> list;
	public OrderListItemBarterAdapter(Context context, List<OrderListData> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// New rows are inflated without a parent and get their ViewHolder as the tag. Recycled
		// rows read it back, which relies on every row coming from this branch.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order_list_item_layout, null, false);
			vh.txv_order_number = (TextView) convertView.findViewById(R.id.txv_order_number);
			vh.txv_order_create_time = (TextView) convertView.findViewById(R.id.txv_order_create_time);
			vh.layout_order_product_item_container = (LinearLayout) convertView.findViewById(R.id.layout_order_product_item_container);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Children left from the order this recycled row showed before must be cleared before this
		// order's products are added.
		vh.layout_order_product_item_container.removeAllViews();
		OrderListData itemData = list.get(position);
		vh.txv_order_number.setText("单号：" + itemData.getOrder_sn());
		vh.txv_order_create_time.setText(itemData.getCreate_time());
		List<OrderProductItemData> products = itemData.getProduct();
		// A null or empty product list leaves only the number and time visible.
		if (products != null && products.size() > 0) {
			for (int i = 0; i < products.size(); i++) {
				// Each product inflates a fresh child layout on every bind. Nothing is recycled at
				// this level.
				vh.layout_order_product_item_container.addView(addItemView(products.get(i)));
			}
		}
		return convertView;
	}
	
	private View addItemView(OrderProductItemData data) {
		View itemView = inflater.inflate(R.layout.item_order_list_item_son, null, false);
		PicassorView picassor_view = (PicassorView)itemView.findViewById(R.id.picassor_view);
		TextView txv_item_title = (TextView)itemView.findViewById(R.id.txv_item_title);
		TextView txv_price = (TextView)itemView.findViewById(R.id.txv_price);
		TextView txv_commission_content = (TextView)itemView.findViewById(R.id.txv_commission_content);
		TextView txv_product_count = (TextView)itemView.findViewById(R.id.txv_product_count);
		TextView txv_product_status = (TextView)itemView.findViewById(R.id.txv_product_status);
		// A null or empty logo path falls back to the bundled placeholder image.
		if (TextUtils.isEmpty(data.getLogo_pic())) {
			picassor_view.setImageResource(R.drawable.default_image_product_list);
		} else {
			picassor_view.setImagePath(data.getLogo_pic());
		}
		txv_item_title.setText(data.getProduct_name());
		// Values are concatenated as returned by the getters, with no number formatting.
		txv_price.setText("￥" + data.getGoods_amount());
		txv_commission_content.setText("￥" + data.getCommission());
		txv_product_count.setText("共" + data.getGoods_number() + "件");
		// Only the progress string decides the label here. The product's main status is not
		// consulted.
		String progress = data.getProcess();
		// 换货进度
		if ("8".equals(progress)) {
			txv_product_status.setText("卖家处理");
		} else if ("9".equals(progress)) {
			txv_product_status.setText("客服介入");
		} else if ("10".equals(progress)) {
			txv_product_status.setText("买家处理");
		} else if ("11".equals(progress)) {
			txv_product_status.setText("换货结束");
		} else {
			// Any progress other than 8, 9 or 10 shows the finished label, including null, an
			// unknown value such as 12, and 11 itself. So this label is never left as the layout's
			// default.
			txv_product_status.setText("换货结束");
		}
		itemView.setVisibility(View.VISIBLE);
		return itemView;
	}
	
	/**
	 * Caches the outer row's views so each inflated row is searched only once.
	 */
	static class ViewHolder {
		TextView txv_order_number;
		TextView txv_order_create_time;
		LinearLayout layout_order_product_item_container;
	}
	
}
