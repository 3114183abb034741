package com.hello.baby.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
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
 * Paged list of resources. Praise and favorite replies are handed to the adapter, which updates
 * the item at the given position.
 */
public class ResFragment extends BaseFragment{
	private PullToRefreshListView mView;
	private ResAdapter adapter;
	private int page = 1;
	private ListView lisview;
	private List<ResBean> mList = new ArrayList<ResBean>();
	// Praise (34/35) and favorite (36/37) actions posted by the adapter; arg1 is the item position
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 34:
				resPraise(msg.obj.toString(),msg.arg1,"1");	
				break;
			case 35:
				resCanClePraise(msg.obj.toString(),msg.arg1,"1");	
				break;
			case 36:
				resPraise(msg.obj.toString(),msg.arg1,"2");
				break;
			case 37:
				resCanClePraise(msg.obj.toString(),msg.arg1,"2");
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initData() {
		getData();
	}

	@Override
	protected void initView() {
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		adapter = new ResAdapter(getActivity(), mList,mHandler,lisview);
		lisview.setAdapter(adapter);
		lisview.setDivider(new ColorDrawable(getResources().getColor(R.color.col_E7E7E7)));
		lisview.setDividerHeight(24);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The indicators stay open till getData's reply closes them, so the list starts no
				// second load while this one is pending.
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				// Reset before getData so the request asks for page 1 and onSuccess replaces the
				// list instead of appending to it.
				page =1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page already points at the next page after the last successful load
				getData();
			}
		});
	}

	@Override
	protected void resume() {
	}

	@Override
	protected void pause() {
	}
	
	/**
	 * Pages start at 1. page only advances on success, so after a failed load the next pull-up
	 * asks for the same page again.
	 */
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("page", page);
		HttpUtils.post("circle/Resource/getResourceList", params,  new JsonArrayHttpResponse<ResBean>(
				ResBean.class) {
			@Override
			public void onSuccess(List<ResBean> result) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				if(result != null && result.size() >= 0){
					if(page == 1){
						mList.clear();
						// mList now refers to the response list itself, and setDataList below
						// hands that same instance to the adapter.
						mList = result;
					}else{
						mList.addAll(result);
					}
					adapter.setDataList(mList);
					page++;
					// Fewer than 15 items is taken as the last page, so 12 items stops scroll
					// loading while exactly 15 keeps it on.
					if(result.size() < 15){
						mView.setHasMoreData(false);
					} else {
						mView.setHasMoreData(true);
					}
				}else{
					mView.setHasMoreData(false);
				}
			}

			@Override
			public void onError() {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
			}
		});
	}
	
	/**
	 * A type of "1" updates the praise fields and any other value updates the favorite fields.
	 * position must still index mList as it was when the message was posted.
	 */
	private void resPraise(String resourceID,final int position,final String type){
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("resourceID", resourceID);
		params.put("type", type);
		HttpUtils.post("circle/Resource/addPraise", params, new JsonObjectHttpResponse<BaseBean>(
				BaseBean.class) {
			@Override
			public void onSuccess(BaseBean result) {
				adapter.updateAddPraise(position, type);
			}

			@Override
			public void onError() {
			}
		});
	}
	
	private void resCanClePraise(String resourceID,final int position,final String type){
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("resourceID", resourceID);
		params.put("type", type);
		HttpUtils.post("circle/Resource/cancelPraise", params, new JsonObjectHttpResponse<BaseBean>(
				BaseBean.class) {
			@Override
			public void onSuccess(BaseBean result) {
				adapter.cancelPraise(position, type);
			}

			@Override
			public void onError() {
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResFragment");
	}
}
