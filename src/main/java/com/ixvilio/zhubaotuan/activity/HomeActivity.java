/*
 * Hosts the app's four-tab home screen (shop, goods, messages, mine) and runs an app version
 * check. Taps on the bottom bar and the handler's messages both swap one lazily created fragment
 * into the shared container and then redraw the bar for the chosen tab. A registered receiver
 * turns broadcasts into handler messages that switch to the goods tab or refresh an open fragment.
 * At start-up the handler also sends a version request whose result arrives in processSuccess and
 * can open an update dialog. A back press exits only when repeated within two seconds.
 */
package com.ixvilio.zhubaotuan.activity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.common.Constant;
import com.ixvilio.zhubaotuan.fragment.GoodsFragment;
import com.ixvilio.zhubaotuan.fragment.MessageFragment;
import com.ixvilio.zhubaotuan.fragment.MineFragment;
import com.ixvilio.zhubaotuan.fragment.ShopFragment;
import com.ixvilio.zhubaotuan.receiver.HomeReceiver;
import com.ixvilio.zhubaotuan.request.UpdateData;
import com.ixvilio.zhubaotuan.request.UpdateVersionRequest;
import com.ixvilio.zhubaotuan.util.FileDownloader;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.widget.VersionDialog;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;
import com.lectek.android.lereader.library.service.PendingRunnable;

/**
 * 应用主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		IProcessCallback {

	// 检测版本更新
	public static final int CHECK_UPDATE = 0x9999;

	/* 自定义广播接收者 */
	private HomeReceiver mReceiver = null;

	private TextView titleLeft;
	private TextView titleMid;
	private TextView titleRight;

	/** 四个主页底部，有点击事件 */
	private View btnShop;
	private View btnGoods;
	private View btnMessage;
	private View btnMe;

	/** 四个主页Fragment */
	private BaseFragment fShop;
	private BaseFragment fGoods;
	private BaseFragment fMessage;
	private BaseFragment fMine;

	/** 四个主页底部 ，显示图标 */
	private ImageView imvShop;
	private ImageView imvGoods;
	private ImageView imvMessage;
	private ImageView imvMe;

	/** 四个主页底部，显示文字 */
	private TextView txvShop;
	private TextView txvGoods;
	private TextView txvMessage;
	private TextView txvMe;

	/**
	 * Index of the shown tab: 0 shop, 1 goods, 2 message, 3 mine. onClick compares against it, so
	 * tapping the tab already shown does nothing.
	 */
	private int currentIndex = 0;

	public int getLayoutResourceId() {
		return R.layout.activity_home;
	}

	public void initView() {
		titleLeft = (TextView) findViewById(R.id.title_left);
		titleMid = (TextView) findViewById(R.id.title_mid);
		titleRight = (TextView) findViewById(R.id.title_right);

		btnShop = findViewById(R.id.btn_pager_shop);
		btnGoods = findViewById(R.id.btn_pager_goods);
		btnMessage = findViewById(R.id.btn_pager_message);
		btnMe = findViewById(R.id.btn_pager_mine);

		imvShop = (ImageView) findViewById(R.id.imv_bottom_bar_icon_shop);
		imvGoods = (ImageView) findViewById(R.id.imv_bottom_bar_icon_goods);
		imvMessage = (ImageView) findViewById(R.id.imv_bottom_bar_icon_message);
		imvMe = (ImageView) findViewById(R.id.imv_bottom_bar_icon_mine);

		txvShop = (TextView) findViewById(R.id.txv_bottom_bar_name_shop);
		txvGoods = (TextView) findViewById(R.id.txv_bottom_bar_name_goods);
		txvMessage = (TextView) findViewById(R.id.txv_bottom_bar_name_message);
		txvMe = (TextView) findViewById(R.id.txv_bottom_bar_name_mine);

		// All four bottom buttons share onClick, which tells them apart by view id.
		btnShop.setOnClickListener(this);
		btnGoods.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		btnMe.setOnClickListener(this);
	}

	/**
	 * The receiver registered here is unregistered in onDestroy. The shop tab is shown first,
	 * matching the initial currentIndex of 0.
	 */
	public void initData() {
		// getui ,初始化sdk
		PushManager.getInstance().initialize(
				this.getApplicationContext());
		MyApplication.getInstance().setMainActivity(this);
		// The receiver gets this activity's handler and posts the HomeReceiver.ID_* messages that
		// the handler below dispatches.
		mReceiver = new HomeReceiver(handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("receiver_action_choose_goods");
		filter.addAction("receiver_action_new_message");
		filter.addAction("receiver_action_refresh_shop_info");
		filter.addAction("receiver_action_refresh_mine_info");
		registerReceiver(mReceiver, filter);

		/* 默认显示，小店fragment */
		if (fShop == null) {
			fShop = new ShopFragment();
		}
		Helper.changeFragment(this, R.id.fragment_act_home,
				fShop, 0);

		// The message is sent with arg1 of 0, so this automatic check leaves the "already latest"
		// toast off.
		handler.sendEmptyMessage(CHECK_UPDATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pager_shop: /* 显示“小店”页面 */
			// Each branch creates its fragment only once, swaps it in, stores the new index, then
			// resets the bar before highlighting. Reversing the last two steps would let
			// resetBottomBar wipe the highlight.
			if (currentIndex != 0) {
				if (fShop == null) {
					fShop = new ShopFragment();
				}
				Helper.changeFragment(this, R.id.fragment_act_home,
						fShop, 0);
				currentIndex = 0;
				resetBottomBar();
				imvShop.setImageResource(R.drawable.home_pressed);
				txvShop.setTextColor(Color.parseColor("#EB464A"));
			}
			break;

		case R.id.btn_pager_goods: /* 显示“我的商品”Fragment */
			if (currentIndex != 1) {
				changeFragment2Goods();
			}
			break;

		case R.id.btn_pager_message: /* 显示“消息”页面 */
			if (currentIndex != 2) {
				if (fMessage == null) {
					fMessage = new MessageFragment();
				}
				Helper.changeFragment(this, R.id.fragment_act_home,
						fMessage, 0);
				currentIndex = 2;
				resetBottomBar();
				imvMessage.setImageResource(R.drawable.news_pressed);
				txvMessage.setTextColor(Color.parseColor("#EB464A"));
			}
			break;

		case R.id.btn_pager_mine: /* 显示“我的”页面 */
			if (currentIndex != 3) {
				// MineFragment is given the handler so it can post messages back to this activity.
				if (fMine == null) {
					fMine = new MineFragment();
					((MineFragment) fMine).setHandler(handler);
				}
				Helper.changeFragment(this, R.id.fragment_act_home,
						fMine, 0);
				currentIndex = 3;
				resetBottomBar();
				imvMe.setImageResource(R.drawable.me_pressed);
				txvMe.setTextColor(Color.parseColor("#EB464A"));
			}
			break;
		}
	}

	/**
	 * 显示“我的商品”Fragment
	 */
	private void changeFragment2Goods() {
		// This is also reached from the handler's ID_CHOOSE_GOODS case, which does not check
		// currentIndex, so a broadcast re-applies the goods tab even when it is already shown.
		if (fGoods == null) {
			fGoods = new GoodsFragment();
		}
		Helper.changeFragment(this, R.id.fragment_act_home,
				fGoods, 0);
		currentIndex = 1;
		resetBottomBar();
		imvGoods.setImageResource(R.drawable.commodity_pressed);
		txvGoods.setTextColor(Color.parseColor("#EB464A"));
	}

	/**
	 * 重置底部状态
	 */
	private void resetBottomBar() {
		// Puts all four icons and labels back to their normal look. Callers then highlight only
		// the selected tab.
		imvShop.setImageResource(R.drawable.home_normal);
		imvGoods.setImageResource(R.drawable.commodity_normal);
		imvMessage.setImageResource(R.drawable.news_normal);
		imvMe.setImageResource(R.drawable.me_normal);
		int colorNormal = Color.parseColor("#8B8B8B");
		txvShop.setTextColor(colorNormal);
		txvGoods.setTextColor(colorNormal);
		txvMessage.setTextColor(colorNormal);
		txvMe.setTextColor(colorNormal);
	}

	@Override
	protected void onDestroy() {
		// mReceiver stays null if initData never ran, and unregistering a receiver that was never
		// registered would throw.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double press to exit. A first press at t=10000 ms stores the time and shows the toast. A
		// second press at 11500 ms differs by 1500, which is under 2000, so the activity finishes.
		// A press at 12500 ms differs by 2500, so the toast shows again and the stored time is
		// reset.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && isTop()) {
			/* 两次退出app */
			if (System.currentTimeMillis() - lastBackTime < 2000) {
				finish();
			} else {
				lastBackTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG)
						.show();
			}
		}
		// The default back handling calls onBackPressed, which is empty here, so finish() above is
		// the only way back closes this screen.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 是否是在首页,首页fragment显示，并且在首页
	 * 
	 * @return
	 */
	private boolean isTop() {
		// True while any of the four tab fragments that has been created is visible.
		return (fShop != null && fShop.isVisible())
				|| (fGoods != null && fGoods.isVisible())
				|| (fMessage != null && fMessage.isVisible())
				|| (fMine != null && fMine.isVisible());
	}

	/**
	 * Left empty so a single back press, routed here by super.onKeyDown, does not close the home
	 * screen.
	 */
	@Override
	public void onBackPressed() {
	}

	// 记录上次退出的时间
	private long lastBackTime;

	/**
	 * Once a CHECK_UPDATE message with arg1 of 1 sets this to true, nothing sets it back to false.
	 */
	private boolean isShowUpdateHint = false;// 是否显示更新提示，false不显示，true显示

	/**
	 * Built with no Looper, so it binds to the thread that creates the activity, and all tab
	 * switches and fragment refreshes run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_UPDATE: /* 检测版本更新 */
				// arg1 of 1 marks a check whose result should be reported even when no update
				// exists.
				if (msg.arg1 == 1) {
					isShowUpdateHint = true;
				}
				checkUpdate();
				break;
			case HomeReceiver.ID_CHOOSE_GOODS:
				/* 选择商品 */
				changeFragment2Goods();
				break;
			// A null fragment means that tab was never opened, so there is nothing to refresh. The
			// shop and mine cases follow the same rule.
			case HomeReceiver.ID_NEW_MESSAGE:
				// 新消息界面动态显示未读消息数字
				if (fMessage != null) {
					((MessageFragment) fMessage).refreshData();
				}
				break;
			case HomeReceiver.ID_REFRESH_SHOP_INFO:
				/* 刷新小店信息 */
				if (fShop != null) {
					((ShopFragment) fShop)
							.refreshShopInfo();
				}
				break;
			case HomeReceiver.ID_REFRESH_MINE_INFO:
				/* 刷新个人中心信息 */
				if (fMine != null) {
					((MineFragment) fMine).refreshData();
				}
				break;
			}
		}
	};

	@Override
	public void processSuccess(Uri uri, Object result) {
		// Only the version request's URI is handled. Success needs status "101", then up_status
		// "0" means no update and any other value opens the dialog.
		if (uri.toString().equals(
				ApiRequest.buildUri(UpdateVersionRequest.class)
						.toString())) {
			UpdateVersionRequest updateVersion = (UpdateVersionRequest) result;
			if (updateVersion != null
					&& "101".equals(updateVersion.getStatus())) {
				final UpdateData bean = updateVersion.getData();
				if (bean != null) {
					// 检测版本更新
					if ("0".equals(bean.getUp_status())) {
						if (isShowUpdateHint) {
							Helper.showToast("当前已是最新版本");
						}
					} else {
						showUpdateDialog(bean.getDownload_url(),
								bean.getVersion_code(),
								bean.getUpdate_content(),
								bean.getForce_update());
					}
				}
			}
		}
	}

	/**
	 * Failures are ignored, so a failed version check shows nothing.
	 */
	@Override
	public void processFail(Uri uri, Exception e) {
	}

	/**
	 * 检测版本更新
	 */
	private void checkUpdate() {
		// Sends type "1" and the current Constant.VERSION as "codes". Passing this activity as the
		// callback sends the result to processSuccess or processFail.
		PendingRunnable runnable = new PendingRunnable(this,
				ApiRequest.buildUri(UpdateVersionRequest.class),
				ApiRequest.buildParam(Constant.HeadKey,
						Constant.HeadValue, new String[] { "type", "codes" },
						new String[] { "1",
								Constant.VERSION }, false), this,
				true);
		runnable.run();
	}

	// update begin-------------------------------------------------------------------

	private VersionDialog.Builder mBuild;

	/**
	 * 显示更新对话框
	 * 
	 * @param downLoadUrl
	 *            下载地址
	 * @param newVersionName
	 *            最新的版本名称
	 * @param updateContent
	 *            最新版本描述信息
	 * @param forceUpdate
	 *            0是选择更新，1是强制更新
	 */
	private void showUpdateDialog(final String downLoadUrl,
			final String newVersionName, final String updateContent,
			final String forceUpdate) {
		// The builder is kept in a field so the negative-button listener can reach it to cancel
		// the download.
		mBuild = new VersionDialog.Builder(HomeActivity.this);
		mBuild.setNegativeButton("暂不更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// For a forced update ("1"), declining cancels the download and, once that
						// completes, finishes the activity and ends the process. Any other value
						// only closes the dialog.
						dialog.dismiss();
						// 取消下载线程
						if ("1".equals(forceUpdate)) {
							mBuild.cancelFileDownloader(new FileDownloader.IDownloadCancelListener() {
								@Override
								public void onCancel() {
									finish();
									System.exit(0);
								}
							});
						}
					}
				});
		mBuild.setIsForceUpdate("1".equals(forceUpdate));
		mBuild.setPositiveButtonText("立即更新", downLoadUrl);
		mBuild.setTitle("版本更新");

		// With a version of "2.1", the first line reads "版本：V2.1", followed by the update text.
		StringBuffer sb = new StringBuffer();
		sb.append("版本：V").append(newVersionName).append("\n");
		sb.append(updateContent);
		mBuild.setMessage(sb.toString());
		mBuild.create().show();
	}
	// update end---------------------------------------------------------
}
