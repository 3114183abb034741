/*
 * Shows one chat's messages from the chat SDK's local conversation and lets the user add text
 * messages to it. initData reads the chat type and peer id from the intent and opens the
 * conversation. onResume and every send call refresh, which reloads all messages, marks them read
 * and hands the list to MessageAdapter. The adapter draws sent and received messages with their
 * own row layouts and loads avatars by URL. With a circleID extra, the right title text opens that
 * circle, and in group chats the more button opens publishing to it.
 */
package com.hello.baby.emchat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.BaseActivity;
import com.hello.baby.activity.PublishActivity;
import com.hello.baby.activity.SingleCircleListActivity;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：单聊(chatType 1, userId)或群聊(chatType 2, groupId)。消息存放在聊天服务的本地会话里，
 * 标题栏右侧打开这个聊天的圈子，群聊还可以往圈子里发布动态。
 */
public class EMChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the "chatType" intent extra; a missing extra counts as a single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	// Two messages further apart than this get a time line between them.
	private static final long TIME_GAP = 5 * 60 * 1000;

	private ListView listView;
	private EditText et_sendmessage;
	private Button btn_send;
	private Button btn_more;
	private MessageAdapter adapter;
	/**
	 * Starts empty for the adapter; refresh replaces it with the conversation's own list.
	 */
	private List<EMMessage> mList = new ArrayList<EMMessage>();
	private EMConversation conversation;
	private int chatType;
	private String toChatUsername;
	private String circleID;
	/**
	 * Avatar URL of the other side, used for every received row, in group chats too.
	 */
	private String avatar;

	@Override
	public int getContentView() {
		return R.layout.activity_chat;
	}

	@Override
	protected void initView() {
		back_layout.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_more = (Button) findViewById(R.id.btn_more);
		adapter = new MessageAdapter(this, mList);
		listView.setAdapter(adapter);
		btn_send.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		rigth_text.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		// TeacherFragment passes every chat as userId, ParentsFragment a group chat as groupId.
		toChatUsername = getIntent().getStringExtra(
				chatType == CHATTYPE_GROUP && getIntent().hasExtra("groupId") ? "groupId" : "userId");
		circleID = getIntent().getStringExtra("circleID");
		avatar = getIntent().getStringExtra("avatar");
		setTitleText(getIntent().getStringExtra("nickName"));
		// Without a circleID both buttons stay as the layout has them; the more button needs a
		// group chat as well.
		if (!StrUtil.isEmpty(circleID)) {
			rigth_text.setText(R.string.group);
			rigth_text.setVisibility(View.VISIBLE);
			if (chatType == CHATTYPE_GROUP) {
				btn_more.setVisibility(View.VISIBLE);
			}
		}
		// refresh and sendText both use this conversation, so it must be set before onResume's
		// first refresh.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
		MobclickAgent.onPageStart("EMChatActivity");
		MobclickAgent.onResume(EMChatActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EMChatActivity");
		MobclickAgent.onPause(EMChatActivity.this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_send:
			sendText(et_sendmessage.getText().toString());
			break;
		case R.id.rigth_text:
			intent.setClass(this, SingleCircleListActivity.class);
			intent.putExtra("circleID", circleID);
			startActivity(intent);
			break;
		case R.id.btn_more:
			intent.setClass(this, PublishActivity.class);
			intent.putExtra("circleID", circleID);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 发送文本消息
	 */
	private void sendText(String content) {
		// Blank or whitespace-only input only shows a toast. Other text is stored as typed,
		// untrimmed.
		if (content.trim().length() == 0) {
			toastMsg("请输入内容");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// The message is only added to the local conversation here; refresh then shows it as the
		// newest row.
		conversation.addMessage(message);
		et_sendmessage.setText("");
		refresh();
	}

	/**
	 * Shows the whole conversation, newest at the bottom, and marks it read.
	 */
	private void refresh() {
		// The adapter gets the conversation's list itself, so later rows read whatever that list
		// holds.
		mList = conversation.getAllMessages();
		conversation.markAllMessagesAsRead();
		adapter.setDataList(mList);
		// Selects the last row so the newest message is in sight.
		listView.setSelection(mList.size() - 1);
	}

	class MessageAdapter extends BaseAdapter {
		private static final int TYPE_SENT = 0;
		private static final int TYPE_RECEIVED = 1;

		private List<EMMessage> mRes;
		private LayoutInflater inflater;

		public MessageAdapter(Context context, List<EMMessage> res) {
			inflater = LayoutInflater.from(context);
			mRes = res;
		}

		@Override
		public int getCount() {
			return mRes.size();
		}

		@Override
		public Object getItem(int position) {
			return mRes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Rows get their type from the message direction, so a recycled row always has the
			// layout of its type; getViewTypeCount's 2 covers both values.
			return mRes.get(position).getDirect() == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			boolean sent = getItemViewType(position) == TYPE_SENT;
			if (convertView == null) {
				convertView = inflater.inflate(sent ? R.layout.row_sent_message
						: R.layout.row_received_message, parent, false);
				holder = new ViewHolder();
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMMessage message = mRes.get(position);
			// The first row always gets a time. For example, messages at 10:00 and 10:06 differ by
			// 6 minutes, which is over TIME_GAP, so the second shows its time. At 10:04 the time
			// would be hidden.
			if (position == 0 || message.getMsgTime() - mRes.get(position - 1).getMsgTime() > TIME_GAP) {
				holder.timestamp.setText(StrUtil.getTimestampString(message.getMsgTime()));
				holder.timestamp.setVisibility(View.VISIBLE);
			} else {
				holder.timestamp.setVisibility(View.GONE);
			}
			// Sent rows show the user's own avatar and received rows the intent's avatar, with the
			// default icon until the bitmap loads.
			UrlImageViewHelper.setUrlDrawable(holder.iv_userhead,
					sent ? HApplication.getUserAvatar() : avatar, R.drawable.default_header_icon);
			// Each row reads its body as text, the only kind sendText creates.
			holder.tv_chatcontent.setText(((TextMessageBody) message.getBody()).getMessage());
			return convertView;
		}

		class ViewHolder {
			TextView timestamp;
			ImageView iv_userhead;
			TextView tv_chatcontent;
		}

		public void setDataList(List<EMMessage> res) {
			// Swaps in the new list and redraws the rows.
			mRes = res;
			notifyDataSetChanged();
		}
	}
}
