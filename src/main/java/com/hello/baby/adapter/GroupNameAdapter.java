/*
 * Binds GroupNameBean names to single-text rows, reusing recycled rows through a view holder, and
 * setDataList swaps the backing list and redraws.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.GroupNameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Circle names for the circle filter popup of the group tab.
 */
public class GroupNameAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list object, which the adapter then shares.
	 */
	private List<GroupNameBean> mRes = new ArrayList<GroupNameBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public GroupNameAdapter(Context context, List<GroupNameBean> res) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRes = res;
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
			convertView = inflater.inflate(R.layout.group_name_item_layout,
					parent, false);
			holder.group_name_text = (TextView) convertView
					.findViewById(R.id.group_name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind, so a recycled row always shows the name at its own
		// position.
		holder.group_name_text.setText(mRes.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView group_name_text;
	}

	public void setDataList(List<GroupNameBean> res) {
		// The new list is shared, not copied, and notifyDataSetChanged makes the popup rebind its
		// rows.
		mRes = res;
		notifyDataSetChanged();
	}
}
