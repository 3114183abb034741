/*
 * Screen that shows one childcare article. initData reads the articleID extra from the launching
 * intent, and getData posts it with the current user id. The reply fills the title bar, date,
 * author and title fields and renders the article HTML in a WebView. onResume and onPause bracket
 * the page for Umeng analytics.
 */
package com.hello.baby.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.ArticleBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 育婴专栏详情界面
 */
public class ArticleDetailActivity extends BaseActivity {

	private WebView 		article_detail_webview;
	private TextView 		article_time_text;
	private TextView 		atricle_author_text;
	private TextView		article_title_text;
	private String 			articleID = "";

	@Override
	public int getContentView() {
		return R.layout.article_detail_layout;
	}

	@Override
	protected void initView() {
		back_layout.setVisibility(View.VISIBLE);
		article_time_text = (TextView) findViewById(R.id.article_time_text);
		// Both scroll bars are hidden below, so only the page content shows.
		article_detail_webview = (WebView) findViewById(R.id.article_detail_webview);
		atricle_author_text = (TextView) findViewById(R.id.atricle_author_text);
		article_title_text = (TextView) findViewById(R.id.article_title_text);

		// 隐藏滚动条
		article_detail_webview.setHorizontalScrollBarEnabled(false);
        article_detail_webview.setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void initData() {
		// Set by ArticleListActivity when a list item is tapped.
		articleID = getIntent().getStringExtra("articleID");
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("articleID", articleID);
		HttpUtils.post("resource/Article/getArticleInfo",
				params, new JsonObjectHttpResponse<ArticleBean>(ArticleBean.class) {
					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(ArticleBean result) {
						setTitleText(result.getTitle());
						String content = result.getContent();
						// The body fragment is wrapped in a full document with a white background
						// and a UTF-8 meta tag; a null base URL means relative links are not
						// resolved against a server.
						article_detail_webview.loadDataWithBaseURL(null, "<!DOCTYPE html><html><body bgcolor=\"#FFFFFF\"><meta charset=\"utf-8\">" + content + "<body></html>", "text/html", "utf-8", null);
						article_time_text.setText(result.getDateTime());
						atricle_author_text.setText(result.getUsername());
						article_title_text.setText(result.getTitle());
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired with onResume and onPause so Umeng can time each visit.
		MobclickAgent.onPageStart("ArticleDetailActivity");
		MobclickAgent.onResume(ArticleDetailActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ArticleDetailActivity");
		MobclickAgent.onPause(ArticleDetailActivity.this);
	}
}
