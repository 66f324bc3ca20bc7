/*
 * Shows a paged list of time-limited products fetched with TimeProductRequest and grown or
 * reloaded through a pull-to-refresh list. initData asks for the first page when an account
 * exists. A pull-down resets to page 1 and sets isRefresh, so the success callback clears datas
 * before appending. A pull-up asks for the next page only while the reported total exceeds the
 * loaded count. datas is the same list the adapter draws from, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.adapter.goods.GoodsTimeAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.TimeProductData;
import com.ixvilio.zhubaotuan.request.TimeProductRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购
 *
 * @ClassName: GoodsTimeSortActivity
 */
public class GoodsTimeSortActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        IProcessCallback, AdapterView.OnItemClickListener {

    private PullToRefreshListView refreshListView;
    private GoodsTimeAdapter mGoodsTimeAdapter;
    private ListView mListView;
    private Account mAccount = null;

    /**
     * One-based page number sent with each request; failures on later pages step it back so the
     * same page is asked for again.
     */
    private int pageIndex = 1;
    /**
     * True means the next successful response replaces the list instead of extending it;
     * processSuccess turns it off after clearing, and processFail reads it to choose between the
     * failure panel and a toast.
     */
    private boolean isRefresh = true;
    private int pageSize = 10;
    /**
     * Row count reported by the last successful response; it stays 0 until one arrives, so a
     * pull-up before then only shows the no-more toast.
     */
    private int total;

    private TextView txv_no_data, txv_request_fail;
    private View view_no_data;
    private View background_view_click;

    private List<TimeProductData> datas = new ArrayList<TimeProductData>();
    /**
     * The adapter receives this handler, and msg.what is used directly as a zero-based index into
     * datas, so it must be a valid row position or get throws.
     */
    private Handler mGroundingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Intent mIntent = new Intent();
            // The whole row travels as a JSON string alongside its product id and a fixed origin
            // tag.
            mIntent.putExtra("data", datas.get(msg.what).toJsonStr());
            mIntent.putExtra("id", datas.get(msg.what).getProduct_id());
            mIntent.putExtra("from", "goods");
            mIntent.setClass(this_, GoodsGroundingActivity.class);
            startActivity(mIntent);
        }
    };

    private final int COMPLETE = 1001;

    /**
     * Ends the pull indicator in the paths where no request is sent, namely a missing account or
     * no further pages.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case COMPLETE:
                    refreshListView.onRefreshComplete();// 加载完成，隐藏刷新控件
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_goods_time_sort_layout;
    }

    @Override
    public void initView() {
        initTitle("限时抢购");
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.client_list);
        refreshListView.setOnRefreshListener(this);
        // Both pull directions start enabled; processSuccess narrows this once every row is
        // loaded.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = refreshListView.getRefreshableView();
        // The adapter is given the datas instance itself, which is why the list is only ever
        // cleared and appended to, never reassigned.
        mGoodsTimeAdapter = new GoodsTimeAdapter(this, datas, mGroundingHandler);
        mListView.setAdapter(mGoodsTimeAdapter);
        mListView.setOnItemClickListener(this);

        view_no_data = findViewById(R.id.view_no_data);
        background_view_click = findViewById(R.id.background_view_click);
        // Registering a listener makes the view clickable, so taps on it are consumed here and do
        // nothing.
        background_view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        txv_no_data = (TextView) findViewById(R.id.txv_no_data);
        txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_message);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txv_no_data.setCompoundDrawables(null, drawable, null, null);
        txv_no_data.setText("暂时没有限时抢购的商品");
        txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());

        txv_request_fail = (TextView) findViewById(R.id.txv_request_fail);
    }

    @Override
    public void initData() {
        mAccount = MyApplication.getInstance().getmAccount();
        if (mAccount != null) {
            getProductAction(pageSize, pageIndex);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        isRefresh = true;
        getProductAction(pageSize, pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多
        if (total > datas.size()) {
            pageIndex++;
            isRefresh = false;
            getProductAction(pageSize, pageIndex);
        } else {
            Helper.showToast("没有更多数据");
            mHandle.sendEmptyMessage(COMPLETE);
        }
    }

    /**
     * 请求网络：限时抢购商品
     *
     * @param pagesize
     * @param page
     */
    private void getProductAction(int pagesize, int page) {
        Class<TimeProductRequest> c = TimeProductRequest.class;
        String[] params = new String[] { "token", "pagesize", "pageindex" };
        // Without an account there is no token to send (initData sends nothing then); a pull only
        // ends its refresh.
        if (mAccount == null) {
            mHandle.sendEmptyMessage(COMPLETE);
            return;
        }
        // Page size and page number are sent as decimal strings in the same order as the parameter
        // names.
        String[] values = new String[] { mAccount.getData().getToken(), pagesize + "", page + "" };
        sendRequest(this, c, params, values, true);
    }

    @Override
    public void processSuccess(Uri uri, Object o) {
        // The dialog and the refresh indicator are closed for every response, before the URI is
        // checked.
        mLoadingDialog.dismiss();
        refreshListView.onRefreshComplete();
        if (isMatch(uri, TimeProductRequest.class)) {
            TimeProductRequest mTimeRequest = (TimeProductRequest) o;
            // Only status 101 touches the list and 208 goes to login (the page is asked again after
            // it); any other status ends the loading state and steps a later page back, so the next
            // pull-up asks for it again.
            if ("101".equals(mTimeRequest.getStatus())) {
                // The count arrives as a string and is parsed to an int here.
                total = Integer.valueOf(mTimeRequest.getData().getCount());
                // The flag is copied before it is switched off, so the empty-list branch below can
                // still tell a first page from a later one.
                boolean refreshing = isRefresh;
                if (isRefresh) {
                    isRefresh = !isRefresh;
                    datas.clear();
                }
                List<TimeProductData> list = mTimeRequest.getData().getList();
                if (list != null && list.size() > 0) {
                    datas.addAll(list);
                    // Once every reported row is loaded, only pull-down stays enabled, so pull-up
                    // stops asking for more pages; a reload that holds fewer than total turns it
                    // back on.
                    if (total == datas.size()) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    view_no_data.setVisibility(View.GONE);
                } else {
                    // An empty first page leaves datas cleared and shows the no-data text instead
                    // of the failure text. An empty later page keeps the loaded rows and only
                    // shows a toast.
                    if (refreshing) {
                        view_no_data.setVisibility(View.VISIBLE);
                        txv_no_data.setVisibility(View.VISIBLE);
                        txv_request_fail.setVisibility(View.GONE);
                    } else {
                        Helper.showToast("没有更多数据");
                    }
                }
                // Needed after both the clear and the append, so the ListView redraws from the
                // changed datas.
                mGoodsTimeAdapter.notifyDataSetChanged();
            } else if ("208".equals(mTimeRequest.getStatus())) {
                toLoginActivity();
            } else if (!isRefresh) {
                pageIndex--;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login after a "208": the page is asked again with the new login's token.
        if (resultCode == Activity.RESULT_OK) {
            mAccount = MyApplication.getInstance().getmAccount();
            getProductAction(pageSize, pageIndex);
        }
    }

    @Override
    public void processFail(Uri uri, Exception e) {
        mLoadingDialog.dismiss();
        refreshListView.onRefreshComplete();
        if (isMatch(uri, TimeProductRequest.class)) {
            // A failed first page shows the failure panel over the list; a failed later page only
            // shows a toast, keeps the rows already loaded and steps back, so the next pull-up asks
            // for that page again.
            if (isRefresh) {
                view_no_data.setVisibility(View.VISIBLE);
                txv_no_data.setVisibility(View.GONE);
                txv_request_fail.setVisibility(View.VISIBLE);
            } else {
                pageIndex--;
                Helper.showToast("请求失败，请检查网络");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent(this, GoodsDetailActivity.class);
        // The click position is one ahead of the datas index, so position 1 opens datas[0].
        mIntent.putExtra("id", datas.get(position - 1).getProduct_id());
        mIntent.putExtra("type", 1);
        startActivity(mIntent);
    }

}
