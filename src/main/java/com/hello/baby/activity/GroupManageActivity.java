/*
 * Shows the current user's circles in two lists, the ones they administer and the ones they
 * joined, both loaded by one POST when the screen starts. Two ManageGroupListAdapter instances
 * share mHandler and post messages carrying a circle ID in msg.obj. The handler routes each
 * message either to the member-management screen or to a leave-confirmation dialog. Confirming the
 * leave sends a removal request, and on success that circle is dropped from memberList and the
 * joined adapter is refreshed. The owned-circles section is hidden whenever the admin list comes
 * back empty.
 */
package com.hello.baby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.ManageGroupListAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.GroupManageBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.weight.ExpandListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupManageActivity extends BaseActivity {
	private ExpandListView own_group_list, join_group_list;
	private LinearLayout own_group_layout;
	/**
	 * Both lists start empty so the adapters built in initView have data before the server
	 * replies; getData later replaces both references with newly parsed lists.
	 */
	private List<GroupManageBean> adminList = new ArrayList<GroupManageBean>(),
			memberList = new ArrayList<GroupManageBean>();
	private ManageGroupListAdapter ownAdapter, joinAdapter;

	// Messages posted by the list adapters: 16 opens member management, 18 asks to leave a group
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				// msg.obj is turned into a string with toString, so the adapter must put a
				// non-null circle ID there for both message codes.
				toManageGroupMember(msg.obj.toString());
				break;
			case 18:
				exitDialog(msg.obj.toString());
				break;
			}
		};
	};

	@Override
	public int getContentView() {
		return R.layout.group_manage_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.group_manage);
		back_layout.setVisibility(View.VISIBLE);
		own_group_list = (ExpandListView) findViewById(R.id.own_group_list);
		join_group_list = (ExpandListView) findViewById(R.id.join_group_list);
		own_group_layout = (LinearLayout) findViewById(R.id.own_group_layout);
		// The boolean argument separates the owned-circles adapter (true) from the joined-circles
		// adapter (false); both post to the same handler.
		ownAdapter = new ManageGroupListAdapter(GroupManageActivity.this, true, adminList, mHandler);
		joinAdapter = new ManageGroupListAdapter(GroupManageActivity.this, false, memberList, mHandler);
		join_group_list.setAdapter(joinAdapter);
		own_group_list.setAdapter(ownAdapter);
	}

	@Override
	protected void initData() {
		getData();
	}

	private void getData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", HApplication.getUserID());
		HttpUtils.post("circle/CircleAdmin/getUserRelativeCircle", requestParams,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					// The single-argument success callback does nothing; the lists are filled in
					// the overload below, which also receives the raw JSON.
					public void onSuccess(BaseBean t) {

					};

					public void onSuccess(BaseBean t, JSONObject jsonObject) {
						super.onSuccess(t, jsonObject);
						try {
							// Both arrays are read from the "data" object. A missing key throws
							// JSONException before either adapter is updated, so the screen keeps
							// its earlier content and the exception is only printed.
							adminList = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("admin").toString(), GroupManageBean.class);
							memberList = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("member").toString(), GroupManageBean.class);
							ownAdapter.setDataList(adminList);
							joinAdapter.setDataList(memberList);
							// The owned section is shown only when at least one administered
							// circle came back; a null or empty list hides it.
							if (adminList != null && adminList.size() > 0) {
								own_group_layout.setVisibility(View.VISIBLE);
							} else {
								own_group_layout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

					public void onError() {

					};
				});

	}
	
	private void toManageGroupMember(String circleId){
		Intent intent = new Intent();
		intent.setClass(GroupManageActivity.this, GroupMemberManageActivity.class);
		intent.putExtra("circleId", circleId);
		startActivity(intent);
	}

	/**
	 * Sends the current user's own ID with the circle ID. GroupMemberManageActivity uses the same
	 * endpoint with another member's ID.
	 */
	private void exitGroup(final String circleId) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userID", HApplication.getUserID());
		requestParams.put("circleID", circleId);
		HttpUtils.post("circle/CircleAdmin/deleteCircleMember", requestParams,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					public void onSuccess(BaseBean t) {
						toastMsg("退出圈子成功");
						// Only the first joined circle whose ID matches is removed, and the loop
						// stops right away, so the index shift caused by remove(i) never matters.
						// The owned list is not touched.
						for (int i = 0; i < memberList.size(); i++) {
							if ((memberList.get(i).getCircleID()).equals(circleId)) {
								memberList.remove(i);
								joinAdapter.setDataList(memberList);
								break;
							}
						}

					};

					public void onError() {

					};
				});
	}
	
	/**
	 * Only the negative button sends the leave request; the positive button just dismisses the
	 * dialog.
	 */
	private void exitDialog(final String circleId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GroupManageActivity.this);
		builder.setMessage("确认退出?");
		builder.setTitle("提示");
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exitGroup(circleId);
			}
		});
		builder.create().show();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GroupManageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GroupManageActivity");
		MobclickAgent.onPause(this);
	}
}
