/*
 * Daily course schedule shown as a paged list with pull-down refresh and scroll loading.
 * getScheduleList posts the current page number and either replaces or extends mList with the
 * reply, then advances page so the next pull-up fetches the following page. A reply of fewer than
 * 15 entries turns loading more off.
 */
package com.hello.baby.activity;

import android.view.View;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.ScheduleAdapter;
import com.hello.baby.bean.ScheduleBean;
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
 * 每日课程页面
 */

public class ScheduleActivity extends BaseActivity {

	private PullToRefreshListView mView; // listview控件

	private ListView lisview; // listview

	private ScheduleAdapter adapter;

	/**
	 * One-based; reset to 1 on pull-down and incremented after each non-null reply.
	 */
	private int page = 1; // 数据页

	private List<ScheduleBean> mList = new ArrayList<ScheduleBean>();

	@Override
	public int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initView() {
		setTitleText("每日课程");
		back_layout.setVisibility(View.VISIBLE);
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		lisview.setHeaderDividersEnabled(false);
		adapter = new ScheduleAdapter(ScheduleActivity.this, mList);
		lisview.setAdapter(adapter);
		lisview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lisview.setDividerHeight(0);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Indicators are closed as soon as the pull starts, before the reply arrives, so
				// they do not wait on the request.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				// Reset before the request so the reply replaces the list instead of being
				// appended.
				page = 1;
				getScheduleList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// page already points at the next page after the last successful load
				getScheduleList();
			}
		});
	}

	@Override
	protected void initData() {
		getScheduleList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScheduleActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScheduleActivity");
		MobclickAgent.onPause(this);
	}

	private void getScheduleList() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("page", page);
		HttpUtils.post("information/Schedule/getSchedule", params,
				new JsonArrayHttpResponse<ScheduleBean>(ScheduleBean.class) {
					@Override
					public void onSuccess(List<ScheduleBean> result) {
						// Any non-null list passes the size test; a null reply only turns loading
						// more off and leaves page as it was.
						if (result != null && result.size() >= 0) { // 拉刷之后加载则走此流程
							if (page == 1) {
								mList.clear();
								// After a first page, mList is the reply list itself, and later
								// pages are appended to it.
								mList = result;
							} else {
								mList.addAll(result);
							}
							adapter.setDataList(mList);
							page++;
							// Example: a full page of 15 entries keeps loading on and page moves
							// to the next number, while 9 entries turn it off.
							if (result.size() < 15) {
								mView.setHasMoreData(false);
							} else {
								mView.setHasMoreData(true);
							}
						} else {
							mView.setHasMoreData(false);
						}
					}

					// A failed request leaves page unchanged, so the next pull-up retries the same
					// page.
					@Override
					public void onError() {

					}
				});
	}
}
