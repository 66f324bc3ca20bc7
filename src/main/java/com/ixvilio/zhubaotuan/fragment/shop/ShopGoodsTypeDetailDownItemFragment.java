/*
 * Shows one page-by-page list of goods that are not on sale, either for a single shop category or
 * for the hot-recommend list when the "fromType" argument is "recommand", and lets the user select
 * goods in bulk to put them on sale or take them out of the category or recommend list. Every
 * server call goes through sendRequest, and processSuccess or processFail picks the request type
 * from its Uri. pageIndex, isRefresh and total carry the paging state between the pull listeners
 * and those callbacks, and dataList is the same list the adapter shows. After each reply, the
 * handler ends the pull-to-refresh animation 300 ms later.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.GoodsListResponse;
import com.ixvilio.zhubaotuan.request.ShopClassifyProductRequest0;
import com.ixvilio.zhubaotuan.request.ShopGoodsMoveOutClassifyRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsPutawayRequest;
import com.ixvilio.zhubaotuan.request.ShopHotRecommandRemoveGoodsRequest;
import com.ixvilio.zhubaotuan.request.ShopHotRecommandRequest0;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsTypeDetailDownItemFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
	IProcessCallback,IBroadcast{

	/**
	 * Passed to the adapter through setIs_able when the adapter is built in initData.
	 */
	private static final int IS_ABLE = 0;
	private View view_two_button,view_choose_layout,view_choose_all,background_view_click;
	private CheckBox checkbox_all;
	private TextView txv_choose_all,txv_no_data,txv_request_fail;
	private Button btn_choose_down,btn_choose_delete;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private Button btn_type_edit,btn_choose_goods,btn_choose_sort,btn_batch_manager;
	private View view_no_data;
	private ShopGoodsListItemAdapter adapter;
	private List<GoodsData> dataList;
	
	/**
	 * type is 1 only when the "type" argument is "1", and is handed to the adapter. total is the
	 * server's full item count, which onPullUpToRefresh compares with dataList.size().
	 */
	private int type,total;
	IOpenListener openListener = null;
	/**
	 * 1-based page number sent as "pageindex". Reset to 1 on every refresh and moved back by one
	 * when loading a later page fails.
	 */
	private int pageIndex = 1;
	/**
	 * True while the pending list load is for the first page: the reply then replaces dataList
	 * instead of being appended, and errors show the full-screen failure view instead of a toast.
	 */
	private boolean isRefresh = true;
	private ShopClassifyData classifyData = null;
	private String fromType = "";
	/**
	 * Supplied by the host through setRefreshHandler. After a successful bulk action it is sent a
	 * message so the host can reload its other list.
	 */
	private Handler refreshHandler = null;
	/**
	 * Takes 2001 and 2002 from this class and the DO_SOLDOUT and DO_DELETE actions that the
	 * adapter posts. Both adapter actions act on the adapter's current selection.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
				if(refreshListView!=null) refreshListView.onRefreshComplete();
				break;
			case 2002:
				Helper.showToast("没有更多数据");
				if(refreshListView!=null) refreshListView.onRefreshComplete();
				break;
			case ShopGoodsListItemAdapter.DO_SOLDOUT:
				requestPutaway();
				break;
			case ShopGoodsListItemAdapter.DO_DELETE:
				requestMoveOutClassify();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(getArguments()!=null){
			String typeS = getArguments().getString("type");
			if("1".equals(typeS)){
				type = 1;
			}else type = 0;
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
	 * Leaves bulk-select mode: hides the row checkboxes and the select bar, and shows the two
	 * normal buttons again. The reverse of the btn_batch_manager branch in onClick.
	 */
	public void setComplete() {
		adapter.openCheckView(false);
		adapter.notifyDataSetChanged();
		view_choose_layout.setVisibility(View.GONE);
		view_two_button.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_shop_goods_type_detail_list_item2;
	}
	
	@Override
	protected void initView() {
		view_two_button = rootView.findViewById(R.id.view_two_button);
		view_choose_layout = rootView.findViewById(R.id.view_choose_layout);
		view_choose_all = rootView.findViewById(R.id.view_choose_all);
		view_choose_all.setOnClickListener(this);
		view_choose_all.setTag(false);
		checkbox_all = (CheckBox) rootView.findViewById(R.id.checkbox_all);
		checkbox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) txv_choose_all.setText("反选");
				else txv_choose_all.setText("全选");
				if(adapter!=null) adapter.chooseAll(isChecked);
			}
		});
		txv_choose_all = (TextView) rootView.findViewById(R.id.txv_choose_all);
		btn_choose_down = (Button) rootView.findViewById(R.id.btn_choose_down);
		btn_choose_down.setOnClickListener(this);
		btn_choose_down.setText("上架");
		btn_choose_delete = (Button) rootView.findViewById(R.id.btn_choose_delete);
		btn_choose_delete.setOnClickListener(this);
		btn_choose_delete.setText("移出分类");
		
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		btn_type_edit = (Button) rootView.findViewById(R.id.btn_type_edit);
		btn_type_edit.setOnClickListener(this);
		btn_choose_goods = (Button) rootView.findViewById(R.id.btn_choose_goods);
		btn_choose_goods.setOnClickListener(this);
		btn_choose_sort = (Button) rootView.findViewById(R.id.btn_choose_sort);
		btn_choose_sort.setOnClickListener(this);
		btn_batch_manager = (Button) rootView.findViewById(R.id.btn_batch_manager);
		btn_batch_manager.setOnClickListener(this);
		
		view_no_data = rootView.findViewById(R.id.view_no_data);
		background_view_click = rootView.findViewById(R.id.background_view_click);
		// Swallows clicks so they don't reach the views underneath
		background_view_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		txv_no_data = (TextView)rootView.findViewById(R.id.txv_no_data);
		txv_no_data.setText("一件下架的商品都没有");
		// LinkMovementMethod is what makes ClickableSpan ranges in this TextView respond to taps.
		txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
		txv_request_fail = (TextView)rootView.findViewById(R.id.txv_request_fail);
	}

	@Override
	protected void initData() {
		BroadcastHelper.add(ShopGoodsTypeDetailDownItemFragment.class.getSimpleName(), this);
		dataList = new ArrayList<>();
		adapter = new ShopGoodsListItemAdapter(getActivity(), dataList,type, handler);
		adapter.setIs_able(IS_ABLE);
		listView.setAdapter(adapter);
		
		if("recommand".equals(fromType)) {
			requestRecommandDatas();
			btn_type_edit.setEnabled(false);
			btn_type_edit.setVisibility(View.INVISIBLE);
		} else {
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
		BroadcastHelper.remove(ShopGoodsTypeDetailDownItemFragment.class.getSimpleName());
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_choose_all:
			if(v.getTag()!=null) {
				boolean isChecked = (Boolean)v.getTag();
				isChecked = !isChecked;
				v.setTag(isChecked);
				checkbox_all.setChecked(isChecked);
				if(isChecked) txv_choose_all.setText("反选");
				else txv_choose_all.setText("全选");
				if(adapter!=null) adapter.chooseAll(isChecked);
			}
			break;
		case R.id.btn_choose_down:
			requestPutaway();
			break;
		case R.id.btn_choose_delete:
			requestMoveOutClassify();
			break;
		case R.id.btn_type_edit:
			Intent itTypeEdit = new Intent(activity,ShopEditClassifyActivity.class);
			itTypeEdit.putExtra("fromType", fromType);
			itTypeEdit.putExtra("classifyData", classifyData);
			startActivity(itTypeEdit);
			break;
		case R.id.btn_choose_goods:
			Intent itChoose = new Intent(activity,ShopChooseGoodsListActivity.class);
			itChoose.putExtra("fromType", fromType);
			itChoose.putExtra("classifyData", classifyData);
			startActivityForResult(itChoose, 2001);
			break;
		case R.id.btn_batch_manager:
			// openListener must have been set through setOpenCompleteListener before this button
			// is pressed, because it is called here without a null check.
			adapter.openCheckView(true);
			adapter.notifyDataSetChanged();
			openListener.openCompleteButton();
			view_choose_layout.setVisibility(View.VISIBLE);
			view_two_button.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Starts a first-page reload for whichever mode is active. Used after returning from the goods
	 * picker and when another component broadcasts to this fragment.
	 */
	public void refreshDatas() {
		pageIndex=1;
		isRefresh = true;
		if("recommand".equals(fromType)) requestRecommandDatas();
		else requestDatas();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2001 is the request code used when starting ShopChooseGoodsListActivity.
		if(requestCode==2001&&Activity.RESULT_OK == resultCode){
			refreshDatas();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex=1;
		isRefresh = true;
		if("recommand".equals(fromType)) requestRecommandDatas();
		else requestDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(total>dataList.size()){
			pageIndex++;
			isRefresh = false;
			if("recommand".equals(fromType)) requestRecommandDatas();
			else requestDatas();
		}else{
			handler.sendEmptyMessageDelayed(2002, 300);
		}
	}

	@Override
	public void processSuccess(Uri uri, Object o) {
		mLoadingDialog.dismiss();
		if(isMatch(uri, ShopHotRecommandRequest0.class)){
			ShopHotRecommandRequest0 request = (ShopHotRecommandRequest0)o;
			if("101".equals(request.getStatus())){
				GoodsListResponse response = request.getData();
				if(response!=null){
					total = response.getCount();
					if(isRefresh){
						dataList.clear();
					}
					List<GoodsData> list = response.getList();
					if(list!=null&&list.size()>0){
						dataList.addAll(list);
						// An empty page on a refresh shows the empty view instead. An empty page
						// on a later load only shows a toast and keeps pageIndex as it is.
						if(total==dataList.size()) refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						view_no_data.setVisibility(View.GONE);
					}else{
						if(isRefresh){
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						}else Helper.showToast("没有更多数据");
					}
					// A reload always clears the selection, because the adapter's chosen items may
					// no longer be in the list.
					adapter.resetChooseList();
					adapter.notifyDataSetChanged();
				}
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				if(isRefresh){
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				}else{
					pageIndex--;
					view_no_data.setVisibility(View.GONE);
					Helper.showToast(request.getMsg());
				}
			}
		}
		if(isMatch(uri, ShopClassifyProductRequest0.class)){
			ShopClassifyProductRequest0 request = (ShopClassifyProductRequest0)o;
			if("101".equals(request.getStatus())){
				GoodsListResponse response = request.getData();
				if(response!=null){
					total = response.getCount();
					if(isRefresh){
						dataList.clear();
					}
					List<GoodsData> list = response.getList();
					if(list!=null&&list.size()>0){
						dataList.addAll(list);
						if(total==dataList.size()) refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						view_no_data.setVisibility(View.GONE);
					}else{
						if(isRefresh){
							view_no_data.setVisibility(View.VISIBLE);
							txv_no_data.setVisibility(View.VISIBLE);
							txv_request_fail.setVisibility(View.GONE);
						}else Helper.showToast("没有更多数据");
					}
					adapter.resetChooseList();
					adapter.notifyDataSetChanged();
				}
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				if(isRefresh){
					view_no_data.setVisibility(View.VISIBLE);
					txv_no_data.setVisibility(View.GONE);
					txv_request_fail.setVisibility(View.VISIBLE);
				}else{
					pageIndex--;
					view_no_data.setVisibility(View.GONE);
					Helper.showToast(request.getMsg());
				}
			}
		}
		// After a successful put-on-sale, the page is reloaded from page 1 and the host is told to
		// reload its on-sale list through ID_REFRESH_UP_LIST_ITEM.
		if(isMatch(uri, ShopGoodsPutawayRequest.class)){
			ShopGoodsPutawayRequest request = (ShopGoodsPutawayRequest)o;
			if("101".equals(request.getStatus())){
				Helper.showToast("操作成功");
				// Drop the selected goods from the local list before resetChooseList, because
				// resetChooseList clears the selection that removeAll reads. The reload that
				// follows starts again from page 1.
				dataList.removeAll(adapter.getChooseList());
				adapter.resetChooseList();
				adapter.notifyDataSetChanged();
				pageIndex=1;
				isRefresh=true;
				if("recommand".equals(fromType)) requestRecommandDatas();
				else requestDatas();
				if(refreshHandler!=null) refreshHandler.sendEmptyMessage(ShopGoodsTypeDetialListActivity.ID_REFRESH_UP_LIST_ITEM);
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				Helper.showToast(request.getMsg());
			}
		}
		// Same sequence as put-on-sale: the selected goods are dropped locally before the
		// selection is cleared, then page 1 is requested again.
		if(isMatch(uri, ShopGoodsMoveOutClassifyRequest.class)){
			ShopGoodsMoveOutClassifyRequest request = (ShopGoodsMoveOutClassifyRequest)o;
			if("101".equals(request.getStatus())){
				Helper.showToast("操作成功");
				dataList.removeAll(adapter.getChooseList());
				adapter.resetChooseList();
				adapter.notifyDataSetChanged();
				pageIndex=1;
				isRefresh=true;
				if("recommand".equals(fromType)) requestRecommandDatas();
				else requestDatas();
				if(refreshHandler!=null) refreshHandler.sendEmptyMessage(ShopGoodsTypeDetialListActivity.ID_REFRESH_UP_LIST_ITEM);
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				Helper.showToast(request.getMsg());
			}
		}
		// Removing goods from the recommend list sends ID_REFRESH_DOWN_LIST_ITEM instead. It also
		// calls BroadcastHelper.dispose for the GoodsCommonFragment key ending in "_all" and
		// disposeGroup for keys starting with GoodsClassifyFragment plus "_".
		if(isMatch(uri, ShopHotRecommandRemoveGoodsRequest.class)){
			ShopHotRecommandRemoveGoodsRequest request = (ShopHotRecommandRemoveGoodsRequest)o;
			if("101".equals(request.getStatus())){
				Helper.showToast("操作成功");
				dataList.removeAll(adapter.getChooseList());
				adapter.resetChooseList();
				adapter.notifyDataSetChanged();
				pageIndex=1;
				isRefresh=true;
				if("recommand".equals(fromType)) requestRecommandDatas();
				else requestDatas();
				if(refreshHandler!=null) refreshHandler.sendEmptyMessage(ShopGoodsTypeDetialListActivity.ID_REFRESH_DOWN_LIST_ITEM);
				BroadcastHelper.dispose(GoodsCommonFragment.class.getSimpleName()+"_all");
				BroadcastHelper.disposeGroup(GoodsClassifyFragment.class.getSimpleName()+"_");
			}else if("208".equals(request.getStatus())){
				toLoginActivity();
			}else{
				Helper.showToast(request.getMsg());
			}
		}
		// Runs after every reply, whatever its type, so the pull-to-refresh animation always ends
		// about 300 ms later.
		handler.sendEmptyMessageDelayed(2001, 300);
	}

	@Override
	public void processFail(Uri uri, Exception error) {
		mLoadingDialog.dismiss();
		if(isMatch(uri, ShopClassifyProductRequest0.class)){
			if(isRefresh){
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			}else{
				pageIndex--;
				Helper.showToast("请求失败，请检查网络");
			}
		}
		if(isMatch(uri, ShopGoodsPutawayRequest.class)){
			if(!isRefresh) Helper.showToast("请求失败，请检查网络");
		}
		if(isMatch(uri, ShopGoodsMoveOutClassifyRequest.class)){
			if(!isRefresh) Helper.showToast("请求失败，请检查网络");
		}
		if(isMatch(uri, ShopHotRecommandRequest0.class)){
			if(isRefresh){
				view_no_data.setVisibility(View.VISIBLE);
				txv_no_data.setVisibility(View.GONE);
				txv_request_fail.setVisibility(View.VISIBLE);
			}else{
				pageIndex--;
				Helper.showToast("请求失败，请检查网络");
			}
		}
		if(isMatch(uri, ShopHotRecommandRemoveGoodsRequest.class)){
			if(!isRefresh) Helper.showToast("请求失败，请检查网络");
		}
		handler.sendEmptyMessageDelayed(2001, 300);
	}
	
	/**
	 * The keys and values arrays line up by position. This request asks for items with issale "0"
	 * and ishot "1", 10 per page, for the current pageIndex.
	 */
	private void requestRecommandDatas() {
		sendRequest(this, 
				ShopHotRecommandRequest0.class, 
				new String[]{"token","issale","pageindex","pagesize","ishot",}, 
				new String[]{MyApplication.getInstance().getsToken(),"0",String.valueOf(pageIndex),"10","1",}, 
				true);
	}
	
	/**
	 * Same paging as requestRecommandDatas but filtered by the category id from classifyData, so
	 * it must not run in recommend mode, where classifyData stays null.
	 */
	private void requestDatas() {
		sendRequest(this, 
				ShopClassifyProductRequest0.class, 
				new String[]{"token","issale","category","pageindex","pagesize",}, 
				new String[]{MyApplication.getInstance().getsToken(),"0",classifyData.getId(),String.valueOf(pageIndex),"10"}, 
				true);
	}
	
	/**
	 * In recommend mode the selected ids go to the hot-recommend removal request. Otherwise they
	 * go to the category move-out request together with the category id. Both replies end in
	 * processSuccess, which reloads the list.
	 */
	private void requestMoveOutClassify() {
		String ids = getIds();
		if(TextUtils.isEmpty(ids)) Helper.showToast("请选择商品");
		else {
			if("recommand".equals(fromType)) {
				sendRequest(this, 
						ShopHotRecommandRemoveGoodsRequest.class, 
						new String[]{"token","id",}, 
						new String[]{MyApplication.getInstance().getsToken(),ids}, 
						true);
			} else {
				sendRequest(this, 
						ShopGoodsMoveOutClassifyRequest.class, 
						new String[]{"token","categoryid","id",}, 
						new String[]{MyApplication.getInstance().getsToken(),classifyData.getId(),ids}, 
						true);
			}
		}
	}
	
	private void requestPutaway() {
		String ids = getIds();
		if(TextUtils.isEmpty(ids)) Helper.showToast("请选择商品");
		else {
			sendRequest(this, 
					ShopGoodsPutawayRequest.class, 
					new String[]{"token","id",}, 
					new String[]{MyApplication.getInstance().getsToken(),ids}, 
					true);
		}
	}
	
	/**
	 * Joins the ids of the adapter's selected goods with commas, with no comma before the first.
	 * For example, ids 5, 8 and 12 give "5,8,12". An empty selection gives "", which the callers
	 * treat as "nothing selected".
	 */
	private String getIds() {
		String id = "";
		List<GoodsData> chooseList = adapter.getChooseList();
		for (int i = 0; i < chooseList.size(); i++) {
			if(!TextUtils.isEmpty(id)) id+=",";
			id+=chooseList.get(i).getId();
		}
		return id;
	}
	
	/**
	 * Builds a message with a clickable range covering characters 11 to 13 (the end index 14 is
	 * exclusive). Tapping it returns RESULT_OK with extra "key" = "choose_goods" to the host
	 * activity and closes it.
	 */
	private SpannableString getNoDataContent() {
		SpannableString ssb = new SpannableString("什么商品都没代理，快去挑一些开始赚钱");
		ssb.setSpan(new Clickable(new View.OnClickListener() {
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
	public void callback(Object... obj) {
		refreshDatas();
	}
	
	/**
	 * A ClickableSpan that passes its tap to a View.OnClickListener. ClickableSpan.onClick(View)
	 * has the same signature as the listener's method, so this single override serves both types.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.linkColor = Color.parseColor("#EB464A");
			ds.setColor(Color.parseColor("#EB464A"));
			ds.setUnderlineText(true);
		}
	}

}
