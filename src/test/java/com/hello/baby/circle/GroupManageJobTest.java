/*
 * Drives the circle management screens end to end: an admin opens their own circle's member list
 * and removes a member, a member leaves a circle they joined, and a long member list loads its
 * next page at the end. Each test reaches GroupManageActivity through fromMine from
 * PersonHomePageJobTest, then checks that the started screen is GroupMemberManageActivity with
 * next before using it. memberList and assertOnlyMemberIs reopen these screens from the start as
 * user 2, so they check what the server kept rather than the list already on screen.
 */
package com.hello.baby.circle;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.GroupManageActivity;
import com.hello.baby.activity.GroupMemberManageActivity;
import com.hello.baby.bean.GroupMemberBean;
import com.hello.baby.server.StubServer;
import com.hello.baby.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.hello.baby.circle.PersonHomePageJobTest.fromMine;
import static com.hello.baby.circle.PersonHomePageJobTest.next;
import static com.hello.baby.circle.PersonHomePageJobTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GroupManageJobTest extends AppTestBase {

	@Test
	public void managingMyCircleReloadsAndRemovesAMember() {
		// User 2 with role 2 owns a circle here, so the own-circle section is expected to be
		// visible and its one row's button to read 管理成员.
		GroupManageActivity manage = fromMine("2", "2", R.id.group_manage_layout, GroupManageActivity.class);
		View own = circleRow(manage, R.id.own_group_list);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.own_group_layout).getVisibility());
		assertEquals("小明亲友圈", text(own, R.id.group_name_text));
		assertEquals("管理成员", text(own, R.id.option_btn));
		own.findViewById(R.id.option_btn).performClick();
		idle();
		GroupMemberManageActivity members = next(manage, GroupMemberManageActivity.class);
		ListView list = refreshableList(members);
		waitForRows(list, 1);
		assertEquals("李奶奶", text(list.getChildAt(0), R.id.friend_name_text));

		// User 4 joins with invite code 200004 outside the screen, so the open list shows the
		// newcomer only after pullDown refreshes it, as the second of 2 rows.
		postToServer("circle/CircleAdmin/joinCircleByInviteCode", "uid", "4", "inviteCode", "200004");
		pullDown(list);
		waitForRows(list, 2);
		assertEquals("张游客", text(list.getChildAt(1), R.id.friend_name_text));

		// Removing the first row, 李奶奶, asks for confirmation; the test presses BUTTON_NEGATIVE and
		// then expects the 删除成功 toast, so on this dialog that button carries the removal.
		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认移除该成员?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForToast("删除成功");
		assertOnlyMemberIs("张游客");
	}

	@Test
	public void leavingAJoinedCircleAfterTheConfirm() {
		// 张游客 joins too, so the admin's member list below has a row to wait for
		postToServer("circle/CircleAdmin/joinCircleByInviteCode", "uid", "4", "inviteCode", "200004");
		// User 3 with role 3 is expected to have the own-circle section GONE and exactly one
		// joined circle, whose button reads 退出圈子.
		GroupManageActivity manage = fromMine("3", "3", R.id.group_manage_layout, GroupManageActivity.class);
		View joined = circleRow(manage, R.id.join_group_list);
		assertEquals(View.GONE, manage.findViewById(R.id.own_group_layout).getVisibility());
		assertEquals("退出圈子", text(joined, R.id.option_btn));
		joined.findViewById(R.id.option_btn).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForToast("退出圈子成功");
		idle();
		// After leaving, the joined list is expected to have no children, and the admin's side
		// should show only 张游客 left.
		assertEquals(0, ((ListView) manage.findViewById(R.id.join_group_list)).getChildCount());
		assertOnlyMemberIs("张游客");
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOfMembers() {
		// Registers 15 users with i from 10 to 24 and phone 139000000 plus i; each joins with uid
		// i - 4, which is 6 for i = 10 up to 20 for i = 24. With 李奶奶 already there, that makes 16
		// members.
		for (int i = 10; i < 25; i++) {
			postToServer("Login/getSmsCode", "phone", "139000000" + i);
			postToServer("Login/register", "phone", "139000000" + i, "password", "123456",
					"code", StubServer.lastSmsCode("139000000" + i));
			postToServer("circle/CircleAdmin/joinCircleByInviteCode", "uid", String.valueOf(i - 4), "inviteCode", "200004");
		}
		PullToRefreshListView view = (PullToRefreshListView) memberList().findViewById(R.id.refresh_listview);
		ListView list = view.getRefreshableView();
		waitForRows(list, 15);
		// Row 14 is the last of the first page of 15; selecting it and reporting an idle scroll
		// state to the PullToRefreshListView is how the test asks for the next page, and the
		// looper is advanced one second so that delayed work runs.
		list.setSelection(14);
		idle();
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitForRows(list, 16);
		// The 16th row, at index 15, is expected to be 用户0024, the user registered last with i =
		// 24.
		assertEquals("用户0024", ((GroupMemberBean) list.getAdapter().getItem(15)).getUserName());
	}

	/** The one circle row that the list shows once the server has answered. */
	private static View circleRow(GroupManageActivity manage, int listId) {
		// Waits for exactly one child, so this helper assumes the user has one circle in the given
		// list; a list with two circles would never match.
		final ListView list = (ListView) manage.findViewById(listId);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 1;
			}
		});
		return list.getChildAt(0);
	}

	/** Opens the member list of circle 4 from the admin's circle management. */
	private static GroupMemberManageActivity memberList() {
		GroupManageActivity manage = fromMine("2", "2", R.id.group_manage_layout, GroupManageActivity.class);
		circleRow(manage, R.id.own_group_list).findViewById(R.id.option_btn).performClick();
		idle();
		return next(manage, GroupMemberManageActivity.class);
	}

	/**
	 * Opens the member list again from the start, so the check covers what the server stored and
	 * not the list that was just changed.
	 */
	private static void assertOnlyMemberIs(String name) {
		ListView list = refreshableList(memberList());
		waitForRows(list, 1);
		assertEquals(name, text(list.getChildAt(0), R.id.friend_name_text));
	}
}
