/*
 * Shows kindergartens as rows of name and address from kinder_item_layout, reusing recycled rows
 * through a ViewHolder held in the view tag. It has no click handling of its own. The list screen
 * hands it a list and later replaces it through setDataList, which triggers a redraw.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.KinderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Kindergartens: name and address; a tap opens the detail on the list screen.
 */
public class KinderAdapter extends BaseAdapter {
	/**
	 * Shared with the caller rather than copied. getCount reads its size, so it must never be
	 * null.
	 */
	private List<KinderBean> mRes = new ArrayList<KinderBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public KinderAdapter(Context context, List<KinderBean> res) {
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
		// Row IDs are positions, so they are not stable across a setDataList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.kinder_item_layout, parent,
					false);
			holder.kinder_name_text = (TextView) convertView
					.findViewById(R.id.kinder_name_text);
			holder.kinder_address_text = (TextView) convertView
					.findViewById(R.id.kinder_address_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KinderBean bean = mRes.get(position);
		// Name and address are shown exactly as the bean holds them, with no formatting.
		holder.kinder_name_text.setText(bean.getName());
		holder.kinder_address_text.setText(bean.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView kinder_name_text;
		TextView kinder_address_text;
	}

	/**
	 * Keeps the new list by reference and redraws every visible row.
	 */
	public void setDataList(List<KinderBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
