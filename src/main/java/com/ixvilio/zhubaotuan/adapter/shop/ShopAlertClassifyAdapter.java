/*
 * Backs a list of categories with check boxes and records which boxes are ticked as a set of
 * category ids. Each row reads the set when it is drawn, and each box's click listener updates it.
 * getChooseList then walks the current list and returns the items whose id is in the set.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shop categories with check boxes; any number can be chosen. Choices are kept by id, so they
 * survive a reload of the list.
 */
public class ShopAlertClassifyAdapter extends BaseAdapter {

	private Context context;
	private List<ShopClassifyData> list;
	/**
	 * The set is keyed by id, not by position, so an item with the same id in a new list stays
	 * ticked. Ids missing from the current list are simply not returned.
	 */
	private Set<String> chosenIds = new HashSet<String>();

	public ShopAlertClassifyAdapter(Context context, List<ShopClassifyData> list) {
		this.context = context;
		this.list = list;
	}

	/** The chosen categories, in list order. */
	public List<ShopClassifyData> getChooseList() {
		List<ShopClassifyData> chosen = new ArrayList<ShopClassifyData>();
		for (ShopClassifyData item : list) {
			if (chosenIds.contains(item.getId())) {
				chosen.add(item);
			}
		}
		return chosen;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_alert_classify, parent, false);
		}
		final ShopClassifyData item = list.get(position);
		((TextView) convertView.findViewById(R.id.txv_name)).setText(item.getTitle());
		final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// The state is set on every bind, since a recycled row's box may still show another item's
		// state.
		checkbox.setChecked(chosenIds.contains(item.getId()));
		// A new listener on each bind replaces the old one, so the box acts on the item now shown
		// in the row. The listener reads isChecked because the box has already toggled by the time
		// onClick runs.
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkbox.isChecked()) {
					chosenIds.add(item.getId());
				} else {
					chosenIds.remove(item.getId());
				}
			}
		});
		return convertView;
	}
}
