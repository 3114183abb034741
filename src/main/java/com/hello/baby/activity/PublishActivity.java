/*
 * Lets the user write a status, attach photos and post it to a chosen circle. A circle is either
 * passed in as the circleID extra and looked up on the server, picked on a circle-list screen, or
 * set to global. Photos come from a picture picker (request 1) or the camera (request 2). Each
 * photo is downscaled and rotated on a worker thread, saved to the image cache, and then added on
 * the main thread ahead of the trailing add-photo placeholder. Sending posts uid, circleID,
 * content and every photo file as one multipart request, then broadcasts a refresh action chosen
 * by mCirCleType; onDestroy deletes the cached copies.
 */
package com.hello.baby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.PublishPhotoAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.GroupNameBean;
import com.hello.baby.bean.PublishBitmap;
import com.hello.baby.config.HConstants;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.imageloader.Constants;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.DialogUtil;
import com.hello.baby.utils.Logger;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.ExpandGridView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class PublishActivity extends BaseActivity implements OnClickListener {

	/**
	 * 图片成员变量
	 */
	private PublishPhotoAdapter adapter;
	/**
	 * Grid entries in display order, with mShareBitmap moved to the end by both setPicToView
	 * methods, so the number of real photos is size() - 1.
	 */
	private List<PublishBitmap> images;
	private PublishBitmap mShareBitmap;
	/**
	 * Id given to the placeholder entry in initData, which marks it apart from real photos.
	 */
	public final static long PHOTO_ADD = -1;

	public static String TEST_IMAGE = "";

	/**
	 * layout成员变量
	 */
	private ImageView group_home_icon;
	private ImageView group_relatives_img;
	private ImageView group_class_img;
	private ImageView group_global_img;
	private EditText desc_edit;
	private ExpandGridView photo_grid;
	private LinearLayout home_school_layout;
	private LinearLayout group_relatives_layout;
	private LinearLayout group_class_layout;
	private LinearLayout group_global_layout;

	private ImageView group_icon_img;
	private TextView group_name_text;

	private LinearLayout group_type_layout;
	private LinearLayout select_group_layout;

	/**
	 * 成员变量
	 */
	private String contentStr = "";
	/**
	 * Empty means no circle is chosen yet, and sending is refused. It is filled from the launch
	 * extra, from the circle-list result, or with "1" for the global option.
	 */
	private String circleID= "";
	private final static int SELECT_BABY=0;
	/**
	 * Grid position carried by message 21, recorded in selectPhoto and stamped as the id of every
	 * photo added after that.
	 */
	private int mPostion = -1; // 从adapter中类中的getview中获取
	/**
	 * For picker photos this holds their source path, so repeat picks are skipped; for camera
	 * shots it holds the cached copy's path. Its size is checked against Constants.IMAGE_COUNT and
	 * sent to the picker as picCount.
	 */
	private ArrayList<String> mPicStrList = new ArrayList<String>();
	private SimpleDateFormat sDateFormat;
	private boolean isCamra = false;
	/**
	 * 1 home-school, 2 relatives, 3 class, 4 global, and -1 until one is set; refreshList maps it
	 * to a broadcast action.
	 */
	private int mCirCleType = -1;

	@Override
	public int getContentView() {
		return R.layout.publish_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.publish_status);

		group_home_icon = (ImageView) findViewById(R.id.group_home_icon);
		group_relatives_img = (ImageView) findViewById(R.id.group_relatives_img);
		group_class_img = (ImageView) findViewById(R.id.group_class_img);
		group_global_img = (ImageView) findViewById(R.id.group_global_img);
		desc_edit = (EditText) findViewById(R.id.desc_edit);
		photo_grid = (ExpandGridView) findViewById(R.id.photo_grid);
		home_school_layout = (LinearLayout) findViewById(R.id.home_school_layout);
		group_relatives_layout = (LinearLayout) findViewById(R.id.group_relatives_layout);
		group_class_layout = (LinearLayout) findViewById(R.id.group_class_layout);
		group_global_layout = (LinearLayout) findViewById(R.id.group_global_layout);
		group_icon_img = (ImageView) findViewById(R.id.group_icon_img);
		group_name_text = (TextView) findViewById(R.id.group_name_text);

		select_group_layout = (LinearLayout) findViewById(R.id.select_group_layout);
		group_type_layout = (LinearLayout) findViewById(R.id.group_type_layout);

		photo_grid.setVisibility(View.VISIBLE);

		home_school_layout.setOnClickListener(this);
		group_relatives_layout.setOnClickListener(this);
		group_class_layout.setOnClickListener(this);
		group_global_layout.setOnClickListener(this);

		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setText(getResources().getString(R.string.send));
		rigth_text.setTextColor(getResources().getColor(R.color.col_09BB07));
		rigth_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentStr = desc_edit.getText().toString();
				if (StrUtil.isEmpty(circleID)) {
					toastMsg("请选择要发布的圈子");
				} else if (StrUtil.isEmpty(contentStr)) {
					toastMsg("发布内容不能为空");
				} else {
					// The placeholder alone gives size 1, so at least one real photo is required,
					// and a text-only post gets the same empty-content message.
					if (images != null && images.size() > 1) {
						toPublish();
					} else {
						toastMsg("发布内容不能为空");
					}
				}
			}
		});

		left_text.setVisibility(View.VISIBLE);
		left_text.setText(getResources().getString(R.string.cancel));
		left_text.setTextColor(getResources().getColor(R.color.col_666666));
		left_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// When the role status is "1", the relatives circle option is hidden.
		if (HApplication.getRoleStatus().equals("1")) {
			group_relatives_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// With a circle passed in, the type chooser is hidden and the circle's name and icon are
		// fetched; without one, the user must pick a type.
		circleID=this.getIntent().getStringExtra("circleID");

		if(StrUtil.isEmpty(circleID)){
			group_type_layout.setVisibility(View.VISIBLE);
			select_group_layout.setVisibility(View.GONE);
		}else{
			group_type_layout.setVisibility(View.GONE);
			select_group_layout.setVisibility(View.VISIBLE);
			getSecretCircleList();
		}

		// The list starts with only the placeholder, which the grid shows as the add-photo cell.
		images = new ArrayList<PublishBitmap>();

		mShareBitmap = new PublishBitmap();
		mShareBitmap.setId(PHOTO_ADD);
		images.add(mShareBitmap);

		// picHandler is given to the adapter; the handler below acts on messages 20, 21 and 22.
		adapter = new PublishPhotoAdapter(this, images, picHandler);
		photo_grid.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.group_relatives_layout:
			// The group type goes to the circle list and comes back in the result, where it sets
			// mCirCleType and the highlighted icon.
			toBabyList("2");
			break;

		case R.id.group_class_layout:
			toBabyList("3");
			break;

		case R.id.home_school_layout:
			toBabyList("1");
			break;

		case R.id.group_global_layout:
			// The global circle needs no list: circleID is fixed to "1" and the type to 4, with
			// only the global icon highlighted.
			select_group_layout.setVisibility(View.GONE);

			resetStatus();
			group_global_img
					.setBackgroundResource(R.drawable.group_global_icon);
			circleID="1";
			mCirCleType = 4;
			break;

		default:
			break;
		}
	}

	private void toBabyList(String groupType){
		Intent intent = new Intent();
		intent.setClass(PublishActivity.this, CircleListActivity.class);
		intent.putExtra("groupType", groupType);
		startActivityForResult(intent,SELECT_BABY);
	}

	// 发布图文信息
	private void toPublish() {
		showLoading();
		MultipartEntity entity = new MultipartEntity();
		try {
			// Only content gets an explicit UTF-8 charset. An encoding failure is only logged, and
			// the request is still sent with whichever parts were added.
			entity.addPart("uid", new StringBody(HApplication
					.getUserID() + ""));
			entity.addPart("circleID", new StringBody(circleID+ ""));
			entity.addPart("content", new StringBody(contentStr, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The loop stops before the last entry, skipping the placeholder. With two photos, size is
		// 3 and i runs over 0 and 1.
		for (int i = 0; i < images.size() - 1; i++) {
			entity.addPart("image[]",
					new FileBody(new File(images.get(i).getPath())));
		}

		// On success the refresh broadcast goes out, the keyboard is hidden and the screen closes.
		// On error only the loading view is dismissed, so the user stays on the form.
		HttpUtils.post(PublishActivity.this, "circle/Message/publishMessage",
				entity, "multipart/form-data",
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						dismissLoading();
						toastMsg("发布成功");
						refreshList();
						CommonUtils.hideSoftkeyboard(PublishActivity.this);
						finish();
					}
					@Override
					public void onError() {
						dismissLoading();
					}
				});

	}

	private void refreshList(){
		Intent intent = new Intent();
		// Each circle type has its own refresh action; with type -1 no action is set before the
		// broadcast.
		switch (mCirCleType) {
		case 1:
			intent.setAction("REFRESH_GROUP_SECRET");
			break;
		case 2:
			intent.setAction("REFRESH_GROUP_RELATIVES");
			break;
		case 3:
			intent.setAction("REFRESH_GROUP_CLASS");
			break;
		case 4:
			intent.setAction("REFRESH_GROUP_GLOBAL");
			break;
		}

		sendBroadcast(intent);
	}

	/*************************************** 图片处理 ***************************************/
	private Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the main thread, so the worker threads' posted runnables
			// run here and may change images and the adapter. Message 20 deletes the entry at
			// index obj, 21 opens the photo chooser for position obj, and 22 shows the nine-photo
			// limit.
			switch (msg.what) {
			case 20:
				// Going through String.valueOf accepts obj as either an Integer or a String.
				int index = Integer.parseInt(String.valueOf(msg.obj));
				// The cached copy is deleted before the entry goes. images and mPicStrList are
				// removed at the same index because both setPicToView methods append to them
				// together.
				CommonUtils.deleteFileByPath(images.get(index).getPath());
				mPicStrList.remove(index);
				images.remove(index);
				adapter.notifyDataSetChanged();
				break;

			case 21:
				int position = Integer.parseInt(String.valueOf(msg.obj));
				selectPhoto(position);
				break;

			case 22:
				DialogUtil.show(PublishActivity.this, "图片上限总数9张");
				break;

			default:
				break;
			}
		}

	};

	private void selectPhoto(int position) {
		// Kept for the result handlers, which run after the chooser returns.
		mPostion = position;
		new AlertDialog.Builder(this)
				.setTitle("选取相片")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(PublishActivity.this,
										PictureActivity.class);
								intent.putExtra("isQuestion", false);
								// picCount carries how many photos are already attached.
								intent.putExtra("picCount", mPicStrList.size());
								startActivityForResult(intent, 1);
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// The camera path checks the limit here, before launching the
								// camera.
								if (mPicStrList.size() >= Constants.IMAGE_COUNT) {
									picHandler.sendEmptyMessage(22);
								} else {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 指定调用相机拍照后照片的储存路径
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													HConstants.CAMERA_TEMP_PATH)));
									startActivityForResult(intent, 2);
								}
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_BABY:
				// The "baby" extra carries the chosen circle's id.
				circleID=data.getStringExtra("baby");
				group_name_text.setText(data.getStringExtra("name"));
				UrlImageViewHelper.setUrlDrawable(group_icon_img, data.getStringExtra("avatar"),R.drawable.default_header_icon);
				select_group_layout.setVisibility(View.VISIBLE);

				// All four icons are cleared first, so only the chosen type ends up highlighted.
				resetStatus();
				if(data.getStringExtra("groupType").equals("1")){
					mCirCleType = 1;
					group_home_icon
					.setBackgroundResource(R.drawable.group_home_school_icon);
				}else if(data.getStringExtra("groupType").equals("2")){
					mCirCleType = 2;
					group_relatives_img
					.setBackgroundResource(R.drawable.group_relatives_icon);
				}else if(data.getStringExtra("groupType").equals("3")){
					mCirCleType = 3;
					group_class_img
					.setBackgroundResource(R.drawable.group_class_icon);
				}
				break;

			case 1:
				// The picker returns parallel lists, so index i of the paths matches index i of
				// the names.
				ArrayList<String> picPathList = new ArrayList<String>();
				picPathList.clear();
				picPathList.addAll(data
						.getStringArrayListExtra("picturePath"));
				ArrayList<String> picNameList = new ArrayList<String>();
				picNameList.clear();
				picNameList.addAll(data
						.getStringArrayListExtra("pictureName"));
				if (picPathList != null && picPathList.size() > 0) {
					isCamra = false;
					for (int i = 0; i < picPathList.size(); i++) {
						// Paths already attached are skipped, so picking the same photo twice adds
						// it once.
						if (!mPicStrList.contains(picPathList.get(i))) {
							setPicToView(picPathList.get(i), picNameList.get(i));
						}
					}
				}
				break;

			case 2:
				isCamra = true;
				// The camera overload names its copy by time, because the source is always the
				// same temp file.
				setPicToView(HConstants.CAMERA_TEMP_PATH);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each call runs on its own thread. When several photos are picked at once, they are appended
	 * in the order their decoding finishes, and each call shows and dismisses the loading view.
	 */
	private void setPicToView(final String picPath, final String picName) {
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap photo = revitionImageSize(picPath);
				if (photo != null) {
					// The saved copy is named after the picked file and its path's hash, so same-named
					// files of two folders keep apart; onDestroy deletes it.
					final String path = HConstants.IMAGE_CACHE + "/share_"+ picPath.hashCode() + "_" + picName;
					File file = new File(path);
					CommonUtils.saveBitmap(file, photo);
					picHandler.post(new Runnable() {
						@Override
						public void run() {
							PublishBitmap shareBitmap = new PublishBitmap();
							shareBitmap.setBitmap(photo);
							shareBitmap.setId(mPostion);
							shareBitmap.setPath(path);
							// Append, then take out the placeholder and add it back, so it stays
							// last: [A, +] becomes [A, +, B], then [A, B], then [A, B, +].
							images.add(shareBitmap);
							images.remove(mShareBitmap);
							images.add(mShareBitmap);
							mPicStrList.add(picPath);
							dismissLoading();
							adapter.notifyDataSetChanged();
							initImagePath();
						}
					});
				} else {
					picHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissLoading();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 图片压缩至1000以内
	 */
	private Bitmap revitionImageSize(String path) {
		Bitmap bitmap = null;
		int i = 0;
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the width and height, without decoding any pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Finds the smallest shift i that brings both sides to 1000 or less. For 4000x3000,
			// i=1 gives 2000x1500, which is too big, and i=2 gives 1000x750, so inSampleSize
			// becomes 4.
			while (true) {
				if ((options.outWidth >> i <= 1000)
						&& (options.outHeight >> i <= 1000)) {
					in = new BufferedInputStream(
							new FileInputStream(new File(path)));
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					// The stream was closed after the bounds pass, so it is reopened before the
					// real decode.
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					bitmap = reviewPicRotate(bitmap, path);
					return bitmap;
				}
				i += 1;
			}
		} catch (Exception e) {
			// Any failure is logged and null is returned; callers then only dismiss the loading
			// view.
			Logger.d("Compress", e.getMessage() + "");
		}
		return bitmap;
	}

	/**
	 * 将图片纠正到正确方向
	 */
	private Bitmap reviewPicRotate(Bitmap bitmap, String path) {
		// The angle is read from the source file's EXIF data, because BitmapFactory does not apply
		// orientation when decoding.
		int degress = getPicRotate(path);
		if (degress != 0) {
			Matrix m = new Matrix();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			m.postRotate(degress);
			// The matrix rotates the whole bitmap with filtering; 90 and 270 swap the width and
			// height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
			return bitmap;

		}
		return bitmap;
	}

	/**
	 * 读取图片的旋转角度
	 */
	private int getPicRotate(String path) {
		// Only the three plain rotations give an angle; mirrored or other orientations, or a read
		// error, leave 0.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Orientation defaults to normal when the tag is absent, which maps to no
			// rotation.
			int orientation = exif.getAttributeInt(
					android.media.ExifInterface.TAG_ORIENTATION,
					android.media.ExifInterface.ORIENTATION_NORMAL);
			if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;

	}

	private String getDate() {
		// Gives 14 digits down to the second, with "hh" as a 12-hour field, so two shots in the
		// same second get the same file name.
		sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		return sDateFormat.format(new Date());
	}

	private void setPicToView(final String picPath) {
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap photo = revitionImageSize(picPath);
				if (photo != null) {
					final String path = HConstants.IMAGE_CACHE + "/share_"
							+ getDate() + ".jpg";
					File file = new File(path);
					CommonUtils.saveBitmap(file, photo);
					picHandler.post(new Runnable() {
						@Override
						public void run() {
							PublishBitmap shareBitmap = new PublishBitmap();
							shareBitmap.setBitmap(photo);
							shareBitmap.setId(mPostion);
							shareBitmap.setPath(path);
							images.add(shareBitmap);
							images.remove(mShareBitmap);
							images.add(mShareBitmap);
							// The cached copy's path is recorded here, since the source temp file
							// is reused by the next shot.
							mPicStrList.add(path);
							dismissLoading();
							adapter.notifyDataSetChanged();
							initImagePath();
						}
					});
				} else {
					picHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissLoading();
						}
					});
				}
			}
		}).start();
	}

	private void initImagePath() {
		// TEST_IMAGE is static and is set only while empty, so the first photo's position fixes it
		// for later instances too.
		if (TEST_IMAGE.equals("")) {
			TEST_IMAGE = HConstants.IMAGE_CACHE + "/share_" + mPostion + ".jpg";
		}
	}

	private void resetStatus(){
		group_home_icon
		.setBackgroundResource(R.drawable.group_home_school_icon_normal);
		group_relatives_img
		.setBackgroundResource(R.drawable.group_relatives_icon_normal);
		group_class_img
		.setBackgroundResource(R.drawable.group_class_icon_normal);
		group_global_img
		.setBackgroundResource(R.drawable.group_global_icon_normal);
	}

	private void getSecretCircleList() {
		RequestParams params = new RequestParams();
		// Fetches the user's type-1 circles to find the one passed in; a match sets mCirCleType to
		// 1.
		params.put("uid", HApplication.getUserID());
		params.put("type", "1");
		HttpUtils.post("circle/CircleAdmin/getUserCircleByType", params,
				new JsonArrayHttpResponse<GroupNameBean>(GroupNameBean.class) {
					@Override
					public void onSuccess(List<GroupNameBean> result) {
						if (result != null && result.size() > 0) {
							for (int i = 0; i < result.size(); i++) {
								// When no id matches, or the request fails, the name and icon stay
								// unset and mCirCleType stays -1.
								if(result.get(i).getCircleID().equals(circleID)){
									mCirCleType = 1;
									group_name_text.setText(result.get(i).getName());
									UrlImageViewHelper.setUrlDrawable(group_icon_img, result.get(i).getCircleImage(), R.drawable.default_header_icon);
									break;
								}
							}
						}
					}

					@Override
					public void onError() {

					}
				});
	}

	// 友盟统计
	protected void onResume() {
		super.onResume();
		// The analytics page start and end calls are paired across onResume and onPause.
		MobclickAgent.onPageStart("PublishActivity");
		MobclickAgent.onResume(this);
	}

	// 友盟统计
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PublishActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Runs on every exit, including after a successful post: the cached copies are deleted and
		// their bitmaps recycled before the list is cleared.
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				CommonUtils.deleteFileByPath(images.get(i).getPath());
				if (images.get(i).getBitmap() != null) {
					images.get(i).getBitmap().recycle();
				}
			}
			images.clear();
		}

		super.onDestroy();
	}
}
