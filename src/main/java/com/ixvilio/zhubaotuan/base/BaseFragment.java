/*
 * Base class for the app's fragments that wires up the view, network monitoring, account events
 * and API requests. onCreateView inflates the subclass layout once and reuses it, and
 * onActivityCreated then builds the loading dialog, starts network monitoring, registers for
 * account events and calls initData. The sendRequest overloads show the dialog and pass a URI and
 * a header-plus-parameter bundle to RESTfulHelper or a PendingRunnable, and isMatch lets callbacks
 * recognise which request answered. onDetach drops the callback and releases monitoring, and
 * onDestroy unregisters the account observer.
 */
package com.ixvilio.zhubaotuan.base;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.account.AccountManager;
import com.ixvilio.zhubaotuan.account.IAccountObserver;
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
import com.lectek.android.lereader.library.service.RESTfulHelper;

public abstract class BaseFragment extends Fragment implements NetworkConnectivity.NetworkStateListener,
        IAccountObserver {

    /**
     * Set in onAttach, with getActivity as a fallback in onActivityCreated; all sendRequest
     * overloads except the tagged one return early while it is null.
     */
    protected Context activity;
    /**
     * Set only when the root view is first inflated and cleared after onActivityCreated's setup.
     * Later view recreations therefore skip rebuilding the dialog and initData.
     */
    private boolean isInit = false;
    /**
     * Created only during the one-time setup and only when a context exists, so the request
     * helpers check it for null before showing it.
     */
    protected LoadingUpDialog mLoadingDialog = null;
    protected View rootView;
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    private boolean isVisibile = false;
    /**
     * Passed with the login intent so the login result can be told apart in onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 1001;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisibile = true;
        } else {
            isVisibile = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the root view is reused across view recreation; detach it from its old parent first
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutResourceId(), container, false);
            isInit = true;
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Layout inflated once as the reusable root view.
     */
    protected abstract int getLayoutResourceId();

    /**
     * Runs once, right after the first inflation and before initData, so views exist when data
     * setup starts.
     */
    protected abstract void initView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Helper.log("Ezreal","getUserVisibleHint==="+getUserVisibleHint());
        // Covers the case where onAttach has not stored a context.
        if (activity == null) {
            activity = getActivity();
        }
        if (isInit) {
            if (activity != null) {
                mLoadingDialog = new LoadingUpDialog(activity);
            }
            // Set during the one-time setup, and again below after release(), called from onDetach,
            // cleared it.
            mNetworkConnectivity = NetworkConnectivity.get(activity, this);
            AccountManager.getInstance().registerObserver(this);
            initData();
            // Clearing the flag means a later onActivityCreated on the same instance skips the
            // dialog and initData.
            isInit = false;
        } else if (mNetworkConnectivity == null) {
            // the same instance added again: onDestroy and onDetach stopped both
            mNetworkConnectivity = NetworkConnectivity.get(activity, this);
            AccountManager.getInstance().registerObserver(this);
        }
    }

    /**
     * Listener handle from NetworkConnectivity.get, reporting to onNetworkStateChanged; release()
     * sets it to null, and onActivityCreated uses that null to register again.
     */
    private NetworkConnectivity mNetworkConnectivity;

    /**
     * Called once per instance, after the dialog, network listener and account observer are in
     * place.
     */
    protected abstract void initData();

    /** 返回true表示该消息被消费掉，不再弹出网络设置对话框。 */
    protected boolean onShowNetSetting() {
        // Returning false here means pendingNetworkRequest passes true to the host activity.
        return false;
    }

    /**
     * Empty hook for connectivity changes reported through mNetworkConnectivity.
     */
    @Override
    public void onNetworkStateChanged(boolean enable, NetworkInfo info) {
    }

    /**
     * Runs the request at once when the network is up; otherwise, if the host activity implements
     * IPendingRESTFulRequest, it receives the runnable with the inverse of onShowNetSetting's
     * result, and if not, the runnable runs anyway.
     */
    public void pendingNetworkRequest(PendingRunnable pending, boolean usePending) {
        if (NetworkConnectivity.isNetworkAvailable(getActivity())) {
            pending.run();
        } else {
            boolean isstop = onShowNetSetting();
            if (getActivity() instanceof IPendingRESTFulRequest) {
                IPendingRESTFulRequest mIPendingRESTFulRequest = ((IPendingRESTFulRequest) getActivity());
                mIPendingRESTFulRequest.pendingNetworkRequest(pending, !isstop);
            } else {
                pending.run();
            }
        }
    }

    /**
     * Empty hooks for AccountManager events, received because onActivityCreated registers this
     * fragment.
     */
    @Override
    public void onLogin(Account account) {

    }

    @Override
    public void onLogout(Account account) {
    }

    @Override
    public void onUpdateAccount(Account account) {
    }

    /**
     * The URI comes from the request class, and the header key and value come from Constant.
     */
    public void sendRequest(IProcessCallback callback, Class<?> cls, String[] key, String[] value,
            boolean showloading) {
        if (activity == null) {
            Log.e("BaseFragment", "context is NULL");
            return;
        }
        if (showloading && mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        Uri uri = ApiRequest.buildUri(cls);
        Bundle mBundle = ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, key, value, false);
        RESTfulHelper.getInstance().startTask(activity, uri, mBundle, callback, true);
    }

    /**
     * Uses the caller's URI, shows the dialog whenever it exists, and passes true as the last
     * buildParam argument, unlike the other overloads.
     */
    public void sendRequest(IProcessCallback callback, Class<?> cls, String[] key, String[] value, Uri uri) {
        if (activity == null) {
            Log.e("BaseFragment", "context is NULL");
            return;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        Bundle mBundle = ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, key, value, true);
        RESTfulHelper.getInstance().startTask(activity, uri, mBundle, callback, true);
    }

    /**
     * Same as the overload above except that the dialog is optional and buildParam gets false.
     */
    public void sendRequest(IProcessCallback callback, Class<?> cls, String[] key, String[] value, Uri uri,
            boolean showloading) {
        if (activity == null) {
            Log.e("BaseFragment", "context is NULL");
            return;
        }
        if (showloading && mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        Bundle mBundle = ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, key, value, false);
        RESTfulHelper.getInstance().startTask(activity, uri, mBundle, callback, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onActivityCreated.
        AccountManager.getInstance().unRegisterObserver(this);
    }

    /**
     * Compares string forms, so a callback can test a returned URI against the one
     * ApiRequest.buildUri gives for a request class.
     */
    public boolean isMatch(Uri uri, Class<?> cls) {
        return uri.toString().equals(ApiRequest.buildUri(cls).toString());
    }

    @Override
    public void onDetach() {
        // A subclass that is its own IProcessCallback is removed from RESTfulHelper so results
        // stop reaching a detached fragment.
        if (this instanceof IProcessCallback) {
            RESTfulHelper.getInstance().removeCallback((IProcessCallback) this);
        }
        release();
        super.onDetach();
    }

    /**
     * Safe to call twice because it nulls the field after releasing.
     */
    public void release() {
        if (mNetworkConnectivity != null) {
            mNetworkConnectivity.release();
            mNetworkConnectivity = null;
        }
    }

    /**
     * A null or empty "activeUserId" opens the login screen as a side effect and returns false.
     */
    public boolean isLogin() {
        SpfUtil mSpfUtil = SpfUtil.getInstance();
        String userId = mSpfUtil.get("activeUserId");
        boolean isSuc = false;
        if (userId != null && !TextUtils.isEmpty(userId)) {
            isSuc = true;
        } else {
            toLoginActivity();
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * 跳转至登录界面
     */
    public void toLoginActivity() {
        // Starts LoginActivity only while loginActivityStatus is 0 and sets it to 1 first, so
        // further calls do nothing until the flag returns to 0.
        if (MyApplication.loginActivityStatus == 0) {
            MyApplication.loginActivityStatus = 1;
            Intent data = new Intent(activity, LoginActivity.class);
            data.putExtra("type", "1");
            startActivityForResult(data, REQUEST_CODE_LOGIN);
        }
    }

    /**
     * Request工具方法
     * 
     * @param callback
     * @param cls 请求类
     * @param key 字段名
     * @param value 对应的字段的值
     */
    public void sendRequest(IProcessCallback callback, Class<?> cls, String[] key, String[] value) {
        if (activity == null) {
            Log.e("BaseFragment", "context is NULL");
            return;
        }
        // Unlike the showloading overloads, this shows the dialog whenever it exists.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        Uri uri = ApiRequest.buildUri(cls);
        Bundle mBundle = ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, key, value, false);
        RESTfulHelper.getInstance().startTask(activity, uri, mBundle, callback, true);
    }

    /**
     * Request工具方法
     * 
     * @param callback
     * @param cls 请求类
     * @param key 字段名
     * @param value 对应的字段的值
     */
    public void sendRequest(IProcessCallback callback, Class<?> cls, String[] key, String[] value,
            boolean showloading, String tag) {
        if (showloading && mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        Uri uri = Uri.parse("ApiRequest://" + cls.getName() + "/" + tag);
        Bundle mBundle = ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, key, value, false);
        // The runnable is invoked directly with run() instead of going through
        // RESTfulHelper.startTask.
        PendingRunnable pending = new PendingRunnable(activity, uri, mBundle, callback, true);
        pending.run();
    }

    public boolean isMatch(Uri uri, Class<?> cls, String tag) {
        // Must build the URI exactly as the tagged sendRequest does for the match to succeed.
        return uri.toString().equals(Uri.parse("ApiRequest://" + cls.getName() + "/" + tag).toString());
    }
}
