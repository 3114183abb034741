package com.hello.baby.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.hello.baby.activity.PublishActivity;
import com.hello.baby.activity.QuestionListActivity;
import com.hello.baby.activity.ResActivity;
import com.hello.baby.activity.SchoolAttendanceActivity;
import com.hello.baby.activity.SystemNoticeActivity;
import com.hello.baby.adapter.TeacherChatAdapter;
import com.hello.baby.bean.TeacherChatBean;
import com.hello.baby.emchat.activity.EMChatActivity;
import com.hello.baby.emchat.domain.RobotUser;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.utils.TeacherSortComparator;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message tab with a header of shortcuts to other screens, then one row per chat from the server.
 * Unread counts and last messages come from the local chat conversations.
 */
public class TeacherFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout back_layout;
	private LinearLayout home_class_notice_layout;
	private LinearLayout home_school_notice_layout;
	private LinearLayout home_school_attend_layout;
	private LinearLayout home_share_pic_layout;
	private LinearLayout home_article_layout;
	private LinearLayout home_ask_answer_layout;
	private LinearLayout home_res_layout;
	private TextView title;
	private PullToRefreshListView mView;
	private ListView lisview;
	private List<TeacherChatBean> mList = new ArrayList<TeacherChatBean>();
	private EMConversation conversation;
	private LayoutInflater inflater;
	private TeacherChatAdapter adapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A "REFRESH_TEACHER" broadcast reloads the chat list while the fragment exists. This is
		// paired with the unregister in onDestroy, and unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_TEACHER");
		getActivity().registerReceiver(
				refreshBroadCastReceiver,
				filter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(
				refreshBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	protected int getContentView() {
		return R.layout.frag_teacher_layout;
	}

	@Override
	protected void initData() {
		getTeacherChatList();
	}

	@Override
	protected void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		// INVISIBLE keeps the back button's space in the title bar, so the title does not shift
		// the way it would with GONE.
		back_layout.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.message));
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		lisview.setDividerHeight(0);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				// Reloads the entire list, since this list has no page to reset.
				getTeacherChatList();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// The whole list arrives in one response, so pull-up loads nothing and just ends
				// scroll loading.
				mView.setHasMoreData(false);
			}
		});
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.frag_teacher_header_layout, null);
		
		home_class_notice_layout = (LinearLayout) headerView.findViewById(R.id.home_class_notice_layout);
		home_school_notice_layout = (LinearLayout) headerView.findViewById(R.id.home_school_notice_layout);
		home_school_attend_layout = (LinearLayout) headerView.findViewById(R.id.home_school_attend_layout);
		home_share_pic_layout = (LinearLayout) headerView.findViewById(R.id.home_share_pic_layout);
		home_article_layout = (LinearLayout) headerView.findViewById(R.id.home_article_layout);
		home_ask_answer_layout = (LinearLayout) headerView.findViewById(R.id.home_ask_answer_layout);
		home_res_layout = (LinearLayout) headerView.findViewById(R.id.home_res_layout);
		
		home_class_notice_layout.setOnClickListener(this);
		home_school_notice_layout.setOnClickListener(this);
		home_school_attend_layout.setOnClickListener(this);
		home_share_pic_layout.setOnClickListener(this);
		home_article_layout.setOnClickListener(this);
		home_ask_answer_layout.setOnClickListener(this);
		home_res_layout.setOnClickListener(this);
		
		// The header is added before setAdapter because older Android versions throw when
		// addHeaderView comes after it.
		lisview.addHeaderView(headerView);
		adapter = new TeacherChatAdapter(getActivity(), mList);
		lisview.setAdapter(adapter);
		lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view; ignore it and any footer
				if (position < 1 || position > mList.size()) {
					return;
				}
				TeacherChatBean bean = mList.get(position - 1);
				toChat(bean.getChatAccount(), bean.getName(), "1".equals(bean.getGroup()) ? EMChatActivity.CHATTYPE_GROUP : EMChatActivity.CHATTYPE_SINGLE, bean.getChatID());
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
		switch (v.getId()) {
		case R.id.home_class_notice_layout:
			// Class notices open with type "2" and school notices with type "1".
			toSysNotice("2");
			break;
		case R.id.home_school_notice_layout:
			toSysNotice("1");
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
		case R.id.home_school_attend_layout:
			toSchoolAttendance();
			break;
		case R.id.home_share_pic_layout:
			toSharePhoto();
			break;
		default:
			break;
		}
	}
	
	private void toArticle(){
		Intent intent = new Intent();
		intent.setClass(getActivity(),ArticleListActivity.class);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TeacherFragment");
		// Reloading on every resume picks up unread counts that changed while another screen, such
		// as a chat, was in front.
		getTeacherChatList();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TeacherFragment");
	}
	
	private void toQuestionList(){
		Intent intent = new Intent();
		intent.setClass(getActivity(),QuestionListActivity.class);
		getActivity().startActivity(intent);
	}
	
	private void toRes(){
		Intent intent = new Intent();
		intent.setClass(getActivity(),ResActivity.class);
		getActivity().startActivity(intent);
	}
	
	private void toSysNotice(String type){
		Intent intent = new Intent();
		intent.setClass(getActivity(),SystemNoticeActivity.class);
		intent.putExtra("type", type);
		getActivity().startActivity(intent);
	}
	
	private void toSchoolAttendance(){
		Intent intent = new Intent();
		intent.setClass(getActivity(),SchoolAttendanceActivity.class);
		getActivity().startActivity(intent);
	}
	
	private void toSharePhoto(){
		Intent intent = new Intent();
		intent.setClass(getActivity(),PublishActivity.class);
		getActivity().startActivity(intent);
	}
	
	private void getTeacherChatList() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		HttpUtils.post("Chat/getTeacherChatList", params, new JsonArrayHttpResponse<TeacherChatBean>(
				TeacherChatBean.class) {
			@Override
			public void onSuccess(List<TeacherChatBean> result) {
				if(result != null && result.size() >= 0){
					getChatContent(result);
				}
				// Always false, because this list is never paged.
				mView.setHasMoreData(false);
			}
			@Override
			public void onError() {
				
			}
		});
	}
	
	private void toChat(String userId, String name, int type, String circleID) {
		Intent intent = new Intent( getActivity(), EMChatActivity.class);
		intent.putExtra("circleID", circleID);
		intent.putExtra("userId", userId);
		intent.putExtra("nickName", name);
		intent.putExtra("chatType", type);
		startActivity(intent);
	}
	
	/**
	 * Rebuilds mList in place, and the adapter was built with this same list instance. Each row is
	 * a fresh bean, so any field not copied here stays unset.
	 */
	private void getChatContent(List<TeacherChatBean> result){
		mList.clear();
		Map<String, RobotUser> robotMap = new HashMap<String, RobotUser>();
		for (int i = 0; i < result.size(); i++) {
			TeacherChatBean bean = new TeacherChatBean();
			bean.setAvatar(result.get(i).getAvatar());
			bean.setChatAccount(result.get(i).getChatAccount());
			bean.setChatID(result.get(i).getChatID());
			bean.setGroup(result.get(i).getGroup());
			bean.setName(result.get(i).getName());
			bean.setMessageID(result.get(i).getMessageID());
			if(result.get(i).getMembers() != null && result.get(i).getMembers().size() > 0){
				bean.setMembers(result.get(i).getMembers());
			}
			// Date and image are copied only when the item has at least one image, and the date is
			// formatted only if it is non-empty.
			if(result.get(i).getImage() != null && result.get(i).getImage().size() > 0){
				if(!StrUtil.isEmpty(result.get(i).getDateTime())){
					bean.setDateTime(StrUtil.getTeacherPublisTime(result.get(i).getDateTime()));
				}
				bean.setImage(result.get(i).getImage());
			}
			// Robot entries are keyed by chat account, with chatID as eid and a fixed default
			// nickname when the name is empty.
			RobotUser rUser = new RobotUser();
			rUser.setEid(bean.getChatID());
			if(StrUtil.isEmpty(bean.getName())){
				rUser.setNick("树袋熊");
			}else{
				rUser.setNick(bean.getName());
			}
			rUser.setAvatar(bean.getAvatar());
			robotMap.put(result.get(i).getChatAccount(), rUser);
			// Unread count and last message are read from the local chat store, looked up by chat
			// account.
			conversation = EMChatManager.getInstance().getConversation(result.get(i).getChatAccount());
			bean.setUnReadMsgCount(conversation.getUnreadMsgCount() + "");
			EMMessage msg = conversation.getLastMessage();
			if (msg != null) {
				if(msg.getType().equals(EMMessage.Type.TXT)){
					TextMessageBody txtBody = (TextMessageBody) msg.getBody();
					bean.setContentStr(txtBody.getMessage());
				} else if(msg.getType().equals(EMMessage.Type.IMAGE)){
					bean.setContentStr("[图片]");
				}
				bean.setDate(msg.getMsgTime());
				bean.setDateStr(StrUtil.getTimestampString(msg.getMsgTime()));
			}else{
				bean.setContentStr("暂无内容");
				// -1 marks a chat with no messages, and this is the value TeacherSortComparator
				// receives for such rows.
				bean.setDate(-1);
				bean.setDateStr("");
			}
			mList.add(bean);
		}
		((DemoHXSDKHelper)HXSDKHelper.getInstance()).setRobotList(robotMap);
		// Sorted only after every row is built, then handed to the adapter.
		Collections.sort(mList, new TeacherSortComparator());
		adapter.setDataList(mList);
	}
	
	private BroadcastReceiver refreshBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("REFRESH_TEACHER")) {
				getTeacherChatList();
			}
		}
	};
}
