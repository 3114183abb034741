/*
 * Shows the user's posts, each with a time, optional text and an optional photo grid. Each bind
 * wires three taps: a photo opens ImagePagerActivity over every photo of that post, the delete
 * label posts the message ID to the owner's Handler, and the row itself opens
 * StatusDetailActivity. Rows are recycled through a ViewHolder kept in the view tag, so every bind
 * sets visibility and listeners again. The owner replaces the posts through setDataList.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.activity.ImagePagerActivity;
import com.hello.baby.activity.StatusDetailActivity;
import com.hello.baby.bean.PersonStatusBean;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own posts on the home page: time, text and photos. Delete sends what 23 with the
 * message ID in obj; tapping a post opens its detail.
 */
public class PersonStatusAdapter extends BaseAdapter {
	private List<PersonStatusBean> mRes = new ArrayList<PersonStatusBean>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Receives delete messages, so it must be set before a delete label is tapped.
	 */
	private Handler mHandler;

	public PersonStatusAdapter(Context context, List<PersonStatusBean> res,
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
		// Positions serve as IDs, so they shift after a delete and reload.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.person_status_item_layout,
					parent, false);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.status_content_text = (TextView) convertView
					.findViewById(R.id.status_content_text);
			holder.group_photo_grid = (ExpandGridView) convertView
					.findViewById(R.id.group_photo_grid);
			holder.delete_text = (TextView) convertView
					.findViewById(R.id.delete_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PersonStatusBean bean = mRes.get(position);
		holder.time_text.setText(bean.getDateTime());
		// Hidden when empty, so a photo-only post leaves no blank line. Visibility is set both
		// ways for recycled rows.
		if (StrUtil.isEmpty(bean.getContent())) {
			holder.status_content_text.setVisibility(View.GONE);
		} else {
			holder.status_content_text.setVisibility(View.VISIBLE);
			holder.status_content_text.setText(bean.getContent());
		}
		// A null or empty image list hides the grid. Otherwise a fresh GroupImageAdapter with
		// isList true is built for this post on every bind.
		if (bean.getImage() != null && bean.getImage().size() > 0) {
			holder.group_photo_grid.setVisibility(View.VISIBLE);
			holder.group_photo_grid.setAdapter(new GroupImageAdapter(mContext,
					true, bean.getImage()));
			holder.group_photo_grid
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int index, long id) {
							// Built at tap time from the bean captured for this row, so urls holds
							// every photo of the post in list order. image_index is the tapped
							// grid position.
							ArrayList<String> urls = new ArrayList<String>();
							for (int i = 0; i < bean.getImage().size(); i++) {
								urls.add(bean.getImage().get(i).getAvatar());
							}
							Intent intent = new Intent(mContext,
									ImagePagerActivity.class);
							intent.putExtra("image_urls", urls);
							intent.putExtra("image_index", index);
							intent.putExtra("suffix", "");
							intent.putExtra("isNet", true);
							mContext.startActivity(intent);
						}
					});
		} else {
			holder.group_photo_grid.setVisibility(View.GONE);
		}
		// Rebound per bind, so the delete posts the message ID of the post now shown in this row.
		holder.delete_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 23;
				msg.obj = bean.getMessageID();
				mHandler.sendMessage(msg);
			}
		});
		// The whole row opens the detail. The delete label has its own listener, so tapping it
		// posts 23 instead.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The detail screen receives only the message ID, under the key "messageID".
				intent.putExtra("messageID", bean.getMessageID());
				intent.setClass(mContext, StatusDetailActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView time_text;
		TextView status_content_text;
		ExpandGridView group_photo_grid;
		TextView delete_text;
	}

	/**
	 * Replaces the list by reference and redraws, which rebuilds every visible photo grid.
	 */
	public void setDataList(List<PersonStatusBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
