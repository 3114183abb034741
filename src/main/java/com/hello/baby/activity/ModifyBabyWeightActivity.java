/*
 * Edits a child's weight on the shared one-field edit layout and posts it as the "weight" value.
 * Tapping the header's right text captures the field; empty input shows a toast, and otherwise
 * modifyUserInfo posts uid, kidID, "weight" and the text. On success the same text goes back to
 * the caller in the "value" extra and the activity finishes. The kidID comes from the intent in
 * initData, and the labels, numeric input and "Kg" unit are set there too.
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

public class ModifyBabyWeightActivity extends BaseActivity {

	private TextView tag_name_text;
	private EditText content_edit;
	private TextView unit_name_text;

	/**
	 * The text captured at the last tap; both the request parameters and the result extra read it.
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
		unit_name_text = (TextView) findViewById(R.id.unit_name_text);
		// The unit label is shown so that "Kg" appears next to the input field.
		unit_name_text.setVisibility(View.VISIBLE);
		rigth_text.setText(getResources().getString(R.string.complete));
		rigth_text
				.setTextColor(getResources()
						.getColor(R.color.col_09BB07));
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
		setTitleText("修改" + getResources().getString(R.string.baby_weight));
		tag_name_text.setText(getResources().getString(R.string.baby_weight));
		content_edit
				.setHint(getResources().getString(R.string.baby_weight));
		// Digits only with no decimal flag, so a weight such as "12.5" cannot be typed, only "12".
		content_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		unit_name_text.setText("Kg");
		kidID = getIntent().getStringExtra("kidID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyBabyWeightActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyBabyWeightActivity");
		MobclickAgent.onPause(this);
	}

	private void modifyUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("kidID", kidID);
		params.put("param", "weight");
		// The value is sent as typed, without the "Kg" unit.
		params.put("value", editStr);
		HttpUtils.post("information/Kids/changeKidInfo", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

			@Override
			public void onSuccess(BaseBean result) {
				Intent intent = new Intent();
				// Returned to the caller so it can show the new weight without fetching it again.
				intent.putExtra("value", editStr);
				setResult(RESULT_OK, intent);
				CommonUtils.hideSoftkeyboard(ModifyBabyWeightActivity.this);
				finish();
			}

			@Override
			public void onError() {
			}
		});
	}
}
