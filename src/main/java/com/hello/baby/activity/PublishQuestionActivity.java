/*
 * Lets the user write a question, attach pictures from the album or camera, and post both as one
 * multipart request. The grid adapter is given picHandler, whose messages ask to delete a picture
 * (20), pick one at a grid position (21) or report the six-picture limit (22). Picking opens a
 * dialog that leads to PictureActivity or the camera, and onActivityResult passes each new path to
 * a setPicToView overload. That overload decodes a downsampled, EXIF-rotated bitmap on a worker
 * thread and saves it to the image cache, then on the main thread inserts it before the add-photo
 * placeholder and records its path. Sending posts uid, content and every cached file, then
 * broadcasts a list refresh and finishes.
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
import android.widget.EditText;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.PublishPhotoAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.PublishBitmap;
import com.hello.baby.config.HConstants;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.DialogUtil;
import com.hello.baby.utils.Logger;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.ExpandGridView;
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

public class PublishQuestionActivity extends BaseActivity {

	/*
	 * 相册中添加
	 */
	public static final long PHOTO_ADD = -1;
	/**
	 * Static, so it keeps the first value initImagePath writes for as long as the process lives,
	 * across instances of this activity.
	 */
	public static String TEST_IMAGE = "";

	private EditText desc_edit;
	private ExpandGridView photo_grid;

	/**
	 * Grid position saved by selectPhoto and copied into the id of each picture added afterwards;
	 * -1 until the first pick.
	 */
	private int mPostion = -1;

	/**
	 * Backing list of the adapter: pictures in the order they were added, with the placeholder
	 * always kept last.
	 */
	private List<PublishBitmap> images;

	// 分享图片Bitmap
	private PublishBitmap mShareBitmap;

	/**
	 * One entry per picture in images, in the same order; used for the duplicate check, the
	 * six-picture limit and the count passed to PictureActivity.
	 */
	private ArrayList<String> mPicStrList = new ArrayList<String>();
	/**
	 * Gives second-resolution timestamps, used by getDate to name camera copies.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	// 当前是否是拍照上传
	private boolean isCamra = false;

	private String contentStr = "";

	@Override
	public int getContentView() {
		return R.layout.describe_question_layout;
	}

	@Override
	protected void initView() {

		setTitleText(R.string.describe_question);
		back_layout.setVisibility(View.VISIBLE);

		desc_edit = (EditText) findViewById(R.id.desc_edit);
		photo_grid = (ExpandGridView) findViewById(R.id.photo_grid);

		photo_grid.setVisibility(View.VISIBLE);

		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setText(getResources().getString(R.string.send));
		rigth_text.setTextColor(getResources().getColor(R.color.col_09BB07));

		rigth_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Read at click time, so toPublish sends the text as it stands; an empty text
				// stops here with a toast.
				contentStr = desc_edit.getText().toString();

				if (StrUtil.isEmpty(contentStr)) {
					toastMsg("发布内容不能为空");
					return;
				}

				toPublish();
			}
		});
	}

	@Override
	protected void initData() {

		images = new ArrayList<PublishBitmap>();
		// Placeholder for the add-photo cell. It stays in the list, so the list is never empty.
		mShareBitmap = new PublishBitmap();
		mShareBitmap.setId(PHOTO_ADD);
		images.add(mShareBitmap);

		// Handler cases 20 and 21 act on grid indexes, so these indexes must match positions in
		// images.
		adapter = new PublishPhotoAdapter(this, images, picHandler);
		photo_grid.setAdapter(adapter);
	}

	private PublishPhotoAdapter adapter;

	private void toPublish() {

		showLoading();

		MultipartEntity entity = new MultipartEntity();
		try {
			entity.addPart("uid", new StringBody(HApplication.getUserID() + ""));
			entity.addPart("content", new StringBody(contentStr, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		File file;
		if (images != null && images.size() > 0) {
			// Stops before the last element, which is the placeholder; with only the placeholder
			// present, no image part is added.
			for (int i = 0; i < images.size() - 1; i++) {
				file = new File(images.get(i).getPath());
				entity.addPart("image[]", new FileBody(file));
			}
		}

		// On success it broadcasts a refresh, hides the keyboard and closes; on error it only
		// hides the loading view, so the typed text stays for another try.
		HttpUtils.post(PublishQuestionActivity.this, "resource/Question/addQuestion", entity, "multipart/form-data",
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						dismissLoading();
						toastMsg("发布成功");
						refreshList();
						CommonUtils.hideSoftkeyboard(PublishQuestionActivity.this);
						finish();
					}

					@Override
					public void onError() {
						dismissLoading();
					}
				});
	}

	private void selectPhoto(int position) {
		// Saved before the dialog opens because the results arrive later in onActivityResult and
		// setPicToView.
		mPostion = position;

		new AlertDialog.Builder(this).setTitle("选取相片").setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(PublishQuestionActivity.this, PictureActivity.class);
				intent.putExtra("isQuestion", true);// 来自提问
				intent.putExtra("picCount", mPicStrList.size());// 标记已选择的图片个数
				startActivityForResult(intent, 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

				// The camera branch checks the limit itself, e.g. with six paths chosen it shows
				// the limit dialog instead of starting the camera.
				if (mPicStrList.size() >= 6) {
					picHandler.sendEmptyMessage(22);
				} else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to CAMERA_TEMP_PATH, which case 2 reads
					// back; the returned intent is not used.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(HConstants.CAMERA_TEMP_PATH)));
					startActivityForResult(intent, 2);
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, but super is still called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				ArrayList<String> picPathList = new ArrayList<String>();
				picPathList.clear();
				picPathList.addAll(data.getStringArrayListExtra("picturePath"));
				ArrayList<String> picNameList = new ArrayList<String>();
				picNameList.clear();
				picNameList.addAll(data.getStringArrayListExtra("pictureName"));

				if (picPathList != null && picPathList.size() > 0) {
					isCamra = false;

					for (int i = 0; i < picPathList.size(); i++) {
						// Paths already chosen are skipped; setPicToView adds each decoded one to
						// mPicStrList. picNameList is read at the same index, so both extras must be
						// parallel.
						if (!mPicStrList.contains(picPathList.get(i))) {// 只保留选择新的
							setPicToView(picPathList.get(i), picNameList.get(i));
						}
					}
				}
				break;
			case 2:// 拍照
				isCamra = true;
				// The one-argument overload names the cached copy by time, because every camera
				// shot arrives at the same temp path.
				setPicToView(HConstants.CAMERA_TEMP_PATH);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decoding and saving run on a new thread; list and adapter changes are posted to picHandler
	 * so they run on the main thread. A failed decode only hides the loading view.
	 */
	private void setPicToView(final String picPath, final String picName) {
		showLoading();

		new Thread(new Runnable() {
			@Override
			public void run() {

				final Bitmap photo = revitionImageSize(picPath);

				if (null != photo) {
					// The source path's hash keeps pictures of one name from different folders apart.
					final String path = HConstants.IMAGE_CACHE + "/" + "share_" + picPath.hashCode() + "_" + picName;
					CommonUtils.saveBitmap(new File(path), photo);

					picHandler.post(new Runnable() {
						@Override
						public void run() {

							PublishBitmap shareBitmap = new PublishBitmap();
							shareBitmap.setBitmap(photo);
							shareBitmap.setId(mPostion);
							shareBitmap.setPath(path);
							// Adding and then moving the placeholder keeps it last, e.g. [A, +]
							// becomes [A, +, B], then [A, B], then [A, B, +].
							images.add(shareBitmap);
							images.remove(mShareBitmap);
							images.add(mShareBitmap);
							// Added with the picture, so both lists keep one order for deleting by
							// index.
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
	 * A bounds-only pass reads the size, then scale grows until both sides shifted right fit
	 * within 1000. Example: 4000x3000 gives scale 2, so inSampleSize 4 and about 1000x750. On an
	 * exception it logs and returns whatever was assigned so far.
	 */
	private Bitmap revitionImageSize(String path) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bis, null, options);
			bis.close();
			int scale = 0;
			while ((options.outWidth >> scale) > 1000 || (options.outHeight >> scale) > 1000) {
				scale++;
			}
			// The stream is opened again because the bounds pass has already read the first one.
			BufferedInputStream bis2 = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2.0, scale);
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeStream(bis2, null, options);
			bis2.close();

			bitmap = reviewPicRotate(bitmap, path);

		} catch (Exception e) {
			Logger.d("Compress", "" + e.getMessage());
		}
		return bitmap;

	}

	/**
	 * Rotates by the EXIF angle; for 90 or 270, createBitmap with the matrix swaps width and
	 * height.
	 */
	private Bitmap reviewPicRotate(Bitmap bitmap, String path) {

		int degree = getPicRotate(path);
		if (degree != 0) {
			// 旋转图片动作
			Matrix m = new Matrix();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			m.postRotate(degree);
			// 创建新的图片
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
		}

		return bitmap;
	}

	/**
	 * Only the 90, 180 and 270 orientations map to an angle; any other orientation, and any read
	 * error, gives 0.
	 */
	private int getPicRotate(String path) {
		int degree = 0;

		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(path);
			// 获取图片的旋转角度
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				// The index is parsed from the text form of obj, so either an Integer or a numeric
				// string works.
				int index = Integer.parseInt(String.valueOf(msg.obj));
				// The index must be below the placeholder's index. mPicStrList uses the same index
				// because both lists get their entries together.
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
				DialogUtil.show(PublishQuestionActivity.this, "图片上限总数6张");
				break;
			default:
				break;
			}
		}
	};

	private String getDate() {
		return sDateFormat.format(new Date());
	}

	private void setPicToView(final String picPath) {

		showLoading();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap photo = revitionImageSize(picPath);
				if (null != photo) {
					// The name comes from the current time because the source path is the same for
					// every camera shot.
					final String path = HConstants.IMAGE_CACHE + "/" + "share_" + getDate() + ".jpg";
					CommonUtils.saveBitmap(new File(path), photo);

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
							// For camera shots the list keeps the cached copy's path; album picks
							// keep their original path.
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

	/**
	 * Only the first call writes the value, built from the mPostion of that moment; later calls
	 * leave it unchanged.
	 */
	private void initImagePath() {
		if (TEST_IMAGE.equals("")) {
			TEST_IMAGE = HConstants.IMAGE_CACHE + "/" + "share_" + mPostion + ".jpg";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is passed to onPageStart here and onPageEnd in onPause, so the two
		// calls pair up.
		MobclickAgent.onPageStart("DescribeQuestionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DescribeQuestionActivity");
		MobclickAgent.onPause(this);
	}

	private void refreshList() {
		Intent intent = new Intent();
		// Receivers must register this exact action string to reload their question list.
		intent.setAction("refresh_question_list");
		sendBroadcast(intent);
	}
}
