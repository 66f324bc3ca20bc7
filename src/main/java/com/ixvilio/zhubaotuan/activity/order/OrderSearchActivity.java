/*
 * Searches the user's orders by keyword and lists the results in a pull-to-refresh list. A tap on
 * the title's right button runs doSearch, which resets paging and sends one OrderSearchRequest
 * with the token, page 1, page size 20, the status filter and the keyword. processSuccess and
 * processFail share the flag isRefresh, which decides whether results replace the list and whether
 * an empty or failed result shows the blank page or only a toast. Both callbacks end by posting a
 * delayed message to handler, which finishes the refresh indicator and hides the keyboard. Tapping
 * a row opens OrderDetailActivity for that order.
 */
package com.ixvilio.zhubaotuan.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.order.OrderListItemAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.OrderListData;
import com.ixvilio.zhubaotuan.request.OrderListResponse;
import com.ixvilio.zhubaotuan.request.OrderSearchRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, IProcessCallback {

	private View title_back;
	private View view_title_right; // 搜索
	private EditText search_edt; // 搜索关键字
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private OrderListItemAdapter adapter;
	private List<OrderListData> list;
	/**
	 * Set back to 1 by each new search and sent as the "pageindex" parameter.
	 */
	private int pageIndex = 1;
	/**
	 * Count reported by the server; once the list holds exactly this many rows, pulling is turned
	 * off.
	 */
	private int total = 0; // 总数据数

	/**
	 * Set to true by doSearch; when true, a success clears the list first and an empty or failed
	 * result shows the full-page placeholder instead of a toast.
	 */
	private boolean isRefresh = true;
	private View view_no_data; // 没有数据时显示的view
	private boolean isLoadDataCompleted = false;
	private TextView txv_no_data, txv_request_fail;
	private View background_view_click;
	/**
	 * Sent as the "status" filter of every search and left at 0 by the shown code.
	 */
	private int status = 0; // 订单状态

	private Uri requestUri = null;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_order_search;
	}

	@Override
	public void initView() {

		title_back = findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		view_title_right = findViewById(R.id.view_title_right);
		view_title_right.setOnClickListener(this);
		// The right title view acts as the search button, so it is made visible here.
		view_title_right.setVisibility(View.VISIBLE);
		search_edt = (EditText) findViewById(R.id.search_edt);
		search_edt.setHint("通过商品名、订单号、收货人名等搜索订单");

		refreshListView = (PullToRefreshListView) findViewById(R.id.client_list);
		refreshListView.setOnRefreshListener(this);
		// Only pulling from the end of the list is enabled, and doSearch restores this mode after
		// a search has turned it off.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = refreshListView.getRefreshableView();

		view_no_data = findViewById(R.id.view_no_data);
		background_view_click = findViewById(R.id.background_view_click);
		// 设置点击事件，否则会有点击穿透问题
		background_view_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		txv_no_data = (TextView) findViewById(R.id.txv_no_data);
		txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
		Drawable d = getResources().getDrawable(R.drawable.ic_no_list);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null, d, null, null);
		txv_no_data.setText("对不起，没有您要找的内容");
		// Lets links in the placeholder text respond to taps.
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		txv_request_fail = (TextView) findViewById(R.id.txv_request_fail);
	}

	@Override
	public void initData() {
		list = new ArrayList<OrderListData>();
		adapter = new OrderListItemAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_title_right:
			doSearch();
			break;
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Left empty, so pulling down sends no request.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Also empty, so pulling up does not fetch another page either.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// One is taken off the tapped position before indexing list, so the list view is expected
		// to count one row ahead of the first result.
		startActivity(new Intent(this, OrderDetailActivity.class).putExtra(
				"order_id", list.get(position - 1).getId()));
	}

	private void doSearch() {
		isRefresh = true;
		pageIndex = 1;
		// A previous search may have disabled pulling after loading everything, so each new search
		// turns it back on.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		String key = search_edt.getText().toString();
		// An empty keyword only sets an error on the input field and sends nothing, so no callback
		// runs and handler gets no message.
		if (TextUtils.isEmpty(key)) {
			search_edt
					.setError(Html
							.fromHtml("<html><font color=\"#000000\">请输入关键字</font></html>"));
		} else {
			// The true flag is passed as in the other screens, and every callback here starts by
			// dismissing mLoadingDialog.
			sendRequest(
					this,
					OrderSearchRequest.class,
					new String[] { "token", "pageindex", "pagesize", "status",
							"keyword" },
					new String[] { MyApplication.getInstance().getsToken(),
							String.valueOf(pageIndex), "20",
							String.valueOf(status), key }, true);
		}
	}

	@Override
	public void processSuccess(Uri uri, Object obj) {

		mLoadingDialog.dismiss();
		// 搜索订单
		if (isMatch(uri, OrderSearchRequest.class)) {
			OrderSearchRequest request = (OrderSearchRequest) obj;
			// A null result is logged and ignored; returning here also skips the delayed message
			// at the end.
			if (request == null) {
				Helper.elog("服务返回数据格式错误request=null");
				return;
			}
			if ("101".equals(request.getStatus())) {
				if (isRefresh) {
					// Clearing only on a new search keeps earlier rows when isRefresh is false.
					list.clear();
				}
				OrderListResponse responseData = request.getData();
				if (responseData != null) {
					// Stored before the rows are added so the end-of-data check below compares
					// against the new count.
					total = responseData.getCount();
					List<OrderListData> datas = responseData.getList();
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						view_no_data.setVisibility(View.GONE);
					} else {
						// An empty page on a new search shows the no-data text and hides the
						// failure text; otherwise only a toast appears.
						if (isRefresh) {
							// 刷新时 没有数据，显示空白页
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						} else {
							Helper.showToast("没有更多数据");
						}
					}
					// Example: total 15 and 15 rows in the list turns pulling off; with zero rows
					// the mode stays unchanged even when total is 0.
					if (list.size() > 0 && total == list.size()) {
						refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用刷新组件
					}

					adapter.notifyDataSetChanged();
				}

			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				// Any status other than "101" or "208" is treated as a failure, shown as the
				// failure page on a new search or as the server message otherwise.
				if (isRefresh) {
					// 刷新时 请求失败，显示失败页
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				} else {
					Helper.showToast(request.getMsg());
				}

			}
		}
		// Sent after every success, including callbacks for other uris, and the 300 ms delay gives
		// the list time to update before the indicator stops.
		handler.sendEmptyMessageDelayed(9999, 300);
	}

	@Override
	public void processFail(Uri uri, Exception error) {
		mLoadingDialog.dismiss();
		// 搜索订单
		if (isMatch(uri, OrderSearchRequest.class)) {
			if (isRefresh) {
				// 刷新时 请求失败，显示失败页
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				Helper.showToast("请求失败，请检查网络");
			}

		}
		// The failure path finishes the indicator and hides the keyboard in the same way.
		handler.sendEmptyMessageDelayed(9999, 300);
	}

	// 延时隐藏软键盘以及刷新完毕
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message's what value is not checked, so any message sent to this handler runs
			// both steps.
			refreshListView.onRefreshComplete();
			Helper.forceHideKeyboard(OrderSearchActivity.this, search_edt);
		}

	};
}
