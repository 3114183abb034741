/*
 * Shows and edits the logged-in user's profile: avatar, nickname and phone are loaded by
 * getUserInfo. Changing the avatar runs selectPhoto, then camera or gallery, then startPhotoZoom's
 * crop, then setPicToView, which saves the bitmap to a file that uploadAvater sends. Nickname
 * edits go to ModifyUserNameActivity under request code 10. onActivityResult routes every returned
 * result by its request code.
 */
package com.hello.baby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.StatusImageBean;
import com.hello.baby.bean.UserBean;
import com.hello.baby.config.HConstants;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.round.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;

public class PersonInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private RoundedImageView header_img;
	private RelativeLayout header_layout, nick_name_layout,
			phone_with_login_layout, modify_pwd_layout;
	private TextView nick_name_text, phone_with_login_text;
	// 拍照
	private static final int TAG_CAMERA = 5;
	// 相册
	private static final int TAG_PHOTO = 6;
	// 相册
	private static final int TAG_PHOTO_100 = 100;
	// 裁剪返回码
	private static final int TAG_CUT_BACK = 7;

	@Override
	public int getContentView() {
		return R.layout.person_info_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.person_info);
		back_layout.setVisibility(View.VISIBLE);
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		header_img = (RoundedImageView) findViewById(R.id.header_img);
		nick_name_layout = (RelativeLayout) findViewById(R.id.nick_name_layout);
		nick_name_text = (TextView) findViewById(R.id.nick_name_text);
		phone_with_login_layout = (RelativeLayout) findViewById(R.id.phone_with_login_layout);
		phone_with_login_text = (TextView) findViewById(R.id.phone_with_login_text);
		modify_pwd_layout = (RelativeLayout) findViewById(R.id.modify_pwd_layout);
		
		header_layout.setOnClickListener(this);
		nick_name_layout.setOnClickListener(this);
		phone_with_login_layout.setOnClickListener(this);
		modify_pwd_layout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonInfoActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The phone row has a listener but no case here, so its clicks fall through to default.
		switch (v.getId()) {
		case R.id.header_layout:
			selectPhoto();
			break;
		case R.id.nick_name_layout:
			// The 10 is passed both as the request code and as the "value" extra; case 10 in
			// onActivityResult reads the new nickname back from the "value" extra.
			toModify(getResources().getString(R.string.nick_name),
					nick_name_text.getText().toString(), false, 10);
			break;
		case R.id.modify_pwd_layout:
			toModifyPwd();
			break;
		default:
			break;
		}
	}
	
	private void toModifyPwd() {
		Intent intent = new Intent();	
		intent.setClass(PersonInfoActivity.this, ModifyPwdActivity.class);
		startActivity(intent);
	}

	private void toModify(String tag, String content, boolean isNum,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClass(PersonInfoActivity.this, ModifyUserNameActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("content", content);
		intent.putExtra("isNum", isNum);
		intent.putExtra("value", requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAG_CAMERA: // 如果是直接从相机获取
				// The camera wrote the photo to CAMERA_TEMP_PATH through EXTRA_OUTPUT, so the file
				// is cropped and `data` is not read.
				File temp = new File(HConstants.CAMERA_TEMP_PATH);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case TAG_PHOTO:// 取得相册中的图片
				// Request codes 6 and 100 are handled the same here; the Android-version split
				// matters only in startPhotoZoom.
				startPhotoZoom(data.getData());
				break;
			case TAG_CUT_BACK:// 裁剪后返回的图片信息
				if (data != null) {
					setPicToView(data);
				}
				break;
			case TAG_PHOTO_100:
				startPhotoZoom(data.getData());
				break;
			case 10:
				nick_name_text.setText(""
						+ data.getStringExtra("value"));
				break;
			default:
				break;
			}
		}
	}

	private void selectPhoto() {
		new AlertDialog.Builder(this)
				.setTitle("选择头像")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								// KitKat and later use request code 100 and earlier versions use
								// 6; both lead to the crop step.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									startActivityForResult(intent, TAG_PHOTO_100);
								} else {
									startActivityForResult(intent, TAG_PHOTO);
								}
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(HConstants.CAMERA_TEMP_PATH)));
								startActivityForResult(intent, TAG_CAMERA);
							}
						}).show();
	}

	/**
	 * 裁剪图片
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On KitKat and later the incoming URI, from the gallery or the camera's file URI, is
		// resolved to a path by CommonUtils.getPath and passed as a file URI; older versions pass
		// it unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String url = CommonUtils.getPath(this, uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		// Asks for a square 1:1 crop scaled to 150×150, returned inline as a bitmap under "data"
		// because of return-data.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, TAG_CUT_BACK);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The bitmap must be saved before uploadAvater runs, because the upload reads this
			// same file.
			CommonUtils.saveBitmap(new File(HConstants.PARENT_HEAD_SAVE_PATH), photo);
			header_img.setImageBitmap(photo);
			uploadAvater();
		}
	}
	
	private void uploadAvater() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		try {
			params.put("avatar", new File(HConstants.PARENT_HEAD_SAVE_PATH));
		} catch (FileNotFoundException e) {
			// If the file is missing, the error is only logged and the request is still sent
			// without an avatar.
			e.printStackTrace();
		}
		HttpUtils.post("information/Users/avatar", params,
				new JsonObjectHttpResponse<StatusImageBean>(
						StatusImageBean.class) {
					
					@Override
					public void onSuccess(StatusImageBean result) {
						toastMsg("上传成功");
						// The stored avatar URL is the fallback getUserInfo uses when the server
						// returns an empty avatar.
						HApplication.setUserAvatar(result.getAvatar());
					}
					
					@Override
					public void onError() {
					}
				});
	}
	
	private void getUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		HttpUtils.post("information/Users/getUserInfo", params,
				new JsonObjectHttpResponse<UserBean>(
						UserBean.class) {

					@Override
					public void onSuccess(UserBean result) {
						// An empty server avatar falls back to the one cached in HApplication; the
						// default icon shows until the image loads.
						if (StrUtil.isEmpty(result.getAvatar())) {
							UrlImageViewHelper.setUrlDrawable(header_img,
									HApplication.getUserAvatar(),
									R.drawable.default_header_icon);
						} else {
							UrlImageViewHelper.setUrlDrawable(header_img,
									result.getAvatar(),
									R.drawable.default_header_icon);
						}
						nick_name_text.setText(result.getName());
						phone_with_login_text.setText(result.getPhone());
					}

					@Override
					public void onError() {
					}
				});
	}

}
