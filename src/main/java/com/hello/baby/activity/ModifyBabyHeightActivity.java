/*
 * Edits a child's height on the shared one-field edit layout and posts it as the "height" value.
 * initView makes the header's right text read the field, show a toast on empty input and otherwise
 * call modifyUserInfo. initData sets the labels, limits input to numbers, shows a "cm" unit and
 * reads kidID from the intent. On success the entered text goes back to the caller in the "value"
 * extra and the screen closes.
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

public class ModifyBabyHeightActivity extends BaseActivity {

	private TextView tag_name_text;
	private EditText content_edit;
	private TextView unit_name_text;

	/**
	 * Holds the text captured at the last tap; both the request and the success callback read this
	 * field.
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
		// The unit label is made visible here because this screen shows a measurement unit next to
		// the field.
		unit_name_text.setVisibility(View.VISIBLE);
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyBabyHeightActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyBabyHeightActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		setTitleText("修改" + getResources().getString(R.string.baby_height));
		tag_name_text.setText(getResources().getString(R.string.baby_height));
		content_edit
				.setHint(getResources().getString(R.string.baby_height));
		// TYPE_CLASS_NUMBER without the decimal flag allows whole digits only, so "85" can be
		// typed but "85.5" cannot.
		content_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		unit_name_text.setText("cm");

		kidID = getIntent().getStringExtra("kidID");
	}

	private void modifyUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("kidID", kidID);
		params.put("param", "height");
		// The raw text is sent with no unit attached; "cm" is only shown on screen.
		params.put("value", editStr);
		HttpUtils.post("information/Kids/changeKidInfo", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

			@Override
			public void onSuccess(BaseBean result) {
				Intent intent = new Intent();
				// The caller gets back the same string that was sent, for example "85".
				intent.putExtra("value", editStr);
				setResult(RESULT_OK, intent);
				CommonUtils.hideSoftkeyboard(ModifyBabyHeightActivity.this);
				finish();
			}

			@Override
			public void onError() {
			}
		});
	}
}
