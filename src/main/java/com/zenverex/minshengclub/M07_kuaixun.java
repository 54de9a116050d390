/*
 * Shows two tabbed screens, each an embedded activity hosted through the local activity manager,
 * under a header with a back button. onCreate registers the activity with the application, sets up
 * the TabHost and sizes the tab indicators from the display. It then calls initi, which adds the
 * two tabs and installs a listener that swaps the indicator backgrounds whenever the selection
 * changes. The back button finishes the activity, and onDestroy unregisters it.
 */
package com.zenverex.minshengclub;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.util.Const;

public class M07_kuaixun extends ActivityGroup  implements View.OnClickListener {

	private Context context;// 上下文
	private ImageView back;
	private TabHost tabHost;
	private LinearLayout.LayoutParams mLayoutParams;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m07_kuaixun);
		context = this;
		
		 MyApplication.getInstance().addActivity(this);

		back = (ImageView) findViewById(R.id.back);
		tabHost = (TabHost) findViewById(R.id.mytabhost);
		// setup must receive the local activity manager before initi adds tabs whose content is an
		// Intent, since TabHost launches those activities through it.
		tabHost.setup(getLocalActivityManager());
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		// Each indicator takes half the screen width, and its height scales 84 by the ratio of
		// screen height to Const.BASIC_HEIGHT, using integer division.
		mLayoutParams = new LinearLayout.LayoutParams(
				width / 2, height*84/Const.BASIC_HEIGHT);
		initi();

		back.setOnClickListener(this);
	}

	private void initi() {
		TabHost.TabSpec spec1 = tabHost.newTabSpec("qy").setIndicator("",
				null);
		spec1.setContent(new Intent(context, M071_newplane.class));
		tabHost.addTab(spec1);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("zx").setIndicator("",
				null);
		spec2.setContent(new Intent(context, M072_oldplane.class));
		tabHost.addTab(spec2);
		tabHost.setCurrentTab(0);
		// The indicators have empty labels, so these backgrounds are all the user sees; index 0
		// starts with the same pair the listener applies for the "qy" tag.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setLayoutParams(mLayoutParams);
			if(i == 0){
				tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.kuaixun_new1);
			}else{
				tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.kuaixun_old_1);
			}
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {

				// The tags must match those given to newTabSpec; any other tag leaves both
				// backgrounds unchanged.
				if ("qy".equals(arg0)) {
					tabHost.getTabWidget().getChildAt(1)
					.setBackgroundResource(R.drawable.kuaixun_old_1);
					tabHost.getTabWidget().getChildAt(0)
						.setBackgroundResource(R.drawable.kuaixun_new1);
				} else if ("zx".equals(arg0)) {
					tabHost.getTabWidget().getChildAt(0)
							.setBackgroundResource(R.drawable.kuaixun_new_1);
					tabHost.getTabWidget().getChildAt(1)
							.setBackgroundResource(R.drawable.kuaixun_old1);
				} 
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		this.setContentView(R.layout.bb);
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
