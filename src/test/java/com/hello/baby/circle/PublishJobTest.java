/*
 * Tests publishing a post from PublishActivity along three entry paths: the group tab's camera
 * icon, the message tab's share-picture row for a teacher, and a group chat's more button. Each
 * path picks a circle, adds one photo through Feeds.addAlbumPhoto or Feeds.addPhotoBy, types text
 * and publishes. It then expects the feed read by Feeds.posts to list the new text first, ahead of
 * the seeded post.
 */
package com.hello.baby.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.CircleListActivity;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.activity.PublishActivity;
import com.hello.baby.emchat.activity.EMChatActivity;
import com.hello.baby.fragment.GroupFragment;
import com.hello.baby.question.QuestionTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishJobTest extends AppTestBase {

	@Test
	public void postWithAnAlbumPhotoToAChosenHomeSchoolCircleShowsInItsFeed() {
		loginAs("2", "2");
		GroupFragment group = Feeds.groupTab();
		ListView feed = Feeds.shownFeed(group);
		// The feed must first show its one seeded post, so the text expected after publishing is
		// exactly the new post followed by that one.
		waitFor(() -> rowCount(feed) == 1);
		group.getView().findViewById(R.id.publish_camera_img).performClick();
		PublishActivity publish = follow(group.getActivity());
		// With no circle chosen, publishing is refused. Later, with a circle but no text, and then
		// with text but no photo, the same 发布内容不能为空 toast is expected. ShadowToast.reset before
		// the second try makes sure the check reads a new toast and not the old one.
		publish.findViewById(R.id.rigth_text).performClick();
		assertEquals("请选择要发布的圈子", ShadowToast.getTextOfLatestToast());

		publish.findViewById(R.id.home_school_layout).performClick();
		CircleListActivity circles = follow(publish);
		ListView rows = refreshableList(circles);
		waitFor(() -> rowCount(rows) == 1);
		// Picks row 0 and confirms with the right button; returnResult then hands that choice back
		// to publish, whose selected circle is expected to read 小明家校圈.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		circles.findViewById(R.id.rigth_text).performClick();
		returnResult(circles, publish);
		assertEquals("小明家校圈", text(publish.findViewById(R.id.select_group_layout), R.id.group_name_text));
		publish.findViewById(R.id.rigth_text).performClick();
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.desc_edit, "小明的新画");
		ShadowToast.reset();
		publish.findViewById(R.id.rigth_text).performClick();
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());

		Feeds.addAlbumPhoto(publish, "drawing.png");
		GridView photos = (GridView) publish.findViewById(R.id.photo_grid);
		// The grid also counts the add tile, so 2 means one photo plus the tile; Feeds.addPhotoBy
		// taps the last item because the tile sits there.
		waitFor(() -> photos.getAdapter().getCount() == 2);
		publish.findViewById(R.id.rigth_text).performClick();
		waitForToast("发布成功");
		assertTrue(publish.isFinishing());
		waitFor(() -> Feeds.posts(feed).equals("小明的新画|小明今天午睡很好，吃饭也很乖"));
		GridView shown = (GridView) Feeds.row(feed, "小明的新画").findViewById(R.id.group_photo_grid);
		// The posted row's photo grid holds exactly the one picture, with no add tile.
		assertEquals(1, shown.getAdapter().getCount());
	}

	@Test
	public void teacherSharesACameraPhotoToTheGlobalFeed() {
		// User 1 with role 1 switches to the global feed, which starts with one post.
		loginAs("1", "1");
		GroupFragment group = Feeds.groupTab();
		group.getView().findViewById(R.id.group_global_text).performClick();
		ListView global = Feeds.shownFeed(group);
		waitFor(() -> rowCount(global) == 1);
		MainActivity main = (MainActivity) group.getActivity();
		main.findViewById(R.id.message_layout).performClick();
		main.findViewById(R.id.home_share_pic_layout).performClick();
		PublishActivity publish = follow(main);
		publish.findViewById(R.id.group_global_layout).performClick();
		// The content provider is registered for the MediaStore authority before BUTTON_POSITIVE
		// picks the camera in the dialog.
		Robolectric.setupContentProvider(QuestionTest.MediaScanner.class, MediaStore.AUTHORITY);
		Intent camera = Feeds.addPhotoBy(publish, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the picture to the EXTRA_OUTPUT path itself and returns RESULT_OK with
		// no data, as a camera app does when it saves to the path it was given.
		Feeds.picture(output.getPath());
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		GridView photos = (GridView) publish.findViewById(R.id.photo_grid);
		waitFor(() -> photos.getAdapter().getCount() == 2);
		type(publish, R.id.desc_edit, "今天的户外活动");
		publish.findViewById(R.id.rigth_text).performClick();
		waitForToast("发布成功");
		waitFor(() -> Feeds.posts(global).equals("今天的户外活动|大家好，我是小红爸爸"));
	}

	@Test
	public void postingIntoTheCircleOfAChatRefreshesThatCirclesFeed() {
		loginAs("2", "2");
		GroupFragment group = Feeds.groupTab();
		ListView feed = Feeds.shownFeed(group);
		waitFor(() -> rowCount(feed) == 1);
		// The chat is opened with chatType 2, circleID 2 and nickName 小明家校圈. The publish screen it
		// starts is expected to hide its circle type choice and preselect that circle, so there is
		// no CircleListActivity step.
		Intent chat = new Intent(group.getActivity(), EMChatActivity.class);
		chat.putExtra("chatType", 2);
		chat.putExtra("groupId", "group2");
		chat.putExtra("circleID", "2");
		chat.putExtra("nickName", "小明家校圈");
		Activity chatScreen = Robolectric.buildActivity(EMChatActivity.class, chat).setup().get();
		chatScreen.findViewById(R.id.btn_more).performClick();
		PublishActivity publish = follow(chatScreen);
		assertEquals(View.GONE, publish.findViewById(R.id.group_type_layout).getVisibility());
		waitFor(() -> text(publish.findViewById(R.id.select_group_layout), R.id.group_name_text).equals("小明家校圈"));
		Feeds.addAlbumPhoto(publish, "sports.png");
		GridView photos = (GridView) publish.findViewById(R.id.photo_grid);
		waitFor(() -> photos.getAdapter().getCount() == 2);
		type(publish, R.id.desc_edit, "运动会照片");
		publish.findViewById(R.id.rigth_text).performClick();
		waitForToast("发布成功");
		// The feed of the group tab, opened before the chat, is expected to refresh and show the
		// new post first.
		waitFor(() -> Feeds.posts(feed).equals("运动会照片|小明今天午睡很好，吃饭也很乖"));
	}
}
