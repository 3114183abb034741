/*
 * Provides one editor for user profile fields, set up by intent extras. "tag" becomes the title
 * and label, "content" the hint, "isNum" switches the field to numeric input, and the int "value"
 * code picks which field the server changes. Tapping the header's right text with non-empty input
 * posts to changeUserInfo. On success the text goes back in the "value" extra and the screen
 * finishes.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class ModifyUserNameActivity extends BaseActivity {

	private TextView tag_name_text;
	private EditText content_edit;

	/**
	 * These stay null if the extras are missing; the "" + concatenations in initData then show the
	 * text "null".
	 */
	private String tag;
	private String content;
	private boolean isNum = false;
	private String editStr = "";
	/**
	 * Defaults to 0 when the intent has no "value" extra.
	 */
	private int value = 0;

	@Override
	public int getContentView() {
		return R.layout.common_edit_layout;
	}

	@Override
	protected void initView() {
		back_layout.setVisibility(View.VISIBLE);
		tag_name_text = (TextView) findViewById(R.id.tag_name_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		rigth_text.setText(getResources().getString(R.string.complete));
		rigth_text
				.setTextColor(getResources().getColor(R.color.col_09BB07));
		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editStr = content_edit.getText().toString();
				if (StrUtil.isEmpty(editStr)) {
					toastMsg("请输入内容");
				} else {
					modifyUserInfo();
				}
			}
		});
	}

	@Override
	protected void initData() {
		tag = getIntent().getStringExtra("tag");
		content = getIntent().getStringExtra("content");
		value = getIntent().getIntExtra("value", 0);
		setTitleText("修改" + tag);
		tag_name_text.setText("" + tag);
		content_edit.setHint("" + content);
		isNum = getIntent().getBooleanExtra("isNum", false);
		if (isNum) {
			content_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyUserNameActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyUserNameActivity");
		MobclickAgent.onPause(this);
	}

	private void modifyUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		// Only codes 10 and 11 map to a param; any other code, including the default 0, sends uid
		// and value with no "param" key.
		switch (value) {
		case 10:
			params.put("param", "name");
			break;
		case 11:
			params.put("param", "sex");
			break;
		}
		// The text goes unchanged whatever the code, so with code 11 it becomes the "sex" value as
		// typed.
		params.put("value", editStr);
		HttpUtils.post("information/Users/changeUserInfo", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

			@Override
			public void onSuccess(BaseBean result) {
				// The stored user name is set to the new text only when the name was edited.
				if (value == 10) {
					HApplication.setUserName("" + editStr);
				}
				Intent intent = new Intent();
				intent.putExtra("value", editStr);
				setResult(RESULT_OK, intent);
				CommonUtils.hideSoftkeyboard(ModifyUserNameActivity.this);
				finish();
			}

			@Override
			public void onError() {
			}
		});
	}
}
