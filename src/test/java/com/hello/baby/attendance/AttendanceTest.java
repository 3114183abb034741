package com.hello.baby.attendance;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.view.CalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends AppTestBase {

	/** J30: a present kid goes on personal leave, a sick kid comes back first in the present grid; a reload shows the server's store. */
	@Test
	public void teacherMarksTodaysAttendance() {
		Activity a = openAttendance();
		assertEquals("[赵小红 病假]", kids(a, R.id.leave_grid));
		choose(a, R.id.default_grid, 0, R.id.attend_personal_text);
		waitForKids(a, R.id.leave_grid, "[赵小红 病假, 李小明 事假]");
		assertEquals("[赵小刚 出勤, 陈小雨 出勤]", kids(a, R.id.default_grid));
		choose(a, R.id.leave_grid, 0, R.id.attend_attend_text);
		waitForKids(a, R.id.default_grid, "[赵小红 出勤, 赵小刚 出勤, 陈小雨 出勤]");
		assertEquals("[李小明 事假]", kids(a, R.id.leave_grid));
		a = openAttendance();
		assertEquals("[赵小红 出勤, 赵小刚 出勤, 陈小雨 出勤]", kids(a, R.id.default_grid));
		assertEquals("[李小明 事假]", kids(a, R.id.leave_grid));
	}

	/** A choice equal to the kid's status sends nothing; sick and unknown move a present kid to the leave grid. */
	@Test
	public void choicesSendOnlyAChangedStatus() {
		Activity a = openAttendance();
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		int layers = decor.getChildCount();
		choose(a, R.id.leave_grid, 0, R.id.attend_sick_text);
		choose(a, R.id.default_grid, 0, R.id.attend_attend_text);
		assertEquals("no request, no loading overlay", layers, decor.getChildCount());
		choose(a, R.id.default_grid, 0, R.id.attend_sick_text);
		waitForKids(a, R.id.leave_grid, "[赵小红 病假, 李小明 病假]");
		choose(a, R.id.default_grid, 0, R.id.attend_unknow_text);
		waitForKids(a, R.id.leave_grid, "[赵小红 病假, 李小明 病假, 赵小刚 未知]");
		a = openAttendance();
		assertEquals("[李小明 病假, 赵小红 病假, 赵小刚 未知]", kids(a, R.id.leave_grid));
		assertEquals("[陈小雨 出勤]", kids(a, R.id.default_grid));
	}

	/** J31: the history calendar opens on today's records; a tap on a day of the next month pages there and shows that day. */
	@Test
	public void historyShowsATappedDay() {
		Activity attendance = openAttendance();
		attendance.findViewById(R.id.rigth_text).performClick();
		Activity h = follow(attendance);
		waitForKids(h, R.id.attendance_no_grid, "[赵小红 病假]");
		assertEquals("[李小明 出勤, 赵小刚 出勤, 陈小雨 出勤]", kids(h, R.id.attendance_yes_grid));
		Calendar month = Calendar.getInstance();
		SimpleDateFormat shown = new SimpleDateFormat("yyyy年MM月");
		assertEquals(shown.format(month.getTime()), text(h, R.id.calendarCenter));
		h.findViewById(R.id.next_month_layout).performClick();
		month.add(Calendar.MONTH, 1);
		assertEquals(shown.format(month.getTime()), text(h, R.id.calendarCenter));
		// The last cell (row 6, Saturday) is always a day of the month after the one shown.
		CalendarView calendar = (CalendarView) h.findViewById(R.id.calendar);
		float x = calendar.getWidth() / 7f * 6.5f, y = calendar.getHeight() / 7f * 6.5f;
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		month.add(Calendar.MONTH, 1);
		assertEquals(shown.format(month.getTime()), text(h, R.id.calendarCenter));
		waitForKids(h, R.id.attendance_no_grid, "[]");
		assertEquals("[]", kids(h, R.id.attendance_yes_grid));
	}

	/** The teacher's message tab, its attendance shortcut, and today's kids loaded. */
	private static Activity openAttendance() {
		loginAs("1", "1");
		MainActivity main = launch().get();
		main.findViewById(R.id.home_school_attend_layout).performClick();
		final Activity a = follow(main);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((GridView) a.findViewById(R.id.default_grid)).getCount() > 0;
			}
		});
		return a;
	}

	/** Taps the kid at pos and picks a choice in the popup that opens. */
	private static void choose(Activity a, int grid, int pos, int choice) {
		idle();
		GridView g = (GridView) a.findViewById(grid);
		g.performItemClick(g.getChildAt(pos), pos, pos);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(choice).performClick();
		idle();
	}

	/** Names and status labels as the grid's rows show them. */
	private static String kids(Activity a, int grid) {
		GridView g = (GridView) a.findViewById(grid);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getCount(); i++) {
			View row = g.getAdapter().getView(i, null, g);
			s.append(i == 0 ? "" : ", ").append(text(row, R.id.baby_name_text)).append(' ')
					.append(text(row, R.id.baby_status_text));
		}
		return "[" + s + "]";
	}

	private static void waitForKids(final Activity a, final int grid, final String shown) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return kids(a, grid).equals(shown);
			}
		});
	}
}
