/*
 * Shows a paged, pull-to-refresh product list for the logged-in account, under a header that holds
 * a banner carousel, shortcuts to other goods screens and a sort selector. initData adds the
 * header, asks for the banner only when an account exists, and loads page 1. processSuccess and
 * processFail receive the replies to both requests and tell them apart by URI. Three pieces of
 * shared state steer every load: pageIndex, isRefresh and sort decide which page is asked for and
 * whether its rows replace or extend dataList, which the adapter reads. The broadcast callback
 * either marks one product or reloads from page 1.
 */
package com.ixvilio.zhubaotuan.fragment.goods;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.activity.goods.GoodsDetailActivity;
import com.ixvilio.zhubaotuan.activity.goods.GoodsGroundingActivity;
import com.ixvilio.zhubaotuan.activity.goods.GoodsSortActivity;
import com.ixvilio.zhubaotuan.activity.goods.GoodsTimeSortActivity;
import com.ixvilio.zhubaotuan.adapter.goods.GoodsHotAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.base.IBroadcast;
import com.ixvilio.zhubaotuan.bean.BannerData;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.GoodBannerRequest;
import com.ixvilio.zhubaotuan.request.GoodBannerResponse;
import com.ixvilio.zhubaotuan.request.GoodCommonRequest;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.request.TimeProductResponse;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.widget.BannerBean;
import com.ixvilio.zhubaotuan.widget.BannerView;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 热品，新品，热销
 */
public class GoodsCommonFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, IProcessCallback, IBroadcast {

    private BannerView bannerView;
    private Account mAccount;
    /**
     * Banner items built from banner replies and handed to bannerView.init; it is appended to and
     * nothing here clears it.
     */
    private List<BannerBean> mlist = new ArrayList<BannerBean>();
    private View headView;

    private View xianshi_layout;
    private View remen_layout;
    private View xinpin_layout;
    private View rexiao_layout;

    //筛选
    private TextView sort_txt;

    /**
     * One of "sales", "distributors" or "distribution"; it is sent as the sort parameter and
     * compared by dataCheck to mark the popup row.
     */
    private String sort = "sales"; //排序
    private GoodsHotAdapter mGoodsHotAdapter;
    private ListView mListView;
    private PullToRefreshListView refreshListView;
    /**
     * True when the next list reply replaces dataList (page 1), false when it appends a later
     * page; processSuccess and processFail branch on it.
     */
    private boolean isRefresh = true;
    /**
     * Page last asked for, counting from 1; a pull-up raises it before asking and a failed later
     * page lowers it again.
     */
    private int pageIndex = 1;
    /**
     * The same list instance is given to the adapter, so changing it and calling
     * notifyDataSetChanged is how rows update.
     */
    private List<TimeProductData> dataList = new ArrayList<TimeProductData>();
    /**
     * Item count reported by the server; it starts at 0, so until a reply gives a count, a pull-up
     * only reports that there is no more data.
     */
    private int total;

    private View txv_reques;
    private View view_no_data;
    private TextView txv_no_data;

    private PopupWindow popupWindow;
    private TextView xiaoliang;
    private View xiaoliang_layout;
    private TextView yongjin;
    private View yongjin_layout;
    private TextView fenxiao;
    private View fenxiao_layout;

    /**
     * These popup views stay null until showPopupWindow first builds the popup.
     */
    private CheckBox xiaoliang_check;
    private CheckBox yongjin_check;
    private CheckBox fenxiao_check;

    private View background_view_click;
    private TextView txv_request_fail;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_goods_common_layout;
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.client_list);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = refreshListView.getRefreshableView();
        // The adapter gets mGroundingHandler, whose messages carry a row index into dataList in
        // msg.what.
        mGoodsHotAdapter = new GoodsHotAdapter(activity, dataList, mGroundingHandler);
        mListView.setAdapter(mGoodsHotAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(activity, GoodsDetailActivity.class);
                mIntent.putExtra("from", "goods");
                mIntent.putExtra("type", 2);
                mIntent.putExtra("status", "all");
                // Positions count the header rows above the products and the code takes two of
                // them, so a tap on position 2 opens dataList.get(0).
                mIntent.putExtra("id", dataList.get(position - 2).getProduct_id());
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void initData() {
        // getHeadView fills the header fields, such as bannerView and view_no_data, that the reply
        // handlers use, so it runs before any request here.
        mListView.addHeaderView(getHeadView());

        mAccount = MyApplication.getInstance().getmAccount();
        // getBanner reads the token from the account without a null check, so it is only called
        // when an account exists.
        if (mAccount != null) {
            getBanner();
        }

        // pageIndex is 1 and isRefresh is true at this point, so the first reply replaces the
        // list.
        getData(pageIndex + "", sort);
        // The key is the simple class name plus "_all"; onDestroy removes the same key, so the two
        // must stay equal.
        BroadcastHelper.add(getClass().getSimpleName() + "_all", this);
    }

    @Override
    public void onDestroy() {
        BroadcastHelper.remove(getClass().getSimpleName() + "_all");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        // Handles clicks from both the header and the sort popup.
        switch (v.getId()) {
            case R.id.xianshi_layout:
                startActivity(new Intent(activity, GoodsTimeSortActivity.class));
                break;
            case R.id.sort_txt:
                showPopupWindow(v);
                break;
            // Each of the three popup rows resets to page 1, sets the label and sort, marks the
            // row, closes the popup and reloads; popupWindow is not null here because these rows
            // exist only inside it.
            case R.id.xiaoliang_layout:
                isRefresh = true;
                pageIndex = 1;
                sort_txt.setText("销量最高");
                sort = "sales";
                dataCheck(sort);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                getData(pageIndex + "", sort);
                break;
            case R.id.yongjin_layout:
                isRefresh = true;
                pageIndex = 1;
                sort_txt.setText("佣金最多");
                sort = "distributors";
                dataCheck(sort);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                getData(pageIndex + "", sort);
                break;
            case R.id.fenxiao_layout:
                isRefresh = true;
                pageIndex = 1;
                sort_txt.setText("分销最多");
                sort = "distribution";
                dataCheck(sort);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                getData(pageIndex + "", sort);
                break;
            // The popup's whole content view; a tap on it only closes the popup.
            case R.id.window:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // The three shortcuts open the same screen and differ only in the type extra: 0, 1 or
            // 2.
            case R.id.remen_layout:
                mIntent.putExtra("type", 0);
                mIntent.setClass(activity, GoodsSortActivity.class);
                startActivity(mIntent);
                break;
            case R.id.xinpin_layout:
                mIntent.putExtra("type", 1);
                mIntent.setClass(activity, GoodsSortActivity.class);
                startActivity(mIntent);
                break;
            case R.id.rexiao_layout:
                mIntent.putExtra("type", 2);
                mIntent.setClass(activity, GoodsSortActivity.class);
                startActivity(mIntent);
                break;

        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always starts over from page 1 and replaces the list.
        pageIndex = 1;
        isRefresh = true;
        getData(pageIndex + "", sort);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, total 25 with 20 rows asks for the next page; total 20 with 20 rows sends
        // nothing.
        if (total > dataList.size()) {
            pageIndex = pageIndex + 1;
            isRefresh = false;
            getData(pageIndex + "", sort);
        } else {
            Helper.showToast("没有更多数据");
            // No request is sent, so the spinner is ended by posting COMPLETE to mHandle.
            mHandle.sendEmptyMessage(COMPLETE);
        }
    }


    private View getHeadView() {
        // The header is inflated once, and later calls return the same view with its fields
        // already set.
        if (headView == null) {
            headView = LayoutInflater.from(activity).inflate(R.layout.head_goods_layout, null, false);
            bannerView = (BannerView) headView.findViewById(R.id.banner_view);
            xianshi_layout = headView.findViewById(R.id.xianshi_layout);
            remen_layout = headView.findViewById(R.id.remen_layout);
            xinpin_layout = headView.findViewById(R.id.xinpin_layout);
            rexiao_layout = headView.findViewById(R.id.rexiao_layout);
            sort_txt = (TextView) headView.findViewById(R.id.sort_txt);
            sort_txt.setOnClickListener(this);

            rexiao_layout.setOnClickListener(this);
            xinpin_layout.setOnClickListener(this);
            remen_layout.setOnClickListener(this);
            xianshi_layout.setOnClickListener(this);
            headView.setOnClickListener(this);

            bannerView.setAllowClicked(true);
            view_no_data = headView.findViewById(R.id.view_no_data);
            txv_no_data = (TextView) headView.findViewById(R.id.txv_no_data);
            background_view_click = headView.findViewById(R.id.background_view_click);
            // Swallows clicks so they don't reach the header view
            background_view_click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            txv_reques = view_no_data.findViewById(R.id.txv_reques);
            txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
            txv_no_data.setText("当前分类暂无商品，去其他分类逛逛吧！");
            txv_request_fail = (TextView) view_no_data.findViewById(R.id.txv_request_fail);
        }
        return headView;
    }

    /**
     * 轮播图
     */
    private void getBanner() {
        // The caller must make sure an account exists, because the token is read from it directly.
        sendRequest(this, GoodBannerRequest.class, new String[]{"token"}, new String[]{MyApplication.getInstance().getmAccount().getData().getToken()}, false);
    }

    /**
     * Pages hold 10 items and pageindex counts from 1. Without an account there is no token to
     * send: nothing is asked and a pull only ends its refresh.
     */
    private void getData(String index, String sort) {
        if (MyApplication.getInstance().getmAccount() == null) {
            mHandle.sendEmptyMessage(COMPLETE);
            return;
        }
        sendRequest(this, GoodCommonRequest.class, new String[]{"token", "sort", "pageindex", "pagesize",}, new String[]{MyApplication.getInstance().getmAccount().getData().getToken(), sort, index, "10"}, false);
    }

    @Override
    public void processSuccess(Uri uri, Object result) {
        // Any reply ends the pull spinner first, whichever request it answers.
        refreshListView.onRefreshComplete();
        if (isMatch(uri, GoodBannerRequest.class)) {
            GoodBannerRequest mRequest = (GoodBannerRequest) result;
            // Status "101" means the data is present and "208" means the session is not logged in;
            // any other banner status leaves mlist unchanged.
            if ("101".equals(mRequest.getStatus())) {
                GoodBannerResponse mResponse = mRequest.getData();

                if (mResponse != null) {
                    List<BannerData> tempList = mResponse.getList();
                    if (tempList != null && tempList.size() > 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            BannerBean mba = new BannerBean(activity);
                            mba.setThumb(tempList.get(i).getPic());
                            mba.setUrl(tempList.get(i).getLink());
                            if (!TextUtils.isEmpty(tempList.get(i).getTypeids())) {
                                // typeids is parsed as an integer; empty text is skipped, and
                                // non-numeric text makes Integer.valueOf throw
                                // NumberFormatException.
                                mba.setAd_type(Integer.valueOf(tempList.get(i).getTypeids()));
                            }
                            mlist.add(mba);
                        }
                    }
                }
            } else if ("208".equals(mRequest.getStatus())) {
                /**未登陆，重新登录**/
                toLoginActivity();
            }
            // Runs for every banner status, with whatever mlist holds at that point.
            bannerView.init(mlist);
        }

        if (isMatch(uri, GoodCommonRequest.class)) {
            // The empty or failure view is hidden first, and only the branches below show it
            // again.
            view_no_data.setVisibility(View.GONE);
            GoodCommonRequest mRequest = (GoodCommonRequest) result;
            // A later page that did not come steps back, so the next pull-up asks for it again.
            if (!isRefresh && !"101".equals(mRequest.getStatus())) {
                pageIndex--;
            }
            // Example: on a refresh a reply with count "25" and 10 items clears dataList, adds the
            // 10 and sets total to 25, so the next pull-up asks for page 2.
            if ("101".equals(mRequest.getStatus())) {
                TimeProductResponse mResponse = mRequest.getData();
                if (mResponse != null) {
                    if (!TextUtils.isEmpty(mResponse.getCount())) {
                        total = Integer.valueOf(mResponse.getCount());
                    }
                    // The list is cleared only on a successful status, so a failed refresh keeps
                    // the rows already shown.
                    if (isRefresh) {
                        dataList.clear();
                    }
                    if (mResponse.getList() != null && mResponse.getList().size() > 0) {
                        dataList.addAll(mRequest.getData().getList());
                    } else {
                        // An empty first page shows the no-goods text, while an empty later page
                        // only shows a toast.
                        if (isRefresh) {
                            view_no_data.setVisibility(View.VISIBLE);
                            txv_no_data.setVisibility(View.VISIBLE);
                            txv_request_fail.setVisibility(View.GONE);
                        } else {
                            Helper.showToast("没有更多数据");
                        }
                    }
                    mGoodsHotAdapter.notifyDataSetChanged();
                }
            } else if ("208".equals(mRequest.getStatus())) {
                /**未登陆，重新登录**/
                toLoginActivity();
            } else {
                // Any other status on a refresh shows the failure text; for a later page the step
                // back above is all that happens.
                if (isRefresh) {
                    view_no_data.setVisibility(View.VISIBLE);
                    txv_no_data.setVisibility(View.GONE);
                    txv_request_fail.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void processFail(Uri uri, Exception e) {
        // The pull ends. A first-page list failure shows the failure view. A later-page failure
        // steps back, so the next pull-up asks for that page again, and like a banner failure
        // only shows a toast.
        refreshListView.onRefreshComplete();
        if (isMatch(uri, GoodCommonRequest.class)) {
            if (isRefresh) {
                view_no_data.setVisibility(View.VISIBLE);
                txv_no_data.setVisibility(View.GONE);
                txv_request_fail.setVisibility(View.VISIBLE);
            } else {
                pageIndex--;
                Helper.showToast("请求失败");
            }
        } else {
            Helper.showToast("请求失败");
        }

    }

    private void showPopupWindow(View v) {
        // The popup is built once and reused, and its rows send their clicks to onClick.
        if (popupWindow == null) {
            View view = (LayoutInflater.from(activity)).inflate(R.layout.goods_popup_layout, null, false);
            xiaoliang = (TextView) view.findViewById(R.id.xiaoliang);
            xiaoliang_layout = view.findViewById(R.id.xiaoliang_layout);
            xiaoliang_layout.setOnClickListener(this);
            fenxiao = (TextView) view.findViewById(R.id.fenxiao);
            fenxiao_layout = view.findViewById(R.id.fenxiao_layout);
            fenxiao_layout.setOnClickListener(this);
            yongjin = (TextView) view.findViewById(R.id.yongjin);
            yongjin_layout = view.findViewById(R.id.yongjin_layout);
            yongjin_layout.setOnClickListener(this);
            fenxiao_check = (CheckBox) view.findViewById(R.id.fenxiao_check);
            yongjin_check = (CheckBox) view.findViewById(R.id.yongjin_check);
            xiaoliang_check = (CheckBox) view.findViewById(R.id.xiaoliang_check);
            view.findViewById(R.id.window).setOnClickListener(this);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The check marks are set again on each show so they match the current sort.
        dataCheck(sort);
        // A background drawable together with outside-touchable is what lets a touch outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * Highlights the row that matches sort and greys the other two; any other value changes
     * nothing. It needs the popup views, so it is only called once the popup exists.
     */
    private void dataCheck(String sort) {
        if (sort.equals("sales")) {
            xiaoliang.setTextColor(getResources().getColor(R.color.color_bg_title));
            yongjin.setTextColor(getResources().getColor(R.color.color_666666));
            fenxiao.setTextColor(getResources().getColor(R.color.color_666666));
            xiaoliang_check.setVisibility(View.VISIBLE);
            xiaoliang_check.setChecked(true);
            yongjin_check.setVisibility(View.INVISIBLE);
            yongjin_check.setChecked(false);
            fenxiao_check.setVisibility(View.INVISIBLE);
            fenxiao_check.setChecked(false);
        } else if (sort.equals("distributors")) {
            xiaoliang.setTextColor(getResources().getColor(R.color.color_666666));
            yongjin.setTextColor(getResources().getColor(R.color.color_bg_title));
            fenxiao.setTextColor(getResources().getColor(R.color.color_666666));
            xiaoliang_check.setVisibility(View.INVISIBLE);
            xiaoliang_check.setChecked(false);
            yongjin_check.setVisibility(View.VISIBLE);
            yongjin_check.setChecked(true);
            fenxiao_check.setVisibility(View.INVISIBLE);
            fenxiao_check.setChecked(false);
        } else if (sort.equals("distribution")) {
            xiaoliang.setTextColor(getResources().getColor(R.color.color_666666));
            yongjin.setTextColor(getResources().getColor(R.color.color_666666));
            fenxiao.setTextColor(getResources().getColor(R.color.color_bg_title));
            xiaoliang_check.setVisibility(View.INVISIBLE);
            xiaoliang_check.setChecked(false);
            yongjin_check.setVisibility(View.INVISIBLE);
            yongjin_check.setChecked(false);
            fenxiao_check.setVisibility(View.VISIBLE);
            fenxiao_check.setChecked(true);
        }
    }


    /**
     * msg.what is used as an index into dataList; the product's JSON and id are passed to the
     * grounding screen.
     */
    private Handler mGroundingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent mIntent = new Intent();
            mIntent.putExtra("data", dataList.get(msg.what).toJsonStr());
            mIntent.putExtra("id", dataList.get(msg.what).getProduct_id());
            mIntent.putExtra("from", "goods");
            mIntent.putExtra("status", "all");
            mIntent.setClass(activity, GoodsGroundingActivity.class);
            startActivity(mIntent);
        }

    };

    /**
     * The only message mHandle acts on; it ends the pull spinner without a request.
     */
    private final int COMPLETE = 1001;
    private Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETE:
                    refreshListView.onRefreshComplete();
                    break;
            }
        }

    };

    /**
     * Broadcast entry. With arguments, the first must be a product id String: the first matching
     * row gets sale_staue 1 and the list is redrawn. With none, the list reloads from page 1.
     */
    @Override
    public void callback(Object... objects) {
        if (null != objects && objects.length > 0) {
            String id = (String) objects[0];
            if (null != dataList && dataList.size() > 0) {
                for (TimeProductData item : dataList) {
                    // Only the first matching row is changed, because the method returns right
                    // after it.
                    if (item.getProduct_id().equals(id)) {
                        item.setSale_staue(1);
                        mGoodsHotAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else {
            pageIndex = 1;
            isRefresh = true;
            getData(pageIndex + "", sort);
        }
    }

}
