/*
 * Shows chat conversations as rows of avatar, name, last message, time and an unread badge,
 * reusing recycled rows through a ViewHolder in the view tag. It only renders what the beans
 * already hold: the texts are ready-made strings and the avatar is loaded by URL. The owner
 * refreshes it by passing a new list to setDataList.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.ParentChatBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the parent's and relative's chat list: avatar, name, last message, its time and the
 * unread count, all filled in by ParentsFragment from the local conversation.
 */
public class ParentsChatAdapter extends BaseAdapter {
	/**
	 * Shared with the caller, not copied, and must be non-null for getCount.
	 */
	private List<ParentChatBean> mRes = new ArrayList<ParentChatBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public ParentsChatAdapter(Context context, List<ParentChatBean> res) {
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
		// Positions serve as IDs, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.parents_chat_item_layout,
					parent, false);
			holder.parent_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.parent_icon_img);
			holder.parent_name_text = (TextView) convertView
					.findViewById(R.id.parent_name_text);
			holder.chat_desc_text = (TextView) convertView
					.findViewById(R.id.chat_desc_text);
			holder.chat_time_text = (TextView) convertView
					.findViewById(R.id.chat_time_text);
			holder.unread_msg_number = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ParentChatBean bean = mRes.get(position);
		// Called on every bind, so a recycled row switches to the current contact's avatar, with
		// default_header_icon as the default drawable.
		UrlImageViewHelper.setUrlDrawable(holder.parent_icon_img,
				bean.getAvatar(), R.drawable.default_header_icon);
		holder.parent_name_text.setText(bean.getName());
		// The last message and its time come ready-formatted on the bean and are shown unchanged.
		holder.chat_desc_text.setText(bean.getContentStr());
		holder.chat_time_text.setText(bean.getDateStr());
		// The count is text, "0" when nothing is unread.
		if (StrUtil.isEmpty(bean.getUnReadMsgCount())
				|| bean.getUnReadMsgCount().equals("0")) {
			// The || test stops at the first true result, so equals runs only after
			// StrUtil.isEmpty returned false. A count of "0" hides the badge, while "5" shows it
			// as 5.
			holder.unread_msg_number.setVisibility(View.GONE);
		} else {
			// The badge is made visible again here because a recycled row may have hidden it. The
			// count text is shown as it is, with no cap.
			holder.unread_msg_number.setVisibility(View.VISIBLE);
			holder.unread_msg_number.setText(bean.getUnReadMsgCount());
		}
		return convertView;
	}

	class ViewHolder {
		RoundedImageView parent_icon_img;
		TextView parent_name_text;
		TextView chat_desc_text;
		TextView chat_time_text;
		TextView unread_msg_number;
	}

	public void setDataList(List<ParentChatBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
