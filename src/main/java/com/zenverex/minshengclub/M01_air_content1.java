/*
 * Fetches one plane's details by the planeId extra and shows them in thirteen text fields plus an
 * image pager with page dots. onCreate runs init to bind the views and size the pager, shows the
 * progress dialog and posts planeId. handleMessage case 1 parses the reply into an OtherPlane,
 * fills each text field whose value is non-empty with its unit appended, and calls initPapers when
 * images exist. initPapers builds one page per image URL for MyPageAdapter, and initDots adds one
 * dot per image when there are two or more. The confirm button opens M01_journey_arrange with the
 * plane id and type.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyPageAdapter;
import com.zenverex.minshengclub.bean.OtherPlane;
import com.zenverex.minshengclub.util.SystemUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M01_air_content1 extends Activity implements View.OnClickListener{
	private ViewPager viewPager;
	private View main_view = null;
	private ArrayList<View> pageViews = null;
	private Context context = null;
	private ProgressDialog dialog = null;
	/**
	 * width and height hold the pager's pixel size, computed in init and also passed to
	 * MyPageAdapter. w is the display width they are derived from.
	 */
	private int width = 0;
	private int height = 0;
	private int w = 0;
	private String planeId=null;
	/**
	 * mList holds the image URLs in the same order as pageViews, so index i of each belongs to the
	 * same image.
	 */
	private List<String> mList = null;
	private OtherPlane plane = null;
	private ImageView back =null;
	private LinearLayout ll = null;
	/**
	 * Holds one dot per image, with index matching the page. It stays null when there are fewer
	 * than two images, because initDots is then not called.
	 */
	private ImageView[] img = null;
	private TextView text1,text2,text3,text4,text5,text6,text7,text8,text9,text10,text11,text12,text13;
	private Button queren = null;
	private String planeType = null;
	private int currentIndex = 0;
	/**
	 * Every dot is added with these same wrap-content parameters.
	 */
	private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * msg.obj is read as a String before the switch, and only case 1 uses it. Case 0 dismisses the
	 * dialog and shows the failure dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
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
				// A reply of "0" is treated as a failure, not as JSON; so is a reply that is not JSON.
				if (string.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					try {
						plane = new Gson().fromJson(string, OtherPlane.class);
					} catch (JsonParseException e) {
						Util.getHttpDialog(context);
						break;
					}
					// Each field is set only when its value is non-null and non-empty, so a
					// missing value leaves the layout's text in place. A unit is appended: a
					// maximum range of "3000" shows as "3000千米". text1 takes the planeType extra,
					// not a server value.
					if (plane != null) {
						if (planeType!=null) {
							text1.setText(planeType);
						}
						if (plane.getPlane().getMaximumCruisingSpeed()!=null&&!plane.getPlane().getMaximumCruisingSpeed().equals("")) {
							text2.setText(plane.getPlane().getMaximumCruisingSpeed()+"千米/小时");
						}
						if (plane.getPlane().getMaximumRange()!=null&&!plane.getPlane().getMaximumRange().equals("")) {
							text3.setText(plane.getPlane().getMaximumRange()+"千米");
						}
						if (plane.getPlane().getHighestCruisingAltitude()!=null&&!plane.getPlane().getHighestCruisingAltitude().equals("")) {
							text4.setText(plane.getPlane().getHighestCruisingAltitude()+"米");
						}
						if (plane.getPlane().getBearingNumber()!=null&&!plane.getPlane().getBearingNumber().equals("")) {
							text5.setText(plane.getPlane().getBearingNumber()+"座");
						}
						if (plane.getPlane().getCabinAltitude()!=null&& !plane.getPlane().getCabinAltitude().equals("")) {
							text6.setText(plane.getPlane().getCabinAltitude()+"米");
						}
						if (plane.getPlane().getBiggestPassengerWidth()!=null&&!plane.getPlane().getBiggestPassengerWidth().equals("")) {
							text7.setText(plane.getPlane().getBiggestPassengerWidth()+"米");
						}
						if (plane.getPlane().getLengthCabin()!=null&& !plane.getPlane().getLengthCabin().equals("")) {
							text8.setText(plane.getPlane().getLengthCabin()+"米");
						}
						if (plane.getPlane().getCabinVolume()!=null&& !plane.getPlane().getCabinVolume().equals("")) {
							text9.setText(plane.getPlane().getCabinVolume()+"立方米");
						}
						if (plane.getPlane().getKofferraumvolumen()!=null&& !plane.getPlane().getKofferraumvolumen().equals("")) {
							text10.setText(plane.getPlane().getKofferraumvolumen()+"立方米");
						}
						if (plane.getPlane().getPlaneLength()!=null&& !plane.getPlane().getPlaneLength().equals("")) {
							text11.setText(plane.getPlane().getPlaneLength()+"米");
						}
						if (plane.getPlane().getPlaneHight()!=null&&!plane.getPlane().getPlaneHight().equals("")) {
							text12.setText(plane.getPlane().getPlaneHight()+"米");
						}
						if (plane.getPlane().getAeroplaneSpan()!=null&&!plane.getPlane().getAeroplaneSpan().equals("")) {
							text13.setText(plane.getPlane().getAeroplaneSpan()+"米");
						}
						// The pager and dots are built only for a non-empty image list. Otherwise
						// the pager never gets an adapter.
						if (plane.getImages()!=null&&plane.getImages().size()>0) {
							initPapers();
						}
					}
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m01_air_content1);
		MyApplication.getInstance().addActivity(this);
		init();
		// Shown before the request is sent, and dismissed by handler cases 0 and 1.
		dialog.show();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("planeId", planeId));
		// Code 1 routes the reply to handleMessage case 1.
		Util.httpPost(context, params,"http://www.club.example/plane/GetOtherPlanInfoServlet.do",handler,1);
	}
	private void init() {
		dialog = Util.initDialog(context);
		w = getWindowManager().getDefaultDisplay().getWidth();
		planeId=getIntent().getStringExtra("planeId");
		planeType=getIntent().getStringExtra("planeType");
		pageViews = new ArrayList<View>();
		mList = new ArrayList<String>();
		back=(ImageView) findViewById(R.id.back);
		text1=(TextView) findViewById(R.id.text1);
		text2=(TextView) findViewById(R.id.text2);
		text3=(TextView) findViewById(R.id.text3);
		text4=(TextView) findViewById(R.id.text4);
		text5=(TextView) findViewById(R.id.text5);
		text6=(TextView) findViewById(R.id.text6);
		text7=(TextView) findViewById(R.id.text7);
		text8=(TextView) findViewById(R.id.text8);
		text9=(TextView) findViewById(R.id.text9);
		text10=(TextView) findViewById(R.id.text10);
		text11=(TextView) findViewById(R.id.text11);
		text12=(TextView) findViewById(R.id.text12);
		text13=(TextView) findViewById(R.id.text13);
		queren=(Button) findViewById(R.id.queren);
		ll = (LinearLayout) this.findViewById(R.id.ll);
		viewPager =(ViewPager) this.findViewById(R.id.viewpager);
		// The pager is the display width minus SystemUtil.dip2px of 20, with a height of two
		// thirds of that width. If that value is 60 pixels, a 1080-pixel display gives a 1020 by
		// 680 pager.
		width=w-SystemUtil.dip2px(context, 20);
		height=width*2/3;
		viewPager.getLayoutParams().width = width;
		viewPager.getLayoutParams().height = height;
		back.setOnClickListener(this);
		queren.setOnClickListener(this);
	}
	/**
	 * Appends one inflated page and one URL per image, then attaches the adapter and starts on the
	 * first page.
	 */
	private void initPapers() {
		for (int i = 0; i < plane.getImages().size(); i++) {
			main_view =LayoutInflater.from(context).inflate(R.layout.my_image, null);
			pageViews.add(main_view);
			mList.add(plane.getImages().get(i));
		}
		viewPager.setAdapter(new MyPageAdapter(mList,pageViews,width,height));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(0);
		// A single image gets no dot indicator.
		if (mList.size()>1) {
			initDots();
		}
	}
	/**
	 * All dots start enabled, and the one disabled dot marks the current page, which is the first
	 * at start.
	 */
	private void initDots() {
		img = new ImageView[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			ImageView view = new ImageView(this);
			view.setImageDrawable(getResources().getDrawable(R.drawable.page1));
			view.setPadding(5, 0, 5, 0);
			view.setEnabled(true);
			img[i] = view;
			ll.addView(view, mParams);
		}
		currentIndex = 0;
		img[currentIndex].setEnabled(false);
	}
	/**
	 * Ignores positions outside 0 to size-1. Otherwise it disables the dot at the position and
	 * enables every other dot: position 2 of 4 leaves only img[2] disabled.
	 */
	private void setCurDot(int positon) {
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
		public void onPageSelected(int currentPage) {
			setCurDot(currentPage);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Passes planeId under the key "plane", and adds planeType only when the extra was
		// supplied.
		case R.id.queren:
			Intent intent=new Intent(context,M01_journey_arrange.class);
			intent.putExtra("plane", planeId);
			if (planeType!=null) {
				intent.putExtra("planeType", planeType);
			}
			startActivity(intent);
			break;
		}
	}
	/**
	 * Dismisses the dialog if a request is still pending when leaving, and undoes the addActivity
	 * registration from onCreate.
	 */
	@Override
	protected void onDestroy() {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
			dialog=null;
		}
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
