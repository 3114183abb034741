/*
 * Binds a list of PublishBitmap entries to cells, drawing an entry whose id is -1 as an add button
 * and any other entry as its bitmap with a delete button. The adapter changes no data itself: a
 * tap on either button is posted to the Handler given at construction, with the cell position as
 * the message object. A new or changed list reaches the cells through setDataList, which swaps the
 * reference and redraws.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hello.baby.R;
import com.hello.baby.bean.PublishBitmap;

import java.util.ArrayList;
import java.util.List;

public class PublishPhotoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The empty list is replaced by the constructor argument, which may be null; getCount is the
	 * only member that checks for null.
	 */
	private List<PublishBitmap> mRes = new ArrayList<PublishBitmap>();
	private LayoutInflater inflater;
	private Handler mHandler;

	public PublishPhotoAdapter(Context context, List<PublishBitmap> res,
			Handler handler) {
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mRes = res;
		this.mHandler = handler;
	}

	/**
	 * A null list and an empty list both give zero cells, so getView is not called in either case.
	 */
	public int getCount() {
		if (mRes == null || mRes.size() == 0) {
			return 0;
		}
		return mRes.size();
	}

	public Object getItem(int position) {
		return mRes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.publish_photo_item_layout,
					parent, false);
			holder.photo_img = (ImageView) convertView
					.findViewById(R.id.photo_img);
			holder.delete_img = (ImageView) convertView
					.findViewById(R.id.delete_img);
			holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is stored on the buttons themselves because one click listener reads it
		// back from the tapped view as the message object.
		holder.delete_img.setTag(position);
		holder.img_add.setTag(position);
		// Visibility is reset before the branch because a recycled cell keeps whatever the entry
		// it last showed left visible.
		holder.photo_img.setVisibility(View.GONE);
		holder.img_add.setVisibility(View.GONE);
		final PublishBitmap bitmap = mRes.get(position);

		// An id of -1 marks the add cell; it has no bitmap, so only the add button is shown.
		if (-1 == bitmap.getId()) {
			if (getCount() == 1) {
				holder.img_add.setVisibility(View.VISIBLE);
			} else {
				holder.img_add.setVisibility(View.VISIBLE);
			}
			// INVISIBLE, not GONE, keeps the delete button's space, so add cells and photo cells
			// keep the same layout.
			holder.delete_img.setVisibility(View.INVISIBLE);
		} else {
			holder.photo_img.setVisibility(View.VISIBLE);
			holder.photo_img.setImageBitmap(bitmap.getBitmap());
			holder.delete_img.setVisibility(View.VISIBLE);
		}

		// Sends what 20 with the Integer position, for example 2 for the third cell, to the
		// owner's Handler.
		holder.delete_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 20;
				msg.obj = v.getTag();
				mHandler.sendMessage(msg);
			}
		});

		// Sends what 21 with the position to the same Handler.
		holder.img_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 21;
				msg.obj = v.getTag();
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView photo_img, delete_img, img_add;
	}

	/**
	 * The new list replaces the old reference, and the redraw rebinds every visible cell from it.
	 */
	public void setDataList(List<PublishBitmap> res) {
		this.mRes = res;
		this.notifyDataSetChanged();
	}

}
