package com.hello.baby.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

	/**
	 * Shows msg in a dialog that only closes.
	 */
	public static void show(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
