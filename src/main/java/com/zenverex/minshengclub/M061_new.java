/*
 * Shows a paged list of AdjustableMachineInformation rows fetched from a server, with
 * pull-to-refresh, a "more" footer for later pages, rows that expand on tap, and a purchase button
 * on each row. updade does the blocking fetch: it posts updateTime, the page number and type "0",
 * and parses the JSON reply with Gson. Its results reach the screen by three paths: runnable plus
 * handler2 for the first load, GetDataTask for pull-to-refresh, and updateCurrentData plus handler
 * for the next page. All three share currentpage, isend, currentData and map, and map must hold
 * one entry per row index before the adapter draws. A purchase tap stores the row index in
 * currentFlag and posts a request whose reply returns to handler2 as message 4, which either shows
 * a dialog or opens the detail screen for that row.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.AdjustableMachineInformation;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.zenverex.minshengclub.view.OnTabActivityResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M061_new extends Activity implements OnTabActivityResultListener {
	private Context context;
	/**
	 * 1-based page number sent to the server. updateCurrentData raises it before fetching the next
	 * page and lowers it again if that fetch throws.
	 */
	private int currentpage = 1;
	/**
	 * A page with exactly pagesize rows means more may follow; a page with fewer marks the end of
	 * the list.
	 */
	private int pagesize = 10;
	/**
	 * Set to true inside updade whenever a page is short. Refresh, updateCurrentData and initii
	 * set it back as needed.
	 */
	private boolean isend = false;   //是否是最后一页
	private MyListView listView;
	private ProgressDialog dialog;
	/**
	 * Every cached drawable that gets applied to a row is appended here; the shown code never
	 * removes entries.
	 */
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();
	private List<AdjustableMachineInformation> currentData;
	private Asynlist asyncImageLoader3 = new Asynlist();
	/**
	 * Set to the current time before the first load, a refresh and initii, and sent with every
	 * page request. Later "more" pages of the same session therefore carry the same value.
	 */
	private String updateTime;
	/**
	 * Result code that doInBackground sets and onPostExecute reads: 0 failure, 1 empty, 2 full
	 * page, 3 short page.
	 */
	private int flag;
	private listViewAdapter adapter;// ListView适配器
	/**
	 * getView unboxes map.get(position), so every index shown in the list must have an entry here.
	 */
	private Map<Integer, Boolean> map;// 判断项是否点击
	private TextView moreTextView;// 加载更多的按钮
	private LinearLayout loadProgressBar;// 加载更多进度条
	private View view;// 加载更多页面对象
	private TextView text_empty;// ListView为空时显示
	
	/**
	 * Index of the row whose purchase button was tapped last. handler2 reads it when the reply
	 * arrives to pick the row to open.
	 */
	private int currentFlag = 999;
	
	/**
	 * Device width in pixels, used to scale the row images against Const.BASIC_WIDTH.
	 */
	int screenWidth;
	
	/**
	 * 下拉刷新
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Stays null if updade throws, so onPostExecute then keeps the old currentData.
		 */
		private List<AdjustableMachineInformation> rows;

		@Override
		protected String[] doInBackground(Void... params) {
			// Paging state is reset first, so a refresh always restarts at page one. updade may
			// set isend back to true for a short page.
			currentpage = 1;
			isend = false;// 改变isend标志位
			updateTime = Util.getNowTime();
			try {
				rows = updade(currentpage);
				System.out.println("____size____" + rows.size());
				// With pagesize 10, 0 rows gives flag 1, 10 rows gives flag 2 and 7 rows gives
				// flag 3.
				if (rows.size() == 0) {
					flag = 1;
				} else if (rows.size() == pagesize) {
					flag = 2;
				} else if (rows.size() < pagesize) {
					flag = 3;
				}
			} catch (Exception e) {
				// Any exception ends up here, including a network failure or a reply that can't be
				// read as a list.
				flag = 0;
			}
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			if (rows != null) {
				currentData = rows;
			}
			// Call onRefreshComplete when the list has been refreshed.
			if (flag == 1) {
				moreTextView.setVisibility(View.GONE);
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				// initMap must run before setAdapter, because getView reads map for each index.
				initMap();
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);

				Util.showToast(context, R.string.sxcg);
			} else if (flag == 3) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				initMap();
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {
				Util.showToast(context, R.string.sxsb);
			}
			// Called on every outcome, including failure, so the pull-to-refresh header is always
			// released.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches currentpage on a worker thread for the first load and for initii. It sorts the
	 * result size into msg.what 1, 2 or 3 the same way GetDataTask does.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				final List<AdjustableMachineInformation> rows = updade(currentpage);
				if (rows.size() == 0) {
					msg.what = 1;
				} else if (rows.size() == pagesize) {
					msg.what = 2;
					System.out.println("-di ci - " + rows.size());
				} else if (rows.size() < pagesize) {
					msg.what = 3;
					System.out.println("-di yi ci - " + rows.size());
				}
				// Both this post and handler2.sendMessage go to the main thread's queue in this
				// order, so handler2 already sees the new currentData.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentData = rows;
					}
				});
				handler2.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure currentData keeps its previous list, and handler2 rebuilds the
				// adapter over it.
				msg.what = 0;
				handler2.sendMessage(msg);
			}

		}
	};
	
	/**
	 * Runs on the main thread. Messages 0–3 come from runnable; message 4 comes from Util.httpPost
	 * after a purchase tap, with the reply string in obj.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				moreTextView.setVisibility(View.GONE);
				text_empty.setVisibility(View.GONE);
				Util.getHttpDialog(context);
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				moreTextView.setVisibility(View.GONE);
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				break;
			case 2:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// initi resets map, adds the footer and attaches a fresh adapter over currentData.
				initi();
				moreTextView.setText("更多");
				moreTextView.setVisibility(View.VISIBLE);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 3:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				moreTextView.setText("已是最后一页");
				moreTextView.setVisibility(View.GONE);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 4:
				String result = (String) msg.obj;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Reply codes: "0" shows the network dialog, "-1" a parameter error, "2" sold out
				// and "3" expired. Any other string opens the detail screen for row currentFlag
				// and passes the string as its "type" extra.
				if (result.equals("0")) {
					Util.getHttpDialog(context);
				} else if (result.equals("-1")) {
					Util.getDialog(context, "参数错误");
				}else if (result.equals("2")) {
					Util.getDialog(context, "此趟调机已售罄");
				}else if(result.equals("3")){
					Util.getDialog(context, "此趟调机已过期");
				} else {
					Intent intent = new Intent(context, M06_zixun_content.class);
					intent.putExtra("zixun", (Serializable)currentData.get(currentFlag));
					intent.putExtra("flag", 1);
					intent.putExtra("type", result);
					// Started through getParent(), so the result goes to the parent activity, not
					// to this activity's onActivityResult.
					getParent().startActivityForResult(intent, 1);
				}
				break;
			}
		}
	};
	
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m061_new);
		MyApplication.getInstance().addActivity(this);
		// Must run before dialog.show() below, because init creates the dialog; it also finds
		// text_empty.
		init();
		map = new HashMap<Integer, Boolean>();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		// Starts as an empty list so that adapters built before the first reply have data to
		// count.
		currentData = new ArrayList<AdjustableMachineInformation>();
		// The footer is inflated once here. addPageMore adds it to the list only when the list has
		// no footer yet.
		view = LayoutInflater.from(context).inflate(R.layout.list_page_load,
				null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		updateTime = Util.getNowTime();
		dialog.show();
		new Thread(runnable).start();
	}
	
	
	@SuppressWarnings("deprecation")
	private void init() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		dialog = Util.initDialog(context);
		text_empty = (TextView) findViewById(R.id.text_empty);
	}

	/**
	 * Used after a successful first load: resets expansion state, wires and attaches the footer,
	 * then builds a new adapter over currentData.
	 */
	private void initi() {
		initMap();
		addPageMore();
		adapter = new listViewAdapter(currentData);
		listView.setAdapter(adapter); // 设置adapter
	}

	//加载图片有关
	private Drawable loadImage4(final String url, final ImageView imageView, final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new Asynlist.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if(position < currentData.size() && currentData.get(position).getPlaneTypePic()==imageView.getTag()){
							imageView.setImageDrawable(imageDrawable);
						}
					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});
		if ((cacheImage != null)&&(currentData.get(position).getPlaneTypePic()==imageView.getTag()) ) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}
		return cacheImage;
	}
	/**
	 * Same flow as loadImage4, but for getPlanePic and the middle image.
	 */
	private Drawable loadImage(final String url, final ImageView imageView, final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new Asynlist.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if(position < currentData.size() && currentData.get(position).getPlanePic()==imageView.getTag()){
							imageView.setImageDrawable(imageDrawable);
						}
					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});
		if ((cacheImage != null) && (currentData.get(position).getPlanePic()==imageView.getTag())) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}
		return cacheImage;
	}
	
	/**
	 * 只初始化map
	 */
	private void initMap() {
		map.clear();
		for (int i = 0; i < currentData.size(); i++) {
			map.put(i, false);
		}
	}
	
	/**
	 * Blocking request; every caller runs it off the main thread. If Gson yields null, ret.size()
	 * throws, and each caller treats that as a failed load.
	 */
	private List<AdjustableMachineInformation> updade(int curpage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("updateTime", updateTime));
		params.add(new BasicNameValuePair("page", curpage+""));
		params.add(new BasicNameValuePair("type", "0"));
		String string = WebUtil
				.doPost(context, params,
						"http://www.jetclub.example/plane/getInformation.do");
		List<AdjustableMachineInformation> ret = new ArrayList<AdjustableMachineInformation>();
		Gson gson = new Gson();
		ret = gson.fromJson(string,
				new TypeToken<List<AdjustableMachineInformation>>() {
				}.getType());
		// A short page marks the end. For example, 3 rows with pagesize 10 sets isend.
		if (ret.size() < pagesize) {
			isend = true;
		}
		return ret;
	}

	/**
	 * A click starts a fetch only while isend is false, swapping the footer text for the progress
	 * bar until handler answers.
	 */
	private void addPageMore() {
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isend) {
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					new Thread() {
						@Override
						public void run() {
							super.run();
							updateCurrentData();
							System.out.println("我进来了" + "isend==" + isend);
							// Sent even when updateCurrentData failed, so the progress bar is
							// always hidden again.
							handler.sendEmptyMessage(0);
						}
					}.start();
				}
			}
		});
		if (isend) {
			moreTextView.setText("已是最后一页");
		} else {
			moreTextView.setText("更多");
		}
		// initi runs on every non-empty first load, so this check keeps the footer from being
		// added twice.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(view);
		}
	}

	/**
	 * Runs on a worker thread. On page 2, 10 rows keep isend false, 4 rows set it true, and 0 rows
	 * set it true and append nothing.
	 */
	private void updateCurrentData() {
		try {
			currentpage++;
			List<AdjustableMachineInformation> updatalist = updade(currentpage);
			if (updatalist.size() == 0) {
				isend = true;
			} else {
				if (updatalist.size() < pagesize) {
					isend = true;
				} else if (updatalist.size() == pagesize) {
					isend = false;
				}
				// The rows are appended to the same list object the current adapter holds. That is
				// why handler only needs notifyDataSetChanged.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentData.addAll(updatalist);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Undoes the increment, so the next "more" tap asks for the same page again.
			currentpage--;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Util.getHttpDialog(context);
				}
			});
		}
	}
	
	/**
	 * Runs on the main thread after each "more" fetch. initMap collapses all rows and adds entries
	 * for the appended indexes before the adapter redraws.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			initMap();
			text_empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			loadProgressBar.setVisibility(View.GONE);
			if (isend) {
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
			} else {
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
			}
		}
	};
	
	 /**
	  * Caches one row's subviews and is stored as the row view's tag for reuse.
	  */
	 public final class ViewHolder   {
         ImageView image1;
         ImageView image2;
         TextView text1;
         TextView text2;
         TextView text3;
         TextView text4;
         TextView text5; 
         TextView text6; 
         TextView text7; 
         TextView text8; 
         Button goumai;
         LinearLayout llLayout1;
         LinearLayout llLayout2;
		
	}

	class listViewAdapter extends BaseAdapter {
		/**
		 * Holds the list passed in. updateCurrentData grows the outer list in place, but a refresh
		 * replaces it, which is why each refresh builds a new adapter.
		 */
		List<AdjustableMachineInformation> currentData;
		int count;

		public listViewAdapter(List<AdjustableMachineInformation> currentData) {
			this.currentData = currentData;
		}

		@Override
		public int getCount() {
			if (currentData == null) {
				count = 0;
			} else {
				count = currentData.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder clickHolder;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(); 
				convertView = LayoutInflater.from(context).inflate(R.layout.m06_zixun_item, null);
				
				holder.llLayout1 = (LinearLayout)convertView.findViewById(R.id.llayout1);
				holder.llLayout2 = (LinearLayout)convertView.findViewById(R.id.llayout2);
				
				holder.text1 = (TextView)convertView.findViewById(R.id.text1);
				holder.text2 = (TextView)convertView.findViewById(R.id.text2);
				holder.text3 = (TextView)convertView.findViewById(R.id.text3);
				holder.text4 = (TextView)convertView.findViewById(R.id.text4);
				holder.text5 = (TextView)convertView.findViewById(R.id.text5);
				holder.text6 = (TextView)convertView.findViewById(R.id.text6);
				holder.text7 = (TextView)convertView.findViewById(R.id.text7);
				holder.text8 = (TextView)convertView.findViewById(R.id.text8);
				holder.goumai = (Button)convertView.findViewById(R.id.goumai);
				holder.image1 = (ImageView)convertView.findViewById(R.id.image1);
				holder.image2 = (ImageView)convertView.findViewById(R.id.image2);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			//背景颜色奇偶
			if ((position + 1) % 2 == 0) {
				holder.llLayout1.setBackgroundColor(0xFF575B61);
			} else {
				holder.llLayout1.setBackgroundColor(0x00FFFFFF);
			}

			if (map.get(position) == true) {
				holder.llLayout2.setVisibility(View.VISIBLE);
			} else {
				holder.llLayout2.setVisibility(View.GONE);
			}
			
			//判断是否已售罄
			if(currentData.get(position).getAdjustableMachineState() != null ){
				if(currentData.get(position).getAdjustableMachineState().equals("0")){
					holder.goumai.setBackgroundColor(0xFF1FBAD6);
					holder.goumai.setText("购买行程");
					holder.goumai.setEnabled(true);
				}else{
					holder.goumai.setBackgroundColor(0xFFBABABA);
					holder.goumai.setText("已售罄");
					holder.goumai.setEnabled(false);
				}
			}
			
			//------------------加载图片-------------------
			holder.image1.getLayoutParams().width=screenWidth*291/Const.BASIC_WIDTH;
			holder.image1.getLayoutParams().height=screenWidth*74/Const.BASIC_WIDTH;
			
			holder.image2.getLayoutParams().width=screenWidth*291/Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().height=screenWidth*167/Const.BASIC_WIDTH;
			//上方图片
			holder.image1.setTag(currentData.get(position).getPlaneTypePic());	
			String imageurl1 = currentData.get(position).getPlaneTypePic();
			 loadImage4(imageurl1, holder.image1,position);
			//中间图片
			 holder.image2.setTag(currentData.get(position).getPlanePic());	
			String imageurl2 = currentData.get(position).getPlanePic();
			 loadImage(imageurl2, holder.image2,position);
			 //--------------------------------------------	 
			 
			 //机型
			 if(currentData.get(position).getPlaneType() != null){
				 holder.text1.setText(currentData.get(position).getPlaneType());
			 }
			 //原价
			 if(currentData.get(position).getOldPrice() != null && !currentData.get(position).getOldPrice().equals("")){
				 holder.text2.setText(currentData.get(position).getOldPrice() + "万元");
			 }
			 //现价
			 if(currentData.get(position).getPrice() != null && !currentData.get(position).getPrice().equals("")){
				 holder.text3.setText(currentData.get(position).getPrice() + "万元");
			 }
			 //日期
			 if(currentData.get(position).getReleaseTime() != null ){
				 try{
					 // Keeps the first ten characters and turns '-' into '/'. A string shorter
					 // than ten makes substring throw, and the whole value is used instead.
					 holder.text4.setText((currentData.get(position).getReleaseTime().substring(0, 10).replace("-", "/")));
				 }catch(Exception e){
					 e.printStackTrace();
					 holder.text4.setText(currentData.get(position).getReleaseTime().replace("-", "/"));
				 }
			 }
			 //座位数
			 holder.text5.setText("座位数：" + currentData.get(position).getFlightNumber());
			 //起点至终点
			 if(currentData.get(position).getOffSite() != null){
				 holder.text6.setText(currentData.get(position).getOffSite() + " — " + currentData.get(position).getLandingSite());
			 }
			 //机型
			 holder.text7.setText("机型：" + currentData.get(position).getPlaneType());
			 //座位数
			 holder.text8.setText("座位数：" + currentData.get(position).getFlightNumber());
			 
			 clickHolder = holder;
			 
			 //状态栏事件
			 holder.llLayout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping an expanded row collapses all rows; tapping a collapsed row
						// expands only that one. Both loops use map.size(), which initMap keeps
						// equal to the row count.
						if (clickHolder.llLayout2.getVisibility() == View.VISIBLE) { // 当前项收缩
							for (int i = 0; i < map.size(); i++) {
								map.put(i, false);
							}
						} else { // 当前项展开
							for (int i = 0; i < map.size(); i++) {
								if (i == position) {
									map.put(i, true);
								} else {
									map.put(i, false);
								}
							}
						}
						// 更新
						listViewAdapter.this.notifyDataSetChanged();
					}
				});
			 
			 //立即购买
			 holder.goumai.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// User types 4, 5 and 6 each block the purchase with a message; any other
						// type goes on to the request.
						if (Util.getUserType(context) == 4) {
							Util.getDialog(context, "您的用户资料尚未完善,请到示例航空俱乐部网站完善信息.(网站地址:http://www.jetclub.example)");
						} else if (Util.getUserType(context) == 5) {
							Util.getDialog(context, "您的资料正在审核中，暂时不能购买行程");
						} else if(Util.getUserType(context) == 6){
							Util.getDialog(context, "您的个人信息未通过审核，请重新完善个人信息，审核通过后即可抢订！");
						} else {
							if (position < currentData.size()) {
								// Remembered so that handler2 knows which row to open when reply
								// message 4 arrives.
								currentFlag = position;
								if (Util.IsHaveInternet(context)) {
									dialog.show();
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("type", "1"));
									params.add(new BasicNameValuePair("adjustableId",currentData.get(position).getId()));
									params.add(new BasicNameValuePair("userId", SharedPreferencesUtil.readId(context)));
									// The reply is delivered to handler2 with what set to 4.
									Util.httpPost(context, params,
											"http://www.jetclub.example/user/UpdateAdjustableMachineServlet.do",
											handler2, 4);
								} else {
									Util.getErroDialog(context);
								}
							}
						}
					}
				});
			 
			return convertView;
		}

	}
	
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("___________" + requestCode + "+++++++" + resultCode);
		// Request code 1 matches the detail screen started from handler2. Result 20 reloads the
		// list from page one.
		if(requestCode == 1 && resultCode == 20){
			initii();
		}
	}
	
	/**
	 * Repeats the first-load sequence. The dialog is created again if it is null, which onDestroy
	 * can leave it.
	 */
	private void initii(){
		currentpage = 1;
		isend = false;
		pagesize = 10;
		if (dialog == null) {
			dialog = Util.initDialog(context);
		}
		updateTime = Util.getNowTime();
		dialog.show();
		new Thread(runnable).start();
	}
}
