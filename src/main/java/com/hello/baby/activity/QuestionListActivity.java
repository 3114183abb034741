/*
 * Shows the paged list of questions, opens the publish screen, and lets the user answer a question
 * without leaving the list. getData posts the current page number; a page-1 reply replaces the
 * list, any later reply is appended, and page then advances. Pull-down and the
 * "refresh_question_list" broadcast both reset page to 1 before loading, and pull-up loads
 * whatever page is next. Message 38 stores a row's position and question id and opens the comment
 * dialog, whose text returns as message 28 and goes to sendAnswer.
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

public class QuestionListActivity extends BaseActivity {

    private ListView lisview;
    private PullToRefreshListView mView;
    private QuestionAdapter adapter;
    /**
     * The next page to request; it starts at 1 and is incremented only after a successful reply.
     */
    private int page = 1;
    /**
     * A page-1 reply replaces this reference with the reply list, which is then passed to the
     * adapter through setDataList.
     */
    private List<QuestionBean> mList = new ArrayList<>();
    private CommentDialog commentDialog;
    /**
     * Set together with position by message 38 and read by sendAnswer, so both values refer to the
     * row where the dialog was opened.
     */
    private String questionID = "";   // 每一个问题的id
    private int position = -1;

    @Override
    public int getContentView() {
        return R.layout.common_list_layout;
    }

    @Override
    protected void onDestroy() {

        // Matches the registerReceiver call in initView, so the receiver is released when the
        // screen is destroyed.
        unregisterReceiver(refreshBroadCastReceiver);
        super.onDestroy();
    }

    @Override
    protected void initView() {

        setTitleText(R.string.ask_answer);
        back_layout.setVisibility(View.VISIBLE);

        IntentFilter intenFilter = new IntentFilter();
        intenFilter.addAction("refresh_question_list");
        // Registered here so that deletes in QuestionDetailActivity, which broadcast this action,
        // reload the list while this screen exists.
        registerReceiver(refreshBroadCastReceiver, intenFilter);
        rigth_text.setVisibility(View.VISIBLE);
        rigth_text.setText(getResources().getString(R.string.submit_question));
        rigth_text.setTextColor(getResources().getColor(R.color.col_09BB07));
        rigth_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(QuestionListActivity.this, PublishQuestionActivity.class);
                startActivity(intent);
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
                // Reset before loading so the reply replaces the list instead of being appended to
                // it.
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Requests the page that the previous successful reply advanced to.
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

        MobclickAgent.onPageStart("QuestionListActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd("QuestionListActivity");
        MobclickAgent.onPause(this);
    }

    // 获取问题列表
    private void getData() {

        RequestParams params = new RequestParams();
        params.put("page", page);

        HttpUtils.post("resource/Question/getQuestionList", params, new JsonArrayHttpResponse<QuestionBean>(QuestionBean.class) {

            @Override
            public void onSuccess(List<QuestionBean> result) {

                mView.onPullDownRefreshComplete();
                mView.onPullUpRefreshComplete();
                if (result != null && result.size() >= 0) {

                    // After two full replies of 15, page is 3 and the list holds 30 questions.
                    if (page == 1) {

                        mList.clear();
                        mList = result;
                    } else {

                        mList.addAll(result);
                    }
                    adapter.setDataList(mList);
                    // Advanced only on success, so after a failure the next pull asks for the same
                    // page again.
                    page++;

                    // A short page means the server has nothing further: 14 turns loading-more
                    // off, while 15 keeps it on.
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

                // Only the indicators are closed; the list and page stay unchanged.
                mView.onPullDownRefreshComplete();
                mView.onPullUpRefreshComplete();
            }
        });
    }

    private BroadcastReceiver refreshBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset before loading so the reply replaces the list.
            if (intent.getAction().equals("refresh_question_list")) {

                page = 1;
                getData();
            }
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // 打开输入框
                case 38:
                    // arg1 is the row position and obj is that question's id; both are kept for
                    // when the answer is sent.
                    position = msg.arg1;
                    questionID = msg.obj.toString();
                    commentDialog = new CommentDialog(QuestionListActivity.this, mHandler, false);

                    // The keyboard is raised 200 ms after the dialog is built, on the Timer's
                    // background thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            commentDialog.showKeyboard();
                            // Its one task done, the timer ends its thread.
                            timer.cancel();
                        }

                    }, 200);
                    break;

                // 发送回答
                case 28:
                    // obj holds the text from the comment dialog.
                    sendAnswer(msg.obj.toString());
                    break;

            }
        }

        ;
    };

    /**
     * 回答问题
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
                // Only the answered row is refreshed, through the position stored by message 38;
                // the list is not reloaded.
                adapter.updateView(position);
            }

            @Override
            public void onError() {

            }
        });
    }


}
