/*
 * Searches the shop's clients by keyword and shows the matches in a paged pull-to-refresh list,
 * opening a client's detail screen on tap. A title-right tap or a pull-down starts again at page 1
 * and replaces the list, while a pull-up asks for the next page and appends it. Every search goes
 * through checkKeyWord and then requestAction. processSuccess or processFail later ends the pull
 * and adjusts pageIndex, isRefresh and total, which the next pull reads. Pulling stays off until
 * the first successful answer sets the list's mode.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.shop.MyClientAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.ClientData;
import com.ixvilio.zhubaotuan.request.ClientRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.StringUtil;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class ClientSearchActivity extends BaseActivity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,IProcessCallback, AdapterView.OnItemClickListener{

	private View title_back;
	private TextView right_txt;
	private ImageView icon_search;
	private EditText search_edt;
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private View view_no_data;
	private TextView txv_no_data, txv_request_fail;
	private View title_right;

	/**
	 * Only ever cleared or appended in place, and each change is followed by notifyDataSetChanged;
	 * its size is compared with total to decide whether more pages exist.
	 */
	private List<ClientData> mDatas = new ArrayList<ClientData>();
	private MyClientAdapter myClientAdapter;
	private View background_view_click;
	/**
	 * Page of the latest request, starting at 1. It is stepped back by one when a pull-up has no
	 * keyword, is refused or fails, so the same page is asked for again.
	 */
	private int pageIndex = 1;
	/**
	 * True for a fresh search that replaces mDatas, false for a pull-up that appends; the response
	 * handlers read it to choose between clearing the list, showing the empty view, or a no-more
	 * toast.
	 */
	private boolean isRefresh = true;
	/**
	 * Fixed page size sent with each request; total holds the server's count from the last success
	 * and is 0 before any.
	 */
	private int pageSize = 10,total;

    @Override
	public int getLayoutResourceId() {
		return R.layout.activity_client_search_layout;
	}

	@Override
	public void initView() {
		title_right = findViewById(R.id.view_title_right);
		title_right.setOnClickListener(this);
		title_back = findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		icon_search = (ImageView) findViewById(R.id.icon_search);
		icon_search.setOnClickListener(this);
		search_edt = (EditText) findViewById(R.id.search_edt);
		refreshListView = (PullToRefreshListView) findViewById(R.id.client_list);
		refreshListView.setOnRefreshListener(this);
		// Pulling is off until a successful search sets BOTH or PULL_FROM_START.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = refreshListView.getRefreshableView();
		myClientAdapter = new MyClientAdapter(this, mDatas);
		mListView.setAdapter(myClientAdapter);
		mListView.setOnItemClickListener(this);

		view_no_data = findViewById(R.id.view_no_data);
		background_view_click = findViewById(R.id.background_view_click);
		background_view_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Consumes the click so it does not reach the views behind
			}
		});
		txv_no_data = (TextView) findViewById(R.id.txv_no_data);
		txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));

		Drawable mDrawable = getResources().getDrawable(
				R.drawable.ic_consumer);
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
				mDrawable.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null, mDrawable, null, null);
		txv_no_data.setText("对不起，未搜索到该客户");
		txv_no_data.setGravity(Gravity.CENTER_HORIZONTAL);
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());

		txv_request_fail = (TextView) findViewById(R.id.txv_request_fail);
	}

	@Override
	public void initData() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_title_right:
			// A title-right tap is a new search: it goes back to page 1 and marks the list to be
			// replaced.
			pageIndex = 1;
			isRefresh = true;
			checkKeyWord();
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		isRefresh = true;
		checkKeyWord();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with total 25 and 20 rows loaded this asks for page 3; with 25 rows loaded it
		// only toasts and ends the pull.
		if(total > mDatas.size()){
			pageIndex ++;
			isRefresh = false;
			checkKeyWord();
		}else{
			Helper.showToast("没有更多数据");
			// The end of the pull is posted through mHandle, so it runs on a later pass of the
			// main thread's message loop rather than inside this callback.
			mHandle.sendEmptyMessage(COMPLETE);
		}
	}

	/**
	 * An empty keyword marks the field with an error, sends nothing and ends a pull (a pull-up's
	 * page is stepped back). The title-right button and both pulls all search through here.
	 */
	private void checkKeyWord() {
		String str = search_edt.getText().toString();
		if (str == null || TextUtils.isEmpty(str)) {
			StringUtil.EditSetError(search_edt, "请输入关键字");
			if (!isRefresh) {
				pageIndex--;
			}
			mHandle.sendEmptyMessage(COMPLETE);
			return;
		}
		requestAction(pageIndex + "",str);
	}
	private void requestAction(String pageindex, String keyword) {
		Class<ClientRequest> clazz = ClientRequest.class;
		String[] params = new String[]{"token","pageindex",
				"pagesize","keyword"};
		// Values line up index for index with the params names, and the token is read from the
		// logged-in account on each call.
		String[] values = new String[]{MyApplication.getInstance().getmAccount().getData().getToken(),
				pageindex, pageSize + "", keyword};

		// The same "2" passed here is what processSuccess gives to isMatch.
		sendRequest(this, clazz, params, values, true, "2");
	}


	@Override
	public void processSuccess(Uri uri, Object obj) {
		mLoadingDialog.dismiss();
		// Only responses tagged "2" update the list. "101" means success and "208" sends the user
		// to login. Any other status ends the refresh and steps a pull-up's page back.
		if(this.isMatch(uri, ClientRequest.class,"2")){
			refreshListView.onRefreshComplete();
			ClientRequest mClientResult = (ClientRequest) obj;
			if ("101".equals(mClientResult.getStatus())) {
				// The count arrives as a string; a null or non-numeric value makes Integer.valueOf
				// throw NumberFormatException.
				total = Integer.valueOf(mClientResult.getData().getCount());
				if(isRefresh){
					mDatas.clear();
				}
				List<ClientData> list = mClientResult.getData().getList();
				if (list != null && list.size() > 0) {
					mDatas.addAll(list);
					view_no_data.setVisibility(View.GONE);
				} else{
					if(isRefresh){
						view_no_data.setVisibility(View.VISIBLE);
						txv_no_data.setVisibility(View.VISIBLE);
						txv_request_fail.setVisibility(View.GONE);
					}else{
						Helper.showToast("没有更多数据");
					}
				}
				// Example: total 25 after two pages (20 rows) gives BOTH; after the third page (25
				// rows) only pull-down remains, so no further pull-ups are offered.
				if(total > mDatas.size()){
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				myClientAdapter.notifyDataSetChanged();
			}else if("208".equals(mClientResult.getStatus())){
				toLoginActivity();
			}else if(!isRefresh){
				pageIndex--;
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception exception) {
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		// the page failed: the next pull-up asks for it again
		if (!isRefresh) {
			pageIndex--;
		}
	}
	private final int COMPLETE =1001;
	/**
	 * Created with the activity on the main thread, so its messages are handled there; COMPLETE is
	 * the only message with an effect.
	 */
	private Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case COMPLETE:
				refreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
        }
    };
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent();
		mIntent.setClass(this, ClientDetailTwoActivity.class);
		// Row positions count one ahead of mDatas here: tapping position 3 opens the client of
		// mDatas.get(2), passing its uid as the "id" extra.
		mIntent.putExtra("id", mDatas.get(position - 1).getUid());
		startActivity(mIntent);
	}
}
