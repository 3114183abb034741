/*
 * Renders schedule rows of a time label with morning and afternoon text, reusing recycled rows
 * through a ViewHolder in the view tag. It has no taps and no formatting: each TextView gets the
 * bean string unchanged. The owner replaces the rows through setDataList.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.ScheduleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The class schedule: one row per day with the morning and afternoon lessons.
 */
public class ScheduleAdapter extends BaseAdapter {
	/**
	 * Shared with the caller and must be non-null, since getCount reads its size.
	 */
	private List<ScheduleBean> mRes = new ArrayList<ScheduleBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public ScheduleAdapter(Context context, List<ScheduleBean> res) {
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
		// Positions double as IDs, so they are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is recycled; otherwise the stored holder saves the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.schedule_item_layout,
					parent, false);
			holder.schedule_time_text = (TextView) convertView
					.findViewById(R.id.schedule_time_text);
			holder.schedule_am_text = (TextView) convertView
					.findViewById(R.id.schedule_am_text);
			holder.schedule_pm_text = (TextView) convertView
					.findViewById(R.id.schedule_pm_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScheduleBean bean = mRes.get(position);
		// All three texts are written on every bind, so a recycled row carries nothing over from
		// the day it showed before.
		holder.schedule_time_text.setText(bean.getTime());
		holder.schedule_am_text.setText(bean.getAm());
		holder.schedule_pm_text.setText(bean.getPm());
		return convertView;
	}

	class ViewHolder {
		TextView schedule_time_text;
		TextView schedule_am_text;
		TextView schedule_pm_text;
	}

	/**
	 * Replaces the list by reference and redraws the rows.
	 */
	public void setDataList(List<ScheduleBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
