package com.hello.baby.res;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.MainActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The resource list from the message tab: praise and favourite on each row. */
public class ResTest extends AppTestBase {

	/** The resource screen opened from the header, once its first two rows are laid out. */
	static ListView resources(MainActivity home) {
		Activity screen = tapToOpen(home, R.id.home_res_layout);
		assertEquals("资源", title(screen));
		final ListView list = refreshableList(screen);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() - list.getFooterViewsCount() == 5 && list.getChildCount() >= 2;
			}
		});
		return list;
	}

	static void tapAndSee(View row, int button, final int count, final String shown) {
		row.findViewById(button).performClick();
		final View text = row;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(text, count).equals(shown);
			}
		});
	}

	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int background(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void praisesAndFavouritesResources() {
		MainActivity home = home("2", "2");
		ListView list = resources(home);
		View jpg = list.getChildAt(0);
		View zip = list.getChildAt(1);
		assertEquals("儿歌音频合集", text(zip, R.id.res_title_text));
		assertEquals("王老师(阳光幼儿园)", text(zip, R.id.res_author_text));
		assertEquals("2015-06-20 10:00:00", text(zip, R.id.res_upload_time));
		assertEquals("30", text(zip, R.id.res_download_count_text));
		assertEquals("二十首经典儿歌。", text(zip, R.id.res_content_textview));
		assertEquals(R.drawable.res_zip_icon, icon(zip, R.id.res_icon_img));
		assertEquals("2", text(zip, R.id.praise_count_text));
		tapAndSee(jpg, R.id.praise_layout, R.id.praise_count_text, "1");
		assertEquals(R.drawable.group_collect_icon_press, background(jpg, R.id.praise_img));
		tapAndSee(jpg, R.id.favorite_layout, R.id.favorite_count_text, "1");
		assertEquals(R.drawable.res_favorite_icon_press, background(jpg, R.id.favorite_img));
		tapAndSee(zip, R.id.praise_layout, R.id.praise_count_text, "1");
		assertEquals(R.drawable.group_collect_icon, background(zip, R.id.praise_img));

		list = resources(home);
		assertEquals("1", text(list.getChildAt(0), R.id.praise_count_text));
		assertEquals("1", text(list.getChildAt(0), R.id.favorite_count_text));
		assertEquals(R.drawable.res_favorite_icon_press, background(list.getChildAt(0), R.id.favorite_img));
		assertEquals("1", text(list.getChildAt(1), R.id.praise_count_text));
		assertEquals(R.drawable.group_collect_icon, background(list.getChildAt(1), R.id.praise_img));
		// a tap again takes the favourite back
		tapAndSee(list.getChildAt(0), R.id.favorite_layout, R.id.favorite_count_text, "0");
	}

	@Test
	public void aPraiseFromAStaleListIsRefusedAndCountsStay() {
		// from the teacher's header, two resource screens open on the same list
		MainActivity home = home("1", "1");
		ListView first = resources(home);
		ListView second = resources(home);
		tapAndSee(first.getChildAt(0), R.id.praise_layout, R.id.praise_count_text, "1");
		second.getChildAt(0).findViewById(R.id.praise_layout).performClick();
		waitForToast("您已经赞过了");
		assertEquals("0", text(second.getChildAt(0), R.id.praise_count_text));
		assertEquals(R.drawable.group_collect_icon, background(second.getChildAt(0), R.id.praise_img));
		// a row with an image shows it instead of a type icon; the others show their type's icon
		final View jpg = second.getChildAt(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon(jpg, R.id.res_icon_img) != R.drawable.default_photo_icon;
			}
		});
		int[] icons = { R.drawable.res_ppt_icon, R.drawable.res_doc_icon, R.drawable.res_pdf_icon };
		for (int i = 0; i < icons.length; i++) {
			assertEquals(icons[i], icon(second.getAdapter().getView(i + 2, null, second), R.id.res_icon_img));
		}
	}

	@Test
	public void repliesForARowOutOfViewStillTakeEffect() {
		ListView list = resources(home("2", "2"));
		assertNull(list.getChildAt(4));
		// the last row, 大班数学练习册, praised by this user: it is out of view when the replies come
		list.getAdapter().getView(4, null, list).findViewById(R.id.praise_layout).performClick();
		waitFor(() -> text(list.getAdapter().getView(4, null, list), R.id.praise_count_text).equals("0"));
		list.getAdapter().getView(4, null, list).findViewById(R.id.praise_layout).performClick();
		waitFor(() -> text(list.getAdapter().getView(4, null, list), R.id.praise_count_text).equals("1"));
	}

	@Test
	public void scrollingToTheEndAgainWhileAPageLoadsAddsItOnce() throws Exception {
		// eleven more resources in the store (no request adds one), so a second page follows
		Object backend = backend();
		JSONArray stored = ((JSONObject) ReflectionHelpers.getField(backend, "db")).getJSONArray("resources");
		for (int i = 6; i <= 16; i++) {
			JSONObject r = (JSONObject) stored.getJSONObject(4).clone();
			r.put("resID", "" + i);
			stored.add(r);
		}
		ListView list = refreshableList(tapToOpen(home("2", "2"), R.id.home_res_layout));
		waitFor(() -> rowCount(list) == 15 && list.getChildCount() > 1);
		list.setSelection(14);
		idle();
		synchronized (backend) { // the backend answers no request till both scrolls are done
			drag(list, 400, 10);
			drag(list, 400, 10);
		}
		waitFor(() -> rowCount(list) >= 16);
		settle(); // a second reply, if any, comes meanwhile
		assertEquals(16, rowCount(list));
	}
}
