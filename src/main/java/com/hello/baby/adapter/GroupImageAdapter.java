/*
 * Feeds a post's photos into a grid, one ImageView per StatusImageBean, loaded from its getAvatar
 * URL. The row layout and image view ID are fields, so the protected constructor can swap them and
 * still reuse getView. In list mode getCount caps the cells while the full list stays in mRes.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hello.baby.R;
import com.hello.baby.bean.StatusImageBean;
import com.hello.baby.imageloader.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of a post. In a feed row (isList true) it shows at most the first 9 photos; the
 * detail shows them all.
 */
public class GroupImageAdapter extends BaseAdapter {
	private List<StatusImageBean> mRes = new ArrayList<StatusImageBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private boolean mIsList = false;
	/**
	 * These defaults serve the public constructor; the protected one overwrites both after
	 * chaining.
	 */
	private int mLayout = R.layout.group_image_item_layout;
	private int mImageId = R.id.group_img;

	public GroupImageAdapter(Context context, boolean isList,
			List<StatusImageBean> res) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIsList = isList;
		mRes = res;
	}

	/**
	 * The same grid on another row layout, for QuestionImageAdapter.
	 */
	protected GroupImageAdapter(Context context, boolean isList,
			List<StatusImageBean> res, int layout, int imageId) {
		// Chaining first sets the context, list and flag, so the layout override below is the only
		// difference.
		this(context, isList, res);
		mLayout = layout;
		mImageId = imageId;
	}

	@Override
	public int getCount() {
		// For example, 12 photos in a feed row give 9 cells, so getItem and getView see positions
		// 0 to 8 only; the detail shows all 12.
		if (mIsList && mRes.size() > 9) {
			return 9;
		}
		return mRes.size();
	}

	@Override
	public Object getItem(int position) {
		return mRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(mLayout,
					parent, false);
			holder.group_img = (ImageView) convertView
					.findViewById(mImageId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A default icon is shown until the URL loads, and it is set on every bind, so a recycled
		// cell drops its old photo.
		UrlImageViewHelper.setUrlDrawable(holder.group_img, mRes.get(position)
				.getAvatar(), R.drawable.default_photo_icon);
		return convertView;
	}

	class ViewHolder {
		ImageView group_img;
	}

	public void setDataList(List<StatusImageBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
