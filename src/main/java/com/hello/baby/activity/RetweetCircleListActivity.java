/*
 * Lets the user pick one of their circles and retweet a post into it. The post id and a circle
 * type come in through the launching intent; getData loads the user's circles in a single unpaged
 * request, a tap stores the chosen circle id in curID, and the title's right text posts the
 * retweet with that id. On success a refresh broadcast is chosen by the circle type, then the
 * screen closes.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.CircleListAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.GroupNameBean;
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

/**
 * 转发动态到圈子列表页面
 */

public class RetweetCircleListActivity extends BaseActivity {

	private PullToRefreshListView mView; // listview控件

	private ListView lisview; // listview

	private CircleListAdapter adapter;

	private List<GroupNameBean> groupList = new ArrayList<GroupNameBean>(); // 圈子数据集合

	/**
	 * Read from the "retweetID" intent extra in initData and sent unchanged with the retweet
	 * request.
	 */
	private String retweetID = "";

	/**
	 * -1 is the getIntExtra default, meaning no "circleType" extra was passed; in that case no
	 * broadcast is sent after retweeting.
	 */
	private int mCirCleType = -1;

	/**
	 * Stays empty until an item is tapped, and the complete button posts whatever it holds at that
	 * moment.
	 */
	private String curID = "";

	@Override
	public int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initView() {
		setTitleText("圈子列表");
		back_layout.setVisibility(View.VISIBLE);
		rigth_text.setText(getResources().getString(R.string.complete));
		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setTextColor(getResources().getColor(R.color.col_09BB07));
		rigth_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retweetStatus(curID);
			}
		});

		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		lisview.setHeaderDividersEnabled(false);
		adapter = new CircleListAdapter(RetweetCircleListActivity.this, lisview, groupList);
		lisview.setAdapter(adapter);
		lisview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lisview.setDividerHeight(0);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The circle list is not paged, so the indicators are closed at once and the whole
				// list is fetched again.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// Turns off load-more, since there is no further page to fetch.
				mView.setHasMoreData(false);
			}
		});

		lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes groupList directly, which holds only while the list has no header
				// views.
				adapter.setSelectedPos(position);
				// Reads the id from groupList, which getData repoints at each reply, so it matches
				// the rows the adapter shows after setDataList.
				curID = groupList.get(position).getCircleID();
			}
		});
	}

	@Override
	protected void initData() {
		retweetID = getIntent().getStringExtra("retweetID");
		mCirCleType = getIntent().getIntExtra("circleType", -1);
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RetweetCircleListActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RetweetCircleListActivity");
		MobclickAgent.onPause(this);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		HttpUtils.post("circle/CircleAdmin/getUserCircle", params,
				new JsonArrayHttpResponse<GroupNameBean>(GroupNameBean.class) {
					@Override
					public void onSuccess(List<GroupNameBean> result) {
						// Clears the previous list object, then the reply replaces it both here
						// and in the adapter.
						groupList.clear();
						groupList = result;
						adapter.setDataList(groupList);
						mView.setHasMoreData(false);
					}

					@Override
					public void onError() {

					}
				});
	}

	private void retweetStatus(String circleID) {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("circleID", circleID);
		params.put("retweetID", retweetID);
		HttpUtils.post("circle/Message/retweetMessage", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					@Override
					public void onSuccess(BaseBean result) {
						toastMsg("转发成功");
						// Types 1 to 5 each map to one refresh action; any other value except -1
						// still broadcasts, with an intent that has no action set.
						if (mCirCleType != -1) {
							Intent intent = new Intent();
							switch (mCirCleType) {
								case 1: {
									intent.setAction("REFRESH_GROUP_SECRET");
								}
								break;
								case 2: {
									intent.setAction("REFRESH_GROUP_RELATIVES");
								}
								break;
								case 3: {
									intent.setAction("REFRESH_GROUP_CLASS");
								}
								break;
								case 4: {
									intent.setAction("REFRESH_GROUP_GLOBAL");
								}
								break;
								case 5: {
									intent.setAction("REFRESH_GROUP_SINGLE");
								}
								break;
								default:
									break;
							}
							// Sent before finish; the screen closes whether or not a broadcast was
							// sent.
							sendBroadcast(intent);
						}
						finish();
					}

					@Override
					public void onError() {

					}
				});
	}
}
