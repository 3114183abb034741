/*
 * Robolectric tests drive the home screen of a user logged in through home(...) with two ids,
 * covering the kid attendance rows and the header shortcuts to notices, schedule, cookbook,
 * kindergartens with enrolment, and articles. The static helpers rows, open, page and kidRows each
 * wait on a view condition before returning, so a test reads only views that the server replies
 * have filled. The enrolment tests also check what StubServer stored afterwards. pickBirthday is
 * shared by the enrolment test and drives the same picker that the refusal test opens by hand.
 */
package com.hello.baby.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.EnrollActivity;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.bean.ScheduleBean;
import com.hello.baby.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shortcuts and kid attendance rows in the header of the message tab. */
public class ParentHomeTest extends AppTestBase {

	/** The list of a list screen once its n rows are laid out. */
	static ListView rows(Activity screen, final int n) {
		// Footer views are subtracted from the adapter count, so a loading footer never counts as
		// a row. Requiring more than n laid-out children means something beyond the n rows is on
		// screen too; for n=3 the list needs 4 children, so getChildAt(0..2) are real rows.
		final ListView list = refreshableList(screen);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() - list.getFooterViewsCount() == n && list.getChildCount() > n;
			}
		});
		return list;
	}

	/**
	 * Passes the row index as both position and id, then follows the Activity that the click
	 * started from the list's own screen.
	 */
	static Activity open(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
		return follow((Activity) list.getContext());
	}

	/** The page a WebView of the screen was given, once the reply has come. */
	static String page(Activity screen, int id) {
		// The shadow records the last loadDataWithBaseURL call, so a null record means the reply
		// has not reached the WebView yet.
		final WebView web = (WebView) screen.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		// The data field is the HTML the screen built; the tests only look for fragments of it
		// with contains.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Waits for exactly one kid row whose attendance text equals status. The confirm test uses
	 * this to detect when a fresh home screen has loaded.
	 */
	static ListView kidRows(Activity main, final String status) {
		final ListView kids = (ListView) main.findViewById(R.id.kid_attend_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return kids.getChildCount() == 1 && text(kids.getChildAt(0), R.id.attend_text).equals(status);
			}
		});
		return kids;
	}

	@Test
	public void confirmsTodaysAttendanceOfAKid() {
		// The first home screen is used to confirm. The second one, opened afterwards, shows
		// whether the confirmation was kept by the server rather than only in the tapped row.
		final ListView kids = kidRows(home("2", "2"), "出勤");
		assertEquals("李小明", text(kids.getChildAt(0), R.id.baby_name_text));
		kids.getChildAt(0).findViewById(R.id.confirm_btn).performClick();
		// The confirm tap answers asynchronously, so the test waits for the teacher-confirm text
		// to show before checking that the button is hidden.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return kids.getChildAt(0).findViewById(R.id.teacher_confirm_text).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, kids.getChildAt(0).findViewById(R.id.confirm_btn).getVisibility());
		View again = kidRows(home("2", "2"), "出勤").getChildAt(0);
		assertEquals(View.GONE, again.findViewById(R.id.confirm_btn).getVisibility());
		assertEquals("已确认", text(again, R.id.teacher_confirm_text));
	}

	@Test
	public void headerFollowsTheRoleAndTheKidsOfTheUser() {
		// another parent's kid on sick leave, still to be confirmed
		MainActivity other = home("5", "2");
		View row = kidRows(other, "病假").getChildAt(0);
		assertEquals("赵小红", text(row, R.id.baby_name_text));
		assertEquals(View.VISIBLE, row.findViewById(R.id.confirm_btn).getVisibility());
		// a relative sees the kid's attendance but none of the parent's shortcuts
		MainActivity relative = home("3", "3");
		kidRows(relative, "出勤");
		// The relative's header has the parent-only shortcut layout hidden, even though the kid
		// row above loaded.
		assertEquals(View.GONE, relative.findViewById(R.id.parent_visiable_layout).getVisibility());
		// the teacher's header opens the school notices (type 1) and the articles
		MainActivity teacher = home("1", "1");
		// tapToOpen returns the screen that the tapped header layout started, so its title and
		// list can be read.
		Activity notices = tapToOpen(teacher, R.id.home_school_notice_layout);
		assertEquals("学校通知", title(notices));
		assertEquals("暑期托管报名", text(rows(notices, 3).getChildAt(0), R.id.notice_name_text));
		assertEquals("亲子阅读的五个方法", text(rows(tapToOpen(teacher, R.id.home_article_layout), 3).getChildAt(0),
				R.id.aticle_title_text));
	}

	@Test
	public void classNoticeOpensItsDetail() {
		Activity notices = tapToOpen(home("2", "2"), R.id.home_class_notice_layout);
		assertEquals("班级通知", title(notices));
		// Class notices have two rows, unlike the three school notices. Row 1 is opened so the
		// detail page can be matched against its title, time and HTML body.
		ListView list = rows(notices, 2);
		assertEquals("手工课材料准备", text(list.getChildAt(0), R.id.notice_name_text));
		assertEquals("大一班家长会", text(list.getChildAt(1), R.id.notice_name_text));
		Activity detail = open(list, 1);
		assertEquals("通知详情", title(detail));
		assertTrue(page(detail, R.id.notice_detail_webview)
				.contains("大一班家长会<br>2015-06-28 15:00:00<br><p>本周五下午四点在大一班教室召开家长会。</p>"));
	}

	/** J12: the schedule's first page of 15, then its next page on scrolling to the end. */
	@Test
	public void courseListShowsTheSchedule() {
		Activity schedule = tapToOpen(home("2", "2"), R.id.home_course_list_layout);
		assertEquals("每日课程", title(schedule));
		final ListView list = refreshableList(schedule);
		// The first page holds 15 schedule rows; at least one child must be laid out before
		// getChildAt(0) is read.
		waitFor(() -> rowCount(list) == 15 && list.getChildCount() > 0);
		View monday = list.getChildAt(0);
		assertEquals("周一", text(monday, R.id.schedule_time_text));
		assertEquals("语言：小兔子乖乖", text(monday, R.id.schedule_am_text));
		assertEquals("户外：跳绳", text(monday, R.id.schedule_pm_text));
		// Reaching the end of the list loads the next page, which here adds one row for 16 in all.
		// Adapter item 15 is therefore the first item of that page.
		scrollToEnd(list);
		waitFor(() -> rowCount(list) == 16);
		assertEquals("第四周周一", ((ScheduleBean) list.getAdapter().getItem(15)).getTime());
	}

	@Test
	public void cookbookOpens() {
		Activity cookbook = tapToOpen(home("2", "2"), R.id.home_everyday_cookbook_layout);
		assertEquals("每日食谱", title(cookbook));
		assertEquals("今日食谱：暂无", text(cookbook, R.id.cookbook_text));
	}

	@Test
	public void enrollsAKidAtAKindergarten() {
		Activity kinders = tapToOpen(home("2", "2"), R.id.home_kinder_layout);
		assertEquals("幼儿园列表", title(kinders));
		// Three kindergartens are listed, and row 1 is the one opened and enrolled at. That is why
		// kinderID "2" is expected in the stored enrolment.
		ListView list = rows(kinders, 3);
		assertEquals("彩虹幼儿园", text(list.getChildAt(1), R.id.kinder_name_text));
		final Activity detail = open(list, 1);
		assertTrue(page(detail, R.id.article_detail_webview).contains("<p>彩虹幼儿园注重艺术启蒙，每周开设音乐和绘画课。</p>"));
		View v = detail.getWindow().getDecorView();
		assertEquals("彩虹幼儿园", text(v, R.id.kinder_name_text));
		assertEquals("010-88880002", text(v, R.id.kinder_phone_text));
		assertEquals("北京市朝阳区彩虹街8号", text(v, R.id.kinder_address_text));
		// The icon starts as the default_photo_icon resource. A drawable created from any other
		// resource shows that the kindergarten's image has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = ((ImageView) detail.findViewById(R.id.kinder_icon_img)).getDrawable();
				return shadowOf(d).getCreatedFromResId() != R.drawable.default_photo_icon;
			}
		});

		Activity enroll = tapToOpen(detail, R.id.booking_regist_btn);
		assertEquals("预约报名", title(enroll));
		type(enroll, R.id.baby_name_edit, "刘小朵");
		enroll.findViewById(R.id.baby_sex_female).performClick();
		// Only the year wheel is turned, so the birthday is read back from the screen rather than
		// predicted. It is then matched exactly in the stored JSON.
		pickBirthday(enroll, 2012);
		String birthday = text(enroll, R.id.baby_birthday_text);
		assertTrue(birthday, birthday.startsWith("2012-"));
		type(enroll, R.id.parent_name_edit, "刘妈妈");
		type(enroll, R.id.parent_phone_edit, "13900000009");
		type(enroll, R.id.nation_edit, "汉族");
		// The female option is clicked above, and the stored record must carry kidSex "0".
		enroll.findViewById(R.id.confirm_btn).performClick();
		waitForToast("预约报名成功");
		assertTrue(enroll.isFinishing());
		// StubServer.stored returns the JSON text of what the server kept. Each field is checked
		// as a substring, so field order does not matter.
		String stored = StubServer.stored("enrolls");
		for (String field : new String[] { "\"kinderID\":\"2\"", "\"kidName\":\"刘小朵\"", "\"kidSex\":\"0\"",
				"\"kidBirthday\":\"" + birthday + "\"", "\"parentPhone\":\"13900000009\"", "\"nation\":\"汉族\"" }) {
			assertTrue(stored, stored.contains(field));
		}
	}

	@Test
	public void enrollRefusesMissingFieldsAndUnbornKids() {
		loginAs("2", "2");
		// Built directly with a kinderID extra, skipping the header and the list, so only the
		// form's own checks run.
		Activity enroll = Robolectric.buildActivity(EnrollActivity.class,
				new Intent().putExtra("kinderID", "1")).setup().get();
		View submit = enroll.findViewById(R.id.confirm_btn);
		// The checks run in order: the name first, then the birthday. No submission reaches the
		// server, and the stored enrolments stay "[]".
		submit.performClick();
		assertEquals("请填写孩子姓名", ShadowToast.getTextOfLatestToast());
		type(enroll, R.id.baby_name_edit, "刘小朵");
		submit.performClick();
		assertEquals("请选择孩子生日", ShadowToast.getTextOfLatestToast());
		assertFalse(enroll.isFinishing());
		assertEquals("[]", StubServer.stored("enrolls"));
		// a birthday after today is refused in the picker, which stays open
		enroll.findViewById(R.id.baby_birthday_text).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.year)).setValue(Calendar.getInstance().get(Calendar.YEAR) + 1);
		picker.findViewById(R.id.confirm_btn).performClick();
		assertEquals("宝贝还没出生呐", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isShowing());
		assertEquals("", text(enroll, R.id.baby_birthday_text));
	}

	@Test
	public void articleOpensItsDetail() {
		Activity articles = tapToOpen(home("2", "2"), R.id.home_article_layout);
		assertEquals("育儿列表", title(articles));
		ListView list = rows(articles, 3);
		assertEquals("夏季儿童饮食小贴士", text(list.getChildAt(1), R.id.aticle_title_text));
		assertEquals("营养师刘", text(list.getChildAt(1), R.id.article_author_text));
		Activity detail = open(list, 1);
		assertTrue(page(detail, R.id.article_detail_webview).contains("<p>多喝温水，少吃冷饮。</p><p>多吃新鲜蔬菜水果。</p>"));
		View v = detail.getWindow().getDecorView();
		assertEquals("夏季儿童饮食小贴士", text(v, R.id.article_title_text));
		assertEquals("营养师刘", text(v, R.id.atricle_author_text));
		assertEquals("2015-06-05 10:00:00", text(v, R.id.article_time_text));
	}

	/** Opens the birthday picker, turns the year wheel and confirms. */
	static void pickBirthday(Activity screen, int year) {
		screen.findViewById(R.id.baby_birthday_text).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.year)).setValue(year);
		picker.findViewById(R.id.confirm_btn).performClick();
		// idle lets the picker's confirm handling finish. The closed dialog is what shows that the
		// date was accepted, as opposed to the refusal case, where the picker stays showing.
		idle();
		assertFalse(picker.isShowing());
	}
}
