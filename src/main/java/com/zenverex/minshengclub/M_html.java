/*
 * Shows a web page in a WebView, using the "html" extra as the URL to load and the "name" extra as
 * the title. The page loads only when a connection exists and the URL is not null. Without a
 * connection the error dialog is shown; with a null URL the view simply stays blank. Links open
 * inside the same WebView, and the back arrow closes the screen.
 */
package com.zenverex.minshengclub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.util.Util;

/**
 * 网页界面：显示"html"（网页地址），标题为"name"
 */
public class M_html extends Activity implements View.OnClickListener {
	private Context context;
	private ImageView back;
	private TextView title;
	private WebView webView;
	private String html;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m_html);
		MyApplication.getInstance().addActivity(this);
		html = getIntent().getStringExtra("html");
		name = getIntent().getStringExtra("name");
		init();
		if (Util.IsHaveInternet(context)) {
			if (html != null) {
				setWeb(html);
			}
		} else {
			Util.getErroDialog(context);
		}
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webview);
		// Without a name, the title text from the layout is kept.
		if (name != null) {
			title.setText(name);
		}
		back.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWeb(String url) {
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
		webView.getSettings().setBuiltInZoomControls(false); // 设置是否显示缩放控制，默认为false
		webView.getSettings().setSupportZoom(false);//设定是否支持缩放
		// JavaScript is enabled before loadUrl, so scripts on the very first page run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());// 链接在本界面内打开
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		// Swaps in R.layout.aa to detach the WebView from the window before the activity is torn
		// down.
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
