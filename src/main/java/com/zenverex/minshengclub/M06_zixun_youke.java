/*
 * Shows a pull-to-refresh list of records that it fetches from a server with an HTTP POST and
 * parses from JSON with Gson into AdjustableMachineInformation objects. onCreate starts a worker
 * thread that loads page 1 into currentData, and the thread reports a result code to handler2,
 * which shows either the empty text or a new adapter. Pull-to-refresh runs GetDataTask, which does
 * the same fetch and then updates the adapter that handler2 installed. The adapter reads
 * currentData and the expansion map directly, so both must be replaced or rebuilt before
 * notifyDataSetChanged. Tapping a row expands only that row, and its buy button opens a dialog
 * screen or a detail screen depending on the user type.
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
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M06_zixun_youke extends Activity implements View.OnClickListener {
	private Context context;
	private MyListView listView;
	private ImageView back;
	private TextView text_empty,sousuo;
	private ProgressDialog dialog;
	/**
	 * w is the screen width in pixels, and getView uses it to scale both images against
	 * Const.BASIC_WIDTH.
	 */
	private int type,w;
	LinearLayout loadingLayout;
	View view;
	private listViewAdapter adapter;
	private List<AdjustableMachineInformation> currentData;
	/**
	 * Every load asks for page 1, and pagesize is only compared with the returned row count to
	 * choose result code 2 (a full page) or 3 (a short page).
	 */
	private int currentpage=1,pagesize=10;
	/**
	 * Sent as a request parameter; it is set once in onCreate and set again on each refresh.
	 */
	private String updateTime;
	/**
	 * Holds each drawable that the loader returned straight from its cache; nothing removes
	 * entries from this list.
	 */
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();
	private Asynlist asyncImageLoader3 = new Asynlist();
	// Expanded state of each list row, keyed by position
	private Map<Integer, Boolean> map;
	/**
	 * Result code of the last refresh: 0 means failure, 1 no rows, 2 a full page, 3 a short page.
	 */
	private int flag;

	/**
	 * Asks Asynlist for the drawable behind the plane-type picture URL. A non-null return is
	 * applied at once; otherwise the callback applies it later. Both paths compare the row's URL
	 * with the view's tag using ==, which is a reference check on the String set in getView, so a
	 * recycled view now tagged for another row ignores the stale image.
	 */
	private Drawable loadImage4(String imageUrl,
			final ImageView imageView, final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(imageUrl,
				new Asynlist.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						// The size check covers a refresh that replaced currentData with a shorter
						// list before the image arrived.
						if (position < currentData.size() && currentData.get(position).getPlaneTypePic() == imageView
								.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}

					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});
		if (cacheImage != null
				&& currentData.get(position).getPlaneTypePic() == imageView
						.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}
		return cacheImage;
	}

	/**
	 * Same flow as loadImage4, but for the plane picture shown in image2.
	 */
	private Drawable loadImage(String imageUrl, final ImageView imageView,
			final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(imageUrl,
				new Asynlist.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						if (position < currentData.size() && currentData.get(position).getPlanePic() == imageView
								.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}

					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});
		if (cacheImage != null
				&& currentData.get(position).getPlanePic() == imageView
						.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}
		return cacheImage;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = M06_zixun_youke.this;
		// init() looks views up, so it has to run after setContentView.
		setContentView(R.layout.m06_zixun_youke);
		MyApplication.getInstance().addActivity(this);
		init();
		// map and listView must exist before the worker thread starts, because handler2 uses both
		// of them.
		map = new HashMap<Integer, Boolean>();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();		
			}
		});
		currentData = new ArrayList<AdjustableMachineInformation>();
		view = LayoutInflater.from(context).inflate(R.layout.list_page_load,
			null);
		updateTime = Util.getNowTime();
		// The last argument makes the dialog cancelable; handler2 dismisses it whatever the
		// result.
		dialog = ProgressDialog.show(M06_zixun_youke.this, null, "加载中...", true,
				true);
		// The network call runs off the UI thread, and its outcome comes back through handler2.
		new Thread(runnable).start();
	}
	
	/**
	 * Reads the "type" extra (default 0) and the screen width, then hides the search entry while
	 * leaving its click listener attached.
	 */
	private void init(){
		type = getIntent().getIntExtra("type", 0);
		w = getWindowManager().getDefaultDisplay().getWidth();
		back = (ImageView)findViewById(R.id.back);
		sousuo = (TextView)findViewById(R.id.sousuo);
		sousuo.setVisibility(View.GONE);
		text_empty = (TextView) findViewById(R.id.text_empty);
		back.setOnClickListener(this);
		sousuo.setOnClickListener(this);
	}
	/**
	 * Rebuilds the expansion map for the rows just loaded and installs a fresh adapter; handler2
	 * calls it on results 2 and 3.
	 */
	private void initi() {
		
		initMap();
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
	}
	/**
	 * Adds one false entry per row, so every row starts collapsed. getView unboxes
	 * map.get(position), so each shown position needs an entry.
	 */
	private void initMap() {
		map.clear();
		for (int i = 0; i < currentData.size(); i++) {
			map.put(i, false);
		}
	}
	
	/**
	 * POSTs the page number, a fixed type of "0" and updateTime, then parses the response as a
	 * JSON array. A parse or network exception goes up to the caller, and both callers catch it.
	 */
	private List<AdjustableMachineInformation> updade(int curpage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", curpage + ""));
		params.add(new BasicNameValuePair("type", "0"));
		params.add(new BasicNameValuePair("updateTime",updateTime));
		String response = WebUtil
				.doPost(context, params,
						"http://www.app-server.example/plane/getInformation.do");
		List<AdjustableMachineInformation> ret = new ArrayList<AdjustableMachineInformation>();
		ret = new Gson().fromJson(response,
				new TypeToken<List<AdjustableMachineInformation>>() {
				}.getType());
		return ret;
	}

	
	/**
	 * Replaces currentData with the first page and maps its size to a code: 0 rows gives 1,
	 * exactly pagesize gives 2, fewer gives 3, and any exception gives 0.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			try {
					currentData = updade(currentpage);
				if (currentData.size() == 0) {
					msg.what = 1;
				} else if (currentData.size() == pagesize) {
					msg.what = 2;
					System.out.println("-di ci - " + currentData.size());
				} else if (currentData.size() < pagesize) {
					msg.what = 3;
					System.out.println("-di yi ci - " + currentData.size());
				}
				// handler2 was created on the UI thread while the activity was built, so
				// handleMessage runs there even though this send happens on the worker thread.
				handler2.sendMessage(msg);
			} catch (Exception e) {				
				e.printStackTrace();
				msg.what = 0;
		        handler2.sendMessage(msg);
			}
		}
	};
	/**
	 * Codes 2 and 3 are handled the same way. Code 1 hides the list behind the empty text, and
	 * code 0 shows Util's network dialog.
	 */
	Handler handler2 = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_empty.setVisibility(View.GONE);
				// Installing an adapter on failure still leaves adapter non-null for
				// GetDataTask.onPostExecute, which writes adapter.count.
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				Util.getHttpDialog(context);
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				break;
			case 2:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 3:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed here because Android reports a leaked window when a dialog
		// outlives its activity.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sousuo:
			Intent intent = new Intent(context,M06_zixun_sousuo.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	

	
	

	/**
	 * Pull-to-refresh always reloads from page 1 with a fresh updateTime. It fetches the rows on
	 * the background thread, puts them in currentData on the UI thread, and reports the result
	 * through flag, which uses the same codes as handler2.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<AdjustableMachineInformation> rows;

		@Override
		protected String[] doInBackground(Void... params) {
			currentpage = 1;
			updateTime = Util.getNowTime();
			try {
				// If updade throws, rows stays null and onPostExecute keeps the previous
				// currentData.
				rows = updade(currentpage);
				if (rows.size() == 0) {
					flag = 1;
				} else if (rows.size() == pagesize) {
					flag = 2;
				} else if (rows.size() < pagesize) {
					flag = 3;
				}
			} catch (Exception e) {
				
				flag = 0;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (rows != null) {
				currentData = rows;
			}
			if (flag == 1) {
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				adapter.count=currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.count=currentData.size();
				// The map is rebuilt for the new rows before notifying, so getView finds an entry
				// for each position.
				initMap();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 3) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.count=currentData.size();
				initMap();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag ==0) {
				
				Util.showToast(context, R.string.sxsb);
			}
			// Runs on every outcome, failure included, so the refresh header is always reset.
			listView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
	

	
	/**
	 * Caches a row's child views in the convertView tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		TextView text1,text2,text3,text4,text5,text6,text7,text8;
		Button goumai;
		ImageView image1,image2;
		LinearLayout llLayout1,llLayout2;
	}
	

	/**
	 * Reads the activity's currentData on every call, so swapping that list and then calling
	 * notifyDataSetChanged is enough to refresh.
	 */
	class listViewAdapter extends BaseAdapter {
		int count;
		@Override
		public int getCount() {
			if(currentData == null){
				count=0;
			}else{
				count=currentData.size();
			}
			return count;
		}
		@Override
		public Object getItem(int position) {
			return currentData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.m06_zixun_item,null);
				holder.llLayout1 = (LinearLayout) convertView.findViewById(R.id.llayout1);
				holder.llLayout2 = (LinearLayout) convertView.findViewById(R.id.llayout2);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView.findViewById(R.id.text3);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				holder.text6 = (TextView) convertView.findViewById(R.id.text6);
				holder.text7 = (TextView) convertView.findViewById(R.id.text7);
				holder.text8 = (TextView) convertView.findViewById(R.id.text8);
				holder.goumai = (Button) convertView.findViewById(R.id.goumai);
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Alternates row colors: position 0 gives (1 % 2) = 1 and stays transparent, while
			// position 1 gives (2 % 2) = 0 and turns grey.
			if(((position + 1) % 2) == 0 )
			{
				holder.llLayout1.setBackgroundColor(0xff575b61);
			}else{
				holder.llLayout1.setBackgroundColor(0x00ffffff);
			}
			// A state of "0" enables the buy button, and any other non-null state disables it as
			// sold out. A null state leaves whatever the recycled view last showed.
			if(currentData.get(position).getAdjustableMachineState()!=null) {
				if(currentData.get(position).getAdjustableMachineState().equals("0")) {
					holder.goumai.setBackgroundColor(0xff1fbad6);
					holder.goumai.setText("购买行程");
					holder.goumai.setEnabled(true); 
				} else {
					holder.goumai.setBackgroundColor(0xffbababa);
					holder.goumai.setText("已售罄");
					holder.goumai.setEnabled(false);
				}
			}
			
			if (map.get(position) == true) {
				holder.llLayout2.setVisibility(View.VISIBLE); 
			}else{
				holder.llLayout2.setVisibility(View.GONE);
			}

			
			// Multiplication happens before the integer division. For example, with w twice
			// BASIC_WIDTH, image1 becomes 582×74×2 = 582×148 px.
			holder.image1.getLayoutParams().width = w * 291/Const.BASIC_WIDTH;
			holder.image1.getLayoutParams().height = w * 74/Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().width = w * 291/Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().height = w * 167/Const.BASIC_WIDTH;
			// The tag has to be set before loading, because loadImage4 compares against it to
			// decide whether to draw.
			holder.image1.setTag(currentData.get(position).getPlaneTypePic());
			String imageurl1= currentData.get(position).getPlaneTypePic();
			loadImage4(imageurl1, holder.image1, position);
			holder.image2.setTag(currentData.get(position).getPlanePic());
			String imageurl2= currentData.get(position).getPlanePic();
			loadImage(imageurl2, holder.image2, position);
			if(currentData.get(position).getPlaneType() !=null){
				holder.text1.setText(currentData.get(position).getPlaneType());
			}
			// Prices are shown with the 万元 (ten-thousand yuan) unit. A null or empty price leaves
			// the text from the recycled view.
			if(currentData.get(position).getOldPrice() !=null&&!currentData.get(position).getOldPrice().equals("")){
				holder.text2.setText(currentData.get(position).getOldPrice()+"万元");
			}
			if(currentData.get(position).getPrice() !=null && !currentData.get(position).getPrice().equals("")){
				holder.text3.setText(currentData.get(position).getPrice()+"万元");
			}
			if(currentData.get(position).getReleaseTime() !=null){
				try {
					// Keeps the first 10 characters and turns dashes into slashes, so yyyy-MM-dd
					// hh:mm becomes yyyy/MM/dd. A string shorter than 10 characters throws, and
					// the catch shows the whole string instead.
					holder.text4.setText(currentData.get(position).getReleaseTime().substring(0, 10).replace("-", "/"));
				} catch (Exception e) {					
					e.printStackTrace();
					holder.text4.setText(currentData.get(position).getReleaseTime().replace("-", "/"));
				}
			}
			holder.text5.setText("座位数："+ currentData.get(position).getFlightNumber());
			if(currentData.get(position).getOffSite() !=null){
			holder.text6.setText(currentData.get(position).getOffSite()+" — "+ currentData.get(position).getLandingSite());
			}
			holder.text7.setText("机型："+ currentData.get(position).getPlaneType());
			holder.text8.setText("座位数："+ currentData.get(position).getFlightNumber());
			// The listeners below need a final reference to this row's holder.
			final ViewHolder holder1 = holder;
			holder.llLayout1.setOnClickListener(new View.OnClickListener() {             
                @Override
                public void onClick(View v) {
                   // If this row's details are open, all rows collapse. Otherwise only this
                   // position is set true, so at most one row is expanded at a time.
                   if(holder1.llLayout2.getVisibility()==View.VISIBLE){               
						for (int i = 0; i < map.size(); i++) {
							map.put(i, false);
						}
					}else{
						for(int i = 0;i<map.size();i++){
							if(i==position)
							{
								map.put(i, true);
								
							}else
							{
								map.put(i, false);
							}
						}

					}
                	adapter.notifyDataSetChanged();
                }});
			holder.goumai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The row may have been bound before a refresh shrank currentData, so the
                	// position is checked again. User type 1 opens M_dialogActivity, and any other
                	// type opens the detail screen with the row in the "zixun" extra.
                	if(position<currentData.size()){
                		if(Util.getUserType(context)==1){
                			Intent intent = new Intent(context,M_dialogActivity.class);
							startActivity(intent);
                		}else{             		
                			Intent intent = new Intent(context,M06_zixun_content.class);
                			intent.putExtra("zixun", (Serializable)currentData.get(position));
    						startActivity(intent);
                		}
                	}
                }
			});
			return convertView;
		}	
	}
}
