/*
 * Shows group beans as selectable rows with a round avatar, a name and a check image, and at most
 * one position is marked. The adapter holds the selected position, and setSelectedPos changes it
 * and redraws the list. setDataList swaps the group list in the same way.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.GroupNameBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleListAdapter extends BaseAdapter {
	private List<GroupNameBean> mRes = new ArrayList<GroupNameBean>();
	/**
	 * -1 matches no row because positions start at 0, so nothing is checked until setSelectedPos
	 * is called.
	 */
	private int mCurPos = -1;
	private Context mContext;
	private LayoutInflater inflater;
	private ListView mListView;

	public CircleListAdapter(Context context, ListView listView,
			List<GroupNameBean> groupList) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		mRes = groupList;
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.baby_list_item_layout,
					parent, false);
			holder.baby_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.baby_icon_img);
			holder.baby_name_text = (TextView) convertView
					.findViewById(R.id.baby_name_text);
			holder.is_check_img = (ImageView) convertView
					.findViewById(R.id.is_check_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a background, so a recycled row that was checked for an earlier
		// position is reset. With mCurPos 2, only the third row shows check_yes.
		if (mCurPos == position) {
			holder.is_check_img.setBackgroundResource(R.drawable.check_yes);
		} else {
			holder.is_check_img.setBackgroundResource(R.drawable.check_no);
		}
		GroupNameBean bean = mRes.get(position);
		holder.baby_name_text.setText(bean.getName());
		UrlImageViewHelper.setUrlDrawable(holder.baby_icon_img,
				bean.getCircleImage(), R.drawable.default_header_icon);
		return convertView;
	}

	class ViewHolder {
		RoundedImageView baby_icon_img;
		TextView baby_name_text;
		ImageView is_check_img;
	}

	/**
	 * Passing -1, or any position that has no row, clears the visible check, because no row
	 * matches it.
	 */
	public void setSelectedPos(int curPos) {
		this.mCurPos = curPos;
		notifyDataSetChanged();
	}

	public void setDataList(List<GroupNameBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
