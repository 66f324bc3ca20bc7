/*
 * Runs the product search screen: a search panel with hot words and stored search history, and a
 * results panel with a pull-to-refresh list that pages through server results in the chosen sort
 * order. Every search path (search button, hot word, history row, sort option, pull) goes through
 * searchCheck or straight to requestSearchData, which sends a SearchProductRequest built from the
 * shared pageIndex, pageSize and sort fields. processSuccess and processFail then use isRefresh to
 * tell a first page, which replaces dataList, from a later page, which appends to it. isRefresh
 * and pageIndex must therefore be set before each request is sent. History is kept as a JSON
 * string list in SpfUtil, and a tap on a row or its grounding action opens a detail or grounding
 * screen for that dataList entry.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.adapter.goods.GoodsHotAdapter;
import com.ixvilio.zhubaotuan.adapter.goods.SearchHistoryAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.SearchProductMenuRequest;
import com.ixvilio.zhubaotuan.request.SearchProductRequest;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the pull-to-refresh listener, the click listener for the title bar, hot
 * words, clear button, sort label and popup rows, the request callback, and the result list's
 * row-click listener.
 */
public class GoodSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 <ListView>,
                                                                     View.OnClickListener,IProcessCallback,
                                                                     AdapterView.OnItemClickListener {

    private View                             backBtn;
    private View                             searchBtn;
    private ListView                         mListView;
    private TextView                         txv_no_data, txv_request_fail;
    /**
     * Wraps the same list object as historyData, so changing historyData and then calling
     * notifyDataSetChanged is enough to redraw the history list.
     */
    private SearchHistoryAdapter             mHistoryAdapter;
    private ListView                         historyList;
    private EditText                         search_edt;
    private TextView                         sort_txt;
    private PullToRefreshListView            refreshListView;
    private GoodsHotAdapter                  mGoodsHotAdapter;
    private Account mAccount             = null;
    private TextView clear_btn, num_txt;
    private View                             view_no_data;
    /**
     * 1-based page number sent as "pageindex"; a new search resets it to 1, a pull-up raises it,
     * and a later page that fails lowers it again.
     */
    private int                              pageIndex           = 1;
    /**
     * True when the pending search asks for a first page, whose result replaces dataList; false
     * for a pull-up page, whose result is appended.
     */
    private boolean                          isRefresh           = true;
    private int                              pageSize            = 10;
    /**
     * Result count the server last reported; pull-up asks for more only while it is larger than
     * dataList.size().
     */
    private int                              total;
    private TextView one_txt, two_txt,
                     three_txt, four_txt;                                              //热词
    private View                             searchView;
    private View                             searchResultView;

    private TextView xiaoliang;                           //列表下拉菜单之 销量
    private View     xiaoliang_layout;                    //列表下拉菜单 销量的布局
    private TextView fenxiao;                             //列表下拉菜单之 分销
    private View     fenxiao_layout;                      //列表下拉菜单 分销的布局
    private TextView yongjin;                             //佣金菜单
    private View     yongjin_layout;                      //列表下拉菜单 佣金的布局
    private CheckBox fenxiao_check, yongjin_check, xiaoliang_check;
    private View     background_view_click;

    private PopupWindow popupWindow;                      //下拉的PopWind
    /**
     * Sort key sent with each search; only "sales", "distributors" and "distribution" are ever
     * assigned, and dataCheck highlights the popup row matching it.
     */
    private String sort = "sales";

    /**
     * Rows shown in the result list; the same list object is given to GoodsHotAdapter and is
     * indexed by both row-click handlers.
     */
    private List<TimeProductData> dataList        = new ArrayList<TimeProductData>();
    private List<String>          historyData     = null;
    /**
     * SpfUtil key under which the history list is stored as a JSON array of strings.
     */
    private static final String   HISTORY_KEY     = "PRODUCT_SEARCH_HISTORY";

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_goods_search_layout;
    }

    @Override
    public void initView() {
        search_edt = (EditText) findViewById(R.id.search_edt);
        search_edt.setHint("请输入产品名称");
        refreshListView = (PullToRefreshListView) findViewById(R.id.client_list);
        refreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = refreshListView.getRefreshableView();
        // The adapter gets mGroundingHandler so a row's grounding action can hand its row index
        // back to this screen.
        mGoodsHotAdapter = new GoodsHotAdapter(this_,dataList,mGroundingHandler);
        mListView.setAdapter(mGoodsHotAdapter);
        mListView.setOnItemClickListener(this);
        searchView = findViewById(R.id.search_view);
        searchResultView = findViewById(R.id.search_result_view);
        // The search panel stays visible until a search answer with status "101" or a failed first
        // page switches to the results panel.
        searchView.setVisibility(View.VISIBLE);
        searchResultView.setVisibility(View.GONE);
        //热词 默认隐藏
        one_txt = (TextView) findViewById(R.id.one_txt);
        one_txt.setOnClickListener(this);
        one_txt.setVisibility(View.INVISIBLE);
        two_txt = (TextView) findViewById(R.id.two_txt);
        two_txt.setOnClickListener(this);
        two_txt.setVisibility(View.INVISIBLE);
        three_txt = (TextView) findViewById(R.id.three_txt);
        three_txt.setOnClickListener(this);
        three_txt.setVisibility(View.INVISIBLE);
        four_txt = (TextView) findViewById(R.id.four_txt);
        four_txt.setOnClickListener(this);
        four_txt.setVisibility(View.INVISIBLE);
        clear_btn = (TextView) findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(this);
        historyList = (ListView) findViewById(R.id.search_list);
        backBtn = findViewById(R.id.title_back);
        backBtn.setOnClickListener(this);
        searchBtn = findViewById(R.id.view_title_right);
        searchBtn.setOnClickListener(this);
        searchBtn.setVisibility(View.VISIBLE);
        sort_txt = (TextView) findViewById(R.id.sort_txt);
        sort_txt.setOnClickListener(this);
        num_txt = (TextView) findViewById(R.id.num_txt);

        //历史记录 进行页面展示
        historyData = getHistoryList();
        mHistoryAdapter = new SearchHistoryAdapter(historyData, this_);
        historyList.setAdapter(mHistoryAdapter);
        // History rows get their own listener because this activity is already the item listener
        // of the result list.
        historyList.setOnItemClickListener(mOnItemClickListener);

        // With no stored history both the list and its clear button are hidden; addHistoryData
        // shows them again after the first stored word.
        if (historyData.isEmpty()){
            historyList.setVisibility(View.GONE);
            clear_btn.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            clear_btn.setVisibility(View.VISIBLE);
        }

        view_no_data = findViewById(R.id.view_no_data);
        background_view_click = findViewById(R.id.background_view_click);
        // 拦截点击，避免穿透到下层
        background_view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        txv_no_data = (TextView) findViewById(R.id.txv_no_data);
        txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
        Drawable textTopDrawable = this.getResources().getDrawable(R.drawable.ic_search);
        textTopDrawable.setBounds(0, 0, textTopDrawable.getMinimumWidth(), textTopDrawable.getMinimumHeight());
        txv_no_data.setCompoundDrawables(null, textTopDrawable, null, null);
        txv_no_data.setText("对不起，没有找到您要的内容");
        txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
        txv_request_fail = (TextView) findViewById(R.id.txv_request_fail);
    }

    @Override
    public void initData() {
        // The account is fetched again before each search, so the token is read at send time.
        mAccount = MyApplication.getInstance().getmAccount();
        requestHotData();  //请求  热词
    }

    @Override
    public void onClick(View v) {
        // The edit box text is the default keyword; hot-word branches replace it. isRefresh is set
        // for every click, so any search started here is a first-page search.
        String keyWord = search_edt.getText().toString();
        isRefresh = true;
        switch (v.getId()) {

            case R.id.view_title_right: {
                isRefresh = true;
                pageIndex = 1;
                searchCheck(keyWord);
                break;
            }

            // A hot word becomes the keyword and searchCheck copies it into the edit box, so later
            // pulls and sort changes reuse it.
            case R.id.one_txt:
                keyWord = one_txt.getText().toString();
                searchCheck(keyWord);
                break;
            case R.id.two_txt:
                keyWord = two_txt.getText().toString();
                searchCheck(keyWord);
                break;
            case R.id.three_txt:
                keyWord = three_txt.getText().toString();
                searchCheck(keyWord);
                break;
            case R.id.four_txt:
                keyWord = four_txt.getText().toString();
                searchCheck(keyWord);
                break;
            // Clearing removes the stored key and empties the list the adapter shares, then hides
            // the list and the clear button.
            case R.id.clear_btn:
                SpfUtil.getInstance().remove(HISTORY_KEY);
                historyData.clear();
                mHistoryAdapter.notifyDataSetChanged();
                historyList.setVisibility(View.GONE);
                clear_btn.setVisibility(View.GONE);
                break;
            case R.id.sort_txt: //下拉列表
                showPopupWindow(v);
                break;
            case R.id.title_back:
                finish();
                break;

            // Each sort row stores its key, moves the check mark, closes the popup and reruns the
            // current edit box keyword from page 1. These rows exist only after showPopupWindow
            // has inflated the popup, so popupWindow is non-null here.
            case R.id.xiaoliang_layout: {
                sort_txt.setText("销量最高");
                sort = "sales";
                dataCheck(sort);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                searchCheck(keyWord);
                break;
            }

            case R.id.yongjin_layout:
                sort_txt.setText("佣金最多");
                sort = "distributors";
                dataCheck(sort);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                searchCheck(keyWord);
                break;
            case R.id.fenxiao_layout:
                sort_txt.setText("分销最多");
                sort = "distribution";
                dataCheck(sort);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                searchCheck(keyWord);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every search entry point except pulls: an empty keyword only toasts; otherwise the
     * keyword is put in the box, the keyboard hidden, page 1 requested and the word added to
     * history. The caller is expected to have set isRefresh to true already.
     */
    private void searchCheck(String keyWord) {
        if (keyWord == null || TextUtils.isEmpty(keyWord)) {
            Helper.showToast("请输入产品名称");
            return;
        }
        search_edt.setText(keyWord);
        Helper.forceHideKeyboard(this, search_edt);
        // 新的搜索从第一页开始
        pageIndex = 1;
        requestSearchData(keyWord);
        // History is written when the request is sent, whatever the server later answers.
        addHistoryData(keyWord);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase <ListView> refreshView) {
        // Pull-down restarts at page 1 with the edit box text; an empty box only toasts and ends
        // the pull.
        pageIndex = 1;
        isRefresh = true;
        String keyWord = search_edt.getText().toString();
        if (keyWord == null || TextUtils.isEmpty(keyWord)) {
            Helper.showToast("请输入产品名称");
            // Message 1001 makes mHandle call onRefreshComplete, which ends the pull indicator
            // without a request.
            mHandle.sendEmptyMessage(1001);
            return;
        } else {
            requestSearchData(keyWord);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase <ListView> refreshView) {
        // More is asked only while the server total exceeds what is loaded, e.g. total 25 with 20
        // rows loaded asks for page 3 of size 10; with 30 loaded it toasts and stops.
        if (total > dataList.size()) {
            pageIndex++;
            isRefresh = false;
            String keyWord = search_edt.getText().toString();
            if (keyWord == null || TextUtils.isEmpty(keyWord)) {
                // Nothing is asked: the page steps back and the pull ends.
                pageIndex--;
                Helper.showToast("请输入产品名称");
                mHandle.sendEmptyMessage(1001);
                return;
            } else {
                requestSearchData(keyWord);
            }
        } else {
            Helper.showToast("没有更多数据");
            mHandle.sendEmptyMessage(1001);
        }
    } private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    refreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The hot-word request carries no parameters; its answer is handled in processSuccess by
     * initHotSearch.
     */
    private void requestHotData() {
        sendRequest(GoodSearchActivity.this, SearchProductMenuRequest.class,
                    new String[]{}, new String[]{}, false);
    }


    /**
     * Names and values are paired by position, so both arrays must keep the same order; pageIndex
     * and pageSize go as decimal strings.
     */
    private void requestSearchData(String keyWord) {
        mAccount = MyApplication.getInstance().getmAccount();
        sendRequest(GoodSearchActivity.this, SearchProductRequest.class,
                    new String[]{"token", "sort", "pageindex", "pagesize", "keyword"},
                    new String[]{mAccount.getData().getToken(), sort, pageIndex + "", pageSize + "", keyWord}, false);
    }


    @Override
    public void processSuccess(Uri uri, Object response) {
        // The loading dialog and the pull indicator end for every answer before the request type
        // is checked.
        mLoadingDialog.dismiss();
        refreshListView.onRefreshComplete();

        // Hot words are shown only for status "101"; any other status leaves the four labels
        // hidden.
        if (isMatch(uri, SearchProductMenuRequest.class)) {
            SearchProductMenuRequest request = (SearchProductMenuRequest) response;
            if ("101".equals(request.getStatus())) {
                initHotSearch(request);
            }
        }


        if (isMatch(uri, SearchProductRequest.class)) {
            SearchProductRequest request = (SearchProductRequest) response;
            // A later page that did not come steps back, so the next pull-up asks for it again.
            if (!isRefresh && !"101".equals(request.getStatus())) {
                pageIndex--;
            }
            if ("101".equals(request.getStatus())) {
                searchView.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);


                // A count of 0 gives total 0, so a later pull-up only toasts that there is no more
                // data.
                if (request.getData().getCount() != 0) {
                    total = Integer.valueOf(request.getData().getCount());
                } else {
                    total = 0;
                }
                num_txt.setText("" + total);
                // Only a first page clears dataList; a later page appends, e.g. page 2 with 10
                // rows on top of 10 gives 20.
                if (isRefresh) {
                    dataList.clear();
                }

                List<TimeProductData> tempList = request.getData().getList();
                // An empty or null list on a first page shows the no-results text; on a later page
                // it only toasts and leaves the rows already shown.
                if (tempList != null && tempList.size() > 0) {
                    dataList.addAll(request.getData().getList());
                    view_no_data.setVisibility(View.GONE);
                    txv_no_data.setVisibility(View.GONE);
                    txv_request_fail.setVisibility(View.GONE);
                } else {
                    if (isRefresh) {
                        view_no_data.setVisibility(View.VISIBLE);
                        txv_no_data.setVisibility(View.VISIBLE);
                        txv_request_fail.setVisibility(View.GONE);
                    } else {
                        Helper.showToast("没有更多数据");
                    }
                }
                mGoodsHotAdapter.notifyDataSetChanged();
            } else if ("208".equals(request.getStatus())) {
                toLoginActivity();
            } else {
                // Any other status shows the failure view on a first page, or the server's message
                // as a toast on a later page.
                if (isRefresh) {
                    view_no_data.setVisibility(View.VISIBLE);
                    txv_no_data.setVisibility(View.GONE);
                    txv_request_fail.setVisibility(View.VISIBLE);
                } else {
                    Helper.showToast(request.getMsg());
                }
            }
        }
    }

    /**
     * 获取历史记录
     */
    private List<String> getHistoryList() {
        // Returns a fresh list even when nothing is stored, so callers can add to it and call
        // isEmpty on it without null checks.
        List<String> historyList = new ArrayList<String>();
        String historyStr = SpfUtil.getInstance().get(HISTORY_KEY);
        if (!TextUtils.isEmpty(historyStr)) {
            // The TypeToken supplies the generic type ArrayList<String> so Gson can parse the
            // stored JSON array.
            Type type = new TypeToken <ArrayList <String>>() {
            }.getType();
            List<String> list = new Gson().fromJson(historyStr, type);
            if (list != null && list.size() > 0) {
                historyList.addAll(list);
            }
        }
        return historyList;
    }


    /**
     * 添加历史记录
     */
    private void addHistoryData(String content) {
        // Adds only words not already stored, in first-search order, and rewrites the whole list
        // as JSON under HISTORY_KEY; a repeated search keeps its old position. The list and the
        // clear button show the new word.
        if (!historyData.contains(content)) {
            historyData.add(content);
            SpfUtil.getInstance().put(HISTORY_KEY, new Gson().toJson(historyData));
            mHistoryAdapter.notifyDataSetChanged();
            historyList.setVisibility(View.VISIBLE);
            clear_btn.setVisibility(View.VISIBLE);
        }
    }

    //初始化热搜词
    private void initHotSearch(SearchProductMenuRequest request) {
        // Switches on the server count, not on the list size: counts 1 to 4 fill that many labels
        // and hide the rest, and any count above 4 fills all four. Filling a label reads that list
        // index, so the list must hold at least min(count, 4) items. A negative count changes
        // nothing.
        switch (request.getData().getCount()) {
            case 0:
                one_txt.setVisibility(View.INVISIBLE);
                two_txt.setVisibility(View.INVISIBLE);
                three_txt.setVisibility(View.INVISIBLE);
                four_txt.setVisibility(View.INVISIBLE);
                break;
            case 1:
                one_txt.setVisibility(View.VISIBLE);
                one_txt.setText(request.getData().getList().get(
                        0).getName());
                two_txt.setVisibility(View.INVISIBLE);
                three_txt.setVisibility(View.INVISIBLE);
                four_txt.setVisibility(View.INVISIBLE);
                break;
            case 2:
                one_txt.setVisibility(View.VISIBLE);
                one_txt.setText(request.getData().getList().get(
                        0).getName());
                two_txt.setVisibility(View.VISIBLE);
                two_txt.setText(request.getData().getList().get(
                        1).getName());
                three_txt.setVisibility(View.INVISIBLE);
                four_txt.setVisibility(View.INVISIBLE);
                break;
            case 3:
                one_txt.setVisibility(View.VISIBLE);
                one_txt.setText(request.getData().getList().get(
                        0).getName());
                two_txt.setVisibility(View.VISIBLE);
                two_txt.setText(request.getData().getList().get(
                        1).getName());
                three_txt.setVisibility(View.VISIBLE);
                three_txt.setText(request.getData().getList().get(
                        2).getName());
                four_txt.setVisibility(View.INVISIBLE);
                break;
            case 4:
                one_txt.setVisibility(View.VISIBLE);
                one_txt.setText(request.getData().getList().get(
                        0).getName());
                two_txt.setVisibility(View.VISIBLE);
                two_txt.setText(request.getData().getList().get(
                        1).getName());
                three_txt.setVisibility(View.VISIBLE);
                three_txt.setText(request.getData().getList().get(
                        2).getName());
                four_txt.setVisibility(View.VISIBLE);
                four_txt.setText(request.getData().getList().get(
                        3).getName());
                break;
            default:
                if (request.getData().getCount() > 4) {
                    one_txt.setVisibility(View.VISIBLE);
                    one_txt.setText(request.getData().getList().get(
                            0).getName());
                    two_txt.setVisibility(View.VISIBLE);
                    two_txt.setText(request.getData().getList().get(
                            1).getName());
                    three_txt.setVisibility(View.VISIBLE);
                    three_txt.setText(request.getData().getList().get(
                            2).getName());
                    four_txt.setVisibility(View.VISIBLE);
                    four_txt.setText(request.getData().getList().get(
                            3).getName());
                }
                break;
        }
    }

    @Override
    public void processFail(Uri uri, Exception error) {
        mLoadingDialog.dismiss();
        refreshListView.onRefreshComplete();
        // Hot-word failures change nothing; only search failures touch the view, with the same
        // first-page/later-page split as processSuccess. A failed first page shows the failure on
        // the results panel; a failed later page steps back, so the next pull-up asks for it again.
        if (isMatch(uri, SearchProductRequest.class)) {
            if (isRefresh) {
                searchView.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);
                view_no_data.setVisibility(View.VISIBLE);
                txv_no_data.setVisibility(View.GONE);
                txv_request_fail.setVisibility(View.VISIBLE);
            } else {
                pageIndex--;
                Helper.showToast("请求失败，请检查网络");
            }
        }
    }
    /**
     * A tapped history row searches its word again from page 1.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
            isRefresh = true;
            // The row is read from historyData by position; the word is already stored, so
            // addHistoryData leaves the list unchanged.
            searchCheck(historyData.get(position));
            search_edt.setText(historyData.get(position));
        }
    };


    /**
     * The popup view is inflated and wired once, on first use; later calls reuse the same window
     * and its views.
     */
    private void showPopupWindow(View v) {
        if (popupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.goods_popup_layout, null);
            //下拉列表的第一项：销量最高
            xiaoliang = (TextView) view.findViewById(R.id.xiaoliang);
            xiaoliang_layout = view.findViewById(R.id.xiaoliang_layout);
            xiaoliang_layout.setOnClickListener(this);
            //下拉列表的第二项：分销最多
            fenxiao = (TextView) view.findViewById(R.id.fenxiao);
            fenxiao_layout = view.findViewById(R.id.fenxiao_layout);
            fenxiao_layout.setOnClickListener(this);
            //下拉列表的第三项：佣金最多
            yongjin = (TextView) view.findViewById(R.id.yongjin);
            yongjin_layout = view.findViewById(R.id.yongjin_layout);
            yongjin_layout.setOnClickListener(this);

            fenxiao_check = (CheckBox) view.findViewById(R.id.fenxiao_check);
            yongjin_check = (CheckBox) view.findViewById(R.id.yongjin_check);
            xiaoliang_check = (CheckBox) view.findViewById(R.id.xiaoliang_check);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                                          ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // A focusable window takes touches first, so outside taps dismiss it instead of reaching
        // the screen below.
        popupWindow.setFocusable(true);// 使其聚集
        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        // Marks the row of the current sort each time the popup opens.
        dataCheck(sort);
        // A background drawable is set because older Android releases dismiss a PopupWindow on
        // outside touch only when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
        popupWindow.showAsDropDown(v, 0, 0);
    }


    /**
     * Highlights one popup row with the title colour and its check box, and greys the other two.
     * It uses views created in showPopupWindow, so it must run only after the popup has been
     * inflated. A sort key other than the three known ones changes nothing.
     */
    private void dataCheck(String sort)
    {
        if (sort.equals("sales")) {
            xiaoliang.setTextColor(getResources().getColor(
                    R.color.color_bg_title));
            yongjin.setTextColor(getResources().getColor(
                    R.color.color_666666));
            fenxiao.setTextColor(getResources().getColor(
                    R.color.color_666666));
            xiaoliang_check.setVisibility(View.VISIBLE);
            xiaoliang_check.setChecked(true);
            yongjin_check.setVisibility(View.INVISIBLE);
            yongjin_check.setChecked(false);
            fenxiao_check.setVisibility(View.INVISIBLE);
            fenxiao_check.setChecked(false);

        } else if (sort.equals("distributors")) {
            xiaoliang.setTextColor(getResources().getColor(
                    R.color.color_666666));
            yongjin.setTextColor(getResources().getColor(
                    R.color.color_bg_title));
            fenxiao.setTextColor(getResources().getColor(
                    R.color.color_666666));
            xiaoliang_check.setVisibility(View.INVISIBLE);
            xiaoliang_check.setChecked(false);
            yongjin_check.setVisibility(View.VISIBLE);
            yongjin_check.setChecked(true);
            fenxiao_check.setVisibility(View.INVISIBLE);
            fenxiao_check.setChecked(false);
        } else if (sort.equals("distribution")) {
            xiaoliang.setTextColor(getResources().getColor(
                    R.color.color_666666));
            yongjin.setTextColor(getResources().getColor(
                    R.color.color_666666));
            fenxiao.setTextColor(getResources().getColor(
                    R.color.color_bg_title));
            xiaoliang_check.setVisibility(View.INVISIBLE);
            xiaoliang_check.setChecked(false);
            yongjin_check.setVisibility(View.INVISIBLE);
            yongjin_check.setChecked(false);
            fenxiao_check.setVisibility(View.VISIBLE);
            fenxiao_check.setChecked(true);
        }
    }


    /**
     * Positions are one ahead of dataList, so the row at position 1 opens dataList.get(0). The
     * detail screen gets type 2, status "all" and the product id.
     */
    @Override
    public void onItemClick(AdapterView <?> parent, View v, int position, long id) {
        Intent mIntent = new Intent();
        mIntent.setClass(this_, GoodsDetailActivity.class);
        mIntent.putExtra("type",2);
        mIntent.putExtra("status", "all");
        mIntent.putExtra("id", dataList.get(position - 1).getProduct_id());
        startActivity(mIntent);
    }


    /**
     * 点击上架
     */
    private Handler mGroundingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The base handleMessage runs first; every message then opens the grounding screen,
            // since msg.what is used only as a row index.
            super.handleMessage(msg);
            Intent mIntent = new Intent();
            mIntent.putExtra("data", dataList.get(msg.what).toJsonStr());
            mIntent.putExtra("id",dataList.get(msg.what).getProduct_id());
            mIntent.putExtra("from", "goods");
            mIntent.setClass(this_, GoodsGroundingActivity.class);
            startActivity(mIntent);
        }
    };
}
