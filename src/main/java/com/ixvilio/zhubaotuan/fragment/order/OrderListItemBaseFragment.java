/*
 * Shows one paged list of orders for a single status code and lets the user refresh it or load
 * further pages. initData reads the status from the arguments and picks the empty-list message.
 * loadRequestData starts the first fetch once, while the pull-down and pull-up callbacks set
 * pageIndex and isRefresh before calling requestData. The reply callbacks, processSuccess and
 * processFail, read those two fields to choose between replacing and appending, to pick a panel or
 * a toast, and to decide whether to step pageIndex back. Each reply ends by posting a message to
 * handler, which closes the pull indicator.
 */
package com.ixvilio.zhubaotuan.fragment.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.order.OrderDetailActivity;
import com.ixvilio.zhubaotuan.adapter.order.OrderListItemAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.OrderListData;
import com.ixvilio.zhubaotuan.request.OrderListRequest;
import com.ixvilio.zhubaotuan.request.OrderListResponse;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class OrderListItemBaseFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, IProcessCallback {
	private PullToRefreshListView refresh_view;
	private ListView listView;
	private OrderListItemAdapter adapter;
	private List<OrderListData> list;
	/**
	 * Page last asked for; a failed pull-up lowers it again, so the next pull-up requests the same
	 * page.
	 */
	private int pageIndex = 1;// 页码默认1
	/**
	 * Count from the latest successful reply; pull-up compares pageIndex against it, e.g. total 3
	 * and pageIndex 3 sends no further request.
	 */
	private int total = 0;
	/**
	 * True makes a reply replace the list and use the full-screen empty or failure panel; false
	 * appends and reports problems by toast instead.
	 */
	private boolean isRefresh = true;// 刷新／分页加载
	private View view_no_data;
	private TextView txv_no_data,txv_request_fail;
	private View background_view_click;
	private int status = 0;// 状态 0 所有，-1 关闭， 1待付款 2待发货 3已发货 4 已收货 5 已完成
	/**
	 * Rebuilt by each requestData call; a reply whose URI differs only closes the indicator. The
	 * page is not part of it, so every page of this status matches.
	 */
	private Uri requestUri = null;
	/**
	 * Set by the first accepted loadRequestData call, so later calls do not fetch again; pull
	 * gestures do not check it.
	 */
	private boolean isLoadDataCompleted = false;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_order_list_item;
	}

	@Override
	protected void initView() {
		refresh_view = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
		// BOTH enables pull-down for a refresh and pull-up for the next page, the two callbacks
		// below.
		refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_view.setOnRefreshListener(this);

		listView = refresh_view.getRefreshableView();
		
		view_no_data = rootView.findViewById(R.id.view_no_data);
		background_view_click = rootView.findViewById(R.id.background_view_click);
		// An empty listener still makes the view clickable, so taps on it are consumed rather than
		// passed to views beneath.
		background_view_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		txv_no_data = (TextView) rootView.findViewById(R.id.txv_no_data);
		txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
		Drawable topDrawable = getResources().getDrawable(R.drawable.ic_no_list);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; otherwise the icon has no size.
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null, topDrawable, null, null);
		// initData replaces this with the message for the status; a status outside its switch
		// keeps the empty text.
		txv_no_data.setText("");
		// Lets link spans in the message respond to taps.
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		
		txv_request_fail = (TextView) rootView.findViewById(R.id.txv_request_fail);
	}

	@Override
	protected void initData() {
		if (getArguments() != null) {
			// With no arguments, or no "status" key (getInt then gives 0), status stays 0.
			status = getArguments().getInt("status");
		}
		// This list is only cleared and filled in place, never replaced, and changes are announced
		// with notifyDataSetChanged.
		list = new ArrayList<OrderListData>();
		adapter = new OrderListItemAdapter(activity, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		switch (status) {
		case AllOrderListFragment.ORDER_STATUS_CLOSED:
			txv_no_data.setText("没有已关闭订单");
			break;
		case AllOrderListFragment.ORDER_STATUS_ALL:
			txv_no_data.setText("加油，您一条订单都没有");
			break;
		case AllOrderListFragment.ORDER_STATUS_NO_PAY:
			txv_no_data.setText("没有待付款订单");
			break;
		case AllOrderListFragment.ORDER_STATUS_PAYED:
			txv_no_data.setText("没有待发货订单");
			break;
		case AllOrderListFragment.ORDER_STATUS_SENDED:
			txv_no_data.setText("没有已发货订单");
			break;
		case AllOrderListFragment.ORDER_STATUS_RECEIVED:
			txv_no_data.setText("没有已收货订单");
			break;
		case AllOrderListFragment.ORDER_STATUS_COMPLETED:
			txv_no_data.setText("没有已完成订单");
			break;
		default:
			break;
		}
	}

	public void loadRequestData() {
		// Fetches at most once per instance and only while visible; an early call leaves the flag
		// false, so a later call can still load.
		if (!isLoadDataCompleted && isVisible()) {
			Helper.log("Ezreal", "loadRequestData" + " status>>>" + status);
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
		// A refresh restarts at page 1 so the reply replaces the rows instead of appending.
		pageIndex = 1;
		isRefresh = true;
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after page 2 with total 3, pageIndex becomes 3 and page 3 is requested; at
		// pageIndex 3 only the toast appears.
		if (pageIndex < total) {
			pageIndex++;
			isRefresh = false;
			requestData();
		} else {
			Helper.showToast("没有更多数据");
			// No request goes out on this path, so the indicator is closed here instead of by a
			// reply.
			handler.sendEmptyMessageDelayed(9999, 300);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position runs one ahead of the index into list: position 1 opens list.get(0).
		startActivity(new Intent(activity, OrderDetailActivity.class).putExtra("order_id", list.get(position - 1)
				.getId()));
	}

	private void requestData() {
		// Names and values pair up by index; page size is fixed at 10.
		String[] paramsName = { "token", "pageindex", "pagesize", "status" };
		String[] paramsValue = { MyApplication.getInstance().getsToken(), String.valueOf(pageIndex), "10",
				String.valueOf(status) };
		requestUri = Uri.parse("ApiRequest://" + OrderListRequest.class.getName() + "/orderStatus="
				+ status);
		this.sendRequest(this, OrderListRequest.class, paramsName, paramsValue, requestUri, false);
	}

	@Override
	public void processSuccess(Uri uri, Object obj) {
		// Dismissed before the URI check, so any reply closes the dialog.
		mLoadingDialog.dismiss();
		if (uri.equals(requestUri)) {
			OrderListRequest request = (OrderListRequest) obj;
			if (request != null) {
				// 101 counts as success, 208 sends the user to login, and any other status is a
				// failure.
				if ("101".equals(request.getStatus())) {
					if (isRefresh) {
						// Cleared only after a success, so a failed refresh keeps the rows already
						// shown.
						list.clear();
					}
					OrderListResponse response = request.getData();
					if (response != null) {
						total = response.getCount();
						List<OrderListData> dataList = response.getList();
						if (dataList != null && dataList.size() > 0) {
							list.addAll(dataList);
							view_no_data.setVisibility(View.GONE);
						} else {
							// An empty page on refresh shows the no-data message; on pull-up it
							// only toasts, and pageIndex keeps the empty page's number.
							if (isRefresh) {
								view_no_data.setVisibility(View.VISIBLE);
								txv_no_data.setVisibility(View.VISIBLE);
								txv_request_fail.setVisibility(View.GONE);
							} else {
								Helper.showToast("没有更多数据");
							}
						}
					}
					// A refresh has cleared the list even when the data block is missing.
					adapter.notifyDataSetChanged();
				} else if ("208".equals(request.getStatus())) {
					// 登录失效
					if (!isRefresh) {
						// A failed pull-up gives its page back before leaving for login; a refresh
						// is already at page 1.
						pageIndex--;
					}
					toLoginActivity();
				} else {
					if (isRefresh) {
						view_no_data.setVisibility(View.VISIBLE);
						// The failure text replaces the no-data text in the same panel, and the
						// old rows stay in the list.
						txv_no_data.setVisibility(View.GONE);
						txv_request_fail.setVisibility(View.VISIBLE);
					} else {
						Helper.showToast(request.getMsg());
						// The page failed, so the next pull-up asks for it again.
						pageIndex--;
					}
				}
			} else {
				// Returns early but still posts the message, so the indicator closes on this path
				// too.
				Helper.elog("服务返回数据格式错误request=null");
				handler.sendEmptyMessageDelayed(9999, 300);
				return;
			}
		}
		// Reached on every other path, including replies for a different URI.
		handler.sendEmptyMessageDelayed(9999, 300);
	}

	@Override
	public void processFail(Uri uri, Exception error) {
		mLoadingDialog.dismiss();
		if (uri.equals(requestUri)) {
			// Same split as a failed status: the panel on refresh, otherwise a toast and a step
			// back, e.g. pageIndex 3 returns to 2.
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
	
	/**
	 * Any message, whatever its what value, ends the pull indicator; the callbacks post it with a
	 * 300 ms delay.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refresh_view.onRefreshComplete();
		}
	};
}
