/*
 * Hosts two embedded child activities, domestic and international, as tabs in a TabHost, and
 * passes both of them the "flag" extra this screen was started with. Each tab indicator is sized
 * to half the screen width. A tab change listener keeps the selected tab white on the a_1
 * background and the other tab grey on a1. The back image closes the screen.
 */
package com.zenverex.minshengclub;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.util.Const;

public class M_site extends ActivityGroup implements View.OnClickListener{
	
	private Context context;
	private TabHost tabHost;
	
	private LinearLayout.LayoutParams mLayoutParams;
	private ImageView back;
	private int screenWidth;
	private int screenHeight;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_site);
		context=M_site.this;
		// Defaults to 0 when the caller supplies no flag. It is forwarded unchanged to both child
		// activities.
		flag=getIntent().getIntExtra("flag", 0);
		back=(ImageView)findViewById(R.id.back);
		tabHost=(TabHost)findViewById(R.id.mytabhost);
		// The local activity manager must be passed to setup because the tab contents are Intents
		// that start activities inside this group.
		tabHost.setup(getLocalActivityManager());
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Each tab takes half the width; for example, a 720-pixel-wide screen gives two 360-pixel
		// tabs. The height scales a 74-unit design height by screenHeight / Const.BASIC_HEIGHT.
		mLayoutParams = new LinearLayout.LayoutParams(screenWidth / 2,74*screenHeight/Const.BASIC_HEIGHT);
		initi();
		back.setOnClickListener(this);
	}
	
	private void initi() {
		// The tab ids "qy" and "zx" must match the ids tested in the change listener below.
		TabHost.TabSpec localTabSpec1 = this.tabHost.newTabSpec("qy").setIndicator("国内",null);
		localTabSpec1.setContent(new Intent(context,M_site_guonei.class).putExtra("flag", flag));
		tabHost.addTab(localTabSpec1);
		TabHost.TabSpec localTabSpec2 = this.tabHost.newTabSpec("zx").setIndicator("国际",null);
		localTabSpec2.setContent(new Intent(context, M_site_guoji.class).putExtra("flag", flag));
        tabHost.addTab(localTabSpec2);
        
		tabHost.setCurrentTab(0);
        // Sets the initial look to match setCurrentTab(0): tab 0 is highlighted and every other
        // tab is greyed.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tabHost.getTabWidget().getChildAt(i).setLayoutParams(mLayoutParams);
			tv.setTextColor(0xffaaaaaa);
			if (i == 0) {
				tv.setTextColor(Color.WHITE);
				tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.a_1);
			} else {
				tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.a1);
			}
			tv.setGravity(Gravity.CENTER);
		}
        
        // This listener reads children 0 and 1 directly, so it relies on there being exactly the
        // two tabs added above.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
				TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
				tv1.setTextColor(0xffaaaaaa);
				tv2.setTextColor(0xffaaaaaa);
				if ("qy".equals(tabId)) {
					tv1.setTextColor(Color.WHITE);
					tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.a_1);
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.a1);
				} else if ("zx".equals(tabId)) {
					tv2.setTextColor(Color.WHITE);
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.a_1);
					tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.a1);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from the application's activity list, mirroring the other screens.
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.bb);
		System.gc();
		super.onDestroy();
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
}
