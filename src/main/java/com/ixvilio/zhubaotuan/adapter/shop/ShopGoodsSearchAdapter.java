/*
 * Shows a list of GoodsData rows for a shop goods search, with an optional checkbox selection mode
 * and a per-row popup menu. Selected items are kept in chooseList. The row checkbox listeners, the
 * row click handler and the popup and dialog actions all write to chooseList, and the host reads
 * it through getChooseList. For the status toggle and delete actions, the adapter does not act
 * itself: it sends a Message to mainHandler with code DO_SOLDOUT or DO_DELETE and the item in obj.
 * Reclassify and row taps (outside selection mode) start activities directly, and share goes
 * through ShareHelper.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.goods.GoodsDetailActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopAlertClassifyActivity;
import com.ixvilio.zhubaotuan.bean.GoodsData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.ShareHelper;
import com.ixvilio.zhubaotuan.widget.PicassorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are bound by position straight from the list passed in, so the host must call
 * notifyDataSetChanged after changing that list.
 */
public class ShopGoodsSearchAdapter extends BaseAdapter {

    private Activity context;
    private List<GoodsData> list = null;
    /**
     * When 1, getView hides the old price tag and old price views on each row it binds.
     */
    private int type;
    /**
     * Decides both checkbox visibility and what a row tap does: in selection mode a tap updates
     * selection, otherwise it opens the detail screen.
     */
    private boolean isCheckOpened = false;
    /**
     * Membership is tested with contains and remove, so equality follows GoodsData.equals; the
     * checks around add keep an item from appearing twice through the checkbox path.
     */
    private List<GoodsData> chooseList;
    /**
     * 0 selects the upward label, icon and prompt for the status action; any other value selects
     * the downward ones.
     */
    private int is_able=0;
    /**
     * Receives DO_SOLDOUT and DO_DELETE messages whose obj is the affected GoodsData.
     */
    private Handler mainHandler = null;

    public static final int DO_SOLDOUT = 2101;
    public static final int DO_DELETE = 2102;

    public ShopGoodsSearchAdapter(Activity context, List<GoodsData> list, int type, Handler mainHandler) {
        this.context = context;
        this.list = list;
        this.type = type;
        chooseList = new ArrayList<>();
        this.mainHandler = mainHandler;
    }

    /**
     * Only sets the flag; checkbox visibility changes on the next getView, so callers follow this
     * with notifyDataSetChanged.
     */
    public void openCheckView(boolean openState) {
        isCheckOpened = openState;
    }

    /**
     * Clearing first means copying the whole list leaves no duplicates; the refresh makes each
     * rebound checkbox read as checked from chooseList.
     */
    public void chooseAll(boolean isChoosed) {
        chooseList.clear();
        chooseList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the views, so visible checkboxes keep their ticks until the next rebind.
     */
    public void resetChooseList(){
        chooseList.clear();
    }

    /**
     * Returns the same list object the adapter keeps changing, not a snapshot.
     */
    public List<GoodsData> getChooseList() {
        return chooseList;
    }

    public void setIs_able(int is_able) {
        this.is_able = is_able;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // ViewHolder pattern: views are looked up once per inflated row and reused when Android
        // hands back a recycled convertView.
        if(convertView == null){
            vh = new ViewHolder();
            convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_shop_goods_search_list ,null ,false);
            vh.txv_items_tag = (TextView) convertView.findViewById(R.id.txv_items_tag);
            vh.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            vh.picassor_view = (PicassorView) convertView.findViewById(R.id.picassor_view);
            vh.txv_item_title = (TextView) convertView.findViewById(R.id.txv_item_title);
            vh.txv_store = (TextView) convertView.findViewById(R.id.txv_store);
            vh.txv_price = (TextView) convertView.findViewById(R.id.txv_price);
            vh.txv_old_price_tag = (TextView) convertView.findViewById(R.id.txv_old_price_tag);
            vh.txv_old_price = (TextView) convertView.findViewById(R.id.txv_old_price);
            vh.txv_product_count = (TextView) convertView.findViewById(R.id.txv_product_count);
            vh.txv_product_commission = (TextView) convertView.findViewById(R.id.txv_product_commission);
            vh.imv_more = (ImageView) convertView.findViewById(R.id.imv_more);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        // Final so the listeners created below capture this row's item rather than whatever the
        // recycled view showed before.
        final GoodsData item = list.get(position);
        if(isCheckOpened){
            vh.check_box.setVisibility(View.VISIBLE);
        }else{
            vh.check_box.setVisibility(View.GONE);
        }

        // A new listener is installed on every bind, replacing the one tied to the previous item
        // shown in this recycled view.
        vh.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(!chooseList.contains(item)){
                        chooseList.add(item);
                    }
                }else{
                    if(chooseList.contains(item)){
                        chooseList.remove(item);
                    }
                }
            }
        });
        // The checkbox state always comes from chooseList, never from the recycled view. It is set
        // after the listener is replaced, so the old listener cannot change the previous item.
        vh.check_box.setChecked(chooseList.contains(item));

        // Only the hide case is handled here; views that stay visible are not reset for other type
        // values.
        if(type == 1){
            vh.txv_old_price_tag.setVisibility(View.GONE);
            vh.txv_old_price.setVisibility(View.GONE);
        }
        // Position and item are captured per bind, so the popup acts on the row that was tapped.
        vh.imv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreView(v, position, item);
            }
        });
        String url = item.getLogo_pic();
        // A null or empty logo path falls back to the default product image instead of loading a
        // URL.
        if(TextUtils.isEmpty(url)){
            vh.picassor_view.setImageResource(R.drawable.default_image_product_list);
        }else{
            vh.picassor_view.setImagePath(url);
        }

        vh.txv_item_title.setText(item.getProduct_name());
        vh.txv_store.setText(item.getSupply_amount());
        vh.txv_price.setText(item.getWholesale_price());
        vh.txv_old_price.setText(item.getMark_price());
        vh.txv_product_commission.setText(item.getCommission());
        // Final copy so the row click listener can read this row's checkbox state.
        final CheckBox cb = vh.check_box;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode the tap does not toggle the box; it only makes chooseList
                // match the box's current checked state. Outside selection mode it opens
                // GoodsDetailActivity with extras type 2 and the item id.
                if(isCheckOpened){
                    if(cb.isChecked()){
                        if(!chooseList.contains(item)){
                            chooseList.add(item);
                        }
                    }else{
                        if(chooseList.contains(item)){
                            chooseList.remove(item);
                        }
                    }
                }else{
                    Intent it = new Intent(v.getContext() ,GoodsDetailActivity.class);
                    it.putExtra("type" ,2);
                    it.putExtra("id" ,item.getId());
                    v.getContext().startActivity(it);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the most recently shown popup so that its menu listeners can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Inflates a fresh popup on every call, labels the status entry from is_able, wires the four
     * actions and shows the popup just above-left of the tapped icon.
     */
    private void showMoreView(View anchorView, final int position, final GoodsData item) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_more_popup_windows, null,
                false);
        View view_down = view.findViewById(R.id.view_down);
        ImageView imv_down_icon = (ImageView) view.findViewById(R.id.imv_down_icon);
        TextView txv_down_name = (TextView) view.findViewById(R.id.txv_down_name);
        View view_classify = view.findViewById(R.id.view_classify);
        View view_delete = view.findViewById(R.id.view_delete);
        View view_share = view.findViewById(R.id.view_share);

        if (is_able == 0) {
            txv_down_name.setText("上架");
            imv_down_icon.setImageResource(R.drawable.ic_up);
        }else{
            txv_down_name.setText("下架");
            imv_down_icon.setImageResource(R.drawable.ic_down);
        }

        view_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is shown before the popup closes; the actual status change
                // happens only if the user confirms.
                showDialog(position, item);
                popupWindow.dismiss();
            }
        });

        view_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reclassify screen with from set to "upItem" and the item id.
                Intent it = new Intent(v.getContext(), ShopAlertClassifyActivity.class);
                it.putExtra("from","upItem");
                it.putExtra("id", item.getId());
                v.getContext().startActivity(it);
                popupWindow.dismiss();
            }
        });

        view_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is added to chooseList and also passed in msg.obj, so the handler can
                // read it either way.
                chooseList.add(item);
                Message msg = mainHandler.obtainMessage(DO_DELETE);
                msg.obj = item;
                mainHandler.sendMessage(msg);
                popupWindow.dismiss();
            }
        });

        view_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup first, then shares the item's name, link and logo; the message
                // text is built by appending the link.
                popupWindow.dismiss();
                String title = item.getProduct_name();
                String url = item.getLink();
                String content = "亲，我觉得这款很适合你哦，快来看看" + url;
                String imgPath = item.getLogo_pic();
                String siteUrl = "http://www.jewelry-mall.example";
                ShareHelper.showShare(context,title,url, content, imgPath, url,"暂无评论","示例商城", siteUrl);
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Moves the popup up by 60 dp converted to pixels, so it overlaps the anchor instead of
        // hanging fully below it.
        int offsetY = Helper.convertDipToPx(context, 60);
        popupWindow.showAsDropDown(anchorView, 0, -offsetY);
    }

    /**
     * Created lazily on first use and reused afterwards; it cannot be dismissed by tapping
     * outside.
     */
    Dialog dialog = null;
    private void showDialog(final int position, final GoodsData item) {
        if(dialog == null){
            dialog = new Dialog(context ,R.style.dialog_custom);
            dialog.setCanceledOnTouchOutside(false);
        }
        // A new layout is inflated on each call and set as the content after show, so the buttons
        // always refer to the current item.
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_goods_down,null,false);
        TextView txv_content = (TextView) layout.findViewById(R.id.txv_content);
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn_commit = (Button) layout.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On confirm, the item goes into chooseList and DO_SOLDOUT is sent; the message
                // code is the same for both directions, and is_able only changes the wording.
                chooseList.add(item);
                Message msg = mainHandler.obtainMessage(DO_SOLDOUT);
                msg.obj = item;
                mainHandler.sendMessage(msg);
            }
        });
        if(is_able==0){
            txv_content.setText("确定上架该商品吗？");
        }else{
            txv_content.setText("确定下架该商品吗？");
        }
        dialog.setContentView(layout);
    }

    /**
     * Caches row views; some fields, such as txv_items_tag and txv_product_count, are looked up
     * but not bound in getView.
     */
    class ViewHolder{
        TextView txv_items_tag;
        CheckBox check_box;
        PicassorView picassor_view;
        TextView txv_item_title;
        TextView txv_store;
        TextView txv_price;
        TextView txv_old_price_tag;
        TextView txv_old_price;
        TextView txv_product_count;
        TextView txv_product_commission;
        ImageView imv_more;
    }

}
