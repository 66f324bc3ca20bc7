/*
 * Shows a paged, pull-to-refresh list of products of one kind picked by the "type" extra, each
 * kind fetched with its own request class and flag parameter. Pull-down reloads page 1, and
 * pull-up asks for the next page while the server's total is larger than the rows held. pageIndex,
 * isRefresh and total are set before a request and read again in processSuccess and processFail to
 * clear or append rows, switch pull-up on or off and step the page back after a failed load-more.
 * Tapping a row opens GoodsDetailActivity, while the adapter posts a row index to
 * mGroundingHandler to open GoodsGroundingActivity for that row.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.adapter.goods.GoodsSortAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.NewProductRequest;
import com.ixvilio.zhubaotuan.request.RecommedProductRequest;
import com.ixvilio.zhubaotuan.request.SaleProductRequest;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 货场子页面
 */
public class GoodsSortActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,
		IProcessCallback {
	/**
	 * initView gives it a click listener that does nothing.
	 */
	private View background_view_click;
	
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private View view_no_data;
	private View title_right_layout2;
	private ImageView title_right_layout_img2;
	private GoodsSortAdapter mGoodsSortAdapter;
	
	private TextView txv_no_data;
	private TextView txv_request_fail;
	/**
	 * Read from the "type" extra with -1 as default; any value other than 0, 1 or 2 sends no
	 * request and leaves the title unset.
	 */
	private int type;
	
	/**
	 * The one list handed to GoodsSortAdapter; replies clear or append to it in place and then
	 * call notifyDataSetChanged, so the adapter only sees changes made to this same instance.
	 */
	private List<TimeProductData> datas;
	private Account mAccount = null;

	public GoodsSortActivity() {
		this.datas = new ArrayList<TimeProductData>();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_goods_sort_layout;
	}

	@Override
	public void initView() {
		this.refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.client_list);
		this.refreshListView.setOnRefreshListener(this);
		// Both pulls start enabled; processSuccess narrows this to pull-down only once every row
		// is loaded.
		this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = this.refreshListView.getRefreshableView();
		this.title_right_layout2 = this.findViewById(R.id.title_right_layout2);
		this.title_right_layout_img2 = (ImageView) this
				.findViewById(R.id.title_right_layout_img2);
		this.title_right_layout2.setVisibility(View.VISIBLE);
		this.title_right_layout2.setOnClickListener(this);
		this.title_right_layout_img2.setImageResource(R.drawable.but_search_top);
		// The adapter gets mGroundingHandler so it can send a row index there.
		mGoodsSortAdapter = new GoodsSortAdapter(this, datas,mGroundingHandler);
		mListView.setAdapter(mGoodsSortAdapter);
		mListView.setDividerHeight(20);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent();
				mIntent.setClass(this_, GoodsDetailActivity.class);
				mIntent.putExtra("type", 2);
				// The subtraction treats position 0 as a row above the data, so tapping position 1
				// opens datas[0].
				mIntent.putExtra("id", datas.get(position-1).getProduct_id());
				startActivity(mIntent);
			}
		});
		this.view_no_data = this.findViewById(R.id.view_no_data);
		this.background_view_click = this.findViewById(R.id.background_view_click);
		this.background_view_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swallows clicks so they don't reach the views underneath
			}
		});
		this.txv_no_data = (TextView) this.findViewById(R.id.txv_no_data);
		this.txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
		Drawable textTopDrawable = getResources().getDrawable(R.drawable.ic_message);
		textTopDrawable.setBounds(0, 0, textTopDrawable.getMinimumWidth(), textTopDrawable.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null, textTopDrawable, null, null);
		// initData replaces this text with a message for the chosen type.
		txv_no_data.setText("");
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		this.txv_request_fail = (TextView) this
				.findViewById(R.id.txv_request_fail);
	}

	@Override
	public void initData() {
		mAccount = MyApplication.getInstance().getmAccount();
		// 0：推荐 1:新品 2热销
		type = this.getIntent().getIntExtra("type", -1);
		// With no account the first load is skipped and the list stays empty.
		if (mAccount != null) {
			choiceAction(type);
		}
		// The title and empty-list text are set after the first request is sent; for an unknown
		// type neither is set.
		if (type == 0) {
			this.initTitle("热门推荐");
			this.txv_no_data.setText("暂时没有热门推荐的商品");
		}
		if (type == 1) {
			this.initTitle("新品爆款");
			this.txv_no_data.setText("暂时没有新品爆款的商品");
		}
		if (type == 2) {
			this.initTitle("热销宝贝");
			this.txv_no_data.setText("暂时没有热销宝贝的商品");
		}
	}

	/**
	 * True for the first load and pull-down, false for pull-up; it decides whether a reply clears
	 * the list first and whether an error shows the failure view or only steps pageIndex back.
	 */
	private boolean isRefresh = true;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		pageIndex = 1;
		isRefresh = true;
		choiceAction(type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// total comes from the last successful reply, e.g. total 23 with 20 rows loaded asks for
		// page 3; when nothing more exists no request is sent, so the COMPLETE message is what
		// ends the pull animation.
		if (total > datas.size()) {
			pageIndex++;
			isRefresh = false;
			choiceAction(type);
		} else {
			Helper.showToast("没有更多数据");
			mHandle.sendEmptyMessage(COMPLETE);
		}
	}

	private int total;
	private int pageIndex = 1;
	/**
	 * Page size stays 10 and goes into every request as "pagesize".
	 */
	private int pageSize = 10;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_layout2:
			this.startActivity(new Intent(this_, GoodSearchActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Each list request carries the token, its own flag set to "1", the page size and the 1-based
	 * page index.
	 */
	private void getNewAction(int pagesize, int page) {
		sendRequest(
				GoodsSortActivity.this,
				NewProductRequest.class,
				new String[] { "token", "new", "pagesize", "pageindex" },
				new String[] { mAccount.getData().getToken(), "1",
						"" + pagesize, "" + page }, true);
	}

	private void getRemcomAction(int pagesize, int page) {
		sendRequest(
				GoodsSortActivity.this,
				RecommedProductRequest.class,
				new String[] { "token", "recommended", "pagesize", "pageindex" },
				new String[] { mAccount.getData().getToken(), "1",
						"" + pagesize, "" + page }, true);
	}

	private void getSaleAction(int pagesize, int page) {
		sendRequest(GoodsSortActivity.this,
				SaleProductRequest.class,
				new String[] { "token", "hotsale", "pagesize", "pageindex" },
				new String[] { mAccount.getData().getToken(), "1",
						"" + pagesize, "" + page }, true);
	}

	// Opens the grounding page for the item at index msg.what
	private Handler mGroundingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The row's JSON and product id are passed with "from" set to "goods", which makes
			// GoodsGroundingActivity parse the JSON as TimeProductData.
			Intent mIntent = new Intent();
			// msg.what has to be a valid index into datas at the moment the message is handled.
			mIntent.putExtra("data", datas.get(msg.what).toJsonStr());
			mIntent.putExtra("id", datas.get(msg.what).getProduct_id());
			mIntent.putExtra("from", "goods");
			
			
			mIntent.setClass(this_, GoodsGroundingActivity.class);
			startActivity(mIntent);
		}
	};

	private void choiceAction(int type) {
		// Without an account there is no token to send; a pull only ends its refresh.
		if (mAccount == null) {
			mHandle.sendEmptyMessage(COMPLETE);
			return;
		}
		switch (type) {
		case 0:
			getRemcomAction(pageSize, pageIndex);
			break;
		case 1:
			getNewAction(pageSize, pageIndex);
			break;
		case 2:
			getSaleAction(pageSize, pageIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void processSuccess(Uri uri, Object response) {
		mLoadingDialog.dismiss();
		// Every reply closes the loading dialog and the pull animation, whichever request it
		// answers.
		refreshListView.onRefreshComplete();
		if (isMatch(uri, RecommedProductRequest.class)) {
			RecommedProductRequest mRecommendRequest = (RecommedProductRequest) response;
			if ("101".equals(mRecommendRequest.getStatus())) {
				// total is the server's count for the whole list, parsed from a string, and gates
				// the next pull-up.
				total = Integer.valueOf(mRecommendRequest.getData().getCount());
				// Only a refresh clears the rows, so a pull-up reply is appended after the
				// existing ones.
				if (isRefresh) {
					datas.clear();
				}
				List<TimeProductData> list = mRecommendRequest
						.getData().getList();
				// An empty page on a refresh shows the no-data view; an empty load-more only shows
				// a toast and leaves pageIndex advanced.
				if (list != null && list.size() > 0) {
					datas.addAll(list);
					// Once every row is loaded, pull-up is turned off. E.g. total 23 reaches 23
					// rows after page 3. A reload that holds fewer than total turns it back on.
					if (total == datas.size()) {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					view_no_data.setVisibility(View.GONE);
				}else{
					if(isRefresh){
						view_no_data.setVisibility(View.VISIBLE);
						txv_no_data.setVisibility(View.VISIBLE);
						txv_request_fail.setVisibility(View.GONE);
					}else{
						Helper.showToast("没有更多数据");
					}
				}
				// notifyDataSetChanged runs after both the clear and the append, so the list
				// redraws once per reply.
				mGoodsSortAdapter.notifyDataSetChanged();
			}else if ("208".equals(mRecommendRequest
					.getStatus())) {
				toLoginActivity();
			} else {
				// Only the recommended list shows the no-data view for other statuses; the new and
				// hot-sale lists leave the screen as it is. A page that did not load is asked again by
				// the next pull-up (a "208" keeps it: the list retries it after the login).
				if (!isRefresh) {
					pageIndex--;
				}
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.VISIBLE);
				txv_request_fail.setVisibility(View.GONE);
			}
		}

		if (isMatch(uri, NewProductRequest.class)) {
			NewProductRequest mNewRequest = (NewProductRequest) response;
			if ("101".equals(mNewRequest.getStatus())) {
				total = Integer.valueOf(mNewRequest.getData().getCount());
				if (isRefresh) {
					datas.clear();
				}
				List<TimeProductData> list = mNewRequest
						.getData().getList();
				if (list != null && list.size() > 0) {
					datas.addAll(list);
					if (total == datas.size()) {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					view_no_data.setVisibility(View.GONE);
				}else{
					if(isRefresh){
						view_no_data.setVisibility(View.VISIBLE);
						txv_no_data.setVisibility(View.VISIBLE);
						txv_request_fail.setVisibility(View.GONE);
					}else{
						Helper.showToast("没有更多数据");
					}
				}
				mGoodsSortAdapter.notifyDataSetChanged();
			}else if ("208".equals(mNewRequest
					.getStatus())) {
				toLoginActivity();
			} else if (!isRefresh) {
				pageIndex--;
			}
		}

		if (isMatch(uri, SaleProductRequest.class)) {
			SaleProductRequest mSaleRequest = (SaleProductRequest) response;
			// A null reply changes nothing beyond the dialog and refresh already closed above.
			if (mSaleRequest != null) {
				if ("101"
						.equals(mSaleRequest.getStatus())) {
					// Unlike the other two lists, a missing data object or empty count keeps the
					// previous total instead of parsing a new one.
					if(mSaleRequest.getData()!=null&&!TextUtils.isEmpty(mSaleRequest.getData().getCount())){
						total = Integer.valueOf(mSaleRequest.getData()
								.getCount());
					}
					
					if (isRefresh) {
						datas.clear();
					}
					List<TimeProductData> list = mSaleRequest
							.getData().getList();
					if (list != null && list.size() > 0) {
						datas.addAll(list);
						if (total == datas.size()) {
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						view_no_data.setVisibility(View.GONE);

					} else {
						if (isRefresh) {
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						} else {
							Helper.showToast("没有更多数据");
						}
					}
					mGoodsSortAdapter.notifyDataSetChanged();
				} else if ("208".equals(mSaleRequest
						.getStatus())) {
					toLoginActivity();
				} else if (!isRefresh) {
					pageIndex--;
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK (a login after a "208"), the list reloads using the current pageIndex and
		// isRefresh, with the new login's token.
		if(resultCode==Activity.RESULT_OK){
			mAccount = MyApplication.getInstance().getmAccount();
			choiceAction(type);
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		// Only the three list requests change the screen here.
		if (isMatch(uri, SaleProductRequest.class)
				|| isMatch(uri, NewProductRequest.class)
				|| isMatch(uri, RecommedProductRequest.class)) {
			// A failed first page shows the request-failed view, while a failed load-more only
			// shows a toast and steps back, so the next pull-up asks for that page again.
			if (isRefresh) {
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				pageIndex--;
				Helper.showToast("请求失败，请检查网络");
			}
		}

	}

	/**
	 * This code is used only by mHandle and is unrelated to the item messages sent to mGroundingHandler.
	 */
	private final int COMPLETE = 1001;
	/**
	 * Created with the activity on the main thread, so COMPLETE is handled there and ends the
	 * pull-to-refresh animation.
	 */
	private Handler mHandle = new Handler() {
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

}
