/*
 * Lets the user pick one circle of the type given in the "groupType" extra and returns the choice
 * to the caller. initData reads the type and fetches the user's circles, and the response becomes
 * groupList, which is pushed into CircleListAdapter. Tapping a row stores its id, name and image
 * in curID, curName and avatar. The "complete" text in the title bar then returns them as a
 * RESULT_OK intent. Pulling down or scrolling to the end repeats the same request.
 */
package com.hello.baby.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.CircleListAdapter;
import com.hello.baby.bean.GroupNameBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CircleListActivity extends BaseActivity {

    private CircleListAdapter adapter;
    private ListView lisview;
    private PullToRefreshListView mView;
    private int page = 1;
    /**
     * These stay empty until a row is tapped.
     */
    private String curID = "", curName = "", avatar = "";
    private List<GroupNameBean> groupList = new ArrayList<GroupNameBean>();
    private String groupType = "";

    @Override
    public int getContentView() {
        return R.layout.common_list_layout;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.group_list);

        back_layout.setVisibility(View.VISIBLE);
        rigth_text.setText(getResources().getString(R.string.complete));
        rigth_text.setVisibility(View.VISIBLE);
        rigth_text.setTextColor(getResources().getColor(R.color.col_09BB07));
        rigth_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no selection the screen finishes without setResult, so the caller gets
                // RESULT_CANCELED and no data.
                if (!StrUtil.isEmpty(curID)) {
                    Intent intent = new Intent();
                    intent.putExtra("name", curName);
                    intent.putExtra("baby", curID);
                    intent.putExtra("avatar", avatar);
                    intent.putExtra("groupType", groupType);
                    CircleListActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                CircleListActivity.this.finish();

            }
        });

        mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        // More items load on scrolling to the end, not on a pull-up gesture; pull-down refresh
        // stays on.
        mView.setPullLoadEnabled(false);
        mView.setScrollLoadEnabled(true);
        mView.setPullRefreshEnabled(true);
        lisview = mView.getRefreshableView();
        lisview.setHeaderDividersEnabled(false);

        adapter = new CircleListAdapter(this, lisview, groupList);
        lisview.setAdapter(adapter);

        lisview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lisview.setDividerHeight(0);

        lisview.setSelector(R.color.tran);

        mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both indicators close before the request returns, so neither spinner waits on
                // the network.
                mView.onPullDownRefreshComplete();
                mView.onPullUpRefreshComplete();
                // Re-enables loading more, which each successful response turns off again.
                mView.setHasMoreData(true);

                CommonUtils.setLastUpdateTime(mView);
                page = 1;
                getCircleByType();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mView.onPullDownRefreshComplete();
                mView.onPullUpRefreshComplete();
                page = page + 1;
                getCircleByType();
            }
        });

        lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPos(position);
                // Appending "" turns a null field into the string "null", which makes curID
                // non-empty, so complete would return it.
                curID = groupList.get(position).getCircleID() + "";
                curName = groupList.get(position).getName() + "";
                avatar = groupList.get(position).getCircleImage() + "";
            }
        });
    }

    @Override
    protected void initData() {
        // A missing extra leaves groupType null, and the request then sends "null" through
        // groupType + "".
        groupType = getIntent().getStringExtra("groupType");
        getCircleByType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng tracking: onPageStart/onPageEnd bracket this screen, and onResume/onPause bracket
        // the session.
        MobclickAgent.onPageStart("CircleListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CircleListActivity");
        MobclickAgent.onPause(this);
    }

    private void getCircleByType() {
        RequestParams params = new RequestParams();
        params.put("uid", HApplication.getUserID());
        params.put("type", groupType + "");

        HttpUtils.post("circle/CircleAdmin/getUserCircleByType", params, new JsonArrayHttpResponse<GroupNameBean>(GroupNameBean.class) {
            @Override
            public void onSuccess(List<GroupNameBean> result) {
                groupList.clear();
                // The response list replaces groupList, so the item click listener reads the same
                // list the adapter now shows.
                groupList = result;
                adapter.setDataList(groupList);
                // The full list arrives in one response, so scroll loading is switched off after
                // each success.
                mView.setHasMoreData(false);
            }

            // On failure the current list and selection stay as they were.
            @Override
            public void onError() {

            }

        });
    }
}
