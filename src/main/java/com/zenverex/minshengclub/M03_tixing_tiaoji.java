/*
 * Fetches a list of plane offers (type, route, seats, price, pictures) from the server and shows
 * them in a pull-to-refresh list where a row expands and its buy button posts a purchase. onCreate
 * shows a progress dialog and runs runnable on a worker thread, which calls updade() and posts the
 * parsed list to handler2, and handler2 swaps it into currentData and builds a new adapter.
 * Pull-to-refresh runs GetDataTask, which repeats the fetch and reuses the existing adapter. The
 * adapter, the row listeners and handler2 share currentData, map and currentFlag, so map must be
 * rebuilt by initMap() whenever currentData is replaced with rows. A purchase reply reaches
 * handler2 as message 4, which may open the detail screen, and result code 20 from that screen
 * reloads the list.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.app.MyListView.OnRefreshListener;
import com.zenverex.minshengclub.bean.AdjustableMachineInformation;
import com.zenverex.minshengclub.bean.PushInfo;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.sqlite.MySqliteOpenHelper;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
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

/**
 * The Activity listens for clicks only to handle the back button.
 */
public class M03_tixing_tiaoji extends Activity implements OnClickListener{
	private MyListView  listView;
	private ImageView back;
	private TextView sousuo,text_empty;
	/**
	 * Always replaced as a whole list on the UI thread, never edited in place.
	 */
	private 	List<AdjustableMachineInformation> currentData;
	/**
	 * Outcome written by GetDataTask in the background and read in onPostExecute: 0 failure, 1
	 * empty list, 2 rows present.
	 */
	private int flag;
	private Context context;
	private ProgressDialog dialog;
	/**
	 * Row index to whether that row's llLayout2 panel is expanded; after a row click at most one
	 * entry is true.
	 */
	private Map<Integer, Boolean> map;
	private listViewAdapter adapter;
	private List<PushInfo> pushInfos;
	private MySqliteOpenHelper helper;
	/**
	 * Ids of pushInfos joined by commas, so ids "7" and "9" give "7,9"; stays null when no push
	 * info was passed, and then updade() sends no adjustableId.
	 */
	private String systemRemindId;
	int screenWidth;
	/**
	 * Receives each cached drawable applied by the two image loaders; entries are only ever added.
	 */
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m03_tixing_tiaoji);
		MyApplication.getInstance().addActivity(this);
		// init() creates dialog, so it must run before dialog.show() below.
		init();
		// map must exist before handler2 can reach initi() or getView reads it.
		map = new HashMap<Integer, Boolean>();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		// An empty list keeps getCount() and the image callbacks from seeing null before the first
		// fetch returns.
		currentData = new ArrayList<AdjustableMachineInformation>();
		dialog.show();
		// The network call runs off the UI thread; its result arrives through handler2.
		new Thread(runnable).start();
		
		
	}
	
	/**
	 * Loads the plane type picture of a row into image1. A drawable returned at once is applied
	 * directly, and imageLoaded applies one delivered through the callback; either way it is set
	 * only while the view's tag still holds this row's URL, so a recycled row view does not show
	 * another row's picture, and the size check covers a list that shrank after a refresh.
	 */
	private Drawable loadImage4(String url, final ImageView imageView,final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new Asynlist.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						if (position < currentData.size() && currentData.get(position).getPlaneTypePic() == imageView.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					};
				});
		if (cacheImage != null) {
			if (currentData.get(position).getPlaneTypePic() == imageView.getTag()) {
				imageView.setImageDrawable(cacheImage);
				drawablemaps.add(cacheImage);
			}	
		}
		return cacheImage;
	}
	/**
	 * One loader instance serves both picture columns.
	 */
	private  Asynlist asyncImageLoader3 = new Asynlist();
	/**
	 * Same flow as loadImage4, but for the plane picture shown in image2.
	 */
	private Drawable loadImage(String url, final ImageView imageView,final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new Asynlist.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						if (position < currentData.size() && currentData.get(position).getPlanePic() == imageView.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					};
				});
		if (cacheImage != null) {
			if (currentData.get(position).getPlanePic() == imageView.getTag()) {
				imageView.setImageDrawable(cacheImage);
				drawablemaps.add(cacheImage);
			}	
		}
		return cacheImage;
	}
	private void init() {
		helper = DBUtil.getHelper(context);
		dialog=Util.initDialog(context);
		// Null when the activity was started without this extra; the id list then stays null.
		pushInfos = (List<PushInfo>) getIntent().getSerializableExtra("pushinfo");
		// Kept for scaling the row pictures in getView.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		back = (ImageView) findViewById(R.id.back);
		sousuo = (TextView) findViewById(R.id.sousuo);
		sousuo.setVisibility(View.GONE);
		text_empty = (TextView) findViewById(R.id.text_empty);
		back.setOnClickListener(this);
		System.out.println("____111___"+pushInfos);
		// Builds systemRemindId by appending each following id after a comma.
		if(pushInfos != null && pushInfos.size()>0){
			for(int i=0;i<pushInfos.size();i++){
				if(i == 0){
					systemRemindId = pushInfos.get(i).getId();
				}else{
					systemRemindId = systemRemindId+","+pushInfos.get(i).getId();
				}
			}
		}
	}

	/**
	 * Called after currentData holds rows: every row starts collapsed and a fresh adapter is
	 * attached.
	 */
	private void initi() {
		initMap();
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * One false entry per row, so map.get(position) in getView always finds an entry for each row.
	 */
	private void initMap() {
		map.clear();
		for(int i =0;i<currentData.size();i++)
		{
			map.put(i, false);
		}
	}
	
	
	
	Runnable runnable = new Runnable() {  
        @Override  
        public void run() {  
        	// what is 0 on failure, 1 for an empty list and 2 when rows arrived.
        	Message msg = new Message();
    		try {
    			// Network or parse errors fall into the catch, and a null list from the parser
    			// also ends there through list.size().
    			List<AdjustableMachineInformation> list = updade();
    			if (list.size() == 0) {
    				msg.what = 1;
    			} else{
    				msg.what = 2;
    				System.out.println("-di ci - "+list.size());
    			}
    			msg.obj = list;// 在UI线程换入currentData
    			handler2.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler2.sendMessage(msg);
			}
            }  
      
    };  
	/**
	 * Created during Activity construction, so its messages are handled on the main thread, where
	 * views may be touched.
	 */
	Handler handler2 = new Handler() {

		public void handleMessage(Message message) {
			
			switch (message.what) {
			// On failure currentData keeps its earlier rows, and a network error dialog is shown.
			case 0:
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_empty.setVisibility(View.GONE);
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				Util.getHttpDialog(context);
				break;
			case 1:
				currentData = (List<AdjustableMachineInformation>) message.obj;
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				// An empty result also removes stored push infos of type "4" before the empty text
				// replaces the list.
				DBUtil.deletePushInfoByType(helper, "4");
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				break;
			case 2:
				currentData = (List<AdjustableMachineInformation>) message.obj;
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// initi() rebuilds map for the new rows before the adapter draws them.
				initi();
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// Reply to the purchase post from getView, carrying the server's status string; "0",
			// "-1", "2" and "3" only show a message, and any other value opens M06_zixun_content
			// for the row at currentFlag with request code 1.
			case 4:
				String type = (String) message.obj;
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				if(type.equals("0")){
					Util.getHttpDialog(context);
				}else if(type.equals("-1")){
					Util.getDialog(context, "参数错误");
				}else if(type.equals("2")){
					Util.getDialog(context, "此趟调机已售罄");
				}else if(type.equals("3")){
					Util.getDialog(context, "此趟调机已过期");
				}else{
					Intent intent = new Intent(context,M06_zixun_content.class);
					intent.putExtra("zixun", (Serializable) currentData.get(currentFlag));
					intent.putExtra("flag", 4);
					intent.putExtra("type", type);
					startActivityForResult(intent,1);
				}
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Dismissing first keeps the dialog's window from outliving the activity.
		if (null != dialog && dialog.isShowing()) {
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
		}
	}

	/**
	 * Posts type 2, plus adjustableId when ids were passed, and parses the reply as a JSON array
	 * of offers. It blocks on the network, so it is only called from runnable and doInBackground,
	 * and any exception passes to those callers.
	 */
	private List<AdjustableMachineInformation> updade(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		System.out.println("___systemRemindId___"+systemRemindId);
		if(systemRemindId != null){
			params.add(new BasicNameValuePair("adjustableId",systemRemindId));
		}
		params.add(new BasicNameValuePair("type", "2"));
		String json = "";
		json = WebUtil.doPost(context, params,"http://www.jetclub.example/user/GetSystemRemindServlet.do");
		List<AdjustableMachineInformation> ret = new ArrayList<AdjustableMachineInformation>();
		Gson gson = new Gson();
		ret = gson.fromJson(json,
				new TypeToken<List<AdjustableMachineInformation>>() {
				}.getType());
		return ret;
	}

	/**
	 * Row index of the last purchase attempt, read by handler2 case 4; it stays 999 until a buy
	 * button is pressed.
	 */
	private int currentFlag=999;
	/**
	 * Holds a row's views so findViewById runs only when a row is inflated.
	 */
	public final class ViewHolder {
		LinearLayout llLayout1;
		LinearLayout llLayout2;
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
	}

	class listViewAdapter extends BaseAdapter {
		/**
		 * GetDataTask also writes this, but getCount() recomputes it on every call.
		 */
		int count;
		@Override
		public int getCount() {
			if(currentData == null)
				count = 0;
			else
				count = currentData.size();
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
			final ViewHolder holder;
			if(convertView == null){
				holder= new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.m06_zixun_item, null);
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
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions 1, 3, 5 and so on get the dark background, the others a transparent one.
			if((position+1)%2 == 0){
				holder.llLayout1.setBackgroundColor(0xff575b61);
			}else{
				holder.llLayout1.setBackgroundColor(0x00ffffff);
			}
			// State "0" enables buying; any other value greys the button out; a null state leaves
			// whatever the recycled view last showed.
			if(currentData.get(position).getAdjustableMachineState() != null){
				if(currentData.get(position).getAdjustableMachineState().equals("0")){
					holder.goumai.setBackgroundColor(0xff1FBAD6);
					holder.goumai.setText("购买行程");
					holder.goumai.setEnabled(true);
				}else{
					holder.goumai.setBackgroundColor(0xffBABABA);
					holder.goumai.setText("已售罄");
					holder.goumai.setEnabled(false);
				}
			}
			if(map.get(position)) {
				holder.llLayout2.setVisibility(View.VISIBLE);
			}else{
				holder.llLayout2.setVisibility(View.GONE);
			}
			// Sizes scale with the screen relative to Const.BASIC_WIDTH; when both are equal,
			// image1 is 291 by 74 and image2 291 by 167.
			holder.image1.getLayoutParams().width = screenWidth*291/Const.BASIC_WIDTH;
			holder.image1.getLayoutParams().height = screenWidth*74/Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().width = screenWidth*291/Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().height = screenWidth*167/Const.BASIC_WIDTH;
			// The tag is set before loading because the image loaders compare it to decide whether
			// to apply a picture.
			holder.image1.setTag(currentData.get(position).getPlaneTypePic());              
			String imageurl1 = currentData.get(position).getPlaneTypePic();
			loadImage4(imageurl1,holder.image1,position);
			holder.image2.setTag(currentData.get(position).getPlanePic());              
			String imageurl2 = currentData.get(position).getPlanePic();
			loadImage(imageurl2,holder.image2,position);
			if(currentData.get(position).getPlaneType() != null)
				holder.text1.setText(currentData.get(position).getPlaneType());
			if(currentData.get(position).getOldPrice() != null &&  !currentData.get(position).getOldPrice().equals(""))
				holder.text2.setText(currentData.get(position).getOldPrice()+"万元");
			if(currentData.get(position).getPrice() != null && !currentData.get(position).getPrice().equals(""))
				holder.text3.setText(currentData.get(position).getPrice()+"万元");
			if(currentData.get(position).getReleaseTime() != null ){
				try {
					// Keeps the first ten characters and turns dashes into slashes; a value
					// shorter than ten characters makes substring throw, and then the whole value
					// is shown with the same replacement.
					holder.text4.setText(currentData.get(position).getReleaseTime().substring(0, 10).replace("-", "/"));
				} catch (Exception e) {
					e.printStackTrace();
					holder.text4.setText(currentData.get(position).getReleaseTime().replace("-", "/"));
				}
			}
			holder.text5.setText("座位数："+currentData.get(position).getFlightNumber());
			if(currentData.get(position).getOffSite() != null)
				holder.text6.setText(currentData.get(position).getOffSite()+" — "+currentData.get(position).getLandingSite());
			holder.text7.setText("机型："+currentData.get(position).getPlaneType());
			holder.text8.setText("座位数："+currentData.get(position).getFlightNumber());
			// Clicking an expanded row collapses every row; clicking a collapsed row deletes its
			// stored push info and expands only that row, then the list redraws.
			holder.llLayout1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(holder.llLayout2.getVisibility() == View.VISIBLE){
						for(int i = 0;i<map.size();i++){
							map.put(i, false);
						}
					}else{
						DBUtil.deletePushInfo(helper, currentData.get(position).getId());
						for(int i = 0;i<map.size();i++){
							if(i == position){
								map.put(i, true);
							}else{
								map.put(i, false);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			// User types 1, 4, 5 and 6 get a screen or message instead of a purchase; any other
			// type posts the purchase, whose reply goes to handler2 as what 4.
			holder.goumai.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Util.getUserType(context)==1){
						Intent intent = new Intent(context,M_dialogActivity.class);
						startActivity(intent);
					}else if(Util.getUserType(context)==4){
						Util.getDialog(context, "您的用户资料尚未完善,请到中国公务机联盟网站完善信息.(网站地址:http://www.jetclub.example)");
					}else if(Util.getUserType(context)==5){
						Util.getDialog(context, "您的资料正在审核中，不能购买行程");
					}else if(Util.getUserType(context)==6){
						Util.getDialog(context, "您的个人信息未通过审核，请重新完善个人信息审核通过后再抢订！");
					}else{
						// Guards against a row index left over from a list that has since shrunk.
						if(position<currentData.size()){
							// Stored so handler2 knows which row the reply belongs to.
							currentFlag=position;
							if(Util.IsHaveInternet(context)){
								dialog.show();
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("type", "1"));
								params.add(new BasicNameValuePair("adjustableId", currentData.get(position).getId()));
								params.add(new BasicNameValuePair("userId", SharedPreferencesUtil.readId(context)));
								Util.httpPost(context,params,"http://www.jetclub.example/user/UpdateAdjustableMachineServlet.do",handler2,4);
							}else{
								Util.getErroDialog(context);
							}
						}
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Refresh path: fetches like runnable but updates the existing adapter instead of creating
	 * one.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<AdjustableMachineInformation> data;// 在onPostExecute中换入currentData

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				data = updade();
				if (data.size() == 0) {
					flag = 1;
				} else
					flag = 2;
			} catch (Exception e) {
				flag = 0;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// On failure the previous rows stay shown.
			if (flag != 0) {
				currentData = data;
			}
			if (flag == 1) {
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// map is not cleared here; getCount() returns zero, so no row reads it.
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.count = currentData.size();
				// New rows need a fresh collapsed map before the redraw.
				initMap();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 3) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.count = currentData.size();
				initMap();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {

				Util.showToast(context, R.string.sxsb);
			}

			// Call onRefreshComplete when the list has been refreshed.
			listView.onRefreshComplete();

			super.onPostExecute(result);
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 20 from the detail screen opened by handler2 triggers a full reload.
		if(requestCode == 1){
			if (resultCode == 20) {
				initii();
			}
		}
	}
	
	/**
	 * Recreates the dialog if onDestroy cleared it, then reloads the same way onCreate does;
	 * handler2 then builds a new adapter.
	 */
	private void initii(){
		if(null == dialog){
			dialog = Util.initDialog(context);
		}
		dialog.show();
		new Thread(runnable).start();
	}
}
