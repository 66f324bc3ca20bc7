/*
 * Shows the logged-in account's profile, the app version and a persisted switch for receiving
 * messages, and sends each tappable row to its own screen. initData fills the views from the
 * account held by MyApplication. refreshData, initAccount and onUpdateAccount all re-run initData.
 * The switch stores "1" or "0" under "receiver_msg" in SpfUtil. The update row does nothing
 * itself: it posts CHECK_UPDATE to the handler given through setHandler.
 */
package com.ixvilio.zhubaotuan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.activity.mine.AboutActivity;
import com.ixvilio.zhubaotuan.activity.mine.ChangeLoginPassWordActivity;
import com.ixvilio.zhubaotuan.activity.mine.FeedBackActivity;
import com.ixvilio.zhubaotuan.activity.mine.PersonDetailManagerActivity;
import com.ixvilio.zhubaotuan.activity.mine.QrCodeShowActivity;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.ixvilio.zhubaotuan.widget.SquareImageView;
import com.lectek.android.lereader.library.processor.IProcessCallback;

public class MineFragment extends BaseFragment implements View.OnClickListener,
        IProcessCallback {

    private TextView mobile;
    private TextView name;
    private TextView txvTrueName;

    private CheckBox set_check;

    private TextView txvVersionCode;

    private SquareImageView client_icon;

    private View qr_code_layout;
    private View pass_word_layout;
    private View about_layout;
    private View feed_back_layout;
    private View update_layout;

    private View help_layout;


    private Account mAccount = null;
    /**
     * Stays null until setHandler is called. While it is null, tapping the update row has no
     * effect.
     */
    private Handler homeHandler = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {

        // 二维码名片
        qr_code_layout = rootView.findViewById(R.id.qr_code_layout);
        qr_code_layout.setOnClickListener(this);

        // 修改密码
        pass_word_layout = rootView.findViewById(R.id.pass_word_layout);
        pass_word_layout.setOnClickListener(this);

        // 关于
        about_layout = rootView.findViewById(R.id.about_layout);
        about_layout.setOnClickListener(this);

        // 意见反馈
        feed_back_layout = rootView.findViewById(R.id.feed_back_layout);
        feed_back_layout.setOnClickListener(this);

        // 帮助
        help_layout = rootView.findViewById(R.id.help_layout);
        help_layout.setOnClickListener(this);

        // 手机号
        mobile = (TextView) rootView.findViewById(R.id.mobile);
        // 真实姓名
        txvTrueName = (TextView) rootView.findViewById(R.id.txv_true_name);
        // 名称
        name = (TextView) rootView.findViewById(R.id.name);

        //接收消息设置
        set_check = (CheckBox) rootView.findViewById(R.id.set_check);

        client_icon = (SquareImageView) rootView.findViewById(R.id.client_icon);
        client_icon.setOnClickListener(this);

        update_layout = rootView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(this);
        txvVersionCode = (TextView)rootView. findViewById(R.id.txv_version_code);
    }


    /**
     * Must be called for the update row to work. The handler receives CHECK_UPDATE messages from
     * onClick.
     */
    public void setHandler(Handler handler) {
        homeHandler = handler;
    }


    @Override
    protected void initData() {
        mAccount = MyApplication.getInstance().getmAccount();
        // Without an account, the name and mobile views keep whatever text they already had.
        if (mAccount != null) {
            txvTrueName.setText(mAccount.getData().getNickname());
            mobile.setText("手机：" + mAccount.getData().getMobile());
        }
        // A null or empty photo path falls back to the bundled default head picture.
        if (mAccount != null && mAccount.getData().getPhoto() != null && !mAccount.getData().getPhoto().equals("")) {
            client_icon.setImagePath(mAccount.getData().getPhoto());
        } else {
            client_icon.setImageResource(R.drawable.pg_head_picture);
        }
        txvVersionCode.setText("V"+ Helper.getAppVersionName(activity));

        //消息设置
        set_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SpfUtil.getInstance().put("receiver_msg", "1");
                } else {
                    SpfUtil.getInstance().put("receiver_msg", "0");
                }
            }
        });

        String msg = SpfUtil.getInstance().get("receiver_msg");
        // The switch is off only when the stored value is exactly "0". A missing value or any
        // other value leaves it on.
        if (!TextUtils.isEmpty(msg) && "0".equals(msg)) {
            set_check.setChecked(false);
        } else {
            set_check.setChecked(true);
        }
    }

    /**
     * Simply re-runs initData, re-reading the account and the stored switch value.
     */
    public void refreshData() {
        initData();
    }

    private void initAccount(Account account) {
        initData();
    }

    @Override
    public void processSuccess(Uri uri, Object result) {


    }

    @Override
    public void processFail(Uri uri, Exception e) {

    }

    /**
     * Keeps the new account in mAccount and shows its photo at once. initData then reads
     * MyApplication's account again, which may set the photo a second time or replace it with the
     * default.
     */
    @Override
    public void onUpdateAccount(Account account) {
        Helper.log("update");
        mAccount = account;
        client_icon.setImagePath(account.getData().getPhoto());
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.client_icon:
                startActivity(new Intent(activity,
                        PersonDetailManagerActivity.class));
                break;
            case R.id.qr_code_layout:
                startActivity(new Intent(activity, QrCodeShowActivity.class));
                break;
            case R.id.pass_word_layout:
                startActivity(new Intent(activity, ChangeLoginPassWordActivity.class));
                break;

            case R.id.about_layout:

                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.feed_back_layout:

                startActivity(new Intent(activity, FeedBackActivity.class));
                break;
            case R.id.help_layout:
                Intent mIntent = new Intent();
                mIntent.setClass(activity, WebCommonActivity.class);
                mIntent.putExtra("title", "帮助");
                // Opens the help page in the shared web screen, passing "title" and "url" extras.
                mIntent.putExtra("url", "http://app.example/v2/shop/help.html");
                startActivity(mIntent);
                break;
            case R.id.update_layout:
                if (homeHandler != null) {
                    // arg1 is set to 1 on the CHECK_UPDATE message so the receiving handler can
                    // tell that this check came from the user tapping the row.
                    Message msg = homeHandler.obtainMessage(HomeActivity.CHECK_UPDATE);
                    msg.arg1 = 1;
                    homeHandler.sendMessage(msg);
                }
                break;
        }

    }

}
