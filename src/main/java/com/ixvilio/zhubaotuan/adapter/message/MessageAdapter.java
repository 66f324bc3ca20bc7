/*
 * Binds MessageBean rows that either open a message or, in check mode, toggle its selection.
 * Selected beans live in chooseList, and every notifyDataSetChanged call reports to the supplied
 * Handler whether all rows are chosen (2003) or not (2004). Callers switch modes with
 * openCheckView and select with chooseAll or row taps. Outside check mode a tap opens the detail
 * screen, marks the message read and broadcasts an action string.
 */
package com.ixvilio.zhubaotuan.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.message.MessageDetailActivity;
import com.ixvilio.zhubaotuan.bean.MessageBean;
import com.ixvilio.zhubaotuan.db.MessageDao;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private boolean isCheckOpened = false;
    /**
     * Selected rows, matched by MessageBean equality through List.contains and remove; emptied on
     * each mode switch.
     */
    private List<MessageBean> chooseList;
    private List<MessageBean> mDatas;
    private int is_able = 0;
    private Context mContext;

    /**
     * Must be non-null, since openCheckView and every notifyDataSetChanged call send to it.
     */
    private Handler mainHandler = null;

    public MessageAdapter(Context mContext, List<MessageBean> datas,Handler handler) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        chooseList = new ArrayList<MessageBean>();
        this.mDatas = datas;
        mainHandler =handler;
    }

    /**
     * notifyDataSetChanged already sends 2003 or 2004, so the extra 2004 makes this call's last
     * message 2004 even when an empty list counts as all chosen (0 == 0).
     */
    public void openCheckView(boolean isOpen) {
        isCheckOpened = isOpen;
        resetChooseList();
        notifyDataSetChanged();
        mainHandler.sendEmptyMessage(2004);
    }

    public List<MessageBean> getChooseList(){
        return chooseList;
    }

    /**
     * True selects every row, so the notify sends 2003; false sends 2004 unless the list is empty.
     */
    public void chooseAll(boolean isChoose){
        chooseList.clear();
        if(isChoose){
            chooseList.addAll(mDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(chooseList.size()==mDatas.size()){
            mainHandler.sendEmptyMessage(2003);
        }else{
            mainHandler.sendEmptyMessage(2004);
        }
    }

    public void resetChooseList() {
        chooseList.clear();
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
        // A recycled view reads its ViewHolder back from the tag, so every field below must be
        // rebound for each position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_layout, parent,
                    false);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time_txt);
            holder.content = (TextView) convertView
                    .findViewById(R.id.conten_txt);
            holder.redIcon = (ImageView) convertView
                    .findViewById(R.id.red_icon);
            holder.boxView = convertView.findViewById(R.id.check_layout);
            holder.mCheckBox = (CheckBox) convertView
                    .findViewById(R.id.check_all);
            // The box only mirrors state; the row's own listener does the toggling.
            holder.mCheckBox.setClickable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageBean item = mDatas.get(position);

        if (isCheckOpened)
            holder.boxView.setVisibility(View.VISIBLE);
        else
            holder.boxView.setVisibility(View.GONE);

        holder.time.setText(item.getCreateTime());
        holder.content.setText(item.getTitle());
        // Only the exact string "0" hides the dot; any other value shows it.
        if (item.getIsread().equals("0"))
            holder.redIcon.setVisibility(View.INVISIBLE);
        else
            holder.redIcon.setVisibility(View.VISIBLE);

        holder.mCheckBox.setChecked(chooseList.contains(item));

        final CheckBox cb = holder.mCheckBox;

        // Reset on every bind so the listener captures this position's item, not the one the
        // recycled view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckOpened) {
                    // The state before the flip decides the action: unchecked adds the item,
                    // checked removes it.
                    if (!cb.isChecked()) {
                        if (!chooseList.contains(item))
                            chooseList.add(item);
                    } else {
                        if (chooseList.contains(item))
                            chooseList.remove(item);
                    }

                    cb.setChecked(!cb.isChecked());
                    notifyDataSetChanged();
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, MessageDetailActivity.class);
                    Gson gson = new Gson();
                    // The whole bean goes to the detail screen as JSON under "data".
                    mIntent.putExtra("data", gson.toJson(item));
                    mContext.startActivity(mIntent);
                    MessageDao.getsInstance(mContext).updateRead(item.getId());
                    mContext.sendBroadcast(new Intent("receiver_action_new_message"));
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView time;
        private TextView content;
        private ImageView redIcon;
        private View boxView;
        private CheckBox mCheckBox;
    }

}
