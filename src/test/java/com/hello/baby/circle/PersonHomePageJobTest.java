/*
 * Tests the personal home page reached from the Mine tab, and holds the helpers fromMine, next and
 * waitForRows that the other circle tests import. fromMine logs in, launches MainActivity,
 * switches to the Mine tab and taps one row. next checks that the queued intent names the expected
 * screen before follow creates it, so a wrong screen fails on the class name rather than on a
 * cast.
 */
package com.hello.baby.circle;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.InviteActivity;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.activity.PersonHomePageActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonHomePageJobTest extends AppTestBase {

	/** Logs in, opens the Mine tab from the launcher and taps its row; returns the started screen. */
	static <T extends Activity> T fromMine(String uid, String role, int row, Class<T> screen) {
		loginAs(uid, role);
		MainActivity main = launch().get();
		main.findViewById(R.id.mine_layout).performClick();
		// Lets the tab switch run before the row is looked up and clicked.
		idle();
		main.findViewById(row).performClick();
		return next(main, screen);
	}

	/** The next activity that from started, checked to be this screen before it is created. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// peekNextStartedActivity leaves the intent in the queue, so follow can still take it.
		assertEquals(screen.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
		return follow(from);
	}

	/** Waits until the list shows n data rows (besides its header and footer). */
	static void waitForRows(final ListView list, final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Besides matching n, the list must have laid-out children and no pending layout,
				// so callers that use getChildAt see the new rows and not stale views.
				return rowCount(list) == n && list.getChildCount() > 0 && !list.isLayoutRequested();
			}
		});
	}

	@Test
	public void myPostsWithMyBabiesAndDeletingAPost() {
		PersonHomePageActivity home = fromMine("5", "2", R.id.my_status_layout, PersonHomePageActivity.class);
		ListView list = refreshableList(home);
		// User 5 is expected to see 2 posts and the babies 赵小红 and 赵小刚. The header starts with one
		// baby, 查看更多 expands it to two and turns into 收起, and a second tap folds it back to one.
		waitForRows(list, 2);
		final ListView babies = (ListView) home.findViewById(R.id.baby_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return babies.getChildCount() == 1;
			}
		});
		assertEquals("赵小红", text(babies.getChildAt(0), R.id.baby_name_text));
		View more = home.findViewById(R.id.load_more_text);
		assertEquals("查看更多", text(home.findViewById(R.id.head_view_layout), R.id.load_more_text));
		more.performClick();
		idle();
		assertEquals(2, babies.getChildCount());
		assertEquals("赵小刚", text(babies.getChildAt(1), R.id.baby_name_text));
		assertEquals("收起", text(home.findViewById(R.id.head_view_layout), R.id.load_more_text));
		more.performClick();
		idle();
		assertEquals(1, babies.getChildCount());

		// Child 0 is the header, so getChildAt(1) is the first post. After it is deleted, the
		// adapter count minus header and footer is expected to be 1.
		View first = list.getChildAt(1);
		assertEquals("小红学会了骑自行车", text(first, R.id.status_content_text));
		first.findViewById(R.id.delete_text).performClick();
		waitForToast("删除成功");
		idle();
		assertEquals("大家好，我是小红爸爸", text(list.getChildAt(1), R.id.status_content_text));
		assertEquals(1, list.getAdapter().getCount() - 2);

		// A freshly opened home page shows that the deletion reached the server. The first home
		// screen is then still used to check that the invite link opens InviteActivity.
		PersonHomePageActivity again = fromMine("5", "2", R.id.my_status_layout, PersonHomePageActivity.class);
		waitForRows(refreshableList(again), 1);
		assertEquals("大家好，我是小红爸爸", text(refreshableList(again).getChildAt(1), R.id.status_content_text));

		home.findViewById(R.id.invite_text).performClick();
		next(home, InviteActivity.class);
	}

	@Test
	public void theBabyHeaderShowsForParentsWithMoreOnlyForTwoBabies() {
		PersonHomePageActivity parent = fromMine("2", "2", R.id.my_status_layout, PersonHomePageActivity.class);
		waitForRows(refreshableList(parent), 11);
		final ListView babies = (ListView) parent.findViewById(R.id.baby_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return babies.getChildCount() == 1;
			}
		});
		assertEquals("李小明", text(babies.getChildAt(0), R.id.baby_name_text));
		// With a single baby, 查看更多 is GONE; for the relative with role 3, the whole baby header is
		// GONE.
		assertEquals(View.GONE, parent.findViewById(R.id.load_more_text).getVisibility());

		PersonHomePageActivity relative = fromMine("3", "3", R.id.my_status_layout, PersonHomePageActivity.class);
		waitForRows(refreshableList(relative), 6);
		assertEquals(View.GONE, relative.findViewById(R.id.head_view_layout).getVisibility());
	}
}
