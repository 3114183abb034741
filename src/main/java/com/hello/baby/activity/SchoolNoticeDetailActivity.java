/*
 * Fetches one notice by the id passed in the launching intent and renders its title, date and HTML
 * content as a single page in a WebView. initView prepares the WebView before initData reads the
 * id and posts the request. The success callback builds the page string and loads it.
 */
package com.hello.baby.activity;

import android.view.View;
import android.webkit.WebView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.NoticeBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class SchoolNoticeDetailActivity extends BaseActivity {
	private WebView notice_detail_webview;
	private String noticeId = "";

	@Override
	public int getContentView() {
		return R.layout.school_notice_detail_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.notice_detail);
		back_layout.setVisibility(View.VISIBLE);
		notice_detail_webview = (WebView) findViewById(R.id.notice_detail_webview);
		notice_detail_webview.setHorizontalScrollBarEnabled(false);
		notice_detail_webview.setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void initData() {
		// The id arrives under the extra key "noticeId" and is sent to the server as "noticeID".
		noticeId = getIntent().getStringExtra("noticeId");
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SchoolNoticeDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SchoolNoticeDetailActivity");
		MobclickAgent.onPause(this);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("noticeID", noticeId);
		HttpUtils.post("information/Notice/getNoticeInfo",
				params, new JsonObjectHttpResponse<NoticeBean>(NoticeBean.class) {
					@Override
					public void onSuccess(NoticeBean result) {
						// A "<br>" after the title and after the date puts each on its own line
						// above the content, which is inserted as raw HTML.
						String htmlTitle = result.getTitle() + "<br>";
						String htmlDate = result.getDateTime() + "<br>";
						String htmlContent = result.getContent();
						// No base URL or history URL is given, so the page is loaded from the
						// string alone, with a grey background and a UTF-8 charset declaration.
						notice_detail_webview
								.loadDataWithBaseURL(
										null,
										"<!DOCTYPE html><html><body bgcolor=\"#EFEFF4\"><meta charset=\"utf-8\">"
												+ htmlTitle + htmlDate
												+ htmlContent +"<body></html>", "text/html",
										"utf-8", null);
					}

					// On failure nothing is loaded and the WebView stays blank.
					@Override
					public void onError() {
					}
				});
	}

}
