/*
 * Shows the images passed in the launching intent as a swipeable full-screen pager, with a
 * "current/total" label. onCreate reads the URL list, start index, suffix and network flag into
 * fields. The inner adapter reads those fields on each getItem and builds one ImageDetailFragment
 * per page from url + suffix. The page-change listener and a direct call in onCreate both feed
 * setIndicator, so the label matches the page from the first frame.
 */
package com.hello.baby.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.image.ImageDetailFragment;

import java.util.ArrayList;

/**
 * 图片查看器：左右滑动查看大图 (extras image_urls, image_index, suffix, isNet)
 */
public class ImagePagerActivity extends FragmentActivity {

	private ViewPager mPager;
	private TextView indicator;
	private ArrayList<String> urls;
	private String suffix;
	private boolean isNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView; Android rejects the
		// request once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);

		int pagerPosition = getIntent().getIntExtra("image_index", 0);
		urls = getIntent().getStringArrayListExtra("image_urls");
		suffix = getIntent().getStringExtra("suffix");
		isNet = getIntent().getBooleanExtra("isNet", true);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// When the start index is already the current page (index 0), setCurrentItem fires no
		// onPageSelected, so the label is set directly here.
		setIndicator(pagerPosition);
	}

	/** 显示 当前/总数 */
	private void setIndicator(int position) {
		// position is zero-based, so the first of 4 pages reads as 1 of 4 through the format
		// string's two arguments.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1,
				mPager.getAdapter().getCount()));
	}

	/**
	 * FragmentStatePagerAdapter drops the fragments of off-screen pages and keeps only their saved
	 * state, which keeps memory bounded for long lists of large images.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The suffix is appended to every URL; an empty suffix, as GroupStatusAdapter sends,
			// leaves the URLs unchanged.
			return ImageDetailFragment.newInstance(urls.get(position) + suffix, isNet);
		}
	}
}
