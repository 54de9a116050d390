/*
 * Shows the details of one AdjustableMachineInformation passed in the "zixun" extra: text fields,
 * an image carousel with page dots, and a terms checkbox that gates the booking button. Tapping
 * the terms link or the booking button posts a request through Util.httpPost. The reply returns on
 * httpHandler, with msg.what set to the code passed in (2 for terms, 1 for booking). A successful
 * booking shows a notice, then finishes with result code 20. The flag extra says which screen
 * opened this one.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyPageAdapter;
import com.zenverex.minshengclub.bean.AdjustableMachineInformation;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.SystemUtil;
import com.zenverex.minshengclub.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M06_zixun_content extends Activity implements View.OnClickListener {
  private AdjustableMachineInformation information;
  private Context context;
  private TextView text1,text2,text3,text4,text5,text6,tiaokuan,text;
  private ImageView back;
  private Button qiangding;
  private CheckBox tiaoji_cBox;
  private View mainView;
  private ViewPager viewPager;
  private List<String> mList;
  private List<View> pageViews;
  /**
   * Only "1" allows booking; any other value keeps the button disabled and labelled "售罄".
   */
  private String type;
  /**
   * Caller id from the "flag" extra, 0 if absent; getJourney maps 1 to 4 to the screen that
   * launched this one.
   */
  private int flag;
  /**
   * One dot per carousel image. The current page's dot is marked by being disabled and the others
   * stay enabled.
   */
  private ImageView[] dots; // 小圆点图片的集合
  private int currentIndex; // 当前点的位置
  private LinearLayout dotContainer;
  /**
   * width and height are the carousel's size in pixels, computed in init and also passed to
   * MyPageAdapter.
   */
  private int screenWidth,width,height;//屏幕的宽   轮播框的宽
  private ProgressDialog dialog;
  private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context=this;
    setContentView(R.layout.m06_zixun_content);
    MyApplication.getInstance().addActivity(this);
    init();
    initi();
    
  }
  Handler httpHandler=new Handler(){
	  @Override
	  public void handleMessage(Message msg) {
		String str=(String) msg.obj;
		switch (msg.what) {
		// Case 0 is handled as a generic HTTP error dialog. Cases 1 and 2 match the codes given to
		// Util.httpPost in onClick. Each case first dismisses the progress dialog that onClick
		// showed.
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
			// Booking reply codes: "1" is success and goes to getJourney, while "-1", "2" and "3"
			// each get their own message. Any other value dismisses the progress dialog without
			// telling the user anything.
			if(str.equals("0")){
				Util.getHttpDialog(context);
			}else if(str.equals("1")){
				getJourney();
			}else if(str.equals("-1")){
				Util.getDialog(context,"参数错误");
			}else if(str.equals("2")){
				Util.getDialog(context,"此趟调机已售罄");
			}else if(str.equals("3")){
				Util.getDialog(context,"此趟调机已过期");
			}
			break;
		case 2:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A non-"0" terms reply is treated as the HTML body and handed to M_html under the
			// "html" extra.
			if(str.equals("0")){
				Util.getHttpDialog(context);
			}else{
				Intent intent=new Intent();
				intent.setClass(context, M_html.class);
				intent.putExtra("html", str);
				intent.putExtra("name", "调机服务协议");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
  };
  
  private void init() {
	dialog=Util.initDialog(context);
	screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
	information=(AdjustableMachineInformation) getIntent().getSerializableExtra("zixun");
	flag=getIntent().getIntExtra("flag", 0);
	type=getIntent().getStringExtra("type");
	pageViews=new ArrayList<View>();
	mList=new ArrayList<String>();
	 back=(ImageView) findViewById(R.id.back);
	 text=(TextView) findViewById(R.id.text);
	 text1=(TextView) findViewById(R.id.text1);
	 text2=(TextView) findViewById(R.id.text2);
	 text3=(TextView) findViewById(R.id.text3);
	 text4=(TextView) findViewById(R.id.text4);
	 text5=(TextView) findViewById(R.id.text5);
	 text6=(TextView) findViewById(R.id.text6);
	 tiaoji_cBox=(CheckBox) findViewById(R.id.tiaoji_cBox);
	 tiaokuan=(TextView) findViewById(R.id.tiaokuan);
	 qiangding=(Button) findViewById(R.id.qiangding);
	 // Both branches start disabled; for type "1" only checking tiaoji_cBox enables the button.
	 if("1".equals(type)){
		 qiangding.setText("立即抢订");
		 qiangding.setEnabled(false);
	 }else{
		 qiangding.setText("售罄");
		 qiangding.setEnabled(false);
	 }
	 dotContainer=(LinearLayout) findViewById(R.id.ll);
	 viewPager=(ViewPager) findViewById(R.id.viewpager);
	 width=screenWidth-SystemUtil.dip2px(context, 10);
	 // Keeps a 710:343 aspect. E.g. a 720 px screen with 10 dp = 20 px gives width 700 and height
	 // 700*343/710 = 338 after integer division.
	 height=width*343/710;
	 viewPager.getLayoutParams().width=width;
	 viewPager.getLayoutParams().height=height;
	 System.out.println("_______"+width+"++++++++++"+height);
	 back.setOnClickListener(M06_zixun_content.this);
	 qiangding.setOnClickListener(M06_zixun_content.this);
	 tiaokuan.setOnClickListener(M06_zixun_content.this);
	 tiaoji_cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The checkbox can enable the button only for type "1"; otherwise unchecking or
			// checking leaves it disabled.
			if("1".equals(type)){
			  if(isChecked){
				  qiangding.setEnabled(true);
				  qiangding.setBackgroundColor(0xff1fbad6);
			  }else{
				  qiangding.setEnabled(false);
				  qiangding.setBackgroundColor(0xffbababa);
			  }
			}else{
				qiangding.setEnabled(false);  
			}
		}
	});
  }
  private void initi() {
	  // With no information extra every field keeps its layout default and no carousel is built.
	  if(information!=null){
		  text1.setText("起始地 : "+information.getOffSite());
		  text2.setText("目的地 : "+information.getLandingSite());
		  text3.setText("人数: "+information.getFlightNumber()+"人");
		  if(information.getPrice()!=null&&!information.getPrice().equals("")){
			  text4.setText("价格: "+information.getPrice()+"万元");
		  }
		  // The literal text "null" is treated as a missing end time, like null or empty, and
		  // hides the row.
		  if(information.getEndTime()!=null&&!information.getEndTime().equals("")&&!information.getEndTime().equals("null")){
			  text.setVisibility(View.VISIBLE);
			  try {
				  // Keeps the first 16 characters; a shorter value makes substring throw, and the
				  // catch then shows the whole string.
				  text.setText("结束时间: "+information.getEndTime().substring(0, 16));
			  } catch (Exception e) {
				  e.printStackTrace();
				  text.setText("结束时间: "+information.getEndTime());
			  }
		  }else{
			  text.setVisibility(View.GONE);
		  }
		  text6.setText(information.getPlaneType());
		  if(information.getImgList()!=null&&information.getImgList().size()>0){
			  initPapers();
		  }
	  }
	  
  }
  /**
   * 初始化轮播图片
   * 
   */
	private void initPapers() {
		// pageViews and mList are filled in parallel, one inflated my_image view per image entry,
		// so the adapter sees lists of equal size.
		for (int i = 0; i < information.getImgList().size(); i++) {
			mainView=LayoutInflater.from(context).inflate(R.layout.my_image, null);
			pageViews.add(mainView);
			mList.add(information.getImgList().get(i));
		}
		System.out.println("________"+information.getImgList());
		viewPager.setAdapter(new MyPageAdapter(mList, pageViews, width, height));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(0);
		// A single image gets no dots, so the dot row stays empty.
		if(mList.size()>1){
			initDots();
		}
	}
	/**
	 * viewpager 添加小图标进去
	 * 
	 * 
	 */
	private void initDots() {
		dots = new ImageView[information.getImgList().size()];
		for (int i = 0; i < information.getImgList().size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.page1));
			imageView.setPadding(5, 0, 5, 0);
			imageView.setEnabled(true);
			dots[i] = imageView;
			dotContainer.addView(dots[i], mParams);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);

	}

	/**
	 * 点亮Dot
	 * 
	 * @param position
	 */
	private void setCurDot(int position) {
		// Positions outside the image list are ignored, so an out-of-range page never indexes
		// dots.
		if (position < 0 || position > information.getImgList().size() - 1)
			return;
		for (int i = 0; i < information.getImgList().size(); i++) {
			  if (i == position){
				  dots[position].setEnabled(false);
			  }else{
				  dots[i].setEnabled(true);
			  }
		}
		
	}

	/**
	 * 当滑动图片更改小圆点
	 * 
	 * 
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int pos) {
			setCurDot(pos);

		}
	}
  @Override
	protected void onDestroy() {
	  MyApplication.getInstance().removeActivity(this);
	  setContentView(R.layout.aa);
	  System.gc();
	  super.onDestroy();
	}
  @Override
	public void onClick(View v) {
	  	switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.tiaokuan:
			if(Util.IsHaveInternet(context)){
				dialog.show();
				 List<NameValuePair> params=new ArrayList<NameValuePair>();
				 // Type "14" asks for the agreement text; the reply arrives as what 2.
				 params.add(new BasicNameValuePair("type", "14"));//协议
				 Util.httpPost(context, params, "http://www.service.example/company/executiveAllianceList.do", httpHandler, 2);
			}else{
				Util.getErroDialog(context);
			}
			break;
		case R.id.qiangding:
			if(Util.IsHaveInternet(context)){
				  dialog.show();
				  List<NameValuePair> params=new ArrayList<NameValuePair>();
				  params.add(new BasicNameValuePair("type", "2"));//调机服务
				  // Sends the item id and the stored user id; the reply arrives as what 1 and is
				  // decoded in httpHandler.
				  params.add(new BasicNameValuePair("adjustableId", information.getId()));
				  params.add(new BasicNameValuePair("userId", SharedPreferencesUtil.readId(context)));
				  Util.httpPost(context, params, "http://www.service.example/user/UpdateAdjustableMachineServlet.do", httpHandler, 1);
			  }else{
				  Util.getErroDialog(context);
			  }
			  break;
		default:
			break;
		}
	}
 
  private void getJourney(){
	  new AlertDialog.Builder(context).setTitle("提示").setMessage(R.string.tiaojitixing)
     .setNeutralButton("确定", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The Intent is not started; it only travels back as result data with code 20, and its
			// class names the caller for flag 1 to 4. Any other flag closes the dialog and leaves
			// the activity open.
			if(flag==1){
				  Intent i=new Intent(context, M061_new.class);
				  setResult(20, i);
				  finish();
			  }else if(flag==2){
			  		Intent i=new Intent(context, M062_changyong.class);
			  		setResult(20, i);
			  		finish();  
			  }else if(flag==3){
				    Intent i=new Intent(context, M06_zixun_sousuo.class);
				    setResult(20, i);
				    finish();
			  }else if(flag==4){
				  	Intent i=new Intent(context, M03_tixing_tiaoji.class);
				  	setResult(20, i);
				  	finish();
			  }
		}
	}).create().show();
  }
}
