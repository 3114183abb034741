/*
 * Lets the user pick a child's birthday and saves it on the server. The child ID comes from the
 * "kidID" intent extra. Tapping the title bar's complete text refuses a date in the future;
 * otherwise it POSTs the formatted date as the "birthday" field. On success it returns the date to
 * the caller in the "value" extra with RESULT_OK.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.weight.DatePicker;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class ModifyBabyBirthdayActivity extends BaseActivity {

	private DatePicker picker;

	private String kidID = "";

	@Override
	public int getContentView() {
		return R.layout.modify_baby_birthday_layout;
	}

	@Override
	protected void initView() {
		setTitleText("修改"+getResources().getString(R.string.baby_birthday));
		back_layout.setVisibility(View.VISIBLE);
		rigth_text.setText(getResources().getString(R.string.complete));
		rigth_text.setTextColor(getResources().getColor(R.color.col_09BB07));
		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // getTime is compared with the current time in milliseconds, so a date later than
                // now is refused with a toast and no request is sent.
                if(picker.getTime() >System.currentTimeMillis() ){
                	toastMsg("宝贝还没出生呐");
                }else{
                	modifyUserInfo();
                }
			}
		});
		picker = (DatePicker) findViewById(R.id.datePicker);

	}

	@Override
	protected void initData() {
		// Read in initData; getStringExtra gives null if the caller did not put the extra.
		kidID = getIntent().getStringExtra("kidID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyBabyBirthdayActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyBabyBirthdayActivity");
		MobclickAgent.onPause(this);
	}

	private void modifyUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("kidID", kidID);
		params.put("param", "birthday");
		params.put("value", picker.getFormaTime());
		HttpUtils.post("information/Kids/changeKidInfo", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						Intent i = new Intent();
						// The date is read from the picker again when the response arrives, so the
						// returned value matches whatever the picker shows at that time.
						i.putExtra("value", picker.getFormaTime());
						setResult(RESULT_OK, i);
						CommonUtils.hideSoftkeyboard(ModifyBabyBirthdayActivity.this);
						finish();
					}

					@Override
					public void onError() {

					}
				});
	}
}
