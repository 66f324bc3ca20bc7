/*
 * Lists off-shelf goods from ShopGoodsManagerSoldoutRequest in pages of 10, with pull-down to
 * reload page 1 and pull-up to append the next page. pageIndex, isRefresh and total decide whether
 * a response replaces rows or appends them. The manage button switches the adapter to checkbox
 * mode and opens a bottom bar. The bar's buttons, or the adapter through handler messages, send
 * put-on-shelf, remove or set-top requests carrying the comma-joined ids of the chosen rows.
 * processSuccess and processFail dispatch on the request class in the uri, and each successful
 * action reloads page 1. setComplete closes the edit mode again.
 */
package com.ixvilio.zhubaotuan.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.IOpenListener;
import com.ixvilio.zhubaotuan.adapter.shop.ShopGoodsListItemAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.bean.GoodsData;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsClassifyFragment;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsCommonFragment;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.GoodsListResponse;
import com.ixvilio.zhubaotuan.request.ShopGoodsManagerSoldoutRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsPutawayRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsRemoveRequest;
import com.ixvilio.zhubaotuan.request.ShopGoodsSetTopRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <dl>
 * <dd>描述：商品管理(下架列表)</dd>
 * </dl>
 */
public class ShopGoodsDownItemFragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, IProcessCallback {

    /**
     * Handler message codes. The adapter receives handler, and handleMessage also accepts the
     * adapter's codes 2101 and 2102, so new codes must not reuse these three values.
     */
    public final int REFRESH_COMPLETED = 2001;
    /**
     * Set from the type argument in onAttach: 1 when it is "1", otherwise 0, and left at 0 when
     * there are no arguments; it is passed to the adapter.
     */
    private int type = 0;
    /**
     * 1-based page number sent as pageindex; a failed later page decrements it so the next pull
     * asks for that page again.
     */
    private int pageIndex = 1;
    /**
     * Item count the server reports for the whole list, compared with dataList.size() to decide
     * whether a further page exists.
     */
    private int total;
    /**
     * True when the next list response replaces the rows (page 1), false when it appends a later
     * page.
     */
    private boolean isRefresh = false;

    private ShopGoodsListItemAdapter adapter;
    private List<GoodsData> dataList;

    private View view_two_button, view_choose_layout, view_choose_all;
    private CheckBox checkbox_all;
    private TextView txv_choose_all;
    private Button btn_set_top, btn_choose_down, btn_choose_delete;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View view_type_add_layout;
    private TextView txv_type_add;
    private TextView txv_type_more_manager;
    private View view_no_data;
    private View background_view_click;
    private TextView txv_no_data;
    private TextView txv_request_fail;
    /**
     * Must be set by the host before the manage button is tapped, because onClick calls it
     * directly.
     */
    private IOpenListener openCompleteListener;
    private boolean isBottomBarOpened = false; // 底部编辑栏是否开启

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            String typeS = getArguments().getString("type");
            if ("1".equals(typeS)) {
                type = 1;// 上架
            } else {
                type = 0;// 下架
            }

        }
    }

    public void setOpenCompleteListener(IOpenListener openCompleteListener) {
        this.openCompleteListener = openCompleteListener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_shop_goods_down_item;
    }

    @Override
    protected void initView() {
        view_two_button = rootView.findViewById(R.id.view_two_button);
        view_choose_layout = rootView.findViewById(R.id.view_choose_layout);
        view_choose_all = rootView.findViewById(R.id.view_choose_all);
        view_choose_all.setOnClickListener(this);
        view_choose_all.setTag(false);
        checkbox_all = (CheckBox) rootView.findViewById(R.id.checkbox_all);
        // The listener reads txv_choose_all when it fires, not when it is registered, so assigning
        // the view below is enough as long as no check change happens during initView.
        checkbox_all
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            txv_choose_all.setText("反选");
                        } else {
                            txv_choose_all.setText("全选");
                        }
                        if (adapter != null) {
                            adapter.chooseAll(isChecked);
                        }
                    }
                });
        txv_choose_all = (TextView) rootView.findViewById(R.id.txv_choose_all);

        btn_set_top = (Button) rootView.findViewById(R.id.btn_set_top);
        btn_set_top.setOnClickListener(this);
        btn_choose_down = (Button) rootView.findViewById(R.id.btn_choose_down);
        btn_choose_down.setOnClickListener(this);
        // Labelled in code because this button sends ShopGoodsPutawayRequest through
        // requestGoodsPutaway.
        btn_choose_down.setText("上架");
        btn_choose_delete = (Button) rootView
                .findViewById(R.id.btn_choose_delete);
        btn_choose_delete.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.refresh_view);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();

        view_type_add_layout = rootView.findViewById(R.id.view_type_add_layout);
        view_type_add_layout.setVisibility(View.GONE);

        txv_type_add = (TextView) rootView.findViewById(R.id.txv_type_add);
        txv_type_add.setOnClickListener(this);
        txv_type_more_manager = (TextView) rootView
                .findViewById(R.id.txv_type_more_manager);
        txv_type_more_manager.setOnClickListener(this);

        view_no_data = rootView.findViewById(R.id.view_no_data);
        background_view_click = rootView
                .findViewById(R.id.background_view_click);
        // 拦截背景点击
        background_view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        txv_no_data = (TextView) rootView.findViewById(R.id.txv_no_data);
        txv_no_data.setText("一件下架的商品都没有");
        // LinkMovementMethod lets ClickableSpan ranges in this text, such as the one built by
        // getNoDataContent, receive taps.
        txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
        txv_request_fail = (TextView) rootView
                .findViewById(R.id.txv_request_fail);
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<GoodsData>();
        adapter = new ShopGoodsListItemAdapter(getActivity(), dataList, type,
                handler);
        adapter.setIs_able(IS_ABLE);
        listView.setAdapter(adapter);

        // Starts at page 1 in replace mode; refreshDatas and onPullDownToRefresh set the same
        // pair.
        pageIndex = 1;
        isRefresh = true;
        requestShopGoodsDownData();
    }

    /**
     * 刷新数据
     */
    public void refreshDatas() {
        pageIndex = 1;
        isRefresh = true;
        requestShopGoodsDownData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txv_type_add:// 去代购
                // Closes the host activity and broadcasts receiver_action_choose_goods so a
                // receiver elsewhere can open goods choosing.
                getActivity().finish();
                getActivity().sendBroadcast(
                        new Intent("receiver_action_choose_goods"));
                break;
            case R.id.txv_type_more_manager:// 管理
                // Entering edit mode: the adapter shows checkboxes, the bottom bar replaces the
                // two buttons, and isBottomBarOpened records the state until setComplete.
                adapter.openCheckView(true);
                adapter.notifyDataSetChanged();
                view_choose_layout.setVisibility(View.VISIBLE);
                view_two_button.setVisibility(View.GONE);
                openCompleteListener.openCompleteButton();
                isBottomBarOpened = true;
                break;
            case R.id.view_choose_all:
                if (v.getTag() != null) {
                    // The tag holds the current select-all state as a Boolean, starting at false
                    // from initView; each tap flips it and pushes it to the checkbox and the
                    // adapter.
                    boolean isChecked = (Boolean) v.getTag();
                    if (!isChecked) {
                        isChecked = true;
                    } else {
                        isChecked = false;
                    }
                    v.setTag(isChecked);
                    checkbox_all.setChecked(isChecked);
                    if (isChecked) {
                        txv_choose_all.setText("反选");
                    } else {
                        txv_choose_all.setText("全选");
                    }
                    if (adapter != null) {
                        adapter.chooseAll(isChecked);
                    }
                }
                break;
            case R.id.btn_set_top:// 置顶
                requestSetTop();
                break;
            case R.id.btn_choose_down:// 上架
                requestGoodsPutaway();
                break;
            case R.id.btn_choose_delete:// 删除
                requestRemoveGoods();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        isRefresh = true;
        requestShopGoodsDownData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A next page exists only while fewer rows are loaded than total; for example, with total
        // 23 and 20 rows loaded, pageIndex goes from 2 to 3 and the reply appends the last 3.
        if (total > dataList.size()) {
            pageIndex++;
            isRefresh = false;
            requestShopGoodsDownData();
        } else {
            Helper.showToast("没有更多数据");
            // Without this call the pull indicator would keep spinning, since no request is sent.
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void processSuccess(Uri uri, Object o) {
        mLoadingDialog.dismiss();
        // Ends the pull indicator for every response, whichever request it answers.
        refreshListView.onRefreshComplete();
        if (isMatch(uri, ShopGoodsManagerSoldoutRequest.class)) {
            ShopGoodsManagerSoldoutRequest request = (ShopGoodsManagerSoldoutRequest) o;
            if ("101".equals(request.getStatus())) {
                GoodsListResponse data = request.getData();
                // total is refreshed on each page, so the next pull-up compares against the latest
                // server count.
                total = data.getCount();
                if (isRefresh) {
                    dataList.clear();
                }
                List<GoodsData> list = data.getList();
                if (list != null && list.size() > 0) {
                    dataList.addAll(list);
                    // Once everything is loaded, pulling up is switched off so no further empty
                    // page is requested; a reload that holds fewer than total turns it back on.
                    if (total == dataList.size()) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    view_no_data.setVisibility(View.GONE);
                } else {
                    if (isRefresh) {
                        view_no_data.setVisibility(View.VISIBLE);
                        txv_no_data.setVisibility(View.VISIBLE);
                        txv_request_fail.setVisibility(View.GONE);
                    } else {
                        Helper.showToast("没有更多数据");
                    }
                }
                // Chosen rows are cleared after every load, because rows may have moved or
                // disappeared.
                adapter.resetChooseList();
                adapter.notifyDataSetChanged();
            } else if ("208".equals(request.getStatus())) {
                toLoginActivity();
            } else {
                // A failed first page shows the failure text inside the empty view; a failed later
                // page keeps the rows, shows a toast and is asked again on the next pull.
                if (isRefresh) {
                    view_no_data.setVisibility(View.VISIBLE);
                    txv_no_data.setVisibility(View.GONE);
                    txv_request_fail.setVisibility(View.VISIBLE);
                } else {
                    pageIndex--;
                    view_no_data.setVisibility(View.GONE);
                    Helper.showToast(request.getMsg());
                }
            }
        }
        if (isMatch(uri, ShopGoodsPutawayRequest.class)) {
            ShopGoodsPutawayRequest request = (ShopGoodsPutawayRequest) o;
            if ("101".equals(request.getStatus())) {// 成功
                // The chosen rows are dropped locally first so they vanish at once, and then page
                // 1 is reloaded.
                dataList.removeAll(adapter.getChooseList());
                adapter.resetChooseList();
                adapter.notifyDataSetChanged();
                isRefresh = true;
                pageIndex = 1;
                requestShopGoodsDownData();

                // 上架商品后刷新
                getActivity().sendBroadcast(
                        new Intent("action_shop_manager_up_list_refresh"));
            } else if ("208".equals(request.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast(request.getMsg());
            }
        }
        if (isMatch(uri, ShopGoodsRemoveRequest.class)) {
            ShopGoodsRemoveRequest request = (ShopGoodsRemoveRequest) o;
            if ("101".equals(request.getStatus())) {// 成功
                dataList.removeAll(adapter.getChooseList());
                adapter.resetChooseList();
                adapter.notifyDataSetChanged();
                isRefresh = true;
                pageIndex = 1;
                requestShopGoodsDownData();

                // 移除商品后刷新
                BroadcastHelper.dispose(GoodsTypeFragment.class.getSimpleName());
                BroadcastHelper.dispose(GoodsCommonFragment.class
                        .getSimpleName() + "_all");
                BroadcastHelper
                        .disposeGroup(GoodsClassifyFragment.class.getSimpleName()
                                + "_");
            } else if ("208".equals(request.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast(request.getMsg());
            }
        }
        if (isMatch(uri, ShopGoodsSetTopRequest.class)) {
            ShopGoodsSetTopRequest request = (ShopGoodsSetTopRequest) o;
            if ("101".equals(request.getStatus())) {// 成功
                Helper.showToast(request.getMsg());
                isRefresh = true;
                pageIndex = 1;
                // Set-top changes the order, so page 1 is reloaded in replace mode rather than
                // patching rows locally.
                requestShopGoodsDownData();
            } else if ("208".equals(request.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast(request.getMsg());
            }
        }
    }

    @Override
    public void processFail(Uri uri, Exception e) {
        mLoadingDialog.dismiss();
        refreshListView.onRefreshComplete();
        if (isMatch(uri, ShopGoodsManagerSoldoutRequest.class)) {
            // Same split as a failed status: a first page shows the failure text in the empty
            // view, and a later page steps pageIndex back so the next pull retries it.
            if (isRefresh) {
                view_no_data.setVisibility(View.VISIBLE);
                txv_no_data.setVisibility(View.GONE);
                txv_request_fail.setVisibility(View.VISIBLE);
            } else {
                pageIndex--;
                Helper.showToast("请求失败，请检查网络");
            }
        }
        if (isMatch(uri, ShopGoodsPutawayRequest.class)) {

            Helper.showToast("请求失败，请检查网络");
        }
        if (isMatch(uri, ShopGoodsSetTopRequest.class)) {
            Helper.showToast("请求失败，请检查网络");
        }
    }

    /**
     * 完成编辑，关闭底部编辑栏
     */
    public void setComplete() {
        view_choose_layout.setVisibility(View.GONE);
        view_two_button.setVisibility(View.VISIBLE);
        adapter.openCheckView(false);
        adapter.resetChooseList();
        adapter.notifyDataSetChanged();
        isBottomBarOpened = false;
    }

    public boolean isBottomBarOpened() {
        return isBottomBarOpened;
    }

    // 上架商品管理列表(下架列表)
    private void requestShopGoodsDownData() {
        // When isLogin() is false no request is sent and nothing on screen changes.
        if (isLogin()) {
            String token = MyApplication.getInstance().getsToken();
            String[] params = new String[]{"token", "pageindex", "pagesize"};
            // The page size is fixed at 10 and must agree with the step the pull-up check assumes
            // between total and dataList.size().
            String[] values = new String[]{token, String.valueOf(pageIndex),
                    "10"};

            sendRequest(this, ShopGoodsManagerSoldoutRequest.class, params,
                    values);
        }
    }

    // 上架
    private void requestGoodsPutaway() {
        String ids = getIds();
        // getIds returns an empty string when no row is chosen, so nothing is sent and a toast
        // asks for a choice; the remove and set-top requests below follow the same rule.
        if (TextUtils.isEmpty(ids)) {
            Helper.showToast("请选择产品");
        } else {
            String[] params = new String[]{"token", "id"};
            String[] values = new String[]{
                    MyApplication.getInstance().getsToken(), ids};
            sendRequest(this, ShopGoodsPutawayRequest.class, params, values);
        }
    }

    // 移除商品 (下架列表)
    private void requestRemoveGoods() {
        String ids = getIds();
        if (TextUtils.isEmpty(ids)) {
            Helper.showToast("请选择产品");
        } else {
            String[] params = new String[]{"token", "id"};
            String[] values = new String[]{
                    MyApplication.getInstance().getsToken(), ids};
            sendRequest(this, ShopGoodsRemoveRequest.class, params, values);
        }
    }

    // 置顶
    private void requestSetTop() {
        String ids = getIds();
        if (TextUtils.isEmpty(ids)) {
            Helper.showToast("请选择产品");
        } else {
            String[] params = new String[]{"token", "id"};
            String[] values = new String[]{
                    MyApplication.getInstance().getsToken(), ids};
            sendRequest(this, ShopGoodsSetTopRequest.class, params, values);
        }
    }

    /**
     * Joins the chosen rows' ids with commas, adding a comma only once id already holds text;
     * chosen ids 5 and 8 give "5,8".
     */
    private String getIds() {
        String id = "";
        List<GoodsData> chooseList = adapter.getChooseList();
        for (int i = 0; i < chooseList.size(); i++) {
            if (!TextUtils.isEmpty(id)) {
                id += ",";
            }
            id += chooseList.get(i).getId();
        }

        return id;
    }

    private static final int IS_ABLE = 0;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; the adapter receives it in initData.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REFRESH_COMPLETED:
                    Helper.showToast("没有更多数据");
                    refreshListView.onRefreshComplete();
                    break;
                // Adapter messages reuse the same request methods as the bottom-bar buttons, so
                // they act on the adapter's current chosen list.
                case ShopGoodsListItemAdapter.DO_SOLDOUT:// 上架
                    requestGoodsPutaway();
                    break;
                case ShopGoodsListItemAdapter.DO_DELETE:// 移除
                    requestRemoveGoods();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Reloads with whatever pageIndex and isRefresh currently hold; it is not reset to
            // page 1.
            requestShopGoodsDownData();
        }
    }

    private SpannableString getNoDataContent() {
        SpannableString ssb = new SpannableString("什么商品都没代理，快去挑一些开始赚钱");
        // Only the characters from index 11 up to, but not including, 14 are clickable; a tap
        // closes the host and broadcasts receiver_action_choose_goods, like txv_type_add.
        ssb.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                getActivity().finish();
                getActivity().sendBroadcast(
                        new Intent("receiver_action_choose_goods"));
            }
        }), 11, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * ClickableSpan that passes its tap to a View.OnClickListener, so the span's action can be
     * written like any other click handler.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Both linkColor and the paint color are set, and the text is underlined, so the span
            // ignores the theme's default link styling.
            ds.linkColor = Color.parseColor("#EB464A");
            ds.setColor(Color.parseColor("#EB464A"));
            ds.setUnderlineText(true);
        }
    }
}
