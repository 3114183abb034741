/*
 * Hosts the main screen with three bottom tabs and swaps a fragment into the content area for
 * each. The message tab shows the teacher fragment when the stored role is "1" and the parents
 * fragment for role "2" or "3". The other two tabs show the group and the personal fragment.
 * changeFragment records the chosen tab, greys out every tab through resetStatus, then highlights
 * the chosen one. The activity registers itself with the chat SDK helper in initData and removes
 * itself in onDestroy.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.baby.DemoHXSDKHelper;
import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.fragment.GroupFragment;
import com.hello.baby.fragment.MineFragment;
import com.hello.baby.fragment.ParentsFragment;
import com.hello.baby.fragment.TeacherFragment;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseFragmentActivity implements OnClickListener {

	// 教师团
	private TeacherFragment teacherFrag;

	// 群组
	private GroupFragment groupFrag;

	// 个人
	private MineFragment mineFrag;

	private ParentsFragment parentsFrag;
	// 消息页
	private LinearLayout message_layout;
	private ImageView message_img;
	private TextView message_text;

	// 群页
	private LinearLayout group_layout;
	private ImageView group_img;
	private TextView group_text;

	// 我
	private LinearLayout mine_layout;
	private ImageView mine_img;
	private TextView mine_text;

	/**
	 * The tabs that changeFragment selects. Both TAG_TEACHER and TAG_PARENTS highlight the message
	 * tab.
	 */
	public static final int TAG_TEACHER = 0;
	public static final int TAG_GROUP = 1;
	public static final int TAG_MINE = 2;
	public static final int TAG_PARENTS = 3;
	
	/**
	 * The last tab passed to changeFragment; it reads TAG_TEACHER even for parent roles until
	 * initView selects a tab.
	 */
	public int currentFragment =TAG_TEACHER;

	@Override
	protected void initView() {
		// All four fragments are built here and reused on every tab switch.
		teacherFrag = new TeacherFragment();
		parentsFrag = new ParentsFragment();
		groupFrag = new GroupFragment();
		mineFrag = new MineFragment();

		message_layout = (LinearLayout) findViewById(R.id.message_layout);
		message_img = (ImageView) findViewById(R.id.message_img);
		message_text = (TextView) findViewById(R.id.message_text);

		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		group_img = (ImageView) findViewById(R.id.group_img);
		group_text = (TextView) findViewById(R.id.group_text);

		mine_layout = (LinearLayout) findViewById(R.id.mine_layout);
		mine_img = (ImageView) findViewById(R.id.mine_img);
		mine_text = (TextView) findViewById(R.id.mine_text);

		message_layout.setOnClickListener(this);
		group_layout.setOnClickListener(this);
		mine_layout.setOnClickListener(this);
		// For a role other than "1", "2" or "3", no tab is selected and no fragment is shown at
		// start.
		if (HApplication.getRoleStatus().equals("1")) {
			changeFragment(TAG_TEACHER);
		} else if (HApplication.getRoleStatus().equals("2") || HApplication.getRoleStatus().equals("3")) {
			changeFragment(TAG_PARENTS);
		}
	}

	@Override
	protected void initData() {
         DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper)DemoHXSDKHelper.getInstance();
		
	    sdkHelper.pushActivity(this);
	}

	/**
	 * 跳转登录界面
	 */
	private void toLogin() {
		Intent i = new Intent();
		i.setClass(this, LoginActivity.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
          // Opens the login screen when the user is not logged in; the tab switch below still runs
          // afterwards.
          if(!HApplication.isLogin()){
        	  toLogin();
          }
		switch (v.getId()) {
		case R.id.message_layout:
			if (HApplication.getRoleStatus().equals("1")) {
				changeFragment(TAG_TEACHER);
			} else if (HApplication.getRoleStatus().equals("2") || HApplication.getRoleStatus().equals("3")) {
				changeFragment(TAG_PARENTS);
			}
			break;
		case R.id.group_layout:
			changeFragment(TAG_GROUP);
			break;
		case R.id.mine_layout:
			changeFragment(TAG_MINE);
			break;
		default:
			break;
		}
	}

	private void changeFragment(int select) {
		currentFragment = select;
		// Resetting first leaves exactly one tab highlighted, because each case then restyles only
		// its own tab.
		resetStatus();
		switch (select) {
		case TAG_TEACHER:
			// The field is null only if it was cleared after initView; in that case a new fragment
			// is created here.
			if (teacherFrag == null) {
				teacherFrag = new TeacherFragment();
			}
			replaceFragment(teacherFrag);
			message_img.setImageResource(R.drawable.tab_msg_press);
			message_text.setTextColor(getResources().getColor(R.color.col_09BB07));
			break;
		case TAG_GROUP:

			if (groupFrag == null) {
				groupFrag = new GroupFragment();
			}
			replaceFragment(groupFrag);
			group_img.setImageResource(R.drawable.tab_group_press);
			group_text.setTextColor(getResources().getColor(R.color.col_09BB07));

			break;

		case TAG_MINE:
			if (mineFrag == null) {
				mineFrag = new MineFragment();
			}
			replaceFragment(mineFrag);
			mine_img.setImageResource(R.drawable.tab_mine_press);
			mine_text.setTextColor(getResources().getColor(R.color.col_09BB07));
			break;

		case TAG_PARENTS:
			if (parentsFrag == null) {
				parentsFrag = new ParentsFragment();
			}
			replaceFragment(parentsFrag);
			// The parents view shares the message tab, so it sets the same icon and color as
			// TAG_TEACHER.
			message_img.setImageResource(R.drawable.tab_msg_press);
			message_text.setTextColor(getResources().getColor(R.color.col_09BB07));
			break;
		default:
			break;
		}
	}

	/**
	 * 重置Tab状态
	 */
	private void resetStatus() {
		message_img.setImageResource(R.drawable.tab_msg_normal);
		message_text.setTextColor(getResources().getColor(R.color.col_999999));

		group_img.setImageResource(R.drawable.tab_group_normal);
		group_text.setTextColor(getResources().getColor(R.color.col_999999));

		mine_img.setImageResource(R.drawable.tab_mine_normal);
		mine_text.setTextColor(getResources().getColor(R.color.col_999999));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Removing this activity from the helper before super.onDestroy undoes the pushActivity
		// call in initData.
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper)DemoHXSDKHelper.getInstance();		
	    sdkHelper.popActivity(this);	
		super.onDestroy();
	}
}
