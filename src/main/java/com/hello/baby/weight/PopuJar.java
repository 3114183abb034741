/*
 * Shows the four attendance options in a popup below an anchor view and reports the chosen one to
 * the handler given at construction. The constructor inflates the options, makes this object each
 * one's click listener and builds one window, which each show call reuses. onClick closes the
 * popup and then maps the tapped view's id to a message code.
 */
package com.hello.baby.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hello.baby.R;

/**
 * Attendance choices shown under a tapped kid. A choice closes the popup and sends its code to
 * the handler: 0 attend, 1 sick, 2 personal leave, 3 unknown.
 */
public class PopuJar implements View.OnClickListener {
    private Handler mHandler;
    private PopupWindow mWindow;

    public PopuJar(Context context, Handler handler) {
        mHandler = handler;
        View root = LayoutInflater.from(context).inflate(R.layout.attend_option_layout, null);
        root.findViewById(R.id.attend_attend_text).setOnClickListener(this);
        root.findViewById(R.id.attend_sick_text).setOnClickListener(this);
        root.findViewById(R.id.attend_personal_text).setOnClickListener(this);
        root.findViewById(R.id.attend_unknow_text).setOnClickListener(this);
        // Focusable, so the popup gets key and touch input while it shows.
        mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside close the popup.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        mWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Closing comes first for any clicked view, and a view outside the four cases sends
        // nothing; sendEmptyMessage only queues the code on the handler's looper.
        mWindow.dismiss();
        switch (v.getId()) {
            case R.id.attend_attend_text:
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.attend_sick_text:
                mHandler.sendEmptyMessage(1);
                break;
            case R.id.attend_personal_text:
                mHandler.sendEmptyMessage(2);
                break;
            case R.id.attend_unknow_text:
                mHandler.sendEmptyMessage(3);
                break;
        }
    }
}
