/*
 * Keeps the signed-in account in the shared preferences store and tells registered observers about
 * account changes. login and updateAccountNotificate write the active uid and the account's JSON
 * keyed by uid, logout removes both, and getAccount reads them back. Notifications are posted to
 * the main looper, so observers run on the UI thread after the calling method's storage work. The
 * singleton is built from MyApplication's instance, so it must not be requested before the
 * application's onCreate has set it.
 */
package com.ixvilio.zhubaotuan.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.lectek.android.lereader.library.api.JsonObjectRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.HashSet;
import java.util.Iterator;

public class AccountManager implements IProcessCallback
{
    private static final String REQUEST_HEAD_AUTHORIZATION = "authorization";

    private static final String SP_KEY_ACTIVE_ID = "activeUserId";

    private SharedPreferences mSP;

    private Handler mHandler;

    private Account mActive;

    private Context mContext;

    public static final int NOTIFY_TYPE_LOGOUT = 1;

    public static final int NOTIFY_TYPE_LOGIN = 2;

    public static final int NOTIFY_TYPE_UPDATE = 3;
    
    private int notifyTypeLogout = NOTIFY_TYPE_LOGOUT;
    
    private static AccountManager mInstance;

    public String source;

    private HashSet<IAccountObserver> mObservers = new HashSet<IAccountObserver>();

    private AccountManager()
    {

    }

    private AccountManager(Context context)
    {
        mSP = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation. The context passed in is the application, so the held context
     * outlives any activity.
     */
    public static AccountManager getInstance(){
        if(mInstance == null){
            synchronized(AccountManager.class){
                if(mInstance == null){
                    mInstance = new AccountManager(MyApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    /**
     * Ignores a null account or one without a token. A different account replaces mActive's state,
     * and observers get an update event rather than a login event.
     */
    public void login(Account account)
    {
        if (account == null || TextUtils.isEmpty(account.getData().getToken()))
        {
            return;
        }
        if (mActive != null)
        {
            if (!mActive.equals(account))
            {
                // 不为同一个账户，清除此账户的状态
                mActive = null;
            }
        }
        notifyObserver(account, NOTIFY_TYPE_UPDATE);
        // Writing both keys lets MyApplication.onCreate and getAccount restore this account after
        // a restart.
        SpfUtil.getInstance().put(SP_KEY_ACTIVE_ID, account.getData().getUid());
        SpfUtil.getInstance().put(account.getData().getUid(), account.toJsonStr());
    }

    private void logout(Account account, boolean clearPicassoCache)
    {
        if (account == null || account.getData() == null || account.getData() == null || TextUtils.isEmpty(account.getData().getUid()))
        {
            return;
        }
        // 登出
        notifyObserver(account, notifyTypeLogout);
        SpfUtil.getInstance().remove(account.getData().getUid());
        SpfUtil.getInstance().remove(SP_KEY_ACTIVE_ID);
        // Also clears the application's cached account, so getsToken returns null afterwards.
        MyApplication.getInstance().setmAccount(null);
        // private 信息删除
        mActive = null;
        System.gc();
    }

    public void logout(Account account)
    {
        logout(account, true);
    }

    /**
     * Returns mActive when its uid matches; otherwise parses the JSON saved under the id. Returns
     * null for an empty id or a missing stored entry.
     */
    public Account getAccount(String id)
    {
        Account account = null;
        if (!TextUtils.isEmpty(id))
        {
            if (mActive != null && mActive.getData().getUid().equals(id))
            {
                account = mActive;
            }
            else
            {
                String accountStr = SpfUtil.getInstance().get(id);
                if (!TextUtils.isEmpty(accountStr))
                {
                    account = JsonObjectRequest.fromJsonStr(accountStr, Account.class);
                }
            }
        }
        return account;
    }

    /**
     * Same persistence as login, but the caller picks the event type and no mActive check is made.
     */
    public void updateAccountNotificate(Account account, int notifyType)
    {
        if (account == null || TextUtils.isEmpty(account.getData().getToken()))
        {
            return;
        }
        SpfUtil.getInstance().put(SP_KEY_ACTIVE_ID, account.getData().getUid());
        SpfUtil.getInstance().put(account.getData().getUid(), account.toJsonStr());
        notifyObserver(account, notifyType);
    }

    /**
     * The set is a HashSet, so registering the same observer twice keeps one entry and it is
     * notified once.
     */
    public void registerObserver(IAccountObserver observer)
    {
        synchronized (mObservers)
        {
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(IAccountObserver observer)
    {
        synchronized (mObservers)
        {
            mObservers.remove(observer);
        }
    }

    private void notifyObserver(final Account account, final int notifyType)
    {
        if (mObservers.size() > 0)
        {
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    // The lock keeps registration from changing the set while it is iterated.
                    // Unknown types fall through the switch with no callback.
                    synchronized (mObservers)
                    {
                        Iterator<IAccountObserver> it = mObservers.iterator();
                        while (it.hasNext())
                        {
                            IAccountObserver observer = it.next();
                            switch (notifyType)
                            {
                            case NOTIFY_TYPE_UPDATE:
                                observer.onUpdateAccount(account);
                                break;
                            case NOTIFY_TYPE_LOGIN:
                                observer.onLogin(account);
                                break;
                            case NOTIFY_TYPE_LOGOUT:
                                observer.onLogout(account);
                                break;
                            }
                        }
                    }

                }
            });

        }
    }

    @Override
    public void processSuccess(Uri uri, Object obj)
    {

    }

    @Override
    public void processFail(Uri uri, Exception exception)
    {

    }
}
