/*
 * Progress dialog with its own layout of a rotating icon and a tip line, no background dim and no
 * closing on outside touch. A tip from the constructor or from show is applied once the dialog is
 * on screen.
 */
package com.ixvilio.zhubaotuan.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.util.CommonUtil;

/**
 * 状态对话框
 */
public class LoadingUpDialog extends ProgressDialog {

    ImageView ivLoadimg;

    private TextView tvLoadTip;
    private String tip;


    public LoadingUpDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingUpDialog(Context context, String tip) {
        super(context);
        this.tip = tip;
    }

    public LoadingUpDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_two);

        ivLoadimg = (ImageView) findViewById(R.id.ivLoadIcon);
        tvLoadTip = (TextView) findViewById(R.id.tvLoadTip);

        // A dimAmount of 0 leaves the window behind the dialog undimmed.
        setScreenBrightness();

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ivLoadimg.startAnimation(CommonUtil.runAnim());
                if (!TextUtils.isEmpty(tip)) tvLoadTip.setText(tip);
            }
        });

        setCanceledOnTouchOutside(false);
    }

    /**
     * tvLoadTip exists only after onCreate, which runs on the first show, so call this after
     * showing.
     */
    public void changeTip(String tip) {
        this.tip = tip;
        this.tvLoadTip.setText(tip);
    }

    private void setScreenBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window
                .getAttributes();
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
    }

    /**
     * A call with no arguments still reaches the inherited show, since Java prefers the
     * non-varargs overload; here show runs first so tvLoadTip exists, and only the first argument
     * is used.
     */
    public void show(String... tip) {
        show();
        if (tip != null) {
            this.tip = tip[0];
            tvLoadTip.setText(tip[0]);
        }
    }

}
