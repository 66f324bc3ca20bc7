/*
 * Backs a list of orders. Each row shows the order number and creation time, followed by one newly
 * inflated child view per product in that order. getView reuses the outer row through a ViewHolder
 * tag, but it clears and rebuilds the product children on every bind. addItemView fills each
 * product view with its image, name, amount, commission and count. It also sets a status label
 * chosen from the product's main status and, for statuses 7 and 9, from its progress string.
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

public class OrderListItemAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, not copied, so getCount, getItem and getView all
	 * read its state at the time they are called.
	 */
	private List<OrderListData> list;
	
	public OrderListItemAdapter(Context context,List<OrderListData> list){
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
		// The id is the position itself, so ids change whenever the list is reordered or items are
		// inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new outer row is inflated without a parent and its three views are cached in a
		// ViewHolder set as the tag. A recycled row recovers them from the tag, which works
		// because every row this adapter produces comes from this branch.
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
		// A recycled row still holds the product views of whichever order it showed before, so
		// they are removed before this order's products are added.
		vh.layout_order_product_item_container.removeAllViews();
		OrderListData itemData = list.get(position);
		vh.txv_order_number.setText("单号：" + itemData.getOrder_sn());
		vh.txv_order_create_time.setText(itemData.getCreate_time());
		List<OrderProductItemData> products = itemData.getProduct();
		// A null or empty product list leaves the container empty, so the row shows only the
		// number and time.
		if (products != null && products.size() > 0) {
			for (int i = 0; i < products.size(); i++) {
				// Product views are not recycled: an order with five products inflates five child
				// layouts every time its row is bound.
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
		// A null or empty logo path shows the bundled placeholder instead of asking PicassorView
		// to load a path.
		if (TextUtils.isEmpty(data.getLogo_pic())) {
			picassor_view.setImageResource(R.drawable.default_image_product_list);
		} else {
			picassor_view.setImagePath(data.getLogo_pic());			
		}
		txv_item_title.setText(data.getProduct_name());
		// Amount and commission are appended to the currency sign in whatever string form the
		// getters return, with no number formatting.
		txv_price.setText("￥" + data.getGoods_amount());
		txv_commission_content.setText("￥" + data.getCommission());
		txv_product_count.setText("共" + data.getGoods_number() + "件");
		// Progress is read up front, but only the status 7 and 9 branches use it.
		String progress = data.getProcess();
		// 主状态：-1:已关闭，1:待付款，2:待发货，3:已发货，4:已收货，5:已完成，6退货结束，8:换货结束
		switch (data.getStatus()) {
		/**
		 * 状态为0时隐藏主状态
		 */
		case 0:
			txv_product_status.setText("");
			break;
		// A status that matches no case, such as 10, leaves the label with whatever text the
		// inflated layout gives it.
		case -1:
			txv_product_status.setText("已关闭");
			break;
		case 1:
			txv_product_status.setText("待付款");
			break;
		case 2:
			txv_product_status.setText("待发货");
			break;
		case 3:
			txv_product_status.setText("已发货");
			break;
		case 4:
			txv_product_status.setText("已收货");
			break;
		case 5:
			txv_product_status.setText("已完成");
			break;
		case 6:
			txv_product_status.setText("退货结束");
			break;
		case 8:
			txv_product_status.setText("换货结束");
			break;
		/**
		 * 当主状态为7和9是，要根据退/换货进度显示状态
		 */
		case 7:
			// For status 7 the progress string picks the label. Any other progress, including
			// null, leaves the label as inflated.
			if ("8".equals(progress)) txv_product_status.setText("卖家处理");
			else if ("9".equals(progress)) txv_product_status.setText("客服介入");
			else if ("10".equals(progress)) txv_product_status.setText("买家处理");
			else if ("11".equals(progress)) txv_product_status.setText("退货结束");
			break;
		case 9:
			// Status 9 follows the same progress mapping as status 7, differing only in the label
			// shown for progress 11.
			if ("8".equals(progress)) txv_product_status.setText("卖家处理");
			else if ("9".equals(progress)) txv_product_status.setText("客服介入");
			else if ("10".equals(progress)) txv_product_status.setText("买家处理");
			else if ("11".equals(progress)) txv_product_status.setText("换货结束");
			break;
		}
		itemView.setVisibility(View.VISIBLE);
		return itemView;
	}
	
	/**
	 * Caches the outer row's views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHolder {
		TextView txv_order_number;
		TextView txv_order_create_time;
		LinearLayout layout_order_product_item_container;
	}

}
