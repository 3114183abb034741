/*
 * Paged list of childcare articles with pull-down refresh and scroll-to-load. page holds the next
 * page to request: pull-down resets it to 1, and each successful reply advances it by one. Page 1
 * replaces the list, later pages are appended, and a page of fewer than 15 items turns off further
 * loading. Tapping an item opens ArticleDetailActivity with that article's id.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.ArticleAdapter;
import com.hello.baby.bean.ArticleBean;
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
 * 文章列表界面
 */
public class ArticleListActivity extends BaseActivity {

	/**
	 * One-based number of the next page to request.
	 */
	private int                    			page = 1;
	private ListView                   		lisview;
	private ArticleAdapter             		adapter;
	private List<ArticleBean>      			mList = new ArrayList<ArticleBean>();
	private PullToRefreshListView  			mView;

	@Override
	public int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initView() {
		setTitleText("育儿列表");
		back_layout.setVisibility(View.VISIBLE);
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Only scroll-to-bottom loading is used for more pages; pulling up is turned off.
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		lisview.setHeaderDividersEnabled(false);
		adapter = new ArticleAdapter(ArticleListActivity.this, mList);
		lisview.setAdapter(adapter);
		lisview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lisview.setDividerHeight(0);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both refresh indicators are closed at once rather than when the reply arrives.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// Re-enables scroll loading, which a short last page may have turned off.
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
				// page 已在上次加载成功后指向下一页
				getData();
			}
		});

		lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ArticleListActivity.this, ArticleDetailActivity.class);
				// Positions index mList directly, which works because the list view has no header
				// rows.
				intent.putExtra("articleID", mList.get(position).getArticleID());
				ArticleListActivity.this.startActivity(intent);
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
		MobclickAgent.onPageStart("ArticleListActivity");
		MobclickAgent.onResume(ArticleListActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ArticleListActivity");
		MobclickAgent.onPause(ArticleListActivity.this);
	}
	
	// 获取文章列表
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		// For example, the first call sends page 1 and a successful reply makes page 2 the next
		// request.
		params.put("page", page);
		HttpUtils.post("resource/Article/getArticleList",
				params, new JsonArrayHttpResponse<ArticleBean>(ArticleBean.class) {
					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(List<ArticleBean> result) {
						if (result != null
								&& result.size() >= 0) {
							if (page == 1) {
								mList.clear();
								// Page 1 takes over the reply list itself, and setDataList below
								// passes this same list to the adapter.
								mList = result;
							} else {
								mList.addAll(result);
							}
							adapter.setDataList(mList);
							page = page + 1;
							// 15 is taken as the page size: a full page of 15 keeps loading on,
							// while 7 items means the last page was reached.
							if (result.size() < 15) {
								mView.setHasMoreData(false);
							} else {
								mView.setHasMoreData(true);
							}
						} else {
							// A null result stops further loading without touching the list.
							mView.setHasMoreData(false);
						}
					}
				});
	}
}
