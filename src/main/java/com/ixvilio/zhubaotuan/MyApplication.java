/*
 * Application singleton that, on startup, restores the last active account from preferences and
 * installs the crash handler. It then serves as a shared holder for the current account, push id,
 * main activity and two activity groups that can be finished together. Other code reaches it
 * through the static instance set in onCreate.
 */
package com.ixvilio.zhubaotuan;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.account.AccountManager;
import com.ixvilio.zhubaotuan.common.Constant;
import com.ixvilio.zhubaotuan.util.SpfUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

	public static MyApplication mInstance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private List<Activity> activityListRegist = new LinkedList<Activity>();
	private Account mAccount = null;

	private static final String SP_KEY_ACTIVE_ID = "activeUserId";
	
	public static int loginActivityStatus = 0;
	
	public static Map<String, Long> time;

	/**
	 * 推送id
	 */
	private String pushId = "";

	private Activity mainActivity;

	public boolean isRequestShop = true;

	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before the account lookup below, because AccountManager.getInstance builds itself
		// from MyApplication.getInstance().
		mInstance = this;
		// AccountManager writes the active id under this key and each account's JSON under its
		// uid; an empty id leaves mAccount null.
		String id = SpfUtil.getInstance().get(SP_KEY_ACTIVE_ID);
		if (!TextUtils.isEmpty(id)) {
			mAccount = AccountManager.getInstance().getAccount(id);
		}
		CrashHandler.getInstance().init(getApplicationContext(), Constant.ERROR_LOG_DIR);
	}

	public void addActivity(Activity mActivity){
		activityList.add(mActivity);
	}

	public void addActivityRegist(Activity mActivity){
		activityListRegist.add(mActivity);
	}


	/**
	 * Finishes every tracked activity and empties the list so they are not finished again;
	 * deleteRegist does the same for the registration group.
	 */
	public void delete(){
		for (Activity activity : activityList) {
			activity.finish();
		}
		if(activityList.size()!=0){
			activityList.clear();
		}

	}
	public void deleteRegist(){
		for (Activity activity : activityListRegist) {
			activity.finish();
		}
		if(activityListRegist.size()!=0){
			activityListRegist.clear();
		}

	}
	
	public String getsToken() {
		if (mAccount != null && mAccount.getData() != null) {
			return mAccount.getData().getToken(); // 登录成功
		} else {
			return null; // token为空，需要重新登录
		}
	}
	public  Account getmAccount() {
		return mAccount;
	}

	public  void setmAccount(Account mAccount) {
		this.mAccount = mAccount;
	}
	public Activity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
}
