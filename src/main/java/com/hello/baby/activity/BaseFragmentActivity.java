/*
 * Hosts fragments and gates exit behind a second back press. onCreate installs
 * base_fragment_activity and binds the title-bar views, then calls the subclass's initView and
 * initData, so the title fields are ready in initView. replaceFragment adds a fragment once and
 * then leaves it the only one shown among those the manager holds. Back handling shares backCount
 * with mHandler: a first press arms the counter, and a delayed message disarms it.
 */
package com.hello.baby.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.baby.R;
import com.hello.baby.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 使用帮助 extends BaseFragmentActivity 必须实现两个个方法 ： void initView(); void
 * initData();
 *
 * Base for fragment screens built on the fixed base_fragment_activity layout. Fragments go
 * into R.id.content, and leaving the screen takes two back presses within 2 seconds.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private ViewGroup mContentView;
	protected TextView titleTitle, titleNext;
	private View back_layout;
	private View next_layout;
	protected LinearLayout search_layout;
	protected LinearLayout next_lay, back_lay;
	private ViewGroup title_layout;
	/**
	 * 1 means no pending press and 2 means a first press is waiting; onKeyDown and onBackPressed
	 * both finish on 2.
	 */
	private int backCount = 1;
	FragmentManager mFragmentManager = getSupportFragmentManager();
	FragmentTransaction mTransaction;

	List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Message 0 is posted 2000 ms after a first back press and resets backCount, so a later press
	 * starts over.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				backCount = 1;
				break;

			default:
				break;
			}
		};
	};

	protected abstract void initView();

	public void toastMsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void replaceFragment(Fragment f) {
		mTransaction = mFragmentManager.beginTransaction();
		// The add is committed and executed at once, so getFragments below already lists f.
		if (!f.isAdded()) {
			mTransaction.add(R.id.content, f);
			mTransaction.commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();
		}

		mTransaction = mFragmentManager.beginTransaction();
		List<Fragment> fragments = mFragmentManager.getFragments();
		// Fragments are matched to f by hashCode; the match is shown and every other listed
		// fragment is hidden.
		for (Fragment xf : fragments) {
			if (xf.hashCode() == f.hashCode()) {
				mTransaction.show(xf);
			} else {
				mTransaction.hide(xf);
			}
		}
		// commitAllowingStateLoss lets the switch go through even after state was saved, though
		// such a change is not restored.
		mTransaction.commitAllowingStateLoss();
		mFragmentManager.executePendingTransactions();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.base_fragment_activity, null);
		setContentView(mContentView);
		initTitle();
		Logger.d("Activity", "BaseFragmentActivity---onCreate");
		initView();
		initData();
	}

	/**
	 * Returns the inflated root view, unlike BaseActivity.getContentView, which returns a layout
	 * id.
	 */
	protected ViewGroup getContentView() {
		return mContentView;
	}

	protected abstract void initData();

	protected void initTitle() {
		title_layout = (ViewGroup) findViewById(R.id.title_layout);
		titleTitle = (TextView) findViewById(R.id.title);
		titleNext = (TextView) findViewById(R.id.next);
		back_layout = findViewById(R.id.back_layout);
		next_layout = findViewById(R.id.next_layout);
		// The next button starts hidden; subclasses reveal it with setNextVisiable.
		titleNext.setVisibility(View.INVISIBLE);
	}

	public TextView getTitleView() {
		return titleTitle;
	}

	public TextView getTitleNext() {
		return titleNext;
	}

	public LinearLayout getSearch_layout() {
		return search_layout;
	}

	public void setSearch_layout(LinearLayout search_layout) {
		this.search_layout = search_layout;
	}

	/**
	 * initTitle never looks up search_layout, so setSearch_layout must be called before this or
	 * setOnSearchClick.
	 */
	protected void setSearch_visiable(int visiable) {
		search_layout.setVisibility(visiable);
	}

	protected void setTitleText(String str) {
		titleTitle.setText("" + str);
	}

	protected void setNextText(String str) {
		titleNext.setText("" + str);
	}

	protected void setTitleBg(int resid) {
		titleTitle.setBackgroundResource(resid);
	}

	protected void setNextBg(int resid) {
		titleNext.setBackgroundResource(resid);
	}

	protected void setNextVisiable(int visiable) {
		titleNext.setVisibility(visiable);
	}

	protected void setBackVisiable(int visiable) {
		back_layout.setVisibility(visiable);
	}

	protected void setTitleVisiable(int visiable) {
		titleTitle.setVisibility(visiable);
	}

	protected void setTitleClick(View.OnClickListener l) {
		titleTitle.setOnClickListener(l);
	}

	protected void setBackClick(View.OnClickListener l) {
		back_layout.setOnClickListener(l);
	}

	protected void setNextClick(View.OnClickListener l) {
		next_layout.setOnClickListener(l);
	}

	protected void setOnSearchClick(View.OnClickListener l) {
		search_layout.setOnClickListener(l);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at t=0 toasts and sets backCount to 2. A press at t=1.5 s finishes the
		// screen, but one at t=3 s finds backCount reset to 1 and only toasts again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backCount == 2) {
				this.finish();
				return false;
			}
			toastMsg("再按一次退出");
			backCount++;
			mHandler.sendEmptyMessageDelayed(0, 2000);

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onBackPressed() {

		// The same two-press rule as onKeyDown, applied when onBackPressed is invoked.
		if (backCount == 2) {
			this.finish();
			return;
		}
		toastMsg("再按一次退出");
		backCount++;
		mHandler.sendEmptyMessageDelayed(0, 2000);

	}

}
