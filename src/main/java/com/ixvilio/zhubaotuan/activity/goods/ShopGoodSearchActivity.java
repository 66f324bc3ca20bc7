/*
 * Runs a product search screen with two panels: one shows hot keywords and saved search history,
 * the other shows results in a pull-to-refresh list. initView binds the views and loads history
 * from SpfUtil, and initData asks for the hot keywords. Searches started by a hot word, a history
 * entry, the title button or a sort choice all go through searchCheck, which sends a
 * ShopGoodSearchRequest and records the term. The request answers in processSuccess or
 * processFail, which end the pull state, switch panels and fill dataList, the list shared with the
 * adapter. The fields pageIndex, isRefresh, total and sort carry state between these callbacks.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.adapter.goods.GoodsSearchHotAdapter;
import com.ixvilio.zhubaotuan.adapter.goods.SearchHistoryAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.SearchProductMenuRequest;
import com.ixvilio.zhubaotuan.request.SearchProductRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodSearchRequest;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的页面
 */
public class ShopGoodSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener, IProcessCallback {
	private EditText search_edt;
	private PullToRefreshListView refreshListView;
	private View searchView, searchResultView;
	private TextView one_txt, two_txt, three_txt, four_txt, clear_btn, sort_txt, num_txt;
	private View backBtn, searchBtn;
	private CheckBox xiaoliang_check, fenxiao_check, yongjin_check;
	private TextView xiaoliang, fenxiao, yongjin;
	private View xiaoliang_layout, fenxiao_layout, yongjin_layout;
	private Account mAccount = null;
	/**
	 * Starts at 1. A pull-up increments it, and a pull-down or the title search button sets it
	 * back to 1.
	 */
	private int pageIndex = 1;// 页数
	/**
	 * When true, the next search result replaces dataList and errors show the full failure view.
	 * When false, results are appended and errors only show a toast.
	 */
	private boolean isRefresh = true;
	private int pageSize = 10;// 条数
	private ListView mListView;
	private GoodsSearchHotAdapter mGoodsHotAdapter;
	/**
	 * Holds one of "sales", "distributors" or "distribution". It is set from the sort popup, and
	 * dataCheck uses it to mark the chosen option.
	 */
	private String sort = "sales";
	/**
	 * The same list instance is given to GoodsSearchHotAdapter and read by mItemClickHandler, so
	 * changing it and calling notifyDataSetChanged updates the shown results.
	 */
	private List<TimeProductData> dataList = new ArrayList<TimeProductData>();
	/**
	 * This key holds the history list, stored in SpfUtil as a JSON array of strings.
	 */
	private static final String HISTORY_KEY = "PRODUCT_SEARCH_HISTORY";
	/**
	 * The same list instance is handed to SearchHistoryAdapter, so adding to it or clearing it
	 * changes the history view after notifyDataSetChanged.
	 */
	private List<String> historyData = null;
	private SearchHistoryAdapter mHistoryAdapter;
	private View view_no_data, background_view_click, all_view, sou_view, view_top;
	private ListView historyList;
	private TextView txv_no_data, txv_request_fail;
	private PopupWindow popupWindow;
	/**
	 * Holds the sale count plus the non-sale count from the last successful search. Pull-up loads
	 * another page only while this is larger than dataList.size().
	 */
	private int total;
	/**
	 * msg.what is used as an index into dataList. The item's JSON and product id are passed to
	 * GoodsGroundingActivity with "goods" as the from extra.
	 */
	private Handler mItemClickHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent mIntent = new Intent();
			mIntent.putExtra("data", dataList.get(msg.what).toJsonStr());
			mIntent.putExtra("id", dataList.get(msg.what).getProduct_id());
			mIntent.putExtra("from", "goods");
			mIntent.setClass(this_, GoodsGroundingActivity.class);
			startActivity(mIntent);
		};
	};
	/**
	 * Tapping a history entry runs that term again, and setting isRefresh makes its results
	 * replace the current list.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			isRefresh = true;
			searchCheck(historyData.get(position));
		}
	};

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_goods_search_layout;
	}

	/**
	 * Finds and sets up the views. It starts on the search panel with the results panel hidden,
	 * and fills the history list from storage.
	 */
	@Override
	public void initView() {
		search_edt = (EditText) findViewById(R.id.search_edt);
		search_edt.setHint("请输入产品名称");
		refreshListView = (PullToRefreshListView) findViewById(R.id.client_list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = refreshListView.getRefreshableView();
		sou_view = findViewById(R.id.sou_view);
		sou_view.setVisibility(View.GONE);
		mGoodsHotAdapter = new GoodsSearchHotAdapter(this_, dataList, mItemClickHandler);
		mListView.setAdapter(mGoodsHotAdapter);
		searchView = findViewById(R.id.search_view);
		searchResultView = findViewById(R.id.search_result_view);
		searchView.setVisibility(View.VISIBLE);
		searchResultView.setVisibility(View.GONE);
		// The four hot-word buttons start invisible, and initHotSearch shows them once the hot
		// keywords arrive.
		one_txt = (TextView) findViewById(R.id.one_txt);
		one_txt.setOnClickListener(this);
		one_txt.setVisibility(View.INVISIBLE);
		two_txt = (TextView) findViewById(R.id.two_txt);
		two_txt.setOnClickListener(this);
		two_txt.setVisibility(View.INVISIBLE);
		three_txt = (TextView) findViewById(R.id.three_txt);
		three_txt.setOnClickListener(this);
		three_txt.setVisibility(View.INVISIBLE);
		four_txt = (TextView) findViewById(R.id.four_txt);
		four_txt.setOnClickListener(this);
		four_txt.setVisibility(View.INVISIBLE);
		clear_btn = (TextView) findViewById(R.id.clear_btn);
		clear_btn.setOnClickListener(this);
		historyList = (ListView) findViewById(R.id.search_list);
		backBtn = findViewById(R.id.title_back);
		backBtn.setOnClickListener(this);
		searchBtn = findViewById(R.id.view_title_right);
		searchBtn.setOnClickListener(this);
		searchBtn.setVisibility(View.VISIBLE);
		sort_txt = (TextView) findViewById(R.id.sort_txt);
		sort_txt.setOnClickListener(this);
		num_txt = (TextView) findViewById(R.id.num_txt);
		all_view = findViewById(R.id.all_view);
		all_view.setVisibility(View.GONE);
		view_top = findViewById(R.id.view_top);
		view_top.setVisibility(View.GONE);
		historyData = getHistoryList();
		mHistoryAdapter = new SearchHistoryAdapter(historyData, this_);
		historyList.setAdapter(mHistoryAdapter);
		historyList.setOnItemClickListener(mOnItemClickListener);
		// The history list and the clear button appear only when stored history exists, and
		// addHistoryData shows them later.
		if(historyData.isEmpty()){
			historyList.setVisibility(View.GONE);
			clear_btn.setVisibility(View.GONE);
		}else {
			historyList.setVisibility(View.VISIBLE);
			clear_btn.setVisibility(View.VISIBLE);
		}
		view_no_data = findViewById(R.id.view_no_data);
		background_view_click = findViewById(R.id.background_view_click);
		// This click listener does nothing on purpose, so taps on the overlay do not reach the
		// views beneath it.
		background_view_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 消费点击事件，防止点击穿透
			}
		});
		txv_no_data = (TextView) findViewById(R.id.txv_no_data);
		txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
		// setCompoundDrawables draws only with bounds set, so the bounds are set to the icon's own
		// minimum size first.
		Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search);
		searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(),
				searchIcon.getMinimumHeight());
		txv_no_data.setCompoundDrawables(null, searchIcon, null, null);
		txv_no_data.setText("对不起，没有找到您要的内容");
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		txv_request_fail = (TextView) findViewById(R.id.txv_request_fail);
	}

	/**
	 * Runs after initView, so the hot-keyword buttons exist by the time initHotSearch sets them.
	 */
	@Override
	public void initData() {
		mAccount = MyApplication.getInstance().getmAccount();
		requestHotData();
	}

	@Override
	public void onClick(View v) {
		// The keyword starts as the text in the search box. The hot-word buttons replace it with
		// their own text.
		String keyWord = search_edt.getText().toString();
		// Every click in this method marks the next result as a replacement, so any search started
		// here clears the old list first.
		isRefresh = true;
		switch (v.getId()) {
		case R.id.view_title_right:
			isRefresh = true;
			// Only the title search button resets the page counter here.
			pageIndex = 1;
			searchCheck(keyWord);
			break;
		case R.id.one_txt:
			keyWord = one_txt.getText().toString();
			searchCheck(keyWord);
			break;
		case R.id.two_txt:
			keyWord = two_txt.getText().toString();
			searchCheck(keyWord);
			break;
		case R.id.three_txt:
			keyWord = three_txt.getText().toString();
			searchCheck(keyWord);
			break;
		case R.id.four_txt:
			keyWord = four_txt.getText().toString();
			searchCheck(keyWord);
			break;
		case R.id.clear_btn:
			// Removes the saved key and clears the shared list, so the history view empties before
			// it is hidden.
			SpfUtil.getInstance().remove(HISTORY_KEY);
			historyData.clear();
			mHistoryAdapter.notifyDataSetChanged();
			historyList.setVisibility(View.GONE);
			clear_btn.setVisibility(View.GONE);
			break;
		case R.id.sort_txt:
			showPopupWindow(v);
			break;
		case R.id.title_back:
			finish();
			break;
		// Each sort option sets the label and sort value, marks the option in the popup and closes
		// it, then searches again with the text in the box. popupWindow exists here because these
		// layouts are inflated only inside showPopupWindow.
		case R.id.xiaoliang_layout:
			sort_txt.setText("销量最高");
			sort = "sales";
			dataCheck(sort);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			searchCheck(keyWord);
			break;
		case R.id.yongjin_layout:
			sort_txt.setText("佣金最多");
			sort = "distributors";
			dataCheck(sort);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			searchCheck(keyWord);
			break;
		case R.id.fenxiao_layout:
			sort_txt.setText("分销最多");
			sort = "distribution";
			dataCheck(sort);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			searchCheck(keyWord);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Rejects null or empty text with a toast. A valid term is written back into the box so later
	 * pulls reuse it, then the request is sent and the term saved to history.
	 */
	private void searchCheck(String keyWord){
		if (keyWord != null && !TextUtils.isEmpty(keyWord)) {
			search_edt.setText(keyWord);
			Helper.forceHideKeyboard(this, search_edt);
			requestSearchData(keyWord);
			addHistoryData(keyWord);
		} else {
			Helper.showToast("请输入产品名称");
		}
	}

	/**
	 * A pull-down reloads from the first page with the text in the box.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		isRefresh = true;
		String keyWord = search_edt.getText().toString();
		if (keyWord != null && !TextUtils.isEmpty(keyWord)) {
			requestSearchData(keyWord);
		} else {
			Helper.showToast("请输入产品名称");
			// No request is sent, so the pull is ended here.
			mHandle.sendEmptyMessage(1001);
		}
	}

	/**
	 * More data is loaded only while the server total exceeds what is held. For example, with
	 * total 25 and 20 items held, pageIndex goes up and the results are appended. With total 20
	 * and 20 held, a toast shows and the pull ends through message 1001.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (total > dataList.size()) {
			pageIndex++;
			isRefresh = false;
			String keyWord = search_edt.getText().toString();
			if (keyWord != null && !TextUtils.isEmpty(keyWord)) {
				requestSearchData(keyWord);
			} else {
				Helper.showToast("请输入产品名称");
			}
		} else {
			Helper.showToast("没有更多数据");
			mHandle.sendEmptyMessage(1001);
		}
	}

	/**
	 * The hot-keyword request carries no parameters.
	 */
	private void requestHotData() {
		sendRequest(this, SearchProductMenuRequest.class, new String[] {}, new String[] {}, false);
	}

	/**
	 * The account is read again before each request, and only the token and the keyword are sent
	 * as parameters.
	 */
	private void requestSearchData(String keyWord) {
		mAccount = MyApplication.getInstance().getmAccount();
		sendRequest(this, ShopGoodSearchRequest.class,
				new String[] { "token", "keyword"},
				new String[] { mAccount.getData().getToken(), keyWord}, false);
	}

	/**
	 * Both request types end the loading dialog and the pull state first, so the list never stays
	 * in its refreshing state after a reply.
	 */
	@Override
	public void processSuccess(Uri uri, Object o) {
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		if (isMatch(uri, SearchProductMenuRequest.class)) {
			SearchProductMenuRequest request = (SearchProductMenuRequest) o;
			// Hot keywords are applied only on status "101". Any other status leaves the buttons
			// as they were.
			if ("101".equals(request.getStatus())) {
				initHotSearch(request);
			}
		}
		if (isMatch(uri, ShopGoodSearchRequest.class)) {
			ShopGoodSearchRequest request = (ShopGoodSearchRequest) o;
			if (request == null) {
				Helper.showToast("请求失败");
			} else if ("101".equals(request.getStatus())) {
				// A successful search switches from the keyword panel to the results panel.
				searchView.setVisibility(View.GONE);
				searchResultView.setVisibility(View.VISIBLE);
				if (isRefresh) {
					dataList.clear();
				}
				// Items on sale are appended before items not on sale, and the adapter receives
				// each group's count.
				List<TimeProductData> saleList = request.getData().getIsale().getList();
				List<TimeProductData> noSaleList = request.getData().getNoale().getList();
				if (saleList != null && saleList.size() > 0) {
					dataList.addAll(saleList);
					view_no_data.setVisibility(View.GONE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.GONE);
				}
				if (noSaleList != null && noSaleList.size() > 0) {
					dataList.addAll(noSaleList);
					view_no_data.setVisibility(View.GONE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.GONE);
				}
				int saleCount = request.getData().getIsale().getCount();
				int noSaleCount = request.getData().getNoale().getCount();
				mGoodsHotAdapter.setSaleCount(saleCount);
				mGoodsHotAdapter.setNoCount(noSaleCount);
				mGoodsHotAdapter.notifyDataSetChanged();
				// Combines the two server counts for the pull-up check. For example, 7 on sale and
				// 5 not on sale give a total of 12.
				total = saleCount + noSaleCount;
				// An empty list after a replacement shows the no-data view. An empty list after
				// paging only shows a toast.
				if (dataList.size() == 0) {
					if (isRefresh) {
						view_no_data.setVisibility(View.VISIBLE);
						txv_no_data.setVisibility(View.VISIBLE);
						txv_request_fail.setVisibility(View.GONE);
					} else {
						Helper.showToast("没有更多数据");
					}
				}
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				// Any other status shows the failure view on a replacement, or the server's
				// message as a toast while paging.
				if (isRefresh) {
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				} else {
					Helper.showToast(request.getMsg());
				}
			}
		}
	}

	/**
	 * Always returns a new, non-null list. It is empty when nothing is stored or the stored JSON
	 * parses to null or to an empty list.
	 */
	private List<String> getHistoryList() {
		List<String> historyList = new ArrayList<String>();
		String historyStr = SpfUtil.getInstance().get(HISTORY_KEY);
		if (!TextUtils.isEmpty(historyStr)) {
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			List<String> list = new Gson().fromJson(historyStr, type);
			if (list != null && list.size() > 0) {
				historyList.addAll(list);
			}
		}
		return historyList;
	}

	private void addHistoryData(String content) {
		// Duplicates are skipped. A new term goes to the end of the list, which is shown, and the
		// whole list is saved again as a JSON array under HISTORY_KEY.
		if (!historyData.contains(content)) {
			historyData.add(content);
			mHistoryAdapter.notifyDataSetChanged();
			historyList.setVisibility(View.VISIBLE);
			clear_btn.setVisibility(View.VISIBLE);
			SpfUtil.getInstance().put(HISTORY_KEY,
					new Gson().toJson(historyData));// put数据
		}
	}

	/**
	 * Shows the first min(count, 4) keyword names and hides the remaining buttons. For example, a
	 * count of 6 fills all four, a count of 2 fills two, and a negative count changes nothing. The
	 * list must hold at least that many entries.
	 */
	private void initHotSearch(SearchProductMenuRequest request) {
		switch (request.getData().getCount()) {
		case 0:
			one_txt.setVisibility(View.INVISIBLE);
			two_txt.setVisibility(View.INVISIBLE);
			three_txt.setVisibility(View.INVISIBLE);
			four_txt.setVisibility(View.INVISIBLE);
			break;
		case 1:
			one_txt.setVisibility(View.VISIBLE);
			one_txt.setText(request.getData().getList().get(0).getName());
			two_txt.setVisibility(View.INVISIBLE);
			three_txt.setVisibility(View.INVISIBLE);
			four_txt.setVisibility(View.INVISIBLE);
			break;
		case 2:
			one_txt.setVisibility(View.VISIBLE);
			one_txt.setText(request.getData().getList().get(0).getName());
			two_txt.setVisibility(View.VISIBLE);
			two_txt.setText(request.getData().getList().get(1).getName());
			three_txt.setVisibility(View.INVISIBLE);
			four_txt.setVisibility(View.INVISIBLE);
			break;
		case 3:
			one_txt.setVisibility(View.VISIBLE);
			one_txt.setText(request.getData().getList().get(0).getName());
			two_txt.setVisibility(View.VISIBLE);
			two_txt.setText(request.getData().getList().get(1).getName());
			three_txt.setVisibility(View.VISIBLE);
			three_txt.setText(request.getData().getList().get(2).getName());
			four_txt.setVisibility(View.INVISIBLE);
			break;
		case 4:
			one_txt.setVisibility(View.VISIBLE);
			one_txt.setText(request.getData().getList().get(0).getName());
			two_txt.setVisibility(View.VISIBLE);
			two_txt.setText(request.getData().getList().get(1).getName());
			three_txt.setVisibility(View.VISIBLE);
			three_txt.setText(request.getData().getList().get(2).getName());
			four_txt.setVisibility(View.VISIBLE);
			four_txt.setText(request.getData().getList().get(3).getName());
			break;
		default:
			if (request.getData().getCount() > 4) {
				one_txt.setVisibility(View.VISIBLE);
				one_txt.setText(request.getData().getList().get(0).getName());
				two_txt.setVisibility(View.VISIBLE);
				two_txt.setText(request.getData().getList().get(1).getName());
				three_txt.setVisibility(View.VISIBLE);
				three_txt.setText(request.getData().getList().get(2).getName());
				four_txt.setVisibility(View.VISIBLE);
				four_txt.setText(request.getData().getList().get(3).getName());
			}
			break;
		}

	}

	/**
	 * Only failed search requests change the view. A failed hot-keyword request just ends the
	 * dialog and the pull.
	 */
	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		// A failure shows the failure view, on the results panel, only when the list is being
		// replaced. During paging it only shows a toast.
		if (isMatch(uri, ShopGoodSearchRequest.class)) {
			if (isRefresh) {
				searchView.setVisibility(View.GONE);
				searchResultView.setVisibility(View.VISIBLE);
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				Helper.showToast("请求失败，请检查网络");
			}
		}
	}

	/**
	 * The popup and its option views are built once, on the first call. Until then the option
	 * fields are null, so dataCheck can run only after the popup exists.
	 */
	private void showPopupWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mLayoutInflater
					.inflate(R.layout.goods_popup_layout, null);
			xiaoliang = (TextView) view.findViewById(R.id.xiaoliang);
			xiaoliang_layout = view.findViewById(R.id.xiaoliang_layout);
			xiaoliang_layout.setOnClickListener(this);
			fenxiao = (TextView) view.findViewById(R.id.fenxiao);
			fenxiao_layout = view.findViewById(R.id.fenxiao_layout);
			fenxiao_layout.setOnClickListener(this);
			yongjin = (TextView) view.findViewById(R.id.yongjin);
			yongjin_layout = view.findViewById(R.id.yongjin_layout);
			yongjin_layout.setOnClickListener(this);
			fenxiao_check = (CheckBox) view.findViewById(R.id.fenxiao_check);
			yongjin_check = (CheckBox) view.findViewById(R.id.yongjin_check);
			xiaoliang_check = (CheckBox) view.findViewById(R.id.xiaoliang_check);
			popupWindow = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		dataCheck(sort);
		// A PopupWindow with no background may not close on outside touches, so an empty
		// background is set before showing.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Gives the chosen option the title color and a visible, checked box. The other two options
	 * get the grey color and a hidden, unchecked box. A sort value not listed here leaves the
	 * popup unchanged.
	 */
	private void dataCheck(String sort) {
		if (sort.equals("sales")) {
			xiaoliang.setTextColor(getResources().getColor(R.color.color_bg_title));
			yongjin.setTextColor(getResources().getColor(R.color.color_666666));
			fenxiao.setTextColor(getResources().getColor(R.color.color_666666));
			xiaoliang_check.setVisibility(View.VISIBLE);
			xiaoliang_check.setChecked(true);
			yongjin_check.setVisibility(View.INVISIBLE);
			yongjin_check.setChecked(false);
			fenxiao_check.setVisibility(View.INVISIBLE);
			fenxiao_check.setChecked(false);
		} else if (sort.equals("distributors")) {
			xiaoliang.setTextColor(getResources().getColor(R.color.color_666666));
			yongjin.setTextColor(getResources().getColor(R.color.color_bg_title));
			fenxiao.setTextColor(getResources().getColor(R.color.color_666666));
			xiaoliang_check.setVisibility(View.INVISIBLE);
			xiaoliang_check.setChecked(false);
			yongjin_check.setVisibility(View.VISIBLE);
			yongjin_check.setChecked(true);
			fenxiao_check.setVisibility(View.INVISIBLE);
			fenxiao_check.setChecked(false);
		} else if (sort.equals("distribution")) {
			xiaoliang.setTextColor(getResources().getColor(R.color.color_666666));
			yongjin.setTextColor(getResources().getColor(R.color.color_666666));
			fenxiao.setTextColor(getResources().getColor(R.color.color_bg_title));
			xiaoliang_check.setVisibility(View.INVISIBLE);
			xiaoliang_check.setChecked(false);
			yongjin_check.setVisibility(View.INVISIBLE);
			yongjin_check.setChecked(false);
			fenxiao_check.setVisibility(View.VISIBLE);
			fenxiao_check.setChecked(true);
		}
	}

	/**
	 * Message 1001 ends the pull animation when no request is sent. Other message codes are
	 * ignored.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 结束下拉刷新
			case 1001:
				refreshListView.onRefreshComplete();
				break;
			}
		};
	};
}
