/*
 * Shows one kindergarten, named by the "kinderID" intent extra: its name, phone, address, an
 * image, and an HTML description shown in a WebView. A single POST at start fills every view. The
 * booking button passes the same kinderID on to EnrollActivity.
 */
package com.hello.baby.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.bean.KinderDetailBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class KinderDetailActivity extends BaseActivity implements View.OnClickListener {
	private Button booking_regist_btn;
	private WebView article_detail_webview;
	private TextView kinder_name_text, kinder_phone_text, kinder_address_text;
	private ImageView kinder_icon_img;
	private String kinderID = "";

	@Override
	public int getContentView() {
		return R.layout.kinder_detail_layout;
	}

	@Override
	protected void initView() {
		setTitleText("幼儿园详情");
		back_layout.setVisibility(View.VISIBLE);
		booking_regist_btn = (Button) findViewById(R.id.booking_regist_btn);
		kinder_name_text = (TextView) findViewById(R.id.kinder_name_text);
		kinder_phone_text = (TextView) findViewById(R.id.kinder_phone_text);
		kinder_address_text = (TextView) findViewById(R.id.kinder_address_text);
		kinder_icon_img = (ImageView) findViewById(R.id.kinder_icon_img);

		booking_regist_btn.setOnClickListener(this);
		article_detail_webview = (WebView) findViewById(R.id.article_detail_webview);
		// Scroll bars on the description WebView are hidden in both directions.
		article_detail_webview.setHorizontalScrollBarEnabled(false);
		article_detail_webview.setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void initData() {
		// kinderID must be read before getData, because both the request and toEnroll send it.
		kinderID = getIntent().getStringExtra("kinderID");
		getData();
	}

	private void getData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", HApplication.getUserID());
		requestParams.put("kinderID", kinderID);
		HttpUtils.post("resource/Enroll/getKinderInfo", requestParams,
				new JsonObjectHttpResponse<KinderDetailBean>(KinderDetailBean.class) {
					public void onSuccess(KinderDetailBean t) {
						// default_photo_icon is passed as the default drawable for the
						// kindergarten image.
						UrlImageViewHelper.setUrlDrawable(kinder_icon_img, t.getImage(), R.drawable.default_photo_icon);
						kinder_address_text.setText(t.getAddress());
						kinder_name_text.setText(t.getName());
						kinder_phone_text.setText(t.getPhone());
						String html = t.getDescribes();
						// The server's HTML description is wrapped in a minimal page with a white
						// background and a UTF-8 meta tag. The base URL is null, so relative paths
						// inside the description have no server address to resolve against.
						article_detail_webview.loadDataWithBaseURL(null, "<!DOCTYPE html><html><body bgcolor=\"#FFFFFF\"><meta charset=\"utf-8\">" + html + "<body></html>", "text/html", "utf-8", null);
					};

					public void onError() {

					};
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KinderDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KinderDetailActivity");
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.booking_regist_btn:
			toEnroll();
			break;
		}
	}

	private void toEnroll() {
		Intent intent = new Intent();
		intent.setClass(KinderDetailActivity.this, EnrollActivity.class);
		// The same kindergarten ID is passed on so the enroll screen targets this kindergarten.
		intent.putExtra("kinderID", kinderID);
		startActivity(intent);
	}
}
