/*
 * Displays one fleet aircraft's specs and a swipeable photo gallery from the "fleetInfo" intent
 * extra. onCreate runs init to read the extra and screen width, initViews to bind views and set
 * the title, and initii to fill the spec fields. It then sizes the ViewPager, and when the extra
 * has images, initPapers builds one page per image URL; with more than one image, initDots adds
 * indicator dots. MyPageChangeListener passes each selected page to setCurDot, which keeps only
 * that page's dot disabled.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyPageAdapter;
import com.zenverex.minshengclub.bean.FleetInfo;
import com.zenverex.minshengclub.util.Util;

import java.util.ArrayList;
import java.util.List;

public class M09ClubInstroduceDetailActivity extends Activity {
	private Context context;
	private ProgressDialog dialog;
	private ImageView back;
	private TextView title;
	private FleetInfo fleetInfo;
	private View mainView;
	/**
	 * Index-aligned with mList: page i displays mList.get(i).
	 */
	private List<View> pageViews;
	private List<String> mList;
	private ViewPager viewPager ;
	private int width;
	private int height;
	/**
	 * Indicator dots, one per image; stays null when there are fewer than two images.
	 */
	private ImageView[] img;
	/**
	 * Set to 0 only by initDots.
	 */
	private int currentIndex;
	private LinearLayout ll;
	/**
	 * One layout params object shared by every dot added to ll.
	 */
	private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	private TextView text1;
	private TextView text0;
	private TextView text;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	private TextView text7;
	private TextView text8;
	private TextView text9;
	private TextView text10;
	private TextView text11;
	private TextView text12;
	private TextView text13;
	private TextView text14;
	private int w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.clube_instroduce_detail);
		// The order matters: init loads fleetInfo, which initViews reads for the title, and initii
		// writes into the views initViews found; the extra and its fleet must be present for these
		// calls to succeed.
		init();
		initViews();
		initii();
		ll = (LinearLayout) findViewById(R.id.ll);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		width = w;
		// Keeps a 720:480 (3:2) ratio at full screen width; for example, a 1080-pixel-wide screen
		// gives a 720-pixel-tall pager.
		height = width*480/720 ;
		viewPager.getLayoutParams().width = width;
		viewPager.getLayoutParams().height = height;
		// Without images the pager gets no adapter and no dots are added.
		if (fleetInfo.getImg() != null && fleetInfo.getImg().size() > 0) {
			initPapers();
		}
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(fleetInfo.getFleet().getName());
		text1 = (TextView) findViewById(R.id.text1);
		text = (TextView) findViewById(R.id.text);
		text2 = (TextView) findViewById(R.id.text2);
		text0 = (TextView) findViewById(R.id.text0);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text13 = (TextView) findViewById(R.id.text13);
		text6 = (TextView) findViewById(R.id.text6);
		text14 = (TextView) findViewById(R.id.text14);
		text7 = (TextView) findViewById(R.id.text7);
		text8 = (TextView) findViewById(R.id.text8);
		text9 = (TextView) findViewById(R.id.text9);
		text10 = (TextView) findViewById(R.id.text10);
		text11 = (TextView) findViewById(R.id.text11);
		text12 = (TextView) findViewById(R.id.text12);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		context = this;
		dialog = Util.initDialog(context);
		w = getWindowManager().getDefaultDisplay().getWidth();
		fleetInfo = (FleetInfo) getIntent().getSerializableExtra("fleetInfo");
		pageViews = new ArrayList<View>();
		mList = new ArrayList<String>();
	}
	
	private void initii() {
		// The first four fields are shown as stored whenever non-null, empty strings included; the
		// rest also skip empty strings and get a unit suffix, so a maximum range of "5000" reads
		// "5000千米". A skipped field keeps whatever text the layout gives it.
		if(fleetInfo.getFleet().getSlupPrice()!=null){
			text.setText(fleetInfo.getFleet().getSlupPrice());
		}
		if(fleetInfo.getFleet().getRent()!=null){
			text0.setText(fleetInfo.getFleet().getRent());
		}
		if(fleetInfo.getFleet().getManagePrice()!=null){
			text1.setText(fleetInfo.getFleet().getManagePrice());
		}
		if(fleetInfo.getFleet().getChangesHours()!=null){
			text2.setText(fleetInfo.getFleet().getChangesHours());
		}
		if(fleetInfo.getFleet().getMaximumCruisingSpeed()!=null&&!fleetInfo.getFleet().getMaximumCruisingSpeed().equals("")){
			text3.setText(fleetInfo.getFleet().getMaximumCruisingSpeed()+"千米/小时");
		}
		if(fleetInfo.getFleet().getMaximumRange()!=null&&!fleetInfo.getFleet().getMaximumRange().equals("")){
			text4.setText(fleetInfo.getFleet().getMaximumRange()+"千米");
		}
		if(fleetInfo.getFleet().getHighestCruisingAltitude()!=null&&!fleetInfo.getFleet().getHighestCruisingAltitude().equals("")){
			text5.setText(fleetInfo.getFleet().getHighestCruisingAltitude()+"米");
		}
		if(fleetInfo.getFleet().getStandardNumberPassenger()!=null&&!fleetInfo.getFleet().getStandardNumberPassenger().equals("")){
			text6.setText(fleetInfo.getFleet().getStandardNumberPassenger()+"座");
		}
		if(fleetInfo.getFleet().getCabinAltitude()!=null&&!fleetInfo.getFleet().getCabinAltitude().equals("")){
			text7.setText(fleetInfo.getFleet().getCabinAltitude()+"米");
		}
		if(fleetInfo.getFleet().getBiggestPassengerWidth()!=null&&!fleetInfo.getFleet().getBiggestPassengerWidth().equals("")){
			text8.setText(fleetInfo.getFleet().getBiggestPassengerWidth()+"米");
		}
		if(fleetInfo.getFleet().getLengthCabin()!=null&&!fleetInfo.getFleet().getLengthCabin().equals("")){
			text9.setText(fleetInfo.getFleet().getLengthCabin()+"米");
		}
		if(fleetInfo.getFleet().getCabinVolume()!=null&&!fleetInfo.getFleet().getCabinVolume().equals("")){
			text10.setText(fleetInfo.getFleet().getCabinVolume()+"立方米");
		}
		if(fleetInfo.getFleet().getKofferraumvolumen()!=null&&!fleetInfo.getFleet().getKofferraumvolumen().equals("")){
			text11.setText(fleetInfo.getFleet().getKofferraumvolumen()+"立方米");
		}
		if(fleetInfo.getFleet().getPlaneLength()!=null&&!fleetInfo.getFleet().getPlaneLength().equals("")){
			text12.setText(fleetInfo.getFleet().getPlaneLength()+"米");
		}
		if(fleetInfo.getFleet().getPlaneHight()!=null&&!fleetInfo.getFleet().getPlaneHight().equals("")){
			text13.setText(fleetInfo.getFleet().getPlaneHight()+"米");
		}
		if(fleetInfo.getFleet().getAeroplaneSpan()!=null&&!fleetInfo.getFleet().getAeroplaneSpan().equals("")){
			text14.setText(fleetInfo.getFleet().getAeroplaneSpan()+"米");
		}
	}

	private void initPapers() {
		for (int i = 0; i < fleetInfo.getImg().size(); i++) {
			// Inflates a fresh my_image page for each URL; the adapter receives both lists plus
			// the pager width and height.
			mainView = LayoutInflater.from(context).inflate(R.layout.my_image, null);
			pageViews.add(mainView);
			mList.add(fleetInfo.getImg().get(i));
		}
		viewPager.setAdapter(new MyPageAdapter(mList,pageViews,width,height));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(0);
		// A single image gets no dots.
		if (mList.size() > 1) {
			initDots();
		}
	}

	private void initDots() {
		img = new ImageView[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			ImageView image = new ImageView(this);
			image.setImageDrawable(getResources().getDrawable(R.drawable.page1));
			image.setPadding(5, 0, 5, 0);
			image.setEnabled(true);
			img[i] = image;
			ll.addView(img[i], mParams);
		}
		currentIndex = 0;
		// The disabled state marks the current page; how enabled and disabled dots look depends on
		// the page1 drawable.
		img[currentIndex].setEnabled(false);
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int positon) {
			setCurDot(positon);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private void setCurDot(int positon) {
		// Positions outside 0 to mList.size() - 1 are ignored rather than indexing past img.
		if (positon < 0 || positon > mList.size() - 1) {
			return;
		}
		// Enables every other dot so only the selected one stays disabled; moving to page 1 of 3
		// leaves dots 0 and 2 enabled.
		for (int i = 0; i < mList.size(); i++) {
			if (i == positon) {
				img[positon].setEnabled(false);
			} else {
				img[i].setEnabled(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);
		// Swaps in R.layout.aa so this screen's view tree is detached before System.gc and
		// super.onDestroy run.
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
