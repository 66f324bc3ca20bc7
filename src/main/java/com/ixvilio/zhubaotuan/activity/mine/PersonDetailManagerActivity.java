/*
 * Shows the signed-in account's nickname, sex and avatar, and lets the user change them or log
 * out. An avatar change runs as a chain of activity results: a gallery pick or camera capture,
 * then the system crop screen, then an UploadPhotoRequest for the cropped file, then a
 * SelfInfoChangeRequest with the id the upload returns. The account's photo is updated and saved
 * only when that second request succeeds. Name and sex are edited in child activities started with
 * request code 2016, and their results only update the labels here. Every network reply comes back
 * through processSuccess or processFail, which tell the requests apart by their Uri.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.account.AccountManager;
import com.ixvilio.zhubaotuan.activity.LoginActivity;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.LogoutRequest;
import com.ixvilio.zhubaotuan.request.SelfInfoChangeRequest;
import com.ixvilio.zhubaotuan.request.UploadPhotoRequest;
import com.ixvilio.zhubaotuan.util.BitmapUtil;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.ScreenTools;
import com.ixvilio.zhubaotuan.widget.SquareImageView;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.io.File;
import java.io.IOException;

public class PersonDetailManagerActivity extends BaseActivity implements View.OnClickListener, IProcessCallback {
    private View logoView, nameView, sexView;
    private TextView name_txt;
    private TextView sex_txt;
    private TextView titleRight;
    private ImageButton backBtn;
    private TextView btn_login;
    private Context context;
    private Dialog dialog;
    private SquareImageView imvHead;
    /**
     * Read from MyApplication in initData. While it is null, the avatar, name and sex rows ignore
     * clicks.
     */
    private Account mAccount = null; //获取账户信息
    /**
     * Fixed file that the crop screen is told to write to, and the path that is later uploaded.
     * Each crop reuses and overwrites it.
     */
    private String pathCrop = Environment.getExternalStorageDirectory().getPath() + "/tempBankCrop.jpg";
    /**
     * Fixed file that the camera writes its capture into. onActivityResult reads the image back
     * from this path rather than from the result Intent.
     */
    String cameraPath = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
    /**
     * Bitmap returned inline by the crop screen. The previous one is recycled before it is
     * replaced.
     */
    private Bitmap cropBitmap = null;
    private Uri imageUri;
    /**
     * Request codes for the three external screens, matched in onActivityResult. They differ from
     * 2016, the code used for the name and sex editors.
     */
    public final int SYSTEM_GALLERY = 101; //系统图库
    public final int SYSTEM_CROP = 102; //系统截图
    public final int SYSTEM_CAMERA = 103; //系统相机

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_person_manager_layout;
    }

    @Override
    public void initView() {
        context = this;
        logoView = findViewById(R.id.shop_logo_layout);
        logoView.setOnClickListener(this);
        nameView = findViewById(R.id.shop_name_layout);
        nameView.setOnClickListener(this);
        sexView = findViewById(R.id.shop_jianjie_layout);
        sexView.setOnClickListener(this);
        name_txt = (TextView) findViewById(R.id.name_txt);
        sex_txt = (TextView) findViewById(R.id.sex_txt);
        initTitle("个人信息");
        imvHead = (SquareImageView) findViewById(R.id.shop_icon);
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mAccount = MyApplication.getInstance().getmAccount();
        // With no account, both labels keep whatever text the layout gives them.
        if(mAccount!=null){
            name_txt.setText(mAccount.getData().getNickname());
            sex_txt.setText(mAccount.getData().getSex());
        }
            // A null or empty photo path, or no account at all, shows the bundled default head
            // picture instead.
            if (mAccount != null && mAccount.getData().getPhoto()!=null && !mAccount.getData().getPhoto().equals("")){
                imvHead.setImagePath(mAccount.getData().getPhoto());
            }else {
                imvHead.setImageResource(R.drawable.pg_head_picture );
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logout is offered even with no account, but logOutAction then returns without
            // sending anything.
            case R.id.btn_login:
                showDialogLogout();
                break;
            case R.id.shop_logo_layout:
                if (mAccount == null) {
                    break;
                }
                showDialog();
                break;
            case R.id.shop_jianjie_layout:
                if (mAccount == null) {
                    break;
                }
                // Each editor gets the current value under "content" and a "pro" key naming the
                // field. onActivityResult reads the same two keys back under code 2016.
                Intent mIntents = new Intent(this, ChangeSexActivity.class);
                mIntents.putExtra("pro", "sex");
                mIntents.putExtra("content", mAccount.getData().getSex());
                startActivityForResult(mIntents, 2016);
                break;
            case R.id.shop_name_layout:
                if (mAccount == null) {
                    break;
                }
                Intent mIntent = new Intent(this, ChangeNameActivity.class);
                mIntent.putExtra("pro", "name");
                mIntent.putExtra("content", mAccount.getData().getNickname());
                startActivityForResult(mIntent, 2016);
                break;
        }
    }

    /**
     * Builds a new bottom sheet on every call. Setting y to the full screen height pushes the
     * window to the bottom edge, and each button dismisses it after starting its action.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.popup_photo, null, false);
        // This local dialog shadows the field used by the logout confirmation, so the two never
        // share a window.
        final Dialog dialog = new Dialog(this, R.style.popupWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dielogWindow = dialog.getWindow();
        dielogWindow.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams lp = dielogWindow.getAttributes();
        lp.x = 0;
        lp.y = ScreenTools.getScreenHeight(this);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button btnFromPhoto = (Button) view.findViewById(R.id.btnFromPhoto);
        btnFromPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSystemGallery();
                dialog.dismiss();
            }
        });
        Button btnFromCamera = (Button) view.findViewById(R.id.btnFromCamera);
        btnFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemCamera();
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Gallery and camera results both feed systemCropBitmap. A successful crop shows the returned
     * bitmap at once and starts the upload, so the avatar on screen changes before the server has
     * accepted it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SYSTEM_GALLERY:
                if (resultCode == RESULT_OK) {
                    // The picked image's content Uri comes back in the result Intent. A canceled
                    // pick is ignored.
                    Uri mUri = data.getData();
                    systemCropBitmap(mUri);
                }
                break;
            case SYSTEM_CROP:

                if (resultCode == RESULT_OK) {
                    if (cropBitmap != null && !cropBitmap.isRecycled()) {
                        cropBitmap.recycle();
                        cropBitmap = null;
                    }
                    // The crop Intent asked for return-data, so the cropped image arrives in the
                    // "data" extra. The upload itself sends the file at pathCrop.
                    cropBitmap = data.getParcelableExtra("data");
                    imvHead.setImageBitmap(cropBitmap);
                    requestAlertShopLogo(pathCrop);
                }
                break;
            case SYSTEM_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The capture was written to cameraPath through EXTRA_OUTPUT, so the result
                    // Intent is not read. If the file is missing it is created empty so that a Uri
                    // can still be built.
                    File mFile = new File(cameraPath);
                    if (!mFile.exists()) {
                        try {
                            mFile.createNewFile();
                        } catch (IOException e) {

                        }
                    }
                    imageUri = Uri.fromFile(mFile);
                    systemCropBitmap(imageUri);
                }
                break;
        }
        // Checked after the switch. 2016 matches none of its cases, so only this block handles
        // name and sex results.
        if (requestCode == 2016 && RESULT_OK == resultCode) {
            if (data != null) {
                String pro = data.getStringExtra("pro");
                if ("name".equals(pro)) {
                    name_txt.setText(data.getStringExtra("content"));
                }
                if ("sex".equals(pro)) {
                    // Any content other than "1" is shown as 女.
                    if (data.getStringExtra("content").equals("1")) {
                        sex_txt.setText("男");
                    } else {
                        sex_txt.setText("女");
                    }
                }
            }
        }
    }

    private void enterSystemGallery() {
        // Opens the picker over external image media. The chosen item's Uri comes back under
        // SYSTEM_GALLERY.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, SYSTEM_GALLERY);
    }

    private void systemCropBitmap(Uri mUri) {
        // A null Uri starts nothing.
        if (mUri != null) {
            File mFile = new File(pathCrop);
            if (!mFile.exists()) {
                try {
                    mFile.getParentFile().mkdirs();//由于分级，需要先创建父路径
                    mFile.createNewFile();
                } catch (IOException e) {

                }
            }
            Uri cropUri = Uri.fromFile(mFile);
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            // From KitKat on, BitmapUtil.getPath turns the Uri into a file path, which is passed
            // as a file Uri. Older versions pass the Uri as it came.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String url = BitmapUtil.getPath(this, mUri);

                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");

            } else {
                intent.setDataAndType(mUri, "image/*");
            }

            // Asks for a 1:1 crop scaled to OUT_PUT_WIDTH by OUT_PUT_HEIGHT, 360 by 360. The
            // result is returned inline and also targeted at pathCrop as JPEG.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", OUT_PUT_WIDTH);
            intent.putExtra("outputY", OUT_PUT_HEIGHT);
            intent.putExtra("return-data", true);
            intent.putExtra("output", cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, SYSTEM_CROP);
        }
    }

    private void systemCamera() {
        // The parent directories and the file are made before the camera starts, so EXTRA_OUTPUT
        // points at an existing file.
        File mFile = new File(cameraPath);
        if (!mFile.exists()) {
            try {
                mFile.getParentFile().mkdirs();//由于分级，需要先创建父路径
                mFile.createNewFile();
            } catch (IOException e) {

            }
        }
        imageUri = Uri.fromFile(mFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, SYSTEM_CAMERA);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    private void logOutAction() {
        // No account means no token, so nothing is sent.
        if (mAccount == null) {
            return;
        }
        Class<LogoutRequest> c = LogoutRequest.class;
        String[] param = {"token"};
        String[] value = {mAccount.getData().getToken()};
        sendRequest(this, c, param, value, true);
    }

    /**
     * Pixel size requested from the crop screen.
     */
    public final int OUT_PUT_WIDTH = 360;
    public final int OUT_PUT_HEIGHT = 360;


    /**
     * @param photo 头像路径
     */
    private void requestAlertShopLogo(String photo) {
        // First step of saving the avatar: the cropped file path is sent under "shopLogo" with the
        // token read from MyApplication. The reply is handled in processSuccess.
        Class<UploadPhotoRequest> c = UploadPhotoRequest.class;
        String[] params = {"token", "shopLogo"};
        String[] values = {MyApplication.getInstance().getmAccount().getData().getToken(), photo};
        sendRequest(this, c, params, values, true);
    }
    /**
     * @param id 头像id
     */
    private void requestAlertShopLogoString(String id) {
        // Second step: the id returned by the upload is set as the avatar.
        Class<SelfInfoChangeRequest> c = SelfInfoChangeRequest.class;
        String[] params = {"token", "avatar"};
        String[] values = {MyApplication.getInstance().getmAccount().getData().getToken(), id};
        sendRequest(this, c, params, values, true);
    }

    private void showDialogLogout() {
        // The confirmation Dialog is made once and kept. Its content is inflated and set again on
        // each call, after show.
        if (null == dialog) {
            dialog = new Dialog(context, R.style.dialog_custom);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_goods_down, null, false);
        TextView txv_content = (TextView) layout.findViewById(R.id.txv_content);
        txv_content.setText("确认退出账号");
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn_commit = (Button) layout.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the logout request goes out, and the result arrives in
                // processSuccess.
                logOutAction();
            }
        });
        dialog.setContentView(layout);
    }

    /**
     * Server path from the last successful upload. It is held until SelfInfoChangeRequest succeeds
     * and is then written into the account's photo.
     */
    String url="";

    @Override
    public void processSuccess(Uri uri, Object data) {
        mLoadingDialog.dismiss();
        // Logout is recognised by comparing against the Uri string built for LogoutRequest. On
        // success the account is cleared, the main activity and this one are closed, and
        // LoginActivity is started.
        if (uri.toString().equals(ApiRequest.buildUri(LogoutRequest.class).toString())) {
            // 清空账户，提示退出
            if (null != mAccount) {
                AccountManager.getInstance().logout(mAccount);
                MyApplication.getInstance().getMainActivity().finish();
                Intent mIntent = new Intent(this, LoginActivity.class);
                startActivity(mIntent);
                finish();
            }
        }
        if (isMatch(uri, UploadPhotoRequest.class)) {
            UploadPhotoRequest request = (UploadPhotoRequest) data;
            // Only status "101" moves on: the returned id starts the profile change, and the path
            // is kept in url for when that succeeds. Other statuses show the server message.
            if ("101".equals(request.getStatus())) {
                requestAlertShopLogoString(request.getData().getId());
                url=request.getData().getPath();
            } else {
                Helper.showToast(request.getMsg());
            }
        }
        if (isMatch(uri, SelfInfoChangeRequest.class)) {
            SelfInfoChangeRequest request = (SelfInfoChangeRequest) data;
            if ("101".equals(request.getStatus())) {
                Helper.showToast(request.getMsg());
                // The account is stored again through AccountManager.login and MyApplication so
                // later screens see the new photo. The broadcast tells listeners for
                // receiver_action_refresh_mine_info to reload.
                mAccount.getData().setPhoto(url);
                AccountManager.getInstance().login(mAccount);
                MyApplication.getInstance().setmAccount(mAccount);
                //发送修改设置信息
                Intent mIntents = new Intent("receiver_action_refresh_mine_info");
                sendBroadcast(mIntents);
            } else {
                Helper.showToast(request.getMsg());
            }
        }

    }

    /**
     * Only the loading dialog is closed. No message is shown, and any avatar already displayed
     * from the crop stays.
     */
    @Override
    public void processFail(Uri uri, Exception error) {
        mLoadingDialog.dismiss();
    }
}
