/*
 * Lists shop categories for editing, each row with an edit arrow and a remove icon. Neither action
 * changes the list itself: editing launches ShopEditClassifyActivity for a result on the host
 * activity, and removal posts a message to the handler passed in by the caller, which performs the
 * change and must refresh the adapter.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.ShopEditClassifyActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopGoodsClassifyEditActivity;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;

import java.util.List;

public class ShopGoodsClassifyEditAdapter extends BaseAdapter {

	private Activity activity = null;
	private List<ShopClassifyData> list = null;
	private Handler handler;

	public ShopGoodsClassifyEditAdapter(Activity activity, List<ShopClassifyData> list,Handler handler) {
		this.activity = activity;
		this.list = list;
		this.handler = handler;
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
		// Row ids are all 0 and hasStableIds stays false, so rows are not tracked by id.
		return 0;
	}

	private class ViewHolder {
		TextView txv_name, txv_count;
		ImageView icon_add, enter_icon0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_goods_classify_edit_layout, null, false);
            vh.icon_add = (ImageView)convertView.findViewById(R.id.icon_add);
            vh.enter_icon0 = (ImageView)convertView.findViewById(R.id.enter_icon0);
            vh.txv_name = (TextView)convertView.findViewById(R.id.txv_name);
            vh.txv_count = (TextView)convertView.findViewById(R.id.txv_count);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
		final ShopClassifyData item = list.get(position);
		vh.txv_name.setText(item.getTitle());
		vh.txv_count.setText(item.getNum());
		
		vh.enter_icon0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole ShopClassifyData goes as the "classifyData" extra, and request code
				// 2001 is what the host activity's onActivityResult receives. Starting from
				// activity rather than v.getContext() routes the result back to that activity.
				Intent it = new Intent(v.getContext(),ShopEditClassifyActivity.class);
				it.putExtra("classifyData", item);
				activity.startActivityForResult(it, 2001);
			}
		});
		vh.icon_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message.obtain(handler) takes a pooled message already targeted at handler. what
				// carries REMOVE_CLASSIFY and obj only the category id, so the receiver finds the
				// category by id rather than by row position.
				Message msg = Message.obtain(handler);
				msg.what = ShopGoodsClassifyEditActivity.REMOVE_CLASSIFY;
				msg.obj = item.getId();
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
