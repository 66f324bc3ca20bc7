/*
 * Shows one product's detail page and lets the user add it to their shop, list it, share it or
 * open its shop page. The page covers pictures, commission, distributor count, prices, postage and
 * a web description. initData picks a time-limited or a normal detail request from the "type"
 * extra. processSuccess fills the views and stores the result in mResponse, which every click
 * handler checks before acting. Listing goes through requestGoodsPutaway, whose success refreshes
 * the shop lists by broadcast. The callback, registered with BroadcastHelper in initView and
 * removed in onDestroy, updates the screen once the product has been added to the shop.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.activity.PhotoBrowseActivity;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.base.IBroadcast;
import com.ixvilio.zhubaotuan.bean.GoodsPictureData;
import com.ixvilio.zhubaotuan.common.Constant;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsClassifyFragment;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsCommonFragment;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsTypeDetailDownItemFragment;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsTypeDetailUpItemFragment;
import com.ixvilio.zhubaotuan.request.AddSaleData;
import com.ixvilio.zhubaotuan.request.NomalProductDetailRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsPutawayRequest;
import com.ixvilio.zhubaotuan.request.TimeProductDetailRequest;
import com.ixvilio.zhubaotuan.request.TimeProductDetailResponse;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.ShareHelper;
import com.ixvilio.zhubaotuan.widget.BannerBean;
import com.ixvilio.zhubaotuan.widget.BannerView;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;
import com.lectek.android.lereader.library.service.RESTfulHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, request callback (processSuccess/processFail) and
 * BroadcastHelper receiver.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, IProcessCallback, IBroadcast {

    private Account mAccount = null;
    /**
     * A value of 1 selects the time-limited detail request and shows the activity block. Any other
     * value, including the default 0 when the extra is missing, selects the normal request.
     */
    private int type = 0;
    private String product_id;
    /**
     * Overwritten in initData by the "status" extra, which may be null. callback handles "all",
     * empty or null, and other values differently.
     */
    private String tag_status = "";

    private BannerView banner_view;
    /**
     * Result of the last successful detail request, null until one arrives. Both detail request
     * types store their data here, so the click handlers, showShareDialog and callback all read
     * the same object.
     */
    TimeProductDetailResponse mResponse;

    private TextView title;
    private TextView txv_price_cut;
    private TextView fenxiao_txt;
    private TextView txv_price_xiaoshou;
    private TextView txv_price_yuan;
    private TextView txv_youfei;

    private ImageView back_icon;

    private View baozheng_layout;
    private TextView shangjia_txt;
    private TextView gouma_txt;

    private WebView webview_product_detail_instro;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_goods_detail_layout;
    }

    private ImageView share_icon;

    /**
     * Holds the activity time and activity price; visible only when type is 1.
     */
    private View xianshiView;
    private TextView xianshiTimetxt;
    private TextView yuanjiaTxt;
    private TextView huodongPriceTxt;
    private TextView describTxt;


    @Override
    public void initView() {

        banner_view = (BannerView) findViewById(R.id.banner_view);
        banner_view.setAllowClicked(true);
        banner_view.setDefaultResId(R.drawable.default_image_product_list);
        // Banner taps open the full-size pictures. The banner shows each bigpic's thumbnail but
        // the browser gets each bigpic's big URL. Both lists follow the same bigpic order, so the
        // tapped position can be passed straight through as the start index.
        banner_view.setOnItemClickListener(new BannerView.IBannerItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                if (mResponse != null && mResponse.getBigpic() != null && mResponse.getBigpic().size() > 0) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (GoodsPictureData gpd : mResponse.getBigpic()) {
                        urls.add(gpd.getBig());
                    }
                    Intent it = new Intent(view.getContext(), PhotoBrowseActivity.class);
                    it.putExtra("title", mResponse.getProduct_name());
                    it.putExtra("urls", urls);
                    it.putExtra("index", position);
                    startActivity(it);
                }
            }
        });

        title = (TextView) findViewById(R.id.title);
        txv_price_cut = (TextView) findViewById(R.id.txv_price_cut);
        txv_price_cut.getPaint().setFakeBoldText(true);
        fenxiao_txt = (TextView) findViewById(R.id.fenxiao_txt);
        txv_price_xiaoshou = (TextView) findViewById(R.id.txv_price_xiaoshou);
        txv_price_yuan = (TextView) findViewById(R.id.txv_price_yuan);
        txv_youfei = (TextView) findViewById(R.id.txv_youfei);

        baozheng_layout = findViewById(R.id.baozheng_layout);
        baozheng_layout.setOnClickListener(this);

        shangjia_txt = (TextView) findViewById(R.id.shangjia_txt);
        shangjia_txt.setOnClickListener(this);
        gouma_txt = (TextView) findViewById(R.id.gouma_txt);
        gouma_txt.setOnClickListener(this);

        back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(this);

        webview_product_detail_instro = (WebView) findViewById(R.id.webview_product_detail_instro);
        xianshiView = findViewById(R.id.xianshi_layout);
        xianshiTimetxt = (TextView) findViewById(R.id.time_txt);
        huodongPriceTxt = (TextView) findViewById(R.id.huodong_price_txt);
        yuanjiaTxt = (TextView) findViewById(R.id.yuanjia_price_txt);

        describTxt = (TextView) findViewById(R.id.describ);

        share_icon = (ImageView) findViewById(R.id.share_icon);
        share_icon.setOnClickListener(this);

        // Makes the banner a square as wide as the screen, e.g. a 1080 px wide screen gives a 1080
        // by 1080 banner.
        ViewGroup.LayoutParams vgp = banner_view.getLayoutParams();
        vgp.width = Helper.getScreenWidth(this);
        vgp.height = Helper.getScreenWidth(this);
        banner_view.setLayoutParams(vgp);

        initWebView();

        // Registered under the simple class name; onDestroy removes the same key, and
        // BroadcastHelper.dispose calls aimed at it reach callback.
        BroadcastHelper.add(getClass().getSimpleName(), this);
    }

    @Override
    public void initData() {
        // Relies on initView having already found xianshiView.
        type = getIntent().getIntExtra("type", 0);
        mAccount = MyApplication.getInstance().getmAccount();
        product_id = getIntent().getStringExtra("id");
        tag_status = getIntent().getStringExtra("status");
        // With no logged-in account nothing is requested, so mResponse stays null and every action
        // button does nothing.
        if (mAccount != null) {
            if (type == 1) {
                xianshiView.setVisibility(View.VISIBLE);
                getTimeProductDetailAction();
            } else {
                xianshiView.setVisibility(View.GONE);
                getNomalProductDetailAction();
            }
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.remove(getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baozheng_layout:
                Intent itBaozheng = new Intent(this, WebCommonActivity.class);
                itBaozheng.putExtra("title", "服务保障");
                itBaozheng.putExtra("url", "http://shop-service.example/v2/shop/dialog-service.php");
                startActivity(itBaozheng);
                break;
            case R.id.back_icon:
                finish();
                break;
            // A product not yet added to the shop gets the prompt dialog instead of sharing.
            // Otherwise the product URL is used as the share link and is also appended to the
            // message text.
            case R.id.share_icon:
                if (mResponse != null) {
                    if (mResponse.getInstore().equals("0")) {
                        showShareDialog("请先上架该商品，才能进行推广");
                    } else {
                        String title = mResponse.getProduct_name();
                        String url = mResponse.getUrl();
                        String content = "亲，我觉得这款很适合你哦，快来看看" + url;
                        String imgPath = mResponse.getLogo_pic();
                        String siteUrl = "http://www.site.example";
                        ShareHelper.showShare(this, title, url, content, imgPath, url, "暂无评论", "示例商城", siteUrl);
                    }
                }
                break;
            // Handles three states from the server. With instore "0" it opens
            // GoodsGroundingActivity with the detail as JSON plus id and status. If the product is
            // in the shop but is_sale is "0", it lists it directly. Otherwise nothing happens,
            // which matches the disabled "已上架" button.
            case R.id.shangjia_txt:
                if (mResponse != null) {
                    if ("0".equals(mResponse.getInstore())) {//未上架到我的店铺
                        Intent mIntent = new Intent();
                        mIntent.putExtra("data", mResponse.toJsonStr());
                        mIntent.putExtra("id", product_id);
                        mIntent.putExtra("status", tag_status);
                        mIntent.setClass(this, GoodsGroundingActivity.class);
                        startActivity(mIntent);
                    } else if ("0".equals(mResponse.getIs_sale())) {
                        requestGoodsPutaway();
                    }
                }
                break;
            // Buying needs the product in the shop; its URL then opens in the in-app web page, and
            // an empty URL only shows a toast.
            case R.id.gouma_txt:
                if (mResponse != null) {
                    if (mResponse.getInstore().equals("0")) {
                        showShareDialog("请先上架该商品，才能进行购买");
                    } else {
                        String shopUrl = mResponse.getUrl();
                        if (!TextUtils.isEmpty(shopUrl)) {
                            startActivity(new Intent(this, WebCommonActivity.class)
                                    .putExtra("url", shopUrl)
                                    .putExtra("title", "微店"));
                        } else {
                            Helper.showToast("没有店铺链接。。。");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void processSuccess(Uri uri, Object o) {
        mLoadingDialog.dismiss();
        if (isMatch(uri, TimeProductDetailRequest.class)) {
            TimeProductDetailRequest mTimeRequest = (TimeProductDetailRequest) o;
            if ("101".equals(mTimeRequest.getStatus())) {
                initTimeData(mTimeRequest);
                mResponse = mTimeRequest.getData();
            } else if ("208".equals(mTimeRequest.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast("请求失败");
            }
        }
        if (isMatch(uri, NomalProductDetailRequest.class)) {
            NomalProductDetailRequest mNomalRequest = (NomalProductDetailRequest) o;
            if ("101".equals(mNomalRequest.getStatus())) {
                initNomalData(mNomalRequest);
                mResponse = mNomalRequest.getData();
            } else if ("208".equals(mNomalRequest.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast("请求失败");
            }
        }
        // On success it refreshes both the up and down shop lists, once by system broadcast and
        // once through BroadcastHelper under the two fragment names. It then locks the button as
        // listed. Unlike the detail requests, a failure here shows the server's own message.
        if (isMatch(uri, ShopGoodsPutawayRequest.class)) {
            ShopGoodsPutawayRequest mPutawayRequest = (ShopGoodsPutawayRequest) o;
            if ("101".equals(mPutawayRequest.getStatus())) {
                sendBroadcast(new Intent("action_shop_manager_up_list_refresh"));
                sendBroadcast(new Intent("action_shop_manager_down_list_refresh"));

                shangjia_txt.setEnabled(false);
                shangjia_txt.setText("已上架");


                BroadcastHelper.dispose(ShopGoodsTypeDetailUpItemFragment.class.getSimpleName());
                BroadcastHelper.dispose(ShopGoodsTypeDetailDownItemFragment.class.getSimpleName());
            } else if ("208".equals(mPutawayRequest.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast(mPutawayRequest.getMsg());
            }
        }

    }

    @Override
    public void processFail(Uri uri, Exception e) {
        mLoadingDialog.dismiss();
    }

    /**
     * Fills the same views as initNomalData, plus the activity time range and activity price. The
     * normal price therefore appears twice, struck through in both places.
     */
    private void initTimeData(TimeProductDetailRequest objec) {
        title.setText(objec.getData().getProduct_name());
        txv_price_cut.setText("￥" + objec.getData().getCommission());
        fenxiao_txt.setText(objec.getData().getDistribution() + "人正在分销");
        txv_price_xiaoshou.setText("￥" + objec.getData().getWholesale_price());
        txv_price_yuan.setText("￥" + objec.getData().getNomal_price());
        txv_price_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        txv_youfei.setText("￥" + objec.getData().getPostage());
        // Both ends go through getDateString, so start and end values in "yyyy-MM-dd HH:mm:ss"
        // form appear as "MM-dd HH:mm ~ MM-dd HH:mm".
        xianshiTimetxt.setText("活动时间：" + getDateString(objec.getData().getStart_time()) + " ~ " + getDateString(objec.getData().getEnd_time()));

        huodongPriceTxt.setText("￥" + objec.getData().getActive_price());
        yuanjiaTxt.setText("￥" + objec.getData().getNomal_price());
        yuanjiaTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        // Dots appear only for two or more pictures; a single picture or an empty list shows none.
        boolean isShowDot = false;
        List<BannerBean> mList = new ArrayList<>();
        for (int i = 0; i < objec.getData().getBigpic().size(); i++) {
            GoodsPictureData item = objec.getData().getBigpic().get(i);
            BannerBean mBanner = new BannerBean(GoodsDetailActivity.this);
            mBanner.setThumb(item.getThum());
            mBanner.setAd_type(3);
            mList.add(mBanner);
        }

        if (mList != null && mList.size() > 1)
            isShowDot = true;

        banner_view.init(mList, isShowDot);

        // Only a non-empty link is loaded; otherwise the WebView keeps whatever it showed before.
        if (objec.getData().getLink() != null && !TextUtils.isEmpty(objec.getData().getLink())) {
            webview_product_detail_instro.loadUrl(objec.getData().getLink());
        }

        // instore "0": not yet added to the shop
        if (objec.getData().getInstore().equals("0")) {
            shangjia_txt.setEnabled(true);
            shangjia_txt.setText("添加到店铺");
        } else {
            // Once the product is in the shop, is_sale decides the button. With "0" it stays
            // enabled so a tap lists the product; any other value shows it as listed and disables
            // it.
            if (objec.getData().getIs_sale().equals("0")) {
                shangjia_txt.setEnabled(true);
                shangjia_txt.setText("上架到店铺");
            } else {
                shangjia_txt.setEnabled(false);
                shangjia_txt.setText("已上架");
            }
        }
    }

    @NonNull
    private String getDateString(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(time, pos);
        SimpleDateFormat formatter2 = new SimpleDateFormat("MM-dd HH:mm");
        return formatter2.format(strtodate);
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        int screenW = Helper.getScreenWidth(this);
        int screenH = Helper.getScreenHeight(this);
        int i = screenH - Helper.convertDipToPx(this, 103.0F);

        WebSettings settings = webview_product_detail_instro.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Full screen width, with height WRAP_CONTENT so the page sets its own height.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenW, LinearLayout.LayoutParams.WRAP_CONTENT);
        webview_product_detail_instro.setLayoutParams(p);

        webview_product_detail_instro.setKeepScreenOn(true);
        webview_product_detail_instro.setHorizontalScrollbarOverlay(false);
        webview_product_detail_instro.setVerticalScrollbarOverlay(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser; the WebChromeClient supports JavaScript dialogs and progress.
        webview_product_detail_instro.setWebViewClient(new WebViewClient());
        webview_product_detail_instro.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Normal products have no activity block (initData hides it), so the activity time and
     * activity price are left unfilled.
     */
    private void initNomalData(NomalProductDetailRequest objec) {
        title.setText(objec.getData().getProduct_name());
        txv_price_cut.setText("￥" + objec.getData().getCommission());
        fenxiao_txt.setText(objec.getData().getDistribution() + "人正在分销");
        txv_price_xiaoshou.setText("￥" + objec.getData().getWholesale_price());
        txv_price_yuan.setText("￥" + objec.getData().getNomal_price());
        txv_price_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        txv_youfei.setText("￥" + objec.getData().getPostage());


        boolean isShowDot = false;
        List<BannerBean> mList = new ArrayList<>();
        for (int i = 0; i < objec.getData().getBigpic().size(); i++) {
            GoodsPictureData item = objec.getData().getBigpic().get(i);
            BannerBean mBanner = new BannerBean(GoodsDetailActivity.this);
            mBanner.setThumb(item.getThum());
            mBanner.setAd_type(3);
            mList.add(mBanner);
        }

        if (mList != null && mList.size() > 1)
            isShowDot = true;

        banner_view.init(mList, isShowDot);

        if (objec.getData().getLink() != null && !TextUtils.isEmpty(objec.getData().getLink())) {
            webview_product_detail_instro.loadUrl(objec.getData().getLink());
        }

        if (objec.getData().getInstore().equals("0")) {
            shangjia_txt.setEnabled(true);
            shangjia_txt.setText("添加到店铺");
        } else {
            if (objec.getData().getIs_sale().equals("0")) {
                shangjia_txt.setEnabled(true);
                shangjia_txt.setText("上架到店铺");
            } else {
                shangjia_txt.setEnabled(false);
                shangjia_txt.setText("已上架");
            }
        }
    }

    /**
     * Needs mAccount to be non-null; initData checks this before calling either detail request.
     */
    private void getTimeProductDetailAction() {
        Class<TimeProductDetailRequest> c = TimeProductDetailRequest.class;
        String[] params = {"token", "product_id"};
        String[] values = {mAccount.getData().getToken(), product_id};
        sendRequest(this, c, params, values, true);
    }

    private void getNomalProductDetailAction() {
        Class<NomalProductDetailRequest> c = NomalProductDetailRequest.class;
        String[] params = {"token", "product_id"};
        String[] values = {mAccount.getData().getToken(), product_id};
        sendRequest(this, c, params, values, true);
    }

    /**
     * Created once on first use and then reused; each showShareDialog call inflates a fresh layout
     * and installs it as the content.
     */
    Dialog dialogShare = null;

    private void showShareDialog(String content) {
        if (mResponse == null) {
            Helper.showToast("网络错误");
        } else {
            if (dialogShare == null) {
                dialogShare = new Dialog(this, R.style.dialog_custom);
                dialogShare.setCanceledOnTouchOutside(false);
            }
            // The dialog is shown before its content is set, and each new layout replaces the one
            // from the previous call, so the listeners always belong to the current layout.
            dialogShare.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_goods_down, null, false);
            TextView txv_content = (TextView) layout.findViewById(R.id.txv_content);
            Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogShare.dismiss();
                }
            });
            Button btn_commit = (Button) layout.findViewById(R.id.btn_commit);
            btn_commit.setText("立即上架");
            btn_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogShare.dismiss();
                    // Reuses this screen's own launch intent, so its existing extras, such as type
                    // and status, travel to GoodsGroundingActivity along with the new data and id.
                    Intent mIntent = getIntent();
                    mIntent.putExtra("data", mResponse.toJsonStr());
                    mIntent.putExtra("id", product_id);
                    mIntent.setClass(GoodsDetailActivity.this, GoodsGroundingActivity.class);
                    startActivity(mIntent);
                }
            });
            txv_content.setText(content);
            dialogShare.setContentView(layout);
        }
    }

    @Override
    public void callback(Object... obj) {
        mResponse.setInstore("1");

        shangjia_txt.setEnabled(false);
        shangjia_txt.setText("已上架");

        // The value "all" notifies the GoodsCommonFragment key. Any other non-empty status
        // notifies the GoodsClassifyFragment key for that status, e.g. status "2" gives
        // "GoodsClassifyFragment_2". Both pass product_id.
        if ("all".equals(tag_status)) {
            BroadcastHelper.dispose(GoodsCommonFragment.class.getSimpleName() + "_all", product_id);
        } else if (!TextUtils.isEmpty(tag_status)) {
            // Only notifies the list entry keyed by the status the screen was opened with. When no
            // status was passed, nothing is sent.
            BroadcastHelper.dispose(GoodsClassifyFragment.class.getSimpleName() + "_" + tag_status, product_id);
        }
        // When the sender passes an AddSaleData first, its URL replaces the product URL, so later
        // share and buy taps use the shop's new link.
        if (obj != null && obj.length > 0 && obj[0] instanceof AddSaleData) {
            AddSaleData asd = (AddSaleData) obj[0];
            mResponse.setUrl(asd.getUrl());
        }
    }

    //我的上下架接口
    private void requestGoodsPutaway() {
        // Sends the application-wide token from MyApplication, not the account token used by the
        // detail requests, together with the product's ids value. It does nothing until the detail
        // has loaded.
        if (mResponse != null) {
            String[] params = {
                    "token",
                    "id"
            };
            String[] values = {
                    MyApplication.getInstance().getsToken(),
                    mResponse.getIds()
            };

            // This loading dialog is dismissed by processSuccess or processFail when the request
            // returns.
            mLoadingDialog.show();

            // The result returns to processSuccess through this activity as the IProcessCallback,
            // where it is matched by ShopGoodsPutawayRequest.
            RESTfulHelper.getInstance().startTask(this, ApiRequest.buildUri(ShopGoodsPutawayRequest.class), ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, params, values, false), this, true);
        }
    }

}
