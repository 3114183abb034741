/*
 * Shows the user's circle invite code and offers two ways to invite someone: a WeChat share
 * through ShareSDK, or the SMS composer. The code is fetched once in initData and stored in
 * inviteCode. The WeChat share text reads that field, so a share made before the reply arrives
 * uses whatever value the field holds at that moment. Toasts report whether the share completed,
 * failed or was cancelled.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.InviteCodeBean;
import com.hello.baby.config.HConstants;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class InviteActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout invite_by_wx_layout, invite_by_message_layout;
	private TextView invite_tips_text;
	private String inviteCode = "";

	@Override
	public int getContentView() {
		return R.layout.invite_layout;
	}

	@Override
	protected void initView() {
		// ShareSDK is set up in initView, before any click can reach ShareSDK.getPlatform in
		// showShare.
		ShareSDK.initSDK(this);
		setTitleText(R.string.invite_for_attention);
		back_layout.setVisibility(View.VISIBLE);

		invite_by_wx_layout = (RelativeLayout) findViewById(R.id.invite_by_wx_layout);
		invite_by_message_layout = (RelativeLayout) findViewById(R.id.invite_by_message_layout);
		invite_tips_text = (TextView) findViewById(R.id.invite_tips_text);

		invite_by_wx_layout.setOnClickListener(this);
		invite_by_message_layout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getInviteCode();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InviteActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InviteActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_by_wx_layout:
			showShare();
			break;
		case R.id.invite_by_message_layout:
			// ACTION_SENDTO with an "smsto" URI opens a messaging app with no recipient filled in.
			// The body is a fixed text and does not include the invite code.
			Uri uri = Uri.parse("smsto://");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", "send detail");
			startActivity(intent);
			break;

		}
	}

	private void getInviteCode() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", HApplication.getUserID());
		HttpUtils.post("circle/CircleAdmin/getMyInviteCode", requestParams,
				new JsonObjectHttpResponse<InviteCodeBean>(InviteCodeBean.class) {
					public void onSuccess(InviteCodeBean t) {
						// Stored in the field so that a later WeChat share can put the code in its
						// text.
						inviteCode = t.getInviteCode();
						invite_tips_text.setText("我的亲友圈邀请码：" + inviteCode);
					};

					public void onError() {

					};
				});

	}

	private void showShare() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Shared as a webpage card made of the text, a link and the app icon image taken from
		// HConstants.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setText("输入邀请码：" + inviteCode + ",一起来关注小熊吧");
		sp.setUrl("www.appsite.example");
		sp.setImagePath(HConstants.APP_ICON_PATH);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		// A new listener is attached on every share, so each share reports only its own outcome
		// through a toast.
		wechat.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toastMsg("分享完成");
			}

			public void onError(Platform platform, int action, Throwable t) {
				toastMsg("分享失败");
			}

			public void onCancel(Platform platform, int action) {
				toastMsg("分享取消");
			}
		});
		wechat.share(sp);
	}
}
