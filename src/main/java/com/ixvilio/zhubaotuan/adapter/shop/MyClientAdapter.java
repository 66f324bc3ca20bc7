/*
 * Binds client records to rows showing a name, total spending and an avatar, caching each row's
 * children in a ViewHolder tag so recycled rows skip the lookups. getItemId returns the position,
 * so ids shift whenever the list contents change.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.request.ClientData;
import com.ixvilio.zhubaotuan.widget.SquareImageView;

import java.util.List;

public class MyClientAdapter extends BaseAdapter {
	private List<ClientData> mDatas;
	private LayoutInflater inflater;
	private Context mContext;

	public MyClientAdapter(Context context, List<ClientData> mDatas) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the layout params from the
			// row XML without adding the view to the list yet.
			convertView = inflater.inflate(R.layout.item_client_manager_layout, parent, false);
			holder = new ViewHolder();
			holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
			holder.income_txt  = (TextView) convertView.findViewById(R.id.income_txt);
			holder.client_icon  = (SquareImageView) convertView.findViewById(R.id.client_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClientData data = mDatas.get(position);
		holder.name_txt.setText(data.getName());
		holder.income_txt.setText("累计消费："+data.getConsume());
		// Both branches set an image, so a recycled row never keeps the previous client's avatar.
		// A null or empty avatar path falls back to the bundled default picture.
		if(data.getAvatar()!=null && !TextUtils.isEmpty(data.getAvatar())){
			holder.client_icon.setImagePath(data.getAvatar());
		}else{
			holder.client_icon.setImageResource(R.drawable.default_image_banner);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView name_txt, income_txt;
		SquareImageView client_icon;
	}
}
