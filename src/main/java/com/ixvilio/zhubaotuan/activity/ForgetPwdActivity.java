/*
 * Password-reset screen: the user enters a phone number, asks for an SMS code, then submits the
 * code and a new password. onClick starts the code request and a one-second Handler countdown that
 * disables the code button. The commit path validates all three fields in checkGetBack before
 * sendGetBackAction sends them. Both requests report back through processSuccess and processFail,
 * which tell them apart by comparing the callback URI with the URI built for each request class.
 */
package com.ixvilio.zhubaotuan.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.base.BaseRequest;
import com.ixvilio.zhubaotuan.request.GetPassWordBackRequest;
import com.ixvilio.zhubaotuan.request.SendForgotMsgRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.MD5Util;
import com.ixvilio.zhubaotuan.util.PhoneNumUtil;
import com.ixvilio.zhubaotuan.util.SHA;
import com.ixvilio.zhubaotuan.util.StringUtil;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,IProcessCallback
{
    private static final int TIME_MOVE = 0x5001;// 倒计时
    private EditText edtUsername,edtCode,edtPassword;
    private TextView btnGetCode;
    private Button btnCommit;
    /**
     * Seconds shown on the next tick. The click shows 60 first, ticks show 59 down to 1, and a
     * tick at 0 restores the button and resets this to 59 for the next request.
     */
    private int currentSecond = 59;// 倒计时剩余秒数




    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView()
    {
        initTitle("设置新密码");
        edtUsername = (EditText) findViewById(R.id.edt_username);
        edtCode = (EditText) findViewById(R.id.edt_code);
        edtPassword = (EditText) findViewById(R.id.edt_password1);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        // The commit button is made unclickable with the red shape here. The watcher below toggles
        // it on whether the username field is empty; the code and password fields do not affect
        // it.
        btnCommit.setBackgroundResource(R.drawable.shape_btn_red);
        btnCommit.setClickable(false);
        //判断EditText
        edtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    btnCommit.setBackgroundResource(R.drawable.shape_btn_red);
                    btnCommit.setClickable(false);
                } else {
                    btnCommit.setBackgroundResource(R.drawable.bg_btn);
                    btnCommit.setClickable(true);
                }
            }
        });

    }

    @Override
    public void processSuccess(Uri uri, Object obj)
    {
        mLoadingDialog.dismiss();
        // Matches the callback to its request by URI string, since the same callback serves both
        // requests.
        if (uri.toString().equals(ApiRequest.buildUri(GetPassWordBackRequest.class).toString()))
        {
            GetPassWordBackRequest mGetPassWordBackRequest = (GetPassWordBackRequest) obj;
            if (mGetPassWordBackRequest != null)
            {
                // Status "101" is the only reply treated as success, and the screen closes. Any
                // other status shows the server's message and the screen stays open.
                if (mGetPassWordBackRequest.getStatus().equals("101"))
                {
                    Helper.showToast("设置成功");
                    finish();
                }
                else
                {
                    Helper.showToast(mGetPassWordBackRequest.getMsg());
                }
            }
        }else if (uri.toString().equals(ApiRequest.buildUri(SendForgotMsgRequest.class).toString())){
            // The code request only shows the server message; the countdown started on click keeps
            // running whatever the reply says.
            BaseRequest baseRequest = (BaseRequest) obj;
            if (baseRequest != null){
                Helper.showToast(baseRequest.getMsg());
            }
        }
    }

    @Override
    public void processFail(Uri uri, Exception exception)
    {
        mLoadingDialog.dismiss();
        // Only a failed reset shows a toast; a failed code request just dismisses the dialog.
        if (uri.toString().equals(ApiRequest.buildUri(GetPassWordBackRequest.class).toString()))
        {
            Helper.showToast("设置失败");
        }
    }
    

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // The code request is sent only for a non-blank trimmed number that PhoneNumUtil
                // accepts. The button is disabled at once so it cannot be tapped again during the
                // countdown.
                if (edtUsername.getText().toString().trim() != null && !edtUsername.getText().toString().trim().equals("")) {
                    boolean isPhone = PhoneNumUtil.isPhoneNumber(edtUsername.getText().toString().trim());
                    if (isPhone) {
                        sendGetBackMsgAction();
                        btnGetCode.setEnabled(false);
                        btnGetCode.setText("重新获取(60)");
                        handler.sendEmptyMessageDelayed(TIME_MOVE, 1000);

                    } else {
                        StringUtil.EditSetError(edtUsername, "请输入正确手机号码");
                    }

                } else {
                    StringUtil.EditSetError(edtUsername, "请输入手机号码");
                }
                break;
            case R.id.btn_commit:
                // The raw texts are passed untrimmed, unlike the code request.
                checkGetBack(edtUsername.getText().toString(), edtCode.getText().toString(), edtPassword.getText().toString());
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, marking that field: number present,
     * number valid, password 6 to 20 chars, then a code of at least 6 chars. For example, password
     * "abc12" (5 chars) shows "密码不能少于6位" on the password field even if the code is empty, and
     * nothing is sent.
     */
    private void checkGetBack(String mobile, String code, String password)
    {
        if (mobile == null || mobile.equals(""))
        {
            StringUtil.EditSetError(edtUsername, "请输入手机号码");
        }
        else
            {
                if (!PhoneNumUtil.isPhoneNumber(mobile))
                {
                    StringUtil.EditSetError(edtUsername, "请输入正确手机号码");
                }
                else
                {
                    if (TextUtils.isEmpty(password)) {
                        StringUtil.EditSetError(edtPassword, "请设置新密码");
                    } else if (password.length() < 6) {
                        StringUtil.EditSetError(edtPassword, "密码不能少于6位");
                    } else if (password.length() > 20) {
                        StringUtil.EditSetError(edtPassword, "密码不能多于20位");
                    } else {
                        if (TextUtils.isEmpty(code)) {
                            StringUtil.EditSetError(edtCode, "请输入短信验证码");
                        } else if (code.length() < 6) {
                            StringUtil.EditSetError(edtCode, "请输入正确的验证码");
                        } else {
                            sendGetBackAction(mobile, code, password);
                        }
                    }


            }
        }
    }

    // 发送找回密码短信验证码
    private void sendGetBackMsgAction(){
        String[] param = { "mobile" };
        String[] value = { edtUsername.getText().toString().trim() };
        sendRequest(this, SendForgotMsgRequest.class, param, value, false);
    }
    private void sendGetBackAction(String mobile, String code, String passWord)
    {
        String[] param = { "mobile", "newpassword", "code" };
        // The new password is sent as the MD5 of its SHA digest string, not as the typed text.
        String passWords = MD5Util.getMD5(SHA.encryptToSHA(passWord));
        Helper.log("mobile=" + mobile + "  code=" + code);
        String[] value = { mobile, passWords, code };
        sendRequest(this, GetPassWordBackRequest.class, param, value, true);
    }

    /**
     * Each tick updates the label and re-posts itself one second later until currentSecond reaches
     * 0.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TIME_MOVE:
                    if(currentSecond > 0) {
                        btnGetCode.setText("重新获取("+currentSecond+")");
                        currentSecond--;
                        handler.sendEmptyMessageDelayed(TIME_MOVE, 1000);
                    } else {
                        btnGetCode.setText("获取验证码");
                        btnGetCode.setEnabled(true);
                        currentSecond = 59;
                    }
                    break;
            }
        }
    };
}
