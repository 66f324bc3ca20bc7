/*
 * Lists exchange orders of one status with paging: pull-down reloads page one, pull-up asks for
 * the next page, and loadRequestData runs the first load once. Each load goes through requestData,
 * which sends a ReturnGoodsListRequest tagged with a URI. The IProcessCallback methods act only on
 * results for that URI: they replace or extend the list and switch between the list, the empty
 * view and the failure view. On every path they end the pull-to-refresh spinner through the
 * handler. pageIndex, total and isRefresh are shared between the refresh callbacks and the result
 * handlers.
 */
package com.ixvilio.zhubaotuan.fragment.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.order.OrderDetailActivity;
import com.ixvilio.zhubaotuan.adapter.order.OrderListItemBarterAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.OrderListData;
import com.ixvilio.zhubaotuan.request.OrderListResponse;
import com.ixvilio.zhubaotuan.request.ReturnGoodsListRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class BarterOrderListItemFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, IProcessCallback {

	private TextView txv_no_data;
	private View view_no_data;

	private View background_view_click;

	// 列表相关
	private PullToRefreshListView refresh_view;
	private ListView listView;
	private List<OrderListData> list;
	private OrderListItemBarterAdapter adapter;
	private int pageIndex = 1;
	private int total = 0; // 列表总数量
	/**
	 * True for pull-down and the first load, where a result replaces the list; false for pull-up,
	 * where it is appended.
	 */
	private boolean isRefresh = true; // 是否刷新数据
	private int status = 0;

	private Uri requestUri = null;

	private TextView txv_request_fail;

	/**
	 * Set on the first loadRequestData call and never cleared, so later tab selections do not
	 * reload; pull-down still can.
	 */
	private boolean isLoadDataCompleted = false;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_order_list_item;
	}

	@Override
	protected void initView() {

		refresh_view = (PullToRefreshListView) rootView
				.findViewById(R.id.refresh_view);
		refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_view.setOnRefreshListener(this);
		listView = refresh_view.getRefreshableView();

		view_no_data = rootView.findViewById(R.id.view_no_data);

		background_view_click = rootView
				.findViewById(R.id.background_view_click);
		background_view_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		txv_no_data = (TextView) rootView.findViewById(R.id.txv_no_data);
		txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
		Drawable textTopDrawable = getResources().getDrawable(
				R.drawable.ic_no_list);
		// setCompoundDrawables draws only within the drawable's bounds, so they are set to its
		// minimum size here; without them the icon would have no size.
		textTopDrawable.setBounds(0, 0, textTopDrawable.getMinimumWidth(),
				textTopDrawable.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null, textTopDrawable, null, null);
		txv_no_data.setText("");
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());

		txv_request_fail = (TextView) rootView
				.findViewById(R.id.txv_request_fail);

	}

	@Override
	protected void initData() {

		// Missing arguments leave status 0, the all-orders code, which also picks the first
		// empty-list text below.
		if (getArguments() != null) {
			status = getArguments().getInt("status");
		}

		list = new ArrayList<OrderListData>();
		adapter = new OrderListItemBarterAdapter(activity, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		switch (status) {
		case BarterOrderListFragment.ORDER_STATUS_ALL:
			txv_no_data.setText("没有换货订单");
			break;
		case BarterOrderListFragment.ORDER_STATUS_SALER_DISPOSE:
			txv_no_data.setText("没有卖家处理订单");
			break;
		case BarterOrderListFragment.ORDER_STATUS_SERVICE_DISPOSE:
			txv_no_data.setText("没有客服介入订单");
			break;
		case BarterOrderListFragment.ORDER_STATUS_BUYER_DISPOSE:
			txv_no_data.setText("没有买家处理订单");
			break;
		case BarterOrderListFragment.ORDER_STATUS_DISPOSE_COMPLETED:
			txv_no_data.setText("没有处理结束订单");
			break;
		default:
			break;
		}

	}

	public void loadRequestData() {
		// Runs once per instance and only while visible; the flag is set before the request, so a
		// failed first load is not retried through this path.
		if (!isLoadDataCompleted && isVisible()) {
			isLoadDataCompleted = true;
			mLoadingDialog.show();
			requestData();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		isRefresh = true;
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Compares the page number with the count from the last response. Example: with total 3,
		// pageIndex 2 asks for page 3; at pageIndex 3 a toast is shown and only the spinner is
		// stopped.
		if (pageIndex < total) {
			pageIndex++;
			isRefresh = false;
			requestData();
		} else {
			Helper.showToast("没有更多数据");
			handler.sendEmptyMessageDelayed(9999, 300);
		}
	}

	/**
	 * Every message, whatever its code, ends the pull-to-refresh animation; the result handlers
	 * post it after 300 ms.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			refresh_view.onRefreshComplete();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is one past the list index, so position 1 opens list item 0.
		startActivity(new Intent(activity, OrderDetailActivity.class)
				.putExtra("order_id", list.get(position - 1).getId()));
	}

	private void requestData() {
		// params and values pair by index; the page size is fixed at 10 and status is this tab's
		// code.
		String params[] = { "token", "pageindex", "pagesize", "return", "status" };
		String values[] = { MyApplication.getInstance().getsToken(),
				String.valueOf(pageIndex), "10", "2", String.valueOf(status) };
		// The URI embeds the status, so status 8 gives .../orderStatus2=8; both callbacks compare
		// against it and, for other URIs, only end the spinner.
		requestUri = Uri.parse("ApiRequest://"
				+ ReturnGoodsListRequest.class.getName() + "/orderStatus2="
				+ status);
		sendRequest(BarterOrderListItemFragment.this,
				ReturnGoodsListRequest.class, params, values, requestUri, false);
	}

	@Override
	public void processSuccess(Uri uri, Object instance) {
		mLoadingDialog.dismiss();
		if (uri.equals(requestUri)) {
			ReturnGoodsListRequest request = (ReturnGoodsListRequest) instance;
			if (request == null) {
				Helper.elog("服务返回数据格式错误request=null");
				handler.sendEmptyMessageDelayed(9999, 300);
				return;
			}
			// Status 101 merges data. 208 sends the user to login, first undoing a pull-up's page
			// increment. Any other status shows the failure view on refresh, or a toast on
			// pull-up.
			if ("101".equals(request.getStatus())) {
				if (isRefresh) {
					list.clear();
				}
				OrderListResponse response = request.getData();
				// A null data block leaves the views unchanged; the adapter is still told, as a
				// refresh has cleared the list.
				if (response != null) {
					total = response.getCount();
					List<OrderListData> nowList = response.getList();
					if (nowList != null && nowList.size() > 0) {
						list.addAll(nowList);
						view_no_data.setVisibility(View.GONE);
					} else {
						// An empty page on refresh shows the empty text; on pull-up only a toast
						// appears and pageIndex stays advanced.
						if (isRefresh) {
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						} else {
							Helper.showToast("没有更多数据");
						}
					}
				}
				adapter.notifyDataSetChanged();
			} else if ("208".equals(request.getStatus())) {
				if (!isRefresh) {
					pageIndex--;
				}
				toLoginActivity();
			} else {
				if (isRefresh) {
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				} else {
					Helper.showToast(request.getMsg());
					// The page failed, so the next pull-up asks for it again.
					pageIndex--;
				}
			}
		}
		handler.sendEmptyMessageDelayed(9999, 300);
	}

	@Override
	public void processFail(Uri uri, Exception exception) {
		mLoadingDialog.dismiss();
		if (uri.equals(requestUri)) {
			// Same split as an unrecognised status: a refresh swaps to the failure view, while a
			// pull-up shows a toast and steps pageIndex back so that page is asked for again.
			if (isRefresh) {
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				Helper.showToast("请求失败，请检查网络");
				pageIndex--;
			}
		}
		handler.sendEmptyMessageDelayed(9999, 300);
	}

}
