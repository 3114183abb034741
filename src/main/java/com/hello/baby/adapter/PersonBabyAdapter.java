/*
 * Lists babies for the header with avatar, name, a gender icon and birthday, reusing recycled rows
 * through a ViewHolder in the view tag. It reads the same MyBabyBean as MyBabyListAdapter but
 * shows gender as an image rather than text. Its list comes from the owner and is replaced through
 * setDataList, which redraws it.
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
import com.hello.baby.bean.MyBabyBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's babies in the home page header: avatar, name, gender and birthday.
 */
public class PersonBabyAdapter extends BaseAdapter {
	/**
	 * Held by reference and must be non-null, since getCount reads its size.
	 */
	private List<MyBabyBean> mRes = new ArrayList<MyBabyBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public PersonBabyAdapter(Context context, List<MyBabyBean> res) {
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
		// Positions double as IDs, so IDs change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.person_baby_item_layout,
					parent, false);
			holder.baby_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.baby_icon_img);
			holder.baby_name_text = (TextView) convertView
					.findViewById(R.id.baby_name_text);
			holder.gender_img = (ImageView) convertView
					.findViewById(R.id.gender_img);
			holder.baby_birthday_text = (TextView) convertView
					.findViewById(R.id.baby_birthday_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyBabyBean bean = mRes.get(position);
		// Runs on every bind, so a recycled image view loads the current baby's avatar, with
		// default_header_icon as the default drawable.
		UrlImageViewHelper.setUrlDrawable(holder.baby_icon_img,
				bean.getAvatar(), R.drawable.default_header_icon);
		holder.baby_name_text.setText(bean.getName());
		// Sex "0" is a girl, any other value a boy, as on the baby info screen.
		if ("0".equals(bean.getSex())) {
			// The icon is set as the background in both branches, so a recycled row always gets
			// the right one. A null sex falls to the male icon.
			holder.gender_img.setBackgroundResource(R.drawable.gender_female_attendance);
		} else {
			holder.gender_img.setBackgroundResource(R.drawable.gender_male_attendance);
		}
		// The birthday string is shown as stored, without formatting.
		holder.baby_birthday_text.setText(bean.getBirthday());
		return convertView;
	}

	class ViewHolder {
		RoundedImageView baby_icon_img;
		TextView baby_name_text;
		ImageView gender_img;
		TextView baby_birthday_text;
	}

	/**
	 * Replaces the list by reference and triggers a redraw.
	 */
	public void setDataList(List<MyBabyBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
