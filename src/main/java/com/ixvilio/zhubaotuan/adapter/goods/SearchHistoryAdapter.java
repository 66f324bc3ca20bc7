/*
 * Shows a list of strings with one text row each. Rows are inflated through the activity's layout
 * inflater and reused when the list recycles them.
 */
package com.ixvilio.zhubaotuan.adapter.goods;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;

import java.util.List;

/**
 * List of past search words.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private List<String> list;
	private Activity activity;

	public SearchHistoryAdapter(List<String> list, Activity activity) {
		this.list = list;
		this.activity = activity;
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
		// A row is inflated only when the list has none to recycle, while its text is set on every
		// call.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txv_history)).setText(list.get(position));
		return convertView;
	}
}
