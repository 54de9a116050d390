/*
 * Shows a welcome title and the current aircraft status for the stored user. On creation it posts
 * the user id to a status service and starts a daemon timer that, after 2 seconds and then every 3
 * seconds, sends message 1 to the handler. Message 2 parses the reply into status, builds one
 * image page per image, and fills the type, serial number and state texts. Each message 1 then
 * moves the pager forward one image, wrapping back to the first. The button opens the main screen
 * and closes this one, and onDestroy cancels the timer.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyPageAdapter;
import com.zenverex.minshengclub.bean.AirStatus;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.SystemUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M_airstate extends Activity implements OnClickListener{
	private ViewPager viewPager;
	private AirStatus status;
	private int w;
	private Context context;
	private ProgressDialog dialog; 
	private String sex;
	private TextView title;
	private List<View> pageViews;
	private View mainView;
	private int width;//图片总宽度
	private int height;//图片总高度
	private String id;
	private List<String> list;
	private TextView text1,text2,text3;
	private Button button;
	private TimerTask task;
	private Timer timer;
	/**
	 * Page shown by the auto-scroll; starting at -1 makes the first tick select page 0.
	 */
	private int index=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m_airstate);
		MyApplication.getInstance().addActivity(this);		
		init();	
		dialog.show();					
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", id));
		Util.httpPost(context, params, "http://www.service.example/plane/getPlaneStatus.do", handler, 2);  //--查询状态

		// A daemon timer does not keep the process alive. Its task runs off the main thread, so it
		// only posts a message and the handler moves the pager on the UI thread.
		timer = new Timer(true);
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what =1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 2000,3000);//第1个参数表示多久开始执行第一次，第2个参数表示间隔多久再次执行
	}

	private void init() {
		dialog = Util.initDialog(context);
		sex = SharedPreferencesUtil.readSex(context);
		w = this.getWindowManager().getDefaultDisplay().getWidth();
		id =  SharedPreferencesUtil.readId(context);
		pageViews = new ArrayList<View>();
		list = new ArrayList<String>();
		title = (TextView)findViewById(R.id.title);
		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		text3 = (TextView)findViewById(R.id.text3);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		// A stored value of "0" picks the first form of address; any other value picks the second.
		if(sex.equals("0")){
			title.setText("欢迎 "+SharedPreferencesUtil.readUserName(context)+"先生");
		}else{
			title.setText("欢迎 "+SharedPreferencesUtil.readUserName(context)+"小姐");
		}		
		// Pager width is the screen width minus 20dp in pixels, and the height keeps a 720:480
		// ratio. For example, a 1080 px screen where 20dp is 60 px gives 1020 × 480 / 720 = 680 px
		// high, with the multiplication done before the integer division.
		width = w - SystemUtil.dip2px(context, 20); 
		height = width*480/720;
		viewPager.getLayoutParams().width = width; 
		viewPager.getLayoutParams().height = height; 
		button = (Button)findViewById(R.id.button1);
		button.setOnClickListener(this);
	}
	/**
	 * Appends one inflated page and one image string per image, keeping pageViews and list aligned
	 * by index for the adapter.
	 */
	private void initPapers() {
		for (int i = 0; i < status.getImages().size(); i++) {
			mainView = LayoutInflater.from(context).inflate(R.layout.my_image, null);
			pageViews.add(mainView);
			list.add(status.getImages().get(i));
		}
		System.out.println("________"+list);
		viewPager.setAdapter(new MyPageAdapter(list,pageViews,width,height)); 
		viewPager.setOnPageChangeListener(new MyPageChangeListener()); 
		viewPager.setCurrentItem(0);		
	}
	class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			
		}
		
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String)msg.obj;
			switch (msg.what) {
			case 0:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				break;
			case 1:
				//--无限滚动广告
				if (status !=null && status.getImages() != null && status.getImages().size() >= 1) {
					index = index + 1;
					if (index > status.getImages().size()-1) {
						index = 0;
					}
					viewPager.setCurrentItem(index);
				}
				break;
			case 2:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// A body of "0" is treated as a failed request, and so is a body that is not JSON.
				if("0".equals(result)){
					Util.getHttpDialog(context);
				}else{
					Gson gson = new Gson();
					try {
						status = gson.fromJson(result, AirStatus.class);
					} catch (JsonParseException e) {
						Util.getHttpDialog(context);
						break;
					}
					// Pages are built only when images exist, and that same condition is what the
					// tick case checks before scrolling.
					if(status !=null && status.getImages() != null && status.getImages().size()>0){
						initPapers();
					}
					if(status !=null){
						if(status.getPlaneType()!=null){
							text1.setText(status.getPlaneType());
						}
						if(status.getStatus()!=null){
							// Codes 1, 2 and 3 map to the three labels; any other value leaves
							// text3 unchanged.
							if(status.getStatus().equals("1"))
							text3.setText("停场");
							else if(status.getStatus().equals("2"))
							text3.setText("保养中");
							else if(status.getStatus().equals("3"))
							text3.setText("正在执行任务");
						}
						if(status.getSerialNumber()!=null){
							text2.setText(status.getSerialNumber());
						}
					}
				}
				break;
			}
			
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Disabled at once so a second tap before finish() cannot start the main screen twice.
			button.setEnabled(false);
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			Log.i("minsheng", "=======跳转时间====="+new Date().getSeconds());
			finish();
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);	
		// Stops further ticks, so the task no longer posts scroll messages after the screen is
		// gone.
		timer.cancel();

		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

}
