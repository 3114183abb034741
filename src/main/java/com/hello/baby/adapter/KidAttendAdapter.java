/*
 * Lists each kid's attendance for the day in rows built from kid_attend_item_layout. Recycled rows
 * are reused through a ViewHolder kept in the view tag. The owning screen supplies the list and a
 * Handler. The adapter only reads the beans and reports a confirm tap by posting a message to that
 * Handler, leaving the follow-up work to the screen. After the data changes, the screen passes the
 * new list to setDataList, which redraws the rows.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.KidAttendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's attendance of each of the parent's kids, as the teacher marked it. Until the parent
 * confirms, the row offers a confirm button, which sends what 33 with the kid ID in obj.
 */
public class KidAttendAdapter extends BaseAdapter {
	/**
	 * Replaced, not copied, by the constructor and setDataList. getCount reads its size, so it
	 * must not be null.
	 */
	private List<KidAttendBean> mRes = new ArrayList<KidAttendBean>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Receives the confirm messages, so it must be non-null before any confirm button is tapped.
	 */
	private Handler mHandler;

	public KidAttendAdapter(Context context, List<KidAttendBean> res,
			Handler handler) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRes = res;
		mHandler = handler;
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
		// The position doubles as the ID, so IDs shift whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled one, and its views are looked up once
		// and kept in the tag, so scrolling skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.kid_attend_item_layout,
					parent, false);
			holder.baby_name_text = (TextView) convertView
					.findViewById(R.id.baby_name_text);
			holder.attend_text = (TextView) convertView
					.findViewById(R.id.attend_text);
			holder.teacher_confirm_text = (TextView) convertView
					.findViewById(R.id.teacher_confirm_text);
			holder.confirm_btn = (Button) convertView
					.findViewById(R.id.confirm_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final KidAttendBean bean = mRes.get(position);
		holder.baby_name_text.setText(bean.getKidName());
		// The same labels as the attendance screens: "1" attended, "2" sick, "3" personal leave.
		if ("1".equals(bean.getStatus())) {
			holder.attend_text.setText("出勤");
		} else if ("2".equals(bean.getStatus())) {
			holder.attend_text.setText("病假");
		} else if ("3".equals(bean.getStatus())) {
			holder.attend_text.setText("事假");
		} else {
			// A null status also ends here, because "1".equals does not throw on null.
			holder.attend_text.setText("未知");
		}
		// "1" means the parent has confirmed; the button gives way to the confirmed label.
		if ("1".equals(bean.getIsConfirm())) {
			// Both views get a visibility in each branch, because a recycled row keeps whatever
			// the previous kid left.
			holder.confirm_btn.setVisibility(View.GONE);
			holder.teacher_confirm_text.setVisibility(View.VISIBLE);
		} else {
			holder.confirm_btn.setVisibility(View.VISIBLE);
			holder.teacher_confirm_text.setVisibility(View.GONE);
		}
		// Set again on every bind, so a recycled button posts the ID of the kid now in the row.
		// For a confirmed kid the button is gone and cannot be tapped.
		holder.confirm_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 33;
				msg.obj = bean.getKidID();
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView baby_name_text;
		TextView attend_text;
		TextView teacher_confirm_text;
		Button confirm_btn;
	}

	/**
	 * Swaps in the caller's list by reference and asks the list view to redraw.
	 */
	public void setDataList(List<KidAttendBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
