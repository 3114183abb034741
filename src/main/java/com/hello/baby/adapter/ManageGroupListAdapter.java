/*
 * Lists circles with one action button per row. The button's label, background and outgoing
 * message all depend on a single flag fixed at construction. The owning screen passes the circles
 * and a Handler, and a tap posts the circle ID to that Handler, which carries out the actual
 * member management or leaving. setDataList replaces the rows and redraws them.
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
import com.hello.baby.bean.GroupManageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles on the circle management screen. For circles the user administers (isAdmin true) the
 * row button sends what 16 to manage the members; for joined circles it sends 18 to leave. Both
 * carry the circle ID in obj.
 */
public class ManageGroupListAdapter extends BaseAdapter {
	private List<GroupManageBean> mRes = new ArrayList<GroupManageBean>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Applies to every row, so one adapter shows either only administered circles or only joined
	 * ones. Only the constructor sets it.
	 */
	private boolean mIsAdmin;
	/**
	 * Receives the button messages, so it must be non-null before a row button is tapped.
	 */
	private Handler mHandler;

	public ManageGroupListAdapter(Context context, boolean isAdmin,
			List<GroupManageBean> res, Handler handler) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIsAdmin = isAdmin;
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
		// Positions serve as IDs, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_manage_item_layout,
					parent, false);
			holder.group_name_text = (TextView) convertView
					.findViewById(R.id.group_name_text);
			holder.option_btn = (TextView) convertView
					.findViewById(R.id.option_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GroupManageBean bean = mRes.get(position);
		holder.group_name_text.setText(bean.getName());
		// Text and background are set in both branches, so a recycled row never shows a stale
		// label.
		if (mIsAdmin) {
			holder.option_btn.setText("管理成员");
			holder.option_btn.setBackgroundResource(R.drawable.manage_menber_btn_bg);
		} else {
			holder.option_btn.setText("退出圈子");
			holder.option_btn.setBackgroundResource(R.drawable.exit_group_btn_bg);
		}
		// Rebound on each getView, so the message carries the circle ID of the bean now in this
		// row.
		holder.option_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// Read at click time. Because mIsAdmin never changes after construction, it
				// matches the label the row shows; for example, a row labelled 管理成员 sends 16.
				msg.what = mIsAdmin ? 16 : 18;
				msg.obj = bean.getCircleID();
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView group_name_text;
		TextView option_btn;
	}

	/**
	 * Only the list changes here; the admin mode stays whatever the constructor set.
	 */
	public void setDataList(List<GroupManageBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
