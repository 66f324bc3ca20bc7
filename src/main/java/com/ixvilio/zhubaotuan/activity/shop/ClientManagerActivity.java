/*
 * Shows the shop's customers in a pull-to-refresh list loaded ten per page, with a search button
 * in the title bar; tapping a row opens that customer's detail screen. requestAction sends every
 * page request with tag "1". processSuccess and processFail then either replace or append to
 * mDatas according to isRefresh, and adjust pageIndex and the empty or failure views. The first
 * load, pull-down and the broadcast callback all start from page 1, while pull-up moves to the
 * next page only while fewer rows are held than the server's total.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.shop.MyClientAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.base.IBroadcast;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.ClientData;
import com.ixvilio.zhubaotuan.request.ClientRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class ClientManagerActivity extends BaseActivity implements  PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, IProcessCallback,AdapterView.OnItemClickListener,IBroadcast{
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private MyClientAdapter myClientAdapter;
	/**
	 * Customer count reported by the server; pull-up compares it with mDatas.size() to decide
	 * whether another page exists.
	 */
	private int total;
	private View title_right_layout2;
	private ImageView title_right_layout_img2;
	private int pageIndex = 1;
	/**
	 * True when the next response should replace mDatas (page 1), false when it should be
	 * appended.
	 */
	private boolean isRefresh = true;
	private int pageSize = 10;
	/**
	 * The list handed to the adapter; processSuccess changes it and then calls
	 * notifyDataSetChanged.
	 */
	private List<ClientData> mDatas = new ArrayList<ClientData>();
	private final int COMPLETE = 1001;
	/**
	 * Acts only on COMPLETE, which onPullUpToRefresh sends when there is nothing more to load.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COMPLETE:
				refreshListView.onRefreshComplete();
				break;

			default:
				break;
			}

		}

		;
	};

	
	private View view_no_data;
	private TextView txv_no_data;
	private TextView txv_request_fail;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_client_manager_layout;
	}
	private View background_view_click;
	
	@Override
	public void initView() {

		refreshListView = (PullToRefreshListView) findViewById(R.id.client_list);
		refreshListView.setOnRefreshListener(this);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = refreshListView.getRefreshableView();
		
		
		initTitle("所有客户");
		title_right_layout2 = findViewById(R.id.title_right_layout2);
        title_right_layout_img2 = (ImageView) findViewById(R.id.title_right_layout_img2);
		title_right_layout2.setVisibility(View.VISIBLE);
		title_right_layout2.setOnClickListener(this);
		title_right_layout_img2.setImageResource(R.drawable.but_search_top);
		myClientAdapter = new MyClientAdapter(this, mDatas);
		mListView.setAdapter(myClientAdapter);
		mListView.setOnItemClickListener(this);
		
		
		
		view_no_data = findViewById(R.id.view_no_data);
		background_view_click = findViewById(R.id.background_view_click);
		// Setting a listener makes the view clickable, so taps on it are consumed instead of
		// reaching views beneath it.
		background_view_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		
		
		txv_no_data = (TextView) findViewById(R.id.txv_no_data);
		txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
		Drawable drawable= getResources().getDrawable(R.drawable.ic_consumer);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null,drawable, null, null);
		txv_no_data.setText("现在，您缺少第一个客户\n快去发展一个");
		txv_no_data.setGravity(Gravity.CENTER_HORIZONTAL);
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		txv_request_fail = (TextView) findViewById(R.id.txv_request_fail);
		
	}


	@Override
	public void initData() {
		requestAction(pageIndex + "");
		BroadcastHelper.add(ClientManagerActivity.class.getSimpleName(),this);
	}

	@Override
	protected void onDestroy() {
		BroadcastHelper.remove(ClientManagerActivity.class.getSimpleName());
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		isRefresh = true;
		requestAction(pageIndex + "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with total 25 and pageSize 10, pull-ups load pages 2 and 3, leaving 25 rows;
		// the next pull-up finds 25 > 25 false and requests nothing.
		if(total > mDatas.size()) {
		pageIndex++;
		isRefresh = false;
		requestAction(pageIndex + "");
		} else {
			Helper.showToast("没有更多数据");
			// No request is sent on this branch, so the refresh indicator has to be stopped
			// through the handler.
			mHandle.sendEmptyMessage(COMPLETE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_layout2:
			startActivity(new Intent(this, ClientSearchActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1001 == requestCode && RESULT_OK == resultCode) {
			// Re-requests the current pageIndex and keeps isRefresh as it was last set.
			requestAction(String.valueOf(pageIndex));
		}
	}

	private void requestAction(String pageindex) {
		mLoadingDialog.show();
		Class<ClientRequest> c = ClientRequest.class;
		String[] params = new String[] { "token", "pageindex", "pagesize" };
		String[] values = new String[] {
				MyApplication.getInstance().getmAccount().getData().getToken(),
				pageindex, pageSize + "" };
		// The "1" tag is what processSuccess and processFail match to recognise this response.
		sendRequest(this, c, params, values, true, "1");
	}

	@Override
	public void processSuccess(Uri uri, Object data) {
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		if (isMatch(uri, ClientRequest.class, "1")) {
			ClientRequest _request = (ClientRequest) data;
			if ("101".equals(_request.getStatus())) {
				// Integer.valueOf throws NumberFormatException if the count is not a numeric
				// string.
				total = Integer.valueOf(_request.getData().getCount());
				if (isRefresh) {
					mDatas.clear();
				} 
				List<ClientData> list = _request.getData().getList();
					// An empty page on a refresh shows the empty-state text; on a load-more it
					// only shows a toast and keeps the rows already held.
					if (list != null && list.size() > 0) {
						mDatas.addAll(list);
						view_no_data.setVisibility(View.GONE);
					} else {
						if(isRefresh){
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						} else {
						Helper.showToast("没有更多数据");
						}
					} 
				myClientAdapter.notifyDataSetChanged();
			} else if("208".equals(_request.getStatus())){
				// Status "208" sends the user to the login screen and leaves the list unchanged.
				toLoginActivity();
			} else {
				if(isRefresh){
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				} else {
					// the page failed: the next pull-up asks for it again
					pageIndex--;
					Helper.showToast(_request.getMsg());
				}
			} 
			
			// Calls onRefreshComplete again after 300 ms through handler, which ignores the
			// message code.
			handler.sendEmptyMessageDelayed(9999, 300);
		}
	}

	@Override
	public void processFail(Uri uri, Exception error) {
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		if (isMatch(uri, ClientRequest.class, "1")) {
			if(isRefresh){
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
				// same page.
				pageIndex--;
				Helper.showToast("请求失败，请检查网络");
			}
 		}
		// Unlike in processSuccess, this delayed completion is sent for any failed request, not
		// just the list request.
		handler.sendEmptyMessageDelayed(9999, 300);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent();
		mIntent.setClass(this, ClientDetailTwoActivity.class);
		// Maps list position 1 to mDatas index 0, so row positions are taken as one ahead of the
		// data list.
		mIntent.putExtra("id", mDatas.get(position - 1).getUid());
		startActivity(mIntent);
	}
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			refreshListView.onRefreshComplete();
		}
		
	};

	@Override
	public void callback(Object... obj) {
		// Runs through the key registered in initData, for example when ClientDetailTwoActivity
		// reports a remark change; it reloads from page 1 and replaces the rows.
		pageIndex = 1;
		isRefresh = true;
		requestAction(pageIndex + "");
	}
}
