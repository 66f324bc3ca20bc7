/*
 * Shows one paged list of return orders for a single return-status code, with pull-down refresh
 * and pull-up paging. initData takes the status from the arguments and sets the matching empty
 * message. loadRequestData makes the first fetch once, and each pull gesture sets pageIndex and
 * isRefresh before requestData. The reply callbacks use those fields to replace or extend the
 * list, to choose a panel or a toast, and to undo a failed page step. Each reply posts a message
 * to handler, which ends the pull indicator.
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
import com.ixvilio.zhubaotuan.adapter.order.OrderListItemReturnAdapter;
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

public class RetureOrderListItemFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, IProcessCallback {
	private PullToRefreshListView refresh_view;
	private ListView listView;
	private OrderListItemReturnAdapter adapter;
	private List<OrderListData> list;
	/**
	 * Page last requested; failed pull-ups step it back so the same page is asked for again.
	 */
	private int pageIndex = 1;// 页码默认1
	/**
	 * Count from the last successful reply, compared with pageIndex before paging; with total 2
	 * and pageIndex 2 no request goes out.
	 */
	private int total = 0;
	/**
	 * True: the reply replaces the rows and problems show in the full panel; false: it appends and
	 * problems show as toasts.
	 */
	private boolean isRefresh = true;// 刷新／分页加载
	private View view_no_data;
	private TextView txv_no_data,txv_request_fail;
	private View background_view_click;
	private int status = 0;// 状态0全部 8商家处理 9客服介入 10买家处理 11处理结束
	/**
	 * Reassigned by each requestData; only replies with an equal URI are handled. Every page of
	 * one status shares it.
	 */
	private Uri requestUri = null;
	/**
	 * Set on the first accepted loadRequestData, so selecting the tab again does not refetch;
	 * pulls ignore it.
	 */
	private boolean isLoadDataCompleted = false;
	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_order_list_item;
	}

	@Override
	protected void initView() {
		refresh_view = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
		// Both pull directions are enabled, feeding onPullDownToRefresh and onPullUpToRefresh.
		refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_view.setOnRefreshListener(this);

		listView = refresh_view.getRefreshableView();
		
		view_no_data = rootView.findViewById(R.id.view_no_data);
		background_view_click = rootView.findViewById(R.id.background_view_click);
		// The empty listener makes this view clickable, so touches on it are consumed.
		background_view_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		txv_no_data = (TextView) rootView.findViewById(R.id.txv_no_data);
		txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
		Drawable topDrawable = getResources().getDrawable(R.drawable.ic_no_list);
		// Bounds must be set before setCompoundDrawables, which uses them as given; here they are
		// the minimum size.
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null, topDrawable, null, null);
		// Filled per status in initData; an unmatched status leaves it empty.
		txv_no_data.setText("");
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		
		txv_request_fail = (TextView) rootView.findViewById(R.id.txv_request_fail);
	}

	@Override
	protected void initData() {
		if (getArguments() != null) {
			// Missing arguments or key leave status at 0, since getInt defaults to 0.
			status = getArguments().getInt("status");
		}
		// Filled and cleared in place only; the adapter learns of changes through
		// notifyDataSetChanged.
		list = new ArrayList<OrderListData>();
		adapter = new OrderListItemReturnAdapter(activity, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		switch (status) {
		// The cases use the return-status constants of ReturnOrderListFragment.
		case ReturnOrderListFragment.ORDER_STATUS_ALL:
			txv_no_data.setText("没有退货订单");
			break;
		case ReturnOrderListFragment.ORDER_STATUS_SALER_DISPOSE:
			txv_no_data.setText("没有卖家处理订单");
			break;
		case ReturnOrderListFragment.ORDER_STATUS_SERVICE_DISPOSE:
			txv_no_data.setText("没有客服介入订单");
			break;
		case ReturnOrderListFragment.ORDER_STATUS_BUYER_DISPOSE:
			txv_no_data.setText("没有买家处理订单");
			break;
		case ReturnOrderListFragment.ORDER_STATUS_DISPOSE_COMPLETED:
			txv_no_data.setText("没有处理结束订单");
			break;
		default:
			break;
		}
	}

	public void loadRequestData() {
		// Fetches once per instance and only while visible; a call made earlier changes nothing
		// and can be repeated.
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
		// Back to page 1 with isRefresh set, so the reply replaces the list.
		pageIndex = 1;
		isRefresh = true;
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with total 4, pageIndex 2 advances to 3 and page 3 is fetched.
		if (pageIndex < total) {
			pageIndex++;
			isRefresh = false;
			requestData();
		} else {
			Helper.showToast("没有更多数据");
			// Nothing is requested here, so the indicator must be closed directly.
			handler.sendEmptyMessageDelayed(9999, 300);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is one ahead of the list index, so position 1 opens the first order.
		startActivity(new Intent(activity, OrderDetailActivity.class).putExtra("order_id", list.get(position - 1)
				.getId()));
	}

	private void requestData() {
		// Values pair with names by index; "return" is always sent as "1" and page size as 10.
		String[] paramsName = { "token", "pageindex", "pagesize", "return","status" };
		String[] paramsValue = { MyApplication.getInstance().getsToken(), String.valueOf(pageIndex), "10","1",
				String.valueOf(status)};
		// Only the status enters the URI, so every page reply of this tab matches it.
		requestUri = Uri.parse("ApiRequest://" + ReturnGoodsListRequest.class.getName() + "/orderStatus1="
				+ status);
		this.sendRequest(this, ReturnGoodsListRequest.class, paramsName, paramsValue, requestUri, false);
	}

	@Override
	public void processSuccess(Uri uri, Object obj) {
		// Runs before the URI check, so any reply removes the dialog.
		mLoadingDialog.dismiss();
		if (uri.equals(requestUri)) {
			ReturnGoodsListRequest request = (ReturnGoodsListRequest) obj;
			if (request != null) {
				// 101 is success, 208 goes to login, any other status is a failure.
				if ("101".equals(request.getStatus())) {
					if (isRefresh) {
						// Only a successful refresh drops the old rows.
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
							// An empty refresh shows the no-data text; an empty pull-up only
							// toasts and keeps pageIndex.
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
						// Undoes the pull-up's page step before going to login.
						pageIndex--;
					}
					toLoginActivity();
				} else {
					if (isRefresh) {
						view_no_data.setVisibility(View.VISIBLE);
						// The panel switches from the no-data text to the failure text, while the
						// earlier rows stay in the list.
						txv_no_data.setVisibility(View.GONE);
						txv_request_fail.setVisibility(View.VISIBLE);
					} else {
						Helper.showToast(request.getMsg());
						// The page failed, so the next pull-up asks for it again.
						pageIndex--;
					}
				}
			} else {
				// Posts the message and returns, so the indicator still closes.
				Helper.elog("服务返回数据格式错误request=null");
				handler.sendEmptyMessageDelayed(9999, 300);
				return;
			}
		}
		// Covers every remaining path, including replies for another URI.
		handler.sendEmptyMessageDelayed(9999, 300);
	}

	@Override
	public void processFail(Uri uri, Exception error) {
		mLoadingDialog.dismiss();
		if (uri.equals(requestUri)) {
			// A failed refresh shows the failure panel; a failed pull-up toasts and steps back,
			// e.g. pageIndex 2 returns to 1.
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
	 * Ends the pull indicator for any message it receives, whatever its what value.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refresh_view.onRefreshComplete();
		}
	};
}
