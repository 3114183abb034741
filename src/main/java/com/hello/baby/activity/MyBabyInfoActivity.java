/*
 * Shows and edits one baby's profile, keyed by the "babyID" extra that initData copies into
 * baby_id before getBabyInfo loads the fields from the server. Each row click starts another
 * activity for a result under its own request code, and onActivityResult dispatches on that code.
 * The avatar takes three results in a row: the gallery or camera result goes to startPhotoZoom,
 * the crop result comes back as TAG_CUT_BACK, and setPicToView saves the bitmap to
 * BABY_HEAD_SAVE_PATH, shows it and calls uploadAvater, which posts that same file. baby_id is
 * shared by the load, every editor launch and the upload.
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
import com.hello.baby.bean.MyBabyBean;
import com.hello.baby.bean.StatusImageBean;
import com.hello.baby.config.HConstants;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.weight.round.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 我的宝宝信息页面
 *
 * Profile screen for one baby. Each row opens an editor for its result, and onActivityResult
 * writes the returned "value" back into that row's text.
 */
public class MyBabyInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout baby_header_layout, baby_height_layout, baby_weight_layout, baby_name_layout,
			baby_gender_layout, baby_birthday_layout;
	private TextView baby_weight_text, baby_height_text, baby_name_text, baby_gender_text, baby_birthday_text;
	private RoundedImageView baby_header_img;
	/**
	 * Request codes for the avatar flow; the profile editors use the literal codes 0x0a to 0x0e,
	 * and all of these must stay distinct so onActivityResult can tell the results apart.
	 */
	private static final int TAG_CAMERA = 0x05;
	private static final int TAG_PHOTO = 0x06;
	private static final int TAG_CUT_BACK = 0x07;
	/**
	 * Gallery picks on KitKat and later use this code, earlier versions use TAG_PHOTO;
	 * onActivityResult handles both the same way.
	 */
	private static final int TAG_PHOTO_100 = 0x64;
	/**
	 * Kid ID sent to the server and to each editor as "kidID"; it stays empty until initData reads
	 * the intent extra, and getStringExtra gives null if the extra is absent.
	 */
	private String baby_id = "";

	@Override
	public int getContentView() {
		return R.layout.my_baby_info_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.my_baby);
		back_layout.setVisibility(View.VISIBLE);
		baby_header_layout = (RelativeLayout) findViewById(R.id.baby_header_layout);
		baby_header_img = (RoundedImageView) findViewById(R.id.baby_header_img);
		baby_name_layout = (RelativeLayout) findViewById(R.id.baby_name_layout);
		baby_name_text = (TextView) findViewById(R.id.baby_name_text);
		baby_gender_layout = (RelativeLayout) findViewById(R.id.baby_gender_layout);
		baby_gender_text = (TextView) findViewById(R.id.baby_gender_text);
		baby_birthday_layout = (RelativeLayout) findViewById(R.id.baby_birthday_layout);
		baby_birthday_text = (TextView) findViewById(R.id.baby_birthday_text);
		baby_height_layout = (RelativeLayout) findViewById(R.id.baby_height_layout);
		baby_weight_text = (TextView) findViewById(R.id.baby_weight_text);
		baby_height_text = (TextView) findViewById(R.id.baby_height_text);
		baby_weight_layout = (RelativeLayout) findViewById(R.id.baby_weight_layout);
		baby_header_layout.setOnClickListener(this);
		baby_name_layout.setOnClickListener(this);
		baby_gender_layout.setOnClickListener(this);
		baby_birthday_layout.setOnClickListener(this);
		baby_height_layout.setOnClickListener(this);
		baby_weight_layout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Must run before getBabyInfo, since that request puts baby_id into its params.
		baby_id = getIntent().getStringExtra("babyID");
		getBabyInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyBabyInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyBabyInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_name_layout:
			toModifyName();
			break;
		case R.id.baby_header_layout:
			selectPhoto();
			break;
		case R.id.baby_gender_layout:
			// The gender editor takes the ID and request code as arguments, while the other
			// editors hard-code theirs; 0x0b matches the gender case in onActivityResult.
			toModifyGender(baby_id, 0x0b);
			break;
		case R.id.baby_birthday_layout:
			toModifyBirthday();
			break;
		case R.id.baby_height_layout:
			toModifyHeight();
			break;
		case R.id.baby_weight_layout:
			toModifyWeight();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers or editors fall through, so the rows keep their old text.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAG_CAMERA:
				// The camera wrote its picture to CAMERA_TEMP_PATH through EXTRA_OUTPUT in
				// selectPhoto, so the file on disk, not the returned intent, is what gets cropped.
				File temp = new File(HConstants.CAMERA_TEMP_PATH);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case TAG_PHOTO:
				startPhotoZoom(data.getData());
				break;
			// The crop result is null-checked before setPicToView reads its extras.
			case TAG_CUT_BACK:
				if (data != null)
					setPicToView(data);
				break;
			// Codes 0x0a to 0x0e come from the toModify methods; each editor returns its new text
			// in the "value" extra.
			case 0x0a:
				// Joining with the empty string turns a missing extra into the text "null" rather
				// than passing null to setText.
				baby_name_text.setText(""+data.getStringExtra("value"));
				break;
			case 0x0b:
				baby_gender_text.setText(data.getStringExtra("value"));
				break;
			case 0x0c:
				// The unit is appended here, e.g. a value of "75" shows as "75cm"; getBabyInfo
				// sets these rows from the server strings without adding a unit.
				baby_height_text.setText(data.getStringExtra("value")+"cm");
				break;
			case 0x0d:
				baby_weight_text.setText(data.getStringExtra("value")+"Kg");
				break;
			case 0x0e:
				baby_birthday_text.setText(data.getStringExtra("value"));
				break;
			case TAG_PHOTO_100:
				startPhotoZoom(data.getData());
				break;
			}
		}

	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On KitKat and later the picked URI is resolved to a file path by CommonUtils.getPath and
		// wrapped again as a file URI before cropping; earlier versions pass the URI as given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String url = CommonUtils.getPath(MyBabyInfoActivity.this, uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data makes the cropper send the 150x150 bitmap back in the result's "data" extra,
		// which setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, TAG_CUT_BACK);
	}

	/**
	 * The bitmap is saved to BABY_HEAD_SAVE_PATH before uploadAvater runs, because the upload
	 * reads that file, not the bitmap in memory. Without extras nothing is saved, shown or
	 * uploaded.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			CommonUtils.saveBitmap(new File(HConstants.BABY_HEAD_SAVE_PATH), photo);
			baby_header_img.setImageBitmap(photo);
			uploadAvater();
		}
	}

	private void toModifyName() {
		Intent intent = new Intent();
		intent.setClass(MyBabyInfoActivity.this, ModifyBabyNameActivity.class);
		intent.putExtra("kidID", baby_id);
		startActivityForResult(intent, 0x0a);
	}

	private void toModifyHeight() {
		Intent intent = new Intent();
		intent.setClass(MyBabyInfoActivity.this, ModifyBabyHeightActivity.class);
		intent.putExtra("kidID", baby_id);
		startActivityForResult(intent, 0x0c);
	}

	private void toModifyBirthday() {
		Intent intent = new Intent();
		intent.setClass(MyBabyInfoActivity.this, ModifyBabyBirthdayActivity.class);
		intent.putExtra("kidID", baby_id);
		startActivityForResult(intent, 0x0e);
	}

	private void toModifyWeight() {
		Intent intent = new Intent();
		intent.setClass(MyBabyInfoActivity.this, ModifyBabyWeightActivity.class);
		intent.putExtra("kidID", baby_id);
		startActivityForResult(intent, 0x0d);
	}

	private void toModifyGender(String kidID, int code) {
		Intent intent = new Intent();
		intent.setClass(MyBabyInfoActivity.this, ModifyBabyGenderActivity.class);
		intent.putExtra("kidID", kidID);
		startActivityForResult(intent, code);
	}

	/**
	 * The negative button opens the gallery and the positive one the camera; each result comes
	 * back to onActivityResult and is passed on to the cropper.
	 */
	private void selectPhoto() {
		new AlertDialog.Builder(MyBabyInfoActivity.this).setTitle("选择头像")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							startActivityForResult(intent, TAG_PHOTO_100);
						} else {
							startActivityForResult(intent, TAG_PHOTO);
						}
					}
				}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(HConstants.CAMERA_TEMP_PATH)));
						startActivityForResult(intent, TAG_CAMERA);
					}
				}).show();
	}

	/**
	 * Fills every row from getKidInfo for the user and kid. A sex of "0" shows 女 (female) and any
	 * other value 男 (male), so "1" and "2" both show 男; getSex must not be null, since equals is
	 * called on it. Errors leave the rows as they were.
	 */
	private void getBabyInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("kidID", baby_id);
		HttpUtils.post("information/Kids/getKidInfo", params,
				new JsonObjectHttpResponse<MyBabyBean>(MyBabyBean.class) {
					@Override
					public void onSuccess(MyBabyBean result) {
						UrlImageViewHelper.setUrlDrawable(baby_header_img, result.getAvatar(),
								R.drawable.default_header_icon);
						baby_name_text.setText(result.getName());
						if(result.getSex().equals("0")){
							baby_gender_text.setText("女");
						}else{
							baby_gender_text.setText("男");
						}
						baby_birthday_text.setText(result.getBirthday());
						baby_weight_text.setText(result.getWeight());
						baby_height_text.setText(result.getHeight());
					}

					@Override
					public void onError() {
					}
				});
	}

	/**
	 * Posts the kid ID with the saved avatar file under "avatar". If the file is missing, the
	 * FileNotFoundException is printed and the request is still sent, without the file. Success
	 * only shows a toast, since setPicToView has already set the image.
	 */
	private void uploadAvater() {
		RequestParams params = new RequestParams();
		params.put("kidID", baby_id);
		try {
			params.put("avatar", new File(HConstants.BABY_HEAD_SAVE_PATH));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils.post("information/Kids/avatar", params,
				new JsonObjectHttpResponse<StatusImageBean>(StatusImageBean.class) {
					@Override
					public void onSuccess(StatusImageBean result) {
						toastMsg("上传成功");
					}

					@Override
					public void onError() {
					}
				});

	}

}
