/*
 * Shows, updates and hides an inline status panel (an image plus a text view found by id) under a
 * given root view or in the activity passed to the constructor. Each loadTip call looks the views
 * up again, sets image, text, enabled state and animation for the status code, then makes the
 * panel visible; cancelTip hides it with GONE. The retry listener is kept in a field, so
 * setRefreshLiserner must be called before loadTip for the image to get it.
 */
package com.ixvilio.zhubaotuan.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.util.CommonUtil;

public class ErrorTip {

    // 加载状态
    public static final int ERR_LOADING = 100;

    // 无数据
    public static final int ERR_NO_DATA = 101;

    // 登录失效
    public static final int ERR_LOGOUT = 102;

    // 网络不可用
    public static final int ERR_UN_NET = 202;

    // 服务端连接异常
    public static final int ERR_500 = 500;

    /**
     * Set only by the Activity constructor; after the no-arg constructor it stays null and only
     * the View-taking overloads can be used.
     */
    private Activity activity;

    public LinearLayout llErrorTip;

    private TextView tvErrorTip;

    public ErrorTip() {
    }

    /**
     * v must be a root containing all three ids. The loading state ignores errStr and spins the
     * image; ERR_NO_DATA shows errStr with a still, disabled image; every other code, ERR_500
     * included, shows errStr with an enabled image that can be tapped.
     */
    public void loadTip(int errCode, View v, String errStr, int btimapId) {
        llErrorTip = (LinearLayout) v.findViewById(R.id.llErrorTip);
        tvErrorTip = (TextView) v.findViewById(R.id.tvErrorTip);
        ivErrorTip = (ImageView) v.findViewById(R.id.ivErrorTip);
        // The text view is detached and appended again so it ends up as the panel's last child;
        // addView below would throw if it still had llErrorTip as parent.
        if (tvErrorTip != null) {
            llErrorTip.removeView(tvErrorTip);
        }
        if (errCode == ERR_LOADING) {
            // 正在加载状态
            tvErrorTip.setText("加载中...");
            // A disabled view does not perform clicks, so tapping the spinning image cannot fire
            // the retry listener.
            ivErrorTip.setEnabled(false);
            ivErrorTip.setImageResource(btimapId);
            ivErrorTip.startAnimation(CommonUtil.runAnim());
        } else if (errCode == ERR_NO_DATA) {
            // 没有数据
            ivErrorTip.setEnabled(false);
            ivErrorTip.setImageResource(btimapId);
            tvErrorTip.setText(errStr);
            ivErrorTip.clearAnimation();
        } else if (errCode == ERR_UN_NET) {
            // 网络不可用
            ivErrorTip.setEnabled(true);
            ivErrorTip.setImageResource(btimapId);
            tvErrorTip.setText(errStr);
            ivErrorTip.clearAnimation();
        } else if (errCode == ERR_LOGOUT) {
            // 登录失效
            ivErrorTip.setEnabled(true);
            ivErrorTip.setImageResource(btimapId);
            tvErrorTip.setText(errStr);
            ivErrorTip.clearAnimation();
        } else {
            ivErrorTip.setEnabled(true);
            ivErrorTip.setImageResource(btimapId);
            tvErrorTip.setText(errStr);
            ivErrorTip.clearAnimation();
        }
        // Uses the listener stored before this call; one set later only applies on the next
        // loadTip.
        ivErrorTip.setOnClickListener(mOnclickLiserner);
        llErrorTip.addView(tvErrorTip);
        llErrorTip.setVisibility(View.VISIBLE);
    }

    public void cancelTip(View v) {
        llErrorTip = (LinearLayout) v.findViewById(R.id.llErrorTip);
        llErrorTip.setVisibility(View.GONE);
    }

    private View.OnClickListener mOnclickLiserner;
    public ImageView ivErrorTip;

    public ErrorTip(Activity activity) {
        this.activity = activity;
    }

    /**
     * Same flow as the View overload but searches the activity; ERR_LOGOUT has no branch here and
     * takes the else path, which gives the same result.
     */
    public void loadTip(int errCode, String errStr, int btimapId) {
        llErrorTip = (LinearLayout) this.activity.findViewById(R.id.llErrorTip);
        tvErrorTip = (TextView) this.activity.findViewById(R.id.tvErrorTip);
        ivErrorTip = (ImageView) this.activity.findViewById(R.id.ivErrorTip);
        if (tvErrorTip != null) {
            llErrorTip.removeView(tvErrorTip);
        }
        if (errCode == ERR_LOADING) {
            // 正在加载状态
            tvErrorTip.setText("加载中...");
            ivErrorTip.setEnabled(false);
            ivErrorTip.setImageResource(btimapId);
            ivErrorTip.startAnimation(CommonUtil.runAnim());
        } else if (errCode == ERR_NO_DATA) {
            // 没有数据
            ivErrorTip.setEnabled(false);
            ivErrorTip.setImageResource(btimapId);
            tvErrorTip.setText(errStr);
            ivErrorTip.clearAnimation();
        } else if (errCode == ERR_UN_NET) {
            // 网络不可用
            ivErrorTip.setEnabled(true);
            ivErrorTip.setImageResource(btimapId);
            tvErrorTip.setText(errStr);
            ivErrorTip.clearAnimation();
        } else {
            ivErrorTip.setEnabled(true);
            ivErrorTip.setImageResource(btimapId);
            tvErrorTip.setText(errStr);
            ivErrorTip.clearAnimation();
        }
        ivErrorTip.setOnClickListener(mOnclickLiserner);
        llErrorTip.addView(tvErrorTip);
        llErrorTip.setVisibility(View.VISIBLE);
    }

    public void cancelTip() {
        llErrorTip = (LinearLayout) this.activity.findViewById(R.id.llErrorTip);
        llErrorTip.setVisibility(View.GONE);
    }

    public void setRefreshLiserner(View.OnClickListener onclickLiserner) {
        this.mOnclickLiserner = onclickLiserner;
    }

}
