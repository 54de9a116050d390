/*
 * Shows one aircraft sale listing, received as a serialized AircraftSales under the "list" intent
 * extra, with an image pager, a dot indicator and phone and email contact actions. onCreate runs
 * init first because initi and initPapers use the views, lists and pager size that init sets up.
 * initi copies each non-empty field into its TextView, adding a unit suffix. initPapers builds one
 * page per image string and adds dots only for two or more images, and the page listener then
 * keeps the dots in step with the pager. The activity adds itself to the MyApplication registry on
 * create and removes itself on destroy.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyPageAdapter;
import com.zenverex.minshengclub.bean.AircraftSales;
import com.zenverex.minshengclub.util.Util;

import java.util.ArrayList;
import java.util.List;

public class M071_newplane_content extends Activity implements View.OnClickListener{
	private ImageView back;
	private TextView title;
	private LinearLayout phone,youjian;
	private ViewPager viewPager;// android-support-v4中的滑动组件  
    /**
     * Holds one inflated my_image view per entry of mList, in the same order; both lists are
     * handed to the adapter together.
     */
    private List<View> pageViews;// 每屏要显示的view
    private LinearLayout ll; 
    /**
     * Stays null unless initDots runs, which happens only when there are at least two images.
     */
    private ImageView[] img; 
    private int currentIndex;// 记录当前选中位置
    private Context context;
    private View mainView;
    private List<String> mList;
    private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * w is the display width in pixels; width and height are the pager size derived from it in
     * init.
     */
    private int w,width,height;
    private AircraftSales sales;
	/**
	 * Each field is bound to the layout view with the same id; the numbering does not follow the
	 * order in which initi fills them.
	 */
	private TextView	text1	 ,text9	 ,text10	,text3	,text11	,text4	,text12	,text5	,text13	,text6	,text14	,text7	,text15	,text8;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m071_newplane_content);
		MyApplication.getInstance().addActivity(this);
		// initi checks for a null listing, but the image check below calls sales directly, so the
		// extra is expected to be present.
		sales = (AircraftSales) this.getIntent().getSerializableExtra("list");
		init();
		initi();
		if (sales.getImgList()!=null&&sales.getImgList().size() > 0) {
			initPapers();
		}
	}


	private void init() { 
		w = this.getWindowManager().getDefaultDisplay().getWidth();
		pageViews = new ArrayList<View>();
		mList = new ArrayList<String>();
		back = (ImageView) findViewById(R.id.back);
		title= (TextView) findViewById(R.id.title);
		phone = (LinearLayout) findViewById(R.id.phone);
		youjian= (LinearLayout) findViewById(R.id.youjian);
		text1= (TextView) findViewById(R.id.text1);
		text9= (TextView) findViewById(R.id.text9);
		text10= (TextView) findViewById(R.id.text10);
		text3= (TextView) findViewById(R.id.text3);
		text11= (TextView) findViewById(R.id.text11);
		text4= (TextView) findViewById(R.id.text4);
		text12= (TextView) findViewById(R.id.text12);
		text5= (TextView) findViewById(R.id.text5);
		text13= (TextView) findViewById(R.id.text13);
		text6= (TextView) findViewById(R.id.text6);
		text14= (TextView) findViewById(R.id.text14);
		text7= (TextView) findViewById(R.id.text7);
		text15= (TextView) findViewById(R.id.text15);
		text8= (TextView) findViewById(R.id.text8);
		ll = (LinearLayout) findViewById (R.id.ll);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        
        width = w;
		// Keeps a 720:480 aspect ratio with integer math; multiplying before dividing avoids
		// truncating to zero, e.g. a 1080 px wide display gives 1080*480/720 = 720.
		height = width * 480 / 720;
		viewPager.getLayoutParams().width =  width;
		viewPager.getLayoutParams().height =  height;
		
		back.setOnClickListener(this);
		phone.setOnClickListener(this);
		youjian.setOnClickListener(this);

	} 

	private void initi(){
		if (sales!=null){
			// The title is brand name followed by model name with no separator, set only when the
			// model name is non-null.
			if (sales.getPlaneModel().getName()!=null) {
				title.setText(sales.getPlaneBrand().getName()+sales.getPlaneModel().getName());
			}
			if (sales.getCreateTime()!=null&&!sales.getCreateTime().equals("")) {
				// Keeps only the first ten characters of the creation time, so the value must be
				// at least ten characters long or substring throws.
				text1.setText(sales.getCreateTime().substring(0, 10));
			}
			if (sales.getMaximumCruisingSpeed()!=null&&!sales.getMaximumCruisingSpeed().equals("")) {
				text3.setText(sales.getMaximumCruisingSpeed()+"千米/小时");
			}
			if (sales.getMaximumRange()!=null&&!sales.getMaximumRange().equals("")) {
				text4.setText(sales.getMaximumRange()+"千米");
			}
			if (sales.getHighestCruisingAltitude()!=null&&!sales.getHighestCruisingAltitude().equals("")) {
				text5.setText(sales.getHighestCruisingAltitude()+"米");
			}
			if (sales.getStandardNumberPassenger()!=null&&!sales.getStandardNumberPassenger().equals("")) {
				text6.setText(sales.getStandardNumberPassenger()+"座");
			}
			if (sales.getCabinAltitude()!=null&&!sales.getCabinAltitude().equals("")) {
				text7.setText(sales.getCabinAltitude()+"米");
			}
			if (sales.getBiggestPassengerWidth()!=null&&!sales.getBiggestPassengerWidth().equals("")) {
				text8.setText(sales.getBiggestPassengerWidth()+"米");
			}
			if (sales.getLengthCabin()!=null&&!sales.getLengthCabin().equals("")) {
				text9.setText(sales.getLengthCabin()+"米");
			}
			if (sales.getCabinVolume()!=null&&!sales.getCabinVolume().equals("")) {
				text10.setText(sales.getCabinVolume()+"立方米");
			}
			if (sales.getKofferraumvolumen()!=null&&!sales.getKofferraumvolumen().equals("")) {
				text11.setText(sales.getKofferraumvolumen()+"立方米");
			}
			if (sales.getPlaneLength()!=null&&!sales.getPlaneLength().equals("")) {
				text12.setText(sales.getPlaneLength()+"米");
			}
			if (sales.getPlaneHight()!=null&&!sales.getPlaneHight().equals("")) {
				text13.setText(sales.getPlaneHight()+"米");
			}
			if (sales.getAeroplaneSpan()!=null&&!sales.getAeroplaneSpan().equals("")) {
				text14.setText(sales.getAeroplaneSpan()+"米");
			}
			if (sales.getPrice()!=null&&!sales.getPrice().equals("")) {
				// The price is shown as given, with no unit appended.
				text15.setText(sales.getPrice());
			}
		}
	}

	private void initPapers() {
		for (int i = 0; i < sales.getImgList().size(); i++){
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with a null parent so each page view is detached until the adapter places
			// it; mainView is overwritten each pass and ends up holding the last page.
			mainView = inflater.inflate(R.layout.my_image, null);
			pageViews.add(mainView);
			mList.add(sales.getImgList().get(i));
		}
		viewPager.setAdapter(new MyPageAdapter(mList,pageViews, width, height));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Starts on the first image so it matches the dot that initDots marks as selected.
		viewPager.setCurrentItem(0);
		if (mList.size() > 1) {
			initDots();
		}
	}

	// 初始化底部圆点
	private void initDots() {
		 
		img = new ImageView[mList.size()]; // 小圆点图片的数组
		for (int i = 0; i < mList.size(); i++) {
			ImageView image = new ImageView(this);
			image.setImageDrawable(getResources().getDrawable(
					R.drawable.page1)); // 都是默认图片
			image.setPadding(5, 0, 5, 0);
			// An enabled dot means not selected and a disabled dot means selected; setCurDot
			// relies on the same convention.
			image.setEnabled(true); // 都设为未选中状态
			img[i] = image;
			ll.addView(image, mParams);
		}
		currentIndex = 0;
		img[currentIndex].setEnabled(false); // 设置为选中状态
		 
	}
	
	// 当滑动状态改变时调用
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// 设置底部圆点选中状态
			setCurDot(position);
		}
	}

	private void setCurDot(int positon) { 
		// Ignores positions outside 0..mList.size()-1, so a stray index cannot reach past the end
		// of img.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.phone:
			if (sales!=null&&sales.getPhone()!=null) {
				getPhone(sales.getPhone());
			}else {
				Util.getDialog(this, "暂无电话");
			}
			
			break;
		case R.id.youjian:
			if (sales!=null&&sales.getMailbox()!=null) {
				// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle sending
				// mail to that address.
				Uri uri = Uri.parse("mailto:"+sales.getMailbox());//要跳转的邮箱
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				if (sales.getCopyToEmail()!=null&&!sales.getCopyToEmail().equals("")) {
					// The CC and BCC extras take a String array, so the single copy address is
					// wrapped in a one-element array and used for both.
					String[] copyToEmail = {sales.getCopyToEmail()};
					intent.putExtra(Intent.EXTRA_CC, copyToEmail);
					intent.putExtra(Intent.EXTRA_BCC, copyToEmail);
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, "示例飞行俱乐部-飞机买卖信息");//标题
				// The body names the brand and model and includes the listing id, so the reply can
				// be matched to this aircraft.
				intent.putExtra(Intent.EXTRA_TEXT,"尊敬的示例飞行俱乐部，\n\n请将"+sales.getPlaneBrand().getName()+sales.getPlaneModel().getName()+"的详细信息发给我。"+"\n\n飞机ID："+sales.getId()+"\n\n非常感谢!\n\n您也可以拨打示例飞行俱乐部热线电话:8610-55501234\n或登录网站：http://www.club.example\n\n发自示例飞行俱乐部APP");
				startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
			}else {
				Util.getDialog(this, "暂无邮箱");
			} 
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		MyApplication.getInstance().removeActivity(this);
		// Swaps in the aa layout before super.onDestroy so the detail views are dropped from the
		// window; System.gc only asks the runtime to collect.
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Shows the number in a confirmation dialog; only the neutral button places the call, while
	 * the negative button has no listener and just dismisses the dialog.
	 */
	private void getPhone(final String phone) {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(phone).
				setNeutralButton("呼叫", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				// ACTION_CALL starts the call straight away, without going through the dialer, and
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));
				startActivity(intent);
			}
		}).setNegativeButton("取消", null).create(); 
		dialog.show();
	}
}
