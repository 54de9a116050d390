/*
 * Shows a server-supplied list of Maintenance entries as swipeable pages and lets the user add the
 * entry on screen as a personal preference. init posts the "type" extra to the list endpoint, and
 * handleMessage case 1 parses the JSON reply into lists, builds one page view per entry with
 * initPapers and attaches GuidePageAdapter. The field id holds the Maintenance id of the page on
 * screen, and GuidePageChangeListener keeps it current. btn_sure sends id with type and the stored
 * user id, and case 2 handles that reply. Cancel, the back key and a successful add all start
 * M024_xihao and finish this activity.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.Maintenance;
import com.zenverex.minshengclub.util.AsyncImageLoader1;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KongjieDetailActivity extends Activity implements View.OnClickListener{
	private ViewPager viewPager;
	private LayoutInflater inflater = null;
	private Context context = null;
	private View main_view = null;
	private Dialog dialog2 = null;
	private ArrayList<View> pageViews = null;
	private ArrayList<Maintenance> lists = null;
	private int type = -1;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private String id = null;
	/**
	 * Receives the replies of both requests, told apart by msg.what: 1 for the list request made
	 * in init and 2 for the add request made in onClick, with 0 and -1 also handled. The progress
	 * dialog is dismissed before any case runs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog2 != null && dialog2.isShowing()) {
				dialog2.dismiss();
			}
			switch (msg.what) {
			// On -1, arg2 picks the toast: 1 says the attendant does not exist and 2 says the
			// captain does not exist. Any other arg2 shows nothing.
			case -1:
				if (msg.arg2==1) {
					Toast.makeText(context, "该乘务员不存在", Toast.LENGTH_SHORT).show();
				} else if (msg.arg2 == 2) {
					Toast.makeText(context, "该机长不存在", Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				if (isFinishing()) {
					break; // 已离开本页，不能再弹出对话框
				}
				android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("错误").setMessage("请求数据失败").setNeutralButton("关闭",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create().show();
				break;
			case 1:
				String result2 = (String) msg.obj;
				// Gson needs a TypeToken subclass to keep the ArrayList<Maintenance> element type
				// at runtime. Inside this case, this local also hides the int field type.
				Type type = new TypeToken<ArrayList<Maintenance>>() {
				}.getType();
				// A literal "0" reply is treated as a failure rather than parsed as JSON.
				if (result2.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					try {

						lists = new Gson().fromJson(result2, type);
						// The selected id starts as the first entry, matching page 0, and
						// onPageSelected keeps it in step. An empty list throws here; the catch
						// shows the failure and no pages are built.
						id = lists.get(0).getId();
						initPapers();
						// The adapter is attached only after initPapers has filled pageViews,
						// because getCount reads its size.
						viewPager.setAdapter(new GuidePageAdapter());
						viewPager.setOnPageChangeListener(new GuidePageChangeListener());
						viewPager.setCurrentItem(0);
					} catch (Exception e) {
						Util.getHttpDialog(context);
					}
				}
				break;
				
			case 2:
				// A reply of "3" means the preference already exists and "0" that it was not added;
				// any other reply counts as success and returns to M024_xihao.
				if (((String)msg.obj).equals("3")) {
					Toast.makeText(context, "已存在", Toast.LENGTH_SHORT).show();
				} else if (((String)msg.obj).equals("0")) {
					Util.getHttpDialog(context);
				} else {
					Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(KongjieDetailActivity.this,M024_xihao.class);
					KongjieDetailActivity.this.startActivity(intent);
					KongjieDetailActivity.this.finish();
				}
				break;
			}
		}
	};
	/**
	 * A single loader is shared by every page, and loadImage4 is its only user.
	 */
	private AsyncImageLoader1 asyn = new AsyncImageLoader1();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.kongjie_detail);
		init();
		initViews();
		viewPager.setCurrentItem(1);
	}

	/**
	 * Reads the type extra, which is -1 when absent, and posts it to the list endpoint with
	 * handler and code 1, so handleMessage case 1 treats the reply as the list.
	 */
	private void init() {
		inflater = LayoutInflater.from(this);
		context = this;
		dialog2 = Util.initDialog(context);
		pageViews = new ArrayList<View>();
		// type also decides in initPapers whether tv2 is shown, and it is sent as maintenanceType
		// when adding.
		type = getIntent().getIntExtra("type", -1);
		if (type == -1) {
			finish();
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
		} 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type+""));
		Util.httpPost(context, params,
				"http://www.club.example/user/GetMaintenanceServlet.do",
				handler, 1);
	}

	/**
	 * Must run after setContentView, since findViewById searches the layout set there.
	 */
	private void initViews() {
		viewPager = (ViewPager) this.findViewById(R.id.guidePages);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		btn_cancel=(Button) findViewById(R.id.btn_cancel);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// The request carries type, the user id read through SharedPreferencesUtil, and id,
			// the Maintenance id of the current page. Its reply arrives as message 2. If the list
			// never loaded, id is still null here.
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("maintenanceType", type+""));
			params.add(new BasicNameValuePair("userId", SharedPreferencesUtil.readId(context)));
			params.add(new BasicNameValuePair("maintenanceId", id));
			Util.httpPost(context, params, "http://www.club.example/user/addPersonalPreference.do", handler, 2);
			break;
			
		case R.id.btn_cancel:
			Intent intent=new Intent(KongjieDetailActivity.this,M024_xihao.class);
			KongjieDetailActivity.this.startActivity(intent);
			KongjieDetailActivity.this.finish();
			break;
		}
	}

	/**
	 * Pages come from pageViews, which initPapers builds in list order, so pageViews.get(i) always
	 * shows lists.get(i). A page's image is requested each time instantiateItem adds that page,
	 * not when the page is built.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, because instantiateItem returns the view it
			// adds.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The view is removed from the pager but kept in pageViews, so instantiateItem can add the
		 * same view again when the user swipes back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * Looks up the prebuilt view for the position, starts its image load and attaches it to
		 * the pager.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			View view = pageViews.get(arg1);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			loadImage4(lists.get(arg1).getPicture(), imageView);
			((ViewPager) arg0).addView(view);
			return view;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Keeps id matched to the page on screen. For example, swiping to position 2 makes the add
		 * request send lists.get(2).getId().
		 */
		@Override
		public void onPageSelected(int position) {
			id=lists.get(position).getId();
		}
	}

	/**
	 * Sets the background at once: the loader's cached drawable if it returns one, otherwise the
	 * kongjie placeholder. When the loader calls imageLoaded, that callback replaces the
	 * background, falling back to the placeholder on a null drawable. The method returns the
	 * cached drawable, or null.
	 */
	private Drawable loadImage4(final String imageUrl, final ImageView imageView) {
		Drawable cacheImage = asyn.loadDrawable(imageUrl,
				new AsyncImageLoader1.ImageCallback() {
					public Drawable returnImageLoaded(
							Drawable imageDrawable) {
						return imageDrawable;
					}

					public void imageLoaded(Drawable imageDrawable) {
						if (imageDrawable == null) {
							imageView.setBackgroundResource(R.drawable.kongjie);
						} else {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					}

				});
		if (cacheImage != null) {
			imageView.setBackgroundDrawable(cacheImage);
		} else {
			imageView.setBackgroundResource(R.drawable.kongjie);
		}
		return cacheImage;
	}

	/**
	 * Inflates one view per list entry, in list order. tv1 shows the name and tv2 the plane type.
	 * When type is 1, tv2 is made INVISIBLE, so it keeps its layout space. main_view only holds
	 * the view of the current iteration.
	 */
	private void initPapers() {
		for (int i = 0; i < lists.size(); i++) {
			main_view = inflater.inflate(R.layout.kongjie_detail_item, null);
			TextView tv1=(TextView) main_view.findViewById(R.id.tv1);
			tv1.setText(lists.get(i).getName());
			Log.i("kayou", lists.get(i).getName()+"======name"+tv1.getText());
			TextView tv2=(TextView) main_view.findViewById(R.id.tv2);
			if (type==1) {
				tv2.setVisibility(View.INVISIBLE);
			}else {
				tv2.setText(lists.get(i).getPlaneType());
			}
			pageViews.add(main_view);
		}
	}
	
	/**
	 * Back leads to M024_xihao, the same as cancel. The method returns false for every key, so no
	 * key is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(KongjieDetailActivity.this,M024_xihao.class);
			KongjieDetailActivity.this.startActivity(intent);
			KongjieDetailActivity.this.finish();
		}
		return false;
	}
	/**
	 * Undoes the addActivity registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
	    super.onDestroy();
	}

}
