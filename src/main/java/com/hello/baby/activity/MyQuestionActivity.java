/*
 * Pages through the user's questions from getMyQuestionList into QuestionAdapter and posts answers
 * to addAnswer. mHandler is handed to the adapter and to each CommentDialog: message 0x26 records
 * the row position and question ID and opens a dialog, and 0x1c carries the typed answer to
 * sendAnswer, which reads those saved fields. page and mList follow the same rule for pull-down,
 * scroll loading and the broadcast reload: page 1 replaces the list and later pages append. The
 * receiver is registered in initView and unregistered in onDestroy.
 */
package com.hello.baby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.QuestionAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.QuestionBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.hello.baby.weight.CommentDialog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists the user's own questions and lets the user answer one through a CommentDialog. It
 * reloads page 1 when a "refresh_question_list" broadcast arrives.
 *
 * @Description 问题列表
 */
public class MyQuestionActivity extends BaseActivity {
    private QuestionAdapter adapter;
    private ListView lisview;
    private PullToRefreshListView mView;
    private int page = 1;
    private List<QuestionBean> mList = new ArrayList<QuestionBean>();
    private CommentDialog commentDialog;
    /**
     * Question ID and row of the dialog that is open, set by message 0x26 and read by sendAnswer;
     * position stays -1 until a dialog has been opened.
     */
    private String questionID = "";
    private int position = -1;

    @Override
    public int getContentView() {
        return R.layout.common_list_layout;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView, so the receiver gets no broadcasts once the
        // activity is destroyed.
        unregisterReceiver(refreshBroadCastReceiver);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setTitleText(R.string.my_ask_answer);
        back_layout.setVisibility(View.VISIBLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_question_list");
        registerReceiver(refreshBroadCastReceiver, filter);
        // The right-hand title text becomes a button that opens PublishQuestionActivity.
        rigth_text.setVisibility(View.VISIBLE);
        rigth_text.setText(getResources().getString(R.string.submit_question));
        rigth_text.setTextColor(getResources().getColor(R.color.col_09BB07));
        rigth_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toSubmitQuestion();
            }
        });
        mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        mView.setPullLoadEnabled(false);
        mView.setScrollLoadEnabled(true);
        mView.setPullRefreshEnabled(true);
        lisview = mView.getRefreshableView();
        lisview.setHeaderDividersEnabled(false);
        adapter = new QuestionAdapter(this, mList, mHandler, lisview);
        lisview.setAdapter(adapter);
        lisview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lisview.setDividerHeight(0);
        lisview.setSelector(R.color.tran);
        mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The indicators stay open till getData's reply closes them, so the list starts no
                // second load while this one is pending.
                mView.setHasMoreData(true);
                CommonUtils.setLastUpdateTime(mView);
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page already points at the next page after each successful load
                getData();
            }
        });

    }

    @Override
    protected void initData() {
        getData();
    }

    private void toSubmitQuestion() {
        Intent intent = new Intent();
        intent.setClass(MyQuestionActivity.this, PublishQuestionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyQuestionActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyQuestionActivity");
        MobclickAgent.onPause(this);
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("uid", HApplication.getUserID());
        params.put("page", page);
        HttpUtils.post("resource/Question/getMyQuestionList", params,
                new JsonArrayHttpResponse<QuestionBean>(QuestionBean.class) {

                    @Override
                    public void onSuccess(List<QuestionBean> result) {
                        // Both indicators close on every reply, success or error, which ends the
                        // load that a pull started.
                        mView.onPullDownRefreshComplete();
                        mView.onPullUpRefreshComplete();
                        if (result == null || result.size() < 0) {
                            mView.setHasMoreData(false);
                            return;
                        }
                        // Page 1 comes from the first load, a pull-down or the broadcast; it
                        // replaces the list, and later pages append.
                        if (page == 1) {
                            mList.clear();
                            mList = result;
                        } else {
                            mList.addAll(result);
                        }
                        adapter.setDataList(mList);
                        page++;
                        // Fewer than 15 items stops scroll loading, e.g. replies of 15, 15, then 3
                        // leave page at 4 and no more loads.
                        if (result.size() < 15) {
                            mView.setHasMoreData(false);
                        } else {
                            mView.setHasMoreData(true);
                        }
                    }

                    @Override
                    public void onError() {
                        // Only the indicators close; page is unchanged, so the next pull-up asks
                        // for the same page again.
                        mView.onPullDownRefreshComplete();
                        mView.onPullUpRefreshComplete();
                    }
                });
    }

    /**
     * Built in a field initializer on the thread that creates the activity, so handleMessage runs
     * on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1c:
                    sendAnswer(msg.obj.toString());
                    break;
                case 0x26:
                    // arg1 is the adapter row and obj the question ID; sendAnswer reads both
                    // later, so they are stored before the dialog is created.
                    position = msg.arg1;
                    questionID = msg.obj.toString();
                    commentDialog = new CommentDialog(MyQuestionActivity.this, mHandler, false);
                    // The keyboard is shown 200 ms after the dialog is created; showKeyboard runs
                    // on the Timer's own thread, not on the handler's thread.
                    final Timer timer = new Timer(); //设置定时器
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            commentDialog.showKeyboard();
                            // Its one task done, the timer ends its thread.
                            timer.cancel();
                        }//弹出软键盘的代码
                    }, 200); //设置多长时间弹出
                    break;


            }
        }
    };

    private BroadcastReceiver refreshBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any sender of this action restarts loading at page 1, and the list is replaced when
            // the reply arrives.
            if (intent.getAction().equals("refresh_question_list")) {
                page = 1;
                getData();
            }
        }
    };

    /**
     * Posts the answer for the saved questionID. On success it closes the dialog and asks the
     * adapter to update the row saved in position; on error the dialog stays open.
     */
    private void sendAnswer(String answerStr) {
        RequestParams params = new RequestParams();
        params.put("uid", HApplication.getUserID());
        params.put("qid", questionID);
        params.put("content", answerStr);
        HttpUtils.post("resource/Question/addAnswer", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(BaseBean result) {
                commentDialog.dismiss();
                adapter.updateView(position);
            }

            @Override
            public void onError() {
            }
        });
    }
}
