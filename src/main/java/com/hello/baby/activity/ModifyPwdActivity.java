/*
 * Changes the logged-in user's password with an SMS code. The phone field is filled from the
 * stored user phone. get_verify_btn posts that number to request a code. complete_btn checks, in
 * order, the phone, code, password, repeated password, that the two passwords match and that the
 * agreement box is checked. It shows the first failing message as a toast and calls modifyPwd only
 * when every check passes. modifyPwd posts uid, phone, code and password and finishes on success.
 * The string fields hold the last values read, so the request methods take no arguments.
 */
package com.hello.baby.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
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

public class ModifyPwdActivity extends BaseActivity implements OnClickListener {

	/**
	 * Typed as TextView; because EditText is a subclass, this works whichever of the two the
	 * layout declares.
	 */
	private TextView phone_edit;
	private Button get_verify_btn;
	private EditText verify_edit, pwd_edit, pwd_again_edit;
	private CheckBox is_agree_checkbox;
	private Button complete_btn;

	private String phoneStr = "";
	private String verifyStr = "";
	private String pwdStr = "";
	private String pwdAgainStr = "";

	@Override
	public int getContentView() {
		return R.layout.modify_pwd_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.modify_pwd);
		back_layout.setVisibility(View.VISIBLE);
		phone_edit = (TextView) findViewById(R.id.phone_edit);
		get_verify_btn = (Button) findViewById(R.id.get_verify_btn);
		verify_edit = (EditText) findViewById(R.id.verify_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		pwd_again_edit = (EditText) findViewById(R.id.pwd_again_edit);
		is_agree_checkbox = (CheckBox) findViewById(R.id.is_agree_checkbox);
		complete_btn = (Button) findViewById(R.id.complete_btn);

		// The agreement box starts checked, so the agreement check fails only if the user clears
		// it.
		is_agree_checkbox.setChecked(true);

		get_verify_btn.setOnClickListener(this);
		complete_btn.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		phone_edit.setText(HApplication.getUserPhone());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyPwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyPwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verify_btn:
			// Read again on every tap, so the code request uses the number currently shown.
			phoneStr = phone_edit.getText().toString();
			if (StrUtil.isEmpty(phoneStr)) {
				toastMsg("请输入手机号码");
			} else {
				getVerfiy();
			}
			break;
		case R.id.complete_btn:
			// Every field is read again on each completion tap, replacing values cached by earlier
			// taps.
			phoneStr = phone_edit.getText().toString();
			if (StrUtil.isEmpty(phoneStr)) {
				toastMsg("请输入手机号码");
			} else {
				verifyStr = verify_edit.getText().toString();
				if (StrUtil.isEmpty(verifyStr)) {
					toastMsg("请输入验证码");
				} else {
					pwdStr = pwd_edit.getText().toString();
					if (StrUtil.isEmpty(pwdStr)) {
						toastMsg("请输入密码");
					} else {
						pwdAgainStr = pwd_again_edit.getText().toString();
						if (StrUtil.isEmpty(pwdAgainStr)) {
							toastMsg("请再次输入密码");
						} else {
							// The match is exact and case-sensitive; "abc" and "abc " differ and
							// stop here.
							if (!pwdStr.equals(pwdAgainStr)) {
								toastMsg("请输入相同密码");
							} else {
								if (!is_agree_checkbox.isChecked()) {
									toastMsg("请确认用户注册协议");
								} else {
									modifyPwd();
								}
							}
						}
					}
				}
			}
			break;
		}

	}

	/**
	 * Sends phoneStr, so the caller must set that field first, as the get_verify_btn branch does.
	 */
	private void getVerfiy() {
		RequestParams params = new RequestParams();
		params.put("phone", phoneStr);
		HttpUtils.post("Login/getSmsCode", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

			@Override
			public void onSuccess(BaseBean result) {
				toastMsg("短信发送成功");
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Depends on all four string fields being set by the complete_btn branch. Only the first
	 * password is sent; the repeated one is only compared locally.
	 */
	private void modifyPwd() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("phone", phoneStr);
		params.put("code", verifyStr);
		params.put("password", pwdStr);
		HttpUtils.post("information/Users/changePassword", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						toastMsg("修改密码成功");
						CommonUtils.hideSoftkeyboard(ModifyPwdActivity.this);
						finish();
					}

					@Override
					public void onError() {
					}
				});
	}
}
