/*
 * Tests StatusDetailActivity, opened from a feed row or built directly by detail with a messageID
 * and circleType 2. The first test praises, comments, replies, deletes a comment, retweets into a
 * class circle and deletes the post. After these steps it checks the detail's decor view and,
 * where shared, the group tab's feed row as well. The other tests page comments in by scrolling,
 * and check that a retweet of a deleted post cannot be shared and that another user's post cannot
 * be deleted.
 */
package com.hello.baby.circle;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.RetweetCircleListActivity;
import com.hello.baby.activity.StatusDetailActivity;
import com.hello.baby.fragment.GroupFragment;
import com.hello.baby.view.StatusDetailView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatusDetailJobTest extends AppTestBase {

	@Test
	public void praiseCommentReplyDeleteShareAndDeleteThePostFromItsDetail() {
		loginAs("2", "2");
		GroupFragment group = Feeds.groupTab();
		// The relatives feed holds 15 posts, among them 小明的生日蛋糕; as its author, user 2 sees
		// delete_text visible in the detail.
		group.getView().findViewById(R.id.group_relatives_layout).performClick();
		ListView feed = Feeds.shownFeed(group);
		waitFor(() -> rowCount(feed) == 15);
		Feeds.row(feed, "小明的生日蛋糕").performClick();
		StatusDetailActivity detail = follow(group.getActivity());
		View d = detail.getWindow().getDecorView();
		waitFor(() -> Feeds.comments(d).equals("李奶奶：生日快乐，小明！"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.delete_text).getVisibility());

		d.findViewById(R.id.praise_count_layout).performClick();
		// Praising adds 李妈妈 after 李奶奶, and the count becomes 2.
		waitFor(() -> text(d, R.id.praise_name_text).equals("李奶奶,李妈妈"));
		assertEquals("2", text(d, R.id.praise_count_text));
		d.findViewById(R.id.comment_count_layout).performClick();
		Feeds.sendInCommentBox("谢谢大家");
		waitFor(() -> Feeds.comments(d).equals("李奶奶：生日快乐，小明！|李妈妈：谢谢大家"));
		Feeds.tapComment(d, 0);
		Feeds.sendInCommentBox("奶奶最好");
		waitFor(() -> Feeds.comments(d).endsWith("|李妈妈回复李奶奶：奶奶最好"));
		// Comment 1 is now 李妈妈's own plain comment, so tapping it leads to the delete confirm.
		// That leaves the birthday wish and the reply, and a comment count of 2.
		Feeds.tapComment(d, 1);
		confirm();
		waitFor(() -> Feeds.comments(d).equals("李奶奶：生日快乐，小明！|李妈妈回复李奶奶：奶奶最好"));
		assertEquals("2", text(d, R.id.comment_count_text));
		// The feed row, drawn anew by Feeds.row, is expected to show the same comments as the
		// detail.
		waitFor(() -> Feeds.comments(Feeds.row(feed, "小明的生日蛋糕")).equals(Feeds.comments(d)));

		d.findViewById(R.id.share_count_layout).performClick();
		RetweetCircleListActivity share = follow(detail);
		ListView circles = refreshableList(share);
		waitFor(() -> rowCount(circles) == 4);
		assertEquals("大一班", text(circles.getChildAt(3), R.id.baby_name_text));
		// Row 3 of the four circles offered for the retweet is 大一班. The class feed later shows the
		// retweet with the 转自：李妈妈 prefix, even after the original is deleted.
		circles.performItemClick(circles.getChildAt(3), 3, 3);
		share.findViewById(R.id.rigth_text).performClick();
		waitForToast("转发成功");
		assertTrue(share.isFinishing());

		d.findViewById(R.id.delete_text).performClick();
		confirm();
		waitForToast("删除成功");
		assertTrue(detail.isFinishing());
		waitFor(() -> !Feeds.posts(feed).contains("小明的生日蛋糕"));
		group.getView().findViewById(R.id.group_class_layout).performClick();
		ListView cls = Feeds.shownFeed(group);
		waitFor(() -> rowCount(cls) == 2);
		// The class feed has two posts, and the retweet is read through adapter position 1.
		assertEquals("转自：李妈妈，小明的生日蛋糕", text(cls.getAdapter().getView(1, null, cls), R.id.desc_text));
	}

	@Test
	public void moreCommentsLoadPageByPageAlsoAfterCommenting() {
		// User 3 (李奶奶) adds 31 comments to post 16, on top of the birthday wish, for 32 in all;
		// scrolling is expected to show 15, then 30, then 32.
		for (int i = 1; i <= 31; i++) {
			postAcceptedByServer("circle/Comment/addComment", "uid", "3", "messageID", "16", "content", "第" + i + "条");
		}
		loginAs("2", "2");
		StatusDetailActivity detail = detail("16");
		View d = detail.getWindow().getDecorView();
		View scroll = ((StatusDetailView) d.findViewById(R.id.status_detail_view)).getRefreshableView();
		waitFor(() -> Feeds.comments(d).equals(firstComments(15)));
		scrollToEnd(scroll);
		waitFor(() -> Feeds.comments(d).equals(firstComments(30)));
		scrollToEnd(scroll);
		waitFor(() -> Feeds.comments(d).equals(firstComments(32)));

		d.findViewById(R.id.comment_count_layout).performClick();
		Feeds.sendInCommentBox("谢谢大家");
		// Sending a comment reloads the list back to the first 15. The new comment appears only
		// once all 32 earlier ones have paged in.
		waitFor(() -> Feeds.comments(d).equals(firstComments(15)));
		scrollToEnd(scroll);
		waitFor(() -> Feeds.comments(d).equals(firstComments(30)));
		scrollToEnd(scroll);
		waitFor(() -> Feeds.comments(d).equals(firstComments(32) + "|李妈妈：谢谢大家"));
	}

	@Test
	public void aRetweetOfADeletedPostCannotBeSharedAndOthersPostsCannotBeDeleted() {
		// User 3 retweets post 13 into circle 4, then user 2 deletes post 13. Post 23 is opened as
		// that retweet: sharing it gives 原状态已删除, and as user 3's post it shows no delete link to
		// user 2.
		postAcceptedByServer("circle/Message/retweetMessage", "uid", "3", "circleID", "4", "retweetID", "13");
		postAcceptedByServer("circle/Message/deleteMessage", "uid", "2", "messageID", "13");
		loginAs("2", "2");
		View d = detail("23").getWindow().getDecorView();
		waitFor(() -> text(d, R.id.desc_text).equals("转自：李妈妈，小明认识了一百个字"));
		assertEquals(View.GONE, d.findViewById(R.id.delete_text).getVisibility());
		d.findViewById(R.id.share_count_layout).performClick();
		assertEquals("原状态已删除", ShadowToast.getTextOfLatestToast());
	}

	private static StatusDetailActivity detail(String messageID) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), StatusDetailActivity.class);
		open.putExtra("messageID", messageID).putExtra("circleType", 2);
		return Robolectric.buildActivity(StatusDetailActivity.class, open).setup().get();
	}

	/** The first n comments of the post 小明的生日蛋糕 after 李奶奶's 31 more. */
	private static String firstComments(int n) {
		// firstComments(1) is the birthday wish alone; firstComments(32) is the wish followed by
		// 第1条 to 第31条, joined with | as Feeds.comments joins them.
		StringBuilder b = new StringBuilder("李奶奶：生日快乐，小明！");
		for (int i = 1; i < n; i++) {
			b.append("|李奶奶：第").append(i).append("条");
		}
		return b.toString();
	}
}
