/*
 * Shows a pull-to-refresh list of cut detail rows, fetched page by page with CutDeatilRequest,
 * along with the commission value in money_txt. initData loads page 1. Pull-down resets pageIndex
 * to 1 and sets isRefresh, so the next successful response clears mData before appending. Pull-up
 * asks for the next page only while the server's count exceeds the rows already held.
 * processSuccess and processFail share pageIndex and isRefresh with the pull handlers, and they
 * roll pageIndex back when a load-more request does not succeed.
 */
package com.ixvilio.zhubaotuan.fragment.cut;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.shop.CutDetailAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.CutDeatilRequest;
import com.ixvilio.zhubaotuan.request.CutDetailData;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class CutAbateFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, IProcessCallback {

    private PullToRefreshListView refreshListView;
    private ListView mListView;
    private List<CutDetailData> mData = new ArrayList<CutDetailData>();
    private CutDetailAdapter mCutDetailAdapter;
    /**
     * 1-based number of the last requested page; it moves forward before a load-more request and
     * back again if that request fails.
     */
    private int pageIndex = 1;
    private TextView money_txt;
    /**
     * True while the pending response should replace the list rather than extend it;
     * processSuccess sets it back to false after clearing.
     */
    private boolean isRefresh = true;
    private int pageSize = 10;
    /**
     * Row count reported by the server, compared with mData.size() to decide whether more pages
     * exist.
     */
    private int total;
    private final int COMPLETE = 1001;
    /**
     * Sending COMPLETE runs onRefreshComplete on a later turn of the main message loop instead of
     * inside the pull-up callback.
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
        return R.layout.fragment_cut_abate_layout;
    }

    @Override
    protected void initView() {
        this.refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.client_list);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = refreshListView.getRefreshableView();
        money_txt = (TextView) rootView.findViewById(R.id.money_txt);
        // The adapter is built over the same mData list, so changes to mData appear once
        // notifyDataSetChanged is called.
        mCutDetailAdapter = new CutDetailAdapter(activity, mData);
        mListView.setAdapter(mCutDetailAdapter);
    }

    @Override
    protected void initData() {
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
        // Example: with total 25 and pages of 10, pages 2 and 3 are requested; after page 3, mData
        // holds 25 rows and pull-up only shows the toast.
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
        // Only responses carrying tag "2", the tag requestAction sends, are handled here.
        if (isMatch(uri, CutDeatilRequest.class, "2")) {
            CutDeatilRequest request = (CutDeatilRequest) obj;
            if ("101".equals(request.getStatus())) {
                // Integer.valueOf throws NumberFormatException if count is not a whole number.
                this.total = Integer.valueOf(request.getData().getCount());
                money_txt.setText(request.getData().getCommission());
                if (isRefresh) {
                    isRefresh = !isRefresh;
                    // 处理下拉刷新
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
                // token失效
                toLoginActivity();
            } else if (!isRefresh) {
                // Any other status undoes the pageIndex++ from the pull-up, so the same page is
                // requested again.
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

    private void requestAction(String page) {
        // Page size goes out as the literal "10" rather than pageSize; the last argument "2" is
        // the tag that processSuccess matches.
        sendRequest(this, CutDeatilRequest.class,
                new String[]{"token", "pageindex", "pagesize", "status", "return"},
                new String[]{MyApplication.getInstance().getmAccount().getData().getToken(), page, "10", "0", "1"}, true, "2");
    }

}
