/*
 * Binds a list of answer beans to list rows, each showing the author's avatar, formatted time,
 * name and content. Rows are recycled through a holder kept in the view's tag. The list and the
 * handler come from the caller. Tapping a row whose answer's user ID equals the application's
 * current user ID posts a message to that handler with the row position, so the owning screen
 * decides what to do. Taps on other rows do nothing.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.AnswerBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends BaseAdapter {
	private List<AnswerBean> mRes = new ArrayList<AnswerBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private Handler mHandler;

	/**
	 * The list is kept by reference and not copied, so the caller's later edits show only after
	 * notifyDataSetChanged or setDataList.
	 */
	public AnswerAdapter(Context context, List<AnswerBean> res,
			Handler handler) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mRes = res;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.answer_item_layout, parent,
					false);
			holder = new ViewHolder();
			holder.answer_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.answer_icon_img);
			holder.answer_time_text = (TextView) convertView
					.findViewById(R.id.answer_time_text);
			holder.answer_name_text = (TextView) convertView
					.findViewById(R.id.answer_name_text);
			holder.answer_content_text = (TextView) convertView
					.findViewById(R.id.answer_content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AnswerBean bean = mRes.get(position);
		UrlImageViewHelper.setUrlDrawable(holder.answer_icon_img,
				bean.getUserImage(), R.drawable.default_header_icon);
		holder.answer_time_text.setText(StrUtil.format(bean.getDateTime()));
		holder.answer_name_text.setText(bean.getUserName());
		holder.answer_content_text.setText(bean.getContent());

		// A new listener is set on each bind because a recycled row would otherwise keep the
		// previous item's bean and position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The answer's user ID must not be null, since equals is called on it.
				if (bean.getUserID().equals(HApplication.getUserID())) {
					Message msg = new Message();
					// The handler gets what 40, and arg1 holds the tapped position, for example 3
					// for the fourth row.
					msg.what = 40;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundedImageView answer_icon_img;
		TextView answer_time_text;
		TextView answer_name_text;
		TextView answer_content_text;
	}

	public void setDataList(List<AnswerBean> res) {
		this.mRes = res;
		notifyDataSetChanged();
	}
}
