/*
 * Gives each subclass screen a shared frame. onCreate inflates base_activity and nests the layout
 * from getContentView inside it at full size. It installs the result, then runs initTitle (when
 * showTitle allows), initView and initData in that order. Title-bar views are looked up once in
 * initTitle and reused by the setters, so the setters and back_layout need showTitle to return
 * true. A loading overlay is attached lazily to the window's decor view and covers the whole
 * screen.
 */
package com.hello.baby.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.baby.R;
import com.hello.baby.utils.Logger;

public abstract class BaseActivity extends Activity {

	private final static String TAG = BaseActivity.class.getSimpleName();

	protected View back_layout;
	private TextView titleTitle;
	protected TextView rigth_text, left_text;
	private ViewGroup title_layout;
	private ViewGroup mContenView;
	private ImageView titleBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window refuses the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContenView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.base_activity, null);
		// A getContentView of 0 falls back to base_activity itself, so the frame holds a second
		// copy of its own layout instead of failing on a bad id.
		View view = LayoutInflater.from(this).inflate(
				getContentView() == 0 ? R.layout.base_activity
						: getContentView(), null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mContenView.addView(view,layoutParams);

		setContentView(mContenView);

		// With showTitle false, back_layout, rigth_text and left_text stay null for initView and
		// initData.
		if (showTitle()) {
			initTitle();
		}
		initView();
		initData();
		Logger.d("Activity", "BaseActivity---onCreate");
	}

	protected boolean showTitle() {
		return true;
	}

	protected void initTitle() {
		title_layout = (ViewGroup) findViewById(R.id.title_layout);
		titleTitle = (TextView) findViewById(R.id.title);
		titleBack = (ImageView) findViewById(R.id.back);
		back_layout = findViewById(R.id.back_layout);
		title_layout.setVisibility(View.VISIBLE);
		rigth_text = (TextView) findViewById(R.id.rigth_text);
		left_text = (TextView) findViewById(R.id.left_text);
		// The default back action closes the screen; subclasses can replace it through
		// setBackClick.
		setBackClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();
			}
		});
	}

	public abstract int getContentView();

	public View getTitleLayout() {
		return this.title_layout;
	}

	protected abstract void initView();

	public void toastMsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected abstract void initData();

	protected TextView getTitleView() {
		return titleTitle;
	}

	protected ImageView getTitleBack() {
		return titleBack;
	}

	protected void setTitleText(String str) {
		// Prefixing with "" turns a null argument into the text "null" instead of passing null to
		// setText.
		titleTitle.setText("" + str);

	}

	protected void setTitleText(int strID) {
		titleTitle.setText(getResources().getString(strID));
	}

	protected void setTitleBg(int resid) {
		titleTitle.setBackgroundResource(resid);
	}

	protected void setBackBg(int resid) {
		titleBack.setBackgroundResource(resid);
	}

	protected void setTitleClick(View.OnClickListener l) {
		titleTitle.setOnClickListener(l);
	}

	protected void setBackClick(View.OnClickListener l) {
		back_layout.setOnClickListener(l);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	View loadingView;

	public void showLoading() {
		ViewGroup vg = null;
		View decor = getWindow().getDecorView();
		if (decor instanceof ViewGroup) {
			vg = (ViewGroup) decor;
			// The overlay is inflated and attached only once, then reused; bringToFront keeps it
			// above the content added earlier.
			if (loadingView == null) {
				loadingView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.loading_dialog, null);
				loadingView.setVisibility(View.GONE);
				vg.addView(loadingView);
				loadingView.bringToFront();
			}
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	public void dismissLoading() {
		if (loadingView != null) {
			AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
			mHiddenAction.setDuration(500);
			// The view is set GONE before the 500 ms fade-out starts on it.
			loadingView.setVisibility(View.GONE);
			loadingView.startAnimation(mHiddenAction);
		}
	}

	public void push_in_anim(View view, Context context) {
		view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_in));
	}
}
