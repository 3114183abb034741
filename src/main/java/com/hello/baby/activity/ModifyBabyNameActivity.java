/*
 * Edits a child's name on the shared one-field edit layout and posts it as the "name" value for
 * the kidID passed in the intent. The header's right text captures the field into editStr and
 * rejects empty input with a toast; otherwise it calls modifyUserInfo. On a successful response
 * that method returns editStr in the "value" extra, hides the keyboard and finishes.
 */
package com.hello.baby.activity;

import android.content.Intent;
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

public class ModifyBabyNameActivity extends BaseActivity {

	private TextView tag_name_text;
	private EditText content_edit;

	/**
	 * Set only by the right-text click handler, just before modifyUserInfo runs, so the request
	 * always sends the text captured at that tap.
	 */
	private String editStr = "";
	private String kidID = "";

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
				// Empty input shows a toast and sends nothing.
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
		// No input type is set, so the field keeps the layout's own setting instead of being
		// limited to digits as on the height and weight screens.
		setTitleText("修改" + getResources().getString(R.string.baby_nick_name));
		tag_name_text
				.setText(getResources().getString(R.string.baby_nick_name));
		content_edit
				.setHint(getResources().getString(R.string.baby_nick_name));
		kidID = getIntent().getStringExtra("kidID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyBabyNameActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyBabyNameActivity");
		MobclickAgent.onPause(this);
	}

	private void modifyUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("kidID", kidID);
		params.put("param", "name");
		params.put("value", editStr);
		HttpUtils.post("information/Kids/changeKidInfo", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

			@Override
			public void onSuccess(BaseBean result) {
				Intent intent = new Intent();
				// The caller gets the name exactly as it was sent.
				intent.putExtra("value", editStr);
				setResult(RESULT_OK, intent);
				CommonUtils.hideSoftkeyboard(ModifyBabyNameActivity.this);
				finish();
			}

			@Override
			public void onError() {
			}
		});
	}
}
