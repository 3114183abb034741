/*
 * Checks the chat list on the message tab and the chat screen, for a teacher's group chat and a
 * relative's single chat, using the EMChatManager conversations the app reads. List rows are built
 * through the adapter, offset by the header views, so they can be checked without being on screen.
 * The main screen is paused while a chat is open and resumed afterwards, and the tests wait for
 * the list to show the change.
 */
package com.hello.baby.chat;

import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.activity.SingleCircleListActivity;
import com.hello.baby.emchat.activity.EMChatActivity;
import com.hello.baby.utils.StrUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ChatTest extends AppTestBase {

	/** J32: a teacher opens a group chat from the list, sends text, opens its circle, and back on the list the row leads with it. */
	@Test
	public void teacherSendsInAGroupChat() {
		loginAs("1", "1");
		ActivityController<MainActivity> main = launch();
		// Waits for at least three rows, then finds the group by its name rather than assuming a
		// position.
		ListView list = rows(main.get(), 3);
		int pos = 0;
		while (!text(row(list, pos), R.id.name_text).equals("小明家校圈")) {
			pos++;
		}
		// Item clicks count the header, so a row found at pos is clicked at pos + 1; this assumes
		// one header view.
		list.performItemClick(null, pos + 1, pos + 1);
		main.pause();
		EMChatActivity chat = follow(main.get());
		assertEquals("小明家校圈", title(chat));
		ListView messages = (ListView) chat.findViewById(R.id.list);
		int before = messages.getCount();
		// An empty send only shows a toast.
		chat.findViewById(R.id.btn_send).performClick();
		waitForToast("请输入内容");
		type(chat, R.id.et_sendmessage, "明天带水彩笔");
		chat.findViewById(R.id.btn_send).performClick();
		// Sending adds exactly one message, at index before, the old end of the list.
		assertEquals(before + 1, messages.getCount());
		assertEquals("明天带水彩笔", text(messages.getAdapter().getView(before, null, messages), R.id.tv_chatcontent));
		// The right button opens the group's circle page, titled with the same group name.
		chat.findViewById(R.id.rigth_text).performClick();
		SingleCircleListActivity circle = follow(chat);
		waitForText(circle, R.id.title, "小明家校圈");
		chat.findViewById(R.id.back_layout).performClick();
		main.resume();
		final ListView back = list;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(row(back, 0), R.id.chat_desc_text).equals("明天带水彩笔");
			}
		});
		assertEquals("小明家校圈", text(row(list, 0), R.id.name_text));
		long sent = EMChatManager.getInstance().getConversation("group2").getLastMessage().getMsgTime();
		// The row's time is the last message's time formatted by StrUtil.getTimestampString.
		assertEquals(StrUtil.getTimestampString(sent), text(row(list, 0), R.id.chat_time_text));
		loginAs("2", "2");
		// After logging in as another user, group2 has no last message for that user.
		assertNull(EMChatManager.getInstance().getConversation("group2").getLastMessage());
	}

	/** A relative's list (getKinsmanChatList) puts a received message first with its unread count; reading it in the single chat clears the count. */
	@Test
	public void relativeReadsAnUnreadMessage() {
		loginAs("3", "3");
		EMConversation mum = EMChatManager.getInstance().getConversation("koala2");
		// Clearing the conversation's unread state first and then adding one received text leaves
		// exactly one unread message when the list loads.
		mum.markAllMessagesAsRead();
		EMMessage in = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		in.addBody(new TextMessageBody("妈，周六来接小明"));
		mum.addMessage(in);
		ActivityController<MainActivity> main = launch();
		final ListView list = rows(main.get(), 2);
		View first = row(list, 0);
		// Name, message text and unread count in one string: one unread message shows as 1.
		assertEquals("李妈妈 妈，周六来接小明 1", text(first, R.id.parent_name_text) + " "
				+ text(first, R.id.chat_desc_text) + " " + text(first, R.id.unread_msg_number));
		list.performItemClick(null, 1, 1);
		main.pause();
		EMChatActivity chat = follow(main.get());
		// A single chat is opened with chatType 1.
		assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));
		ListView messages = (ListView) chat.findViewById(R.id.list);
		assertEquals("妈，周六来接小明", text(messages.getAdapter().getView(messages.getCount() - 1, null,
				messages), R.id.tv_chatcontent));
		// Finishing the chat and resuming the main screen is followed by the wait for the row's
		// unread badge to be gone.
		chat.finish();
		main.resume();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(list, 0).findViewById(R.id.unread_msg_number).getVisibility() == View.GONE;
			}
		});
	}

	/** The message tab's chat list once at least n rows have arrived. */
	private static ListView rows(MainActivity main, final int n) {
		final ListView list = refreshableList(main);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counts only the data rows, by removing header and footer views from the adapter
				// count.
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n;
			}
		});
		return list;
	}

	/** Chat row i as the list shows it, below the header. */
	private static View row(ListView list, int i) {
		// getView with no convert view builds a fresh row, so the row needn't be on screen.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}
}
