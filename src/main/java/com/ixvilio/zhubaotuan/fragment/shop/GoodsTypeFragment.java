/*
 * Shows the shop owner's goods categories in a list loaded from ShopClassifyListRequest with the
 * session token. Tapping the recommended view, the add or manage buttons, or a list row opens
 * another screen, each with request code 2001. When one of those screens returns RESULT_OK,
 * onActivityResult either closes the host for goods choosing or reloads the list. initView
 * registers the fragment with BroadcastHelper under its simple class name, so callback can trigger
 * the same reload, and onDestroy removes that entry. The backing list is shared with the adapter
 * and is changed in place.
 */
package com.ixvilio.zhubaotuan.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.ShopAddClassifyActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopGoodsClassifyEditActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopGoodsTypeDetialListActivity;
import com.ixvilio.zhubaotuan.adapter.shop.GoodsTypeAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.base.IBroadcast;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.request.ShopClassifyListRequest;
import com.ixvilio.zhubaotuan.request.ShopClassifyListResponse;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <dl>
 * <dd>描述：店主拥有的分类</dd>
 * </dl>
 */
public class GoodsTypeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, IProcessCallback,IBroadcast {

	private ListView listview_goods_type;
	private TextView txv_count0;
	private TextView btn_type_add;
	private TextView btn_type_manager;
	private View view_master_recommand;

	/**
	 * Backing list handed to the adapter in initData; it is cleared and filled in place so the
	 * adapter keeps the same object, and every change must be followed by notifyDataSetChanged.
	 */
	private List<ShopClassifyData> list = null;
	private GoodsTypeAdapter adapter;
	/**
	 * Once set to true it is never reset, so every response after the first reload replaces the
	 * rows; the first load appends to a list that is still empty, which gives the same result.
	 */
	private boolean isRefresh = false;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_goods_type;
	}

	@Override
	protected void initView() {
		view_master_recommand = rootView
				.findViewById(R.id.view_master_recommand);
		view_master_recommand.setOnClickListener(this);

		txv_count0 = (TextView) rootView.findViewById(R.id.txv_count0);

		btn_type_add = (TextView) rootView.findViewById(R.id.btn_type_add);
		btn_type_add.setOnClickListener(this);
		btn_type_manager = (TextView) rootView
				.findViewById(R.id.btn_type_manager);
		btn_type_manager.setOnClickListener(this);

		listview_goods_type = (ListView) rootView
				.findViewById(R.id.listview_goods_type);
		
		// ShopGoodsDownItemFragment disposes this same key after it removes goods, which is why
		// the key must stay the simple class name; onDestroy removes the entry again.
		BroadcastHelper.add(GoodsTypeFragment.class.getSimpleName(), this);
	}

	@Override
	protected void initData() {
		list = new ArrayList<ShopClassifyData>();
		adapter = new GoodsTypeAdapter(getActivity(), list);
		listview_goods_type.setAdapter(adapter);

		listview_goods_type.setOnItemClickListener(this);
		
		// Uses listview_goods_type, so initView must already have assigned it.
		requestClassifyList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_master_recommand:// 主推热销
			Intent it = new Intent(activity,
					ShopGoodsTypeDetialListActivity.class);
			it.putExtra("type", "recommand");
			// Every screen opened from this fragment uses request code 2001, the only code
			// onActivityResult reacts to.
			startActivityForResult(it, 2001);
			break;
		case R.id.btn_type_add:// 新增分类（商品选择，新增分类页面添加的）
			Intent intAdd = new Intent(activity, ShopAddClassifyActivity.class);
			startActivityForResult(intAdd, 2001);

			break;
		case R.id.btn_type_manager:// 管理
			Intent intManager = new Intent(activity,
					ShopGoodsClassifyEditActivity.class);
			startActivityForResult(intManager, 2001);
			break;
		default:
			break;
		}
	}

	// 代购分类列表项
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShopClassifyData data = list.get(position);

		Intent it = new Intent(activity, ShopGoodsTypeDetialListActivity.class);
		it.putExtra("type", "classifyData");
		// The chosen item is carried as an Intent extra, so ShopClassifyData has to be Parcelable
		// or Serializable.
		it.putExtra("classifyData", list.get(position));
		startActivityForResult(it, 2001);
	}
	
	@Override
	public void onDestroy() {		
		BroadcastHelper.remove(GoodsTypeFragment.class.getSimpleName());
		super.onDestroy();
	}

	@Override
	public void processSuccess(Uri uri, Object o) {
		// The dialog is closed for every response, before the uri is checked.
		mLoadingDialog.dismiss();
		if (isMatch(uri, ShopClassifyListRequest.class)) {
			ShopClassifyListRequest request = (ShopClassifyListRequest) o;
			// Status 101 is success and 208 sends the user to login; any other status leaves the
			// list as it was.
			if ("101".equals(request.getStatus())) {// 请求成功
				if (isRefresh) {
					list.clear();
				}
				ShopClassifyListResponse response = request.getData();
				txv_count0.setText(response.getHotcount());
				List<ShopClassifyData> temp = response.getList();
				if (temp != null && temp.size() > 0) {
					list.addAll(temp);
				}

				adapter.notifyDataSetChanged();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, ShopClassifyListRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
	}
	// 商品分类列表
	private void requestClassifyList() {
		String[] params = { "token" };
		String[] values = { MyApplication.getInstance().getsToken() };
		sendRequest(this, ShopClassifyListRequest.class, params, values);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
			// 刷新
			if (data != null
					&& "choose_goods".equals(data.getStringExtra("key"))) {
				getActivity().finish();
				getActivity().sendBroadcast(
						new Intent("receiver_action_choose_goods"));
			} else {
				isRefresh = true;
				requestClassifyList();
			}
		}
	}
	// 刷新接口
	@Override
	public void callback(Object... obj) {
		isRefresh = true;
		requestClassifyList();
	}
}
