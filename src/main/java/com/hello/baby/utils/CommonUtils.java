package com.hello.baby.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hello.baby.view.refresh.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideSoftkeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Writes bitmap to file, as PNG when the name ends in .png and as JPEG otherwise, making its
	 * folder first.
	 */
	public static void saveBitmap(File file, Bitmap bitmap) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (file.getName().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
		} catch (IOException e) {
			Logger.w("CommonUtils", "保存图片失败" + e.getMessage());
		}
	}

	/**
	 * The file path of a picked image: a file Uri's own path, or the DATA column of the media
	 * store row that a content Uri names.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Deletes the file at path; a null path, as the add tile of the photo grids has, does nothing.
	 */
	public static void deleteFileByPath(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * Stamps the pull header of a list or of a detail view with the current time.
	 */
	public static void setLastUpdateTime(PullToRefreshBase<?> view) {
		view.setLastUpdatedLabel(now());
	}

	private static String now() {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}
}
