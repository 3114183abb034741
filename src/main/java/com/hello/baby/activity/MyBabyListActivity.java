/*
 * Loads the user's kid list page by page from getMyKids and shows it through MyBabyListAdapter.
 * Pull-down restarts at page 1, and scrolling to the end fetches the next page. page and mList are
 * shared by the refresh listener, the request callback and the item click handler, which reads the
 * kid ID from mList at the clicked position.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.MyBabyListAdapter;
import com.hello.baby.bean.MyBabyBean;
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
 * 我的宝宝列表页面
 *
 * Lists the current user's babies. Tapping a row opens MyBabyInfoActivity for that baby's kid
 * ID.
 */
public class MyBabyListActivity extends BaseActivity {
    private MyBabyListAdapter adapter;
    private ListView lisview;
    private PullToRefreshListView mView;
    /**
     * Next page to request, starting at 1; the success callback increments it after each non-null
     * reply.
     */
    private int page = 1;
    /**
     * Backs the adapter and the item clicks; a page-1 reply replaces this reference with the reply
     * list, so the adapter is handed the list again through setDataList.
     */
    private List<MyBabyBean> mList = new ArrayList<MyBabyBean>();

    @Override
    public int getContentView() {
        return R.layout.common_list_layout;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.my_baby);
        back_layout.setVisibility(View.VISIBLE);
        mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        mView.setPullLoadEnabled(false);
        mView.setScrollLoadEnabled(true);
        mView.setPullRefreshEnabled(true);
        lisview = mView.getRefreshableView();
        lisview.setHeaderDividersEnabled(false);
        adapter = new MyBabyListAdapter(this, mList);
        lisview.setAdapter(adapter);
        lisview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lisview.setDividerHeight(0);
        lisview.setSelector(R.color.tran);
        mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both indicators are closed right away, before the request is sent, so the
                // spinner does not wait for the reply.
                mView.onPullDownRefreshComplete();
                mView.onPullUpRefreshComplete();
                mView.setHasMoreData(true);
                CommonUtils.setLastUpdateTime(mView);
                // Resetting page makes the callback replace mList instead of appending to it.
                page = 1;
                getMyBabyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mView.onPullDownRefreshComplete();
                mView.onPullUpRefreshComplete();
                // page is not changed here: it already holds the next page number from the last
                // successful load.
                getMyBabyList();
            }
        });
        lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MyBabyListActivity.this, MyBabyInfoActivity.class);
                // The kid ID goes out as "babyID", the extra MyBabyInfoActivity reads in initData.
                intent.putExtra("babyID", mList.get(position).getKidID());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        getMyBabyList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyBabyListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyBabyListActivity");
        MobclickAgent.onPause(this);
    }

    private void getMyBabyList() {
        RequestParams params = new RequestParams();
        params.put("uid", HApplication.getUserID());
        params.put("page", page);
        HttpUtils.post("information/Kids/getMyKids", params,
                new JsonArrayHttpResponse<MyBabyBean>(MyBabyBean.class) {

                    @Override
                    public void onSuccess(List<MyBabyBean> result) {
                        if (result == null || result.size() < 0) {
                            mView.setHasMoreData(false);
                            return;
                        }
                        // Page 1 replaces the list and later pages append, e.g. a first reply of
                        // 15 then a second of 4 gives 19 rows with page at 3.
                        if (page == 1) {
                            mList.clear();
                            mList = result;
                        } else {
                            mList.addAll(result);
                        }
                        adapter.setDataList(mList);
                        page++;
                        // A reply shorter than 15 is taken as the last page and stops scroll
                        // loading; a reply of exactly 15 leaves it on, so the next request may
                        // come back empty and then stop it.
                        if (result.size() < 15) {
                            mView.setHasMoreData(false);
                        } else {
                            mView.setHasMoreData(true);
                        }
                    }

                    // Errors change nothing; page stays the same, so the next pull-up asks for the
                    // same page again.
                    @Override
                    public void onError() {
                    }
                });
    }
}
