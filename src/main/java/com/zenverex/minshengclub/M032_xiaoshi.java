/*
 * Shows a member's hour usage per year: it posts the stored user id to a remote endpoint, parses
 * the JSON reply into a list of Surplus records, and shows each record as one ViewPager page
 * holding a ListView of monthly hour bars. The Handler receives the reply, builds the pages
 * through initPagers, then fills the header text views and the bottom row of blocks from the first
 * record. GuidePageChangeListener refreshes those same views for whichever page is selected. The
 * fields all_ttt and left_ttt carry whole total and consumed hours from either path into
 * initBottom, and surplus must be loaded before any page or listener reads it.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.Surplus;
import com.zenverex.minshengclub.bean.SurplusTime;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M032_xiaoshi extends Activity {
	private TextView tv_yue;//保证金余额
	private TextView tv_time;//年
	private TextView tv_card;//卡
	private TextView tv_left;//已消耗
	private TextView tv_right;//剩余
	private ViewPager viewPager;
	private ArrayList<MyAdapter> adapters=null;//adapter
	private ArrayList<String> listStrings=null;//测试数据
	/**
	 * Kept parallel with adapters: index j holds the page and the adapter built from
	 * surplus.get(j).
	 */
	private ArrayList<View> pageViews;
	private LayoutInflater inflater;
	private int screen_width=0;//屏幕宽度
	private int item_count=0;//共有多少个item条
	/**
	 * Whole-hour total of the shown record, truncated from its time string; left_ttt is the
	 * truncated consumed sum. Both feed initBottom.
	 */
	private int all_ttt;
	private int left_ttt;
	private LinearLayout ll_count_item=null;
	private View main_view=null;
	private Context context;
	private Dialog dialog2;
	private ImageView back;
	private int max_progress_width;
	private ArrayList<Surplus> surplus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.grzy_syxs_item);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Must be set before init(), because item_count and max_progress_width are derived from
		// it.
		this.screen_width=mDisplay.getWidth();
		this.inflater = getLayoutInflater();
		pageViews=new ArrayList<View>();
		adapters=new ArrayList<MyAdapter>();
		listStrings=new ArrayList<String>();
		for (int i = 0; i < 12; i++) 
		{
			listStrings.add("-----"+i);
		}
		// init starts the request before initViews looks up the views, and the handler writes to
		// those views, so the reply must not be handled before onCreate returns.
		init();
		initViews();
	}
	private void initViews()
	{
		back=(ImageView)findViewById(R.id.back);
		tv_yue=(TextView)findViewById(R.id.tv_yue);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_card=(TextView)findViewById(R.id.tv_card);
		tv_left=(TextView)findViewById(R.id.tv_left);
		tv_right=(TextView)findViewById(R.id.tv_right);
		viewPager=(ViewPager)findViewById(R.id.guidePages);
		// The adapter is attached while pageViews is still empty; the handler adds pages later and
		// calls notifyDataSetChanged so the pager picks them up.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(0);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initBottom()
	{
		ll_count_item=(LinearLayout)findViewById(R.id.ll_count_item);
		ll_count_item.removeAllViews();
		// Multiplying before dividing keeps the fraction in integer math: item_count 11, left_ttt
		// 30, all_ttt 120 gives 330/120 = 2 blocks.
		for (int i = 0; all_ttt>0&&i<item_count*left_ttt/all_ttt; i++) //总小时数不足1时无方块
		{
			LinearLayout view=(LinearLayout)inflater.inflate(R.layout.count_item, null);
			ll_count_item.addView(view);
		}
	}
	private void initPagers()
	{
		// One page per Surplus record; main_view ends up holding only the last page inflated.
		for(int j=0;j<surplus.size();j++)
		{
			// 新建list
			this.main_view = inflater.inflate(R.layout.grzy_syxs_index, null);
	    	ListView listView=(ListView)main_view.findViewById(R.id.listview);
	    	MyAdapter adapter = new MyAdapter(surplus.get(j).getSurplusTimeDtoList());
	    	pageViews.add(main_view);
	    	listView.setAdapter(adapter);
	    	adapters.add(adapter);
		}
    }
	private void init() 
	{
		// Block count is the screen width in dp, minus 48 dp, divided by 28 dp per block: 360 dp
		// gives (360-48)/28 = 11.
		item_count=(px2dip(M032_xiaoshi.this, screen_width)-48)/28;
		// Integer division comes first, so 1080 px gives 108*6 = 648 px as the width of the
		// longest monthly bar.
		max_progress_width=screen_width/10*6;
		context=M032_xiaoshi.this;
		dialog2=Util.initDialog(context);
		//http请求数据
		List<NameValuePair> params;
		params= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId",SharedPreferencesUtil.readId(context)));
		dialog2.show();
		// The handler treats what 1 as a JSON reply string in msg.obj and what 0 as a failed
		// request.
		Util.httpPost(context, params, "http://www.member-club.example/user/surplusTime.do", handler, 1);
	}
	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			// The progress dialog is dismissed whatever the outcome.
			if(dialog2!=null&&dialog2.isShowing())
				dialog2.dismiss();
			switch (msg.what) 
			{
			case 0:			
				try
				{
					new AlertDialog.Builder(context).setTitle("错误").setMessage("请求数据失败").setNeutralButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create().show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 1:
				try
				{
					String result=(String)msg.obj;
					Type type = new TypeToken<ArrayList<Surplus>>() {}.getType();
					// Any exception from parsing or the formatting below falls through to
					// Util.getHttpDialog.
					surplus=new Gson().fromJson(result,type);
					// With no records, no pages are built, the balance is hidden and a no-data
					// text is shown.
					if(surplus==null||surplus.size()==0)
					{
						tv_yue.setVisibility(View.GONE);
						tv_time.setText("暂无数据");
					}
					else
					{
						initPagers();
						viewPager.getAdapter().notifyDataSetChanged();// 适配器在页面加入前已设置
						//init第一页右面信息
						tv_yue.setText("保证金账户余额："+Util.formatNumber(surplus.get(0).getBalance())+"元");
						tv_time.setText(surplus.get(0).getYear()+"年");
						String card_type = "";
						String rank=surplus.get(0).getRank();
						// Rank codes "0", "1" and "2" map to diamond, platinum and gold card
						// labels; any other code leaves the label empty.
						if(rank.equals("0"))
							card_type="钻石卡";
						else if(rank.equals("1"))
							card_type="白金卡";
						else if(rank.equals("2"))
							card_type="黄金卡";
						String all_times=surplus.get(0).getTimeNum();
						// Strips a trailing ".0", so "120.0" is shown as "120".
						if(all_times.endsWith(".0"))
							all_times=all_times.substring(0, all_times.length()-2);
						tv_card.setText(card_type+":"+all_times+"小时");
						String  lefts=getXiaoHaoTime(0)+"";
						left_ttt=(int) getXiaoHaoTime(0);
						if(lefts.endsWith(".0"))
							lefts=lefts.substring(0, lefts.length()-2);
						tv_left.setText(""+lefts);
						// Remaining hours are the total minus the summed months: "120.0" with
						// months 10 and 20 gives 90.0, shown as "90".
						float all_time=Float.parseFloat(surplus.get(0).getTimeNum())-getXiaoHaoTime(0);
						// Truncation means a total of "0.5" gives 0, so initBottom draws no
						// blocks.
						all_ttt=(int)Float.parseFloat(surplus.get(0).getTimeNum());
						String rights=all_time+"";
						if(rights.endsWith(".0"))
							rights=rights.substring(0, rights.length()-2);
						tv_right.setText(""+rights);
						//底部余额
						initBottom();
					}
				}catch(Exception e)
				{
					Util.getHttpDialog(context);
				}
				break;
			default:
				break;
			}
		};
	};
	//小时消耗
	private float getXiaoHaoTime(int index)
	{
		float xiaohao_sum=0;
		List<SurplusTime> listt=surplus.get(index).getSurplusTimeDtoList();
		if(listt==null||listt.size()==0)
			return 0;
		else
		{
			for (int i = 0; i < listt.size(); i++) 
			{
				xiaohao_sum=xiaohao_sum+listt.get(i).getSurplus();
			}
			return xiaohao_sum;
		}
	}
	private int px2dip(Context context, float pxValue) { 

        final float scale = context.getResources().getDisplayMetrics().density; 

        // Adding 0.5 rounds to nearest: 1080 px at density 3.0 gives 360.5, which becomes 360.
        return (int) (pxValue / scale + 0.5f); 

	} 
	class MyAdapter extends BaseAdapter
	{
		private List<SurplusTime> list;
		/**
		 * Largest monthly value; every bar's width is scaled against it.
		 */
		private int max_len = 0;
		public MyAdapter(List<SurplusTime> list2)
		{
			this.list=list2==null?new ArrayList<SurplusTime>():list2;//无月份列表时同getXiaoHaoTime按空处理
			for (int i = 0; i < list.size(); i++) 
			{
				if(list.get(i).getSurplus()>max_len)
					max_len=list.get(i).getSurplus();
			}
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
		public long getItemId(int position) 
		{
			// The item id is the month number, not the position.
			return list.get(position).getMonth();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			SurplusTime sss=list.get(position);
			MyHolder myHolder;
			// Each row is inflated fresh and convertView is ignored; MyHolder only groups the
			// lookups made within this call.
			View view = inflater.inflate(R.layout.grzy_syxs_sitem, null);
			myHolder=new MyHolder();
			myHolder.tv_mouth=(TextView) view.findViewById(R.id.tv_mouth);
			myHolder.tv_mouth.setText(sss.getMonth()+"月");
			myHolder.tv_progress=(TextView)view.findViewById(R.id.tv_progress);
			// Bar width is proportional to the month's share of the maximum: 648 px, a month of 15
			// and max_len 30 give 324 px.
			myHolder.tv_progress.getLayoutParams().width=max_len==0?0:(max_progress_width*sss.getSurplus())/max_len;//各月都为0时无进度
			myHolder.tv_time=(TextView)view.findViewById(R.id.tv_time);
			int x=sss.getSurplus();
			// Values below 10 get a trailing space so the single-digit hour texts line up with
			// two-digit ones.
			myHolder.tv_time.setText((x<10?x+" ":x)+"小时");
			return view;
		}
		
		class MyHolder
		{
			TextView tv_mouth;
			TextView tv_progress;
			TextView tv_time;
		}
	}
	//pagerAdapter
	class GuidePageAdapter extends PagerAdapter 
	{
		@Override
		public int getCount() 
		{
			// Stays zero until initPagers fills pageViews.
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			// The page key returned by instantiateItem is the view itself, so identity comparison
			// suffices.
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) 
		{
			return super.getItemPosition(object);
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) 
		{
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}
		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// Returns the same view it added, matching the identity check in isViewFromObject.
			return pageViews.get(arg1);
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) 
		{
		}
		@Override
		public Parcelable saveState() 
		{
			// Returning null means the pager keeps no saved state.
			return null;
		}
		@Override
		public void startUpdate(View arg0) 
		{
		}
		@Override
		public void finishUpdate(View arg0) 
		{
		}
	}
	
	//页面切换监听
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageScrollStateChanged(int arg0) 
		{
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
		}
		@Override
		public void onPageSelected(int arg0)
		{	
			try
			{		
				// Repeats the handler's header logic for record arg0. all_ttt and left_ttt are
				// both updated before initBottom reads them.
				tv_time.setText(surplus.get(arg0).getYear()+"年");
				tv_yue.setText("保证金账户余额："+Util.formatNumber(surplus.get(arg0).getBalance())+"元");
				//右面信息
				String card_type = "";
				String rank=surplus.get(arg0).getRank();
				if(rank.equals("0"))
					card_type="钻石卡";
				else if(rank.equals("1"))
					card_type="白金卡";
				else if(rank.equals("2"))
					card_type="黄金卡";
				String all_times=surplus.get(arg0).getTimeNum();
				if(all_times.endsWith(".0"))
					all_times=all_times.substring(0, all_times.length()-2);
				tv_card.setText(card_type+":"+all_times+"小时");
				String  lefts=getXiaoHaoTime(arg0)+"";
				if(lefts.endsWith(".0"))
					lefts=lefts.substring(0, lefts.length()-2);
				tv_left.setText(""+lefts);
				float all_time=Float.parseFloat(surplus.get(arg0).getTimeNum())-getXiaoHaoTime(arg0);
				all_ttt=(int)Float.parseFloat(surplus.get(arg0).getTimeNum());
				String rights=all_time+"";
				if(rights.endsWith(".0"))
					rights=rights.substring(0, rights.length()-2);
				tv_right.setText(""+rights);
				left_ttt=(int) getXiaoHaoTime(arg0);
				//底部余额
				initBottom();
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
				Util.getHttpDialog(context);
			}
		}
	}
	
    @Override
	protected void onDestroy() 
	{
		// Dismisses a still-showing progress dialog and removes this activity from MyApplication's
		// register.
		super.onDestroy();
		if(dialog2!=null&&dialog2.isShowing())
		{
			dialog2.dismiss();
			dialog2=null;
		}
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
	}
}
