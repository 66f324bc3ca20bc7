/*
 * Lists shop categories (ShopClassifyData) as rows showing a title and a count, reusing each row's
 * views through a ViewHolder kept in the row's tag. The backing list is held by reference, so
 * callers that change it must call notifyDataSetChanged for the rows to follow.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {

    private Context context = null;
    private List<ShopClassifyData> list = null;

    public GoodsTypeAdapter(Context context, List<ShopClassifyData> list) {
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
        // Every row reports id 0, and hasStableIds keeps BaseAdapter's default of false, so the
        // list view does not track rows by id.
        return 0;
    }

    private class ViewHolder {
        TextView txvName, txvCount;
        View view_cut_line, view_cut_line2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_type_list, null, false);
            vh.txvName = (TextView) convertView.findViewById(R.id.txv_name);
            vh.txvCount = (TextView) convertView.findViewById(R.id.txv_count);
            vh.view_cut_line = convertView.findViewById(R.id.view_cut_line);
            vh.view_cut_line2 = convertView.findViewById(R.id.view_cut_line2);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ShopClassifyData item = list.get(position);
        vh.txvName.setText(item.getTitle());
        vh.txvCount.setText(item.getNum());

        // Both divider views are set on every bind because a recycled row keeps the visibility
        // from its last position. With three items, only position 2 hides view_cut_line and shows
        // view_cut_line2.
        if (position == list.size() - 1) {
            vh.view_cut_line.setVisibility(View.GONE);
            vh.view_cut_line2.setVisibility(View.VISIBLE);
        } else {
            vh.view_cut_line.setVisibility(View.VISIBLE);
            vh.view_cut_line2.setVisibility(View.GONE);
        }
        return convertView;
    }
}
