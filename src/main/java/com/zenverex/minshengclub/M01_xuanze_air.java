/*
 * Shows the planes that can fly a multi-leg journey handed in by the previous screen, in two image
 * pagers: one for the user's own plane and one for other matching planes. onCreate reads the
 * journey legs from the intent and takes the largest party size across them. It then posts the
 * user id and that size to the journey-state service; the reply reaches the handler, which parses
 * it into journey and builds each pager only when its list is non-empty. Each pager has an adapter
 * that reuses one inflated view per image, a page listener that moves its dot indicator, and tap
 * handlers that open the next screen. The tap handlers and page listeners all read journey, so
 * they rely on a reply having been parsed first.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.JourneyDto;
import com.zenverex.minshengclub.bean.JourneyStateDTO;
import com.zenverex.minshengclub.util.AsyncImageLoader;
import com.zenverex.minshengclub.util.AsyncImageLoader.ImageCallback;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.SystemUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M01_xuanze_air extends Activity implements OnClickListener {

	private Context context;
	private ImageView back;
	private View mainView;// 页面视图
	/**
	 * Shared wrap-content layout params for every indicator dot added to ll1 and ll2.
	 */
	private LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
	private int currentIndex1;// 当前索引
	private int currentIndex2;// 当前索引
	/**
	 * One dot per image in the top pager; the dot with enabled set to false marks the current page
	 * and every other dot stays enabled.
	 */
	private ImageView[] img1; // 存放未选中或选中的小点点
	private ImageView[] img2; // 存放未选中或选中的小点点
	private LinearLayout ll1, ll2;// 获得渔需要添加图片或按钮的LinearLayout
	private TextView text1, text2;
	private ProgressDialog dialog;
	private String userId;
	/**
	 * Journey legs from the intent extra "journey"; they are read only to derive personNum.
	 */
	private List<JourneyDto> journeyDto;
	private List<String> mList1;
	private List<String> mList2;
	private List<View> pageViews1, pageViews2;// 装入的view的集合（页面集合）
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * w is the screen width in pixels and width and height size the pagers; personNum is the
	 * largest peer count among the legs, sent to the server and compared against the own plane's
	 * capacity.
	 */
	private int w, width, height, personNum;
	private ViewPager viewPager1, viewPager2;
	/**
	 * Parsed server reply, null until case 1 of the handler parses a successful response.
	 */
	private JourneyStateDTO journey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m01_xuanze_air);
		MyApplication.getInstance().addActivity(this);
		init();
		// The request is sent only when a connection exists; otherwise an error dialog is shown
		// and both pagers stay empty.
		if (Util.IsHaveInternet(context)) {
			dialog.show();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId",userId));
			params.add(new BasicNameValuePair("personNum",personNum+""));
			// The code 1 passed here is the one case 1 of the handler handles, where the reply
			// body arrives as msg.obj.
			Util.httpPost(context, params,"http://api.service.example/plane/getJourneyState.do",handler, 1);
		} else {
			Util.getErroDialog(context);
		}

		viewPager2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeats the handler's "no matching plane" message when the pager is tapped
				// without other planes; before a reply (or after a failed one) there is nothing to say.
				if(journey != null && (journey.getOtherPlanes() == null 
						|| journey.getOtherPlanes().size() == 0)){
					Util.getDialog(context, "当前没有符合您行程的飞机，请修改您的行程");
				}
			}
		});
	}

	private void init() {
		journeyDto = (List<JourneyDto>) getIntent().getSerializableExtra("journey");
		// Each leg's peer count is a string, so Integer.parseInt turns it into an int before
		// sorting.
		int[] item = new int[journeyDto.size()];
		for(int i=0;i<journeyDto.size();i++){
			item[i] = Integer.parseInt(journeyDto.get(i).getPeersNumber());
		}
		// Sorting ascending puts the largest count last; for counts "3", "5" and "2" the array
		// becomes [2, 3, 5] and personNum is 5.
		Arrays.sort(item);
		System.out.println("___item__" + item[item.length-1]);
		personNum = item[item.length-1];
		dialog = Util.initDialog(context);
		w = getWindowManager().getDefaultDisplay().getWidth();
		userId = SharedPreferencesUtil.readId(context);
		pageViews1 = new ArrayList<View>();
		pageViews2 = new ArrayList<View>();
		mList1 = new ArrayList<String>();
		mList2 = new ArrayList<String>();
		back = (ImageView) findViewById(R.id.back);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		viewPager1 = (ViewPager) findViewById(R.id.viewpager1);
		viewPager2 = (ViewPager) findViewById(R.id.viewpager2);
		// Both pagers span the screen less 20dp; for a 720px screen at density 2 the width is 720
		// - 40 = 680, the top pager is 680*2/3 = 453 high and the bottom one 680*4/7 = 388.
		width = w- SystemUtil.dip2px(context, 20);
		height = width * 4 / 7;
		viewPager1.getLayoutParams().width = width;
		viewPager1.getLayoutParams().height = width *2/3;
		viewPager2.getLayoutParams().width = width;
		viewPager2.getLayoutParams().height = height;
		back.setOnClickListener(this);
	}
	

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
			switch (msg.what) {
			// Case 0 is a failed request: the progress dialog is closed and the network error
			// dialog shown.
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
				// A body of exactly "0" counts as a failure, like case 0.
				if ("0".equals(string)) {
					Util.getHttpDialog(context);
				} else {
					// Gson returns null for an empty body, so journey is checked before use; a
					// reply that is not JSON is a failed request.
					try {
						journey = new Gson().fromJson(string, JourneyStateDTO.class);
					} catch (JsonParseException e) {
						Util.getHttpDialog(context);
						break;
					}
					if(journey != null){
						// The own-plane pager is built only when there are images; text1 falls
						// back to a prompt when there is no own plane or it has no type.
						if(journey.getMyImgList()!=null && journey.getMyImgList().size()>0){
							initPapers1();
						}
						if(journey.getMyPlane() != null && journey.getMyPlane().getPlaneType() != null){
							text1.setText(journey.getMyPlane().getPlaneType());
						}else{
							text1.setText("您没有自己的飞机，可以选择其它飞机来定制行程");
						}
						if(journey.getOtherPlanes() != null && journey.getOtherPlanes().size()>0){
							initPapers2();
						}else{
							Util.getDialog(context, "当前没有符合您行程的飞机，请修改您的行程");
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * The loader is given a callback that sets the image once it loads, or the background colour
	 * if it comes back null; a drawable returned at once is applied directly, otherwise the
	 * background colour stays until the callback runs.
	 */
	private Drawable loadImage(final String imageUrl,
			final ImageView imageView) {
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
				new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable == null) {
							imageView
									.setBackgroundResource(R.color.main_back_ground_color);
						} else
							imageView.setImageDrawable(imageDrawable);
					}
				});
		if (cachedImage != null)
			imageView.setImageDrawable(cachedImage);
		else
			imageView.setBackgroundResource(R.color.main_back_ground_color);

		return cachedImage;
	}
	
	class MyHolder {
		ImageView imageView;
	}

	/**
	 * Inflates one page view per own-plane image URL, so pageViews1 and mList1 share indexes; dots
	 * are added only when there is more than one image.
	 */
	private void initPapers1() {

		for (int i = 0; i < journey.getMyImgList().size(); i++) {
			mainView = LayoutInflater.from(context).inflate(R.layout.my_image,
					null);
			pageViews1.add(mainView);
			mList1.add(journey.getMyImgList().get(i));
		}
		viewPager1.setAdapter(new MyPageAdapter1());
		viewPager1.setOnPageChangeListener(new MyPageChangeListener1());
		viewPager1.setCurrentItem(0);
		if (mList1.size() > 1) {
			initDots1();
		}
	}
	
	/**
	 * Builds the other-planes pager the same way from each plane's image, and sets text2 to the
	 * first plane's type so the caption matches page 0.
	 */
	private void initPapers2() {

		for (int i = 0; i < journey.getOtherPlanes().size(); i++) {
			mainView = LayoutInflater.from(context).inflate(R.layout.my_image,
					null);
			pageViews2.add(mainView);
			mList2.add(journey.getOtherPlanes().get(i).getImage());
		}
		viewPager2.setAdapter(new MyPageAdapter2());
		viewPager2.setOnPageChangeListener(new MyPageChangeListener2());
		viewPager2.setCurrentItem(0);
		if (mList2.size() > 1) {
			initDots2();
		}
		text2.setText(journey.getOtherPlanes().get(0).getPlaneType());
	}

	/**
	 * 动态加入圆点指示图标
	 */
	private void initDots1() {
		// Creates one dot per image in ll1 and marks the first as current by disabling it.
		img1 = new ImageView[mList1.size()];
		for (int i = 0; i < mList1.size(); i++) {
			ImageView img = new ImageView(M01_xuanze_air.this);
			img.setImageDrawable(getResources().getDrawable(R.drawable.page1));
			img.setPadding(5, 0, 5, 0);
			img.setEnabled(true);
			img1[i] = img;
			ll1.addView(img, mParams);
		}
		currentIndex1 = 0;
		img1[currentIndex1].setEnabled(false);
	}

	/**
	 * 设定页面指示工具条
	 */
	private void setCurDot1(int positon) {
		// Positions outside the image list are ignored; otherwise only the dot at the given
		// position is disabled.
		if (positon < 0 || positon > mList1.size() - 1) {
			return;
		}
		for (int i = 0; i < mList1.size(); i++) {
			if (i == positon) {
				img1[positon].setEnabled(false);
			} else {
				img1[i].setEnabled(true);
			}
		}
	}
	
	/**
	 * 动态加入圆点指示图标
	 */
	private void initDots2() {
		// Same as initDots1, but for the other-planes pager in ll2.
		img2 = new ImageView[mList2.size()];
		for (int i = 0; i < mList2.size(); i++) {
			ImageView img = new ImageView(M01_xuanze_air.this);
			img.setImageDrawable(getResources().getDrawable(R.drawable.page1));
			img.setPadding(5, 0, 5, 0);
			img.setEnabled(true);
			img2[i] = img;
			ll2.addView(img, mParams);
		}
		currentIndex2 = 0;
		img2[currentIndex2].setEnabled(false);
	}
	
	/**
	 * 设定页面指示工具条
	 */
	private void setCurDot2(int positon) {
		// Same range check and marking as setCurDot1, applied to the img2 dots.
		if (positon < 0 || positon > mList2.size() - 1) {
			return;
		}
		for (int i = 0; i < mList2.size(); i++) {
			if (i == positon) {
				img2[positon].setEnabled(false);
			} else {
				img2[i].setEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the back button is registered with this listener; it closes the screen.
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Pages come from pageViews1: destroyItem detaches a view and instantiateItem attaches the
	 * same view again, so no view is inflated twice.
	 */
	class MyPageAdapter1 extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews1.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews1.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The image is requested again each time a page is attached.
			ImageView image = (ImageView) pageViews1.get(position).findViewById(
					R.id.imageView1);
			image.setScaleType(ScaleType.FIT_XY);
			loadImage(mList1.get(position), image);
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap does nothing without an own plane; it opens M01_journey_arrange with
					// the plane id and type only when the plane's capacity is at least personNum,
					// so a capacity of 4 against personNum 5 shows the warning instead.
					if(journey.getMyPlane() != null){
						if(Integer.parseInt(journey.getMyPlane().getPersonNum()) >= personNum){
							Intent intent = new Intent(M01_xuanze_air.this,M01_journey_arrange.class);
							intent.putExtra("plane", journey.getMyPlane().getPlaneId());
							intent.putExtra("planeType", journey.getMyPlane().getPlaneType());
							startActivity(intent);
						}else{
							Util.getDialog(context, "您的专机无法满足该行程,建议选择其他飞机执行此任务");
						}
					}
				}
			});
			container.addView(pageViews1.get(position));
			return pageViews1.get(position);
		}

	}
	
	/**
	 * Works like MyPageAdapter1, over pageViews2 and mList2.
	 */
	class MyPageAdapter2 extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews2.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews2.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = (ImageView) pageViews2.get(position).findViewById(
					R.id.imageView1);
			image.setScaleType(ScaleType.FIT_XY);
			loadImage(mList2.get(position), image);
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any page opens M01_xuanze_list with the whole other-planes list, adding
					// myplaneId when the user has an own plane.
					if(journey.getOtherPlanes() != null 
							&& journey.getOtherPlanes().size() > 0){
						Intent intent = new Intent(M01_xuanze_air.this,M01_xuanze_list.class);
						intent.putExtra("list", (Serializable) journey.getOtherPlanes());
						if(journey.getMyPlane() != null){
							intent.putExtra("myplaneId", journey.getMyPlane().getPlaneId());
						}
						startActivity(intent);
					}else{
						Util.getDialog(context, "没有符合您定制行程的其他飞机");
					}
				}
			});
			container.addView(pageViews2.get(position));
			return pageViews2.get(position);
		}

	}

	/**
	 * Only page selection matters here; it moves the top pager's dot.
	 */
	class MyPageChangeListener1 implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// 设置底部小点选中状态
			setCurDot1(arg0);
		}

	}
	
	class MyPageChangeListener2 implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// 设置底部小点选中状态
			setCurDot2(arg0);
			// Keeps the caption on the selected plane's type; the pager's pages are indexed like
			// the other-planes list, so arg0 is a valid index.
			text2.setText(journey.getOtherPlanes().get(arg0).getPlaneType());
		}

	}

	@Override
	protected void onDestroy() {
		// The progress dialog is closed and cleared before the activity is removed from
		// MyApplication's registry and its content view is replaced with R.layout.aa.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

}
