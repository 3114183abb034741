/*
 * Shows a paged list of kindergartens fetched by POST from the server, with pull-down to reload
 * and scroll-to-end loading of further pages. getData sends the current page number. Its success
 * callback replaces mList on page 1 or appends to it otherwise, passes the list to the adapter,
 * then advances page. Tapping a row opens KinderDetailActivity with that row's kinderID.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.KinderAdapter;
import com.hello.baby.bean.KinderBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class KinderListActivity extends BaseActivity {

	private PullToRefreshListView mView;
	private ListView lisview;

	private List<KinderBean> mList = new ArrayList<KinderBean>();
	private KinderAdapter adapter;

	/**
	 * Next page to request, starting at 1; set back to 1 on pull-down and incremented only after a
	 * non-null response.
	 */
	private int page = 1;

	public int getContentView() {
		return R.layout.common_list_layout;
	}

	protected void initView() {
		setTitleText("幼儿园列表");
		back_layout.setVisibility(View.VISIBLE);
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pulling up is off; further pages load when the list scrolls to its end, which calls
		// onPullUpToRefresh.
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		lisview.setHeaderDividersEnabled(false);
		adapter = new KinderAdapter(this, mList);
		lisview.setAdapter(adapter);
		lisview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lisview.setDividerHeight(0);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both refresh indicators are closed right away, not after the response arrives.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// page already points at the next page after the last successful load
				getData();
			}
		});

		lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent i = new Intent();
				i.setClass(KinderListActivity.this, KinderDetailActivity.class);
				// pos indexes mList directly, so mList must match the adapter's rows one for one.
				i.putExtra("kinderID", mList.get(pos).getKinderID());
				startActivity(i);
			}

		});
	}

	protected void initData() {
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KinderListActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KinderListActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("page", page);	
		HttpUtils.post("resource/Enroll/getKinderList", params,
				new JsonArrayHttpResponse<KinderBean>(KinderBean.class) {

					public void onSuccess(List<KinderBean> result) {
						if (result != null && result.size() >= 0) {
							// Page 1 replaces the whole list, so a pull-down drops rows from
							// earlier pages; any later page is appended.
							if (page == 1) {
								mList.clear();
								mList = result;
							} else {
								mList.addAll(result);
							}
							adapter.setDataList(mList);
							page++;
							// A short page ends paging. For example, page 1 returns 15 rows, so
							// page becomes 2 and loading stays on; page 2 then returns 7 rows,
							// which are appended, page becomes 3 and scroll loading stops.
							if (result.size() < 15) {
								mView.setHasMoreData(false);
							} else {
								mView.setHasMoreData(true);
							}
						} else {
							// A null result also turns off further loading.
							mView.setHasMoreData(false);
						}
					}

					public void onError() {

					}
				});
	}
}
