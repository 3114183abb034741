/*
 * Shows a daily-menu screen: initData sets the title, shows the back button and looks up
 * cookbook_text, while initView does nothing.
 */
package com.hello.baby.activity;

import android.view.View;
import android.widget.TextView;

import com.hello.baby.R;

public class CookBookActivity extends BaseActivity {

	private TextView cookbook_text;

	@Override
	public int getContentView() {
		return R.layout.cookbook_layout;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		setTitleText("每日食谱");
		back_layout.setVisibility(View.VISIBLE);
		cookbook_text = (TextView) findViewById(R.id.cookbook_text);
	}

}
