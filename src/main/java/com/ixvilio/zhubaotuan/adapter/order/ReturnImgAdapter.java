/*
 * Shows a grid with one image cell per path string, passing each path to a PicassorView in a
 * recycled or newly inflated cell.
 */
package com.ixvilio.zhubaotuan.adapter.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.widget.PicassorView;

import java.util.List;

/**
 * Grid of small proof images.
 */
public class ReturnImgAdapter extends BaseAdapter {

	private List<String> list;

	public ReturnImgAdapter(List<String> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The adapter keeps no context of its own, so the inflater is taken from the parent's
			// context.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_return_img, parent, false);
		}
		((PicassorView) convertView.findViewById(R.id.img_proof)).setImagePath(list.get(position));
		return convertView;
	}
}
