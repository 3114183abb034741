/*
 * Paged list of resources that supports pull-down refresh, scroll-to-load-more and liking or
 * unliking an item. getData fetches the page held in page, replaces or extends mList, then
 * advances page, so after each non-null reply page names the next page to fetch. The adapter
 * reports like taps through mHandler, and its counts change only after the server accepts the
 * request.
 */
package com.hello.baby.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.ResAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.ResBean;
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
 * 资源列表页面
 */

public class ResActivity extends BaseActivity {

	private PullToRefreshListView mView; // listview控件

	private ListView lisview; // listview

	private ResAdapter adapter;

	/**
	 * One-based; reset to 1 by pull-down and incremented after each non-null reply in getData.
	 */
	private int page = 1; // 数据页

	private List<ResBean> mList = new ArrayList<ResBean>();

	@Override
	public int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.res_str);
		back_layout.setVisibility(View.VISIBLE);
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		// mHandler is a field initializer, so it already exists when the adapter receives it here.
		adapter = new ResAdapter(ResActivity.this, mList, mHandler, lisview);
		lisview.setAdapter(adapter);
		lisview.setDivider(new ColorDrawable(getResources().getColor(
				R.color.col_E7E7E7)));
		lisview.setDividerHeight(24);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The indicators stay open till getData's reply closes them, so the list starts no
				// second load while this one is pending.
				// Re-enables loading more in case an earlier short page turned it off.
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				// Reset before getData so the reply replaces the list rather than being appended
				// to it.
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page already points at the next page after the last successful load
				getData();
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
		MobclickAgent.onPageStart("ResActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResActivity");
		MobclickAgent.onPause(this);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("page", page);
		HttpUtils.post("circle/Resource/getResourceList", params,
				new JsonArrayHttpResponse<ResBean>(ResBean.class) {
					@Override
					public void onSuccess(List<ResBean> result) {
						// Closes whichever indicator started this load; success and error both do
						// so.
						mView.onPullDownRefreshComplete();
						mView.onPullUpRefreshComplete();
						// The size test holds for any list, so only a null result takes the else
						// branch, which stops further loading and leaves page as it was.
						if (result != null && result.size() >= 0) { // 拉刷之后加载则走此流程
							if (page == 1) {
								// Clearing empties the old list object before mList is pointed at
								// the reply; later pages are then appended to the reply list
								// itself.
								mList.clear();
								mList = result;
							} else {
								mList.addAll(result);
							}
							adapter.setDataList(mList);
							page++;
							// Fewer than 15 items is read as the last page: for example, loading
							// page 2 with 15 items moves page to 3 and keeps loading on, while 7
							// items turn it off.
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
						// page is left unchanged, so the next pull-up asks for the same page
						// again.
						mView.onPullDownRefreshComplete();
						mView.onPullUpRefreshComplete();
					}
				});
	}

	// 点赞和取消点赞
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the resource id and arg1 the list position; 34 and 35 like and
			// unlike with type "1", and 36 and 37 do the same with type "2".
			switch (msg.what) {
			case 34:
				resPraise(msg.obj.toString(), msg.arg1, "1");
				break;
			case 35:
				resCanClePraise(msg.obj.toString(), msg.arg1, "1");
				break;
			case 36:
				resPraise(msg.obj.toString(), msg.arg1, "2");
				break;
			case 37:
				resCanClePraise(msg.obj.toString(), msg.arg1, "2");
				break;
			default:
				break;
			}
		}
	};

	// 点赞
	private void resPraise(String resourceID, final int position,
			final String type) {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("resourceID", resourceID);
		params.put("type", type);
		HttpUtils.post("circle/Resource/addPraise", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					@Override
					public void onSuccess(BaseBean result) {
						adapter.updateAddPraise(position, type);
					}

					@Override
					public void onError() {

					}
				});
	}

	// 取消点赞
	private void resCanClePraise(String resourceID, final int position,
			final String type) {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("resourceID", resourceID);
		params.put("type", type);
		HttpUtils.post("circle/Resource/cancelPraise", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					@Override
					public void onSuccess(BaseBean result) {
						adapter.cancelPraise(position, type);
					}

					@Override
					public void onError() {

					}
				});
	}
}
