/*
 * Fills list rows with commission records. Each row shows the product name, the order number after
 * a "订单号：" label, the creation time, and the commission after a "￥" sign. The four text views are
 * looked up once for each inflated row and kept in a ViewHolder stored in the row's tag.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.request.CutDetailData;

import java.util.List;

/**
 * Commission records: goods name, order number, time and amount.
 */
public class CutDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CutDetailData> list;

	public CutDetailAdapter(Context context, List<CutDetailData> list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	/**
	 * Caches a row's four text views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView txv_product_name, txv_order_sn, txv_time, txv_commission;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cut_detail, parent, false);
			vh = new ViewHolder();
			vh.txv_product_name = (TextView) convertView.findViewById(R.id.txv_product_name);
			vh.txv_order_sn = (TextView) convertView.findViewById(R.id.txv_order_sn);
			vh.txv_time = (TextView) convertView.findViewById(R.id.txv_time);
			vh.txv_commission = (TextView) convertView.findViewById(R.id.txv_commission);
			convertView.setTag(vh);
		} else {
			// A recycled row always has a holder, because every row is given one when it is
			// inflated.
			vh = (ViewHolder) convertView.getTag();
		}
		CutDetailData item = list.get(position);
		vh.txv_product_name.setText(item.getProduct_name());
		vh.txv_order_sn.setText("订单号：" + item.getOrder_sn());
		vh.txv_time.setText(item.getCreate_time());
		// The commission string is shown exactly as received, with no number formatting.
		vh.txv_commission.setText("￥" + item.getCommission());
		return convertView;
	}
}
