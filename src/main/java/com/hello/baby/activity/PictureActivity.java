/*
 * Lets the user pick local JPEG and PNG photos from a grid grouped by folder, and returns the
 * chosen file paths and names. initView works out how many more photos may be picked and wires the
 * grid's toggle. initData scans MediaStore on a worker thread and hands the finished folder map to
 * the UI thread, where showDir points mImgList at one folder's list for the grid adapter. The
 * bottom bar opens a popup over mDirList, and a pick there calls showDir again. Selections are
 * full paths in mSelectedList, so they survive folder switches until the done text returns them.
 */
package com.hello.baby.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.imageloader.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图：按文件夹浏览手机图片，可选张数为上限减去已选的 picCount（发布 9 张，提问 6 张）。
 * 返回并行的 "picturePath" 与 "pictureName" 两个列表。
 */
public class PictureActivity extends BaseActivity implements View.OnClickListener {

	/** 全部图片 */
	private static final String ALL_PICTURES = "所有图片";

	private GridView mGridView;
	private RelativeLayout mBottomLy;
	private TextView mChooseDir;
	private TextView mTotalCount;
	private PopupWindow popupWindow;

	/** 文件夹 -> 图片路径，第一个为所有图片 */
	private LinkedHashMap<String, List<String>> mDirMap = new LinkedHashMap<String, List<String>>();
	/**
	 * Folder keys in the map's insertion order, so popup row i is key i and the all-pictures entry
	 * is always row 0; rebuilt when the scan finishes.
	 */
	private List<String> mDirList = new ArrayList<String>();
	/** 当前文件夹的图片 */
	private List<String> mImgList = new ArrayList<String>();
	/** 已选图片 */
	private ArrayList<String> mSelectedList = new ArrayList<String>();
	/** 还能选择的张数 */
	private int maxCount;

	private PicGridAdapter gridAdapter;
	/**
	 * Built in initView and shared by both adapters: a placeholder while loading and on failure,
	 * with bitmaps cached in memory.
	 */
	private DisplayImageOptions options;

	@Override
	public int getContentView() {
		return R.layout.pic_layout;
	}

	@Override
	protected void initView() {
		boolean isQuestion = getIntent().getBooleanExtra("isQuestion", false);
		// The quota is what is left after photos the caller already holds, e.g. a question with
		// picCount 2 allows 6 - 2 = 4 more.
		maxCount = (isQuestion ? 6 : Constants.IMAGE_COUNT) - getIntent().getIntExtra("picCount", 0);
		setTitleText("相册");
		back_layout.setVisibility(View.VISIBLE);
		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setOnClickListener(this);
		// Called before anything is selected, so the button first reads 完成(0/max).
		setDoneText();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pictures_no)
				.showImageOnFail(R.drawable.pictures_no)
				.cacheInMemory(true).build();

		mGridView = (GridView) findViewById(R.id.id_gridView);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mTotalCount = (TextView) findViewById(R.id.id_total_count);
		gridAdapter = new PicGridAdapter(this);
		mGridView.setAdapter(gridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = mImgList.get(position);
				// Tapping a selected photo always deselects it, even at the limit; only additions
				// are checked. With maxCount 4 and 4 chosen, a fifth tap shows the toast and
				// returns before any redraw.
				if (mSelectedList.contains(path)) {
					mSelectedList.remove(path);
				} else if (mSelectedList.size() >= maxCount) {
					toastMsg("最多还能选择" + maxCount + "张");
					return;
				} else {
					mSelectedList.add(path);
				}
				// The grid redraws its check marks from mSelectedList, and the button counter is
				// refreshed to match.
				gridAdapter.notifyDataSetChanged();
				setDoneText();
			}
		});
		mBottomLy.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showLoading();
		// The query and the grouping run off the UI thread into a local map, which is published
		// only inside runOnUiThread, so the adapters never read a half-filled map.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LinkedHashMap<String, List<String>> dirMap = new LinkedHashMap<String, List<String>>();
				List<String> all = new ArrayList<String>();
				// Inserted first so it stays first in LinkedHashMap order; every photo goes both
				// into its folder's list and into this one.
				dirMap.put(ALL_PICTURES, all);
				// Only the file path column is read, newest modified first, so every list starts
				// with its newest photo, which PicDirAdapter uses as the folder cover.
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA },
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				// 没有图片库时 query 返回 null
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						// The key is the full parent path, so two folders with the same name in
						// different places stay separate; dirName shows only the last segment.
						String dir = new File(path).getParent();
						List<String> list = dirMap.get(dir);
						if (list == null) {
							list = new ArrayList<String>();
							dirMap.put(dir, list);
						}
						list.add(path);
						all.add(path);
					}
					cursor.close();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						mDirMap = dirMap;
						mDirList = new ArrayList<String>(dirMap.keySet());
						// The all-pictures key is always in the map, so this works even when the
						// query returned no rows or no cursor, giving an empty grid.
						showDir(ALL_PICTURES);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rigth_text:
			// Names are built in the same order as mSelectedList, so entry i of pictureName is the
			// file name of entry i of picturePath, in tap order.
			ArrayList<String> names = new ArrayList<String>();
			for (String path : mSelectedList) {
				names.add(new File(path).getName());
			}
			Intent data = new Intent();
			data.putStringArrayListExtra("picturePath", mSelectedList);
			data.putStringArrayListExtra("pictureName", names);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.id_bottom_ly:
			showDirPopup();
			break;
		default:
			break;
		}
	}

	private void setDoneText() {
		rigth_text.setText("完成(" + mSelectedList.size() + "/" + maxCount + ")");
	}

	/** 显示某个文件夹的图片 */
	private void showDir(String dir) {
		// mImgList becomes the map's own list for that folder, and the grid adapter reads mImgList
		// directly, so a notify is all it needs.
		mImgList = mDirMap.get(dir);
		mChooseDir.setText(dirName(dir));
		mTotalCount.setText("共" + mImgList.size() + "张");
		gridAdapter.notifyDataSetChanged();
	}

	private String dirName(String dir) {
		// The all-pictures key is not a path and is shown as is; a folder shows its last segment,
		// e.g. /sdcard/DCIM/Camera gives Camera.
		return ALL_PICTURES.equals(dir) ? dir : new File(dir).getName();
	}

	/** 文件夹列表 */
	private void showDirPopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pic_list_dir, null);
		ListView dirListView = (ListView) contentView.findViewById(R.id.id_list_dir);
		dirListView.setAdapter(new PicDirAdapter(this));
		// A new popup and adapter are made on each open. It is full width, 3/5 of
		// HApplication.systemHeight tall, and focusable.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				HApplication.systemHeight * 3 / 5, true);
		// PopupWindow needs a background drawable to close on outside touches and the back key on
		// older platform versions; a transparent one keeps the layout's look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDir(mDirList.get(position));
				popupWindow.dismiss();
			}
		});
		// Anchored bottom-left and raised by the bar's own height, so the list sits just above the
		// bottom bar.
		popupWindow.showAtLocation(mBottomLy, Gravity.BOTTOM | Gravity.LEFT, 0,
				mBottomLy.getHeight());
	}

	/** 图片格子 */
	private class PicGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PicGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mImgList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pic_grid_item, parent, false);
				holder = new ViewHolder();
				holder.id_item_image = (ImageView) convertView.findViewById(R.id.id_item_image);
				holder.id_item_select = (ImageView) convertView.findViewById(R.id.id_item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = mImgList.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, holder.id_item_image, options);
			// The check mark is derived from mSelectedList on every bind, so a recycled cell never
			// keeps another photo's state.
			holder.id_item_select.setImageResource(mSelectedList.contains(path)
					? R.drawable.pictures_selected : R.drawable.picture_unselected);
			return convertView;
		}

		class ViewHolder {
			ImageView id_item_image;
			ImageView id_item_select;
		}
	}

	/** 文件夹列表项 */
	private class PicDirAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PicDirAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mDirList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDirList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pic_list_dir_item, parent, false);
				holder = new ViewHolder();
				holder.id_dir_item_image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
				holder.id_dir_item_name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
				holder.id_dir_item_count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String dir = mDirList.get(position);
			List<String> images = mDirMap.get(dir);
			// Only the all-pictures entry can be empty, because a folder entry is created only
			// when its first photo is added.
			if (images.isEmpty()) {
				holder.id_dir_item_image.setImageResource(R.drawable.pictures_no);
			} else {
				// The first path is the newest because of the query's sort order.
				ImageLoader.getInstance().displayImage("file://" + images.get(0),
						holder.id_dir_item_image, options);
			}
			holder.id_dir_item_name.setText(dirName(dir));
			holder.id_dir_item_count.setText(images.size() + "张");
			return convertView;
		}

		class ViewHolder {
			ImageView id_dir_item_image;
			TextView id_dir_item_name;
			TextView id_dir_item_count;
		}
	}
}
