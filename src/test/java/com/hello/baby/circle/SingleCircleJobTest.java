/*
 * Tests SingleCircleListActivity, the feed of one circle, opened from a group chat's right button
 * or built directly with a circleID extra. The first test praises, replies, comments and deletes a
 * comment on one row through Feeds, calling Feeds.row again each time because it draws a new view
 * from the adapter. It then opens the post's detail and checks that praising there also changes
 * the list row. The second test checks paging and a circle that user 2 is not in.
 */
package com.hello.baby.circle;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.SingleCircleListActivity;
import com.hello.baby.activity.StatusDetailActivity;
import com.hello.baby.emchat.activity.EMChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class SingleCircleJobTest extends AppTestBase {

	@Test
	public void theCircleOfAChatShowsItsPostsWithTheFeedActions() {
		// User 1 (王老师) comments before user 2 logs in, so the post already has two comments when
		// the feed first loads.
		postAcceptedByServer("circle/Comment/addComment", "uid", "1", "messageID", "18", "content", "小明很乖");
		loginAs("2", "2");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EMChatActivity.class);
		open.putExtra("chatType", 2).putExtra("groupId", "group2").putExtra("circleID", "2").putExtra("nickName", "小明家校圈");
		EMChatActivity chat = Robolectric.buildActivity(EMChatActivity.class, open).setup().get();
		assertEquals("圈子", text(chat, R.id.rigth_text));
		chat.findViewById(R.id.rigth_text).performClick();
		SingleCircleListActivity circle = follow(chat);
		ListView feed = refreshableList(circle);
		waitFor(() -> title(circle).equals("小明家校圈") && rowCount(feed) == 1);
		String post = "小明今天午睡很好，吃饭也很乖";
		assertEquals("李妈妈：辛苦王老师了|王老师：小明很乖", Feeds.comments(Feeds.row(feed, post)));

		// The first tap is expected to leave the count shown as 赞 and the second to bring it back
		// to 1, so the two taps toggle user 2's praise.
		Feeds.row(feed, post).findViewById(R.id.praise_count_layout).performClick();
		waitFor(() -> text(Feeds.row(feed, post), R.id.praise_count_text).equals("赞"));
		Feeds.row(feed, post).findViewById(R.id.praise_count_layout).performClick();
		waitFor(() -> text(Feeds.row(feed, post), R.id.praise_count_text).equals("1"));
		// Tapping comment 1, which is 王老师's, gives a reply shown as 李妈妈回复王老师. Tapping the comment
		// count instead gives a plain comment. Tapping comment 0, 李妈妈's own, asks to delete it,
		// and confirm accepts.
		Feeds.tapComment(Feeds.row(feed, post), 1);
		Feeds.sendInCommentBox("谢谢老师");
		waitFor(() -> Feeds.comments(Feeds.row(feed, post)).endsWith("|李妈妈回复王老师：谢谢老师"));
		Feeds.row(feed, post).findViewById(R.id.comment_count_layout).performClick();
		Feeds.sendInCommentBox("明天见");
		waitFor(() -> Feeds.comments(Feeds.row(feed, post)).endsWith("|李妈妈：明天见"));
		Feeds.tapComment(Feeds.row(feed, post), 0);
		confirm();
		waitFor(() -> Feeds.comments(Feeds.row(feed, post))
				.equals("王老师：小明很乖|李妈妈回复王老师：谢谢老师|李妈妈：明天见"));

		Feeds.row(feed, post).performClick();
		StatusDetailActivity detail = follow(circle);
		View d = detail.getWindow().getDecorView();
		waitFor(() -> text(d, R.id.praise_count_text).equals("1"));
		d.findViewById(R.id.praise_count_layout).performClick();
		waitFor(() -> text(Feeds.row(feed, post), R.id.praise_count_text).equals("赞"));
	}

	@Test
	public void scrollingLoadsTheNextPageOnceAndAForeignCircleIsRefused() {
		loginAs("2", "2");
		ListView feed = refreshableList(circle("4"));
		// Circle 4 is expected to hold 17 posts: 15 on the first page and 2 more after one scroll,
		// the last being 小明第一天上幼儿园.
		waitFor(() -> rowCount(feed) == 15);
		scrollToEnd(feed);
		waitFor(() -> rowCount(feed) == 17);
		assertEquals("小明第一天上幼儿园", Feeds.posts(feed).substring(Feeds.posts(feed).lastIndexOf('|') + 1));

		// User 2 is not in circle 3, so the refusal shows as the toast 您不在该圈子中 and the list stays
		// empty.
		ListView foreign = refreshableList(circle("3"));
		waitForToast("您不在该圈子中");
		assertEquals(0, rowCount(foreign));
	}

	private static SingleCircleListActivity circle(String circleID) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SingleCircleListActivity.class);
		return Robolectric.buildActivity(SingleCircleListActivity.class, open.putExtra("circleID", circleID)).setup().get();
	}
}
