/*
 * Shows one category's products as a paged, pull-to-refresh list, with a grid of subcategories in
 * the list header and a popup for picking the sort order. initView builds the list, its adapter
 * and a "no data" footer; initData adds the header, builds two request Uris from the "status"
 * argument and sends the menu request and the first page request. Both requests report back to
 * processSuccess or processFail, which tell them apart by comparing the Uri with menuUri or
 * dataUri. Every change of subcategory or sort, every pull-down and every argument-less broadcast
 * resets pageIndex to 1 and sets isRefresh, so the next data response replaces dataList instead of
 * appending to it. The broadcast registration made in initData under the class name plus status is
 * removed in onDestroy.
 */
package com.ixvilio.zhubaotuan.fragment.goods;

import android.content.Context;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.activity.goods.GoodsDetailActivity;
import com.ixvilio.zhubaotuan.activity.goods.GoodsGroundingActivity;
import com.ixvilio.zhubaotuan.adapter.goods.GoodsClassifyAdapter;
import com.ixvilio.zhubaotuan.adapter.goods.GoodsHotAdapter;
import com.ixvilio.zhubaotuan.base.BaseProductFragment;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.base.IBroadcast;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.GoodClassifyRequest;
import com.ixvilio.zhubaotuan.request.ProductMenuData;
import com.ixvilio.zhubaotuan.request.ProductMenuFenRequest;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassifyFragment extends BaseProductFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, IProcessCallback, View.OnClickListener, IBroadcast {
    private PullToRefreshListView refreshListView;
    private ListView mListView;
    private View headView;
    private View view_no_data;
    private TextView txv_request_fail;
    private GridView mGridView;
    private GoodsClassifyAdapter mGoodsClassifyAdapter;
    private TextView txv_no_data;
    private View background_view_click;
    private View txv_reques;
    /**
     * Subcategories shown in the header grid; GoodsClassifyAdapter holds this same list, so it is
     * cleared and refilled in place, never replaced.
     */
    private List<ProductMenuData> sortList = new ArrayList<ProductMenuData>();
    /**
     * Category id taken from the fragment arguments; it ends both request Uris, the broadcast key
     * and the "category" parameter of every request.
     */
    protected String status = "";
    private Account mAccount;
    /**
     * Keys that processSuccess and processFail compare by string to decide which request a
     * response belongs to.
     */
    private Uri menuUri = null;
    private Uri dataUri = null;
    private GoodsHotAdapter mGoodsHotAdapter;
    private TextView sortBtn;
    /**
     * One of "sales", "distributors" or "distribution"; sent as the "sort" parameter, and
     * dataCheck marks the matching popup row.
     */
    private String sort = "sales";
    /**
     * Chosen subcategory id; while empty, getRequestData leaves out the "soncategory" parameter.
     */
    private String sortSon = "";
    /**
     * True when the next data response should replace dataList, false when it should append a
     * further page to it.
     */
    private boolean isRefresh = true;
    /**
     * Page number starting at 1, with a fixed page size of 10.
     */
    private int pageIndex = 1;
    /**
     * Product count reported by the server; pull-up asks for another page only while dataList
     * holds fewer items than this.
     */
    private int total;
    /**
     * Shared with GoodsHotAdapter, so changes must be followed by notifyDataSetChanged on that
     * adapter.
     */
    private List<TimeProductData> dataList = new ArrayList<TimeProductData>();
    private PopupWindow popupWindow;
    private TextView yongjin;
    private TextView xiaoliang;
    private TextView fenxiao;
    private View xiaoliang_layout;
    private View yongjin_layout;
    private View fenxiao_layout;
    private CheckBox yongjin_check;
    private CheckBox fenxiao_check;
    private CheckBox xiaoliang_check;
    /**
     * Handed to GoodsHotAdapter, which posts messages whose what field is used as an index into
     * dataList to open GoodsGroundingActivity with that product's JSON and id.
     */
    private Handler mGroundingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent mIntent = new Intent();
            mIntent.putExtra("data", dataList.get(msg.what).toJsonStr());
            mIntent.putExtra("id", dataList.get(msg.what).getProduct_id());
            mIntent.putExtra("status", status);
            mIntent.putExtra("from", "goods");
            mIntent.setClass(activity, GoodsGroundingActivity.class);
            startActivity(mIntent);
        }
    };
    private final int COMPLETE = 1001;
    /**
     * Ends the pull-to-refresh animation through a posted message rather than directly inside the
     * pull callback.
     */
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

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_goods_classify_layout;
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.client_list);
        refreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down (reload page 1) and pull-up (next page).
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = refreshListView.getRefreshableView();
        mGoodsHotAdapter = new GoodsHotAdapter(activity, dataList, mGroundingHandler);
        mListView.setAdapter(mGoodsHotAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(activity, GoodsDetailActivity.class);
                mIntent.putExtra("from", "goods");
                mIntent.putExtra("type", 2);
                mIntent.putExtra("status", status);
                // The click position counts header rows; subtracting 2 assumes two of them ahead
                // of the first product, so position 2 opens dataList.get(0).
                mIntent.putExtra("id", dataList.get(position - 2).getProduct_id());
                startActivity(mIntent);

            }
        });
        // Footer shown before any data and when a fresh load returns no products; processSuccess
        // removes it once products arrive.
        view_no_data = LayoutInflater.from(activity).inflate(R.layout.layout_no_data, null, false);
        txv_no_data = (TextView) view_no_data.findViewById(R.id.txv_no_data);
        background_view_click = view_no_data.findViewById(R.id.background_view_click);
        background_view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        txv_reques = view_no_data.findViewById(R.id.txv_reques);
        txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
        txv_no_data.setText("当前分类暂无商品，去其他分类逛逛吧！");
        txv_request_fail = (TextView) view_no_data.findViewById(R.id.txv_request_fail);
        mListView.addFooterView(view_no_data);

    }

    @Override
    protected void initData() {
        // The header is added here, after initView has set the adapter; getHeadView builds it only
        // on its first call.
        mListView.addHeaderView(getHeadView());
        mAccount = MyApplication.getInstance().getmAccount();
        status = getArguments().getString("status");
        // Uri.parse with the request class name and status gives a fixed key per category, matched
        // later by string comparison.
        menuUri = Uri.parse("ApiRequest://" + ProductMenuFenRequest.class.getName() + "/" + status);
        dataUri = Uri.parse("ApiRequest://" + GoodClassifyRequest.class.getName() + "/" + status);
        getMenuData();
        getRequestData(pageIndex + "", sort, sortSon);
        // Key must match the one removed in onDestroy.
        BroadcastHelper.add(getClass().getSimpleName() + "_" + status, this);
    }

    private View getHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(activity).inflate(R.layout.head_goods_classify_layout, null, false);
            mGridView = (GridView) headView.findViewById(R.id.gridView_sort_choose);
            sortBtn = (TextView) headView.findViewById(R.id.sort_txt);
            sortBtn.setOnClickListener(this);
            mGoodsClassifyAdapter = new GoodsClassifyAdapter(sortList, activity);
            mGridView.setAdapter(mGoodsClassifyAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isRefresh = true;
                    pageIndex = 1;
                    // A grid tap selects that subcategory's id and reloads page 1 with the current
                    // sort, highlighting the tapped cell.
                    sortSon = sortList.get(position).getCategory_id();
                    mGoodsClassifyAdapter.setChooseItem(position);
                    getRequestData(pageIndex + "", sort, sortSon);
                }
            });
        }
        return headView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        isRefresh = true;
        getRequestData(pageIndex + "", sort, sortSon);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With total 25 and 20 items loaded, pageIndex goes from 2 to 3 and the next page is
        // requested; once all 25 are loaded no request is sent.
        if (total > dataList.size()) {
            pageIndex++;
            isRefresh = false;
            getRequestData(pageIndex + "", sort, sortSon);
        } else {
            Helper.showToast("没有更多数据");
            // No request is sent on this path, so the pull is ended through mHandle instead of a
            // response.
            mHandle.sendEmptyMessage(COMPLETE);
        }
    }

    @Override
    public void processSuccess(Uri uri, Object o) {

        // Runs for both the menu and the data response, so either one ends the refresh and
        // dismisses the loading dialog.
        refreshListView.onRefreshComplete();
        mLoadingDialog.dismiss();
        if (uri.toString().equals(menuUri.toString())) {
            ProductMenuFenRequest request = (ProductMenuFenRequest) o;
            // "101" is the success status for both requests; other statuses leave sortList
            // unchanged.
            if ("101".equals(request.getStatus())) {
                sortList.clear();
                if (request.getData().getTop().size() > 0) {
                    sortList.addAll(request.getData().getTop());


                    // More than 4 subcategories sets the grid to 80dp high, otherwise to 40dp.
                    if (sortList.size() > 4) {
                        mGridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Helper.convertDipToPx(getActivity(),80)));
                    }else {
                        mGridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Helper.convertDipToPx(getActivity(),40)));
                    }
                    mGoodsClassifyAdapter.notifyDataSetChanged();
                }
            }
        }

        if (uri.toString().equals(dataUri.toString())) {
            GoodClassifyRequest request = (GoodClassifyRequest) o;
            // A later page that did not come steps back, so the next pull-up asks for it again.
            if (!isRefresh && !"101".equals(request.getStatus())) {
                pageIndex--;
            }
            if ("101".equals(request.getStatus())) {
                if (request.getData().getCount() != null) {
                    // The count comes as a string; a missing count gives 0, which stops any
                    // further pull-up requests.
                    total = Integer.valueOf(request.getData().getCount());
                } else {
                    total = 0;
                }

                if (isRefresh) {
                    dataList.clear();
                }

                List<TimeProductData> tempList = request.getData().getList();
                if (tempList != null && tempList.size() > 0) {
                    dataList.addAll(request.getData().getList());
                    // Products arrived, so the no-data footer is taken out of the list.
                    mListView.removeFooterView(view_no_data);
                } else {
                    if (isRefresh) {
                        view_no_data.setVisibility(View.VISIBLE);
                        txv_no_data.setVisibility(View.VISIBLE);
                        txv_request_fail.setVisibility(View.GONE);
                        txv_reques.setVisibility(View.VISIBLE);
                        // The footer is added back only when the list reports exactly one footer,
                        // which keeps it from being added twice.
                        if (mListView.getFooterViewsCount() ==1){
                            mListView.addFooterView(view_no_data);
                        }
                    } else {
                        // An empty later page keeps what is already shown and only tells the user
                        // there is nothing more.
                        Helper.showToast("没有更多数据");
                    }
                }
                mGoodsHotAdapter.notifyDataSetChanged();
            } else if ("208".equals(request.getStatus())) {
                toLoginActivity();
            }
        }
    }

    @Override
    public void processFail(Uri uri, Exception e) {
        mLoadingDialog.dismiss();
        // The pull ends; a failed later page steps back, so the next pull-up asks for it again.
        refreshListView.onRefreshComplete();
        // Only a failed later page of the data request steps back; a failed page 1 or menu request
        // leaves pageIndex as it is.
        if (uri.toString().equals(dataUri.toString()) && !isRefresh) {
            pageIndex--;
        }
        Helper.showToast("请求失败，请检查网络");
    }

    private void getMenuData() {
        // The menu request carries the account token and the category from status; its response
        // fills the subcategory grid.
        sendRequest(this, ProductMenuFenRequest.class, new String[]{"token", "category"}, new String[]{mAccount.getData().getToken(), status}, menuUri);
    }

    /**
     * Reads the account again on each call, so the current token is sent; the "soncategory"
     * parameter is added only when a subcategory is chosen.
     */
    private void getRequestData(String index, String sort, String sonSort) {
        mAccount = MyApplication.getInstance().getmAccount();
        if (TextUtils.isEmpty(sonSort)) {
            sendRequest(this, GoodClassifyRequest.class, new String[]{"token", "sort", "pageindex", "pagesize", "category"}, new String[]{mAccount.getData().getToken(), sort, index, "10", status}, dataUri);
        } else {
            sendRequest(this, GoodClassifyRequest.class, new String[]{"token", "sort", "pageindex", "pagesize", "category", "soncategory"}, new String[]{mAccount.getData().getToken(), sort, index, "10", status, sonSort}, dataUri);
        }
    }

    /**
     * Inflates the sort popup once and reuses it; dataCheck runs before each show so the current
     * sort is marked.
     */
    private void showPopupWindow(View parent) {
        if (popupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //获取popWindow当前view
            View view = mLayoutInflater.inflate(R.layout.goods_popup_layout, null);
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
            //初始化PopupWindow对象,LayoutParams.WRAP_CONTENT 自适应窗口大小
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        dataCheck(sort);
        // An empty background drawable lets outside touches dismiss the popup, together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * Highlights exactly one of the three rows: "sales" marks the xiaoliang row, "distributors"
     * the yongjin row, "distribution" the fenxiao row; any other value changes nothing. The row
     * views exist only after showPopupWindow has built the popup.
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

    @Override
    public void onClick(View v) {
        // The sort text opens the popup; each option row sets the label and sort, resets to page
        // 1, closes the popup and reloads; the window area only closes the popup.
        switch (v.getId()) {
            case R.id.sort_txt:
                showPopupWindow(v);
                break;
            case R.id.xiaoliang_layout:
                isRefresh = true;
                pageIndex = 1;
                sortBtn.setText("销量最高");
                sort = "sales";
                dataCheck(sort);
                // popupWindow is set here, since the option rows exist only inside the popup built
                // by showPopupWindow.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                getRequestData(pageIndex + "", sort, sortSon);
                break;
            case R.id.yongjin_layout:
                isRefresh = true;
                pageIndex = 1;
                sortBtn.setText("佣金最多");
                sort = "distributors";
                dataCheck(sort);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                getRequestData(pageIndex + "", sort, sortSon);
                break;
            case R.id.fenxiao_layout:
                isRefresh = true;
                pageIndex = 1;
                sortBtn.setText("分销最多");
                sort = "distribution";
                dataCheck(sort);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                getRequestData(pageIndex + "", sort, sortSon);
                break;
            case R.id.window:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the registration made in initData under the same class-name-plus-status key.
        BroadcastHelper.remove(getClass().getSimpleName() + "_" + status);
        super.onDestroy();
    }

    @Override
    public void callback(Object... args) {
        // A broadcast without arguments reloads page 1 with the current sort and subcategory.
        if (args == null || args.length <= 0) {
            pageIndex = 1;
            isRefresh = true;
            getRequestData(pageIndex + "", sort, sortSon);
            return;
        }
        // Otherwise the first argument is a product id; only the first matching item gets
        // sale_staue set to 1 and the list is redrawn.
        String id = (String) args[0];
        if (dataList != null && dataList.size() > 0) {
            for (TimeProductData item : dataList) {
                if (item.getProduct_id().equals(id)) {
                    item.setSale_staue(1);
                    mGoodsHotAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
