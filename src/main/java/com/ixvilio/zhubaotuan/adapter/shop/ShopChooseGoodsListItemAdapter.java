/*
 * Shows goods rows with checkboxes and keeps the user's selection in chooseList, separate from the
 * displayed data so selections survive row recycling. Each bind rewires the checkbox listener,
 * restores the checked state from chooseList, and installs a row click that toggles the checkbox;
 * the checkbox listener is what finally adds or removes the item. chooseAll and resetChooseList
 * rewrite the selection, and getChooseList returns the live list itself. A per-row more button
 * leads to a lazily built popup whose first entry opens a confirmation dialog.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.ixvilio.zhubaotuan.activity.shop.ShopAlertClassifyActivity;
import com.ixvilio.zhubaotuan.bean.GoodsData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.widget.PicassorView;

import java.util.ArrayList;
import java.util.List;

public class ShopChooseGoodsListItemAdapter extends BaseAdapter {

	private Context context = null;
	private List<GoodsData> list = null;
	/**
	 * Set only in the constructor; the value 1 hides the original-price tag and price on every
	 * row.
	 */
	private int type;

	/**
	 * Selection mode starts on. openCheckView only changes the flag, so rows change after the next
	 * notifyDataSetChanged.
	 */
	private boolean isCheckOpened = true;
	private List<GoodsData> chooseList = null;

	public ShopChooseGoodsListItemAdapter(Context context, List<GoodsData> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		chooseList = new ArrayList<GoodsData>();
	}

	public void openCheckView(boolean isOpen) {
		isCheckOpened = isOpen;
	}

	/**
	 * Clearing first means chooseAll(true) holds each item once even if some were already picked;
	 * the refresh then rebinds visible rows so their checkboxes match.
	 */
	public void chooseAll(boolean isChoosed) {
		chooseList.clear();
		if (isChoosed) {
			chooseList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike chooseAll this does not refresh, so checkboxes already on screen keep their look
	 * until the adapter is next notified.
	 */
	public void resetChooseList() {
		chooseList.clear();
	}

	public List<GoodsData> getChooseList() {
		return chooseList;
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
		return position;
	}

	private class ViewHolder {
		TextView txv_item_title, txv_store, txv_price, txv_old_price, txv_product_count;
		TextView txv_old_price_tag, txv_product_commission;
		PicassorView picassor_view;
		ImageView imv_more;
		CheckBox check_box;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_shop_goods_down_list, null, false);
            vh.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            vh.picassor_view = (PicassorView)convertView.findViewById(R.id.picassor_view);
            vh.txv_item_title = (TextView)convertView.findViewById(R.id.txv_item_title);
            vh.txv_store = (TextView)convertView.findViewById(R.id.txv_store);
            vh.txv_price = (TextView)convertView.findViewById(R.id.txv_price);
            vh.txv_old_price_tag = (TextView)convertView.findViewById(R.id.txv_old_price_tag);
            vh.txv_old_price = (TextView)convertView.findViewById(R.id.txv_old_price);
            vh.txv_product_count = (TextView)convertView.findViewById(R.id.txv_product_count);
            vh.txv_product_commission = (TextView)convertView.findViewById(R.id.txv_product_commission);
            vh.imv_more = (ImageView)convertView.findViewById(R.id.imv_more);
            vh.imv_more.setVisibility(View.GONE);
            vh.check_box.setTag("closed");
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
		final GoodsData item = list.get(position);
		if (isCheckOpened) {
			vh.check_box.setVisibility(View.VISIBLE);
		} else {
			vh.check_box.setVisibility(View.GONE);
		}
		// Rebuilt on each bind so it captures this position's item; the contains checks keep
		// chooseList free of duplicates.
		vh.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!chooseList.contains(item)) {
						chooseList.add(item);
					}
				} else if (chooseList.contains(item)) {
					chooseList.remove(item);
				}
			}
		});
		// Set after the listener is replaced, so a recycled row's old listener cannot change the
		// previous item's selection.
		if (chooseList.contains(item)) {
			vh.check_box.setChecked(true);
		} else {
			vh.check_box.setChecked(false);
		}
		// The old-price views are only ever hidden here, which holds because type cannot change
		// after construction.
		if (type == 1) {
			vh.txv_old_price_tag.setVisibility(View.GONE);
			vh.txv_old_price.setVisibility(View.GONE);
		}
		
		vh.imv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreView(v);
			}
		});
		String url = item.getLogo_pic();
		// TextUtils.isEmpty covers both null and "", and either case falls back to the bundled
		// placeholder; otherwise PicassorView loads the path.
		if (TextUtils.isEmpty(url)) {
			vh.picassor_view.setImageResource(R.drawable.default_image_product_list);
		} else {
			vh.picassor_view.setImagePath(url);
		}

		vh.txv_item_title.setText(item.getProduct_name());
		vh.txv_store.setText(item.getSupply_amount());
		vh.txv_price.setText(item.getWholesale_price());
		vh.txv_old_price.setText(item.getMark_price());
		vh.txv_product_commission.setText(item.getCommission());
		final CheckBox cb = vh.check_box;
		// The add or remove below follows the state before the toggle and is then undone by it:
		// for an unchecked item the branch removes nothing, then setChecked(true) fires the
		// checkbox listener, which adds the item. With selection mode off, row clicks do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCheckOpened) {
					if(cb.isChecked()){
						if(!chooseList.contains(item)){
							chooseList.add(item);
						}
					}else{
						if(chooseList.contains(item)){
							chooseList.remove(item);
						}
					}
					cb.setChecked(!cb.isChecked());
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Built on first use and kept, so its click listeners are wired only once.
	 */
	private PopupWindow popupWindow;

	private void showMoreView(View anchorView) {
		if (popupWindow == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_more_popup_windows, null, false);
			View view_down = view.findViewById(R.id.view_down);
			View view_classify = view.findViewById(R.id.view_classify);
			View view_delete = view.findViewById(R.id.view_delete);
			View view_share = view.findViewById(R.id.view_share);
			
			view_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
			view_classify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.getContext().startActivity(new Intent(v.getContext(), ShopAlertClassifyActivity.class));
					popupWindow.dismiss();
				}
			});
			// Setting a background together with outside-touchable lets a tap outside the popup
			// close it.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
		}
		// The popup drops below the anchor and is then pulled up by 60dp converted to pixels, so
		// it sits that much higher than a plain drop-down.
		int offsetY = Helper.convertDipToPx(context, 60);
		popupWindow.showAsDropDown(anchorView, 0, -offsetY);
	}
	
	Dialog dialog = null;

	/**
	 * The Dialog object is reused across calls, but a fresh content layout is inflated and
	 * attached on each call, and both buttons just dismiss it.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.dialog_custom);
			// Touches outside do not close it, so the two buttons are the on-screen way out.
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_goods_down, null, false);
		TextView view = (TextView) layout.findViewById(R.id.txv_content);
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
			}
		});
		dialog.setContentView(layout);
	}
}
