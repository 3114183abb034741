/*
 * Lists the members of one circle, named by the "circleId" intent extra, in a pull-to-refresh list
 * that loads page by page. Pulling down resets page to 1 and reloads, while scrolling to the end
 * asks for the current value of page. Each successful reply advances page and uses the batch size
 * to decide whether more pages exist. The adapter posts message 17 with a user ID. That opens a
 * confirmation dialog and, if confirmed, removes the user from the circle on the server and from
 * the local list.
 */
package com.hello.baby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.hello.baby.R;
import com.hello.baby.adapter.FriendManageAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.GroupMemberBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberManageActivity extends BaseActivity {
	private PullToRefreshListView mView;
	private ListView lisview;
	private FriendManageAdapter adapter;
	/**
	 * The next page to request. A value of 1 makes the reply replace the list, and every
	 * successful reply increments it.
	 */
	private int page = 1;
	private String circleId = "";

	private List<GroupMemberBean> mList = new ArrayList<GroupMemberBean>();
	// Message 17 is posted by the adapter to ask for removing a member
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 17:
				// msg.obj carries the user ID of the member to remove.
				deleteMemberDialog(msg.obj.toString());
				break;
			}
		};
	};

	@Override
	public int getContentView() {
		return R.layout.friend_list_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.friend_manage);
		back_layout.setVisibility(View.VISIBLE);
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Loading more happens only by scrolling to the bottom; the pull-up gesture is off and
		// pull-down refresh is on.
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();

		lisview.setDivider(new ColorDrawable(getResources().getColor(R.color.gray)));
		lisview.setDividerHeight(2);

		adapter = new FriendManageAdapter(GroupMemberManageActivity.this, mList, mHandler);
		lisview.setAdapter(adapter);

		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both indicators are closed before the request is sent, so the list never waits
				// on the server. hasMoreData is set back to true so that scroll loading works
				// again after an earlier last page.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				// page must be reset before getData, because getData reads it to build the
				// request.
				page = 1;
				getData();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// page is not changed here; the previous success callback already moved it to the
				// next page.
				getData();
			}
		});

	}

	@Override
	protected void initData() {
		// The circle ID must be read before the first getData, since every request sends it.
		circleId = getIntent().getStringExtra("circleId");
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GroupMemberManageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GroupMemberManageActivity");
		MobclickAgent.onPause(this);
	}

	private void getData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("circleID", circleId);
		requestParams.put("page", page);
		HttpUtils.post("circle/CircleAdmin/getCircleMember", requestParams,
				new JsonArrayHttpResponse<GroupMemberBean>(GroupMemberBean.class) {
					public void onSuccess(java.util.List<GroupMemberBean> t) {
						if (t == null || t.size() < 0) {
							mView.setHasMoreData(false);
							return;
						}
						// Example: a first reply of 15 members replaces mList and moves page to 2
						// with more data possible. A second reply of 7 appends to make 22 entries,
						// moves page to 3, and marks the end because 7 is under 15.
						if (page == 1) {
							mList.clear();
							mList = t;
						} else {
							mList.addAll(t);
						}
						adapter.setDataList(mList);
						page++;
						// A batch smaller than 15 is taken as the last page; exactly 15 keeps
						// scroll loading enabled.
						if (t.size() < 15) {
							mView.setHasMoreData(false);
						} else {
							mView.setHasMoreData(true);
						}
					};

					public void onError() {

					};
				});
	}

	
	/**
	 * Posts the chosen member's user ID with this circle's ID. On success only the first list
	 * entry with that user ID is removed, and the adapter is refreshed.
	 */
	private void deleteGroupMember(final String deleteUserId) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userID", deleteUserId);
		requestParams.put("circleID", circleId);
		HttpUtils.post("circle/CircleAdmin/deleteCircleMember", requestParams,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					public void onSuccess(BaseBean t) {
						toastMsg("删除成功");
						for(int i = 0; i < mList.size(); i++){
							if ((mList.get(i).getUserID()).equals(deleteUserId)) {
								mList.remove(i);
								adapter.setDataList(mList);
								break;
							}
						}
						
					};

					public void onError() {

					};
				});
	}

	/**
	 * Only the negative button sends the removal; the positive button just closes the dialog.
	 */
	private void deleteMemberDialog(final String deleteUserId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GroupMemberManageActivity.this);
		builder.setMessage("确认移除该成员?");
		builder.setTitle("提示");
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("移除", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteGroupMember(deleteUserId);
			}
		});
		builder.create().show();

	}

}
