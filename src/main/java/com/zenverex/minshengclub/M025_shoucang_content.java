/*
 * Shows one saved item. The item's page loads in a WebView, its images (if any) appear in a
 * ViewPager, and a "shoucang" button removes it from the user's favourites. The item arrives as a
 * Serializable intent extra. init must run first, because it finds the views and creates the lists
 * that initi and initPapers fill. The removal request is posted through Util.httpPost and answered
 * on the Handler with what 1, or 0 when the request fails. A confirmed removal finishes with
 * result code 10.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyPageAdapter;
import com.zenverex.minshengclub.bean.EnshrineInfo;
import com.zenverex.minshengclub.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M025_shoucang_content extends Activity implements View.OnClickListener {

	/**
	 * Layout params shared by every dot ImageView that initDots adds to ll.
	 */
	private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private ImageView back, shoucang;
	private Context context;
	private ProgressDialog dialog;
	private TextView title;
	private EnshrineInfo enshrineInfo;
	private AlertDialog alertDialog;
	private WebView webView;
	private ViewPager viewPager;
	private View mainView;
	private List<View> pageViews;
	private List<String> mList;
	/**
	 * w is the display width; width and height size the pager; currentIndex marks the first dot in
	 * initDots.
	 */
	private int w, width, height, currentIndex;
	private ImageView[] img;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		setContentView(R.layout.m09_about_content);
		MyApplication.getInstance().addActivity(this);
		// The caller must supply this extra, since initi and the click handler call methods on it.
		enshrineInfo = (EnshrineInfo) getIntent().getSerializableExtra(
				"enshrineInfo");
		init();
		initi();
		if (enshrineInfo.getImages() != null && enshrineInfo.getImages().size() > 0)
			initPapers();
	}

	private void setWeb(String url) {
		// JavaScript is on and zoom is off; MyWebClient keeps links in this view and reports load
		// errors in a dialog.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebClient());
		webView.loadUrl(url);
	}

	private void init() {
		dialog = Util.initDialog(context);
		w = getWindowManager().getDefaultDisplay().getWidth();
		alertDialog = new AlertDialog.Builder(this).create();
		pageViews = new ArrayList<View>();
		mList = new ArrayList<String>();
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		shoucang = (ImageView) findViewById(R.id.shoucang);
		webView = (WebView) findViewById(R.id.webview);
		ll = (LinearLayout) findViewById(R.id.ll);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		width = w;
		// Keeps a 720:484 aspect ratio with integer division; for example, a width of 1080 gives
		// 1080*484/720 = 726.
		height = width * 484 / 720;
		viewPager.getLayoutParams().width = width;
		viewPager.getLayoutParams().height = height;
		back.setOnClickListener(this);
		shoucang.setOnClickListener(this);
	}

	private void initi() {
		shoucang.setImageResource(R.drawable.shoucang_pressed);
		title.setText("详情");
		setWeb(enshrineInfo.getHtmlUrl());
	}

	private void initPapers() {
		// Inflates one my_image page per image URL, so pageViews and mList stay index-aligned for
		// MyPageAdapter.
		for (int i = 0; i < enshrineInfo.getImages().size(); i++) {
			mainView = LayoutInflater.from(context).inflate(R.layout.my_image,
					null);
			pageViews.add(mainView);
			mList.add(enshrineInfo.getImages().get(i));
		}
		viewPager.setAdapter(new MyPageAdapter(mList, pageViews, width, height));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(0);
		// A single image gets no dot row.
		if (mList.size() > 1)
			initDots();
	}

	private void initDots() {
		// Every dot starts enabled, and the dot for the current page is then disabled, so the
		// disabled state marks the selected page.
		img = new ImageView[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			ImageView image = new ImageView(this);
			image.setImageDrawable(getResources()
					.getDrawable(R.drawable.page1));
			image.setPadding(5, 0, 5, 0);
			image.setEnabled(true);
			img[i] = image;
			ll.addView(image, mParams);
		}
		currentIndex = 0;
		img[currentIndex].setEnabled(false);
	}

	/**
	 * 切换圆点
	 * 
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Positions outside 0..size-1 are ignored; in range, exactly one dot ends up disabled.
		if (positon < 0 || positon > mList.size() - 1) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			if (i == positon) {
				img[positon].setEnabled(false);
			} else {
				img[i].setEnabled(true);
			}
		}
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			setCurDot(position);
		}

	}

	class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only dismisses the shared progress dialog when it is open, so a page load with no
			// dialog showing is harmless.
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (isFinishing()) {
				return; // 已离开本页，不能再弹出对话框
			}
			alertDialog.setTitle("错误");
			alertDialog.setMessage(description);
			// The empty listener adds a confirm button whose only effect is closing the dialog.
			alertDialog.setButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.shoucang:
			if (enshrineInfo != null) {
				// The network is checked before the progress dialog opens; the reply reaches
				// handler with what 1.
				if (Util.IsHaveInternet(context)) {
					dialog.show();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("enshrineId",
							enshrineInfo.getEnshrineId()));
					Util.httpPost(context, params,
							"http://www.club.example/user/DelEnshrineServlet.do", handler, 1);
				} else {
					Util.getErroDialog(context);
				}
			}
			break;
		}
	}

	/**
	 * Always closes the progress dialog first, so it never stays up after a reply or a failure.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			switch (msg.what) {
			/*
			 * 当0的时候说明请求服务器失败。
			 */
			case 0:
				Util.getHttpDialog(context);
				break;
			/*
			 * 取消收藏
			 */
			case 1:
				// The server reply is a status string: "0" is a failure, "-1" is a parameter
				// error, "1" is success; any other value shows nothing.
				String str = (String) msg.obj;
				if (str.equals("0")) {
					Util.getDialog(context, "取消收藏失败");
				} else if (str.equals("-1")) {
					Util.getDialog(context, "参数错误");
				} else if (str.equals("1")) {
					getDialog();
				}
				break;
			}
		}
	};

	private void getDialog() {
		try {
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("取消收藏")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context,
									M025_shoucang.class);
							// Result code 10 tells the calling screen that the item was removed;
							// the intent carries no extras.
							setResult(10, intent);
							finish();
						}
					}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
