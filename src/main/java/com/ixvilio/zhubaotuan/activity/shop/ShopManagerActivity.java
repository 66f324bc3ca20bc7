/*
 * Shop management screen: loads the shop's info from the server and shows its logo, name and
 * intro. It lets the owner open the shop page, edit the name or intro in other activities, and
 * replace the logo. Results of all requests arrive in processSuccess or processFail and are told
 * apart by request class. A logo change goes from the chooser dialog to the gallery or camera,
 * then the system crop, an upload of the crop file, and a second request that binds the uploaded
 * image id as the logo. Name and intro edits come back under request code 2016, and both they and
 * a logo change send "receiver_action_refresh_shop_info".
 */
package com.ixvilio.zhubaotuan.activity.shop;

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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.request.AlertShopLogoRequest;
import com.ixvilio.zhubaotuan.request.ShopManagerInfoData;
import com.ixvilio.zhubaotuan.request.ShopManagerInfoRequest;
import com.ixvilio.zhubaotuan.request.UploadPhotoRequest;
import com.ixvilio.zhubaotuan.util.BitmapUtil;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.ScreenTools;
import com.ixvilio.zhubaotuan.widget.SquareImageView;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.io.File;
import java.io.IOException;

/**
 * @ClassName ShopManagerActivity
 * @Description 店铺管理页面
 */
public class ShopManagerActivity extends BaseActivity implements
		View.OnClickListener, IProcessCallback
{
	private ImageButton backBtn;
	private View logoView, nameView, introView;
	private TextView nameTxt, introTxt, titleRight;
	/**
	 * Stays null until the shop-info request returns status "101"; onClick checks it before
	 * opening the shop page or either editor.
	 */
	private ShopManagerInfoData datas = null;

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_shop_manager_layout;
	}

	@Override
	public void initView()
	{
		context = this;
		logoView = findViewById(R.id.shop_logo_layout);
		logoView.setOnClickListener(this);

		nameView = findViewById(R.id.shop_name_layout);
		nameView.setOnClickListener(this);

		introView = findViewById(R.id.shop_jianjie_layout);
		introView.setOnClickListener(this);

		nameTxt = (TextView) findViewById(R.id.shop_name_txt);
		introTxt = (TextView) findViewById(R.id.shop_jianjie_txt);

		titleRight = (TextView) findViewById(R.id.right_txt);
		titleRight.setText("查看店铺");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);

		initTitle("店铺管理");
		// imvHead is declared with the image fields further down; fillData and the crop result
		// both draw into it.
		imvHead = (SquareImageView) findViewById(R.id.shop_icon);
	}

	@Override
	public void initData()
	{
		requestShopInfo();
	}

	private void fillData()
	{
		if (datas != null)
		{
			String shopLogo = datas.getStore_avatar();
			// An empty or null logo address falls back to the default head drawable.
			if (TextUtils.isEmpty(shopLogo))
			{
				imvHead.setImageResource(R.drawable.pg_head_picture);
			}
			else
			{
				imvHead.setImagePath(shopLogo);
			}
			nameTxt.setText(datas.getStore_name());
			introTxt.setText(datas.getStore_desccredit());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.right_txt:
			// The shop page opens only when info has loaded and carries a non-empty URL; otherwise
			// the user is told there is no shop.
			if (datas != null && !TextUtils.isEmpty(datas.getStore_url()))
			{
				Intent itShop = new Intent(ShopManagerActivity.this,
						WebCommonActivity.class);
				itShop.putExtra("url", datas.getStore_url());
				startActivity(itShop);
			}
			else
			{
				Helper.showToast("您还没有店铺");
			}
			break;
		case R.id.shop_logo_layout:
			showDialog();
			break;
		case R.id.shop_name_layout:
			// Both editors start from the loaded shop info, so they open only once it has loaded.
			if (datas == null)
			{
				break;
			}
			 Intent mIntent = new Intent(this,
			 ChangeShopNameActivity.class);
			 mIntent.putExtra("pro", "shopName");
			 mIntent.putExtra("content", datas.getStore_name());
			 // Both editors use request code 2016; onActivityResult tells them apart by the "pro"
			 // extra they return.
			 startActivityForResult(mIntent, 2016);
			break;
		case R.id.shop_jianjie_layout:
			if (datas == null)
			{
				break;
			}
			final Intent mIntents = new Intent(this,
					ChangeIntroductionActivity.class);
			mIntents.putExtra("pro", "shopInstro");
			mIntents.putExtra("content", datas.getStore_desccredit());
			startActivityForResult(mIntents, 2016);
			break;
		default:
			break;
		}
	}

	@Override
	public void processSuccess(Uri uri, Object result)
	{
		// The loading dialog is dismissed for any result, before the class checks.
		mLoadingDialog.dismiss();

		// isMatch routes by request class, so each result enters only the block for its own
		// request. "101" is the success status for all three requests.
		if (isMatch(uri, ShopManagerInfoRequest.class))
		{
			ShopManagerInfoRequest request = (ShopManagerInfoRequest) result;
			if ("101".equals(request.getStatus()))
			{
				datas = request.getData();
				fillData();
			}
			else
			{
				Helper.showToast(request.getMsg());
			}
		}
		if (isMatch(uri, UploadPhotoRequest.class))
		{
			UploadPhotoRequest request = (UploadPhotoRequest) result;
			if ("101".equals(request.getStatus()))
			{
				// The upload returns an image id; a second request then binds that id as the shop
				// logo.
				requestAlertShopLogoString(request.getData().getId());
			}
			else
			{
				Helper.showToast(request.getMsg());
			}
		}

		if (isMatch(uri, AlertShopLogoRequest.class))
		{
			AlertShopLogoRequest request = (AlertShopLogoRequest) result;
			if ("101".equals(request.getStatus()))
			{
				Helper.showToast(request.getMsg());
				// Other screens are told to reload shop info. This screen does not fetch again
				// because the cropped bitmap is already shown.
				sendBroadcast(new Intent(
						"receiver_action_refresh_shop_info"));
			}
			else
			{
				Helper.showToast(request.getMsg());
			}
		}

	}

	@Override
	public void processFail(Uri uri, Exception error)
	{
		mLoadingDialog.dismiss();
		// Only a failed shop-info request shows a message; a failed upload or logo change just
		// closes the loading dialog.
		if (isMatch(uri, ShopManagerInfoRequest.class))
		{
			Helper.showToast("请求失败，请检查网络");
		}
	}

	/**
	 * 
	 * @Title: requestAlertShopLogo
	 * @Description:上传图片
	 * @param photo
	 * @return: void
	 */
	private void requestAlertShopLogo(String photo)
	{
		Class<UploadPhotoRequest> c = UploadPhotoRequest.class;
		String[] params =
		{ "token", "shopLogo" };
		// The crop file path is sent under "shopLogo" together with the account token, so a
		// logged-in account is required.
		String[] values =
		{ MyApplication.getInstance().getmAccount().getData().getToken(), photo };
		sendRequest(this, c, params, values, true);
	}

	/**
	 * 
	 * @Title: requestShopInfo
	 * @Description: 请求店铺信息
	 * @return: void
	 */
	private void requestShopInfo()
	{
		Class<ShopManagerInfoRequest> c = ShopManagerInfoRequest.class;
		String[] params =
		{ "token" };

		String[] values =
		{ MyApplication.getInstance().getmAccount().getData().getToken() };
		sendRequest(this, c, params, values, true);
	}

	/**
	 * 
	 * @Title: requestAlertShopLogoString
	 * @Description: 改变店铺头像
	 * @param id
	 * @return: void
	 */
	private void requestAlertShopLogoString(String id)
	{
		Class<AlertShopLogoRequest> c = AlertShopLogoRequest.class;
		String[] params =
		{ "token", "imgid" };

		String[] values =
		{ MyApplication.getInstance().getmAccount().getData().getToken(), id };
		sendRequest(this, c, params, values, true);
	}

	/**
	 * 显示选择对话框
	 */
	private void showDialog()
	{
		View view = getLayoutInflater().inflate(R.layout.popup_photo, null,
				false);
		final Dialog dialog = new Dialog(ShopManagerActivity.this,
				R.style.popupWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = ScreenTools.getScreenHeight(this);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btnFromPhoto = (Button) view.findViewById(R.id.btnFromPhoto);
		btnFromPhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The picked image comes back in onActivityResult under SYSTEM_GALLERY.
				enterSystemGallery();
				dialog.dismiss();
			}
		});

		Button btnFromCamera = (Button) view.findViewById(R.id.btnFromCamera);
		btnFromCamera.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				systemCamera();
				dialog.dismiss();
			}
		});

		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case SYSTEM_GALLERY:
			if (resultCode == RESULT_OK)
			{
				// The chosen image's uri goes straight into the crop step.
				Uri mUri = data.getData();
				systemCropBitmap(mUri);
			}
			break;
		case SYSTEM_CROP:
			if (resultCode == RESULT_OK)
			{
				// The earlier crop bitmap is recycled before being replaced, so only one is held.
				if (cropBitmap != null && !cropBitmap.isRecycled())
				{
					cropBitmap.recycle();
					cropBitmap = null;
				}
				// Because the crop intent sets "return-data", the bitmap comes back in the "data"
				// extra and is shown at once; the file written to pathCrop is what gets uploaded.
				cropBitmap = data.getParcelableExtra("data");
				imvHead.setImageBitmap(cropBitmap);
				requestAlertShopLogo(pathCrop);
			}
			break;
		case SYSTEM_CAMERA:
			if (resultCode == RESULT_OK)
			{
				// The camera wrote its picture to cameraPath; the same file is then cropped.
				File mFile = new File(cameraPath);
				if (!mFile.exists())
				{
					try
					{
						mFile.createNewFile();
					}
					catch (IOException e)
					{
					}
				}
				imageUri = Uri.fromFile(mFile);
				systemCropBitmap(imageUri);
			}
			break;
		}
		// A null data means the editor returned nothing to apply.
		if (requestCode == 2016 && RESULT_OK == resultCode && data != null)
		{
			String pro = data.getStringExtra("pro");
			if ("shopName".equals(pro))
			{
				nameTxt.setText(data.getStringExtra("content"));
				// datas is updated too, so reopening the editor starts from the new text.
				datas.setStore_name(data.getStringExtra("content"));
				sendBroadcast(new Intent(
						"receiver_action_refresh_shop_info"));
			}
			if ("shopInstro".equals(pro))
			{
				introTxt.setText(data.getStringExtra("content"));
				datas.setStore_desccredit(data.getStringExtra("content"));
				sendBroadcast(new Intent(
						"receiver_action_refresh_shop_info"));
			}
		}
	}

	private Context context;
	/** 相册 **/
	public final int SYSTEM_GALLERY = 101;
	/** 裁剪 **/
	public final int SYSTEM_CROP = 102;
	/** 相机 **/
	public final int SYSTEM_CAMERA = 103;
	/** 图像 **/
	private SquareImageView imvHead;
	/** 图像处理 **/
	private Bitmap cropBitmap = null;
	/** 相机图片的Uri **/
	private Uri imageUri;
	/** 裁剪图片路径 **/
	private String pathCrop = Environment.getExternalStorageDirectory()
			.getPath().toString() + "/tempBankCrop.jpg";
	/** 相机图片路径 **/
	String cameraPath = Environment.getExternalStorageDirectory().getPath()
			.toString() + "/temp.jpg";

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			default:
				break;
			}
		}
	};

	/**
	 * 进入系统相册
	 */
	private void enterSystemGallery()
	{
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, SYSTEM_GALLERY);
	}

	/**
	 * 选取图片后裁剪
	 * 
	 * @param mUri
	 */
	private void systemCropBitmap(Uri mUri)
	{
		if (mUri != null)
		{
			// 裁剪后图片固定路径
			File mFile = new File(pathCrop);
			if (!mFile.exists())
			{
				try
				{
					mFile.getParentFile().mkdirs();
					mFile.createNewFile();
				}
				catch (IOException e)
				{
				}

			}
			Uri cropUri = Uri.fromFile(mFile);
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			// From KITKAT on, the picked uri is turned into a file path with BitmapUtil.getPath
			// and passed as a file uri; earlier versions pass the picked uri unchanged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				String url = BitmapUtil.getPath(this, mUri);
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
			}
			else
			{
				intent.setDataAndType(mUri, "image/*");
			}
			intent.putExtra("crop", "true");
			// A 1:1 aspect and a 360 by 360 output give a square logo for the SquareImageView.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", OUT_PUT_WIDTH);
			intent.putExtra("outputY", OUT_PUT_HEIGHT);
			intent.putExtra("return-data", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, SYSTEM_CROP);
		}
	}

	/** 图片输出宽 **/
	public final int OUT_PUT_WIDTH = 360;
	/** 图片输出高 **/
	public final int OUT_PUT_HEIGHT = 360;

	/**
	 * 相机获得图片
	 */
	private void systemCamera()
	{
		// The camera saves its full-size picture to this file via EXTRA_OUTPUT.
		File mFile = new File(cameraPath);
		if (!mFile.exists())
		{
			try
			{
				mFile.getParentFile().mkdirs();
				mFile.createNewFile();
			}
			catch (IOException e)
			{
			}

		}
		imageUri = Uri.fromFile(mFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, SYSTEM_CAMERA);
	}

}
