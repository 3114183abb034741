/*
 * Binds a list of TeacherChatBean to list rows with the view-holder pattern. getView inflates
 * teacher_chat_item_layout only when no recycled row is passed in, caches its child views in a
 * ViewHolder set as the row's tag, and then rebinds every field from the bean at that position.
 * The adapter keeps a reference to the caller's list, not a copy. setDataList swaps that reference
 * and calls notifyDataSetChanged so the list redraws. Images load through UrlImageViewHelper with
 * placeholder drawables, and the photo strip starts StatusDetailActivity from the adapter's
 * context.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.activity.StatusDetailActivity;
import com.hello.baby.bean.TeacherChatBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the teacher's chat list: avatar, name, last message, its time and the unread count, all
 * filled in by TeacherFragment. A row whose chat has shared photos also shows the latest three and
 * their time; tapping them opens that post.
 */
public class TeacherChatAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, held by reference, so that list must
	 * be non-null or getCount fails on size().
	 */
	private List<TeacherChatBean> mRes = new ArrayList<TeacherChatBean>();
	/**
	 * Used both to get the inflater and to start StatusDetailActivity when the photo strip is
	 * tapped.
	 */
	private Context mContext;
	private LayoutInflater inflater;

	public TeacherChatAdapter(Context context, List<TeacherChatBean> res) {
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
		// Positions serve as ids, so an id is not stable across setDataList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be reused: inflate with attachToRoot false so the
		// ListView adds the row itself, and look up the child views once into the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.teacher_chat_item_layout,
					parent, false);
			holder.head_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.head_icon_img);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.chat_desc_text = (TextView) convertView
					.findViewById(R.id.chat_desc_text);
			holder.chat_time_text = (TextView) convertView
					.findViewById(R.id.chat_time_text);
			holder.unread_msg_number = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			holder.share_photo_layout = (LinearLayout) convertView
					.findViewById(R.id.share_photo_layout);
			// A fixed array of three slots; its length bounds how many shared photos a row can
			// show.
			holder.share_img = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.share_img),
					(ImageView) convertView.findViewById(R.id.share_img_1),
					(ImageView) convertView.findViewById(R.id.share_img_2) };
			holder.share_photo_time_text = (TextView) convertView
					.findViewById(R.id.share_photo_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows still carry the previous bean's text, badge and photos, so every field and
		// visibility below is rewritten for this bean.
		final TeacherChatBean bean = mRes.get(position);
		UrlImageViewHelper.setUrlDrawable(holder.head_icon_img,
				bean.getAvatar(), R.drawable.default_header_icon);
		holder.name_text.setText(bean.getName());
		holder.chat_desc_text.setText(bean.getContentStr());
		holder.chat_time_text.setText(bean.getDateStr());
		// The count is text, "0" when nothing is unread.
		if (StrUtil.isEmpty(bean.getUnReadMsgCount())
				|| bean.getUnReadMsgCount().equals("0")) {
			holder.unread_msg_number.setVisibility(View.GONE);
		} else {
			holder.unread_msg_number.setVisibility(View.VISIBLE);
			holder.unread_msg_number.setText(bean.getUnReadMsgCount());
		}
		// TeacherFragment copies image and time only for a chat with shared photos.
		if (bean.getImage() != null && bean.getImage().size() > 0) {
			holder.share_photo_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < holder.share_img.length; i++) {
				// Slots past the photo count become INVISIBLE rather than GONE, which keeps the
				// strip's width; e.g. two photos fill slots 0 and 1 and hide slot 2, while five
				// photos show only the first three.
				if (i < bean.getImage().size()) {
					holder.share_img[i].setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(holder.share_img[i],
							bean.getImage().get(i).getAvatar(),
							R.drawable.default_photo_icon);
				} else {
					holder.share_img[i].setVisibility(View.INVISIBLE);
				}
			}
			holder.share_photo_time_text.setText(bean.getDateTime());
			// A new listener on each bind captures this row's final bean, so a recycled row opens
			// its own post, sent as the "messageID" extra.
			holder.share_photo_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("messageID", bean.getMessageID());
					intent.setClass(mContext, StatusDetailActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.share_photo_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		RoundedImageView head_icon_img;
		TextView name_text;
		TextView chat_desc_text;
		TextView chat_time_text;
		TextView unread_msg_number;
		LinearLayout share_photo_layout;
		ImageView[] share_img;
		TextView share_photo_time_text;
	}

	/**
	 * Replaces the list by reference and redraws; later edits to that same list need another
	 * notifyDataSetChanged.
	 */
	public void setDataList(List<TeacherChatBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
