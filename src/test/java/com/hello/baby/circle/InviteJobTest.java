/*
 * Tests inviting others into a circle and joining one by its code. The first test goes from the
 * home page reached through the Mine tab to InviteActivity and checks the WeChat share text and
 * the SMS intent. The other two use enter to open InputInviteCodeActivity, type a code and tap the
 * title bar's right button, then judge the outcome by the toast, loadingShown and
 * HApplication.getRoleStatus.
 */
package com.hello.baby.circle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.hello.baby.AppTestBase;
import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.GroupManageActivity;
import com.hello.baby.activity.InputInviteCodeActivity;
import com.hello.baby.activity.InviteActivity;
import com.hello.baby.activity.PersonHomePageActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.hello.baby.circle.PersonHomePageJobTest.fromMine;
import static com.hello.baby.circle.PersonHomePageJobTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteJobTest extends AppTestBase {

	@Test
	public void inviteFromMyHomePageByWechatOrSms() {
		final PersonHomePageActivity home = fromMine("2", "2", R.id.my_status_layout, PersonHomePageActivity.class);
		// The invite link is clicked only after it is shown, so the click does not land on a
		// hidden view.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.invite_text).isShown();
			}
		});
		home.findViewById(R.id.invite_text).performClick();
		final InviteActivity invite = next(home, InviteActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(invite, R.id.invite_tips_text).length() > 0;
			}
		});
		// 200004 is the same code GroupManageJobTest uses to join user 2's circle.
		assertEquals("我的亲友圈邀请码：200004", text(invite, R.id.invite_tips_text));

		invite.findViewById(R.id.invite_by_wx_layout).performClick();
		waitForToast("分享完成");
		assertEquals("输入邀请码：200004,一起来关注小熊吧",
				ShareSDK.getPlatform(Wechat.NAME).getShareParams().getText());

		invite.findViewById(R.id.invite_by_message_layout).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto://", sms.getDataString());
		assertEquals("send detail", sms.getStringExtra("sms_body"));
	}

	@Test
	public void aKnownCodeJoinsItsCircleAndMakesAVisitorARelative() {
		// Visitor user 4 with role 4 enters 200005; the role is then expected to read 3, and the
		// Mine tab is reopened with role 3 to find 小红亲友圈 as the one joined circle.
		InputInviteCodeActivity input = enter("4", "4", "200005");
		waitForToast("成功加入亲友圈");
		assertFalse(loadingShown(input));
		assertEquals("3", HApplication.getRoleStatus());
		final GroupManageActivity manage = fromMine("4", "3", R.id.group_manage_layout, GroupManageActivity.class);
		final ListView joined = (ListView) manage.findViewById(R.id.join_group_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return joined.getChildCount() == 1;
			}
		});
		assertEquals("小红亲友圈", text(joined.getChildAt(0), R.id.group_name_text));
	}

	@Test
	public void emptyOrUnknownCodesAreRefusedAndOnlyVisitorsChangeRole() {
		// A code of only spaces is expected to be refused with 请输入邀请码, with no loading overlay up
		// afterwards. For the unknown code 123456, the overlay is up right after the tap and gone
		// once 邀请码无效 shows, and the role stays 4.
		InputInviteCodeActivity input = enter("4", "4", "  ");
		waitForToast("请输入邀请码");
		assertFalse(loadingShown(input));

		input = enter("4", "4", "123456");
		assertTrue(loadingShown(input));
		waitForToast("邀请码无效");
		assertFalse(loadingShown(input));
		assertEquals("4", HApplication.getRoleStatus());

		// User 2 already has role 2; a valid code still gives 成功加入亲友圈, but the role stays 2, so
		// only the visitor in the test above changes role.
		enter("2", "2", "200005");
		waitForToast("成功加入亲友圈");
		assertEquals("2", HApplication.getRoleStatus());
	}

	private static InputInviteCodeActivity enter(String uid, String role, String code) {
		InputInviteCodeActivity input = fromMine(uid, role, R.id.input_invite_code_layout, InputInviteCodeActivity.class);
		assertEquals("邀请码", text(input, R.id.tag_name_text));
		type(input, R.id.content_edit, code);
		input.findViewById(R.id.rigth_text).performClick();
		return input;
	}

	/** Whether BaseActivity's loading overlay (a ProgressBar over the whole window) is up. */
	private static boolean loadingShown(Activity a) {
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		View top = decor.getChildAt(decor.getChildCount() - 1);
		return top instanceof ViewGroup && ((ViewGroup) top).getChildAt(0) instanceof ProgressBar
				&& top.getVisibility() == View.VISIBLE;
	}
}
