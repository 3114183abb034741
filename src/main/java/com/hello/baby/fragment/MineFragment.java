/*
 * Shows the "Me" tab: a header with the user's avatar and name, refreshed on every resume, and
 * rows that each open another screen through onClick. A role status of "1" hides the baby row and
 * its divider, both when the view is built and in resume(). The system-setting row does not open a
 * settings screen; it asks for confirmation and then logs out by clearing the cache, starting the
 * login activity and finishing the host activity. Page start and end are reported to the analytics
 * agent in onResume and onPause.
 */
package com.hello.baby.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.GroupManageActivity;
import com.hello.baby.activity.InputInviteCodeActivity;
import com.hello.baby.activity.LoginActivity;
import com.hello.baby.activity.MyBabyListActivity;
import com.hello.baby.activity.MyQuestionActivity;
import com.hello.baby.activity.PersonHomePageActivity;
import com.hello.baby.activity.PersonInfoActivity;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.weight.round.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 我Frag
 */
public class MineFragment extends BaseFragment implements View.OnClickListener
{

	/** back */
	private LinearLayout back_layout;

	/** title */
	private TextView title;

	/** line_view */
	private View line_view;

	/** person_info_layout */
	private RelativeLayout person_info_layout;

	/** baby_img */
	private RoundedImageView baby_img;

	/** baby_name_text */
	private TextView baby_name_text;

	/** my_baby_layout */
	private RelativeLayout my_baby_layout;

	/** my_status_layout */
	private RelativeLayout my_status_layout;

	/** my_ask_answer_layout */
	private RelativeLayout my_ask_answer_layout;

	/** group_manage_layout */
	private RelativeLayout group_manage_layout;

	/** input_invite_code_layout */
	private RelativeLayout input_invite_code_layout;

	/** system_setting_layout */
	private RelativeLayout system_setting_layout;

	@Override
	protected int getContentView()
	{
		// The layout must hold every ID looked up in initView.
		return R.layout.frag_mine_layout;
	}

	@Override
	protected void initData()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MineFragment");
		// Avatar and name are read from HApplication on each resume, so values changed while
		// another activity was on top show on return.
		UrlImageViewHelper.setUrlDrawable(baby_img, HApplication.getUserAvatar(), R.drawable.default_header_icon);
		baby_name_text.setText(HApplication.getUserName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MineFragment");
	}

	@Override
	protected void initView()
	{
		back_layout = (LinearLayout) this.findViewById(R.id.back_layout);
		// INVISIBLE keeps the back button's space in the title bar while hiding it, as this is a
		// top-level tab.
		back_layout.setVisibility(View.INVISIBLE);
		title = (TextView) this.findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.mine));
		line_view = this.findViewById(R.id.line_view);
		person_info_layout = (RelativeLayout) this.findViewById(R.id.person_info_layout);
		baby_img = (RoundedImageView) this.findViewById(R.id.baby_img);
		baby_name_text = (TextView) this.findViewById(R.id.baby_name_text);
		my_baby_layout = (RelativeLayout) this.findViewById(R.id.my_baby_layout);
		my_status_layout = (RelativeLayout) this.findViewById(R.id.my_status_layout);
		group_manage_layout = (RelativeLayout) this.findViewById(R.id.group_manage_layout);
		system_setting_layout = (RelativeLayout) this.findViewById(R.id.system_setting_layout);
		input_invite_code_layout = (RelativeLayout) this.findViewById(R.id.input_invite_code_layout);
		my_ask_answer_layout = (RelativeLayout) this.findViewById(R.id.my_ask_answer_layout);

		person_info_layout.setOnClickListener(this);
		my_baby_layout.setOnClickListener(this);
		my_status_layout.setOnClickListener(this);
		group_manage_layout.setOnClickListener(this);
		system_setting_layout.setOnClickListener(this);
		input_invite_code_layout.setOnClickListener(this);
		my_ask_answer_layout.setOnClickListener(this);

		// getRoleStatus is compared with equals, so it must not be null here; role "1" hides the
		// baby row together with its divider line.
		if (HApplication.getRoleStatus().equals("1"))
		{
			my_baby_layout.setVisibility(View.GONE);
			line_view.setVisibility(View.GONE);
		}
		else
		{
			my_baby_layout.setVisibility(View.VISIBLE);
			line_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void resume()
	{
		// Only hides the rows; making them visible again happens only in initView's else branch.
		if (HApplication.getRoleStatus().equals("1"))
		{
			my_baby_layout.setVisibility(View.GONE);
			line_view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void pause()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.person_info_layout:
				toPersonInfo();
				break;
			case R.id.my_baby_layout:
				toMyBaby();
				break;
			case R.id.my_status_layout:
				toPersonPage();
				break;
			case R.id.my_ask_answer_layout:
				toMyAskAnswer();
				break;
			case R.id.group_manage_layout:
				toMangeGroup();
				break;
			case R.id.input_invite_code_layout:
				toInputInviteCode();
				break;
			// This row leads to the logout confirmation in exitLogin.
			case R.id.system_setting_layout:
				exitLogin();
				break;
			default:
				break;
		}
	}

	/** 到达我的问答页 */
	private void toMyAskAnswer()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), MyQuestionActivity.class);
		getActivity().startActivity(intent);
	}

	/** 到达填写邀请码页 */
	private void toInputInviteCode()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), InputInviteCodeActivity.class);
		getActivity().startActivity(intent);
	}

	/** 到达我的宝贝列表页 */
	private void toMyBaby()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), MyBabyListActivity.class);
		getActivity().startActivity(intent);
	}

	/** 到达个人信息页 */
	private void toPersonInfo()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), PersonInfoActivity.class);
		getActivity().startActivity(intent);
	}

	/** 到登录页 */
	private void toLogin()
	{
		// The cached user data is cleared before the login screen starts.
		HApplication.clearCache();
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		// The login activity receives isLogout as true.
		intent.putExtra("isLogout", true);
		getActivity().startActivity(intent);
		// Finishing the host activity keeps Back from returning to this screen after logout.
		getActivity().finish();
	}

	/** 到群管理页 */
	private void toMangeGroup()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), GroupManageActivity.class);
		getActivity().startActivity(intent);
	}

	/** 到个人中心页 */
	private void toPersonPage()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), PersonHomePageActivity.class);
		// Opens the personal home page for the current user's own ID.
		intent.putExtra("userID", HApplication.getUserID());
		getActivity().startActivity(intent);
	}

	/** 退出登录 */
	private void exitLogin()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确认退出?");
		builder.setTitle("提示");
		// The positive button only closes the dialog; logout runs from the negative button.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				toLogin();
			}
		});
		builder.create().show();
	}
}
