package com.hello.baby.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the tab fragments: inflates getContentView(), then runs initView() and initData() once
 * the view exists. onResume and onPause call resume() and pause().
 */
public abstract class BaseFragment extends Fragment {

	/** 根布局 */
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(getContentView(), container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	/** 在根布局中查找控件 */
	protected View findViewById(int id) {
		return contentView.findViewById(id);
	}

	/** 切换子页面，有子页面的Frag重写 */
	public void changeFragment(int select) {
	}

	protected abstract int getContentView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void resume();

	protected abstract void pause();
}
