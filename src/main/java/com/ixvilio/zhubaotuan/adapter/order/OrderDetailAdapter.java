/*
 * Builds an order-detail list from one OrderDetail: a header with status and recipient, one row
 * per product, then freight and invoice, totals and a button row. setData turns the product count
 * into an ItemType array that fixes row order and count, and getView dispatches on that array to
 * one builder per type. Every builder reads the same OrderDetail from itemViewData and inflates a
 * fresh view on each call. Product rows open other screens on tap, and the button row copies the
 * order link.
 */
package com.ixvilio.zhubaotuan.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.goods.GoodsDetailActivity;
import com.ixvilio.zhubaotuan.activity.order.ItemType;
import com.ixvilio.zhubaotuan.activity.order.ReturnBarterDetailActivity;
import com.ixvilio.zhubaotuan.bean.InvoiceData;
import com.ixvilio.zhubaotuan.bean.OrderDetail;
import com.ixvilio.zhubaotuan.bean.OrderProductData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.widget.PicassorView;

import java.util.List;

/**
 * 订单详情页面
 */
public class OrderDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Holds the row-type array and the order; used as a raw type, so each builder casts data back
	 * to OrderDetail.
	 */
	private ItemViewData itemViewData;

	private Context context;

	public OrderDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		itemViewData = new ItemViewData();
	}

	public void setData(OrderDetail data) {
		itemViewData.data = data;
		List<OrderProductData> products = data.getProduct();
		// With a null product list the order is still stored, but types keeps its old value, which
		// is null (zero rows) before the first call with products.
		if (products != null) {
			// For n products: ADDRESS at 0, PRODUCT at 1..n, then FREIGHT, TOTAL, BUTTON, giving n
			// + 4 rows. With 2 products the size is 6: ADDRESS, PRODUCT, PRODUCT, FREIGHT, TOTAL,
			// BUTTON.
			int size = products.size() + 4;
			itemViewData.types = new ItemType[size];
			itemViewData.types[0] = ItemType.ADDRESS;
			itemViewData.types[size - 3] = ItemType.FREIGHT;
			itemViewData.types[size - 2] = ItemType.TOTAL;
			itemViewData.types[size - 1] = ItemType.BUTTON;

			for (int i = 0; i < products.size(); i++) {
				itemViewData.types[i + 1] = ItemType.PRODUCT;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getCount() {
		// Zero rows until setData has built the type array from a non-null product list.
		return itemViewData.types == null ? 0 : itemViewData.types.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is overwritten, not reused: each call inflates a new row for the type at
		// this position.
		switch (itemViewData.types[position]) {
		case ADDRESS:
			convertView = initAddressView();
			break;
		case PRODUCT:
			// Passes the list position on, and the product builder maps it back to a product
			// index.
			convertView = initProductView(position);
			break;
		case FREIGHT:
			convertView = initFreightView();
			break;
		case TOTAL:
			convertView = initTotalView();
			break;
		case BUTTON:
			convertView = initButtonView();
			break;

		}

		return convertView;
	}

	/**
	 * 地址信息
	 */
	private View initAddressView() {
		View addressView = inflater.inflate(R.layout.item_view_type_address,
				null, false);
		TextView txv_order_status = (TextView) addressView
				.findViewById(R.id.txv_order_status);
		TextView txv_order_times = (TextView) addressView
				.findViewById(R.id.txv_order_times);
		TextView txv_name = (TextView) addressView.findViewById(R.id.txv_name);
		TextView txv_mobile = (TextView) addressView
				.findViewById(R.id.txv_mobile);
		TextView txv_address = (TextView) addressView
				.findViewById(R.id.txv_address);

		OrderDetail orderDetail = (OrderDetail) itemViewData.data;

		// The times line is hidden whatever the order state.
		txv_order_times.setVisibility(View.GONE);
		
		if (orderDetail != null) {
			// Statuses outside -1 to 10 leave the status text as the layout defines it.
			switch (orderDetail.getOrderstatus()) {
			case -1:// 用户取消订单，订单已关闭
				txv_order_status.setText("订单状态：用户取消订单，订单已关闭");
				break;
			case 0:
				txv_order_status.setText("订单状态：");
				break;
			case 1:// 待付款
				txv_order_status.setText("订单状态：待付款");
				break;
			case 2:// 待发货
				txv_order_status.setText("订单状态：待发货");
				break;
			case 3:// 已发货
				txv_order_status.setText("订单状态：已发货");
				break;
			case 4:// 已收货
				txv_order_status.setText("订单状态：已收货");
				break;
			case 5:// 已完成
				txv_order_status.setText("订单状态：已完成");
				break;
			case 6:// 退货结束
				txv_order_status.setText("订单状态：退货结束");
				break;
			case 7:// 退货中，供应商处理
				txv_order_status.setText("订单状态：退货中，供应商处理");
				break;
			case 8:// 换货结束
				txv_order_status.setText("订单状态：换货结束");
				break;
			case 9:// 换货返修中，供应商处理
				txv_order_status.setText("订单状态：换货返修中，供应商处理");
				break;
			case 10:// 已退款
				txv_order_status.setText("订单状态：已退款");
				break;
			}

			txv_name.setText("收货人：" + orderDetail.getName());
			txv_mobile.setText(orderDetail.getPhone());
			txv_address.setText("收货地址：" + orderDetail.getAddress());
		}

		return addressView;
	}

	/**
	 * 订单商品
	 */
	private View initProductView(int position) {
		View productView = inflater.inflate(R.layout.item_view_type_product,
				null, false);
		TextView txv_shop_name = (TextView) productView
				.findViewById(R.id.txv_shop_name);
		TextView txv_order_create_time = (TextView) productView
				.findViewById(R.id.txv_order_create_time);
		PicassorView picassor_view = (PicassorView) productView
				.findViewById(R.id.picassor_view);
		TextView txv_item_title = (TextView) productView
				.findViewById(R.id.txv_item_title);
		TextView txv_item_price = (TextView) productView
				.findViewById(R.id.txv_item_price);
		TextView txv_item_count = (TextView) productView
				.findViewById(R.id.txv_item_count);
		TextView txv_design = (TextView) productView
				.findViewById(R.id.txv_design);
		TextView txv_item_norms = (TextView) productView
				.findViewById(R.id.txv_item_norms);
		// 佣金
		TextView txv_commission_content = (TextView) productView
				.findViewById(R.id.txv_commission_content);
		TextView txv_dc_content = (TextView) productView
				.findViewById(R.id.txv_dc_content);
		// 小计
		TextView txv_total = (TextView) productView
				.findViewById(R.id.txv_total);
		// 售后状态
		TextView txv_status = (TextView) productView
				.findViewById(R.id.txv_status);

		OrderDetail orderDetail = (OrderDetail) itemViewData.data;
		// Without an order, or with no products, the row stays as inflated and gets no click
		// listeners.
		if (orderDetail != null) {
			List<OrderProductData> products = orderDetail.getProduct();
			if (products != null && products.size() > 0) {
				// Product rows start at position 1, after the address header, so position 1 maps
				// to product 0.
				final OrderProductData productData = products.get(position - 1);
				if (productData != null) {

					txv_shop_name.setText("店铺：" + productData.getStore_name());

					String logo_pic = productData.getLogo_pic();
					if (TextUtils.isEmpty(logo_pic)) {
						picassor_view.setImageResource(R.drawable.default_image_product_list);
					} else {
						picassor_view.setImagePath(logo_pic);
					}

					txv_item_title.setText(productData.getProduct_name());

					txv_order_create_time.setText(productData.getCreate_time());

					txv_item_price.setText("￥" + productData.getGoods_amount());
					txv_item_count.setText("X" + productData.getGoods_number());

					txv_commission_content.setText("￥"
							+ productData.getCommission());
					txv_dc_content.setText("由品牌商 "+productData.getCompany_name()+" 单独配送");
					txv_total.setText("合计：￥"+productData.getSub_order_amount());

					// Each status starts as a disabled label with no background; only statuses 6
					// to 10 re-enable it and give it the button background.
					txv_status.setEnabled(false);
					txv_status.setBackgroundDrawable(null);
					switch (productData.getStatus()) {
					case -1:
						txv_status.setText("");
						break;
					case 1:
						txv_status.setText("待付款");
						break;
					case 2:
						txv_status.setText("待发货");
						break;
					case 3:
						txv_status.setText("已发货");
						break;
					case 4:
						txv_status.setText("已收货");
						break;
					case 5:
						txv_status.setText("已完成");
						break;
					case 6://退货结束，退货详情
						txv_status.setText("退货详情");
						txv_status.setEnabled(true);
						txv_status.setBackgroundResource(R.drawable.bg_btn_item_ffffff_r4);
						break;
					case 7://退货中，供应商处理，退货详情
						txv_status.setText("退货详情");
						txv_status.setEnabled(true);
						txv_status.setBackgroundResource(R.drawable.bg_btn_item_ffffff_r4);
						break;
					case 8://换货结束
						txv_status.setText("已换货返修");
						txv_status.setEnabled(true);
						txv_status.setBackgroundResource(R.drawable.bg_btn_item_ffffff_r4);
						break;
					case 9://换货返修中
						txv_status.setText("换货返修中");
						txv_status.setEnabled(true);
						txv_status.setBackgroundResource(R.drawable.bg_btn_item_ffffff_r4);
						break;
					case 10://已退款
						txv_status.setText("已退款");
						txv_status.setEnabled(true);
						txv_status.setBackgroundResource(R.drawable.bg_btn_item_ffffff_r4);
						break;
					}

					// Set for every status, but a disabled view ignores taps, so only statuses 6
					// to 10 open the return or exchange detail with this product's id and status.
					txv_status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							v.getContext().startActivity(
									new Intent(v.getContext(),
											ReturnBarterDetailActivity.class)
											.putExtra("item_order_id",
													productData.getId())
											.putExtra("status",
													productData.getStatus()));
						}
					});
					
					// A tap elsewhere on the row opens the product page by product id, not by this
					// order line's id.
					productView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							v.getContext().startActivity(new Intent(v.getContext(),GoodsDetailActivity.class).putExtra("id", productData.getProduct_id()));
						}
					});
				}
			}
		}

		return productView;
	}

	/**
	 * 运费发票等
	 */
	private View initFreightView() {
		View freightView = inflater.inflate(R.layout.item_view_type_freight,
				null, false);
		TextView txv_freight_price = (TextView) freightView
				.findViewById(R.id.txv_freight_price);
		TextView txv_message = (TextView) freightView
				.findViewById(R.id.txv_message);
		TextView txv_bill_type = (TextView) freightView
				.findViewById(R.id.txv_bill_type);
		TextView txv_company_name = (TextView) freightView
				.findViewById(R.id.txv_company_name);
		TextView txv_product_type = (TextView) freightView
				.findViewById(R.id.txv_product_type);

		OrderDetail orderDetail = (OrderDetail) itemViewData.data;
		if (orderDetail != null) {
			txv_freight_price.setText("￥" + orderDetail.getFreight());
			txv_message.setText(orderDetail.getMessage());
			InvoiceData invoiceData = orderDetail.getInvoice();
			// With no invoice the three invoice fields keep their layout text.
			if (invoiceData != null) {
				txv_bill_type.setText(invoiceData.getInvoice_type());
				txv_company_name.setText(invoiceData.getInvoice_header());
				txv_product_type.setText(invoiceData.getInvoice_content());
			}
		}

		return freightView;
	}

	/**
	 * 小计
	 */
	private View initTotalView() {
		View totalView = inflater.inflate(R.layout.item_view_type_total, null,
				false);
		// 商品总价
		TextView txv_product_total_price = (TextView) totalView
				.findViewById(R.id.txv_product_total_price);
		// 配送总计
		TextView txv_dc_total_price = (TextView) totalView
				.findViewById(R.id.txv_dc_total_price);
		// 优惠金额
		TextView txv_premium_price = (TextView) totalView
				.findViewById(R.id.txv_premium_price);
		// 总价
		TextView txv_total_price = (TextView) totalView
				.findViewById(R.id.txv_total_price);

		OrderDetail orderDetail = (OrderDetail) itemViewData.data;
		if (orderDetail != null) {
			txv_product_total_price.setText("￥"
					+ orderDetail.getProduct_amount());
			// The delivery total shows the same getFreight value as the freight row.
			txv_dc_total_price.setText("￥" + orderDetail.getFreight());
			txv_premium_price.setText("￥" + orderDetail.getPremium());
			txv_total_price.setText("￥" + orderDetail.getOrder_amount());
		}
		return totalView;
	}

	/**
	 * 按钮
	 */
	private View initButtonView() {
		View buttonView = inflater.inflate(R.layout.item_view_type_button,
				null, false);
		// 复制链接
		TextView txv_copy_link = (TextView) buttonView
				.findViewById(R.id.txv_copy_link);
		// 查看配送信息
		TextView txv_see_dc = (TextView) buttonView
				.findViewById(R.id.txv_see_dc);

		// 复制链接
		txv_copy_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemViewData.data != null) {
					OrderDetail orderDetail = (OrderDetail) itemViewData.data;
					// Copies only a non-empty order link and confirms with a toast; an empty link
					// is just logged.
					if (!TextUtils.isEmpty(orderDetail.getUrl())) {
						Helper.copy(v.getContext(), orderDetail.getUrl());
						Helper.showToast("订单链接已复制");
					} else {
						Helper.elog("订单链接为空！！！");
					}
				}
			}
		});
		return buttonView;
	}

	/**
	 * Pairs the row plan with the data it describes; both fields are public and are set by
	 * setData.
	 */
	public class ItemViewData<T> {
		public ItemType[] types;
		public T data;
	}

}
