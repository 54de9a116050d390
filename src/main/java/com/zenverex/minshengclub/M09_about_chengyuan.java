/*
 * Shows the allied member directory as three swipeable pages. onCreate opens a loading dialog and
 * starts an HTTP post through Util.httpPost, then attaches a pager adapter that reads the shared
 * pageViews list. The handler takes the reply on message code 1 and parses it with Gson into
 * memberInfos. initPagers then splits that list by type into three pages, each either a ListView
 * of rows or an empty-state layout, after which the adapter is notified and three indicator dots
 * are built. Row images load through Asynlist, and selecting a page moves the highlighted dot.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.AlliedMemberInfo;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 加盟会员信息
 *
 */

@SuppressWarnings("deprecation")
public class M09_about_chengyuan extends Activity {

	private ImageView back;			//返回

	/**
	 * Screen width in pixels, read once in onCreate; getView scales row images against
	 * Const.BASIC_WIDTH with it.
	 */
	private int w ;					//屏幕宽度

	private Context context;
	private Dialog dialog2;

	//各个view和容器
	private ViewPager viewPager;
	/**
	 * Filled only by initPagers, and GuidePageAdapter reads it by index, so the pager shows
	 * nothing until the handler has built the pages.
	 */
	private ArrayList<View> pageViews;
	private LayoutInflater inflater;
	private View main_view = null;

	//图片
    private ImageView[] img;
    /**
     * Only ever set to 0 in initDots; setCurDot works from the selected position instead.
     */
    private int currentIndex;
    private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Scratch list that is reassigned on each initPagers pass, so every page's MyAdapter keeps its
	 * own list.
	 */
	private ArrayList<AlliedMemberInfo> linshi_infos;
	/**
	 * Starts empty in init and is replaced in the handler by the parsed reply, which may be null
	 * or empty.
	 */
	private ArrayList<AlliedMemberInfo> memberInfos;
	private LinearLayout ll;

	//图片缓存
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();
	private Asynlist asyncImageLoader3 = new Asynlist();
	/**
	 * Asks Asynlist for the drawable. When it arrives later, the callback sets it only if the
	 * row's image string is still the very object stored as the view's tag, since getView sets the
	 * tag from the same getImg() value. A drawable returned at once passes the same check before
	 * it is set, and is also kept in drawablemaps.
	 */
	private Drawable loadImage4(final String imageUrl, final ImageView imageView, final int position,final List<AlliedMemberInfo> list) {
		Drawable cachedDrawable = asyncImageLoader3.loadDrawable(imageUrl, new Asynlist.ImageCallback() {

			@Override
            public void imageLoaded(Drawable imageDrawable) {
			    	if(list.get(position).getImg()==imageView.getTag()){
			    		imageView.setImageDrawable(imageDrawable);
			    	}
			}

			@Override
			public Drawable returnImageLoaded(Drawable imageDrawable) {
				return imageDrawable;
			}
		});
		if (cachedDrawable != null&&list.get(position).getImg()==imageView.getTag()) {
			imageView.setImageDrawable(cachedDrawable);
            drawablemaps.add(cachedDrawable);
        }
		return cachedDrawable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m09_about_chengyuan);
		MyApplication.getInstance().addActivity(this);
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		w = this.getWindowManager().getDefaultDisplay().getWidth();

		// init only starts the request. The pages and dots are built later in the handler, so the
		// pager adapter set in initViews sees an empty pageViews until the response arrives and the
		// handler tells it.
		init();
		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		back = (ImageView) findViewById(R.id.back);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(0);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				M09_about_chengyuan.this.finish();
			}
		});
	}

	// 简单的页面滑动监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {}
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		public void onPageSelected(int arg0) {
			setCurDot(arg0);
			viewPager.setCurrentItem(arg0);
		}
	}

	/**
	 * 初始化页面
	 */
	private void initPagers() {
		// Builds exactly three pages in a fixed order: page 0 takes type "2", page 1 type "1" and
		// page 2 type "3", matching the titles from getEmptyTitle. A member of any other type
		// lands on no page.
		for (int i = 0; i < 3; i++) {
			linshi_infos = new ArrayList<AlliedMemberInfo>();
			//初始化整个界面对象
			main_view = inflater.inflate(R.layout.m09_about_chengyuan_list, null);
			LinearLayout llayout =(LinearLayout)main_view.findViewById(R.id.llayout);
			TextView title =(TextView)main_view.findViewById(R.id.title);
			ListView listView = (ListView)main_view.findViewById(R.id.listview);

			if (i==0) {
				for (int j = 0; j < memberInfos.size(); j++) {
					if (memberInfos.get(j).getType().equals("2")) {
						linshi_infos.add(memberInfos.get(j));
					}
				}
			}else if (i==1) {
				for (int j = 0; j < memberInfos.size(); j++) {
					if (memberInfos.get(j).getType().equals("1")) {
						linshi_infos.add(memberInfos.get(j));
					}
				}
			}else if (i==2) {
				for (int j = 0; j < memberInfos.size(); j++) {
					if (memberInfos.get(j).getType().equals("3")) {
						linshi_infos.add(memberInfos.get(j));
					}
				}
			}
			System.out.println("___i___" + linshi_infos);
			// A page with no members hides its list and shows the empty layout, titled with that
			// page's category name; page 1, for example, shows 公务机生产厂商.
			if (linshi_infos.size()==0) {
				llayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				title.setText(getEmptyTitle(i));
			}else {
				llayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				MyAdapter adapter = new MyAdapter(linshi_infos);
				listView.setAdapter(adapter);
			}

	    	// Pages are added in loop order, so the pager index equals i and matches the dot index
	    	// in setCurDot.
	    	pageViews.add(main_view);
		}
	}

	class MyAdapter extends BaseAdapter{
		private List<AlliedMemberInfo> list;
		public MyAdapter(List<AlliedMemberInfo> items) {
			this.list =items;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.m09_about_chengyuan_list_item, null);
			MyHolder myHolder = new MyHolder();
			myHolder.title = (TextView) view.findViewById(R.id.title);
			// The category header appears on the first row and wherever the type differs from the
			// row above. Because initPagers gives each page a single type, in practice only row 0
			// shows it.
			if (position==0) {
				myHolder.title.setText(getViewTitle(list, position));
				myHolder.title.setVisibility(View.VISIBLE);
			}else {
				if (list.get(position).getType().equals(list.get(position-1).getType())) {
					myHolder.title.setVisibility(View.GONE);
				}else {
					myHolder.title.setVisibility(View.VISIBLE);
					myHolder.title.setText(getViewTitle(list, position));
				}
			}
			myHolder.text = (TextView) view.findViewById(R.id.text);
			myHolder.text.setText(list.get(position).getName());
			myHolder.image = (ImageView) view.findViewById(R.id.image);
			ViewGroup.LayoutParams para = myHolder.image.getLayoutParams();
			// The image size follows a 260 by 89 design at Const.BASIC_WIDTH, scaled by screen
			// width. When w equals BASIC_WIDTH it is 260x89; when w is twice that it is 520x178.
			// Multiplying before dividing keeps the integer fraction from collapsing to zero.
			para.width = w*260/Const.BASIC_WIDTH;
			para.height = w*89/Const.BASIC_WIDTH;
			// The tag must be set before loadImage4 runs, because it compares the tag with the
			// row's image string to decide whether a loaded drawable still belongs to this view.
			myHolder.image.setTag(list.get(position).getImg());
			String imageurl = list.get(position).getImg();
			loadImage4(imageurl, myHolder.image,position,list);
			return view;
		}

		class MyHolder{
			TextView title;
			TextView text;
			ImageView image;
		}
	}

	/**
	 * 获取数据
	 */
	private void init() {
		// memberInfos is reset before the request, so a failed or empty reply leaves an empty list
		// rather than stale data.
		memberInfos = new ArrayList<AlliedMemberInfo>();
		dialog2 = Util.initDialog(context);
		dialog2.show();
		// The reply arrives on handler; code 1 carries the data and code 0 is shown as a failed
		// request.
		Util.httpPost(context, null, "http://www.club-service.example/company/GetAlliedMemberServlet.do", handler, 1);
	}

	private void initDots() {
		ll = (LinearLayout) findViewById(R.id.ll);
        // There are always three dots, one per page built by initPagers, and the first starts
        // disabled to mark page 0 as current.
        img = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.page1));
        	imageView.setPadding(5,0,5,0);
            imageView.setEnabled(true);
            img[i] = imageView;
            ll.addView(imageView, mParams);
        }
        currentIndex = 0;
        img[currentIndex].setEnabled(false);
    }

	/**
	 * 当前图标样式
	 */
    private void setCurDot(int positon) {
        // Positions outside 0..2 are ignored. The selected dot is disabled and all others are
        // enabled; position 1, for example, disables img[1] and enables img[0] and img[2].
        if (positon < 0 || positon > 2 ) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            if(i==positon){
            	img[positon].setEnabled(false);
            }else{
            	img[i].setEnabled(true);
            }
        }

    }

    /**
     * 标题
     */
    private String getEmptyTitle(int i) {
    	// Returns the category name for a page index, in the same order as the type filter in
    	// initPagers; any other index gives an empty string.
    	String string = "";
		if (i==0) {
			string = "公务机运营商";
		}else if(i==1) {
			string = "公务机生产厂商";
		}else if (i==2) {
			string = "服务提供商";
		}
		return string ;
	}

    /**
     * 标题
     */
    private String getViewTitle(List<AlliedMemberInfo> list,int i) {
    	// Maps a row's type code to its category name. Codes "1" and "2" come in reverse of the
    	// page order, so page 0 (type "2") shows 公务机运营商. Unknown types give an empty string.
    	String string = "";
		if (list.get(i).getType().equals("1")) {
			string = "公务机生产厂商";
		}else if(list.get(i).getType().equals("2")) {
			string = "公务机运营商";
		}else if (list.get(i).getType().equals("3")) {
			string = "服务提供商";
		}
		return string ;
	}

    /**
     * ViewPager的适配器
     *
     */
    class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// This is zero until the handler fills pageViews and calls notifyDataSetChanged.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so matching by identity pairs each key
			// with its page.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
		    // The default result keeps already-shown pages in place on notifyDataSetChanged, so
		    // only newly counted pages get instantiated.
		    return super.getItemPosition(object);
		}

		/**
		 * Only detaches the view from the pager; it stays in pageViews and is re-added by
		 * instantiateItem when the page comes back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}
	}

    Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The loading dialog is closed first for any message, whether success or failure.
			if (dialog2!=null&&dialog2.isShowing()) {
				dialog2.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (isFinishing()) {
					break; // 已离开本页，不能再弹出对话框
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("错误").setMessage("请求数据失败")
					.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}});
				builder.create().show();
				break;
			case 1:
				try {
					String result = (String) msg.obj;
					// A reply of "0" and a reply that is not valid JSON both end in
					// Util.getHttpDialog.
					if (result.equals("0")) {
						Util.getHttpDialog(context);
					}else {
						TypeToken<ArrayList<AlliedMemberInfo>> dataType = new TypeToken<ArrayList<AlliedMemberInfo>>() {};
						memberInfos = new Gson().fromJson(result, dataType.getType());
						// An empty or null list returns early, leaving the pager with no pages and
						// no dots.
						if (memberInfos==null||memberInfos.size()==0) {
							return;
						}
						// Pages are built before notifyDataSetChanged so that getCount sees all
						// three; initDots then adds one dot per page.
						initPagers();
						viewPager.getAdapter().notifyDataSetChanged();
						initDots();
					}
				} catch (JsonSyntaxException e) {
					Util.getHttpDialog(context);
				}
				break;
			}
		};
	};


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed if still visible, so it does not outlive the activity's window.
        if (dialog2!=null&&dialog2.isShowing()) {
			dialog2.dismiss();
			dialog2 = null;
		}
        MyApplication.getInstance().removeActivity(this);

        setContentView(R.layout.aa);
        System.gc();
    }
}
