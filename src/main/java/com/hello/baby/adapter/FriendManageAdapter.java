/*
 * Binds circle members to rows that show the member's name and a remove button. The adapter
 * removes nothing itself; the button sends a message to the Handler supplied by the owning screen,
 * which carries out the removal and then calls setDataList with the new list. setDataList swaps
 * the backing list and redraws.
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
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.GroupMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of a circle the user administers. The remove button sends what 17 with the member's
 * user ID in obj.
 */
public class FriendManageAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list object, so changes the
	 * caller makes to that list show on the next notify.
	 */
	private List<GroupMemberBean> mRes = new ArrayList<GroupMemberBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private Handler mHandler;

	public FriendManageAdapter(Context context, List<GroupMemberBean> res,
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friend_manage_item_layout,
					parent, false);
			holder.friend_name_text = (TextView) convertView
					.findViewById(R.id.friend_name_text);
			holder.delete_btn = (TextView) convertView
					.findViewById(R.id.delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GroupMemberBean bean = mRes.get(position);
		holder.friend_name_text.setText(bean.getUserName());
		// The listener is set again on every bind and captures this position's bean, so a recycled
		// row reports the member it currently shows.
		holder.delete_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 17;
				msg.obj = bean.getUserID();
				// The message is queued to the Handler's thread; this adapter does not learn
				// whether the removal succeeds.
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView friend_name_text;
		TextView delete_btn;
	}

	public void setDataList(List<GroupMemberBean> res) {
		// Keeps the given list object, so the caller and the adapter share it from here on.
		mRes = res;
		notifyDataSetChanged();
	}
}
