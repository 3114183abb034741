/*
 * Shows the unread comments on the user's own posts in one circle type, fetched in a single
 * request, and opens the post's detail on tap. Pull-down fetches again. Scroll loading and pull
 * loading are off, so onPullUpToRefresh only closes its indicator. getData replaces mList with the
 * server's list and hands it to the adapter, and the row click reads mList, so both refer to the
 * same list.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.UnReadCommentAdapter;
import com.hello.baby.bean.StatusCommentBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发表的状态收到的未读评论 (extra "type"：圈子类型)，点击进入状态详情
 */
public class UnReadCommentListActivity extends BaseActivity {

	/**
	 * The circle type as text from the "type" extra: sent to the server as is and parsed to an int
	 * for the detail screen.
	 */
	private String                 			type = "2";
	private ListView                   		lisview;
	private UnReadCommentAdapter       		adapter;
	private List<StatusCommentBean> 		mList = new ArrayList<StatusCommentBean>();
	private PullToRefreshListView  			mView;

	@Override
	public int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initView() {
		type = getIntent().getStringExtra("type");
		setTitleText("新消息");
		back_layout.setVisibility(View.VISIBLE);
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// 一次返回全部未读评论，不分页
		mView.setPullLoadEnabled(false);
		// No paging parameter is sent, so there is nothing more to load when scrolling.
		mView.setScrollLoadEnabled(false);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		adapter = new UnReadCommentAdapter(UnReadCommentListActivity.this, mList);
		lisview.setAdapter(adapter);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				// The time label is updated before the request, so it records when the refresh was
				// asked for, not when data arrived.
				CommonUtils.setLastUpdateTime(mView);
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mView.onPullUpRefreshComplete();
			}
		});

		lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(UnReadCommentListActivity.this, StatusDetailActivity.class);
				intent.putExtra("messageID", mList.get(position).getMessageID());
				// The detail screen takes circleType as an int, so the same text sent to the
				// server is parsed here.
				intent.putExtra("circleType", Integer.parseInt(type));
				UnReadCommentListActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("UnReadCommentListActivity");
		MobclickAgent.onResume(UnReadCommentListActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UnReadCommentListActivity");
		MobclickAgent.onPause(UnReadCommentListActivity.this);
	}

	// 获取未读评论
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("type", type);
		HttpUtils.post("circle/Comment/getUnReadCommentList",
				params, new JsonArrayHttpResponse<StatusCommentBean>(StatusCommentBean.class) {
					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(List<StatusCommentBean> result) {
						if (result != null) {
							// Each response replaces the whole list, since every request returns
							// the full unread set; a null result leaves the current rows in place.
							mList = result;
							adapter.setDataList(mList);
						}
					}
				});
	}
}
