/*
 * Shows a paged, pull-to-refresh list of goods that are on sale, either for one shop category or,
 * when the "fromType" argument is "recommand", for the hot-recommended goods. onAttach reads the
 * arguments, initData builds the adapter and requests page 1, and each pull, reload or broadcast
 * callback first sets pageIndex and isRefresh before calling one of the two page requests. Every
 * server reply arrives in processSuccess or processFail, which branch on the request class matched
 * against the uri. In batch mode the adapter shows checkboxes, and the chosen goods are joined
 * into comma-separated ids for taking off sale, moving out of the category or removing the
 * recommendation. After a successful action the list reloads from page 1 and the host's
 * refreshHandler is notified.
 */
package com.ixvilio.zhubaotuan.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.IOpenListener;
import com.ixvilio.zhubaotuan.activity.shop.ShopChooseGoodsListActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopEditClassifyActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopGoodsTypeDetialListActivity;
import com.ixvilio.zhubaotuan.adapter.shop.ShopGoodsListItemAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.base.IBroadcast;
import com.ixvilio.zhubaotuan.bean.GoodsData;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsClassifyFragment;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsCommonFragment;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.GoodsListResponse;
import com.ixvilio.zhubaotuan.request.ShopClassifyProductRequest1;
import com.ixvilio.zhubaotuan.request.ShopGoodsMoveOutClassifyRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsSoldoutRequest;
import com.ixvilio.zhubaotuan.request.ShopHotRecommandRemoveGoodsRequest;
import com.ixvilio.zhubaotuan.request.ShopHotRecommandRequest1;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 *	店铺管理 商品分类详情 上架商品
 */
public class ShopGoodsTypeDetailUpItemFragment extends BaseFragment implements OnClickListener, OnRefreshListener2<ListView>, IProcessCallback, IBroadcast {

	/**
	 * Receives openCompleteButton when batch mode opens; it must be set through
	 * setOpenCompleteListener before the batch-manager button is pressed, because onClick calls it
	 * directly.
	 */
	IOpenListener openListener = null;

	/**
	 * Display type handed to the adapter: 1 only when the "type" argument is exactly the string
	 * "1", otherwise 0.
	 */
	private int type = 0;

	private View view_two_button, view_choose_layout;
	private View view_choose_all;
	private CheckBox checkbox_all;
	private TextView txv_choose_all;
	private Button btn_choose_down, btn_choose_delete;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ShopGoodsListItemAdapter adapter;

	private Button btn_type_edit, btn_choose_goods, btn_choose_sort, btn_batch_manager;

	/**
	 * Category whose goods are listed; read from the arguments only outside recommand mode, then
	 * used as the category id in requestDatas and requestMoveOutClassify and passed to the edit
	 * and choose screens.
	 */
	private ShopClassifyData classifyData = null;
	private List<GoodsData> dataList;
	/**
	 * Item count reported by the server, compared with dataList.size() to decide whether a pull-up
	 * may fetch another page.
	 */
	private int total;
	/**
	 * One-based page number sent as "pageindex"; it is stepped back when a later page fails, so
	 * the next pull-up asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * True means the next list reply replaces dataList, false means it is appended; it also
	 * selects between the full-screen failure view and a toast.
	 */
	private boolean isRefresh = true;

	private View view_no_data, background_view_click;
	private TextView txv_no_data, txv_request_fail;
	private final static int IS_ABLE = 1;
	/**
	 * "recommand" switches every list and delete request to the hot-recommend variants; any other
	 * value, including null from missing arguments, takes the category path.
	 */
	private String fromType = "";

	/**
	 * Supplied by the host; it gets ID_REFRESH_DOWN_LIST_ITEM after each successful batch action
	 * so another list can reload too.
	 */
	private Handler refreshHandler = null;

	/**
	 * Main-thread handler shared with the adapter: this class posts 2001 and 2002 with a 300 ms
	 * delay, while DO_SOLDOUT and DO_DELETE come from the adapter and run the same requests as the
	 * batch buttons on the adapter's chosen list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001://结束刷新
				if(refreshListView != null){
					refreshListView.onRefreshComplete();
				}
				break;

			// Posted by onPullUpToRefresh when everything is loaded; no request is made, so the
			// spinner has to be stopped here.
			case 2002://没有更多数据
				Helper.showToast("没有更多数据");
				if(refreshListView != null){
					refreshListView.onRefreshComplete();
				}
				break;

			case ShopGoodsListItemAdapter.DO_SOLDOUT://下架
				requestSoldout();
				break;

			case ShopGoodsListItemAdapter.DO_DELETE://移出分类或取消推荐
				if("recommand".equals(fromType)){
					requestRecommandRemoveGoods();
				}else{
					requestMoveOutClassify();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// With no arguments, type stays 0 and fromType stays "", so the category path runs with
		// classifyData still null.
		if(getArguments() != null ){

			String typeS = getArguments().getString("type");
			if("1".equals(typeS)){
				type = 1;
			}else{
				type = 0;
			}

			fromType = getArguments().getString("fromType");
			if(!"recommand".equals(fromType)){
				classifyData = (ShopClassifyData)getArguments().getSerializable("classifyData");
			}
		}
	}

	public void setOpenCompleteListener(IOpenListener openListener) {
		this.openListener = openListener;
	}

	/**
	 * Reverses the batch-manager branch of onClick: checkboxes hidden, the selection bar replaced
	 * by the two normal buttons.
	 */
	public void setComplete() {
		adapter.openCheckView(false);
		adapter.notifyDataSetChanged();
		view_choose_layout.setVisibility(View.GONE);
		view_two_button.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_shop_goods_type_detail_list_item;
	}

	@Override
	protected void initView() {

		view_two_button = rootView.findViewById(R.id.view_two_button);
		view_choose_layout = rootView.findViewById(R.id.view_choose_layout);

		view_choose_all = rootView.findViewById(R.id.view_choose_all);
		view_choose_all.setOnClickListener(this);
		// The tag holds the select-all state as a Boolean; onClick flips it, so it must start as
		// false rather than null or taps are ignored.
		view_choose_all.setTag(false);

		checkbox_all = (CheckBox)rootView.findViewById(R.id.checkbox_all);
		// Fires both for direct checkbox taps and for setChecked from onClick, keeping the label
		// and the adapter's selection in step; txv_choose_all is assigned below, before any user
		// event can fire this.
		checkbox_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					txv_choose_all.setText("反选");
				}else{
					txv_choose_all.setText("全选");
				}

				if(adapter != null){
					adapter.chooseAll(isChecked);
				}
			}
		});
		txv_choose_all = (TextView)rootView.findViewById(R.id.txv_choose_all);
		btn_choose_down = (Button)rootView.findViewById(R.id.btn_choose_down);
		btn_choose_down.setOnClickListener(this);
		btn_choose_delete = (Button)rootView.findViewById(R.id.btn_choose_delete);
		btn_choose_delete.setOnClickListener(this);
		btn_choose_delete.setText("移出分类");

		refreshListView = (PullToRefreshListView)rootView.findViewById(R.id.refresh_view);
		// BOTH lets a pull down reload page 1 and a pull up load the next page; processSuccess
		// narrows this to PULL_FROM_START once every item is loaded.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener( this);
		listView = refreshListView.getRefreshableView();

		btn_type_edit = (Button)rootView.findViewById(R.id.btn_type_edit);
		btn_type_edit.setOnClickListener(this);
		btn_choose_goods = (Button)rootView.findViewById(R.id.btn_choose_goods);
		btn_choose_goods.setOnClickListener(this);
		btn_choose_sort = (Button)rootView.findViewById(R.id.btn_choose_sort);
		btn_choose_sort.setOnClickListener(this);
		btn_batch_manager = (Button)rootView.findViewById(R.id.btn_batch_manager);
		btn_batch_manager.setOnClickListener(this);

		view_no_data = rootView.findViewById(R.id.view_no_data);
		background_view_click = rootView.findViewById(R.id.background_view_click);
		//拦截点击，防止穿透到下层
		background_view_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		txv_no_data = (TextView)rootView.findViewById(R.id.txv_no_data);
		txv_no_data.setText(getNoDataContent());
		// Without LinkMovementMethod the ClickableSpan built by getNoDataContent would not receive
		// taps.
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		txv_request_fail = (TextView)rootView.findViewById(R.id.txv_request_fail);
	}

	@Override
	protected void initData() {
		// Registered under the simple class name so callback can be reached through
		// BroadcastHelper; onDestroy removes the same key.
		BroadcastHelper.add(ShopGoodsTypeDetailUpItemFragment.class.getSimpleName(), this);

		dataList = new ArrayList<>();
		// The adapter is given dataList itself, so clear, addAll and removeAll on dataList show up
		// after notifyDataSetChanged.
		adapter = new ShopGoodsListItemAdapter(getActivity(), dataList, type, handler);
		adapter.setIs_able(IS_ABLE);
		listView.setAdapter(adapter);

		// Recommended goods have no category to edit, so the edit button is disabled and hidden
		// while the space it takes is kept.
		if("recommand".equals(fromType)){
			requestRecommandDatas();
			btn_type_edit.setEnabled(false);
			btn_type_edit.setVisibility(View.INVISIBLE);
		}else{
			requestDatas();
			btn_type_edit.setEnabled(true);
			btn_type_edit.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshHandler(Handler refreshHandler) {
		this.refreshHandler = refreshHandler;
	}

	@Override
	public void onDestroy() {
		BroadcastHelper.remove(ShopGoodsTypeDetailUpItemFragment.class.getSimpleName());
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_choose_all://全选或反选
		{
			// Toggles the stored state, then mirrors it to the checkbox, whose listener repeats
			// the label change and chooseAll.
			if(v.getTag() != null){
				boolean isChecked = (boolean)v.getTag();
				if(!isChecked){
					isChecked = true;
				}else{
					isChecked = false;
				}
				v.setTag(isChecked);
				checkbox_all.setChecked(isChecked);

				if(isChecked){
					txv_choose_all.setText("反选");
				}else{
					txv_choose_all.setText("全选");
				}

				if(adapter != null){
					adapter.chooseAll(isChecked);
				}
			}
		}
		break;

		case R.id.btn_choose_down://下架
		{
			requestSoldout();
		}
		break;

		case R.id.btn_choose_delete://移出分类或取消推荐
		{
			if("recommand".equals(fromType)){
				requestRecommandRemoveGoods();
			}else{
				requestMoveOutClassify();
			}
		}
		break;

		case R.id.btn_type_edit://分类编辑
		{
			// Both the edit and choose screens use request code 2001; onActivityResult reloads
			// from page 1 when either returns RESULT_OK.
			Intent itTypeEdit = new Intent(activity, ShopEditClassifyActivity.class);
			itTypeEdit.putExtra("fromType", fromType);
			itTypeEdit.putExtra("classifyData", classifyData);
			startActivityForResult(itTypeEdit, 2001);
		}
		break;

		case R.id.btn_choose_goods://选择商品
		{
			Intent itChoose = new Intent(activity, ShopChooseGoodsListActivity.class);
			itChoose.putExtra("fromType", fromType);
			itChoose.putExtra("classifyData", classifyData);
			startActivityForResult(itChoose, 2001);
		}
		break;

		case R.id.btn_batch_manager://批量管理
		{
			// Shows the checkboxes and swaps the bottom bars; setComplete undoes both.
			adapter.openCheckView(true);
			adapter.notifyDataSetChanged();
			//设置带按钮的页面为完成界面
			openListener.openCompleteButton();

			view_choose_layout.setVisibility(View.VISIBLE);
			view_two_button.setVisibility(View.GONE);
		}
		break;

		default:
			break;
		}
	}

	/**
	 * Shared reload used by onActivityResult and the broadcast callback: resets to page 1 in
	 * replace mode before requesting.
	 */
	public void refreshDatas(){
		pageIndex = 1;
		isRefresh = true;
		if("recommand".equals(fromType)){
			requestRecommandDatas();
		}else{
			requestDatas();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		isRefresh = true;
		if("recommand".equals(fromType)){
			requestRecommandDatas();
		}else{
			requestDatas();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: total 23 with 20 items loaded requests page 3 in append mode; with 23 of 23
		// loaded no request is sent and 2002 is posted after 300 ms to stop the spinner and show
		// the toast.
		if(total > dataList.size()){
			pageIndex++;
			isRefresh = false;
			if("recommand".equals(fromType)){
				requestRecommandDatas();
			}else{
				requestDatas();
			}
		}else{
			handler.sendEmptyMessageDelayed(2002, 300);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2001) {
			if(Activity.RESULT_OK == resultCode){
				refreshDatas();
			}
		}
	}

	@Override
	public void processSuccess(Uri uri, Object response) {
		// Each reply first closes the loading dialog; then only the block whose request class
		// matches the uri does any work.
		mLoadingDialog.dismiss();

		if(isMatch(uri, ShopHotRecommandRequest1.class)){
			ShopHotRecommandRequest1 request = (ShopHotRecommandRequest1)response;
			// "101" takes the success path and "208" goes to the login screen; any other status
			// shows the failure view on page 1, or on a later page steps pageIndex back and shows
			// the server message.
			if("101".equals(request.getStatus())){
				GoodsListResponse result = request.getData();
				if(result!= null){
					total = result.getCount();

					// Example: a pull-down reply clears the list before adding page 1, while a
					// pull-up reply for page 3 is appended after the 20 items already shown.
					if (isRefresh) {
						dataList.clear();
					}

					List<GoodsData> list = result.getList();
					if (list != null && list.size() > 0) {
						dataList.addAll(list);

						// Once everything is loaded, pull-up is turned off and only pull-down
						// stays; a reload that holds fewer than total turns it back on.
						if (total == dataList.size()) {
							refreshListView.setMode(Mode.PULL_FROM_START);
						} else {
							refreshListView.setMode(Mode.BOTH);
						}
						view_no_data.setVisibility(View.GONE);
					} else {
						// An empty first page shows the no-data text with its link; an empty later
						// page only shows a toast and keeps the list.
						if (isRefresh) {
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						} else {
							Helper.showToast("没有更多数据");
						}
					}
					// The selection is reset after every list load, so no choice survives the
					// items being replaced or appended.
					adapter.resetChooseList();
					adapter.notifyDataSetChanged();
				}
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				if (isRefresh) {
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				} else {
					pageIndex--;
					view_no_data.setVisibility(View.GONE);
					Helper.showToast(request.getMsg());
				}
			}
		}

		// Category list reply, handled the same way as the hot-recommend list above.
		if(isMatch(uri, ShopClassifyProductRequest1.class)){
			ShopClassifyProductRequest1 request = (ShopClassifyProductRequest1)response;
			if("101".equals(request.getStatus())){
				GoodsListResponse result = request.getData();
				if(result!= null){
					total = result.getCount();

					if(isRefresh){
						dataList.clear();
					}

					List<GoodsData> list = result.getList();
					if (list != null && list.size() > 0) {
						dataList.addAll(list);

						if(total == dataList.size()){
							refreshListView.setMode(Mode.PULL_FROM_START);
						} else {
							refreshListView.setMode(Mode.BOTH);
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
					adapter.resetChooseList();
					adapter.notifyDataSetChanged();
				}
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				if (isRefresh) {
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				} else {
					pageIndex--;
					view_no_data.setVisibility(View.GONE);
					Helper.showToast(request.getMsg());
				}
			}
		}

		// Taking goods off sale; handler DO_SOLDOUT and the down button both lead here.
		if(isMatch(uri, ShopGoodsSoldoutRequest.class)){
			ShopGoodsSoldoutRequest request = (ShopGoodsSoldoutRequest)response;
			if("101".equals(request.getStatus())){
				Helper.showToast("操作成功");
				// Chosen items are dropped locally before the reload, so the list updates even if
				// the reload fails. The reload starts again from page 1.
				dataList.removeAll(adapter.getChooseList());
				adapter.resetChooseList();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				isRefresh = true;
				if("recommand".equals(fromType)){
					requestRecommandDatas();
				}else{
					requestDatas();
				}
				// The host is told because goods taken off sale leave this list and may need to
				// appear in another one.
				if(refreshHandler != null){
					refreshHandler.sendEmptyMessage(ShopGoodsTypeDetialListActivity.ID_REFRESH_DOWN_LIST_ITEM);
				}
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				Helper.showToast(request.getMsg());
			}
		}

		// Moving goods out of the category uses the same local removal, reload and host
		// notification as taking them off sale.
		if(isMatch(uri, ShopGoodsMoveOutClassifyRequest.class)){
			ShopGoodsMoveOutClassifyRequest request = (ShopGoodsMoveOutClassifyRequest)response;
			if("101".equals(request.getStatus())){
				Helper.showToast("操作成功");
				dataList.removeAll(adapter.getChooseList());
				adapter.resetChooseList();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				isRefresh = true;
				if("recommand".equals(fromType)){
					requestRecommandDatas();
				}else{
					requestDatas();
				}
				if(refreshHandler != null){
					refreshHandler.sendEmptyMessage(ShopGoodsTypeDetialListActivity.ID_REFRESH_DOWN_LIST_ITEM);
				}
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				Helper.showToast(request.getMsg());
			}
		}

		// Removing the recommendation reloads like the other actions and also calls
		// BroadcastHelper for the GoodsCommonFragment "_all" key and for the group of keys
		// starting with the GoodsClassifyFragment name.
		if(isMatch(uri, ShopHotRecommandRemoveGoodsRequest.class)){
			ShopHotRecommandRemoveGoodsRequest request = (ShopHotRecommandRemoveGoodsRequest)response;
			if("101".equals(request.getStatus())){
				Helper.showToast("操作成功");
				dataList.removeAll(adapter.getChooseList());
				adapter.resetChooseList();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				isRefresh = true;
				if("recommand".equals(fromType)){
					requestRecommandDatas();
				}else{
					requestDatas();
				}
				if(refreshHandler != null){
					refreshHandler.sendEmptyMessage(ShopGoodsTypeDetialListActivity.ID_REFRESH_DOWN_LIST_ITEM);
				}
				BroadcastHelper.dispose(GoodsCommonFragment.class.getSimpleName() + "_all");
				BroadcastHelper.disposeGroup(GoodsClassifyFragment.class.getSimpleName() + "_");
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				Helper.showToast(request.getMsg());
			}
		}

		// Every reply, list or action, ends the pull-to-refresh spinner 300 ms later.
		handler.sendEmptyMessageDelayed(2001, 300);
	}

	@Override
	public void processFail(Uri uri, Exception exception) {
		// Transport failures reuse the non-success handling: page loads show the failure view in
		// replace mode or roll pageIndex back in append mode.
		mLoadingDialog.dismiss();

		if(isMatch(uri, ShopClassifyProductRequest1.class)){
			if (isRefresh) {
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				// Rolling back keeps the next pull-up on the page that just failed.
				pageIndex--;
				Helper.showToast("请求失败，请检查网络");
			}
		}

		if(isMatch(uri, ShopGoodsSoldoutRequest.class)){
			if (!isRefresh) {
				Helper.showToast("请求失败，请检查网络");
			}
		}

		if(isMatch(uri, ShopGoodsMoveOutClassifyRequest.class)){
			if (!isRefresh) {
				Helper.showToast("请求失败，请检查网络");
			}
		}

		if(isMatch(uri, ShopHotRecommandRequest1.class)){
			if (isRefresh) {
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			} else {
				pageIndex--;
				Helper.showToast("请求失败，请检查网络");
			}
		}

		if(isMatch(uri, ShopHotRecommandRemoveGoodsRequest.class)){
			if (!isRefresh) {
				Helper.showToast("请求失败，请检查网络");
			}
		}

		// As in processSuccess, the spinner is stopped after 300 ms whatever failed.
		handler.sendEmptyMessageDelayed(2001, 300);
	}

	/**
	 * Requests one page of ten on-sale goods ("issale" 1) for classifyData's category; it needs
	 * classifyData to be set, so it is only called outside recommand mode.
	 */
	private void requestDatas() {
		Class<ShopClassifyProductRequest1> c = ShopClassifyProductRequest1.class;
		String[] params = new String[]{"token",
				"issale", "category",
				"pageindex",
				"pagesize"};
		String[] values = new String[]{
				MyApplication.getInstance().getsToken(),
				"1",
				classifyData.getId(),
				String.valueOf(pageIndex),
				"10"
		};

		sendRequest(this, c, params, values, true);
	}

	/**
	 * Recommand-mode page request: the same paging, with no category and the hot flag set.
	 */
	private void requestRecommandDatas() {
		Class<ShopHotRecommandRequest1> c = ShopHotRecommandRequest1.class;
		String[] params = new String[]{"token", "issale",
				"pageindex", "pagesize", "ishot"};
		String[] values = new String[]{
				MyApplication.getInstance().getsToken(),//token
				"1",//上架
				String.valueOf(pageIndex),//页索引
				"10",//每页显示条数
				"1"};//热销

		sendRequest(this, c, params, values, true);
	}


	//移除分类
	private void requestMoveOutClassify() {
		// With nothing chosen the request is not sent and only a toast is shown;
		// requestRecommandRemoveGoods and requestSoldout check the same way.
		String ids = getIds();
		if (TextUtils.isEmpty(ids)){
			Helper.showToast("请选择商品");
			return;
		}
		Class<ShopGoodsMoveOutClassifyRequest> c = ShopGoodsMoveOutClassifyRequest.class;
		String[] params = new String[]{"token",
				"categoryid", "id"};
		String[] values = new String[]{
				MyApplication.getInstance().getsToken(),
				classifyData.getId(),
				ids
		};

		sendRequest(this, c, params, values, true);
	}

	//取消推荐
	private void requestRecommandRemoveGoods() {
		String ids = getIds();
		if (TextUtils.isEmpty(ids)){
			Helper.showToast("请选择商品");
			return;
		}
		Class<ShopHotRecommandRemoveGoodsRequest> c = ShopHotRecommandRemoveGoodsRequest.class;
		String[] params = new String[]{"token", "id"};
		String[] values = new String[]{
				MyApplication.getInstance().getsToken(),
				ids
		};

		sendRequest(this, c, params, values, true);
	}

	//下架
	private void requestSoldout() {
		String ids = getIds();
		if (TextUtils.isEmpty(ids)){
			Helper.showToast("请选择商品");
			return;
		}
		Class<ShopGoodsSoldoutRequest> c = ShopGoodsSoldoutRequest.class;
		String[] params = new String[]{"token", "id"};
		String[] values = new String[]{
				MyApplication.getInstance().getsToken(),
				ids
		};

		sendRequest(this, c, params, values, true);
	}

	//选中商品的id，以逗号分隔
	private String getIds(){
		String id = "";
		List<GoodsData> chooseList = adapter.getChooseList();
		for(int i=0; i<chooseList.size(); i++){
			if(!TextUtils.isEmpty(id)){
				id = id + ",";
			}
			id = id + chooseList.get(i).getId();
		}

		return id;
	}

	private SpannableString getNoDataContent(){
		// Characters 11 to 13 (the end index 14 is exclusive) become a link; tapping it finishes
		// the host activity with RESULT_OK and the extra "key" set to "choose_goods".
		SpannableString ssb = new SpannableString("什么商品都没代理，快去挑一些开始赚钱");
		ssb.setSpan(new Clickable(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("key", "choose_goods");
				getActivity().setResult(Activity.RESULT_OK, it);
				getActivity().finish();
			}
		}), 11, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	@Override
	public void callback(Object... objs) {
		refreshDatas();
	}

	/**
	 * Adapts a View.OnClickListener to a ClickableSpan so the tap handler can be supplied inline
	 * by getNoDataContent.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final OnClickListener mListener;
		public Clickable(OnClickListener l) {
			mListener = l;
		}
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
		/**
		 * Sets both the link colour and the text colour to the same fixed colour and underlines
		 * it, replacing the span's default look.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.linkColor = Color.parseColor("#EB464A");
			ds.setColor(Color.parseColor("#EB464A"));
			ds.setUnderlineText(true);
		}
	}
}
