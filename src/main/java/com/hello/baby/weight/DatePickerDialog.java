/*
 * Shows a date picker dialog pinned to the bottom of the screen as soon as it is constructed. When
 * confirm is clicked, a date later than now is rejected with a toast. Otherwise the dialog closes
 * and posts message code 39 with the picker's formatted date to the caller's Handler. Closing
 * through dismiss(), the back key or any other dismissal hides the soft keyboard, so the context
 * must be an Activity.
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
import android.widget.Button;
import android.widget.Toast;

import com.hello.baby.R;
import com.hello.baby.utils.CommonUtils;

/**
 * 选择日期弹框
 */
public class DatePickerDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private Handler mHandler;

    /**
     * The qualified name refers to the DatePicker in this package rather than the platform widget;
     * getTime() and getFormaTime() come from it.
     */
    private com.hello.baby.weight.DatePicker picker;
    private Button confirm_btn;

    public DatePickerDialog(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        dialog = new Dialog(context, R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.date_picker_dialog_layout);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        picker = (DatePicker) window.findViewById(R.id.datePicker);
        confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including the one triggered by a valid confirm.
                CommonUtils.hideSoftkeyboard((Activity) mContext);
            }
        });
        dialog.setOnKeyListener(new DialogOnKeyListener());
    }

    public void dismiss() {
        CommonUtils.hideSoftkeyboard((Activity) mContext);
        dialog.dismiss();
    }

    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the first back-key event; returning false leaves the key to the
            // dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  // 拦截返回按钮
                dismiss();
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // A picked time after the current time only shows a toast and keeps the dialog
                // open; a time equal to or before now is accepted.
                if (picker.getTime() > System.currentTimeMillis()){
                    Toast.makeText(mContext, "宝贝还没出生呐",Toast.LENGTH_SHORT).show();
                }else {
                    dismiss();
                    Message msg = new Message();
                    msg.what = 39;
                    msg.obj = picker.getFormaTime();
                    mHandler.sendMessage(msg);
                }
        }

    }
}
