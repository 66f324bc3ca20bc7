/*
 * Shows one client's orders for one order status in a pull-to-refresh list, loaded ten at a time.
 * initView wires the views, and initData reads "status" and "uid" from the arguments, binds the
 * adapter to the shared list and picks the empty-state text for that status. Pull-down resets to
 * page 1 and replaces the list, while pull-up asks for the next page and appends it. Both go
 * through requestData, and the results come back in processSuccess or processFail. Those callbacks
 * match the uri against requestUri, update the list and the empty or failure views, then post
 * message 9999 so the refresh indicator stops 300 ms later.
 */
package com.ixvilio.zhubaotuan.fragment.shop;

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
import com.ixvilio.zhubaotuan.activity.shop.ClientDetailActivity;
import com.ixvilio.zhubaotuan.adapter.order.OrderListItemAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.OrderListData;
import com.ixvilio.zhubaotuan.request.OrderListRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class UserOrderListItemBaseFragment extends BaseFragment
		implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, IProcessCallback {

	private PullToRefreshListView refresh_view;
	private ListView listView;
	private OrderListItemAdapter adapter;
	private List<OrderListData> list;
	private View view_no_data;
	private View background_view_click;
	private TextView txv_no_data;
	private TextView txv_request_fail;

	/**
	 * One-based page number sent as "pageindex"; a failed pull-up steps it back so the same page
	 * is asked for again.
	 */
	private int pageIndex = 1;
	/**
	 * Count from the last successful response; pull-up only requests another page while pageIndex
	 * is below it.
	 */
	private int total = 0;
	/**
	 * True when the pending response must replace the list (first load or pull-down), false when
	 * it is appended after a pull-up.
	 */
	private boolean isRefresh = true;

	/**
	 * Order-status filter from the arguments, 0 when there are none; ORDER_STATUS_ALL sends no
	 * "status" header.
	 */
	private int status = 0;
	private String uid;
	/**
	 * URI of the latest request; the callbacks handle list results only for a matching uri.
	 */
	private Uri requestUri = null;
	/**
	 * Set by the first load in loadRequestData and never cleared here, so later calls send
	 * nothing.
	 */
	private boolean isLoadDataCompleted = false;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_order_list_item;
	}

	@Override
	protected void initView() {
		refresh_view = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_view.setOnRefreshListener(this);
		listView = refresh_view.getRefreshableView();
		view_no_data = rootView.findViewById(R.id.view_no_data);
		background_view_click = rootView.findViewById(R.id.background_view_click);
		// swallows clicks so they don't reach the views beneath
		background_view_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		txv_no_data = (TextView) rootView.findViewById(R.id.txv_no_data);
		txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
		Drawable d = getResources().getDrawable(R.drawable.ic_no_list);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null, d, null, null);
		txv_no_data.setText("");
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		txv_request_fail = (TextView) rootView.findViewById(R.id.txv_request_fail);
	}

	@Override
	protected void initData() {
		if (getArguments() != null) {
			status = getArguments().getInt("status");
			uid = getArguments().getString("uid");
		}
		// The adapter keeps this same list, so the callbacks change it in place and call
		// notifyDataSetChanged; reassigning it would leave the adapter on the old list.
		list = new ArrayList<OrderListData>();
		adapter = new OrderListItemAdapter(activity, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// A status matching no case leaves the empty text that initView set.
		switch (status) {
			case ClientDetailActivity.ORDER_STATUS_CLOSED:
				txv_no_data.setText("\u6CA1\u6709\u5DF2\u5173\u95ED\u8BA2\u5355");
				break;
			case ClientDetailActivity.ORDER_STATUS_ALL:
				txv_no_data.setText("\u6CA1\u6709\u8BA2\u5355");
				break;
			case ClientDetailActivity.ORDER_STATUS_PAYED:
				txv_no_data.setText("\u6CA1\u6709\u5F85\u53D1\u8D27\u8BA2\u5355");
				break;
			case ClientDetailActivity.ORDER_STATUS_SENDED:
				txv_no_data.setText("\u6CA1\u6709\u5DF2\u53D1\u8D27\u8BA2\u5355");
				break;
			case ClientDetailActivity.ORDER_STATUS_COMPLETED:
				txv_no_data.setText("\u6CA1\u6709\u5DF2\u5B8C\u6210\u8BA2\u5355");
				break;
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
		// With total 3 and pageIndex 3, no request is sent, so the delayed 9999 message below is
		// the only thing that ends the pull-up animation.
		if (pageIndex < total) {
			pageIndex++;
			isRefresh = false;
			requestData();
		} else {
			Helper.showToast("\u6CA1\u6709\u66F4\u591A\u6570\u636E");
			handler.sendEmptyMessageDelayed(9999, 300);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is offset by the pull-to-refresh header
		startActivity(
				new Intent(activity, OrderDetailActivity.class).putExtra("order_id", list.get(position - 1).getId()));
	}

	public void loadRequestData() {
		// While the fragment is not visible nothing is sent and the flag stays false, so a later
		// call can still make the first load.
		if (!isLoadDataCompleted && this.isVisible()) {
			Helper.log("Ezreal", "loadRequestData status>>>" + status);
			isLoadDataCompleted = true;
			requestData();
		}
	}

	private void requestData() {
		// Both branches build the same uri and a page size of 10; for page 2 the "pageindex"
		// header value is "2".
		if (status != ClientDetailActivity.ORDER_STATUS_ALL) {
			String[] headKey = new String[] { "token", "pageindex", "pagesize", "status", "uid" };
			String[] headValue = new String[] { MyApplication.getInstance().getsToken(), String.valueOf(pageIndex),
					"10", String.valueOf(status), uid };
			// Putting the status in the uri lets each status's fragment pick out its own
			// responses.
			requestUri = Uri.parse("ApiRequest://" + OrderListRequest.class.getName() + "/orderStatus=" + status);
			sendRequest(this, OrderListRequest.class, headKey, headValue, requestUri, false);
		} else {
			String[] headKey = new String[] { "token", "pageindex", "pagesize", "uid" };
			String[] headValue = new String[] { MyApplication.getInstance().getsToken(), String.valueOf(pageIndex),
					"10", uid };
			requestUri = Uri.parse("ApiRequest://" + OrderListRequest.class.getName() + "/orderStatus=" + status);
			sendRequest(this, OrderListRequest.class, headKey, headValue, requestUri, false);
		}

	}

	@Override
	public void processSuccess(Uri uri, Object obj) {
		// The loading dialog is dismissed for every callback, whichever uri it carries.
		mLoadingDialog.dismiss();
		if (uri.equals(requestUri)) {
			OrderListRequest request = (OrderListRequest) obj;
			// "101" is success, "208" sends the user to login, and any other status is shown as a
			// failure.
			if ("101".equals(request.getStatus())) {
				if (isRefresh) {
					// Cleared only on refresh and before adding the new page, so pull-up keeps
					// earlier pages.
					list.clear();
				}
				if (request.getData() != null) {
					total = request.getData().getCount();
					List<OrderListData> dataList = request.getData().getList();
					// An empty page on refresh shows the no-data view, but on pull-up it only
					// shows a toast and keeps the list.
					if (dataList != null && dataList.size() > 0) {
						list.addAll(dataList);
						view_no_data.setVisibility(View.GONE);
					} else {
						if (isRefresh) {
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						} else {
							Helper.showToast("\u6CA1\u6709\u66F4\u591A\u6570\u636E");
						}
					}
				}
				// Runs even when getData() is null, so a list just cleared by a refresh is
				// redrawn.
				adapter.notifyDataSetChanged();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				if (isRefresh) {
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				} else {
					// the page failed: the next pull-up asks for it again
					pageIndex--;
					Helper.showToast(request.getMsg());
				}
			}
		}
		// Posted for every callback, matching uri or not, so the refresh indicator always stops.
		handler.sendEmptyMessageDelayed(9999, 300);
	}

	/**
	 * The only message sent in this class is 9999, and any message ends the refresh animation.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refresh_view.onRefreshComplete();
		};
	};

	@Override
	public void processFail(Uri uri, Exception exception) {
		mLoadingDialog.dismiss();
		// A failed refresh shows the failure view but leaves the list as it was.
		if (uri.equals(requestUri)) {
			if (isRefresh) {
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				pageIndex--;
				Helper.showToast("\u8BF7\u6C42\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC");
			}
		}
		handler.sendEmptyMessageDelayed(9999, 300);
	}
}
