/*
 * Shows a two-tab screen whose tabs host M061_new and M062_changyong as child activities, with a
 * shared header button (sousuo) that changes role by tab. The tab listener sets flag and the
 * button label. onClick uses flag to either open the search screen or toggle the edit mode of the
 * second tab. The edit mode lives in SharedPreferences through readDeleteType/writeDeleteType, and
 * the public handler lets other code push a new label. onActivityResult forwards results to the
 * visible tab.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.view.OnTabActivityResultListener;

public class M06_zixun extends ActivityGroup implements View.OnClickListener {
  private TabHost tabHost;
  private TextView sousuo;
  private LinearLayout.LayoutParams mLayoutParams;
  private ImageView back;
  private Context context;
  /**
   * 1 while the "qy" tab is shown, 2 while "zx" is shown; onClick relies on it to pick the
   * button's action.
   */
  private int flag;//判断在哪个tab页面上
  private int screenWidth;
  private int screenHeight;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.m06_zixun);
    context=this;
    MyApplication.getInstance().addActivity(this);
    back=(ImageView) findViewById(R.id.back);
    sousuo=(TextView) findViewById(R.id.sousuo);
    tabHost = (TabHost) findViewById(R.id.mytabhost);
    // Tabs whose content is an Intent need the TabHost set up with the group's
    // LocalActivityManager before addTab, or adding them fails.
    tabHost.setup(getLocalActivityManager());
    
    flag=1;
    //按屏幕尺寸计算标签的大小
    screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
    screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
	// Each indicator takes half the screen width because there are exactly two tabs, e.g. 1080 px
	// wide gives 540 px per tab; the height scales 84 by the screen height over
	// Const.BASIC_HEIGHT.
	mLayoutParams = new LinearLayout.LayoutParams(screenWidth/2, screenHeight * 84/Const.BASIC_HEIGHT);
	initi();
	back.setOnClickListener(M06_zixun.this);
	sousuo.setOnClickListener(M06_zixun.this);
  }
  // 初始化
  private void initi() {
    // 通过这个intent来让Tab一的Activity跳转
    TabHost.TabSpec tabSpec = tabHost.newTabSpec("qy").setIndicator("",null);
    Intent mIntent1 = new Intent(context, M061_new.class);
    tabSpec.setContent(mIntent1);
    tabHost.addTab(tabSpec);
    // 通过这个intent来让Tab二的Activity跳转
    TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("zx").setIndicator("",null);
	Intent mIntent2 = new Intent(context, M062_changyong.class);
    tabSpec1.setContent(mIntent2);
    tabHost.addTab(tabSpec1);
    tabHost.setCurrentTab(0);
    // Tab 0 starts selected, so it gets its selected drawable here; the change listener repaints
    // both indicators on every switch.
    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
    	tabHost.getTabWidget().getChildAt(i).setLayoutParams(mLayoutParams);
    	if(i==0){
    		tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tiaoji_new1);
    	}else{
    		tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tiaoji_changyong_1);	
    	}
	}
    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
		@Override
		public void onTabChanged(String s) {
			if("qy".equals(s)){
				// Re-enabled here because setBianJiAnniu or the handler may have disabled the
				// button while the second tab's list was empty.
				sousuo.setEnabled(true);
				sousuo.setText(R.string.sousuo);
				flag=1;
				tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tiaoji_changyong_1);
				tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tiaoji_new1);
			}else if ("zx".equals(s)){
				// An empty stored value means no mode was saved yet, so the label starts at "编辑".
				// Otherwise the saved label is restored so the edit state survives switching tabs.
				if(SharedPreferencesUtil.readDeleteType(context).equals("")){
					sousuo.setText("编辑");
				}else{
					sousuo.setText(SharedPreferencesUtil.readDeleteType(context));
				}
				flag=2;
				tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tiaoji_new_1);
				tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tiaoji_changyong1);
			}
		}});
 
  }
  @Override
	protected void onDestroy() {
	  // Cleared so the next time this screen opens, the second tab starts again with "编辑".
	  SharedPreferencesUtil.writeDeleteType("", context);
	  MyApplication.getInstance().removeActivity(this);
	  setContentView(R.layout.bb);
	  System.gc();
	  super.onDestroy();
	}
  @Override
	public void onClick(View v) {
	  switch (v.getId()) {
	case R.id.back:
		this.finish();
		break;
	case R.id.sousuo:
		if(flag==1){
			Intent intent=new Intent(context,M06_zixun_sousuo.class);
			startActivity(intent);
		}else if(flag==2){
			// The mode is toggled and persisted before noty() is called on the child. The cast is
			// valid because flag is 2 only after the "zx" tab, M062_changyong, was selected.
			setBianJiAnniu();
			M062_changyong m=(M062_changyong) this.getCurrentActivity();
			m.noty();
		}
		break;
	default:
		break;
	}
  }
public void setBianJiAnniu() {
	System.out.println("________"+M062_changyong.changyongs);
	// The static list M062_changyong.changyongs decides the button state. With no items there is
	// nothing to edit, so the button is disabled. A label other than "编辑" or "取消" is left
	// unchanged.
	if(M062_changyong.changyongs!=null&&M062_changyong.changyongs.size()>0){
		sousuo.setEnabled(true);
		if(sousuo.getText().equals("编辑")){
			sousuo.setText("取消");
			SharedPreferencesUtil.writeDeleteType("取消", context);
		}else if(sousuo.getText().equals("取消")){
			sousuo.setText("编辑");
			SharedPreferencesUtil.writeDeleteType("编辑", context);
		}
	}else{
		sousuo.setEnabled(false);
	}
		
}
  
  /**
   * Senders must put the new label under the Bundle key "string". The label is shown, the button
   * is enabled only if the shared list has items, and the label is saved as the delete type.
   */
  public Handler handler=new Handler(){
	  @Override
		public void handleMessage(Message msg) {
		  Bundle bundle=msg.getData();
		  String string=bundle.getString("string");
		  System.out.println("____bundle____"+string);
		  sousuo.setText(string);
		  if(M062_changyong.changyongs!=null&&M062_changyong.changyongs.size()>0){
				sousuo.setEnabled(true);
			}else{
				sousuo.setEnabled(false);
			}
		  SharedPreferencesUtil.writeDeleteType(string, context);
	  }
  };
  
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    final Activity subActivity = getLocalActivityManager()
            .getCurrentActivity();
    // Results for requests started inside a tab arrive at the group, so they go to the current
    // tab's activity only when it implements OnTabActivityResultListener.
    if (subActivity instanceof OnTabActivityResultListener) {
        OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;

        listener.onTabActivityResult(requestCode, resultCode, data);
    }

    super.onActivityResult(requestCode, resultCode, data);
}

}
