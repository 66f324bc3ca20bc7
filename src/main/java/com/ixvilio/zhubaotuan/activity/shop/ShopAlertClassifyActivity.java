/*
 * Lets the user pick categories for one goods item, whose id comes from the intent extra "id", and
 * submit them. The user can also add a new category through a dialog or open a category's goods
 * list. The category list loads on start. "确认" joins the adapter's chosen ids with commas and
 * sends AlertGoodsClassifyRequest. Three request types share processSuccess and processFail, and
 * isMatch tells them apart. A successful add sets isRefresh and reloads the list, so the fresh
 * list replaces the old one instead of being appended.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.shop.ShopAlertClassifyAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.request.AlertGoodsClassifyRequest;
import com.ixvilio.zhubaotuan.request.ShopAddClassifRequest;
import com.ixvilio.zhubaotuan.request.ShopClassifyListRequest;
import com.ixvilio.zhubaotuan.request.ShopClassifyListResponse;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改商品分类
 * 
 */
public class ShopAlertClassifyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IProcessCallback {

	private ShopAlertClassifyAdapter adapter;
	private ListView listview_goods_type;
	private TextView right_txt;
	private View view_add_classify;

	private TextView btn_commit, btn_cancel;

	/**
	 * Filled from the list response and read by onItemClick by position, so its order must match
	 * the rows on screen.
	 */
	private List<ShopClassifyData> list = null;

	/**
	 * Replaced in initData by the "id" extra and sent as the "id" parameter of the alert request.
	 * getStringExtra yields null when the extra is absent.
	 */
	private String id = "";

	/**
	 * False on the first load, which just appends into the empty list. Set true after an add
	 * succeeds and never cleared, so every later load empties the list first.
	 */
	private boolean isRefresh=false;
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_shop_alert_classify;
	}

	@Override
	public void initView() {
		initTitle("修改分类");
		view_add_classify = findViewById(R.id.view_add_classify);
		view_add_classify.setOnClickListener(this);
		
		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setText("确认");
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setOnClickListener(this);
 
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		btn_commit = (TextView) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);

		listview_goods_type = (ListView) findViewById(R.id.listview_goods_type);
	}

	@Override
	public void initData() {
		// This must run before the "确认" click can send the request, because the click reads this
		// field.
		id = getIntent().getStringExtra("id");

		list = new ArrayList<ShopClassifyData>();
		adapter = new ShopAlertClassifyAdapter(this, list);
		listview_goods_type.setAdapter(adapter);
		listview_goods_type.setOnItemClickListener(this);

		requestClassifyList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			requestAlertClassify();
			break;
			
		case R.id.view_add_classify:
			showDialog();
			break;
			
		// Cancel closes the screen without sending any change.
		case R.id.btn_cancel:
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the tapped category's detail list, passing the ShopClassifyData itself as the
		// extra "classifyData".
		Intent it = new Intent(this, ShopGoodsTypeDetialListActivity.class);
		it.putExtra("classifyData", list.get(position));
		startActivity(it);
	}

	// 展示添加新分类dialog
	Dialog dialog = null;

	/**
	 * The Dialog is created once and reused. The content view is inflated fresh on each call, so
	 * the name field always starts empty and gets new button listeners.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog_custom);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
		View editView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_classify, null, false);
		final EditText edtName = (EditText) editView
				.findViewById(R.id.edt_content);

		Button btn_cancel = (Button) editView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btn_commit = (Button) editView.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = edtName.getText().toString().trim();
				// A blank or whitespace-only name keeps the dialog open and shows a toast.
				if (s.length() == 0) {
					Helper.showToast("请输入新分类名");
				} else {
					// The dialog closes right after sending. The outcome arrives later in
					// processSuccess under ShopAddClassifRequest.
					requestAddClassify(s);
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(editView);
	}

	@Override
	public void processSuccess(Uri uri, Object result) {
		mLoadingDialog.dismiss();
		if(isMatch(uri, ShopClassifyListRequest.class)){
			ShopClassifyListRequest request = (ShopClassifyListRequest) result;
			if ("101".equals(request.getStatus())) {
				// Clearing only when isRefresh is set prevents a reload from doubling every row.
				if(isRefresh){
					list.clear();
				}
				ShopClassifyListResponse response = request.getData();
				List<ShopClassifyData> temp = response.getList();
				// A null or empty list adds nothing. After a refresh this leaves the list empty,
				// and notifyDataSetChanged still redraws it.
				if(temp!=null&&temp.size()>0){
					list.addAll(temp);
				}
				adapter.notifyDataSetChanged();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
		}
		
		if(isMatch(uri, AlertGoodsClassifyRequest.class)){
			AlertGoodsClassifyRequest request = (AlertGoodsClassifyRequest) result;
			if ("101".equals(request.getStatus())) {
				// A successful change closes the screen without setting a result.
				finish();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			}   else {
				Helper.showToast(request.getMsg());
			}
		}
		
		if (isMatch(uri, ShopAddClassifRequest.class)) {
			ShopAddClassifRequest request = (ShopAddClassifRequest) result;
			if ("101".equals(request.getStatus())) {
				// A successful add reloads the whole list rather than inserting the new category
				// locally, so the rows match the server's order.
				isRefresh=true;
				requestClassifyList();
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		if(isMatch(uri, ShopClassifyListRequest.class)){
			Helper.showToast("请求失败，请检查网络");
		}
		
		if(isMatch(uri, AlertGoodsClassifyRequest.class)){
			Helper.showToast("请求失败，请检查网络");
		}
		
		if (isMatch(uri, ShopAddClassifRequest.class)) {
			Helper.showToast("请求失败，请检查网络");
		}
	}

	/**
	 * 获取商品分类列表
	 */
	private void requestClassifyList() {
		Class<ShopClassifyListRequest> c = ShopClassifyListRequest.class;
		String[] params = { "token" };
		String[] values = { MyApplication.getInstance().getsToken() };
		sendRequest(this, c, params, values, true);
	}

	/**
	 * 修改商品分类
	 */
	private void requestAlertClassify() {
		// With nothing chosen, only a toast is shown and no request is sent.
		if(adapter.getChooseList().size()<=0){
			Helper.showToast("请选择");
		}else{
			String category=""; // 逗号分隔的分类Id

			// A comma is added only once category is non-empty. For example, chosen ids 3, 7 and
			// 12 build "3", then "3,7", then "3,7,12".
			for(int i=0;i<adapter.getChooseList().size();i++){
				if(!TextUtils.isEmpty(category))category+=",";
				category+=adapter.getChooseList().get(i).getId();
			}
			Class<AlertGoodsClassifyRequest> c = AlertGoodsClassifyRequest.class;
			String[] params = { "token", "id", "category" };
			String[] values = { MyApplication.getInstance().getsToken(),
					id, category };
			sendRequest(this, c, params, values, true);
		}
	}

	/**
	 * 添加商品分类
	 */
	private void requestAddClassify(String name) {
		Class<ShopAddClassifRequest> c = ShopAddClassifRequest.class;
		String[] params = { "token", "name" };
		String[] values = { MyApplication.getInstance().getsToken(), name };
		sendRequest(this, c, params, values, true);
	}
}
