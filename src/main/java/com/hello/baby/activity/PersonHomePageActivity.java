/*
 * Shows one user's status feed in a pull-to-refresh list, with a header listing babies and an
 * invite link. getData requests one page of statuses for `userID` using the `page` counter. The
 * counter is reset to 1 by pull-down, by the "refresh_status_list" broadcast and at start, and
 * advanced after each successful load. The header's baby list comes from getBabyList and is
 * collapsed to its first entry, with a text toggle that expands or collapses it. The status
 * adapter asks for deletions by sending message 23 to `mHandler`, which calls deleteStatus.
 */
package com.hello.baby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.PersonBabyAdapter;
import com.hello.baby.adapter.PersonStatusAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.MyBabyBean;
import com.hello.baby.bean.PersonStatusBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.hello.baby.weight.ExpandListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 * 
 * @ClassName: PersonHomePageActivity
 * 
 */
public class PersonHomePageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Outer pull-to-refresh wrapper; `lisview` is the ListView inside it that holds the header and
	 * the status rows.
	 */
	private PullToRefreshListView mView;
	private ListView lisview;
	private PersonStatusAdapter adapter;
	private PersonBabyAdapter babyAdapter;
	private ExpandListView baby_listview;
	/**
	 * True while the baby list is collapsed to one entry, so the next toggle click expands it.
	 */
	private boolean isLoadMore = false;
	private TextView load_more_text, invite_text;
	private View headerView;
	private LayoutInflater inflater;

	/**
	 * Next page to request; getData increments it after every successful response, even an empty
	 * one.
	 */
	private int page = 1;
	/**
	 * On page 1 this reference is replaced by the server's result list, so later pages append into
	 * that list object.
	 */
	private List<PersonStatusBean> mList = new ArrayList<PersonStatusBean>();
	private List<MyBabyBean> babyList = new ArrayList<MyBabyBean>();
	/**
	 * What the baby adapter actually shows: either only the first baby or a copy of all of
	 * `babyList`, which stays the full source.
	 */
	private List<MyBabyBean> babyCacheList = new ArrayList<MyBabyBean>();
	private LinearLayout head_view_layout;
	private String userID = "";

	@Override
	public int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.person_home_page);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_status_list");
		registerReceiver(refreshBroadCastReceiver, filter);
		back_layout.setVisibility(View.VISIBLE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent and added before setAdapter, which older
		// ListView versions require.
		headerView = inflater.inflate(
				R.layout.group_relatives_header_layout, null);
		
		head_view_layout = (LinearLayout) headerView
				.findViewById(R.id.head_view_layout);
		baby_listview = (ExpandListView) headerView
				.findViewById(R.id.baby_listview);
		babyAdapter = new PersonBabyAdapter(PersonHomePageActivity.this,
				babyList);
		baby_listview.setAdapter(babyAdapter);
		load_more_text = (TextView) headerView
				.findViewById(R.id.load_more_text);
		load_more_text.setOnClickListener(this);
		invite_text = (TextView) headerView.findViewById(R.id.invite_text);
		invite_text.setOnClickListener(this);

		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pull-up loading is off; reaching the bottom by scrolling triggers onPullUpToRefresh
		// instead.
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		lisview.addHeaderView(headerView);
		lisview.setHeaderDividersEnabled(false);

		adapter = new PersonStatusAdapter(PersonHomePageActivity.this, mList,
				mHandler);
		lisview.setAdapter(adapter);
		lisview.setDivider(new ColorDrawable(getResources().getColor(
				R.color.col_E7E7E7)));
		lisview.setDividerHeight(2);
		lisview.setSelector(R.color.tran);

		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both indicators are closed at once, before the request returns, so the spinner
				// never waits for the network.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// Clears a previous "no more data" state so scroll loading works again after
				// reloading page 1.
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// page already points at the next page after each successful load
				getData();
			}
		});
	}

	@Override
	protected void initData() {
		userID = getIntent().getStringExtra("userID");
		// For a user viewing their own page whose role is not "2", the baby header is hidden and
		// no baby list is fetched; otherwise the header is shown and filled.
		if (!HApplication.getRoleStatus().equals("2") && HApplication.getUserID().equals(userID)) {
			head_view_layout.setVisibility(View.GONE);
		} else {
			head_view_layout.setVisibility(View.VISIBLE);
			getBabyList();
		}
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonHomePageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more_text:
			if (isLoadMore) {
				// Only acts with two or more babies; with fewer the toggle text is hidden by
				// getBabyList, so it cannot be clicked.
				if (babyList != null && babyList.size() > 1) {
					babyCacheList.clear();
					babyCacheList.addAll(babyList);
					babyAdapter.setDataList(babyCacheList);
				}
				isLoadMore = false;
				load_more_text.setText(getResources().getString(
						R.string.load_up));
			} else {
				if (babyList != null && babyList.size() > 1) {
					babyCacheList.clear();
					babyCacheList.add(babyList.get(0));
					babyAdapter.setDataList(babyCacheList);
				}
				isLoadMore = true;
				load_more_text.setText(getResources()
						.getString(R.string.load_more));
			}
			break;
		case R.id.invite_text:
			toInvite();
			break;
		default:
			break;
		}
	}
	
	private void toInvite() {
		Intent intent = new Intent();
		intent.setClass(PersonHomePageActivity.this, InviteActivity.class);
		startActivity(intent);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", userID);
		params.put("page", page);
		HttpUtils.post("circle/Message/getMessListOfUser", params,
				new JsonArrayHttpResponse<PersonStatusBean>(
						PersonStatusBean.class) {

					@Override
					public void onSuccess(List<PersonStatusBean> result) {
						// Any non-null result is accepted, including an empty one.
						if (result != null && result.size() >= 0) {
							if (page == 1) {
								mList.clear();
								mList = result;
							} else {
								mList.addAll(result);
							}
							adapter.setDataList(mList);
							page++;
							// A page of fewer than 15 items is taken as the last one; for example,
							// 15 items keep scroll loading on, while 7 turn it off.
							if (result.size() < 15) {
								mView.setHasMoreData(false);
							} else {
								mView.setHasMoreData(true);
							}
						} else {
							mView.setHasMoreData(false);
						}
					}

					@Override
					public void onError() {
					}
				});
	}

	private BroadcastReceiver refreshBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the header choice from initData, since role or user may have changed, then
			// reloads from page 1.
			if (intent.getAction().equals("refresh_status_list")) {
				if (!HApplication.getRoleStatus().equals("2") && HApplication.getUserID().equals(userID)) {
					head_view_layout.setVisibility(View.GONE);
				} else {
					head_view_layout.setVisibility(View.VISIBLE);
					getBabyList();
				}
				page = 1;
				getData();
			}
		}
	};

	/**
	 * Only message 23 is handled; its `obj` holds the message ID of the status to delete.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 23:
				deleteStatus(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The local row is removed only after the server confirms the delete, so a failed request
	 * leaves the list unchanged.
	 */
	private void deleteStatus(final String messageID) {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		HttpUtils.post("circle/Message/deleteMessage", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					
					@Override
					public void onSuccess(BaseBean result) {
						toastMsg("删除成功");
						// Stops at the first matching ID, so removing inside the loop cannot skip
						// an element.
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i).getMessageID().equals(messageID)) {
								mList.remove(i);
								adapter.setDataList(mList);
								break;
							}
						}
					}
					
					@Override
					public void onError() {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonHomePageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshBroadCastReceiver);
		super.onDestroy();
	}
	
	/**
	 * Sends the logged-in user's ID from HApplication, not `userID`.
	 */
	private void getBabyList() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		HttpUtils.post("information/Kids/getMyKidsInfo", params,
				new JsonArrayHttpResponse<MyBabyBean>(MyBabyBean.class) {

					@Override
					public void onSuccess(List<MyBabyBean> result) {
						if (result != null && result.size() > 0) {
							head_view_layout.setVisibility(View.VISIBLE);
							babyList.clear();
							babyCacheList.clear();
							babyList.addAll(result);
							// Starts collapsed, showing only the first baby, which matches
							// `isLoadMore` = true below.
							babyCacheList.add(babyList.get(0));
							babyAdapter.setDataList(babyCacheList);
							if (babyList.size() > 1) {
								load_more_text.setVisibility(View.VISIBLE);
								isLoadMore = true;
								load_more_text.setText(getResources().getString(
										R.string.load_more));
							} else {
								load_more_text.setVisibility(View.GONE);
							}
						} else {
							// An empty list and a failed request both hide the whole header.
							head_view_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError() {
						head_view_layout.setVisibility(View.GONE);
					}
				});
	}
}
