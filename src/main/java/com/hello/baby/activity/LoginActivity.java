/*
 * Logs a user in by phone with either a password or an SMS code, then signs the same user into the
 * chat service before opening the main screen. onClick switches the input mode, checks the fields
 * and starts one of two POST login requests. Their success callbacks call loginEaseMob, whose
 * callback posts message 0 to mHandler. mHandler then runs saveAndJump on the main thread, which
 * stores the profile in HApplication and opens MainActivity. mHandler also resets backCount, which
 * drives the press-back-twice-to-exit rule.
 */
package com.hello.baby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.UserBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.Logger;
import com.hello.baby.utils.StrUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements OnClickListener {

	private TextView login_by_pwd_text, login_by_verify_code_text,
			regist_account_text;

	private EditText phone_edit, pwd_verify_edit;

	private Button get_verify_btn, complete_btn;

	/**
	 * true means the second field holds a password; false means it holds an SMS code.
	 */
	private boolean isByPwd = true;

	/**
	 * Filled from the inputs only when a button is pressed, so each request uses the values read
	 * at that moment.
	 */
	private String phoneStr = "", pwdStr = "", verifyStr = "";

	private Handler mHandler = new Handler() {
		// what 0 carries the UserBean to save; what 1 is the delayed reset of the back-press
		// counter.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				saveAndJump((UserBean) msg.obj);
				break;
			case 1:
				backCount = 1;
				break;
			default:
				break;
			}
	    };
	};
	
	/**
	 * 1 before any back press, 2 after one press; each press schedules a reset to 1 after 2000 ms.
	 */
	private int backCount =1;
	
	@Override
	public int getContentView() {
		return R.layout.login_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.login);
		login_by_pwd_text = (TextView) findViewById(R.id.login_by_pwd_text);
		login_by_verify_code_text = (TextView) findViewById(R.id.login_by_verify_code_text);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		get_verify_btn = (Button) findViewById(R.id.get_verify_btn);
		pwd_verify_edit = (EditText) findViewById(R.id.pwd_verify_edit);
		complete_btn = (Button) findViewById(R.id.complete_btn);
		regist_account_text = (TextView) findViewById(R.id.regist_account_text);

		// Password mode is the starting state, so the field starts masked.
		pwd_verify_edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		login_by_pwd_text.setOnClickListener(this);
		login_by_verify_code_text.setOnClickListener(this);
		get_verify_btn.setOnClickListener(this);
		complete_btn.setOnClickListener(this);
		regist_account_text.setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_by_pwd_text:
			// Each mode branch runs only when switching away from the other mode, so tapping the
			// mode already shown does nothing.
			if (!isByPwd) {
				login_by_pwd_text.setTextColor(getResources().getColor(
						R.color.col_09BB07));
				login_by_verify_code_text.setTextColor(getResources().getColor(
						R.color.col_333333));
				get_verify_btn.setVisibility(View.GONE);
				pwd_verify_edit.setHint(getResources().getString(
						R.string.input_pwd));
				pwd_verify_edit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				isByPwd = true;
			}
			break;
		case R.id.login_by_verify_code_text:
			if (isByPwd) {
				login_by_pwd_text.setTextColor(getResources().getColor(
						R.color.col_333333));
				login_by_verify_code_text.setTextColor(getResources().getColor(
						R.color.col_09BB07));
				
				get_verify_btn.setVisibility(View.VISIBLE);
				pwd_verify_edit.setHint(getResources().getString(
						R.string.input_verify_code));
			
				// Plain text input, so the typed code stays visible.
				pwd_verify_edit.setInputType(InputType.TYPE_CLASS_TEXT);

				isByPwd = false;
			}
			break;
		case R.id.get_verify_btn:
			// A code is requested as soon as the phone field is non-empty; the number's format is
			// not checked here.
			phoneStr = phone_edit.getText().toString();
			if (StrUtil.isEmpty(phoneStr)) {
				toastMsg("请输入手机号码");
				return;
			}
			getVerfiy();
			break;
		case R.id.regist_account_text:
			toRegist();
			break;
		case R.id.complete_btn:

			phoneStr = phone_edit.getText().toString();
			if (StrUtil.isEmpty(phoneStr)) {
				toastMsg("请输入手机号码");
				return;
			}
			// The same edit field is read as a password or as a code, depending on isByPwd.
			if (isByPwd) {
				pwdStr = pwd_verify_edit.getText().toString();
				if (StrUtil.isEmpty(pwdStr)) {
					toastMsg("请输入密码");
					return;
				}
				loginByPwd();
			} else {
				verifyStr = pwd_verify_edit.getText().toString();
				if (StrUtil.isEmpty(verifyStr)) {
					toastMsg("请输入验证码");
					return;
				}
				loginByVerfiy();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转注册页面
	 */
	private void toRegist() {
		Intent i = new Intent();
		i.setClass(this, RegistActivity.class);
		startActivity(i);
	}

	/**
	 * 密码登陆
	 */
	private void loginByPwd() {
		// Both callbacks dismiss the loading indicator; on error nothing else happens, so the user
		// stays on this screen.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("phone", phoneStr);
		params.put("password", pwdStr);
		HttpUtils.post("/Login/pass_login", params,
				new JsonObjectHttpResponse<UserBean>(UserBean.class) {

					@Override
					public void onSuccess(UserBean result) {
						dismissLoading();
						loginEaseMob(result,LoginActivity.this);
					}

					@Override
					public void onError() {
						dismissLoading();
					}
				});
	}

	/**
	 * 验证码登陆
	 */
	private void loginByVerfiy() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("phone", phoneStr);
		params.put("code", verifyStr);
		HttpUtils.post("Login/sms_login", params,
				new JsonObjectHttpResponse<UserBean>(UserBean.class) {

					@Override
					public void onSuccess(UserBean result) {
						dismissLoading();
						loginEaseMob(result,LoginActivity.this);
					}

					@Override
					public void onError() {
						dismissLoading();
					}
				});
	}

	/**
	 * 登录环信
	 */
	private void loginEaseMob(final UserBean result,Context context){
		// The chat account name is "koala" followed by the server uid, the same string later set
		// as the push alias.
		String name = "koala"+result.getUid();
		EMChatManager.getInstance().login(name,"YOUR_EASEMOB_PASSWORD", new EMCallBack() {//回调
		    @Override
		    public void onSuccess() {
		        // Groups and conversations are loaded on the UI thread, then message 0 goes
		        // through mHandler so that saveAndJump runs on the main thread too.
		        runOnUiThread(new Runnable() {
		            public void run() {		            	
		            	EMGroupManager.getInstance().loadAllGroups();
		            	EMChatManager.getInstance().loadAllConversations();
		            	Log.d("main", "登陆聊天服务器成功！");
		            	Message msg = new Message();
                		msg.what = 0;
                		msg.obj = result;
                		mHandler.sendMessage(msg);
		            }
		        });
		    }
		    @Override
		    public void onProgress(int progress, String status) {
		    	
		    }
		    @Override
		    public void onError(int code, String message) {
		    	// The failure path posts the same message 0, so the app login completes even when
		    	// the chat login fails.
		    	Log.d("main", "登陆聊天服务器失败！");
		    	Message msg = new Message();
        		msg.what = 0;
        		msg.obj = result;
        		mHandler.sendMessage(msg);
		    }
		});
	} 
	/**
	 * 获取验证码
	 */
	private void getVerfiy() {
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

	/**
	 * 保存到本地数据
	 */
	private void saveAndJump(UserBean result) {
		// The values go into HApplication before the alias is built, because the alias reads the
		// user ID back from there.
		HApplication.setUserID(result.getUid());
		HApplication.setUserAvatar(result.getAvatar());
		HApplication.setRoleStatus(result.getRole());
		HApplication.setUserName(result.getName());
		HApplication.setUserSex(result.getSex());
		HApplication.setUserPhone(result.getPhone());
		
		Logger.d("", "koala" + HApplication.getUserID());
		JPushInterface.setAliasAndTags(this, "koala"
				+ HApplication.getUserID(), null);
		toastMsg("登录成功");
		CommonUtils.hideSoftkeyboard(this);
		Intent i = new Intent();
		// CLEAR_TOP together with finish leaves MainActivity without this login screen beneath it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setClass(LoginActivity.this, MainActivity.class);
		startActivity(i);
		finish();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    	
    	boolean parentReturn = false;
		// Trace: backCount is 1, so the first press shows the toast, sets it to 2 and schedules
		// the reset; a second press within 2000 ms sees 2 and finishes. After the reset, counting
		// starts over. For the back key super.onKeyDown is skipped and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backCount == 2) {
				finish();
			}
			toastMsg("再按一次退出");
			backCount++;
			mHandler.sendEmptyMessageDelayed(1, 2000);
    	} else {
    		parentReturn = super.onKeyDown(keyCode, event);
    	}
    
      return parentReturn;  
    }
    
    @Override
    public void onBackPressed() {
		// Applies the same two-press rule as onKeyDown to back requests that arrive here.
		if (backCount == 2) {
			finish();
		}
		toastMsg("再按一次退出");
		backCount++;
		mHandler.sendEmptyMessageDelayed(1, 2000);
    }
}
