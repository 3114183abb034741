package com.hello.baby.view;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	/** Reaching the end loads once until the load completes; after no-more-data it loads no more. */
	@Test
	public void scrollLoadingRunsOnceAtATimeAndStopsWithNoMoreData() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView view = new PullToRefreshListView(a, null);
		view.setScrollLoadEnabled(true);
		final int[] loads = { 0 };
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
				loads[0]++;
			}
		});
		ListView list = view.getRefreshableView();
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "一", "二" }));
		a.setContentView(view);
		scrollToEnd(view);
		scrollToEnd(view);
		assertEquals(1, loads[0]);
		view.onPullUpRefreshComplete();
		view.setHasMoreData(false);
		scrollToEnd(view);
		assertEquals(1, loads[0]);
		assertEquals(a.getString(R.string.pull_to_refresh_no_more_data), ((TextView) view.getFooterLoadingLayout()
				.findViewById(R.id.pull_to_load_footer_hint_textview)).getText().toString());
	}

	/** What the list does when a scroll stops with its last row shown. */
	private static void scrollToEnd(PullToRefreshListView view) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		view.onScrollStateChanged(view.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
