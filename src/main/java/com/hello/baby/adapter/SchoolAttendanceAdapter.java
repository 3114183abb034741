/*
 * Shows the kids of a class with avatar, name and attendance status, reusing recycled rows through
 * a ViewHolder kept in the view tag. Each bind loads the avatar by URL and picks a label and a
 * colour resource from the status string, applying that colour to both texts. The owner replaces
 * the kids through setDataList.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.AttendanceKidsBean;
import com.hello.baby.imageloader.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Kids of the class on today's attendance screen: avatar, name and status, with the labels and
 * colours of the attendance history.
 */
public class SchoolAttendanceAdapter extends BaseAdapter {
	/**
	 * Held by reference and must be non-null for getCount.
	 */
	private List<AttendanceKidsBean> mRes = new ArrayList<AttendanceKidsBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public SchoolAttendanceAdapter(Context context, List<AttendanceKidsBean> res) {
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
		// Positions serve as IDs, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.school_attendance_item_layout, parent, false);
			holder.baby_icon_img = (ImageView) convertView
					.findViewById(R.id.baby_icon_img);
			holder.baby_name_text = (TextView) convertView
					.findViewById(R.id.baby_name_text);
			holder.baby_status_text = (TextView) convertView
					.findViewById(R.id.baby_status_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AttendanceKidsBean bean = mRes.get(position);
		// Runs on every bind, so a recycled image view loads the current kid's image, with
		// default_header_icon as the default drawable.
		UrlImageViewHelper.setUrlDrawable(holder.baby_icon_img,
				bean.getKidImage(), R.drawable.default_header_icon);
		holder.baby_name_text.setText(bean.getKidName());
		// The status sent by this screen: "1" attend, "2" sick, "3" personal leave, "4" unknown.
		int color;
		// Unlike KidAttendAdapter, this calls equals on the status itself, so every bean must
		// carry a non-null status.
		if (bean.getStatus().equals("1")) {
			holder.baby_status_text.setText("出勤");
			// Each branch assigns a colour resource, so color is always set before it is used
			// below.
			color = R.color.col_09BB07;
		} else if (bean.getStatus().equals("2")) {
			holder.baby_status_text.setText("病假");
			color = R.color.col_F7B400;
		} else if (bean.getStatus().equals("3")) {
			holder.baby_status_text.setText("事假");
			color = R.color.col_F6401C;
		} else {
			holder.baby_status_text.setText("未知");
			color = R.color.col_333333;
		}
		// Name and status share one colour so the row reads as a single status. Both are
		// recoloured on every bind, so recycled rows carry no stale colour.
		holder.baby_name_text.setTextColor(mContext.getResources().getColor(color));
		holder.baby_status_text.setTextColor(mContext.getResources().getColor(color));
		return convertView;
	}

	class ViewHolder {
		ImageView baby_icon_img;
		TextView baby_name_text;
		TextView baby_status_text;
	}

	/**
	 * Replaces the list by reference and redraws with the new statuses.
	 */
	public void setDataList(List<AttendanceKidsBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
