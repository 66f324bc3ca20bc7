/*
 * Fills a list or grid with one text cell per menu item, showing the item's name. The cell at the
 * position given to setChooseItem gets its own colour.
 */
package com.ixvilio.zhubaotuan.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.request.ProductMenuData;

import java.util.List;

/**
 * Grid of sub-category names; the chosen one is highlighted.
 */
public class GoodsClassifyAdapter extends BaseAdapter {

	private List<ProductMenuData> list;
	private Context context;
	/**
	 * -1 matches no position, so no cell is coloured as chosen until setChooseItem is called.
	 */
	private int chooseItem = -1;

	public GoodsClassifyAdapter(List<ProductMenuData> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setChooseItem(int position) {
		chooseItem = position;
		// The cells are redrawn so that the old choice loses its colour and the new choice gains
		// it.
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_classify, parent, false);
		}
		TextView txv_name = (TextView) convertView.findViewById(R.id.txv_name);
		txv_name.setText(list.get(position).getName());
		// The colour is set on every bind, not only when a cell is inflated, because a recycled
		// cell may still carry the chosen colour of another position.
		txv_name.setTextColor(context.getResources().getColor(
				position == chooseItem ? R.color.color_bg_title : R.color.color_666666));
		return convertView;
	}
}
