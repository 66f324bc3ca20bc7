/*
 * POST request to the AppVersion endpoint, sending "codes" and "type" parameters and typed to
 * yield UpdateData; callers supply the values for both keys.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class UpdateVersionRequest extends BaseRequest<UpdateData> implements Serializable {

    public static final String CODES = "codes";
    public static final String TYPE = "type";

    public UpdateVersionRequest(Context context) {
        super(context, Method.POST);
    }

    @Override
    protected String onGetUrl() {
        return String.format("http://shop.example/v2/shopmall.php?s=/JmwApp/Index/AppVersion");
    }
}
