/*
 * Shows StatusCommentBean entries as rows holding the commenter's name and the comment text, using
 * the same view-holder pattern. getView inflates unread_comment_item_layout only when no row is
 * recycled and keeps both TextViews in the row's tag. The caller's list is held by reference, and
 * setDataList replaces it and calls notifyDataSetChanged.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.StatusCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读评论列表
 */
public class UnReadCommentAdapter extends BaseAdapter {
	private List<StatusCommentBean> mRes = new ArrayList<StatusCommentBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public UnReadCommentAdapter(Context context, List<StatusCommentBean> res) {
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
		// Positions serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.unread_comment_item_layout,
					parent, false);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StatusCommentBean bean = mRes.get(position);
		holder.name_text.setText(bean.getUsername());
		// 回复某人的评论带上被回复人
		if ("1".equals(bean.getRe())) {
			holder.content_text.setText("回复" + bean.getReUserName() + "："
					+ bean.getContent());
		} else {
			holder.content_text.setText(bean.getContent());
		}
		return convertView;
	}

	class ViewHolder {
		TextView name_text;
		TextView content_text;
	}

	/**
	 * Replaces the list by reference and redraws the rows.
	 */
	public void setDataList(List<StatusCommentBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
