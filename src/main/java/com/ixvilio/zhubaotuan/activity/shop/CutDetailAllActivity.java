/*
 * Shows a paged commission-income list, with the commission figure from each answer above it. Page
 * 1 loads on start and further pages load on pull-up. A pull-down resets pageIndex to 1 and sets
 * isRefresh, so the next successful answer clears the list first. A pull-up only sends a request
 * when total exceeds the rows held. processSuccess and processFail end the pull, and on a failure
 * or a refused pull-up they step pageIndex back so the same page is asked for again.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.shop.CutDetailAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.CutDeatilRequest;
import com.ixvilio.zhubaotuan.request.CutDetailData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金列表
 */
public class CutDetailAllActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, IProcessCallback {
    private CutDetailAdapter mCutDetailAdapter;
    private PullToRefreshListView refreshListView;
    private ListView mListView;
    private TextView money_txt;
    /**
     * pageIndex is the page last requested, counted from 1; total is the server's count from the
     * last success and is 0 before any.
     */
    private int pageIndex = 1, total;
    /**
     * True at start and after a pull-down, false for every pull-up; processSuccess also clears it
     * once the list has been emptied.
     */
    private boolean isRefresh = true;
    private int pageSize = 10;
    private List<CutDetailData> mData = new ArrayList<CutDetailData>();

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cut_detail_all_layout;
    }

    @Override
    public void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.client_list);
        refreshListView.setOnRefreshListener(this);
        // Both pull directions are on from the start; a pull-up still checks total before it sends
        // anything.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = refreshListView.getRefreshableView();
        money_txt = (TextView) findViewById(R.id.money_txt);
        mCutDetailAdapter = new CutDetailAdapter(this, mData);
        mListView.setAdapter(mCutDetailAdapter);

        initTitle("佣金收入明细");
    }

    @Override
    public void initData() {
        requestAction(pageIndex + "");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        isRefresh = true;
        requestAction(pageIndex + "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with total 15 and 10 rows this requests page 2; with 15 rows it toasts and ends
        // the pull without a request.
        if (total > mData.size()) {
            pageIndex++;
            isRefresh = false;
            requestAction(pageIndex + "");
        } else {
            Helper.showToast("没有更多数据");
            mHandle.sendEmptyMessage(COMPLETE);
        }
    }

    @Override
    public void processSuccess(Uri uri, Object obj) {
        mLoadingDialog.dismiss();
        refreshListView.onRefreshComplete();
        if (this.isMatch(uri, CutDeatilRequest.class)) {
            CutDeatilRequest request = (CutDeatilRequest) obj;
            if ("101".equals(request.getStatus())) {
                // Every success overwrites total and the commission text, whichever page it
                // answers.
                total = Integer.valueOf(request.getData().getCount());
                money_txt.setText(request.getData().getCommission());
                if (isRefresh) {
                    // Flipped here so that only the first answer after a pull-down clears mData.
                    // Because it is now false, an empty list in that same answer also reaches the
                    // no-more toast below.
                    isRefresh = !isRefresh;
                    mData.clear();
                }
                List<CutDetailData> list = request.getData().getList();
                if (list != null && list.size() > 0) {
                    mData.addAll(list);
                } else if (!isRefresh) {
                    Helper.showToast("没有更多数据");
                }
                mCutDetailAdapter.notifyDataSetChanged();
            } else if ("208".equals(request.getStatus())) {
                toLoginActivity();
            } else if (!isRefresh) {
                // Example: a refused request for page 3 leaves pageIndex at 2, so the next pull-up
                // asks for page 3 again.
                pageIndex--;
            }
        }
    }

    @Override
    public void processFail(Uri uri, Exception exception) {
        mLoadingDialog.dismiss();
        refreshListView.onRefreshComplete();
        // the page failed: the next pull-up asks for it again
        if (!isRefresh) {
            pageIndex--;
        }
    }

    private final int COMPLETE = 1001;
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETE:
                    refreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The fixed values "1" for "status" and "0" for "return" go with every page, and the token is
     * taken from MyApplication.getsToken.
     */
    private void requestAction(String pageindex) {
        Class<CutDeatilRequest> clazz = CutDeatilRequest.class;
        String[] params = new String[]{"token", "pageindex", "pagesize",
                "status", "return"};
        String[] values = new String[]{MyApplication.getInstance().getsToken(),
                pageindex, pageSize + "", "1", "0"};
        sendRequest(this, clazz, params, values, true);
    }
}
