/*
 * Lists goods ten per page so the shop owner can pick some, then saves the picks either as hot
 * recommendations or into one category. The "fromType" extra chooses the flow. initView reads the
 * extras, and initData builds the list and adapter and fetches page one. Pulls reset or advance
 * pageIndex and request again, and processSuccess sorts each reply by its request class. The pull
 * handlers and the reply handler share pageIndex, total and isRefresh, so isRefresh must be set
 * before requestData for the reply to know whether to clear the rows.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.shop.ShopChooseGoodsListItemAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.bean.GoodsData;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.ChooseGoodsListRequest;
import com.ixvilio.zhubaotuan.request.GoodsListResponse;
import com.ixvilio.zhubaotuan.request.ShopChooseSaveGoods;
import com.ixvilio.zhubaotuan.request.ShopHotRecommandSaveGoodsRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class ShopChooseGoodsListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, IProcessCallback {
	private TextView right_txt;
	private PullToRefreshListView refreshListView;
	private ListView listView;

	/**
	 * Page number sent as "pageindex". It starts at 1, a pull-up raises it, a pull-down sets it
	 * back to 1, and it is lowered again when a later page fails.
	 */
	private int pageIndex = 1;
	/**
	 * Total count the server reports for the current query; a pull-up compares it with dataList's
	 * size to decide whether another page exists.
	 */
	private int total;
	/**
	 * processSuccess reads this to decide whether to clear the rows and the adapter's picks before
	 * adding the page.
	 */
	private boolean isRefresh = false; // 是否是下拉刷新操作
	private List<GoodsData> dataList;
	private ShopChooseGoodsListItemAdapter adapter;

	/**
	 * 是否是我的热卖推荐选择商品的入口操作，默认是商品分类选择的入口操作
	 */
	private String fromType = "";

	private ShopClassifyData classifyData = null; // 分类Model
	/**
	 * Id of the category whose goods are listed; it stays null in the recommendation flow, which
	 * does not send it.
	 */
	private String category_id;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_shop_choose_goods_list;
	}

	@Override
	public void initView() {
		initTitle("选择商品");

		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setOnClickListener(this);
		right_txt.setText("完成");
		right_txt.setVisibility(View.VISIBLE);

		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_view);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();

		fromType = getIntent().getStringExtra("fromType");
		// Outside the recommendation flow the "classifyData" extra is needed here, because its id
		// is read at once and reused by the list request and the category save.
		if (!"recommand".equals(fromType)) {
			classifyData = (ShopClassifyData) getIntent().getSerializableExtra(
					"classifyData");
			category_id = classifyData.getId();
		}
	}

	@Override
	public void initData() {
		dataList = new ArrayList<GoodsData>();
		// The adapter holds this same list instance, so rows change by editing dataList and then
		// calling notifyDataSetChanged; the adapter also keeps the chosen goods that getChooseIds
		// reads.
		adapter = new ShopChooseGoodsListItemAdapter(this, dataList, 1);
		listView.setAdapter(adapter);

		requestData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.right_txt:
			// The one "完成" button saves to a different request depending on the entry flow.
			if ("recommand".equals(fromType)) {
				requestSaveHot();
			}else {
				requestSave();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts from page one and marks the reply as a refresh, so the old
		// rows are replaced.
		pageIndex = 1;
		isRefresh = true;

		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Another page exists only while fewer rows are held than total. For example, total 25
		// with 20 rows moves pageIndex from 2 to 3, while 25 rows only shows the toast and ends
		// the pull animation.
		if (total > dataList.size()) {
			pageIndex++;
			isRefresh = false;
			requestData();
		} else {
			Helper.showToast("没有更多数据");
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void processSuccess(Uri uri, Object o) {
		// The dialog and the pull animation are ended before the reply type is checked, because
		// this callback serves all three requests.
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		if (isMatch(uri, ChooseGoodsListRequest.class)) {
			ChooseGoodsListRequest request = (ChooseGoodsListRequest) o;
			if ("101".equals(request.getStatus())) {
				GoodsListResponse response = request.getData();
				total = response.getCount();

				if (isRefresh) {
					dataList.clear();
					// A refresh drops the adapter's chosen items along with the rows, so picks
					// made on the old rows are not saved.
					adapter.resetChooseList();
				}

				List<GoodsData> list = response.getList();
				if (null != list && list.size() > 0) {
					dataList.addAll(list);
				} else {
					// An empty page after a pull-up means the end was reached; an empty refresh
					// just leaves the list empty, with no toast.
					if (!isRefresh) {
						Helper.showToast("没有更多数据");
					}
				}
				adapter.notifyDataSetChanged();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else if (pageIndex > 1) {
				// The next pull asks for the later page that failed again.
				pageIndex--;
			}
		}

		// On status "101" either save reply closes the screen with RESULT_OK so the caller can
		// reload; any other status shows the server message and keeps the picks.
		if (isMatch(uri, ShopChooseSaveGoods.class)) {
			ShopChooseSaveGoods request = (ShopChooseSaveGoods) o;
			if ("101".equals(request.getStatus())) {
				setResult(RESULT_OK);
				finish();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
		}
		
		
		if (isMatch(uri, ShopHotRecommandSaveGoodsRequest.class)) {
			ShopHotRecommandSaveGoodsRequest request = (ShopHotRecommandSaveGoodsRequest) o;
			if ("101".equals(request.getStatus())) {
				setResult(RESULT_OK);
				finish();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		refreshListView.onRefreshComplete();
		if (isMatch(uri, ChooseGoodsListRequest.class)) {
			// A failed later page is undone so the next pull-up asks for it again; the index is
			// never taken below 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
			Helper.showToast("请求失败，请检查网络");
		}
		if (isMatch(uri, ShopChooseSaveGoods.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
		if (isMatch(uri, ShopHotRecommandSaveGoodsRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
	}

	/**
	 * 获取已选择的商品ID列表
	 * 
	 */
	private String getChooseIds() {
		// Joins the ids of the chosen goods with commas and no trailing comma; for example, ids 3
		// and 7 give "3,7". With nothing chosen it returns "", which both save methods treat as no
		// selection.
		String ids = "";
		final List<GoodsData> temp = adapter.getChooseList();
		for (int i = 0; i < temp.size(); i++) {
			if (!TextUtils.isEmpty(ids)) {
				ids = ids +",";
			}
			ids += temp.get(i).getId();
		}
		return ids;
	}

	private void requestData() {
		String token = MyApplication.getInstance().getsToken();

		Class<ChooseGoodsListRequest> c = ChooseGoodsListRequest.class;
		String[] params = null;
		String[] values = null;
		// The recommendation flow filters by "drop_ishot" set to "1" instead of by category; both
		// flows ask for ten goods per page.
		if ("recommand".equals(fromType)) {
			params = new String[] { "token", "drop_ishot", "pageindex" ,"pagesize"};
			values = new String[] { token, "1", String.valueOf(pageIndex) ,"10"}; 
		} else {
			params = new String[] { "token", "drop_category", "pageindex" ,"pagesize"};
			values = new String[] { token, category_id, String.valueOf(pageIndex) ,"10"};
		}
		sendRequest(this, c, params, values, true);
	}
	
	
	/**
	 * 我的热卖推荐保存
	 */
	private void requestSaveHot() {
		final String id = getChooseIds();
		// With no pick, nothing is sent and only a toast is shown.
		if (TextUtils.isEmpty(id)) {
			Helper.showToast("请选择商品");
		} else {
			final Class<ShopHotRecommandSaveGoodsRequest> c = ShopHotRecommandSaveGoodsRequest.class;
			final String[] params = { "token", "id" };
			final String[] values = { MyApplication.getInstance().getsToken(),
					id };
			sendRequest(this, c, params, values, true);
		}
	}
	

	private void requestSave() {
		final String id = getChooseIds();
		if (TextUtils.isEmpty(id)) {
			Helper.showToast("请选择商品");
		} else {
			final Class<ShopChooseSaveGoods> c = ShopChooseSaveGoods.class;
			// Unlike the hot save, this also sends the category id so the picks go into that
			// category.
			final String[] params = { "token", "id", "category" };
			final String[] values = { MyApplication.getInstance().getsToken(),
					id, classifyData.getId() };
			sendRequest(this, c, params, values, true);
		}
	}
}
