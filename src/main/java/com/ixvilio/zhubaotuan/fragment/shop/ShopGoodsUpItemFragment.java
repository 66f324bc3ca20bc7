/*
 * Shows the shop's goods in a pull-to-refresh list loaded ten per page through
 * ShopGoodsManagerPutawayRequest, and offers a management mode where selected goods can be taken
 * down, removed or pinned to the top. Every request is sent with this fragment as the callback,
 * and processSuccess and processFail tell the replies apart by the request class in the URI.
 * pageIndex, isRefresh and total are shared between the request and reply sides. Each reload sets
 * pageIndex to 1 and isRefresh to true before requesting, so the reply replaces the list, while
 * pull-up raises pageIndex and the reply is appended. Management mode is opened by the manage
 * button and closed by setComplete, and the adapter can post messages to handler that start the
 * same actions as the bottom buttons.
 */
package com.ixvilio.zhubaotuan.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.LoginActivity;
import com.ixvilio.zhubaotuan.activity.shop.IOpenListener;
import com.ixvilio.zhubaotuan.adapter.shop.ShopGoodsListItemAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.bean.GoodsData;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsClassifyFragment;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsCommonFragment;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.GoodsListResponse;
import com.ixvilio.zhubaotuan.request.ShopGoodsManagerPutawayRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsRemoveRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsSetTopRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsSoldoutRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsUpItemFragment extends BaseFragment implements OnClickListener, OnRefreshListener2<ListView>, IProcessCallback {
	private View view_two_button;
	private View view_choose_layout;
	private View view_choose_all;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TextView txv_type_add;
	private TextView txv_type_more_manager;
	private TextView txv_choose_all;
	private CheckBox checkbox_all;

	private Button btn_choose_down;
	private Button btn_choose_delete;
	private Button btn_set_top;

	private View view_no_data;
	private View background_view_click;
	private TextView txv_no_data;
	private TextView txv_request_fail;

	private List<GoodsData> dataList;
	private ShopGoodsListItemAdapter adapter;

	private IOpenListener openCompleteListener;

	/**
	 * Page to ask for next, starting at 1. A failed paging request steps it back so that the next
	 * pull asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * Item count reported by the server. Pull-up compares it with dataList.size() to decide
	 * whether another page exists.
	 */
	private int total;
	/**
	 * True when the pending list reply should replace dataList and show the empty or failure view.
	 * False when the reply is a further page to append.
	 */
	private boolean isRefresh = false;
	private int type;
	private static final int IS_ABLE = 1;
	/**
	 * Set by the manage button and cleared by setComplete, so the host can ask whether the
	 * selection bar is open.
	 */
	private boolean isBottomBarOpened = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// With no arguments, type keeps its default of 0. A "type" of "1" gives 1 and any other
		// value gives 0. The value goes to the adapter in initData.
		if (getArguments() != null) {
			String typeS = getArguments().getString("type");
			if ("1".equals(typeS)) {
				type = 1;
			} else {
				type = 0;
			}
		}
	}

	public void setOpenCompleteListener(IOpenListener openCompleteListener) {
		this.openCompleteListener = openCompleteListener;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_shop_goods_up_item;
	}

	@Override
	protected void initView() {
		view_two_button = rootView.findViewById(R.id.view_two_button);
		view_choose_layout = rootView.findViewById(R.id.view_choose_layout);
		view_choose_all = rootView.findViewById(R.id.view_choose_all);
		view_choose_all.setOnClickListener(this);
		// The tag holds the select-all state as a Boolean. The click handler flips it, so it has
		// to start as false.
		view_choose_all.setTag(false);// 不选
		checkbox_all = (CheckBox) rootView.findViewById(R.id.checkbox_all);
		// This listener uses txv_choose_all, which is assigned a few lines later. That works
		// because the listener only runs once the box changes state. It also fires when the click
		// handler calls setChecked, so the label and the adapter are updated on that path too.
		checkbox_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					txv_choose_all.setText("反选");
				} else {
					txv_choose_all.setText("全选");
				}
				if (adapter != null) {
					adapter.chooseAll(isChecked);
				}
			}
		});
		txv_choose_all = (TextView) rootView.findViewById(R.id.txv_choose_all);

		btn_set_top = (Button) rootView.findViewById(R.id.btn_set_top);
		btn_set_top.setOnClickListener(this);
		btn_choose_down = (Button) rootView.findViewById(R.id.btn_choose_down);
		btn_choose_down.setOnClickListener(this);
		btn_choose_delete = (Button) rootView.findViewById(R.id.btn_choose_delete);
		btn_choose_delete.setOnClickListener(this);

		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();

		txv_type_add = (TextView) rootView.findViewById(R.id.txv_type_add);
		txv_type_add.setOnClickListener(this);
		txv_type_more_manager = (TextView) rootView.findViewById(R.id.txv_type_more_manager);
		txv_type_more_manager.setOnClickListener(this);

		view_no_data = rootView.findViewById(R.id.view_no_data);
		background_view_click = rootView.findViewById(R.id.background_view_click);
		// 拦截点击，不做处理
		background_view_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		txv_no_data = (TextView) rootView.findViewById(R.id.txv_no_data);
		txv_no_data.setText(getNoDataContent());
		// LinkMovementMethod is needed so that the clickable span in the empty-list text receives
		// taps.
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		txv_request_fail = (TextView) rootView.findViewById(R.id.txv_request_fail);

	}

	@Override
	protected void initData() {
		dataList = new ArrayList<GoodsData>();
		// dataList is handed to the adapter and later changed in place, so notifyDataSetChanged is
		// enough to redraw the list.
		adapter = new ShopGoodsListItemAdapter(getActivity(), dataList, type, handler);
		adapter.setIs_able(IS_ABLE);
		listView.setAdapter(adapter);

		pageIndex = 1;
		isRefresh = true;
		requestShopGoodsUpData();

	}

	/**
	 * 刷新商品列表
	 */
	public void refreshDatas() {
		pageIndex = 1;
		isRefresh = true;
		requestShopGoodsUpData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txv_type_add:
			// Closes the host screen and broadcasts the choose-goods action. The link in the
			// empty-list text runs the same pair of steps.
			getActivity().finish();
			getActivity().sendBroadcast(new Intent("receiver_action_choose_goods"));
			break;
		case R.id.txv_type_more_manager:// 管理
			adapter.openCheckView(true);
			adapter.notifyDataSetChanged();

			view_choose_layout.setVisibility(View.VISIBLE);
			view_two_button.setVisibility(View.GONE);

			// openCompleteListener has no null check, so setOpenCompleteListener must be called
			// before the manage button can be tapped.
			openCompleteListener.openCompleteButton();
			isBottomBarOpened = true;
			break;
		case R.id.view_choose_all:// 全选
			if (v.getTag() != null) {
				boolean isChecked = (Boolean) v.getTag();
				if (!isChecked) {
					isChecked = true;
				} else {
					isChecked = false;
				}
				v.setTag(isChecked);
				checkbox_all.setChecked(isChecked);
				if (isChecked) {
					txv_choose_all.setText("反选");
				} else {
					txv_choose_all.setText("全选");
				}
				if (adapter != null) {
					adapter.chooseAll(isChecked);
				}
			}
			break;
		case R.id.btn_choose_down://下架
			requestGoodsSoldout();
			break;
		case R.id.btn_choose_delete://删除
			requestRemoveGoods();
			break;
		case R.id.btn_set_top://置顶
			requestSetTop();
			break;

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		isRefresh = true;
		refreshListView.setMode(Mode.BOTH);
		requestShopGoodsUpData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with total 23 and 20 items loaded, page 3 is requested. With 23 loaded, pull-up
		// is switched off and no request is sent.
		if (total > dataList.size()) {
			pageIndex++;
			isRefresh = false;
			requestShopGoodsUpData();
		} else {
			refreshListView.setMode(Mode.PULL_FROM_START);
			// The refresh indicator is finished from handler 250 ms later, not directly here. The
			// REFRESH_COMPLETED branch also shows the no-more-data toast.
			handler.sendEmptyMessageDelayed(REFRESH_COMPLETED, 250L);

		}

	}

	/**
	 * Called by the host to leave management mode. It hides the selection bar, restores the two
	 * buttons and clears the adapter's selection.
	 */
	public void setComplete() {
		view_choose_layout.setVisibility(View.GONE);
		view_two_button.setVisibility(View.VISIBLE);
		adapter.openCheckView(false);
		adapter.resetChooseList();
		adapter.notifyDataSetChanged();
		isBottomBarOpened = false;
	}

	public boolean isBottomBarOpened() {
		return isBottomBarOpened;
	}

	@Override
	public void processSuccess(Uri uri, Object result) {
		// The dialog and the refresh indicator are closed for every reply, whichever request it
		// belongs to.
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		// 上架商品列表请求
		if (isMatch(uri, ShopGoodsManagerPutawayRequest.class)) {
			ShopGoodsManagerPutawayRequest req = (ShopGoodsManagerPutawayRequest) result;
			if ("101".equals(req.getStatus())) {
				if (isRefresh) {
					dataList.clear();
				}

				// When data is null, the list is left as it was apart from the clear above, and
				// only the selection reset below runs.
				GoodsListResponse resp = req.getData();
				if (resp != null) {
					total = resp.getCount();
					List<GoodsData> list = resp.getList();
					if (list != null && list.size() > 0) {
						dataList.addAll(list);
						// This turns off pull-up once the last page arrives. With total 23 and
						// page size 10, that happens when page 3 brings the list to 23. A reload
						// that holds fewer than total turns it back on.
						if (total == dataList.size()) {
							refreshListView.setMode(Mode.PULL_FROM_START);
						} else {
							refreshListView.setMode(Mode.BOTH);
						}
						view_no_data.setVisibility(View.GONE);
					} else {
						// An empty first page shows the no-data text with its link. An empty
						// further page leaves the list alone and shows a toast.
						if (isRefresh) {
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						} else {
							Helper.showToast("没有更多数据");
						}
					}
				}
				// The selection is cleared after every successful list reply, including pages that
				// are only appended.
				adapter.resetChooseList();
				adapter.notifyDataSetChanged();
			} else if ("208".equals(req.getStatus())) {// 重新登录
				// Status "208" sends the user to the login screen, here and in the other three
				// branches.
				toLoginActivity();
			} else {
				// A first-page error shows the full failure view. A paging error keeps the loaded
				// items, only shows a toast and is asked again on the next pull.
				if (isRefresh) {
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				} else {
					pageIndex--;
					view_no_data.setVisibility(View.GONE);
					Helper.showToast(req.getMsg());
				}
			}

		}

		// 商品下架请求
		if (isMatch(uri, ShopGoodsSoldoutRequest.class)) {
			ShopGoodsSoldoutRequest req = (ShopGoodsSoldoutRequest) result;
			if ("101".equals(req.getStatus())) {
				// After a successful take-down the list reloads from page 1, and the broadcast
				// asks another list to refresh.
				isRefresh = true;
				pageIndex = 1;
				requestShopGoodsUpData();
				getActivity().sendBroadcast(new Intent("action_shop_manager_down_list_refresh"));// 更新下架列表
			} else if ("208".equals(req.getStatus())) {// 重新登录
				toLoginActivity();
			} else {
				Helper.showToast(req.getMsg());
			}

		}

		// 删除商品
		if (isMatch(uri, ShopGoodsRemoveRequest.class)) {
			ShopGoodsRemoveRequest req = (ShopGoodsRemoveRequest) result;
			if ("101".equals(req.getStatus())) {
				isRefresh = true;
				pageIndex = 1;
				requestShopGoodsUpData();

				// Each key is built from a goods fragment's simple name: one plain, one with
				// "_all" appended, and one used as a group prefix ending in "_".
				BroadcastHelper.dispose(GoodsTypeFragment.class.getSimpleName());
				BroadcastHelper.dispose(GoodsCommonFragment.class.getSimpleName() + "_all");
				BroadcastHelper.disposeGroup(GoodsClassifyFragment.class.getSimpleName() + "_");

			} else if ("208".equals(req.getStatus())) {// 重新登录
				toLoginActivity();
			} else {
				Helper.showToast(req.getMsg());
			}
		}

		// 置顶
		if (isMatch(uri, ShopGoodsSetTopRequest.class)) {
			ShopGoodsSetTopRequest req = (ShopGoodsSetTopRequest) result;
			if ("101".equals(req.getStatus())) {
				// The server message is shown on success as well, and then the list reloads from
				// page 1.
				Helper.showToast(req.getMsg());
				isRefresh = true;
				pageIndex = 1;
				requestShopGoodsUpData();
			} else if ("208".equals(req.getStatus())) {// 重新登录
				toLoginActivity();
			} else {
				Helper.showToast(req.getMsg());
			}
		}

	}

	@Override
	public void processFail(Uri uri, Exception error) {
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		// A failed list request is handled the same way as an error status in processSuccess. A
		// failed remove request gets no branch here, so only the dialog and the indicator are
		// closed.
		if (isMatch(uri, ShopGoodsManagerPutawayRequest.class)) {
			if (isRefresh) {
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				pageIndex--;
				Helper.showToast("请求失败，请检查网络");
			}

		}
		if (isMatch(uri, ShopGoodsSoldoutRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
		if (isMatch(uri, ShopGoodsSetTopRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}

	}

	/**
	 * 请求商品列表
	 */
	private void requestShopGoodsUpData() {
		// Page size is fixed at "10", which together with total sets the paging arithmetic. When
		// the user is not logged in, the login screen opens with request code 1001, and
		// onActivityResult repeats this request.
		if (isLogin()) {
			sendRequest(this, ShopGoodsManagerPutawayRequest.class, new String[] { "token", "pageindex", "pagesize" },
					new String[] { MyApplication.getInstance().getsToken(), String.valueOf(pageIndex), "10" });
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			startActivityForResult(intent.putExtra("type", "1"), 1001);
		}
	}

	/**
	 * 请求下架商品
	 */
	private void requestGoodsSoldout() {
		String id = getIds();

		if (TextUtils.isEmpty(id)) {
			Helper.showToast("请选择产品");
		} else {
			sendRequest(this, ShopGoodsSoldoutRequest.class, new String[] { "token", "id" },
					new String[] { MyApplication.getInstance().getsToken(), id });
		}
	}

	/**
	 * 登录成功刷新初始数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The retry keeps the pageIndex and isRefresh that were set before the login screen
		// opened.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			requestShopGoodsUpData();
		}
	}

	/**
	 * 获取选中的商品ID，中间逗号分隔
	 */
	private String getIds() {
		// Joins the ids of the adapter's selected goods with commas. For example, ids 5, 8 and 13
		// give "5,8,13". An empty selection returns an empty string, and each caller then shows a
		// toast and sends nothing.
		String id = "";
		List<GoodsData> chooseList = adapter.getChooseList();
		for (int i = 0; i < chooseList.size(); i++) {
			if (!TextUtils.isEmpty(id)) {
				id += ",";
			}
			id += chooseList.get(i).getId();
		}
		return id;
	}

	/**
	 * Sends a remove request for the selected goods. On success, processSuccess reloads page 1.
	 */
	private void requestRemoveGoods() {
		String id = getIds();
		if (TextUtils.isEmpty(id)) {
			Helper.showToast("请选择产品");
		} else {
			sendRequest(this, ShopGoodsRemoveRequest.class, new String[] { "token", "id" },
					new String[] { MyApplication.getInstance().getsToken(), id });
		}
	}

	/**
	 * 设置置顶
	 */
	private void requestSetTop() {
		String id = getIds();
		if (TextUtils.isEmpty(id)) {
			Helper.showToast("请选择产品");
		} else {
			sendRequest(this, ShopGoodsSetTopRequest.class, new String[] { "token", "id" },
					new String[] { MyApplication.getInstance().getsToken(), id });
		}
	}

	private SpannableString getNoDataContent() {
		// The span covers the three characters from index 11 up to, but not including, 14. Those
		// indexes must be changed if this text changes.
		SpannableString ssb = new SpannableString("什么商品都没代理，快去挑一些开始赚钱");
		OnClickListener cs = new OnClickListener() {
			@Override
			public void onClick(View widget) {
				getActivity().finish();
				getActivity().sendBroadcast(new Intent("receiver_action_choose_goods"));
			}
		};
		ssb.setSpan(new Clickable(cs), 11, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * Passes a span click to a View.OnClickListener, so the same kind of listener used for buttons
	 * can serve a link inside text.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(true); // 显示下划线
			ds.setColor(Color.parseColor("#EB464A")); // 设置字体颜色
			ds.linkColor = Color.parseColor("#EB464A"); // 超链接形式的下划线、文字颜色
		}
	}

	public final int REFRESH_COMPLETED = 2001;
	/**
	 * Created with no Looper, so it runs on the thread that builds the fragment. REFRESH_COMPLETED
	 * and the adapter's DO_SOLDOUT and DO_DELETE share one switch, so their values must differ.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_COMPLETED:
				Helper.showToast("没有更多数据");
				refreshListView.onRefreshComplete();
				break;
			// The adapter posts these codes, and they start the same requests as the bottom
			// buttons, using whatever is selected in the adapter at that moment.
			case ShopGoodsListItemAdapter.DO_SOLDOUT:// 下架
				requestGoodsSoldout();
				break;
			case ShopGoodsListItemAdapter.DO_DELETE:// 删除
				requestRemoveGoods();
				break;
			}
		};
	};
}
