/*
 * Lists notices as rows of title and time, reusing recycled rows through a ViewHolder kept in the
 * view tag. The title is shown as stored, while the time goes through StrUtil.format first. The
 * owner replaces the notices via setDataList.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.NoticeBean;
import com.hello.baby.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校、班级通知列表
 */
public class SystemNoticeAdapter extends BaseAdapter {
	/**
	 * Kept by reference and must be non-null, since getCount reads its size.
	 */
	private List<NoticeBean> mRes = new ArrayList<NoticeBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public SystemNoticeAdapter(Context context, List<NoticeBean> res) {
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
		// Positions double as IDs, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.system_notice_item_layout,
					parent, false);
			// The holder is created after inflating here, which makes no difference because it is
			// filled from the new view right after.
			holder = new ViewHolder();
			holder.notice_name_text = (TextView) convertView
					.findViewById(R.id.notice_name_text);
			holder.notice_time_text = (TextView) convertView
					.findViewById(R.id.notice_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeBean bean = mRes.get(position);
		holder.notice_name_text.setText(bean.getTitle());
		// StrUtil.format turns the stored date-time into the displayed text on every bind.
		holder.notice_time_text.setText(StrUtil.format(bean.getDateTime()));
		return convertView;
	}

	class ViewHolder {
		TextView notice_name_text;
		TextView notice_time_text;
	}

	/**
	 * Replaces the list by reference and redraws the rows.
	 */
	public void setDataList(List<NoticeBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
