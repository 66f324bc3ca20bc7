/*
 * Base class for the app's screens. onCreate locks portrait, sets the layout, then calls initView
 * and initData in that order. It reports pause and resume to MobclickAgent. It queues network
 * requests while offline and replays them when connectivity returns. It also offers shared helpers
 * for the title bar, login checks and sending API requests, each request built from the Constant
 * header key and value.
 */
package com.ixvilio.zhubaotuan.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.LoginActivity;
import com.ixvilio.zhubaotuan.common.Constant;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.ixvilio.zhubaotuan.widget.LoadingUpDialog;
import com.lectek.android.lereader.library.NetworkConnectivity;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;
import com.lectek.android.lereader.library.service.IPendingRESTFulRequest;
import com.lectek.android.lereader.library.service.PendingRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * Registers itself as the listener for network state changes and accepts deferred requests through
 * IPendingRESTFulRequest.
 */
public abstract class BaseActivity extends FragmentActivity implements
		NetworkConnectivity.NetworkStateListener, IPendingRESTFulRequest {

    /**
     * Request code used when toLoginActivity starts LoginActivity for a result.
     */
    public static final int REQUEST_CODE_LOGIN = 1001;

	/**
	 * Lets anonymous inner classes in subclasses reach the activity without a qualified this.
	 */
	protected Activity this_ = this;
	// 自定义标题栏相关view
	protected View btnBack;
	protected TextView title;
	protected ImageButton btnRight;

	/**
	 * Created in onCreate before initView runs, so subclasses can use it from initView onward.
	 */
	protected LoadingUpDialog mLoadingDialog = null;

	public abstract int getLayoutResourceId();

	public abstract void initView();

	public abstract void initData();

	/**
	 * Obtained in onCreate with this as the listener and released in onDestroy.
	 */
	private NetworkConnectivity mNetworkConnectivity;
	/**
	 * 记录没有网络的时候被暂停的请求
	 */
	private LinkedList<PendingRunnable> mPendingRunnable = new LinkedList<PendingRunnable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this_ = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mNetworkConnectivity = NetworkConnectivity.get(this, this);
		// The layout must be set before initView so that findViewById calls in subclasses find the
		// views.
		setContentView(getLayoutResourceId());
		mLoadingDialog = new LoadingUpDialog(this);
		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void pendingNetworkRequest(PendingRunnable runnable, boolean usePending) {
		// With network available, the request runs at once on the calling thread. Otherwise it is
		// queued once; a request equal to one already queued is dropped.
		if (NetworkConnectivity.isNetworkAvailable(this_)) {
			runnable.run();
		} else {
			synchronized (mPendingRunnable) {
				if (!mPendingRunnable.contains(runnable)) {
					// Adding at the front and replaying from the back keeps arrival order: A then
					// B are stored as [B, A], and removeLast runs A first.
					mPendingRunnable.addFirst(runnable);
				}
			}
		}
	}

	/**
	 * 网络连接状态变化
	 */
	@Override
	public void onNetworkStateChanged(boolean connected, NetworkInfo info) {
		if (connected) {
			// Every queued runnable runs while the queue lock is held, so requests arriving
			// meanwhile from other threads wait until the replay ends.
			synchronized (mPendingRunnable) {
				while (!mPendingRunnable.isEmpty()) {
					Runnable runnable = mPendingRunnable.removeLast();
					if (runnable != null) {
						runnable.run();
					}
				}
			}
		}
	}

	/**
	 * 网络是否可用
	 */
	public boolean isNetworkAvailable() {
		return NetworkConnectivity.isNetworkAvailable(this_);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued requests so none run after the activity is gone, then stops listening for
		// network changes.
		synchronized (mPendingRunnable) {
			mPendingRunnable.clear();
		}
		mNetworkConnectivity.release();
	}

	protected void initTitle(String titleName) {
		btnBack = findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_name);
		btnRight = (ImageButton) findViewById(R.id.title_right);
		title.setText(titleName);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.this.onBackPressed();
			}
		});
	}

	public void resetTitle2Full() {
		// Applies only above API 18, where the status bar is made translucent and the title bar is
		// pushed down by a 25 dp top margin.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)  {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
			if (rlayout != null) {
				int statusBarHeight = Helper.convertDipToPx(this, 25);
				ViewGroup.LayoutParams ll = rlayout.getLayoutParams();
				// Only these three layout parameter types get the margin; a title bar inside any
				// other parent stays where it is.
				if (ll instanceof RelativeLayout.LayoutParams){
					((RelativeLayout.LayoutParams) ll).topMargin = statusBarHeight;
				} else if (ll instanceof LinearLayout.LayoutParams){
					((LinearLayout.LayoutParams) ll).topMargin = statusBarHeight;
				} else if (ll instanceof FrameLayout.LayoutParams){
					((FrameLayout.LayoutParams) ll).topMargin = statusBarHeight;
				}
			}
		}
	}

    public boolean isLogin(){
        String uId = SpfUtil.getInstance().get("activeUserId");

        // Logged in means a non-empty active user id is stored in preferences.
        return (uId != null) && !TextUtils.isEmpty(uId);
    }

    public void toLoginActivity() {
        // The shared status flag opens at most one login screen: the flag is set to 1 before
        // launching, so later calls do nothing until it goes back to 0.
        if (MyApplication.loginActivityStatus == 0) {
            MyApplication.loginActivityStatus = 1;
            startActivityForResult(new Intent(this_, LoginActivity.class).putExtra("type", "1"), REQUEST_CODE_LOGIN);
        }
    }

    /**
     * Shows the loading dialog only if operateHint is true and the dialog exists. The request runs
     * at once and does not go through the offline queue; buildParam gets false as its last
     * argument.
     */
    public void sendRequest(IProcessCallback callback, Class<?> serviceClass, String[] urlKeys, String[] urlValues, boolean operateHint){
        if(operateHint && mLoadingDialog!=null){
            mLoadingDialog.show();
        }
        PendingRunnable pendingRunnable = new PendingRunnable(this_, ApiRequest.buildUri(serviceClass), ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, urlKeys, urlValues,false), callback, true);
        pendingRunnable.run();
    }

    /**
     * Same as above, except the caller chooses the last flag passed to buildParam.
     */
    public void sendRequest(IProcessCallback callback, Class<?> serviceClass, String[] urlKeys, String[] urlValues, boolean b, boolean operateHint){
        if(operateHint && mLoadingDialog!=null){
            mLoadingDialog.show();
        }
        PendingRunnable pendingRunnable = new PendingRunnable(this_, ApiRequest.buildUri(serviceClass), ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, urlKeys, urlValues,b), callback, true);
        pendingRunnable.run();
    }

    /**
     * Compares string forms of the URIs, which lets a callback tell which service produced a
     * response.
     */
    public boolean isMatch(Uri u, Class<?> serviceClass){
        return u.toString().equals(ApiRequest.buildUri(serviceClass).toString());
    }

    public void sendRequest(IProcessCallback callback, Class<?> serviceClass, String[] urlKeys, String[] urlValues, boolean operateHint, String flag){
        if(operateHint && mLoadingDialog!=null){
            mLoadingDialog.show();
        }
        PendingRunnable pendingRunnable = new PendingRunnable(this_, Uri.parse("ApiRequest://" + serviceClass.getName()+"/"+flag),ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, urlKeys, urlValues,false) , callback, true);
        pendingRunnable.run();
    }

    /**
     * Rebuilds the flagged URI exactly as the flagged sendRequest does; a different flag or class
     * gives no match.
     */
    public boolean isMatch(Uri u, Class<?> serviceClass, String flag){
        return u.toString().equals(Uri.parse("ApiRequest://" + serviceClass.getName() + "/" + flag).toString());
    }
}
