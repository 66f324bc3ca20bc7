/*
 * Shows the current account's shop QR code image, loaded from the account's codeimage URL.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import android.net.Uri;
import android.text.TextUtils;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.widget.PicassorView;

/**
 * <p>店铺二维码
 */

public class QrCodeShowActivity extends BaseActivity {
    private PicassorView picassor_view_qr_code;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_qr_code;
    }

    @Override
    public void initView() {
        initTitle("店铺二维码");
        picassor_view_qr_code = (PicassorView) findViewById(R.id.picassor_view_qr_code);


    }

    @Override
    public void initData() {
        // With no account or no account data, the view is left untouched. An empty URL shows the
        // product-list default image instead.
        Account account = MyApplication.getInstance().getmAccount();
        if (account!= null && account.getData() != null) {
            String qrCodeUrl = account.getData().getCodeimage();
            if (!TextUtils.isEmpty(qrCodeUrl)) {
                picassor_view_qr_code.setImageURI(Uri.parse(qrCodeUrl));
            } else {
                picassor_view_qr_code.setPlaceHodler(R.drawable.default_image_product_list);
            }

        }
    }
}
