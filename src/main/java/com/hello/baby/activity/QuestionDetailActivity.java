/*
 * Shows one question, fetched by the id passed in the launching intent, with its text, images,
 * time, answers and answer count, and lets the user answer it or delete the question or one of
 * their own answers. Each reply from getData fills the QuestionDetailView and refills the shared
 * answerList that AnswerAdapter displays, and both pull-down and a successful answer call getData
 * again. Requests are triggered through Handler messages: 38 opens the answer input, 28 carries
 * the typed text to sendAnswer, and 40 carries an answer's position for deletion. Both deletions
 * ask for confirmation first, and each successful delete broadcasts "refresh_question_list" so
 * that QuestionListActivity reloads its first page.
 */
package com.hello.baby.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.AnswerAdapter;
import com.hello.baby.adapter.QuestionImageAdapter;
import com.hello.baby.bean.AnswerBean;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.QuestionDetailBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.view.QuestionDetailView;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.weight.CommentDialog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionDetailActivity extends BaseActivity {

    private QuestionDetailView question_detail_view;
    private AnswerAdapter answerAdapter;
    /**
     * Read from the "qid" intent extra in initData and sent with every request this screen makes.
     */
    private String qid = "";
    private CommentDialog commentDialog;
    /**
     * Set together with answerPostion by message 40 and read only later by deleteAnswer, after the
     * user has confirmed the dialog.
     */
    private String answerID = "";     // 回答的ID
    /**
     * Index into answerList of the answer chosen for deletion; -1 until message 40 sets it.
     */
    private int answerPostion = -1;    // 回答的position
    /**
     * Rebuilt on each successful load; the grid's click listener reads this same list, so a tapped
     * cell's position is also the index of its URL.
     */
    private ArrayList<String> imgUrlList = new ArrayList<String>();
    /**
     * Handed to the adapter and always refilled in place, so the adapter and this activity see the
     * same elements.
     */
    private List<AnswerBean> answerList = new ArrayList<AnswerBean>();
    /**
     * Author id from the last detail reply; it stays empty until the first reply arrives, and
     * while empty the answer button shows the toast instead of opening the input.
     */
    private String questionOwnID = "";
    private Button answer_btn;

    @Override
    public int getContentView() {
        return R.layout.question_detail_layout;
    }

    @Override
    protected void initView() {

        setTitleText("问题详情");
        back_layout.setVisibility(View.VISIBLE);

        // The adapter is given mHandler as well as answerList; case 40 in mHandler expects an
        // answer position in arg1.
        answerAdapter = new AnswerAdapter(this, answerList, mHandler);
        question_detail_view = (QuestionDetailView) findViewById(R.id.question_detail_view);
        question_detail_view.setPullLoadEnabled(false);
        question_detail_view.setScrollLoadEnabled(true);
        question_detail_view.setPullRefreshEnabled(true);
        question_detail_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                question_detail_view.onPullDownRefreshComplete();
                question_detail_view.onPullUpRefreshComplete();
                question_detail_view.setHasMoreData(true);

                CommonUtils.setLastUpdateTime(question_detail_view);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                question_detail_view.onPullDownRefreshComplete();
                question_detail_view.onPullUpRefreshComplete();

                // Answers come only from the detail reply, which takes no page parameter, so a
                // pull-up just closes the indicators and reports that nothing more will load.
                question_detail_view.setHasMoreData(false);
            }
        });
        question_detail_view.getDelete_text().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteQuestionDialog();
            }
        });
        question_detail_view.getComment_list().setAdapter(answerAdapter);

        answer_btn = (Button) findViewById(R.id.answer_btn);
        answer_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The input opens only when the author is known and is not the current user; any
                // other case, including before the first reply, shows the toast.
                if (!StrUtil.isEmpty(questionOwnID) && !questionOwnID.equals(HApplication.getUserID())) {

                    // Message 38 makes the handler build the comment dialog and then raise the
                    // keyboard.
                    mHandler.sendEmptyMessage(38);
                } else {

                    toastMsg("您不能回答自己的问题哦~");
                }

            }
        });
    }

    @Override
    protected void initData() {

        // Must be read before getData, because the request sends qid.
        qid = getIntent().getStringExtra("qid");
        getData();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Paired with onPageEnd and onPause in onPause so the analytics library can time each
        // visit to this page.
        MobclickAgent.onPageStart("QuestionDetailActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd("QuestionDetailActivity");
        MobclickAgent.onPause(this);
    }

    // 获取问题详情
    private void getData() {

        RequestParams params = new RequestParams();
        params.put("qid", qid);

        // onSuccess redraws the whole question. onError does nothing, so a failed load leaves the
        // last shown content and the pull indicator as they were.
        HttpUtils.post("resource/Question/getQuestionInfo", params, new JsonObjectHttpResponse<QuestionDetailBean>(QuestionDetailBean.class) {

            @Override
            public void onSuccess(QuestionDetailBean result) {

                questionOwnID = result.getUserID();
                question_detail_view.getQuestion_desc_text().setText(result.getContent());
                // A null or empty image list hides the grid completely.
                if (result.getImage() != null && result.getImage().size() > 0) {

                    question_detail_view.getQuestion_photo_grid().setVisibility(View.VISIBLE);
                    question_detail_view.getQuestion_photo_grid().setAdapter(new QuestionImageAdapter(QuestionDetailActivity.this, false, result.getImage()));

                    // Cleared before the refill so a repeated load does not append again; a
                    // question with 3 images loaded twice still gives 3 URLs.
                    imgUrlList.clear();
                    for (int i = 0; i < result.getImage().size(); i++) {
                        imgUrlList.add(result.getImage().get(i).getAvatar());
                    }

                    question_detail_view.getQuestion_photo_grid().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // An empty suffix and the full URL list are passed, so the pager opens
                            // at the tapped image.
                            imageBrower(QuestionDetailActivity.this, position, imgUrlList, "");
                        }
                    });
                } else {

                    question_detail_view.getQuestion_photo_grid().setVisibility(View.GONE);
                }
                question_detail_view.getQuestion_time_text().setText(StrUtil.format(result.getDateTime()));
                // The delete link appears only when the logged-in user wrote the question.
                if (HApplication.getUserID().equals(result.getUserID())) {

                    question_detail_view.getDelete_text().setVisibility(View.VISIBLE);
                } else {

                    question_detail_view.getDelete_text().setVisibility(View.GONE);
                }
                if (result.getAnswer() != null && result.getAnswer().size() > 0) {

                    question_detail_view.getComment_list().setVisibility(View.VISIBLE);

                    // Cleared and refilled rather than replaced, so the list object the adapter
                    // holds is still the one in use.
                    answerList.clear();
                    answerList.addAll(result.getAnswer());
                    answerAdapter.setDataList(answerList);
                    // A reply with 14 answers turns loading-more off, and one with 15 or more
                    // turns it on.
                    if (result.getAnswer().size() < 15) {

                        question_detail_view.setHasMoreData(false);
                    } else {

                        question_detail_view.setHasMoreData(true);
                    }
                } else {

                    question_detail_view.getComment_list().setVisibility(View.GONE);
                    question_detail_view.setHasMoreData(false);
                }
                // The count shown is the server's answerCount field, not the size of the answer
                // list.
                question_detail_view.getAnswer_count_text().setText(result.getAnswerCount() + "人回答");
            }

            @Override
            public void onError() {

            }


        });
    }

    /**
     * 删除问题
     */
    private void deleteQuestion() {

        RequestParams params = new RequestParams();
        params.put("qid", qid);

        // On success the list screen is told to reload, the keyboard is hidden and this screen
        // closes; onError leaves the user here with no message.
        HttpUtils.post("resource/Question/delQuestion", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

            @Override
            public void onSuccess(BaseBean result) {

                toastMsg("删除成功");

                Intent intent = new Intent();
                intent.setAction("refresh_question_list");
                sendBroadcast(intent);
                CommonUtils.hideSoftkeyboard(QuestionDetailActivity.this);
                finish();

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Opens ImagePagerActivity at the given index. isNet is set to true because the URLs come from
     * the server.
     */
    private void imageBrower(Context context, int position, ArrayList<String> urls, String suffix) {

        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("suffix", suffix);
        intent.putExtra("isNet", true);
        context.startActivity(intent);
    }

    // 删除问题
    private void deleteQuestionDialog() {

        // The positive button is labelled as cancel and the negative one as confirm, so the
        // deletion runs from the negative button.
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(QuestionDetailActivity.this);
        builder.setMessage("确认删除?");
        builder.setTitle("提示");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确认", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                deleteQuestion();
            }
        });
        builder.create().show();
    }

    // 删除回答
    private void deleteAnswerDialog() {

        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(QuestionDetailActivity.this);
        builder.setMessage("确认删除?");
        builder.setTitle("提示");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确认", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Uses the answerID and answerPostion that message 40 stored before this dialog
                // was shown.
                deleteAnswer();
            }
        });
        builder.create().show();
    }

    // 删除回答
    private void deleteAnswer() {

        RequestParams params = new RequestParams();

        params.put("answerID", answerID);
        params.put("qid", qid);

        HttpUtils.post("resource/Question/delAnswer", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

            @Override
            public void onSuccess(BaseBean result) {

                toastMsg("删除回答成功");
                // remove(int) drops the entry at the index captured when the dialog opened. The
                // list screen is then told to reload, because answer counts may change there.
                answerList.remove(answerPostion);
                answerAdapter.setDataList(answerList);
                refreshList();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Runs on the main thread. The message codes are shared with AnswerAdapter and CommentDialog,
     * which receive this handler.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                // 打开输入框
                case 38:
                    commentDialog = new CommentDialog(QuestionDetailActivity.this, mHandler, false);

                    // showKeyboard runs 200 ms later on the Timer's own background thread, not on
                    // the main thread.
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
                    // obj holds the text typed into the comment dialog.
                    sendAnswer(msg.obj.toString());
                    break;

                // 删除自己的回答
                case 40:
                    answerPostion = msg.arg1;
                    // The id is looked up now, so the request that runs after confirmation deletes
                    // the row that was chosen.
                    answerID = answerList.get(answerPostion).getAnswerID();
                    deleteAnswerDialog();
                    break;

            }
        }

        ;
    };

    /**
     * Tells QuestionListActivity, through its registered receiver, to reset to page 1 and reload.
     */
    private void refreshList() {

        Intent intent = new Intent();
        intent.setAction("refresh_question_list");
        sendBroadcast(intent);
    }

    /**
     * 回答问题
     */
    private void sendAnswer(String answerStr) {

        RequestParams params = new RequestParams();
        params.put("uid", HApplication.getUserID());
        params.put("qid", qid);
        params.put("content", answerStr);

        HttpUtils.post("resource/Question/addAnswer", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

            @Override
            public void onSuccess(BaseBean result) {

                // On success the dialog closes and the whole detail reloads, so the new answer and
                // the updated count appear together.
                commentDialog.dismiss();
                getData();
            }

            @Override
            public void onError() {

            }
        });
    }


}
