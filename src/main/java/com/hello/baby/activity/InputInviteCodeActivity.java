/*
 * Lets the user type a numeric invite code and join a circle with it. Tapping the title bar's
 * "complete" text trims the input and rejects an empty entry with a toast. Otherwise it posts the
 * code together with the current user ID. On success a stored role status of "4" is changed
 * locally to "3".
 */
package com.hello.baby.activity;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.StrUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class InputInviteCodeActivity extends BaseActivity {
	private TextView tag_name_text;
	private EditText content_edit;
	private String tag = "", content = "";
	private String inviteCodeStr = "";

	@Override
	public int getContentView() {
		return R.layout.common_edit_layout;
	}

	@Override
	protected void initView() {
		back_layout.setVisibility(View.VISIBLE);
		tag_name_text = (TextView) findViewById(R.id.tag_name_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		// Number input type brings up the numeric keyboard, which matches numeric invite codes.
		content_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		rigth_text.setText(getResources().getString(R.string.complete));
		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setTextColor(getResources().getColor(R.color.col_09BB07));

		rigth_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The value is trimmed before the empty check, so input of only spaces is rejected
				// and never sent.
				inviteCodeStr = content_edit.getText().toString().trim();
				if(StrUtil.isEmpty(inviteCodeStr)){
					toastMsg("请输入邀请码");
				}else{
					inputInviteCode();
				}
			}
		});

	}

	@Override
	protected void initData() {
		setTitleText(R.string.input_invite_code);
		tag_name_text.setText(getResources().getString(R.string.invite_code));
		// content is never assigned in this class, so the hint always shows its initial value.
		content_edit.setHint("" + content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InputInviteCodeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputInviteCodeActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Sends the trimmed code with the current user ID. The loading indicator is dismissed in both
	 * callbacks.
	 */
	private void inputInviteCode(){
		showLoading();
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", HApplication.getUserID());
		requestParams.put("inviteCode", inviteCodeStr);
		HttpUtils.post("circle/CircleAdmin/joinCircleByInviteCode", requestParams,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					
					public void onSuccess(BaseBean t) {
						dismissLoading();
						toastMsg("成功加入亲友圈");
						// Only role status "4" is rewritten to "3"; any other status is left as it
						// is.
						if(HApplication.getRoleStatus().equals("4")){
							HApplication.setRoleStatus("3");
						}
					};

					public void onError() {
						dismissLoading();
					};
				});
	}
}
