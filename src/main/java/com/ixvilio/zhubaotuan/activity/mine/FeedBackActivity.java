/*
 * Collects a feedback message with up to four image attachments and sends it to the server.
 * Tapping an image slot records that slot in tempImage and opens a bottom dialog that offers the
 * gallery or the camera. Both routes end in the system crop activity, whose result is shown in the
 * slot and uploaded at once. A successful upload stores the returned id as the slot's tag and
 * loads the returned path with Picasso. Saving joins the tags into the feedback request. Both
 * requests report back through processSuccess and processFail.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.FeedbackRequest;
import com.ixvilio.zhubaotuan.request.UploadPhotoRequest;
import com.ixvilio.zhubaotuan.util.BitmapUtil;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.ScreenTools;
import com.ixvilio.zhubaotuan.util.StringUtil;
import com.lectek.android.lereader.library.processor.IProcessCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, IProcessCallback {
    private TextView titleRight;
    private TextView num_txt;
    private EditText edt_shop_introduce;

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    /**
     * Slot the user tapped last; the crop result and the later upload response are both applied to
     * whichever view this holds at the time.
     */
    private ImageView tempImage;

    private List<String> imgsList = null;
    private Uri imageUri;
    /**
     * Fixed file that every crop writes to, so each new crop overwrites the previous one; its path
     * is what gets uploaded.
     */
    private String pathCrop = Environment.getExternalStorageDirectory()
            .getPath() + "/tempBankCrop.jpg";
    /**
     * Fixed file that the camera writes to, reused and overwritten on each capture.
     */
    String cameraPath = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
    /**
     * Holds only the most recent crop bitmap, so the crop branch of onActivityResult can decide
     * whether to recycle it.
     */
    private Bitmap cropBitmap = null;
    /**
     * Request codes that let onActivityResult tell the gallery, crop and camera results apart.
     */
    public final int SYSTEM_GALLERY = 101;
    public final int SYSTEM_CROP = 102;
    public final int SYSTEM_CAMERA = 103;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    };

    /**
     * Side length in pixels of the square image asked of the crop activity.
     */
    public final int OUT_PUT_WIDTH = 360;
    public final int OUT_PUT_HEIGHT = 360;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_feed_back_layout;
    }

    @Override
    public void initView() {
        // The title bar's right text acts as the save button that submits the feedback.
        titleRight = (TextView) findViewById(R.id.right_txt);
        titleRight.setText("保存");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);

        num_txt = (TextView) findViewById(R.id.num_txt);
        edt_shop_introduce = (EditText) findViewById(R.id.edt_shop_introduce);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);

        initTitle("意见反馈");
    }

    @Override
    public void initData() {
        imgsList = new ArrayList<String>();

        // Keeps the counter in step with the text after every edit.
        edt_shop_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Shows how many characters remain out of 200; for example, 37 typed characters
                // show 163.
                num_txt.setText(String.valueOf(200 - len));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_txt:
                requestCommit();
                break;

            // Each of the four slots shares one flow and differs only in which view it marks as
            // the target.
            case R.id.image1:
                tempImage = image1;
                showDialog();
                break;

            case R.id.image2:
                tempImage = image2;
                showDialog();
                break;

            case R.id.image3:
                tempImage = image3;
                showDialog();
                break;

            case R.id.image4:
                tempImage = image4;
                showDialog();
                break;
        }
    }

    @Override
    public void processSuccess(Uri uri, Object data) {
        mLoadingDialog.dismiss();
        if (isMatch(uri, FeedbackRequest.class)) {
            FeedbackRequest request = (FeedbackRequest) data;
            // A status of "101" counts as success: the server message is shown and the screen
            // closes.
            if ("101".equals(request.getStatus())) {
                Helper.showToast(request.getMsg());
                finish();
            } else if ("208".equals(request.getStatus())) {
                // Status "208" sends the user to the login screen instead of showing the message.
                toLoginActivity();
            } else {
                Helper.showToast(request.getMsg());
            }
        }

        if (isMatch(uri, UploadPhotoRequest.class)) {
            UploadPhotoRequest request = (UploadPhotoRequest) data;
            if ("101".equals(request.getStatus())) {
                // The response carries no slot, so the target is found by comparing tempImage
                // against each view; the stored tag is what requestCommit later reads.
                if (image1.equals(tempImage)) {
                    image1.setTag(request.getData().getId());
                    Picasso.with(this).load(request.getData().getPath()).into(image1);
                } else if (image2.equals(tempImage)) {
                    image2.setTag(request.getData().getId());
                    Picasso.with(this).load(request.getData().getPath()).into(image2);
                } else if (image3.equals(tempImage)) {
                    image3.setTag(request.getData().getId());
                    Picasso.with(this).load(request.getData().getPath()).into(image3);
                } else if (image4.equals(tempImage)) {
                    image4.setTag(request.getData().getId());
                    Picasso.with(this).load(request.getData().getPath()).into(image4);
                }
            } else {
                Helper.showToast(request.getMsg());
            }
        }
    }

    @Override
    public void processFail(Uri uri, Exception error) {
        mLoadingDialog.dismiss();
        if (isMatch(uri, FeedbackRequest.class)) {
            Helper.showToast("请求失败，请检查网络");
        }
    }

    /**
     * With empty text it marks the field with an error, focuses it and sends nothing.
     */
    private void requestCommit() {
        String content = edt_shop_introduce.getText().toString();
        if (TextUtils.isEmpty(content)) {
            StringUtil.EditSetError(edt_shop_introduce, "请输入反馈内容");
            edt_shop_introduce.requestFocus();
        } else {
            // Each filled slot tag is appended in slot order, with a comma after slots one to
            // three and none after slot four. Tags "a" and "c" alone give "a,c,", while all four
            // give "a,b,c,d".
            String imgs = "";
            String tag1 = (String) image1.getTag();
            String tag2 = (String) image2.getTag();
            String tag3 = (String) image3.getTag();
            String tag4 = (String) image4.getTag();
            if (!TextUtils.isEmpty(tag1)) {
                imgs += tag1 + ",";
            }
            if (!TextUtils.isEmpty(tag2)) {
                imgs += tag2 + ",";
            }
            if (!TextUtils.isEmpty(tag3)) {
                imgs += tag3 + ",";
            }
            if (!TextUtils.isEmpty(tag4)) {
                imgs += tag4;
            }
            // When no image was uploaded, the "img" key is left out of the request entirely.
            if (TextUtils.isEmpty(imgs)) {
                sendRequest(this, FeedbackRequest.class, new String[]{"token", "content"}
                        , new String[]{MyApplication.getInstance().getsToken(), content}
                        , true);
            } else {
                sendRequest(this, FeedbackRequest.class, new String[]{"token", "content", "img"}
                        , new String[]{MyApplication.getInstance().getsToken(), content, imgs}
                        , true);
            }
        }
    }

    /**
     * Sends the crop file's path as "shopLogo", with the token from getsToken as requestCommit does
     * (null when no account is loaded).
     */
    private void requestAlertShopLogo(String photo) {
        sendRequest(this, UploadPhotoRequest.class, new String[]{"token", "shopLogo"},
                new String[]{MyApplication.getInstance().getsToken(), photo}, true);
    }

    /**
     * Builds a full-width dialog from popup_photo that slides in with PopupAnimation and closes on
     * an outside touch.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.popup_photo, null, false);
        final Dialog dialog = new Dialog(this, R.style.popupWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A vertical offset of the full screen height pushes the window down as far as the screen
        // allows, so it sits at the bottom edge.
        wl.y = ScreenTools.getScreenHeight(this);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited width, height and position to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btnFromPhoto = (Button) (view.findViewById(R.id.btnFromPhoto));
        btnFromPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSystemGallery();
                // The dialog is dismissed right after the picker is launched, so the chosen option
                // also closes it.
                dialog.dismiss();
            }
        });
        Button btnFromCamera = (Button) (view.findViewById(R.id.btnFromCamera));
        btnFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemCamera();
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) (view.findViewById(R.id.btnCancel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SYSTEM_GALLERY:
                if (resultCode == RESULT_OK) {
                    // The gallery returns the picked image's content Uri in the result intent's
                    // data.
                    Uri mUri = data.getData();
                    systemCropBitmap(mUri);
                }
                break;

            case SYSTEM_CROP:
                if (resultCode == RESULT_OK) {
                    // Frees the previous crop's pixels before it is replaced, since only one crop
                    // bitmap is held. A crop still shown by another slot (its upload failed) is
                    // left to the collector, as that slot still draws it.
                    if ((cropBitmap != null) && (!cropBitmap.isRecycled()) && (tempImage.getDrawable() instanceof BitmapDrawable)
                            && (((BitmapDrawable) tempImage.getDrawable()).getBitmap() == cropBitmap)) {
                        cropBitmap.recycle();
                        cropBitmap = null;
                    }
                    // The crop activity returns the bitmap in the "data" extra because
                    // systemCropBitmap set "return-data" to true.
                    cropBitmap = data.getParcelableExtra("data");
                    tempImage.setImageBitmap(cropBitmap);
                    // The bitmap is only shown locally; the upload sends the crop file written to
                    // pathCrop.
                    requestAlertShopLogo(pathCrop);
                }
                break;

            case SYSTEM_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to cameraPath through EXTRA_OUTPUT, so the file is read
                    // back from that path rather than from the result intent.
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
    }

    /**
     * Opens a picker over external media images; the result arrives under SYSTEM_GALLERY.
     */
    private void enterSystemGallery() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, SYSTEM_GALLERY);
    }

    /**
     * Starts the system crop activity on the given image, asking for a square crop of the output
     * size with the crop also saved to pathCrop. A null Uri starts nothing.
     */
    private void systemCropBitmap(Uri mUri) {
        if (mUri == null) {
            return;
        }
        File mFile = new File(pathCrop);
        // Creates the crop file and its parent directories on first use so that the crop activity
        // has a file to write to.
        if (!mFile.exists()) {
            try {
                mFile.getParentFile().mkdirs();
                mFile.createNewFile();
            } catch (IOException e) {

            }
        }
        Uri cropUri = Uri.fromFile(mFile);

        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        // From KITKAT on, the Uri is turned into a file path by BitmapUtil.getPath and passed as a
        // file Uri; older versions pass the Uri unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = BitmapUtil.getPath(this, mUri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(mUri, "image/*");
        }
        intent.putExtra("crop", "true");
        // Aspect 1:1 together with the 360 by 360 output gives a square image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUT_PUT_WIDTH);
        intent.putExtra("outputY", OUT_PUT_HEIGHT);
        // The result is returned both in the intent and in the file named by EXTRA_OUTPUT, and
        // each copy has its own use.
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, SYSTEM_CROP);
    }

    /**
     * Prepares cameraPath and asks the camera app to write its picture there; the result arrives
     * under SYSTEM_CAMERA.
     */
    private void systemCamera() {
        File mFile = new File(cameraPath);
        if (!mFile.exists()) {
            try {
                mFile.getParentFile().mkdirs();
                mFile.createNewFile();
            } catch (IOException e) {

            }
        }
        // imageUri is set here, and onActivityResult sets it again from the same path before
        // cropping.
        imageUri = Uri.fromFile(mFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, SYSTEM_CAMERA);
    }
}
