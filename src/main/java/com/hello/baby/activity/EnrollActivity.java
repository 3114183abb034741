/*
 * Collects an enrollment form for the id in the "kinderID" extra and posts it to
 * resource/Enroll/enroll. Two toggle labels set isMale, and DatePickerDialog fills the birthday
 * text through mHandler. Confirm copies the fields into the *Str members and checks the required
 * ones in order. It then calls sendEnroll, which reads those members; on success it toasts, hides
 * the keyboard and closes the screen.
 */
package com.hello.baby.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.DatePickerDialog;
import com.loopj.android.http.RequestParams;

public class EnrollActivity extends BaseActivity implements View.OnClickListener {

	private Button confirm_btn;
	private EditText baby_name_edit, parent_name_edit, parent_phone_edit, parent_address_edit;
	private EditText nationality_edit, nation_edit;
	private TextView baby_sex_female, baby_sex_male, baby_birthday_text;
	private String babyNameStr = "", babySexStr = "", babyBirthdayStr = "", parentNameStr = "", parentPhoneStr = "";
	private String parentAddressStr = "", nationalityStr = "", nationStr = "";
	/**
	 * Defaults to male, so sex is sent as "1" unless the female label was tapped.
	 */
	private boolean isMale = true;
	private String kinderID = "";

	@Override
	public int getContentView() {
		return R.layout.enroll_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.booking_registration);
		back_layout.setVisibility(View.VISIBLE);

		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		baby_name_edit = (EditText) findViewById(R.id.baby_name_edit);
		baby_sex_female = (TextView) findViewById(R.id.baby_sex_female);
		baby_sex_male = (TextView) findViewById(R.id.baby_sex_male);
		baby_birthday_text = (TextView) findViewById(R.id.baby_birthday_text);

		parent_name_edit = (EditText) findViewById(R.id.parent_name_edit);
		parent_phone_edit = (EditText) findViewById(R.id.parent_phone_edit);
		parent_address_edit = (EditText) findViewById(R.id.parent_address_edit);
		nationality_edit = (EditText) findViewById(R.id.nationality_edit);
		nation_edit = (EditText) findViewById(R.id.nation_edit);

		confirm_btn.setOnClickListener(this);
		baby_sex_female.setOnClickListener(this);
		baby_sex_male.setOnClickListener(this);
		baby_birthday_text.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Read once here; a missing extra leaves kinderID null for sendEnroll.
		kinderID = getIntent().getStringExtra("kinderID");
	}

	/**
	 * Sends whatever the confirm handler last stored in the *Str fields, so it must run only after
	 * that handler has filled them.
	 */
	private void sendEnroll() {
		RequestParams params = new RequestParams();
		params.put("kinderID", kinderID);
		params.put("kidName", babyNameStr);
		params.put("kidSex", babySexStr);
		params.put("kidBirthday", babyBirthdayStr);
		params.put("parentName", parentNameStr);
		params.put("parentPhone", parentPhoneStr);
		params.put("address", parentAddressStr);
		params.put("country", nationalityStr);
		params.put("nation", nationStr);
		HttpUtils.post("resource/Enroll/enroll", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
			@Override
			public void onSuccess(BaseBean result) {
				toastMsg("预约报名成功");
				CommonUtils.hideSoftkeyboard(EnrollActivity.this);
				EnrollActivity.this.finish();
			}

			@Override
			public void onError() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Required fields are checked in this order, and the first empty one stops with its
			// own toast. For example, a filled name with a blank birthday toasts about the
			// birthday and sends nothing.
			babyNameStr = baby_name_edit.getText().toString().trim();
			if (StrUtil.isEmpty(babyNameStr)) {
				toastMsg("请填写孩子姓名");
				break;
			}
			if (isMale) {
				babySexStr = "1";
			} else {
				babySexStr = "0";
			}
			babyBirthdayStr = baby_birthday_text.getText().toString().trim();
			if (StrUtil.isEmpty(babyBirthdayStr)) {
				toastMsg("请选择孩子生日");
				break;
			}
			parentNameStr = parent_name_edit.getText().toString().trim();
			if (StrUtil.isEmpty(parentNameStr)) {
				toastMsg("请填写家长姓名");
				break;
			}
			parentPhoneStr = parent_phone_edit.getText().toString().trim();
			if (StrUtil.isEmpty(parentPhoneStr)) {
				toastMsg("请填写家长手机号");
				break;
			}
			// Address, nationality and nation are optional and may be sent empty.
			parentAddressStr = parent_address_edit.getText().toString().trim();
			nationalityStr = nationality_edit.getText().toString().trim();
			nationStr = nation_edit.getText().toString().trim();
			sendEnroll();

			break;

		case R.id.baby_sex_female:
			// The two labels act as a radio pair: the chosen one turns white on green and the
			// other goes back to dark text on white.
			isMale = false;
			baby_sex_female.setTextColor(getResources().getColor(R.color.white));
			baby_sex_female.setBackgroundColor(getResources().getColor(R.color.green));
			baby_sex_male.setTextColor(getResources().getColor(R.color.col_333333));
			baby_sex_male.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case R.id.baby_sex_male:
			isMale = true;
			baby_sex_male.setTextColor(getResources().getColor(R.color.white));
			baby_sex_male.setBackgroundColor(getResources().getColor(R.color.green));
			baby_sex_female.setTextColor(getResources().getColor(R.color.col_333333));
			baby_sex_female.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case R.id.baby_birthday_text:
			// The dialog reports back through mHandler instead of a listener.
			new DatePickerDialog(EnrollActivity.this, mHandler);
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// date picked by DatePickerDialog
			case 39:
				// This text, trimmed, is what confirm later sends as kidBirthday; other message
				// codes are ignored.
				baby_birthday_text.setText(msg.obj.toString());
				break;
			}
		}
	};

}
