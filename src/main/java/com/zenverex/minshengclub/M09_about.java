/*
 * Shows a server-fed advertisement carousel above a menu of collapsible groups whose items open
 * other screens. onCreate builds the views in init, shows the progress dialog and posts a request
 * whose reply comes back to the handler as what 1. The handler parses that JSON into
 * AdvertisementInfo items, and initPapers turns them into pager pages plus dot indicators. Swiping
 * calls MyPageChangeListener, which moves the selected dot and title to the new page. onClick
 * expands groups or starts screens; one item posts a second request answered as what 2, which
 * opens an HTML screen.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyPageAdapter;
import com.zenverex.minshengclub.app.MyScrollView;
import com.zenverex.minshengclub.bean.AdvertisementInfo;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One onClick method serves every clickable view and dispatches on the view id.
 */
public class M09_about extends Activity implements View.OnClickListener {

	private ProgressDialog dialog;
	private Context context;
	private ImageView back;
	private TextView text;
	private MyScrollView scroll;
	private LinearLayout ll_yi_1, ll_yi_2, ll_yi_3, ll_yi_4, ll_yi_5, ll_er_1,
			ll_er_2, ll_er_4, ll_er_2_1, ll_er_2_3;
	private TextView text1, text2, text3, text4, text5;

	/**
	 * This one params object is passed to ll.addView for every dot, so all dots get the same
	 * wrap-content size.
	 */
	private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private ViewPager viewPager;// 广告图片的viewPager
	private List<View> pageViews;// 相应的图片，布局
	private View mainView;// 滑动显示内容一
	private List<AdvertisementInfo> list;
	private List<String> mList;
	private LinearLayout ll;
	private ImageView[] img;
	/**
	 * Set to 0 by initDots; setCurDot does not update it.
	 */
	private int currentIndex;// 当前为第几张图片
	/**
	 * w holds the screen width in pixels, and width and height are the pager size, which is also
	 * passed to MyPageAdapter.
	 */
	private int w, width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = M09_about.this;
		setContentView(R.layout.m09_about);
		MyApplication.getInstance().addActivity(this);
		init();
		// The dialog is shown before the request so that the handler's what 1 branch can dismiss
		// it when the reply arrives.
		dialog.show();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// No parameters are sent, and the code 1 routes the reply to the advertisement branch of
		// the handler.
		Util.httpPost(context, params,
				"http://www.club-server.example/user/getAppAdvertisementInfo.do",
				handler, 1);
	}

	private void init() {

		dialog = Util.initDialog(context);
		w = getWindowManager().getDefaultDisplay().getWidth();
		list = new ArrayList<AdvertisementInfo>();
		pageViews = new ArrayList<View>();
		mList = new ArrayList<String>();
		back = (ImageView) findViewById(R.id.back);
		text = (TextView) findViewById(R.id.text);
		scroll = (MyScrollView) findViewById(R.id.scroll);
		ll_yi_1 = (LinearLayout) findViewById(R.id.ll_yi_1);
		ll_yi_2 = (LinearLayout) findViewById(R.id.ll_yi_2);
		ll_yi_3 = (LinearLayout) findViewById(R.id.ll_yi_3);
		ll_yi_4 = (LinearLayout) findViewById(R.id.ll_yi_4);
		ll_yi_5 = (LinearLayout) findViewById(R.id.ll_yi_5);
		ll_er_1 = (LinearLayout) findViewById(R.id.ll_er_1);
		ll_er_2 = (LinearLayout) findViewById(R.id.ll_er_2);
		ll_er_4 = (LinearLayout) findViewById(R.id.ll_er_4);
		ll_er_2_1 = (LinearLayout) findViewById(R.id.ll_er_2_1);
		ll_er_2_3 = (LinearLayout) findViewById(R.id.ll_er_2_3);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		// Groups two and four start collapsed, while ll_er_1 keeps whatever visibility the layout
		// gives it.
		ll_er_2.setVisibility(View.GONE);
		ll_er_4.setVisibility(View.GONE);

		ll = (LinearLayout) findViewById(R.id.ll);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		width = w;  //调整list图片的比例
		// Keeps a 720:480 ratio with integer arithmetic, so a 1080-pixel screen gives 1080 * 480 /
		// 720 = 720.
		height = width * 480 / 720;
		viewPager.getLayoutParams().width = width;
		viewPager.getLayoutParams().height = height;

		back.setOnClickListener(this);
		ll_yi_1.setOnClickListener(this);
		ll_yi_2.setOnClickListener(this);
		ll_yi_3.setOnClickListener(this);
		ll_yi_4.setOnClickListener(this);
		ll_yi_5.setOnClickListener(this);
		ll_er_1.setOnClickListener(this);
		ll_er_2.setOnClickListener(this);
		ll_er_4.setOnClickListener(this);
		ll_er_2_1.setOnClickListener(this);
		ll_er_2_3.setOnClickListener(this);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text4.setOnClickListener(this);
		text5.setOnClickListener(this);
	}

	/**
	 * Receives the results of Util.httpPost, with msg.what choosing the branch: 0 dismisses the
	 * dialog and calls Util.getHttpDialog, 1 is the advertisement list and 2 is the alliance HTML.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A body of exactly "0" is handled like a failed request rather than parsed.
				if ("0".equals(result)) {
					Util.getHttpDialog(context);
				} else {
					Gson gson = new Gson();
					list = gson.fromJson(result,
							new TypeToken<List<AdvertisementInfo>>() {
							}.getType());

					// When Gson yields null or an empty list, no adapter is set, so the pager
					// stays blank and the title is left unchanged.
					if (list != null && list.size() > 0) {
						initPapers();
					}

				}
				break;
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, M_html.class);
					intent.putExtra("html", result);
					// Unlike the ad-list branch, the raw response body goes on as the html extra
					// and is not parsed.
					intent.putExtra("name", "联盟的介绍");
					startActivity(intent);
				}

				break;

			default:
				break;
			}
		};
	};

	private void initPapers() {

		// Each ad gets its own inflated my_image view, and mList holds its image URL at the same
		// index so the adapter can pair them by position.
		for (int i = 0; i < list.size(); i++) {
			mainView = LayoutInflater.from(context).inflate(
					R.layout.my_image, null);
			pageViews.add(mainView);
			mList.add(list.get(i).getImgUrl());
		}
		System.out.println("________" + list);

		viewPager.setAdapter(new MyPageAdapter(context, mList, pageViews,
				width, height, list));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(0);
		// A single image gets no dots, so img stays null in that case.
		if (mList.size() > 1) {
			initDots();
		}
		// Matches the title to page 0, which setCurrentItem just selected.
		text.setText(list.get(0).getTitle());
	}

	private void initDots() {

		// The img array is indexed like the pages, so a pager position is also a dot index.
		img = new ImageView[list.size()];

		for (int i = 0; i < list.size(); i++) {
			ImageView image = new ImageView(this);

			image.setImageDrawable(getResources().getDrawable(R.drawable.page1));

			image.setPadding(5, 0, 5, 0);
			image.setEnabled(true);
			img[i] = image;
			ll.addView(image, mParams);

		}

		currentIndex = 0;
		// The selected dot is the disabled one, and every other dot is enabled.
		img[currentIndex].setEnabled(false);
	}

	private void setCurDot(int position) {

		// Positions outside the list are ignored, which leaves the dots unchanged.
		if (position < 0 || position > list.size() - 1) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				img[position].setEnabled(false);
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
		public void onPageSelected(int arg0) {
			// The position is used directly as an index into both img and list, since pages were
			// built in list order.
			setCurDot(arg0);
			text.setText(list.get(arg0).getTitle());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_yi_1:

			// Tapping a header collapses its group if open; otherwise it opens that group and
			// hides the other two, so at most one of the three groups is expanded.
			if (ll_er_1.getVisibility() == View.VISIBLE) {
				ll_er_1.setVisibility(View.GONE);
			} else {
				ll_er_1.setVisibility(View.VISIBLE);
				ll_er_2.setVisibility(View.GONE);
				ll_er_4.setVisibility(View.GONE);			
			}
			break;

		case R.id.text1:
			// The web-backed items check connectivity first and call Util.getErroDialog when
			// offline; text4 starts its screen without this check.
			if (Util.IsHaveInternet(context)) {
				intent.setClass(context, M09_about_jieshao.class);
				// Each section uses the same aboutUs.do page with a different index and the user
				// type read from shared preferences.
				intent.putExtra("html",
						"http://www.club-server.example/company/aboutUs.do?index=2&userType="
								+ SharedPreferencesUtil.readType(context));
				intent.putExtra("name", "公务机生产厂商");
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.text2:
			if (Util.IsHaveInternet(context)) {
				intent.setClass(context, M09_about_jieshao.class);
				intent.putExtra("html",
						"http://www.club-server.example/company/aboutUs.do?index=1&userType="
								+ SharedPreferencesUtil.readType(context));
				intent.putExtra("name", "公务机运营商");
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.text3:
			if (Util.IsHaveInternet(context)) {
				intent.setClass(context, M09_about_jieshao.class);
				intent.putExtra("html",
						"http://www.club-server.example/company/aboutUs.do?index=3&userType="
								+ SharedPreferencesUtil.readType(context));
				intent.putExtra("name", "服务提供商");
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.text4:
			intent.setClass(context, M09ClubIntroduceActivity.class);
			startActivity(intent);
			break;
		case R.id.text5:
			if (Util.IsHaveInternet(context)) {
				intent.setClass(context, M08_huodong.class);
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.ll_yi_2:

			if (ll_er_2.getVisibility() == View.VISIBLE) {
				ll_er_2.setVisibility(View.GONE);
			} else {
				ll_er_1.setVisibility(View.GONE);
				ll_er_2.setVisibility(View.VISIBLE);
				ll_er_4.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_yi_4:

			if (ll_er_4.getVisibility() == View.VISIBLE) {
				ll_er_4.setVisibility(View.GONE);
			} else {
				ll_er_1.setVisibility(View.GONE);
				ll_er_2.setVisibility(View.GONE);
				ll_er_4.setVisibility(View.VISIBLE);
			
				// Posting delays the scroll until the now-visible group has been laid out; an
				// immediate fullScroll would use the old content height and stop short of the new
				// bottom.
				scroll.post(new Runnable() {

					@Override
					public void run() {
						scroll.fullScroll(View.FOCUS_DOWN);
					}
				});

			}
			break;
		case R.id.ll_er_2_1:
			if (Util.IsHaveInternet(context)) {
				intent.setClass(context, M09_about_chengyuan.class);
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.ll_er_2_3:
			if (Util.IsHaveInternet(context)) {
				// onDestroy can null the dialog, so it is rebuilt here before show is called.
				if (dialog == null) {
					dialog = Util.initDialog(context);
				}
				dialog.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends type 9, and the reply returns as what 2, which opens M_html with the body.
				params.add(new BasicNameValuePair("type", "9"));
				Util.httpPost(
						context,
						params,
						"http://www.club-server.example/company/executiveAllianceList.do",
						handler, 2);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.ll_yi_3:
			if (Util.IsHaveInternet(context)) {
				intent.setClass(context, M09_about_lianmen.class);
				// This item also passes the stored user id, along with the user type.
				intent.putExtra("html",
						"http://www.club-server.example/company/aboutUs.do?index=5&userId="
								+ SharedPreferencesUtil.readId(context)
								+ "&userType="
								+ SharedPreferencesUtil.readType(context));
				intent.putExtra("name", "行业资讯");
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.ll_yi_5:
			if (Util.IsHaveInternet(context)) {
				intent.setClass(context, M09_about_jieshao.class);
				intent.putExtra("html",
						"http://www.club-server.example/company/executiveAllianceList.do?type=7&userType="
								+ SharedPreferencesUtil.readType(context));
				intent.putExtra("name", "行业招聘");
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before the activity goes away avoids leaking its
		// window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// Balances the addActivity call made in onCreate.
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

}
