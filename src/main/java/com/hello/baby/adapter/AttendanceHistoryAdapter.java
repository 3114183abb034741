/*
 * Lists children's attendance records with avatar, name, gender icon and a status label. Status
 * code "1", "2" or "3" sets the attendance, sick leave or personal leave label, each with its own
 * color resource applied to both name and status. Any other code shows an unknown label in
 * col_333333. Row views are recycled through a holder kept in the tag, and setDataList swaps the
 * list and redraws.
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

public class AttendanceHistoryAdapter extends BaseAdapter {
	private List<AttendanceKidsBean> mRes = new ArrayList<AttendanceKidsBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public AttendanceHistoryAdapter(Context context,
			List<AttendanceKidsBean> res) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mRes = res;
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
			convertView = inflater.inflate(
					R.layout.attendance_history_item_layout, parent, false);
			holder.baby_icon_img = (ImageView) convertView
					.findViewById(R.id.baby_icon_img);
			holder.baby_name_text = (TextView) convertView
					.findViewById(R.id.baby_name_text);
			holder.baby_status_text = (TextView) convertView
					.findViewById(R.id.baby_status_text);
			holder.gender_img = (ImageView) convertView
					.findViewById(R.id.gender_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AttendanceKidsBean bean = mRes.get(position);
		// The avatar URL is handed to UrlImageViewHelper, with default_header_icon passed as the
		// default drawable.
		UrlImageViewHelper.setUrlDrawable(holder.baby_icon_img,
				bean.getKidImage(), R.drawable.default_header_icon);
		holder.baby_name_text.setText(bean.getKidName());
		// Sex "0" picks the female icon, and every other value, including an empty string, picks
		// the male one. The sex value must not be null.
		if (bean.getKidSex().equals("0")) {
			holder.gender_img.setBackgroundResource(R.drawable.gender_female_attendance);
		} else {
			holder.gender_img.setBackgroundResource(R.drawable.gender_male_attendance);
		}
		// Each branch sets the label and both text colors, so a recycled row never keeps the label
		// or color of the item it showed before. For status "2", for example, the label reads sick
		// leave and both texts use col_F7B400. The status must not be null.
		if (bean.getStatus().equals("1")) {
			holder.baby_status_text.setText("出勤");
			holder.baby_name_text.setTextColor(mContext.getResources().getColor(
					R.color.col_09BB07));
			holder.baby_status_text.setTextColor(mContext.getResources()
					.getColor(R.color.col_09BB07));
		} else if (bean.getStatus().equals("2")) {
			holder.baby_status_text.setText("病假");
			holder.baby_name_text.setTextColor(mContext.getResources().getColor(
					R.color.col_F7B400));
			holder.baby_status_text.setTextColor(mContext.getResources()
					.getColor(R.color.col_F7B400));
		} else if (bean.getStatus().equals("3")) {
			holder.baby_status_text.setText("事假");
			holder.baby_name_text.setTextColor(mContext.getResources().getColor(
					R.color.col_F6401C));
			holder.baby_status_text.setTextColor(mContext.getResources()
					.getColor(R.color.col_F6401C));
		} else {
			// Reached for any code other than "1" to "3", such as "0" or "".
			holder.baby_status_text.setText("未知");
			holder.baby_name_text.setTextColor(mContext.getResources().getColor(
					R.color.col_333333));
			holder.baby_status_text.setTextColor(mContext.getResources()
					.getColor(R.color.col_333333));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView baby_icon_img, gender_img;
		TextView baby_name_text;
		TextView baby_status_text;
	}

	public void setDataList(List<AttendanceKidsBean> res) {
		this.mRes = res;
		notifyDataSetChanged();
	}
}
