/*
 * Draws one row per baby, reusing recycled rows through a ViewHolder kept in the view tag. Each
 * bind loads the avatar by URL through UrlImageViewHelper and fills the name and gender text from
 * the bean. The screen supplies the list and replaces it via setDataList; the adapter handles no
 * taps itself.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.MyBabyBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's babies on the My Babies screen: avatar, name and gender; a tap opens the baby's
 * info there.
 */
public class MyBabyListAdapter extends BaseAdapter {
	/**
	 * Kept by reference. It must be non-null, since getCount reads its size.
	 */
	private List<MyBabyBean> mRes = new ArrayList<MyBabyBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public MyBabyListAdapter(Context context, List<MyBabyBean> res) {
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
		// Positions double as IDs, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_baby_list_item_layout,
					parent, false);
			holder.baby_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.baby_icon_img);
			holder.baby_name_text = (TextView) convertView
					.findViewById(R.id.baby_name_text);
			holder.baby_gender_text = (TextView) convertView
					.findViewById(R.id.baby_gender_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyBabyBean bean = mRes.get(position);
		// Called on every bind, so a recycled image view is pointed at the current baby's URL.
		// default_header_icon is passed as the default drawable.
		UrlImageViewHelper.setUrlDrawable(holder.baby_icon_img,
				bean.getAvatar(), R.drawable.default_header_icon);
		holder.baby_name_text.setText(bean.getName());
		// Sex "0" shows as 女 and any other value as 男, as on the baby info screen.
		if ("0".equals(bean.getSex())) {
			holder.baby_gender_text.setText("女");
		} else {
			// A null sex also lands here, because "0".equals does not throw on null, so it shows
			// 男.
			holder.baby_gender_text.setText("男");
		}
		return convertView;
	}

	class ViewHolder {
		RoundedImageView baby_icon_img;
		TextView baby_name_text;
		TextView baby_gender_text;
	}

	/**
	 * Replaces the list by reference and redraws the rows.
	 */
	public void setDataList(List<MyBabyBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
