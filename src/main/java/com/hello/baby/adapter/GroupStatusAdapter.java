/*
 * Builds each feed row from a CircleStatusBean and routes its taps. Praise, comment and
 * comment-row taps become Handler messages for the owning screen, while photo and row taps start
 * activities directly. The child adapters, GroupImageAdapter in list mode and CommentAdapter in
 * preview mode, are created fresh on each bind from the bean's lists. mCircleType is fixed at
 * construction and passed to every detail screen this adapter opens. Every section sets its
 * visibility on both branches, so a recycled row never shows the previous post's parts.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.ImagePagerActivity;
import com.hello.baby.activity.StatusDetailActivity;
import com.hello.baby.bean.CircleStatusBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.ExpandGridView;
import com.hello.baby.weight.ExpandListView;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts of a circle feed: author, time, text, photos, praise names and the first comments. The
 * row's actions go to the handler: 26 comment (obj messageID), 27 reply to another's comment and
 * 32 tap on one's own comment (Bundle), 30 praise and 31 unpraise (obj messageID). Tapping the
 * post opens its detail with the circle type this adapter was built with.
 */
public class GroupStatusAdapter extends BaseAdapter {
	/**
	 * The caller's list object, replaced only through setDataList.
	 */
	private List<CircleStatusBean> mRes = new ArrayList<CircleStatusBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private Handler mHandler;
	/**
	 * Passed with messageID to StatusDetailActivity from every row.
	 */
	private int mCircleType;

	public GroupStatusAdapter(Context context, List<CircleStatusBean> res,
			Handler handler, int circleType) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRes = res;
		mHandler = handler;
		mCircleType = circleType;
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
			convertView = inflater.inflate(R.layout.group_item_layout, parent,
					false);
			holder.baby_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.baby_icon_img);
			holder.parent_name_text = (TextView) convertView
					.findViewById(R.id.parent_name_text);
			holder.publish_time_text = (TextView) convertView
					.findViewById(R.id.publish_time_text);
			holder.desc_text = (TextView) convertView
					.findViewById(R.id.desc_text);
			holder.group_photo_grid = (ExpandGridView) convertView
					.findViewById(R.id.group_photo_grid);
			holder.praise_count_layout = (LinearLayout) convertView
					.findViewById(R.id.praise_count_layout);
			holder.praise_img = (ImageView) convertView
					.findViewById(R.id.praise_img);
			holder.praise_count_text = (TextView) convertView
					.findViewById(R.id.praise_count_text);
			holder.comment_count_layout = (LinearLayout) convertView
					.findViewById(R.id.comment_count_layout);
			holder.comment_count_text = (TextView) convertView
					.findViewById(R.id.comment_count_text);
			holder.praise_comment_layout = (LinearLayout) convertView
					.findViewById(R.id.praise_comment_layout);
			holder.praise_detail_layout = (LinearLayout) convertView
					.findViewById(R.id.praise_detail_layout);
			holder.praise_name_text = (TextView) convertView
					.findViewById(R.id.praise_name_text);
			holder.line_view = convertView.findViewById(R.id.line_view);
			holder.comment_list = (ExpandListView) convertView
					.findViewById(R.id.comment_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners capture this bean and are set again on every bind, so a recycled row acts
		// on the post it shows.
		final CircleStatusBean bean = mRes.get(position);
		// The default header icon is shown until the avatar loads and replaces a recycled row's
		// old avatar.
		UrlImageViewHelper.setUrlDrawable(holder.baby_icon_img,
				bean.getUserImage(), R.drawable.default_header_icon);
		holder.parent_name_text.setText(bean.getUserName());
		holder.publish_time_text.setText(bean.getDateTime());
		// As in the detail: a retweet reads "转自：" plus the original, then the user's own text.
		if (StrUtil.isEmpty(bean.getContent())
				&& StrUtil.isEmpty(bean.getRetweet())) {
			// The text view is hidden only when both content and retweet are empty.
			holder.desc_text.setVisibility(View.GONE);
		} else {
			holder.desc_text.setVisibility(View.VISIBLE);
			if (StrUtil.isEmpty(bean.getRetweet())) {
				holder.desc_text.setText(bean.getContent());
			} else {
				// For example, retweet X and content hi read 转自：X，hi.
				holder.desc_text.setText("转自：" + bean.getRetweet() + "，"
						+ bean.getContent());
			}
		}

		// A null or empty photo list hides the grid.
		if (bean.getImage() != null && bean.getImage().size() > 0) {
			holder.group_photo_grid.setVisibility(View.VISIBLE);
			// A new adapter per bind, in list mode, so the grid shows at most the first 9 photos.
			holder.group_photo_grid.setAdapter(new GroupImageAdapter(mContext,
					true, bean.getImage()));
			holder.group_photo_grid
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int index, long id) {
							ArrayList<String> urls = new ArrayList<String>();
							// The URLs come from every photo, not only the 9 cells shown, so the
							// pager can swipe past the ninth; a cell index equals its list index.
							for (int i = 0; i < bean.getImage().size(); i++) {
								urls.add(bean.getImage().get(i).getAvatar());
							}
							imageBrower(index, urls);
						}
					});
		} else {
			holder.group_photo_grid.setVisibility(View.GONE);
		}

		// An empty or "0" count shows the label instead of a number.
		if (StrUtil.isEmpty(bean.getPraiseCount())
				|| bean.getPraiseCount().equals("0")) {
			holder.praise_count_text.setText("赞");
		} else {
			holder.praise_count_text.setText(bean.getPraiseCount());
		}
		if (StrUtil.isEmpty(bean.getCommentCount())
				|| bean.getCommentCount().equals("0")) {
			holder.comment_count_text.setText("评论");
		} else {
			holder.comment_count_text.setText(bean.getCommentCount());
		}
		// Only "1" selects the pressed icon; any other value, null included, shows the plain one.
		if ("1".equals(bean.getIsPraise())) {
			holder.praise_img
					.setBackgroundResource(R.drawable.group_collect_icon_press);
		} else {
			holder.praise_img.setBackgroundResource(R.drawable.group_collect_icon);
		}

		boolean hasPraise = bean.getPraise() != null
				&& bean.getPraise().size() > 0;
		boolean hasComment = bean.getComment() != null
				&& bean.getComment().size() > 0;
		// The block shows if either part has data; the divider only when both do, e.g. praises
		// without comments show no line.
		if (hasPraise || hasComment) {
			holder.praise_comment_layout.setVisibility(View.VISIBLE);
			holder.line_view.setVisibility(hasPraise && hasComment ? View.VISIBLE
					: View.GONE);
			if (hasPraise) {
				holder.praise_detail_layout.setVisibility(View.VISIBLE);
				// Names joined with commas, e.g. "A,B,C".
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < bean.getPraise().size(); i++) {
					if (i > 0) {
						buffer.append(",");
					}
					buffer.append(bean.getPraise().get(i).getUsername());
				}
				holder.praise_name_text.setText(buffer.toString());
			} else {
				holder.praise_detail_layout.setVisibility(View.GONE);
			}
			if (hasComment) {
				holder.comment_list.setVisibility(View.VISIBLE);
				// Preview mode: at most the first 5 comments.
				holder.comment_list.setAdapter(new CommentAdapter(mContext, true,
						bean.getComment()));
				holder.comment_list
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int index, long id) {
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("messageID", bean.getMessageID());
								// One's own comment asks to delete it; another's opens a reply.
								if (bean.getComment().get(index).getUserID()
										.equals(HApplication.getUserID())) {
									// A delete request carries messageID and commentID; a reply
									// carries messageID, reUserID and reUserName.
									bundle.putString("commentID", bean.getComment()
											.get(index).getCommentID());
									msg.what = 32;
								} else {
									bundle.putString("reUserID", bean.getComment()
											.get(index).getUserID());
									bundle.putString("reUserName", bean.getComment()
											.get(index).getUsername());
									msg.what = 27;
								}
								// These two codes carry their data in a Bundle, while 26, 30 and
								// 31 carry messageID in obj.
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}
						});
			} else {
				holder.comment_list.setVisibility(View.GONE);
			}
		} else {
			holder.praise_comment_layout.setVisibility(View.GONE);
		}

		// Nothing here changes isPraise or the counts, so the icon and the next tap's code change
		// only when the bean is updated and the list redrawn.
		holder.praise_count_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = bean.getMessageID();
				// "1" means already praised, so the tap takes it back.
				if ("1".equals(bean.getIsPraise())) {
					msg.what = 31;
				} else {
					msg.what = 30;
				}
				mHandler.sendMessage(msg);
			}
		});
		holder.comment_count_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 26;
				msg.obj = bean.getMessageID();
				mHandler.sendMessage(msg);
			}
		});
		// The row's own click opens the detail; taps on the praise, comment and grid views are
		// handled by their own listeners instead.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("messageID", bean.getMessageID());
				intent.putExtra("circleType", mCircleType);
				intent.setClass(mContext, StatusDetailActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Opens the pager at the tapped photo; the URLs are network ones.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		// The empty suffix leaves each URL unchanged in the pager, and isNet true marks them as
		// network images.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("suffix", "");
		intent.putExtra("isNet", true);
		mContext.startActivity(intent);
	}

	class ViewHolder {
		RoundedImageView baby_icon_img;
		TextView parent_name_text;
		TextView publish_time_text;
		TextView desc_text;
		ExpandGridView group_photo_grid;
		LinearLayout praise_count_layout;
		ImageView praise_img;
		TextView praise_count_text;
		LinearLayout comment_count_layout;
		TextView comment_count_text;
		LinearLayout praise_comment_layout;
		LinearLayout praise_detail_layout;
		TextView praise_name_text;
		View line_view;
		ExpandListView comment_list;
	}

	public void setDataList(List<CircleStatusBean> res) {
		// The new list is shared, not copied; each row's child adapters are rebuilt from it on the
		// next bind.
		mRes = res;
		notifyDataSetChanged();
	}
}
