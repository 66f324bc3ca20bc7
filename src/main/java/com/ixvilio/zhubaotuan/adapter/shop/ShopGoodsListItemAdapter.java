/*
 * Binds a list of goods to rows of a shop's goods management list, with an optional check-box mode
 * for picking several items and a per-row "more" popup of actions. The selection lives in
 * chooseList, which check boxes, row clicks, chooseAll and the popup and dialog actions all write,
 * and which the hosting screen reads through getChooseList. Changes to goods are not made here:
 * shelf toggling and deletion make the item the only selected one and post DO_SOLDOUT or
 * DO_DELETE, with the item as obj, to the handler passed in. is_able, set from outside, decides
 * whether the popup and dialogs offer putting goods on or taking them off the shelf, and which
 * refresh broadcast is sent.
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

public class ShopGoodsListItemAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes the caller makes to its list show up after the
	 * next notifyDataSetChanged.
	 */
	private List<GoodsData> list = null;
	private Activity context;
	private int type;// 标识，=1时隐藏原价
	/**
	 * Only read during binding and row clicks, so after openCheckView the caller must refresh the
	 * adapter before the check boxes appear or disappear.
	 */
	private boolean isCheckOpened = false;

	private PopupWindow popupWindow;
	/**
	 * 0 means the listed goods are off the shelf, so actions offer putting them on; any other
	 * value means they are on the shelf and actions offer taking them off.
	 */
	private int is_able = 0;// 商品是否上架
	/**
	 * Membership is tested with List.contains, so two GoodsData objects count as the same item
	 * when their equals says so; the add paths check contains first, so an item is never added
	 * twice.
	 */
	private List<GoodsData> chooseList;// 选中的商品
	/**
	 * Receives the DO_SOLDOUT and DO_DELETE messages; it must be non-null before any shelf, share
	 * or delete action runs, since those paths call obtainMessage on it.
	 */
	private Handler mainHandler = null;
	
	public static final int DO_SOLDOUT=2101;
	public static final int DO_DELETE=2102;

	public ShopGoodsListItemAdapter(Activity context, List<GoodsData> list,
			int type, Handler handler) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.chooseList = new ArrayList<GoodsData>();
		this.mainHandler = handler;
	}

	/**
	 * Only sets the flag, without redrawing.
	 */
	public void openCheckView(boolean isOpen) {
		isCheckOpened = isOpen;
	}

	/**
	 * Rebuilds the selection from scratch: true copies every current item, false leaves it empty;
	 * the redraw then ticks or clears all visible boxes.
	 */
	public void chooseAll(boolean isChooseAll) {
		chooseList.clear();
		if (isChooseAll) {
			chooseList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike chooseAll, this does not redraw, so visible check boxes keep their ticks until the
	 * next refresh.
	 */
	public void resetChooseList() {
		chooseList.clear();
	}

	/**
	 * Returns the live list, so callers that change it also change what the rows show as ticked.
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
		// Uses the position itself as the id, so ids follow row order rather than the goods.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag only
		// when Android has no old row to reuse.
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_fragment_shop_goods_down_list, null, false);
			vh.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			vh.picassor_view = (PicassorView) convertView
					.findViewById(R.id.picassor_view);
			vh.txv_item_title = (TextView) convertView
					.findViewById(R.id.txv_item_title);

			vh.view_store = convertView.findViewById(R.id.view_store);
			vh.txv_store = (TextView) convertView.findViewById(R.id.txv_store);

			vh.view_price = convertView.findViewById(R.id.view_price);
			vh.txv_price = (TextView) convertView.findViewById(R.id.txv_price);
			vh.txv_old_price_tag = (TextView) convertView
					.findViewById(R.id.txv_old_price_tag);
			vh.txv_old_price = (TextView) convertView
					.findViewById(R.id.txv_old_price);
			vh.txv_product_count = (TextView) convertView
					.findViewById(R.id.txv_product_count);
			vh.txv_product_commission = (TextView) convertView
					.findViewById(R.id.txv_product_commission);

			vh.view_button_more = convertView.findViewById(R.id.view_button_more);
			vh.txv_product_invalid = (TextView) convertView
					.findViewById(R.id.txv_product_invalid);
			vh.imv_product_invalid_icon = (ImageView) convertView
					.findViewById(R.id.imv_product_invalid_icon);
			vh.view_cut_line = convertView.findViewById(R.id.view_cut_line);
			vh.view_cut_line2 = convertView.findViewById(R.id.view_cut_line2);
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
		// A fresh listener is attached on every bind so it captures this row's item; the old one,
		// still holding the previous item, is replaced.
		vh.check_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (!chooseList.contains(item)) {
								chooseList.add(item);
							}
						} else {
							if (chooseList.contains(item)) {
								chooseList.remove(item);
							}
						}
					}
				});
		// The tick is taken from chooseList on every bind, because a recycled row would otherwise
		// keep the previous item's state. It is set after the listener is replaced, so the old
		// listener cannot change the previous item's selection.
		vh.check_box.setChecked(chooseList.contains(item));

		// The old price is hidden but never shown again, which works because type is fixed for the
		// adapter's lifetime, so every recycled row has the same setting.
		if (type == 1) {
			// 隐藏原价
			vh.txv_old_price_tag.setVisibility(View.GONE);
			vh.txv_old_price.setVisibility(View.GONE);
		}
		vh.view_button_more.setOnClickListener(new View.OnClickListener() {// 更多按钮監聽

			@Override
			public void onClick(View v) {
				showMoreView(v, position, item);
			}
		});
		// An empty or null logo falls back to the bundled placeholder.
		String url = item.getLogo_pic();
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
		final String supply_status = item.getSupply_sale();
		// Comparing with "0".equals also handles a null status, which falls into the on-shelf
		// branch; every view touched in one branch is reset in the other, because recycled rows
		// keep the visibility they had before.
		if ("0".equals(supply_status)) {
			// 商品已下架
			vh.view_store.setVisibility(View.INVISIBLE);
			vh.view_price.setVisibility(View.GONE);
			vh.txv_product_count.setVisibility(View.GONE);
			vh.txv_product_commission.setVisibility(View.GONE);
			vh.view_button_more.setVisibility(View.GONE);
			vh.txv_product_invalid.setVisibility(View.VISIBLE);
			vh.imv_product_invalid_icon.setVisibility(View.VISIBLE);
		} else {
			vh.view_store.setVisibility(View.VISIBLE);
			vh.view_price.setVisibility(View.VISIBLE);
			vh.txv_product_count.setVisibility(View.VISIBLE);
			vh.txv_product_commission.setVisibility(View.VISIBLE);
			vh.view_button_more.setVisibility(View.VISIBLE);
			vh.txv_product_invalid.setVisibility(View.GONE);
			vh.imv_product_invalid_icon.setVisibility(View.GONE);
		}
		final CheckBox cb = vh.check_box;
		// In check mode a row tap toggles the selection; otherwise it opens the goods detail
		// screen, or an alert when the goods have been taken down.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCheckOpened) {
					// 选中效果
					cb.setChecked(!cb.isChecked());
					if (cb.isChecked()) {
						if (!chooseList.contains(item)) {
							chooseList.add(item);
						}
					} else {
						if (chooseList.contains(item)) {
							chooseList.remove(item);
						}
					}

					notifyDataSetChanged();
				} else {
					// 检测商品是否被别的供应商下架
					if ("0".equals(supply_status)) {
						showDialogInvalid(position, item);
					} else {
						Intent it = new Intent(v.getContext(),
								GoodsDetailActivity.class);
						it.putExtra("type", 2);
						it.putExtra("id", item.getProduct_id());
						v.getContext().startActivity(it);
					}
				}
			}
		});

		// The last row shows the second divider and hides the normal one; for example, with 5
		// goods only position 4 takes the first branch.
		if (position == list.size() - 1) {
			vh.view_cut_line2.setVisibility(View.VISIBLE);
			vh.view_cut_line.setVisibility(View.GONE);
		} else {
			vh.view_cut_line.setVisibility(View.VISIBLE);
			vh.view_cut_line2.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		CheckBox check_box;
		PicassorView picassor_view;
		TextView txv_item_title;

		View view_store;
		TextView txv_store;

		View view_price;
		TextView txv_price;
		TextView txv_old_price_tag;
		TextView txv_old_price;

		TextView txv_product_count;
		TextView txv_product_commission;

		View view_button_more;

		TextView txv_product_invalid;
		ImageView imv_product_invalid_icon;

		View view_cut_line;
		View view_cut_line2;
	}

	// 弹出视图
	private void showMoreView(View anchorView, final int position,
			final GoodsData item) {
		// A new popup is built on each tap and kept in the popupWindow field so its click handlers
		// can dismiss it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_more_popup_windows, null, false);

		View view_down = view.findViewById(R.id.view_down);
		ImageView imv_down_icon = (ImageView) view
				.findViewById(R.id.imv_down_icon);
		TextView txv_down_name = (TextView) view
				.findViewById(R.id.txv_down_name);
		View view_classify = view.findViewById(R.id.view_classify);
		View view_delete = view.findViewById(R.id.view_delete);
		View view_share = view.findViewById(R.id.view_share);

		if (is_able == 0) {
			// 商品已下架
			txv_down_name.setText("上架");
			imv_down_icon.setImageResource(R.drawable.ic_up);
		} else {
			// 商品已上架
			txv_down_name.setText("下架");
			imv_down_icon.setImageResource(R.drawable.ic_down);
		}

		view_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(position, item);
				popupWindow.dismiss();
			}
		});

		view_classify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(v.getContext(),
						ShopAlertClassifyActivity.class);
				it.putExtra("from", "upItem");
				// Passes item.getId(), whereas the detail screen receives item.getProduct_id().
				it.putExtra("id", item.getId());
				v.getContext().startActivity(it);
				popupWindow.dismiss();
			}
		});

		view_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selection becomes this row alone, so the action hits only this product.
				chooseList.clear();
				chooseList.add(item);
				Message msg=mainHandler.obtainMessage(DO_DELETE);
				msg.obj=item;
				mainHandler.sendMessage(msg);
				popupWindow.dismiss();
			}
		});

		view_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before any share dialog or share sheet opens.
				popupWindow.dismiss();
				// 分享前先检测商品是否上架，未上架则弹出提醒
				if (is_able == 0) {
					// 商品已下架
					showDialogShare(position, item);
				} else {
					// 商品已上架，获取商品链接后进行分享
					String title = item.getProduct_name();
					String url = item.getLink();
					// The product link is appended to the message text and also passed as the
					// share link.
					String content = "亲，我觉得这款很适合你哦，快来看看" + url;
					String imgPath = item.getLogo_pic();
					String siteUrl = "http://www.shop.example";
					ShareHelper.showShare(context, title, url, content,
							imgPath, url, "暂无评论", "示例商城", siteUrl);
				}

			}
		});

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside touchability so that a touch outside
		// the popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		int offsetY = Helper.convertDipToPx(context, 60.0F);
		// Shows the popup under the anchor, shifted up by the pixel value returned for 60 dip, so
		// it overlaps the "more" button instead of sitting below it.
		popupWindow.showAsDropDown(anchorView, 0, -offsetY);
	}

	// 商品操作弹窗，上架/下架
	Dialog dialog = null;

	/**
	 * The Dialog object is created once and reused, but each call inflates a new layout and sets
	 * it as content, so the buttons always act on the item of the latest call.
	 */
	private void showDialog(final int position, final GoodsData item) {
		if (null == dialog) {
			dialog = new Dialog(context, R.style.dialog_custom);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_goods_down, null, false);
		TextView txv_content = (TextView) layout
				.findViewById(R.id.txv_content);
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
				chooseList.clear();
				chooseList.add(item);
				// DO_SOLDOUT is posted whether the goods are being put on or taken off the shelf;
				// the handler receives only the item and must work out the direction.
				Message msg=mainHandler.obtainMessage(DO_SOLDOUT);
				msg.obj=item;
				mainHandler.sendMessage(msg);
				// 刷新广播
				if (is_able == 0) {
					context.sendBroadcast(new Intent(
							"action_shop_manager_up_list_refresh"));
				} else {
					context.sendBroadcast(new Intent(
							"action_shop_manager_down_list_refresh"));
				}
			}
		});
		if (is_able == 0) {
			txv_content.setText("确定上架该商品吗？");
		} else {
			txv_content.setText("确定下架该商品吗？");
		}
		dialog.setContentView(layout);
	}

	// 商品操作弹窗，商品被下架提醒
	Dialog dialogInvalid = null;

	/**
	 * Tapping an off-shelf row always leads here; the dialog has only a confirm button, which just
	 * closes it.
	 */
	private void showDialogInvalid(final int position, final GoodsData item) {
		if (null == dialogInvalid) {
			dialogInvalid = new Dialog(context, R.style.dialog_custom);
			dialogInvalid.setCanceledOnTouchOutside(false);
		}
		dialogInvalid.show();
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_goods_invalid, null, false);
		TextView txv_content = (TextView) layout
				.findViewById(R.id.txv_content);
		Button btn_commit = (Button) layout.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInvalid.dismiss();

			}
		});
		txv_content.setText("该商品已被供应商下架，\r\n无法查看");
		dialogInvalid.setContentView(layout);
	}

	// 商品操作弹窗，商品未上架
	Dialog dialogShare = null;

	/**
	 * Reached from the share action when is_able is 0; it reuses the shelf dialog layout, relabels
	 * the confirm button, and its confirm path posts the same DO_SOLDOUT message and broadcast as
	 * showDialog.
	 */
	private void showDialogShare(final int position, final GoodsData item) {
		if (null == dialogShare) {
			dialogShare = new Dialog(context, R.style.dialog_custom);
			dialogShare.setCanceledOnTouchOutside(false);
		}
		dialogShare.show();
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_goods_down, null, false);
		TextView txv_content = (TextView) layout
				.findViewById(R.id.txv_content);
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogShare.dismiss();
			}
		});
		Button btn_commit = (Button) layout.findViewById(R.id.btn_commit);
		btn_commit.setText("立即上架");
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogShare.dismiss();
				chooseList.clear();
				chooseList.add(item);
				Message msg=mainHandler.obtainMessage(DO_SOLDOUT);
				msg.obj=item;
				mainHandler.sendMessage(msg);

				// 刷新广播
				if (is_able == 0) {
					context.sendBroadcast(new Intent(
							"action_shop_manager_up_list_refresh"));
				} else {
					context.sendBroadcast(new Intent(
							"action_shop_manager_down_list_refresh"));
				}
			}
		});
		txv_content.setText("请先上架该商品，才能进行推广");

		dialogShare.setContentView(layout);
	}

}
