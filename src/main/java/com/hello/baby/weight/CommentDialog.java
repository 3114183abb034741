/*
 * Shows a comment input dialog pinned to the bottom of the screen as soon as it is constructed.
 * When the send view is clicked, it hands the trimmed text to the caller's Handler as a Message.
 * The isRe flag chooses which of two message codes is used. Closing through dismiss(), the back
 * key or any other dismissal hides the soft keyboard, so the context passed in must be an
 * Activity. showKeyboard() and setHint() act on the input view found in the constructor.
 */
package com.hello.baby.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;

/**
 * 输入评论弹框
 */
public class CommentDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private Handler mHandler;

    private TextView send_text;
    private EditText input_comment_edit;
    /**
     * Fixed for the dialog's lifetime by the constructor; read only when the message is built in
     * onClick.
     */
    private boolean isRe = true;

    public CommentDialog(Context context, Handler handler, boolean isRe) {
        mContext = context;
        this.isRe = isRe;
        mHandler = handler;
        dialog = new Dialog(context, R.style.dialog);
        // The layout is set on the window only after show(); the input and send views looked up
        // below come from that layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.input_comment_layout);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        input_comment_edit = (EditText) window.findViewById(R.id.input_comment_edit);
        send_text = (TextView) window.findViewById(R.id.send_text);
        send_text.setOnClickListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including ones that do not go through dismiss() below.
                CommonUtils.hideSoftkeyboard((Activity)mContext);
            }
        });
        dialog.setOnKeyListener(new DialogOnKeyListener());
    }

    public void dismiss() {
        // Hides the keyboard while the dialog is still showing; the dismiss listener hides it
        // again afterwards.
        CommonUtils.hideSoftkeyboard((Activity)mContext);
        dialog.dismiss();
    }

    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The repeat count of 0 makes a held back key close the dialog once. Returning false
            // leaves the event to the dialog's own handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  // 拦截返回按钮
                dismiss();
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_text:
                // Blank or whitespace-only input does nothing and the dialog stays open.
                if (!StrUtil.isEmpty(input_comment_edit.getText().toString().trim())) {
                    // The dialog is closed before the message is queued, so the handler receives
                    // it after the dialog is gone.
                    dismiss();
                    Message msg = new Message();
                    if (isRe) {
                        //回复评论
                        msg.what = 0x1D;
                    } else {
                        //添加评论
                        msg.what = 0x1C;
                    }
                    // The payload is the trimmed text, so "  hi " arrives as "hi".
                    msg.obj = input_comment_edit.getText().toString().trim();
                    mHandler.sendMessage(msg);
                }

                break;
        }

    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        if (input_comment_edit != null) {
            // The screens call this from a Timer thread: the focus and the keyboard are set on
            // the view's own thread.
            input_comment_edit.post(new Runnable() {
                @Override
                public void run() {
                    //设置可获得焦点
                    input_comment_edit.setFocusable(true);
                    input_comment_edit.setFocusableInTouchMode(true);
                    //请求获得焦点
                    input_comment_edit.requestFocus();
                    //调用系统输入法
                    InputMethodManager inputManager = (InputMethodManager) input_comment_edit
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(input_comment_edit, 0);
                }
            });
        }
    }


    /**
     * Changes only the placeholder; any text already typed is kept.
     */
    public void setHint(String hintStr) {
        input_comment_edit.setHint(hintStr);
    }
}
