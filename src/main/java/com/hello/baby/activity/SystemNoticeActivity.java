/*
 * Lists school or class notices for the current user in a pull-to-refresh list that loads further
 * pages on scroll. initView picks the title from the "type" extra and wires the refresh listener.
 * getData posts uid, type and page. Its success callback replaces or extends mList, advances page,
 * and tells the list whether more pages exist. Tapping a row opens the notice detail by its ID.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.SystemNoticeAdapter;
import com.hello.baby.bean.NoticeBean;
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
 * 学校通知、班级通知列表 (extra "type"：1 学校通知 2 班级通知)
 */
public class SystemNoticeActivity extends BaseActivity {

	/**
	 * The next page to request: it starts at 1, goes back to 1 on pull-down, and is incremented
	 * only after a non-null response.
	 */
	private int                    			page = 1;
	private String                 			type = "1";
	private ListView                   		lisview;
	private SystemNoticeAdapter        		adapter;
	private List<NoticeBean>       			mList = new ArrayList<NoticeBean>();
	private PullToRefreshListView  			mView;

	@Override
	public int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initView() {
		type = getIntent().getStringExtra("type");
		if ("2".equals(type)) {
			setTitleText("班级通知");
		} else {
			setTitleText("学校通知");
		}
		back_layout.setVisibility(View.VISIBLE);
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Further pages load when the list is scrolled to the bottom, not through a pull-up
		// gesture.
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		adapter = new SystemNoticeAdapter(SystemNoticeActivity.this, mList);
		lisview.setAdapter(adapter);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both indicators are closed at once; the request that follows runs asynchronously
				// and updates the list when it returns.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				// With page back at 1, the success callback replaces the rows instead of appending
				// to them.
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// page 已在上次加载成功后指向下一页
				getData();
			}
		});

		lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(SystemNoticeActivity.this, SchoolNoticeDetailActivity.class);
				// mList is the list last handed to the adapter, so the row position picks the bean
				// that row shows.
				intent.putExtra("noticeId", mList.get(position).getNoticeID());
				SystemNoticeActivity.this.startActivity(intent);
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
		MobclickAgent.onPageStart("SystemNoticeActivity");
		MobclickAgent.onResume(SystemNoticeActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SystemNoticeActivity");
		MobclickAgent.onPause(SystemNoticeActivity.this);
	}

	// 获取通知列表
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("type", type);
		params.put("page", page);
		HttpUtils.post("information/Notice/getNoticeList",
				params, new JsonArrayHttpResponse<NoticeBean>(NoticeBean.class) {
					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(List<NoticeBean> result) {
						if (result != null) {
							// Page 1 makes mList the server's list object itself; later pages
							// append into that same list, and the adapter is always given mList.
							if (page == 1) {
								mList.clear();
								mList = result;
							} else {
								mList.addAll(result);
							}
							adapter.setDataList(mList);
							// After page 1 arrives, page is 2, so the next scroll load asks for
							// page 2.
							page = page + 1;
							// A page shorter than 15 items is taken as the last, e.g. 15 then 7
							// items: after the second page, scroll loading stops.
							if (result.size() < 15) {
								mView.setHasMoreData(false);
							} else {
								mView.setHasMoreData(true);
							}
						} else {
							// A null result also ends paging, but the rows already shown stay.
							mView.setHasMoreData(false);
						}
					}
				});
	}
}
