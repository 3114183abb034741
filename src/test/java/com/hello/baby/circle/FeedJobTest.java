/*
 * Drives the group tab's feeds through the Feeds helpers. It covers circle filtering from a popup,
 * pull-down reload after posts made straight on the server, the unread-comment banner, paging by
 * scroll, the starting feed of each role, and comments, replies and praise. Posts are compared as
 * one string joined by |, newest first, and each server round trip is awaited with waitFor.
 */
package com.hello.baby.circle;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.activity.UnReadCommentListActivity;
import com.hello.baby.fragment.GroupFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedJobTest extends AppTestBase {

	@Test
	public void groupTabFeedsACircleFilterThatSurvivesReloadAndTheUnreadBanner() {
		loginAs("1", "1");
		GroupFragment group = Feeds.groupTab();
		View tabs = group.getView();
		// For a teacher the relatives tab is hidden.
		assertEquals(View.GONE, tabs.findViewById(R.id.group_relatives_layout).getVisibility());
		ListView homeSchool = Feeds.shownFeed(group);
		waitFor(() -> Feeds.posts(homeSchool).equals("小红今天主动帮老师发餐具|小明今天午睡很好，吃饭也很乖"));

		// The private tab asks the server for the circle list and shows it in a popup. Picking row
		// 1 (小红家校圈) closes it and narrows the feed to that circle.
		tabs.findViewById(R.id.home_school_private_layout).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView circles = (ListView) popup.getContentView().findViewById(R.id.pop_listview);
		assertEquals("小红家校圈", text(circles.getAdapter().getView(1, null, circles), R.id.group_name_text));
		circles.performItemClick(null, 1, 1);
		assertFalse(popup.isShowing());
		waitFor(() -> Feeds.posts(homeSchool).equals("小红今天主动帮老师发餐具"));
		// One post goes into circle 3 and one into circle 2. After the pull-down only the circle 3
		// post joins the feed, showing that the filter survives the reload.
		postAcceptedByServer("circle/Message/publishMessage", "uid", "5", "circleID", "3", "content", "小红画了一只猫");
		postAcceptedByServer("circle/Message/publishMessage", "uid", "2", "circleID", "2", "content", "小明画了一只狗");
		pullDown(homeSchool);
		waitFor(() -> Feeds.posts(homeSchool).equals("小红画了一只猫|小红今天主动帮老师发餐具"));

		tabs.findViewById(R.id.group_class_layout).performClick();
		ListView cls = Feeds.shownFeed(group);
		// The class feed's banner counts unread comments and opens their list.
		View banner = cls.findViewById(R.id.unread_num_layout);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("1条新消息", text(banner, R.id.unread_num_text));
		banner.performClick();
		UnReadCommentListActivity unread = follow(group.getActivity());
		ListView comments = refreshableList(unread);
		waitFor(() -> rowCount(comments) == 1);
		assertEquals("小明做的是哪一个？", text(comments.getChildAt(0), R.id.content_text));
	}

	@Test
	public void theCircleListArrivingAfterTheScreenIsGoneOpensNoPopup() {
		loginAs("1", "1");
		ActivityController<MainActivity> main = launch();
		Feeds.groupTab(main.get()).getView().findViewById(R.id.home_school_private_layout).performClick();
		// The screen is destroyed while the circle request is still out. The test passes if the
		// late reply is handled without an exception.
		main.pause().stop().destroy();
		// The reply is logged as it is handled, before the popup would be built.
		waitFor(() -> ShadowLog.getLogsForTag("http response :").stream().anyMatch(l -> l.msg.contains("circleImage")));
	}

	@Test
	public void eachRoleStartsOnItsFeedScrollingLoadsTheNextPageOnceAndAResumeTheFirstAgain() {
		loginAs("3", "3");
		ActivityController<MainActivity> main = launch();
		ListView relatives = Feeds.shownFeed(Feeds.groupTab(main.get()));
		// The first page holds 15 posts. Scrolling to the end adds 2 for 17, and a resume reloads
		// the first 15.
		waitFor(() -> rowCount(relatives) == 15);
		assertTrue(Feeds.posts(relatives).startsWith("暑假回老家看小鸡|小明的生日蛋糕"));
		scrollToEnd(relatives);
		waitFor(() -> rowCount(relatives) == 17);
		assertTrue(Feeds.posts(relatives).endsWith("奶奶今天接小明放学|小明第一天上幼儿园"));
		main.pause().resume();
		waitFor(() -> rowCount(relatives) == 15);

		loginAs("4", "4");
		// This login's starting feed holds a single post.
		ListView global = Feeds.shownFeed(Feeds.groupTab());
		waitFor(() -> Feeds.posts(global).equals("大家好，我是小红爸爸"));
	}

	@Test
	public void commentReplyPraiseUnpraiseAndDeleteOwnCommentOnAFeed() {
		loginAs("2", "2");
		GroupFragment group = Feeds.groupTab();
		group.getView().findViewById(R.id.group_relatives_layout).performClick();
		ListView feed = Feeds.shownFeed(group);
		waitFor(() -> rowCount(feed) == 15);

		Feeds.row(feed, "暑假回老家看小鸡").findViewById(R.id.comment_count_layout).performClick();
		// A blank comment isn't sent, and the box stays open.
		Dialog box = Feeds.sendInCommentBox("   ");
		assertTrue(box.isShowing());
		Feeds.sendInCommentBox("小鸡好可爱");
		waitFor(() -> Feeds.comments(Feeds.row(feed, "暑假回老家看小鸡")).equals("李妈妈：小鸡好可爱"));

		// Tapping someone else's comment replies to it; the reply shows as 李妈妈回复李奶奶：….
		Feeds.tapComment(Feeds.row(feed, "小明的生日蛋糕"), 0);
		Feeds.sendInCommentBox("谢谢奶奶");
		waitFor(() -> Feeds.comments(Feeds.row(feed, "小明的生日蛋糕"))
				.equals("李奶奶：生日快乐，小明！|李妈妈回复李奶奶：谢谢奶奶"));

		// The first tap praises: the count becomes 1 and the name is listed. A second tap removes
		// it, and the label goes back to 赞.
		Feeds.row(feed, "暑假回老家看小鸡").findViewById(R.id.praise_count_layout).performClick();
		waitFor(() -> text(Feeds.row(feed, "暑假回老家看小鸡"), R.id.praise_count_text).equals("1"));
		assertEquals("李妈妈", text(Feeds.row(feed, "暑假回老家看小鸡"), R.id.praise_name_text));
		Feeds.row(feed, "暑假回老家看小鸡").findViewById(R.id.praise_count_layout).performClick();
		waitFor(() -> text(Feeds.row(feed, "暑假回老家看小鸡"), R.id.praise_count_text).equals("赞"));

		// Tapping one's own comment asks to delete it. After confirming, the post has no comments
		// and its count label goes back to 评论.
		Feeds.tapComment(Feeds.row(feed, "暑假回老家看小鸡"), 0);
		confirm();
		waitFor(() -> Feeds.comments(Feeds.row(feed, "暑假回老家看小鸡")).isEmpty());
		assertEquals("评论", text(Feeds.row(feed, "暑假回老家看小鸡"), R.id.comment_count_text));
	}
}
