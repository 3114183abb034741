/*
 * Registration screen: the user enters a phone number, requests an SMS code, types the password
 * twice and agrees to the terms, then the form is posted to the server. onClick reads the edit
 * fields into the string fields and checks them in a fixed order, stopping at the first failure
 * with a toast. regist and getVerfiy send those stored strings, so they only see the values read
 * by the click that called them. A successful registration closes the screen.
 */
package com.hello.baby.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hello.baby.R;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面
 */

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone_edit, verify_edit, pwd_edit, pwd_again_edit;

	private Button get_verify_btn, complete_btn;

	private CheckBox is_agree_checkbox;

	private String phoneStr = "", verifyStr = "", pwdStr = "", pwdAgainStr = "";

	@Override
	public int getContentView() {
		return R.layout.regist_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.regist);
		back_layout.setVisibility(View.VISIBLE);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		get_verify_btn = (Button) findViewById(R.id.get_verify_btn);
		verify_edit = (EditText) findViewById(R.id.verify_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		pwd_again_edit = (EditText) findViewById(R.id.pwd_again_edit);
		is_agree_checkbox = (CheckBox) findViewById(R.id.is_agree_checkbox);
		complete_btn = (Button) findViewById(R.id.complete_btn);

		// Starts checked, so the agreement check in onClick passes unless the user unticks it.
		is_agree_checkbox.setChecked(true);
		get_verify_btn.setOnClickListener(this);
		complete_btn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegistActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons route here; any other view id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.get_verify_btn: {
			// Only the phone number is needed to request a code, so the other fields are not read
			// here.
			phoneStr = phone_edit.getText().toString();
			if (StrUtil.isEmpty(phoneStr)) {
				toastMsg("请输入手机号码");
				return;
			}
			getVerfiy();
		}
			break;
		// Checks run phone, code, password, repeated password, equality, agreement; each failure
		// shows its own toast and returns before regist, so no request is sent for an incomplete
		// form.
		case R.id.complete_btn: {
			phoneStr = phone_edit.getText().toString();
			if (StrUtil.isEmpty(phoneStr)) {
				toastMsg("请输入手机号码");
				return;
			}
			verifyStr = verify_edit.getText().toString();
			if (StrUtil.isEmpty(verifyStr)) {
				toastMsg("请输入验证码");
				return;
			}
			pwdStr = pwd_edit.getText().toString();
			if (StrUtil.isEmpty(pwdStr)) {
				toastMsg("请输入密码");
				return;
			}
			pwdAgainStr = pwd_again_edit.getText().toString();
			if (StrUtil.isEmpty(pwdAgainStr)) {
				toastMsg("请再次输入密码");
				return;
			}
			// Exact comparison, as ModifyPwdActivity does; only pwdStr is sent.
			if (!pwdStr.equals(pwdAgainStr)) {
				toastMsg("请输入相同密码");
				return;
			}
			if (!is_agree_checkbox.isChecked()) {
				toastMsg("请确认用户注册协议");
				return;
			}
			regist();
		}
			break;

		default:
			break;
		}
	}

	private void regist() {
		// Loading is shown before the post and dismissed in both callbacks, so neither outcome
		// leaves the indicator up.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("phone", phoneStr);
		params.put("code", verifyStr);
		params.put("password", pwdStr);
		HttpUtils.post("Login/register", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					@Override
					public void onSuccess(BaseBean result) {
						toastMsg("注册成功");
						dismissLoading();
						// The soft keyboard is hidden before the screen closes.
						CommonUtils.hideSoftkeyboard(RegistActivity.this);
						finish();
					}

					@Override
					public void onError() {
						dismissLoading();
					}
				});
	}

	private void getVerfiy() {
		// Posts only the phone number read by the last click; no loading indicator is shown here,
		// and a failed request shows nothing to the user.
		RequestParams params = new RequestParams();
		params.put("phone", phoneStr);
		HttpUtils.post("Login/getSmsCode", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					@Override
					public void onSuccess(BaseBean result) {
						toastMsg("短信发送成功");
					}

					@Override
					public void onError() {

					}
				});
	}
}
