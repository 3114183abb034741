/*
 * Lets the user choose a child's gender from two rows that exclude each other, then posts the
 * choice to the kid-info endpoint. A tap on a row checks its box and clears the other one in
 * onClick. The header's right-hand text calls modifyUserInfo. That method reads the female box and
 * sends "0" for female or "1" for male, along with the kidID read from the launching intent. On
 * success it returns display text to the caller and finishes.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class ModifyBabyGenderActivity extends BaseActivity implements OnClickListener {

	/**
	 * The row layouts receive the clicks; the checkboxes only show which choice is current.
	 */
	private RelativeLayout male_layout, female_layout;
	private CheckBox male_checkbox, female_checkbox;

	private String kidID = "";

	@Override
	public int getContentView() {
		return R.layout.modify_baby_gender_layout;
	}

	@Override
	protected void initView() {
		setTitleText("修改" + getResources().getString(R.string.baby_gender));
		back_layout.setVisibility(View.VISIBLE);
		male_layout = (RelativeLayout) findViewById(R.id.male_layout);
		male_checkbox = (CheckBox) findViewById(R.id.male_checkbox);
		female_layout = (RelativeLayout) findViewById(R.id.female_layout);
		female_checkbox = (CheckBox) findViewById(R.id.female_checkbox);
		male_layout.setOnClickListener(this);
		female_layout.setOnClickListener(this);

		// Male is preselected, so submitting without tapping a row sends "1".
		male_checkbox.setChecked(true);
		female_checkbox.setChecked(false);
		rigth_text.setText(getResources().getString(R.string.complete));
		rigth_text
				.setTextColor(getResources().getColor(R.color.col_09BB07));
		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyUserInfo();
			}
		});
	}

	@Override
	protected void initData() {
		// If the launching intent has no "kidID" extra, getStringExtra returns null and replaces
		// the "" default.
		kidID = getIntent().getStringExtra("kidID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyBabyGenderActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyBabyGenderActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch sets both boxes, so after any row tap exactly one of them is checked.
		switch (v.getId()) {
		case R.id.male_layout:
			male_checkbox.setChecked(true);
			female_checkbox.setChecked(false);
			break;
		case R.id.female_layout:
			male_checkbox.setChecked(false);
			female_checkbox.setChecked(true);
			break;
		}

	}

	private void modifyUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("kidID", kidID);
		params.put("param", "sex");
		// Declared final so the success callback can read the choice as it was when the request
		// was sent, even if the boxes change before the response arrives.
		final boolean female = female_checkbox.isChecked();
		if (female) {
			params.put("value", "0");
		} else {
			params.put("value", "1");
		}
		HttpUtils.post("information/Kids/changeKidInfo", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

			@Override
			public void onSuccess(BaseBean result) {
				Intent intent = new Intent();
				// The caller gets display text here, not the "0"/"1" code, of the gender that was
				// sent.
				if (female) {
					intent.putExtra("value", "女");
				} else {
					intent.putExtra("value", "男");
				}
				setResult(RESULT_OK, intent);
				CommonUtils.hideSoftkeyboard(ModifyBabyGenderActivity.this);
				finish();
			}

			@Override
			public void onError() {
			}
		});
	}
}
