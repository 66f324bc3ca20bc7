/*
 * Shows the user's stored messages in a pull-to-refresh list, opens a tapped message in a detail
 * screen, and offers a management mode for checking and deleting messages. Rows come from the
 * local MessageDao into mDatas, which the MessageAdapter shares, so each reload clears and refills
 * that list and then notifies the adapter. Pull-down, pull-up and a successful server-side removal
 * send a paged MessageRequest. Both replies come back through processSuccess or processFail. Those
 * callbacks and the adapter post codes to the handler, which closes the refresh indicator or sets
 * the select-all checkbox.
 */
package com.ixvilio.zhubaotuan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.activity.message.MessageDetailActivity;
import com.ixvilio.zhubaotuan.adapter.message.MessageAdapter;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.bean.MessageBean;
import com.ixvilio.zhubaotuan.db.MessageDao;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshBase;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.request.MessageRequest;
import com.ixvilio.zhubaotuan.request.ReMoveMessageRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener
        , IProcessCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView mListView;

    private CheckBox check_all;
    private TextView titleRight;
    private TextView title_name;
    private View title_back;
    private MessageAdapter mMessageAdapter;
    /**
     * One-based page number sent as "pageindex". It is reset to 1 on pull-down and after a
     * successful remove reply, and incremented on pull-up.
     */
    private int pageIndex = 1;
    private Account mAccount;

    /**
     * True when the pending request reloads from page 1. processFail uses it to choose between the
     * full-screen failure view and a toast.
     */
    private boolean isRefresh = false;
    private List<MessageBean> mDatas = new ArrayList<MessageBean>();
    private TextView delete_btn;
    /**
     * Count compared with mDatas.size() to decide whether another page can be pulled.
     */
    private int total;

    private TextView txv_no_data;
    private View background_view_click;
    private View view_no_data;
    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the fragment.
     * It is also handed to MessageAdapter, which can post CHOOSE_ALL_TRUE or CHOOSE_ALL_FALSE to
     * keep check_all in step with the row selection.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_COMPLETED_MORE:
                    Helper.showToast("没有更多数据");
                    refreshListView.onRefreshComplete();
                    break;
                case REFRESH_COMPLETED:
                    refreshListView.onRefreshComplete();
                    break;
                case CHOOSE_ALL_TRUE:
                    check_all.setChecked(true);
                    break;
                case CHOOSE_ALL_FALSE:
                    check_all.setChecked(false);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * These are final ints with constant initializers, so they count as constant expressions and
     * can serve as case labels in the handler above.
     */
    public final int REFRESH_COMPLETED_MORE = 2001;
    public final int REFRESH_COMPLETED = 2002;
    public final int CHOOSE_ALL_TRUE = 2003;
    public final int CHOOSE_ALL_FALSE = 2004;
    private View bian_layout;
    private View layout_choose_all;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.message_list);
        refreshListView.setOnRefreshListener(this);
        // Pulling starts disabled. refreshData or onPullUpToRefresh later switch it to
        // pull-from-start.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = refreshListView.getRefreshableView();

        delete_btn = (TextView) rootView.findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(this);

        layout_choose_all = rootView.findViewById(R.id.layout_choose_all);

        check_all = (CheckBox) rootView.findViewById(R.id.check_all);
        // The box ignores direct taps, so its state changes only through the layout_choose_all
        // row, which also tells the adapter.
        check_all.setClickable(false);

        bian_layout = rootView.findViewById(R.id.bian_layout);

        titleRight = (TextView) rootView.findViewById(R.id.right_txt);
        titleRight.setText("管理");
        titleRight.setVisibility(View.GONE);
        titleRight.setOnClickListener(MessageFragment.this);
        title_name = (TextView) rootView.findViewById(R.id.title_name);
        title_name.setText("消息");
        title_back = rootView.findViewById(R.id.title_back);
        title_back.setVisibility(View.GONE);
        // The adapter receives the same mDatas list, so refreshData's clear and addAll followed by
        // notifyDataSetChanged is what updates the rows.
        mMessageAdapter = new MessageAdapter(activity, mDatas, handler);
        mListView.setAdapter(mMessageAdapter);
        bian_layout.setVisibility(View.GONE);

        layout_choose_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first and its new state is then read, so one tap moves
                // unchecked to checked and selects every row.
                check_all.setChecked(!check_all.isChecked());
                if (check_all.isChecked()) {
                   mMessageAdapter.chooseAll(true);
                } else {
                   mMessageAdapter.chooseAll(false);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(activity, MessageDetailActivity.class);
                // Subtracts one so that list position 1 maps to mDatas index 0. The bean goes to
                // the detail screen as JSON under "data".
                mIntent.putExtra("data", new Gson().toJson(mDatas.get(position - 1)));
                activity.startActivity(mIntent);

            }
        });

        view_no_data = rootView.findViewById(R.id.view_no_data);
        background_view_click = rootView.findViewById(R.id.background_view_click);
        // Swallows clicks so they don't reach the views underneath
        background_view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        txv_no_data = (TextView) rootView.findViewById(R.id.txv_no_data);
        txv_no_data.setDrawingCacheBackgroundColor(Color.parseColor("#f4f4f4"));
        Drawable topDrawable = getResources().getDrawable(R.drawable.ic_message);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        txv_no_data.setCompoundDrawables(null, topDrawable, null, null);
        txv_no_data.setText("没有任何消息");
        txv_no_data.setMovementMethod(LinkMovementMethod.getInstance());
        txvRequestFail = (TextView) rootView.findViewById(R.id.txv_request_fail);
    }

    @Override
    protected void initData() {
        // With no account nothing is loaded. messageAction reads mAccount's token, so requests
        // need an account set here.
        mAccount = MyApplication.getInstance().getmAccount();
        if (mAccount != null) {
            isRefresh = true;
            refreshData();
        }

    }

    /**
     * Reloads from the local database, not the server. The null guard covers calls made before
     * initView has built the adapter.
     */
    public void refreshData() {
        if (mDatas == null || mMessageAdapter == null) {
            return;
        }
        mDatas.clear();
        List<MessageBean> list = MessageDao.getsInstance(activity).findAll();
        if (list != null && list.size() > 0) {
            mDatas.addAll(list);
            // When every counted message is loaded, the list stays pullable only from the top.
            if (total == mDatas.size()) {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            view_no_data.setVisibility(View.GONE);
            titleRight.setVisibility(View.VISIBLE);
        } else {
            // An empty result also leaves management mode: it unchecks select-all, hides the
            // delete bar, resets the title to "管理" and hides the row checkboxes.
            titleRight.setVisibility(View.GONE);
            view_no_data.setVisibility(View.VISIBLE);
            txv_no_data.setVisibility(View.VISIBLE);
            txvRequestFail.setVisibility(View.GONE);
            check_all.setChecked(false);
            bian_layout.setVisibility(View.GONE);
            titleRight.setText("管理");
            mMessageAdapter.openCheckView(false);
        }
        mMessageAdapter.notifyDataSetChanged();

    }

    @Override
    public void processSuccess(Uri uri, Object result) {
        // The loading dialog is dismissed before the uri is matched, so it closes for any reply.
        mLoadingDialog.dismiss();
        if (isMatch(uri, MessageRequest.class)) {
            MessageRequest request = (MessageRequest) result;
            // A list reply clears the adapter's selection. It closes the refresh indicator after a
            // 250 ms delay.
            mMessageAdapter.resetChooseList();
            mMessageAdapter.notifyDataSetChanged();
            handler.sendEmptyMessageDelayed(REFRESH_COMPLETED, 250);

        }


        if (isMatch(uri, ReMoveMessageRequest.class)) {
            ReMoveMessageRequest request = (ReMoveMessageRequest) result;
            // Status "101" reloads page 1 from the server, "208" sends the user to login, and any
            // other status shows the server's message.
            if ("101".equals(request.getStatus())) {
                isRefresh = true;

                pageIndex = 1;
                messageAction();
            } else if ("208".equals(request.getStatus())) {
                toLoginActivity();
            } else {
                Helper.showToast(request.getMsg());
            }
            handler.sendEmptyMessageDelayed(REFRESH_COMPLETED, 250);
        }

    }

    @Override
    public void processFail(Uri uri, Exception e) {
        mLoadingDialog.dismiss();
        if (isMatch(uri, MessageRequest.class)) {
            // A failed full reload replaces the list with the failure view. A failed next-page
            // load only shows a toast.
            if (isRefresh) {
                view_no_data.setVisibility(View.VISIBLE);
                txv_no_data.setVisibility(View.GONE);
                txvRequestFail.setVisibility(View.VISIBLE);
            } else {
                Helper.showToast("请求失败，请检查网络");
            }
        }
        // Posted for every failing uri, so a pending pull always finishes.
        handler.sendEmptyMessageDelayed(REFRESH_COMPLETED, 250);
    }

    private TextView txvRequestFail;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.right_txt:
                // The delete bar's visibility is the mode flag. Each tap flips the bar, the title
                // text and the adapter's checkbox column together.
                if (bian_layout.getVisibility() == View.VISIBLE) {
                    bian_layout.setVisibility(View.GONE);
                    titleRight.setText("管理");
                    mMessageAdapter.openCheckView(false);
                } else {
                    bian_layout.setVisibility(View.VISIBLE);
                    titleRight.setText("完成");
                    mMessageAdapter.openCheckView(true);
                }
                break;
            case R.id.delete_btn:

                removeMessage();
                break;
        }

    }

    /**
     * Joins the chosen ids with commas, adding a comma only once ids is non-empty. For example,
     * chosen ids 3, 7 and 9 give "3,7,9". No selection gives "".
     */
    private String getIds() {
        String ids = "";
        List<MessageBean> list = mMessageAdapter.getChooseList();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(ids)) {
                ids = ids + ",";
            }
            ids = ids + list.get(i).getId();
        }
        return ids;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉
        pageIndex = 1;
        isRefresh = true;
        // Sends the page-1 request. Its reply is handled in processSuccess or processFail.
        messageAction();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉
        if (total > mDatas.size()) {
            // Another page is fetched only while fewer than total messages are shown. For example,
            // total 25 with 20 shown moves pageIndex from 2 to 3.
            pageIndex++;
            isRefresh = false;
            messageAction();
        } else {
            // With nothing left, pull-up is turned off and the "no more data" toast comes 250 ms
            // later together with the indicator closing.
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            handler.sendEmptyMessageDelayed(REFRESH_COMPLETED_MORE, 250);
        }

    }

    /**
     * Requests one page of 10 using the account token, with this fragment as the callback.
     * mAccount must already be set by initData.
     */
    private void messageAction() {
        Class<MessageRequest> c = MessageRequest.class;
        String[] params = {"token", "pageindex",
                "pagesize"};
        String[] values = {mAccount.getData().getToken(),
                String.valueOf(pageIndex), 10 + ""};
        sendRequest(this, c, params, values);
    }

    private void removeMessage() {
        List<MessageBean> list = mMessageAdapter.getChooseList();
        // An empty selection only shows a prompt and deletes nothing.
        if(list!=null&&list.size()==0){
            Helper.showToast("请选择消息");
        }else {
            int ids[] = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                MessageBean mb = list.get(i);
                ids[i] = mb.getId();
            }
            // Removes the chosen rows from the local database. The selection is then cleared
            // before refreshData reloads, so the adapter holds no references to deleted beans.
            MessageDao.getsInstance(activity).deleteMessage(ids);
            mMessageAdapter.resetChooseList();
            refreshData();
            check_all.setChecked(false);
        }


    }

}
