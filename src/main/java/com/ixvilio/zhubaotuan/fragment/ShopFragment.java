/*
 * Drives the store dashboard tab: it binds header and tile views, fetches summary figures, banner
 * ads and store info, and fills the views as each answer arrives. initData registers a
 * connectivity receiver and a broadcast entry, then sends all three requests through getData.
 * processSuccess and processFail pick their branch by matching the callback URI against each
 * request class. When a summary or banner request fails while a network exists, a background
 * thread pings a host every two seconds; once the host answers, it posts to myHandler, which
 * reruns getData. The application-wide isRequestShop flag and the isNetConn field together decide
 * when that polling stops.
 */
package com.ixvilio.zhubaotuan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.activity.order.OrderListActivity;
import com.ixvilio.zhubaotuan.activity.shop.ClientManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.CutManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.GoodsManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopManagerActivity;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.base.IBroadcast;
import com.ixvilio.zhubaotuan.bean.BannerData;
import com.ixvilio.zhubaotuan.request.HomeBannerRequest;
import com.ixvilio.zhubaotuan.request.HomeBannerResponse;
import com.ixvilio.zhubaotuan.request.HomeData;
import com.ixvilio.zhubaotuan.request.HomeDataRequest;
import com.ixvilio.zhubaotuan.request.ShopManagerInfoData;
import com.ixvilio.zhubaotuan.request.ShopManagerInfoRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.NetWorkUtil;
import com.ixvilio.zhubaotuan.util.ShareHelper;
import com.ixvilio.zhubaotuan.widget.BannerBean;
import com.ixvilio.zhubaotuan.widget.BannerView;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺
 *
 */
public class ShopFragment extends BaseFragment implements IProcessCallback,
        View.OnClickListener, IBroadcast {
    /**
     * Filled in processSuccess from the banner response; initView enables clicks on its items.
     */
    private BannerView banner_view;
    private TextView txvTitleLeft;
    private TextView txvTitle;
    private TextView txvTitleRight;
    private TextView txvCommissionMoth;
    private TextView txvVisitor;
    private TextView txvOrderCount;
    private TextView txvCommissionTotal;
    private View view_goods_manager;           //商品管理
    private View view_client_order;            //客户订单
    private View view_client_manager;          //客户管理
    private View view_shop_manager;            //店铺管理
    private View view_data_count;              //数据统计
    private View view_commission_manager;      //佣金管理
    /**
     * Null until a store info request succeeds; the share button does nothing while it is null.
     */
    private ShopManagerInfoData shopInfoData;

    /**
     * Set by the connectivity receiver and by processFail, and read by the polling thread as one
     * of its loop conditions; once it is false, the thread leaves its loop after its current
     * sleep.
     */
    private boolean isNetConn;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initView() {
        // Every clickable view here routes to onClick on this fragment, which switches on the view
        // id.
        txvTitleLeft = (TextView) rootView.findViewById(R.id.title_left);
        txvTitleLeft.setOnClickListener(this);
        txvTitle = (TextView) rootView.findViewById(R.id.title_name);
        txvTitleRight = (TextView) rootView.findViewById(R.id.title_right);
        txvTitleRight.setOnClickListener(this);
        txvCommissionMoth = (TextView) rootView.findViewById(R.id.txv_shop_commission);
        txvVisitor = (TextView) rootView.findViewById(R.id.txv_visitor_today);
        txvOrderCount = (TextView) rootView.findViewById(R.id.txv_order_month);
        txvCommissionTotal = (TextView) rootView.findViewById(R.id.txv_commission_total);
        banner_view = (BannerView) rootView.findViewById(R.id.banner_view);
        banner_view.setAllowClicked(true);
        view_goods_manager = rootView.findViewById(R.id.view_goods_manager);
        view_goods_manager.setOnClickListener(this);
        view_client_order = rootView.findViewById(R.id.view_client_order);
        view_client_order.setOnClickListener(this);
        view_client_manager = rootView.findViewById(R.id.view_client_manager);
        view_client_manager.setOnClickListener(this);
        view_shop_manager = rootView.findViewById(R.id.view_shop_manager);
        view_shop_manager.setOnClickListener(this);
        view_data_count = rootView.findViewById(R.id.view_data_count);
        view_data_count.setOnClickListener(this);
        view_commission_manager = rootView.findViewById(R.id.view_commission_manager);
        view_commission_manager.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The receiver is registered on the context here and unregistered in onDestroy, so the two
        // must stay paired; BroadcastHelper keys this fragment by its simple class name, and
        // remove uses the same key.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.getContext().registerReceiver(connectionReceiver, filter);
        BroadcastHelper.add(getClass().getSimpleName(), this);
        getData();
    }

    @SuppressWarnings("unchecked")
    private void getData() {
        // The three requests are sent independently, so their answers can arrive in any order,
        // each handled by its own branch in processSuccess or processFail.
        requestHomeData();
        requestHomeBanner();
        requestShopInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        if (connectionReceiver != null) {
            this.getContext().unregisterReceiver(connectionReceiver);
        }
        BroadcastHelper.remove(getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    public void callback(Object... obj) {
    }


    /**
     * Refetches only the store info, leaving summary figures and banners as they are.
     */
    public void refreshShopInfo() {
        requestShopInfo();
    }

    @Override
    public void processSuccess(Uri uri, Object o) {
        // The loading dialog is dismissed on every answer, whichever of the three requests it
        // belongs to.
        mLoadingDialog.dismiss();
        if (isMatch(uri, HomeDataRequest.class)) {
            // Marking the summary as fetched makes the polling loop in startTestNetWork stop at
            // its next check, even when the status below is not "101".
            MyApplication.getInstance().isRequestShop = true;
            HomeDataRequest request = (HomeDataRequest) o;
            // Status "101" fills the four summary views, "208" sends the user to login, and any
            // other status shows the server message as a toast.
            if ("101".equals(request.getStatus())) {
                HomeData homeData = request.getData();
                if (homeData != null) {
                    txvCommissionMoth.setText(homeData.getMonth_commission());
                    txvVisitor.setText(String.valueOf(homeData.getVisitor()));
                    txvOrderCount.setText(String.valueOf(homeData.getOrder()));
                    // Only the total commission gets a currency sign prefix; the monthly figure is
                    // shown as returned.
                    txvCommissionTotal.setText("￥" + homeData.getAll_commission());
                }
            } else if("208".equals(request.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast(request.getMsg());
            }
        }
        if (isMatch(uri, HomeBannerRequest.class)) {
            HomeBannerRequest request = (HomeBannerRequest) o;
            if ("101".equals(request.getStatus())) {
                HomeBannerResponse response = request.getData();
                // A fresh list is built on each success; with a null or empty server list the
                // banner is still initialised and started, just with no items.
                bannerDatas = new ArrayList<BannerBean>();
                List<BannerData> list = response.getList();
                if (list != null && list.size() > 0) {
                    bannerDatas.clear();
                    BannerBean bb;
                    for (int i = 0; i < list.size(); i++) {
                        bb = new BannerBean(getActivity());
                        bb.setUrl(list.get(i).getLink());
                        bb.setThumb(list.get(i).getPic());
                        // typeids "1", "2" and "3" map to ad types 1 to 3; for any other value
                        // setAd_type is not called on the bean.
                        if ("1".equals(list.get(i).getTypeids())) {
                            bb.setAd_type(1);
                        } else if ("2".equals(list.get(i).getTypeids())) {
                            bb.setAd_type(2);
                        } else if ("3".equals(list.get(i).getTypeids())) {
                            bb.setAd_type(3);
                        }
                        bannerDatas.add(bb);
                    }
                }
                // 初始化广告
                banner_view.init(bannerDatas, true, true);
                banner_view.startAutoPlay();
            } else if("208".equals(request.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast(request.getMsg());
            }
        }
        if (isMatch(uri, ShopManagerInfoRequest.class)) {
            ShopManagerInfoRequest request = (ShopManagerInfoRequest) o;
            // Unlike the other two branches, any status other than "101" here only shows a toast,
            // with no separate route to login.
            if ("101".equals(request.getStatus())) {
                shopInfoData = request.getData();
                txvTitle.setText(shopInfoData.getStore_name());
            } else {
                Helper.showToast(request.getMsg());
            }
        }
    }

    @Override
    public void processFail(Uri uri, Exception e) {
        mLoadingDialog.dismiss();
        // Only summary and banner failures clear isRequestShop and may start polling; a failed
        // store info request just dismisses the dialog.
        if (isMatch(uri, HomeDataRequest.class)
                || isMatch(uri, HomeBannerRequest.class)) {
            MyApplication.getInstance().isRequestShop = false;
            // The assignment stores the current network state in isNetConn before branching, so
            // the polling thread started next sees it as true.
            if (isNetConn = NetWorkUtil.checkNetworkState(getContext())) {
                Helper.showToast("请求失败，请检查网络");
                startTestNetWork();
            } else {
                Helper.showToast("未发现可用网络，请先打开网络连接");
            }
        }
    }

    /**
     * Each call starts a new thread. The loop pings once, posts message 0 to myHandler on success,
     * then sleeps 2000 ms before rechecking. A successful ping ends the loop, as does
     * isRequestShop turning true or isNetConn turning false. An interrupt during the sleep is
     * printed and ends the thread.
     */
    private void startTestNetWork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isnet = false;
                try {
                    while (!MyApplication.getInstance().isRequestShop && isNetConn && !isnet) {
                        isnet = NetWorkUtil.pingServer("www.baidu.com");
                        if (isnet) {
                            myHandler.sendEmptyMessage(0);
                        }
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the fragment; handleMessage ignores the message content and reruns all three requests.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getData();
            super.handleMessage(msg);
        }
    };

    /**
     * 来自广播,网络发生变化
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A network counts as present when either the mobile or the Wi-Fi info is connected or
            // connecting; a null info for a type counts as absent. Regaining a network starts a
            // new polling thread, which ends at once if isRequestShop is already true.
            ConnectivityManager connectMgr = (ConnectivityManager) ShopFragment.this
                    .getContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo == null || !mobNetInfo.isConnectedOrConnecting())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnectedOrConnecting())) {
                Log.i("network", "unconnect");
                isNetConn = false;
            } else {
                isNetConn = true;
                startTestNetWork();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // A missing account or missing account data makes the button do nothing, while an
                // empty shop URL shows a toast instead.
                Account account = MyApplication.getInstance().getmAccount();
                if (account != null && account.getData() != null) {
                    String shopUrl = account.getData().getShopurl();
                    if (!TextUtils.isEmpty(shopUrl)) {
                        startActivity(new Intent(activity, WebCommonActivity.class).putExtra("url", shopUrl).putExtra("title", "我的店铺"));
                    } else {
                        Helper.showToast("没有店铺链接。。。");
                    }
                }
                break;
            case R.id.title_right:
                // The store URL serves as the share link, the title link and the tail of the
                // message text, and the store avatar is passed as the image path.
                if (shopInfoData != null) {
                    String title = shopInfoData.getStore_name();
                    String titleUrl = shopInfoData.getStore_url();
                    String content = "亲，小店又上了一些好货，你可能有兴趣，快来看看"+shopInfoData.getStore_url();
                    String localImagePath = shopInfoData.getStore_avatar();
                    String url = shopInfoData.getStore_url();
                    String comment = "暂无评论";
                    String site = "示例商城";
                    String siteUrl = "http://www.shop.example";
                    ShareHelper.showShare(getActivity(), title, titleUrl, content, localImagePath, url, comment, site, siteUrl);
                }
                break;
            case R.id.view_goods_manager:       //商品管理
                startActivity(new Intent(activity, GoodsManagerActivity.class));
                break;
            case R.id.view_client_order:        //客户订单
                startActivity(new Intent(activity, OrderListActivity.class));
                break;
            case R.id.view_client_manager:      //客户管理
                startActivity(new Intent(activity, ClientManagerActivity.class));
                break;
            case R.id.view_shop_manager:        //店铺信息
                startActivity(new Intent(activity, ShopManagerActivity.class));
                break;
            case R.id.view_commission_manager:  //佣金管理
                startActivity(new Intent(activity, CutManagerActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 with RESULT_OK reloads all three data sets; other results go
        // straight to the superclass.
        if (requestCode == 1001 && Activity.RESULT_OK == resultCode) {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaced by a new list on every successful banner answer and handed to banner_view.init.
     */
    List<BannerBean> bannerDatas;

    /**
     * 获取首页数据
     */
    @SuppressWarnings("unchecked")
    private void requestHomeData() {
        // Sends the app-wide token under the key "token"; the answer returns through
        // processSuccess or processFail with this request class.
        sendRequest(this, HomeDataRequest.class,
                new String[]{"token"},
                new String[]{MyApplication.getInstance().getsToken()}, false);
    }

    /**
     * 获取首页广告数据
     */
    @SuppressWarnings("unchecked")
    private void requestHomeBanner() {
        // Uses the same parameters as requestHomeData and differs only in the request class, and
        // so in the branch that handles the answer.
        sendRequest(this, HomeBannerRequest.class,
                new String[]{"token"},
                new String[]{MyApplication.getInstance().getsToken()}, false);
    }

    /**
     * 店铺基本信息
     */
    private void requestShopInfo() {
        // Unlike the other two requests, the token comes from the account data, so an account with
        // data must be present; the last argument is also true rather than false.
        sendRequest(this, ShopManagerInfoRequest.class,
                new String[]{"token"},
                new String[]{MyApplication.getInstance().getmAccount().getData().getToken()}, true);
    }


}
