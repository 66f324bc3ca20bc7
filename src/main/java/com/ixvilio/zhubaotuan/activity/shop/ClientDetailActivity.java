/*
 * Shows one client's profile and their orders, split across five status tabs. initData parses the
 * client from the "data" extra, fills the header, and builds one UserOrderListItemBaseFragment per
 * tab with "status" and "uid" arguments. It then wires them into a ViewPager with a tab strip.
 * Half a second later the handler selects and loads the tab given by the "current" extra, and
 * later tab switches load whichever page is selected. The header also offers SMS, the dialler, and
 * a dialog that changes the client's remark through ChangeBeizhuRequest.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.fragment.shop.UserOrderListItemBaseFragment;
import com.ixvilio.zhubaotuan.request.ChangeBeizhuRequest;
import com.ixvilio.zhubaotuan.request.ClientDetailRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.widget.PagerSlidingTabStrip;
import com.ixvilio.zhubaotuan.widget.SquareImageView;
import com.lectek.android.lereader.library.api.JsonObjectRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

/**客户详情
 */
public class ClientDetailActivity extends BaseActivity implements View.OnClickListener,IProcessCallback{
	
	/**订单状态：关闭*/
	public static final int ORDER_STATUS_CLOSED = -1;
	/**订单状态：所有*/
	public static final int ORDER_STATUS_ALL = 0;
	/**订单状态：未付款*/
	public static final int ORDER_STATUS_NO_PAY = 1;
	/**订单状态：已付款*/
	public static final int ORDER_STATUS_PAYED = 2;
	/**订单状态：已发货*/
	public static final int ORDER_STATUS_SENDED = 3;
	/**订单状态：待评价*/
	public static final int ORDER_STATUS_RECEIVED = 4;
	/**订单状态：已完成*/
	public static final int ORDER_STATUS_COMPLETED = 5;
	
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private SquareImageView client_icon;
	private TextView name,mobile,nick_name,beizhu;
	private DisplayMetrics dm;
	private View back;
	/**
	 * Remark typed in the dialog, kept until the server confirms the change so the header can show
	 * it.
	 */
	private String remarks;
	private View send_message;
	/**
	 * Client id from the "id" extra. changeBeizhu sends this as "uid", while the order tabs use
	 * the uid inside clientDetail.
	 */
	private String uid;
	
	private View send_phone;

	/**
	 * Tab labels; each label's position decides which order status its fragment receives in
	 * initData.
	 */
	private String[] titles = {"全部","待发货","已发货","已完成","已关闭"};
	
	UserOrderListItemBaseFragment[] fragments = null;
	/**
	 * Index of the tab to open first, not an order status. It indexes fragments, so it must be
	 * within 0..4.
	 */
	private int current = 0;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_person_detail_layout;
	}

	@Override
	public void initView() {
		client_icon = (SquareImageView) findViewById(R.id.client_icon);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_act_my_order);
		pager = (ViewPager) findViewById(R.id.pager_act_my_order);
		name = (TextView) findViewById(R.id.name);
		mobile = (TextView) findViewById(R.id.mobile);
		nick_name = (TextView) findViewById(R.id.nick_name);
		back = findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override     
			public void onClick(View view) {
				finish();
			}
		});
		
		beizhu = (TextView) findViewById(R.id.beizhu);
		beizhu.setOnClickListener(this);
		send_message = findViewById(R.id.message_btn);
		send_message.setOnClickListener(this);
		send_phone = findViewById(R.id.send_phone);
		send_phone.setOnClickListener(this);
	}

	
	@Override
	public void initData() {
		String data = getIntent().getStringExtra("data");
		//用户按照订单分类查看
		current = getIntent().getIntExtra("current",0);
		uid = getIntent().getStringExtra("id");
		
		// The "data" extra holds a ClientDetailRequest as JSON. Fragment arguments below read
		// clientDetail without a null check, so this extra is required.
		if(data != null && !TextUtils.isEmpty(data)){
			clientDetail = JsonObjectRequest.fromJsonStr(data,ClientDetailRequest.class);
			initDatas(clientDetail);
		}
		//初始化Fragments
		fragments = new UserOrderListItemBaseFragment[titles.length];
		// Tab index maps to a status constant: 0→ALL (0), 1→PAYED (2), 2→SENDED (3), 3→COMPLETED
		// (5), 4→CLOSED (-1). So the "已关闭" tab passes -1, and no tab uses NO_PAY or RECEIVED.
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = new UserOrderListItemBaseFragment();
			Bundle _bundle = new Bundle();
			int _orderStatus = 0;
			switch (i) {
			case 0:
				_orderStatus = ORDER_STATUS_ALL;
				break;
			case 1:
				_orderStatus = ORDER_STATUS_PAYED;
				break;
			case 2:
				_orderStatus = ORDER_STATUS_SENDED;
				break;
			case 3:
				_orderStatus = ORDER_STATUS_COMPLETED;
				break;
			case 4:
				_orderStatus = ORDER_STATUS_CLOSED;
				break;

			default:
				break;
			}
			_bundle.putInt("status", _orderStatus);
			_bundle.putString("uid", clientDetail.getData().getUid());
			fragments[i].setArguments(_bundle);
		}
		//设置选项卡
	
		dm = getResources().getDisplayMetrics();
		pager.setAdapter(new MyOrderAdapter(getSupportFragmentManager(), titles));
		// Keeps one neighbouring page on each side alive; loading is triggered through
		// onPageSelected and the handler.
		pager.setOffscreenPageLimit(1);
		tabs.setViewPager(pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// loadRequestData is called on every selection, including a return to a tab
				// already shown.
				fragments[position].loadRequestData();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Message 2016 reaches the handler below after 500 ms and opens the requested tab.
		handler.sendEmptyMessageDelayed(2016, 500);
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2016:
				pager.setCurrentItem(current);
				// When current is 0, setCurrentItem does not change the page and fires no
				// onPageSelected, so this call is what loads the first tab.
				fragments[current].loadRequestData();
				break;
			}
		};
	};
	
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beizhu:
			showDialog();
			break;
		case R.id.message_btn:
			// SMS opens only when the client has a mobile number; otherwise the tap does nothing.
			if(clientDetail.getData().getMobile() != null && !TextUtils.isEmpty(clientDetail.getData().getMobile())){
				Uri smsToUri = Uri.parse("smsto:" + clientDetail.getData().getMobile());
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				startActivity(intent);
			}
			break;
		case R.id.send_phone:
			if(clientDetail.getData().getMobile() != null && !TextUtils.isEmpty(clientDetail.getData().getMobile())){
				// Both branches open the dialler with ACTION_DIAL rather than placing a call; only
				// the granted branch adds FLAG_ACTIVITY_NEW_TASK.
				if (ContextCompat.checkSelfPermission(ClientDetailActivity.this, 
						Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" +clientDetail.getData().getMobile()));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				} else {
					Intent dialIntent = new Intent(Intent.ACTION_DIAL);
					dialIntent.setData(Uri.parse("tel:" + clientDetail.getData().getMobile()));
					startActivity(dialIntent);
				}
			}
			break;
		
		}
		
	}
	Dialog dialog = null;
	/**
	 * The Dialog object is created once and reused. A fresh content view is inflated on every
	 * call, so the input field starts empty each time.
	 */
	private void showDialog() {
		if(dialog==null){
			dialog = new Dialog(this, R.style.dialog_custom);
			dialog.setCanceledOnTouchOutside(false);
		}
		
		dialog.show();
		View editView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_classify, null, false);
		final EditText edtName = (EditText) editView
				.findViewById(R.id.edt_content);
		edtName.setHint("请输入备注");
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
				// Input is trimmed; blank or whitespace-only text keeps the dialog open and shows
				// a toast.
				String s = edtName.getText().toString().trim();
				if (s.length() == 0) {
					Helper.showToast("请输入新备注");
					return;
				} else {
					changeBeizhu(s);
					// The remark is stored before the reply so processSuccess can display it; the
					// dialog closes without waiting for the server.
					remarks = s;
					dialog.dismiss();
				}
			}

		});
		dialog.setContentView(editView);
	}
	
	private void changeBeizhu(String name) {
		// Sends the account token, the "id" extra as uid, and the trimmed remark.
		sendRequest(this, ChangeBeizhuRequest.class, new String[]{"token","uid","name"},new String[]{MyApplication.getInstance().getmAccount().getData().getToken(),uid,name},true);
	}
	

	@Override
	public void processSuccess(Uri uri, Object data) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, ChangeBeizhuRequest.class)) {
			ChangeBeizhuRequest mData = (ChangeBeizhuRequest)data;
			if ("101".equals(mData.getStatus())) {
				Helper.showToast(mData.getMsg());
				// initDatas may have hidden this view when the client had no remark, so it is made
				// visible again.
				name.setText(remarks);
				name.setVisibility(View.VISIBLE);
				BroadcastHelper.dispose(ClientManagerActivity.class.getSimpleName());
				BroadcastHelper.dispose(ClientDetailTwoActivity.class.getSimpleName());
			}else{
				Helper.showToast(mData.getMsg());
			}
		}

	}

	@Override
	public void processFail(Uri uri, Exception e) {
		// A failed request only closes the loading dialog; no message is shown.
		mLoadingDialog.dismiss();

	}
	
	ClientDetailRequest clientDetail;
	/**
	 * Each header field is filled when its value is non-null and non-empty; otherwise its view is
	 * hidden. A missing avatar falls back to the default product image. Example: nickname "A"
	 * shows as "【A】".
	 */
	private void initDatas(ClientDetailRequest cd) {
		
		if(cd.getData().getMobile()!=null&&!cd.getData().getMobile().equals("")){
		
			mobile.setText("手机："+cd.getData().getMobile());
		}else{
			mobile.setVisibility(View.GONE);
		}
		if(cd.getData().getRemarks()!=null&&!cd.getData().getRemarks().equals("")){
		
			name.setText(cd.getData().getRemarks());
		}else{
			name.setVisibility(View.GONE);
		}
		
		if(cd.getData().getNickname()!=null&&!cd.getData().getNickname().equals("")){
			
			nick_name.setText("【"+cd.getData().getNickname()+"】");
		}else{
			nick_name.setVisibility(View.GONE);
		}
		if(cd.getData().getAvatar()!=null&&!TextUtils.isEmpty(cd.getData().getAvatar())){
			
			client_icon.setImagePath(cd.getData().getAvatar());
		}else{
			client_icon.setImageResource(R.drawable.default_image_product_list);
		}
	}
	
	
	/**
	 * Returns the prebuilt fragments array instead of creating fragments, so that array must be
	 * filled before the adapter is set, as initData does.
	 */
	public class MyOrderAdapter extends FragmentPagerAdapter {
		String[] _titles;
		public MyOrderAdapter(FragmentManager fm , String[] titles) {
			super(fm);
			_titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}

		@Override
		public int getCount() {
			return _titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Every fragment handed to the pager is marked user-visible, whichever page it belongs
			// to.
			fragments[position].setUserVisibleHint(true);
			return fragments[position];
		}
	}
	
	
}
