/*
 * Drives a screen made of a pull-to-refresh chat list topped by an inflated header with shortcut
 * tiles and a kid attendance list. Header data comes from the parent-home request in
 * getParentHeader. Chat rows come from one of two chat-list requests, chosen by the role string
 * from HApplication ("2" or "3"); any other role loads no chat rows. Both chat requests feed
 * getChatContent, which merges each server entry with the local chat SDK conversation (unread
 * count and last message) and hands the sorted list to the adapter. mHandler, which is given to
 * the attendance adapter, turns a message with code 33 into a confirmAttend call, and a successful
 * confirmation reloads the header. A "REFRESH_PARENT" broadcast, onResume and pull-down all
 * trigger reloads.
 */
package com.hello.baby.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.hello.baby.DemoHXSDKHelper;
import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.ArticleListActivity;
import com.hello.baby.activity.CookBookActivity;
import com.hello.baby.activity.KinderListActivity;
import com.hello.baby.activity.QuestionListActivity;
import com.hello.baby.activity.ResActivity;
import com.hello.baby.activity.ScheduleActivity;
import com.hello.baby.activity.SystemNoticeActivity;
import com.hello.baby.adapter.KidAttendAdapter;
import com.hello.baby.adapter.ParentsChatAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.KidAttendBean;
import com.hello.baby.bean.ParentChatBean;
import com.hello.baby.bean.ParentHomeBean;
import com.hello.baby.emchat.activity.EMChatActivity;
import com.hello.baby.emchat.domain.RobotUser;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.Logger;
import com.hello.baby.utils.SortComparator;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.hello.baby.weight.ExpandListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentsFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout back_layout;
	private TextView title;
	/** 消息内容显示列表 */
	private PullToRefreshListView refresh_listview;
	/**
	 * Inner ListView of refresh_listview. The header view occupies its position 0, so chat rows
	 * start at position 1.
	 */
	private ListView lisview;
	/**
	 * Attendance list inside the header, shown only when the parent-home response carries
	 * attendance entries.
	 */
	private ExpandListView kid_attend_listview;

	private LayoutInflater inflater;
	/** 班级通知 */
	private LinearLayout home_class_notice_layout;
	/** 学校通知 */
	private LinearLayout home_school_notice_layout;
	/** 上课课表 */
	private LinearLayout home_course_list_layout;
	/** 每日食谱 */
	private LinearLayout home_everyday_cookbook_layout;
	/** 文章 */
	private LinearLayout home_article_layout;
	/** 问问 */
	private LinearLayout home_ask_answer_layout;
	/** 资源 */
	private LinearLayout home_res_layout;
	/** 幼儿园 */
	private LinearLayout home_kinder_layout;
	/**
	 * Header section shown only for role "2". Its visibility is set in initView and set again on
	 * each refresh broadcast.
	 */
	private LinearLayout parent_visiable_layout;

	private ParentsChatAdapter adapter;
	/**
	 * The same list object is given to ParentsChatAdapter and to setDataList. getChatContent
	 * clears and refills it in place, and the item click handler reads rows from it by position.
	 */
	private List<ParentChatBean> mList = new ArrayList<ParentChatBean>();

	private KidAttendAdapter kidAttendAdapter;
	/**
	 * Refilled in place from the parent-home response. The same list is passed to
	 * KidAttendAdapter.
	 */
	private List<KidAttendBean> kidAttendList = new ArrayList<KidAttendBean>();

	/**
	 * Passed to KidAttendAdapter at construction. For a message whose what is 33, obj is converted
	 * to a string and used as the kid ID for confirmAttend; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 33:
				confirmAttend(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reloads the chat list for role "2" or "3" and updates the header section's visibility. This
	 * lets other components refresh the screen through a broadcast without recreating the
	 * fragment.
	 */
	private BroadcastReceiver refreshBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("REFRESH_PARENT")) {
				if (HApplication.getRoleStatus().equals("2")) {
					getParentChatList();
				} else if (HApplication.getRoleStatus().equals("3")) {
					getKinsmanChatList();
				}
				if (HApplication.getRoleStatus().equals("2")) {
					parent_visiable_layout.setVisibility(View.VISIBLE);
				} else {
					parent_visiable_layout.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_PARENT");
		// Registered on the hosting activity here and unregistered in onDestroy. The two calls
		// must stay paired on the same activity, or Android reports a leaked receiver or throws
		// when unregistering one that was never registered.
		getActivity().registerReceiver(refreshBroadCastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(refreshBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	protected int getContentView() {
		return R.layout.frag_parents_layout;
	}

	@Override
	protected void initData() {

		// Only the header loads here. Chat rows load from onResume, so they are refetched each
		// time the fragment resumes.
		getParentHeader();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here pairs with the page end in onPause under the same page
		// name.
		MobclickAgent.onPageStart("ParentsFragment");
		// Refetched on every resume so that unread counts and last-message previews from the local
		// chat store are current after returning from a chat screen.
		if (HApplication.getRoleStatus().equals("2")) {
			getParentChatList();
		} else if (HApplication.getRoleStatus().equals("3")) {
			getKinsmanChatList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ParentsFragment");
	}

	@Override
	protected void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.message));

		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pull-up loading is off but scroll-to-bottom loading is on. onPullUpToRefresh only closes
		// the indicator and marks no more data, so the list has no paging.
		refresh_listview.setPullLoadEnabled(false);
		refresh_listview.setScrollLoadEnabled(true);
		refresh_listview.setPullRefreshEnabled(true);

		lisview = refresh_listview.getRefreshableView();
		lisview.setDividerHeight(0);
		lisview.setSelector(R.color.tran);
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both indicators close immediately, before any request is sent, so the spinner
				// never waits on the network. hasMoreData is set true here and set back to false
				// when a chat-list response arrives.
				refresh_listview.onPullDownRefreshComplete();
				refresh_listview.onPullUpRefreshComplete();
				refresh_listview.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(refresh_listview);
				getParentHeader();
				if (HApplication.getRoleStatus().equals("2")) {
					getParentChatList();
				} else if (HApplication.getRoleStatus().equals("3")) {
					getKinsmanChatList();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh_listview.onPullDownRefreshComplete();
				refresh_listview.onPullUpRefreshComplete();
				// No further pages exist; this only stops the scroll-load footer.
				refresh_listview.setHasMoreData(false);
			}
		});

		// Created before the header exists, but attached to kid_attend_listview only when
		// attendance data arrives in getParentHeader.
		kidAttendAdapter = new KidAttendAdapter(getActivity(), kidAttendList,
				mHandler);

		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because it becomes a list header. Every tile in it routes
		// clicks to this fragment's onClick.
		View headerView = inflater.inflate(
				R.layout.frag_parents_header_layout, null);
		parent_visiable_layout = (LinearLayout) headerView
				.findViewById(R.id.parent_visiable_layout);
		kid_attend_listview = (ExpandListView) headerView
				.findViewById(R.id.kid_attend_listview);
		home_class_notice_layout = (LinearLayout) headerView
				.findViewById(R.id.home_class_notice_layout);
		home_school_notice_layout = (LinearLayout) headerView
				.findViewById(R.id.home_school_notice_layout);
		home_course_list_layout = (LinearLayout) headerView
				.findViewById(R.id.home_course_list_layout);
		home_everyday_cookbook_layout = (LinearLayout) headerView
				.findViewById(R.id.home_everyday_cookbook_layout);
		home_article_layout = (LinearLayout) headerView
				.findViewById(R.id.home_article_layout);
		home_ask_answer_layout = (LinearLayout) headerView
				.findViewById(R.id.home_ask_answer_layout);
		home_res_layout = (LinearLayout) headerView
				.findViewById(R.id.home_res_layout);
		home_kinder_layout = (LinearLayout) headerView
				.findViewById(R.id.home_kinder_layout);
		home_kinder_layout.setOnClickListener(this);
		home_class_notice_layout.setOnClickListener(this);
		home_school_notice_layout.setOnClickListener(this);
		home_course_list_layout.setOnClickListener(this);
		home_everyday_cookbook_layout.setOnClickListener(this);
		home_article_layout.setOnClickListener(this);
		home_ask_answer_layout.setOnClickListener(this);
		home_res_layout.setOnClickListener(this);

		if (HApplication.getRoleStatus().equals("2")) {
			parent_visiable_layout.setVisibility(View.VISIBLE);
		} else {
			parent_visiable_layout.setVisibility(View.GONE);
		}

		// Added before setAdapter, which shifts every row's position by one. The item click
		// handler subtracts 1 to index mList.
		lisview.addHeaderView(headerView);
		adapter = new ParentsChatAdapter(getActivity(), mList);
		lisview.setAdapter(adapter);

		lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view; ignore it and any footer
				if (position < 1 || position > mList.size()) {
					return;
				}

				// With three chats, positions 1 to 3 map to mList indices 0 to 2. For example,
				// position 2 reads mList.get(1), and position 4 or higher is ignored by the guard
				// above.
				Intent intent = new Intent(getActivity(), EMChatActivity.class);
				// A row opens a chat only when its account, name and group are all non-empty;
				// otherwise the click does nothing.
				if (!StrUtil.isEmpty(mList.get(position - 1).getChatAccount())
						&& !StrUtil.isEmpty(mList.get(position - 1).getName())
						&& !StrUtil.isEmpty(mList.get(position - 1).getGroup())) {
					// Group "1" opens a group chat keyed by groupId and carrying the member list.
					// Any other group value opens a one-to-one chat keyed by userId. circleID
					// carries the server chat ID in both cases.
					if (mList.get(position - 1).getGroup().equals("1")) {
						intent.putExtra("chatType", EMChatActivity.CHATTYPE_GROUP);
						intent.putExtra("circleID", mList.get(position - 1)
								.getChatID());
						intent.putExtra("groupId", mList.get(position - 1)
								.getChatAccount());
						intent.putExtra("nickName", mList.get(position - 1)
								.getName());
						intent.putExtra("avatar", mList.get(position - 1)
								.getAvatar());
						intent.putExtra("chatMember", mList.get(position - 1)
								.getMembers());
					} else {
						intent.putExtra("circleID", mList.get(position - 1)
								.getChatID());
						intent.putExtra("userId", mList.get(position - 1)
								.getChatAccount());
						intent.putExtra("nickName", mList.get(position - 1)
								.getName());
						intent.putExtra("avatar", mList.get(position - 1)
								.getAvatar());
						intent.putExtra("chatType", EMChatActivity.CHATTYPE_SINGLE);
					}
					Logger.d("GROUPID", ""
							+ mList.get(position - 1).getChatAccount());
					getActivity().startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void resume() {
	}

	@Override
	protected void pause() {
	}

	@Override
	public void onClick(View v) {
		// Each header tile opens its own screen. The two notice tiles share SystemNoticeActivity
		// and differ only in the type extra.
		switch (v.getId()) {
		case R.id.home_class_notice_layout:
			toSysNotice("2");
			break;
		case R.id.home_school_notice_layout:
			toSysNotice("1");
			break;
		case R.id.home_course_list_layout:
			toSchedule();
			break;
		case R.id.home_everyday_cookbook_layout:
			toCookBook();
			break;
		case R.id.home_kinder_layout:
			toKinder();
			break;
		case R.id.home_article_layout:
			toArticle();
			break;
		case R.id.home_ask_answer_layout:
			toQuestionList();
			break;
		case R.id.home_res_layout:
			toRes();
			break;
		default:
			break;
		}
	}

	/**
	 * 进入食谱
	 */
	private void toCookBook() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CookBookActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 进入幼儿园列表
	 */
	private void toKinder() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), KinderListActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 进入课表
	 */
	private void toSchedule() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ScheduleActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 进入文章
	 */
	private void toArticle() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ArticleListActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 进入问答
	 */
	private void toQuestionList() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), QuestionListActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 进入资源
	 */
	private void toRes() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ResActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 进入学校通知、班级通知
	 * 
	 * @param type
	 *            1 : 学校通知 2：班级通知
	 */
	private void toSysNotice(String type) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SystemNoticeActivity.class);
		// The type is passed through unchanged. Callers use "1" for school notices and "2" for
		// class notices.
		intent.putExtra("type", type);
		getActivity().startActivity(intent);
	}

	/**
	 * 获取家长首页数据
	 */
	private void getParentHeader() {

		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		// The city parameter is a fixed value, not read from the user or device.
		params.put("city", "北京");
		HttpUtils.post("information/OtherInfor/parentHome", params,
				new JsonObjectHttpResponse<ParentHomeBean>(
						ParentHomeBean.class) {

					@Override
					public void onSuccess(ParentHomeBean result) {
						// The attendance list is shown only for a non-null result with at least
						// one entry; otherwise it is hidden. On each success the entries are
						// copied into kidAttendList and the adapter is attached again.
						if (result != null && result.getKidAttend() != null
								&& result.getKidAttend().size() > 0) {
							kid_attend_listview.setVisibility(View.VISIBLE);
							kidAttendList.clear();
							kidAttendList.addAll(result.getKidAttend());
							kidAttendAdapter.setDataList(kidAttendList);
							kid_attend_listview.setAdapter(kidAttendAdapter);
						} else {
							kid_attend_listview.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * 确认签到
	 * 
	 * @param kidID
	 */
	private void confirmAttend(String kidID) {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("kidID", kidID);

		HttpUtils.post("Attendance/confirmAttend", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						// Reloading the header after a confirmation refreshes the attendance
						// entries from the server instead of editing the local list.
						getParentHeader();
					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * 获取家长聊天列表
	 */
	private void getParentChatList() {

		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());

		HttpUtils.post("Chat/getParentChatList", params,
				new JsonArrayHttpResponse<ParentChatBean>(
						ParentChatBean.class) {

					@Override
					public void onSuccess(List<ParentChatBean> result) {
						// Only a non-null result is used. An empty list still passes through
						// getChatContent, which clears the rows. Every success ends the
						// scroll-load footer with hasMoreData false.
						if (result != null && result.size() >= 0) {
							getChatContent(result);
						}
						refresh_listview.setHasMoreData(false);
					}

					@Override
					public void onError() {
						// Failures are only logged; existing rows and the loading state stay as
						// they were.
						Logger.d("", "获取聊天列表请求失败");
					}
				});
	}

	/**
	 * 获取亲属聊天列表
	 */
	private void getKinsmanChatList() {

		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());

		HttpUtils.post("Chat/getKinsmanChatList", params,
				new JsonArrayHttpResponse<ParentChatBean>(
						ParentChatBean.class) {

					@Override
					public void onSuccess(List<ParentChatBean> result) {
						// Same handling as the parent chat list: a non-null empty result clears
						// the rows, and errors are ignored.
						if (result != null && result.size() >= 0) {
							getChatContent(result);
						}
						refresh_listview.setHasMoreData(false);
					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * Scratch reference reassigned for each entry in getChatContent. After the loop it holds only
	 * the last entry's conversation.
	 */
	private EMConversation conversation;

	/**
	 * Rebuilds mList from the server entries and enriches each one with local chat data. It also
	 * passes a fresh map of nickname and avatar per chat account to the SDK helper's setRobotList.
	 */
	private void getChatContent(List<ParentChatBean> result) {
		mList.clear();
		Map<String, RobotUser> robotMap = new HashMap<String, RobotUser>();
		for (int i = 0; i < result.size(); i++) {
			// Each row is a new bean filled field by field from the server entry. Members are
			// copied only when the list is non-empty; otherwise they stay unset.
			ParentChatBean bean = new ParentChatBean();
			bean.setAvatar(result.get(i).getAvatar());
			bean.setChatAccount(result.get(i).getChatAccount());
			bean.setChatID(result.get(i).getChatID());
			bean.setGroup(result.get(i).getGroup());
			bean.setName(result.get(i).getName());
			RobotUser rUser = new RobotUser();
			rUser.setEid(bean.getChatID());
			// An empty name falls back to a fixed nickname in the robot entry only. The row bean
			// keeps the empty name, so the click handler will not open a chat for it.
			if (StrUtil.isEmpty(bean.getName())) {
				rUser.setNick("树袋熊");
			} else {
				rUser.setNick(bean.getName());
			}
			rUser.setAvatar(bean.getAvatar());
			// Map.put means entries sharing a chat account overwrite each other; the last one in
			// the list wins.
			robotMap.put(result.get(i).getChatAccount(), rUser);
			if (result.get(i).getMembers() != null
					&& result.get(i).getMembers().size() > 0) {
				bean.setMembers(result.get(i).getMembers());
			}
			// The conversation is looked up by chat account, and its unread count becomes the
			// row's unread string. For example, 5 unread messages becomes "5".
			conversation = EMChatManager.getInstance().getConversation(
					result.get(i).getChatAccount());
			bean.setUnReadMsgCount("" + conversation.getUnreadMsgCount());
			EMMessage msg = conversation.getLastMessage();
			if (msg != null) {
				// Text messages preview their body text and image messages a fixed placeholder.
				// Other types leave the preview unset but still record the message time.
				if (msg.getType().equals(EMMessage.Type.TXT)) {
					TextMessageBody txtBody = (TextMessageBody) msg.getBody();
					bean.setContentStr(txtBody.getMessage());
				} else if (msg.getType().equals(EMMessage.Type.IMAGE)) {
					bean.setContentStr("[图片]");
				}
				bean.setDate(msg.getMsgTime());
				bean.setDateStr(StrUtil.getTimestampString(msg
						.getMsgTime()));
			} else {
				// When there is no local message, the row gets a placeholder preview, a date of -1
				// and an empty date string.
				bean.setContentStr("暂无内容");
				bean.setDate(-1L);
				bean.setDateStr("");
			}
			mList.add(bean);
		}
		((DemoHXSDKHelper) HXSDKHelper.getInstance())
				.setRobotList(robotMap);
		// Sorting happens once all rows are built, and then the list goes to the adapter. mList is
		// the adapter's own list, so the same object is passed back.
		Collections.sort(mList, new SortComparator());
		adapter.setDataList(mList);
	}
}
