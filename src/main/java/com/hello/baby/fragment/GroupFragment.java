/*
 * Hosts four switchable child fragments under a tab row and lets the user pick a circle from a
 * drop-down list to refresh the shown child. initView picks the starting tab from
 * HApplication.getRoleStatus() and calls changeFragment, which recolours the tabs and routes
 * through replaceFragment to show one child and hide the rest. Tapping an already-selected tab
 * asks the server for that tab's circles, fills the list shared with GroupNameAdapter, and opens a
 * popup under the tab. A row tap there refreshes the child chosen by currentFragment.
 */
package com.hello.baby.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.PublishActivity;
import com.hello.baby.adapter.GroupNameAdapter;
import com.hello.baby.bean.GroupNameBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.utils.Logger;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener {

	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	/**
	 * Holds the tab number last passed to changeFragment; the popup's row handler reads it to
	 * decide which child fragment to refresh.
	 */
	public int currentFragment = 0; // 1/2/3/4 --> 家园-亲友-班级-全平台

	private TextView home_school_private_text, // 家园
			group_relatives_text, group_class_text, // 班级
			group_global_text;// 全平台
	private ImageView publish_camera_img; // 发布

	private LinearLayout home_school_private_layout, group_relatives_layout;
	private LinearLayout group_class_layout;
	// 图片
	private ImageView home_school_private_img, group_relatives_img;
	private ImageView group_class_img;

	private GroupHomeSchoolFragment gHomeSchoolFrag;
	private GroupRelativesFragment gRelativesFrag;
	private GroupClassFragment gClassFrag;
	private GroupGlobalFragment gGlobalFrag;

	private PopupWindow popupWindow;

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private GroupNameAdapter nameAdapter;
	/**
	 * Backs nameAdapter and is indexed by popup row position, so its contents must match the rows
	 * the adapter shows.
	 */
	private List<GroupNameBean> nameList = new ArrayList<GroupNameBean>();

	@Override
	protected int getContentView() {
		return R.layout.frag_group_layout;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		mFragmentManager = getChildFragmentManager();

		home_school_private_text = (TextView) findViewById(R.id.home_school_private_text);
		group_relatives_text = (TextView) findViewById(R.id.group_relatives_text);
		group_class_text = (TextView) findViewById(R.id.group_class_text);
		group_global_text = (TextView) findViewById(R.id.group_global_text);
		publish_camera_img = (ImageView) findViewById(R.id.publish_camera_img);

		home_school_private_layout = (LinearLayout) findViewById(R.id.home_school_private_layout);
		group_relatives_layout = (LinearLayout) findViewById(R.id.group_relatives_layout);
		group_class_layout = (LinearLayout) findViewById(R.id.group_class_layout);

		home_school_private_img = (ImageView) findViewById(R.id.home_school_private_img);
		group_relatives_img = (ImageView) findViewById(R.id.group_relatives_img);
		group_class_img = (ImageView) findViewById(R.id.group_class_img);

		home_school_private_layout.setOnClickListener(this);
		group_relatives_layout.setOnClickListener(this);
		group_class_layout.setOnClickListener(this);
		group_global_text.setOnClickListener(this);

		publish_camera_img.setOnClickListener(this);

		gHomeSchoolFrag = new GroupHomeSchoolFragment();
		gRelativesFrag = new GroupRelativesFragment();
		gClassFrag = new GroupClassFragment();
		gGlobalFrag = new GroupGlobalFragment();

		nameAdapter = new GroupNameAdapter(getActivity(), nameList);

		// Role "1" hides the relatives tab and opens tab 1, "3" opens tab 2, "4" opens tab 4, and
		// any other role opens tab 1; no role starts on tab 3.
		if (HApplication.getRoleStatus().equals("1")) {
			group_relatives_layout.setVisibility(View.GONE);
			changeFragment(1);
		} else {
			group_relatives_layout.setVisibility(View.VISIBLE);
			if (HApplication.getRoleStatus().equals("3")) {
				changeFragment(2);
			} else if (HApplication.getRoleStatus().equals(
					"4")) {
				changeFragment(4);
			} else {
				changeFragment(1);
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Dismissing before super keeps the popup from staying attached to the window after the
		// fragment is destroyed; only the most recently created popup is tracked.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void resume() {

	}

	@Override
	protected void pause() {

	}

	/**
	 * Adds the fragment if needed, then shows it and hides all others.
	 */
	private void replaceFragment(Fragment fragment) {
		// The add is committed and executed on its own first so that getFragments() already lists
		// the new child when the show/hide loop runs.
		mTransaction = mFragmentManager.beginTransaction();
		if (!fragment.isAdded()) {
			mTransaction.add(R.id.content, fragment);
			// commitAllowingStateLoss does not throw if state was already saved, but the change
			// may then be lost on restore.
			mTransaction.commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();

		}
		mTransaction = mFragmentManager.beginTransaction();
		List<Fragment> fragments = mFragmentManager.getFragments();

		// Every child known to the manager is visited, so the matching child is shown and each
		// other one is hidden, including any not created by this class.
		for (Fragment f : fragments) {
			if (f.hashCode() == fragment.hashCode()) {
				mTransaction.show(f);
			} else {
				mTransaction.hide(f);
			}
		}
		mTransaction.commitAllowingStateLoss();
		mFragmentManager.executePendingTransactions();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies tab visibility on each resume, so role "1" keeps the relatives tab hidden and
		// role "2" keeps the home-school tab visible.
		if (HApplication.getRoleStatus().equals("1")) {
			group_relatives_layout.setVisibility(View.GONE);
		} else if (HApplication.getRoleStatus().equals("2")) {
			home_school_private_layout.setVisibility(View.VISIBLE);
		}
		Logger.d("GroupFrag", "OnResume");
	}

	@SuppressWarnings("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_school_private_layout:
			// The arrow is visible only on the currently selected tab, because resetStatus hides
			// all arrows and changeFragment reshows one. So the first tap on a tab just switches
			// to it, and a second tap on the same tab loads the circle list.
			if (home_school_private_img.getVisibility() == View.VISIBLE) {
				getCircleByType(1);
			}
			// The arrow flips to the drop-down image here, and the popup's dismiss listener sets
			// it back to the pull-up image.
			home_school_private_img
					.setBackgroundResource(R.drawable.group_drop_down);
			changeFragment(1);
			break;
		case R.id.group_relatives_layout:
			if (group_relatives_img.getVisibility() == View.VISIBLE) {
				getCircleByType(2);
			}
			group_relatives_img
					.setBackgroundResource(R.drawable.group_drop_down);
			changeFragment(2);
			break;
		case R.id.group_class_layout:
			if (group_class_img.getVisibility() == View.VISIBLE) {
				getCircleByType(3);
			}
			group_class_img.setBackgroundResource(R.drawable.group_drop_down);
			changeFragment(3);
			break;
		// The global tab has no arrow or circle list, so it only switches fragments.
		case R.id.group_global_text:
			changeFragment(4);
			break;
		case R.id.publish_camera_img:
			toPublishStatus();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("ResourceAsColor")
	@Override
	public void changeFragment(int select) {
		// Set before resetStatus and the switch, so a value outside 1–4 still updates
		// currentFragment but leaves every tab black with no arrow and the shown child unchanged.
		currentFragment = select;
		resetStatus();
		switch (select) {
		case 1:
			// These null checks only matter if the field was never assigned, since initView
			// creates all four children up front.
			if (gHomeSchoolFrag == null) {
				gHomeSchoolFrag = new GroupHomeSchoolFragment();
			}
			home_school_private_img.setVisibility(View.VISIBLE);
			replaceFragment(gHomeSchoolFrag);
			home_school_private_text.setTextColor(getResources().getColor(
					R.color.green));
			break;
		case 2:
			if (gRelativesFrag == null) {
				gRelativesFrag = new GroupRelativesFragment();
			}
			group_relatives_img.setVisibility(View.VISIBLE);
			replaceFragment(gRelativesFrag);
			group_relatives_text.setTextColor(getResources().getColor(
					R.color.green));
			break;
		case 3:
			if (gClassFrag == null) {
				gClassFrag = new GroupClassFragment();
			}
			group_class_img.setVisibility(View.VISIBLE);
			replaceFragment(gClassFrag);
			group_class_text
					.setTextColor(getResources().getColor(R.color.green));
			break;
		case 4:
			if (gGlobalFrag == null) {
				gGlobalFrag = new GroupGlobalFragment();
			}
			replaceFragment(gGlobalFrag);
			group_global_text
					.setTextColor(getResources().getColor(R.color.green));
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the highlight from all four tabs and hides the three arrows; changeFragment then
	 * re-highlights only the selected one.
	 */
	private void resetStatus() {
		home_school_private_text
				.setTextColor(getResources().getColor(R.color.black));
		group_relatives_text
				.setTextColor(getResources().getColor(R.color.black));
		group_class_text.setTextColor(getResources().getColor(R.color.black));
		group_global_text.setTextColor(getResources().getColor(R.color.black));
		home_school_private_img.setVisibility(View.INVISIBLE);
		group_relatives_img.setVisibility(View.INVISIBLE);
		group_class_img.setVisibility(View.INVISIBLE);
	}

	private void toPublishStatus() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PublishActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * type is the tab number (1–3 from onClick), sent as a string with the user id. On error
	 * nothing happens, so no popup appears and the arrow stays in the drop-down image.
	 */
	private void getCircleByType(final int type) {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("type", "" + type);

		HttpUtils.post("circle/CircleAdmin/getUserCircleByType", params,
				new JsonArrayHttpResponse<GroupNameBean>(GroupNameBean.class) {

					@Override
					public void onSuccess(List<GroupNameBean> result) {
						// A reply after the screen has gone shows no popup.
						if (getActivity() == null) {
							return;
						}
						// The shared list is cleared and refilled in place, so the adapter and the
						// row handler both see the new circles.
						nameList.clear();
						nameList.addAll(result);
						nameAdapter.setDataList(nameList);
						// Picks the anchor view from type, so the popup drops down under the tab
						// that was tapped; any other type updates the list without showing it.
						switch (type) {
						case 1:
							showPopupWindow(home_school_private_layout);
							break;
						case 2:
							showPopupWindow(group_relatives_layout);
							break;
						case 3:
							showPopupWindow(group_class_layout);
							break;
						default:
							break;
						}
					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * A new PopupWindow is built on each call and replaces the field, so onDestroy only reaches
	 * the latest one.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_listview_layout, null);
		ListView popListView = (ListView) contentView
				.findViewById(R.id.pop_listview);
		popListView.setAdapter(nameAdapter);
		// Spans the full screen width and half the screen height; the final true makes the popup
		// focusable, so it takes key and touch focus while open.
		popupWindow = new PopupWindow(contentView, HApplication.systemWidth,
				HApplication.systemHeight / 2, true);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				home_school_private_img
						.setBackgroundResource(R.drawable.group_pull_up);
				group_class_img
						.setBackgroundResource(R.drawable.group_pull_up);
				group_relatives_img
						.setBackgroundResource(R.drawable.group_pull_up);
			}
		});
		// Returning false lets every touch go on to the popup's normal handling instead of being
		// consumed here.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Gives the popup a half-transparent background instead of leaving it with none.
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.tran_half)));
		popupWindow.showAsDropDown(view);

		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the current tab rather than the anchor, so for example tapping row 2 while
				// tab 3 is shown refreshes gClassFrag with nameList.get(2).getCircleID(). Tab 4
				// has no case, so rows do nothing there except close the popup.
				switch (currentFragment) {
				case 1:
					gHomeSchoolFrag.refresh(nameList.get(position)
							.getCircleID());
					break;
				case 2:
					gRelativesFrag.refresh(nameList.get(position).getCircleID());
					break;
				case 3:
					gClassFrag.refresh(nameList.get(position).getCircleID());
					break;
				default:
					break;
				}
				// Closing the popup here also triggers the dismiss listener, which resets all
				// three arrows to the pull-up image.
				popupWindow.dismiss();
			}
		});
	}
}
