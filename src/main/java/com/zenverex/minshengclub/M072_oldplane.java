/*
 * Shows a paged list of aircraft sale listings fetched by HTTP POST, with brand and model filter
 * dialogs, a type search box and pull-to-refresh. onCreate must call init and initSouSuo before it
 * reads id, because they set id, the views and the dialog. The first page loads on a background
 * thread through runnable, whose result code reaches handler2 on the UI thread. Paging state
 * (currentpage, isend, updateTime) and currentData are shared by runnable, GetDataTask, the
 * footer's load-more tap and updade, which also sends the brandId and modelId that the dialogs
 * set; search results live separately in sousuoData.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.AircraftSales;
import com.zenverex.minshengclub.bean.AirportSite;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.SystemUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M072_oldplane extends Activity implements View.OnClickListener {

	private MyListView listView;
	private Context context;
	private ProgressDialog dialog;
	private TextView text2, text3;
	private RelativeLayout rel2, rel3;
	private String[] items;
	/**
	 * Index checked in the open choice dialog; entry 0 is the leading "any" entry and entry i maps
	 * to sites.get(i - 1).
	 */
	private int yourChose = 0;
	/**
	 * Holds whichever select list handler1 parsed last, so the brand and model dialogs both index
	 * into the most recently fetched list.
	 */
	private List<AirportSite> sites;
	private String modelId;
	/**
	 * A null brandId or modelId means no filter, and updade then leaves that parameter out of the
	 * request.
	 */
	private  String brandId;
	private Button sousuo;
	private TextView text_null;
	/**
	 * Stored user id; an empty value hides the filters and search button and makes every page
	 * request carry isLogin 0.
	 */
	private String id;
	private int isLogin;
	int w;
	/**
	 * One-based page number sent to the server; updateCurrentData raises it before each load-more
	 * request.
	 */
	private int currentpage = 1;
	private int pagesize = 10;
	/**
	 * Set to true once a page comes back with fewer than pagesize entries, which stops the footer
	 * from asking for more.
	 */
	private boolean isend = false;
	/**
	 * Captured at each reload and sent with every page request, so later pages are asked for
	 * against the same timestamp as page 1.
	 */
	private String updateTime;
	/**
	 * Footer view, inflated once in onCreate; addPageMore attaches it only while the list has no
	 * footer.
	 */
	View view;
	private List<AircraftSales> currentData;
	private TextView moreTextView;
	LinearLayout loadingLayout;
	private LinearLayout ll1, ll2;
	private LinearLayout loadProgressBar;
	/**
	 * Drawables that loadImage4 placed from cache; onDestroy detaches their callbacks.
	 */
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();
	private Asynlist asyncImageLoader3 = new Asynlist();
	private listViewAdapter adapter, adapter2;
	/*----------------搜索布局--------------------*/
	private LinearLayout llayout1, llayout2;
	private List<AircraftSales> sousuoData;
	private ListView sousuoList;
	private EditText edit;
	private ImageView quxiao;
	private TextView text_empty;
	/**
	 * Each edit of the search box either sends a new type search or, once the box is empty,
	 * returns to the main list.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty box sends the text as planeType; the reply arrives in handler2 as
			// message 4.
			if (!edit.getText().toString().equals("")) {
				quxiao.setVisibility(View.VISIBLE);
				if (Util.IsHaveInternet(context)) {
					dialog.show();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("planeType", edit
							.getText().toString()));
					params.add(new BasicNameValuePair("type", "2"));
					Util.httpPost(context, params,
							"http://www.aviation-club.example/plane/aircraftSales.do", handler2, 4);
				} else {
					Util.getErroDialog(context);
				}
			} else {
				// An empty box, for example after the clear icon is tapped, hides that icon and
				// shows the main list layout again.
				quxiao.setVisibility(View.GONE);
				llayout1.setVisibility(View.VISIBLE);
				llayout2.setVisibility(View.GONE);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m072_oldplane);
		MyApplication.getInstance().addActivity(this);
		init();
		initSouSuo();
		// The login state chosen here decides which controls show, and updade sends it with every
		// page request.
		if (id.equals("")) {
			isLogin = 0;
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
			sousuo.setVisibility(View.GONE);
		} else {
			isLogin = 1;
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
			sousuo.setVisibility(View.VISIBLE);
		}
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		listView.setDividerHeight(0);
		currentData = new ArrayList<AircraftSales>();
		// Load-more footer; its text and progress views are switched by addPageMore and by the
		// handler field.
		view = LayoutInflater.from(context).inflate(R.layout.list_page_load,
				null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		// Set before the thread starts so the first request carries the timestamp of this load.
		updateTime = Util.getNowTime();
		dialog.show();
		new Thread(runnable).start();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// Taps count only while the main list layout is showing. Row position maps to
				// currentData index position - 1, so position 1 opens the first entry, and the
				// check keeps that index no larger than the last one.
				if(llayout1.getVisibility()==View.VISIBLE){
					if (position<=currentData.size()) {
						Intent intent = new Intent(context,
								M072_oldplane_content.class);
						intent.putExtra("list", (Serializable) currentData.get(position - 1));
						startActivity(intent);
					}
				}
				
			}
		});

	}
	private void init(){
		sites = new ArrayList<AirportSite>();
		dialog = Util.initDialog(context);
		id = SharedPreferencesUtil.readId(context);
		w = getWindowManager().getDefaultDisplay().getWidth();
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		rel2 = (RelativeLayout) findViewById(R.id.rel2);
		rel3 = (RelativeLayout) findViewById(R.id.rel3);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		sousuo = (Button) findViewById(R.id.sousuo);
		text_null = (TextView) findViewById(R.id.text_null);
		rel2.setOnClickListener(this);
		rel3.setOnClickListener(this);
		sousuo.setOnClickListener(this);
	}
	private void initSouSuo(){
		llayout1 = (LinearLayout) findViewById(R.id.llayout1);
		llayout2 = (LinearLayout) findViewById(R.id.llayout2);
		sousuoList = (ListView) findViewById(R.id.sousuolist);
		edit = (EditText) findViewById(R.id.edit);
		text_empty = (TextView) findViewById(R.id.text_empty);
		quxiao = (ImageView) findViewById(R.id.quxiao);
		sousuoList.setDividerHeight(0);
		sousuoData = new ArrayList<AircraftSales>();
		quxiao.setOnClickListener(this);
		edit.addTextChangedListener(watcher);
		sousuoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {
				if (llayout2.getVisibility()==View.VISIBLE) {
					// The search list has no offset, so position is used as the index directly.
					if(position<sousuoData.size()){
						Intent intent = new Intent(context, M072_oldplane_content.class);
						intent.putExtra("list", (Serializable) sousuoData.get(position));
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Pull-to-refresh reload of page 1. The background step resets the paging state and records an
	 * outcome in flag: 0 failure, 1 empty, 2 full page, 3 short page. onPostExecute then rebuilds
	 * the adapter to match. A page longer than pagesize matches no branch, so flag keeps its
	 * previous value.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			currentpage = 1;
			isend = false;
			updateTime = Util.getNowTime();
			try {
				currentData = updade(currentpage);
				if (currentData.size() == 0) {
					flag = 1;
				} else if (currentData.size() == pagesize) {
					flag = 2;
				} else if (currentData.size() < pagesize) {
					flag = 3;
				}
			} catch (Exception e) {
				flag = 0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (flag == 1) {
				text_null.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				moreTextView.setVisibility(View.GONE);
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				text_null.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				// A full page may have more after it, so the load-more footer is attached before
				// the new adapter is set.
				addPageMore();
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 3) {
				text_null.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {
				Util.showToast(context, R.string.sxsb);
			}
			// Called whatever the outcome, so the refresh header resets even after a failure.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Written by GetDataTask in the background and read in onPostExecute on the UI thread.
	 */
	private int flag;
	/**
	 * Loads the page in currentpage, used both for the first load and for the search button. It
	 * uses the same outcome codes as flag but sends them to handler2 as msg.what; any exception,
	 * including a failed parse, becomes code 0.
	 */
	Runnable runnable = new Runnable() {

		@Override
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
				handler2.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler2.sendMessage(msg);
			}

		}
	};
	/**
	 * Handles codes 0 to 3 from runnable and code 4 from the type search. Code 0 shows whatever
	 * currentData holds and opens the HTTP error dialog.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				adapter = new listViewAdapter(currentData);
				text_null.setVisibility(View.GONE);
				listView.setAdapter(adapter);
				moreTextView.setVisibility(View.GONE);
				Util.getHttpDialog(context);
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_null.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				moreTextView.setVisibility(View.GONE);
				break;
			case 2:
				text_null.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// initi attaches the footer and sets the adapter over currentData; code 3 then
				// hides the footer because no further page exists.
				initi();
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 3:
				text_null.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 4:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A reply of "0" is treated as a failed request. Otherwise the JSON array becomes
				// sousuoData: three entries show the results list with three rows, and an empty
				// array shows text_empty instead.
				String data = (String) msg.obj;
				if (data.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					Gson gson = new Gson();
					sousuoData = gson.fromJson(data,
							new TypeToken<List<AircraftSales>>() {
							}.getType());
					if (sousuoData != null && sousuoData.size() != 0) {
						llayout1.setVisibility(View.GONE);
						llayout2.setVisibility(View.VISIBLE);
						text_empty.setVisibility(View.GONE);
						sousuoList.setVisibility(View.VISIBLE);
						adapter2 = new listViewAdapter(sousuoData);
						sousuoList.setAdapter(adapter2);
					} else {
						llayout1.setVisibility(View.GONE);
						llayout2.setVisibility(View.VISIBLE);
						text_empty.setVisibility(View.VISIBLE);
						sousuoList.setVisibility(View.GONE);
					}
				}

			}
		}
	};
	/**
	 * 初始化
	 */
	private void initi() {
		// The footer is added before the adapter is set, so the list shows it below the first
		// page.
		addPageMore();
		adapter = new listViewAdapter(currentData);
		listView.setAdapter(adapter);
	}

	/**
	 * Runs on background threads (runnable, GetDataTask and the load-more thread) and blocks on
	 * the POST. It sends a filter only when it is non-null, then parses the reply as a list. With
	 * pagesize 10, a reply of 7 entries sets isend to true. A parse failure throws into the
	 * caller's catch.
	 */
	private List<AircraftSales> updade(int curpage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (brandId != null) {
			params.add(new BasicNameValuePair("planeBrand", brandId));
		}
		if (modelId != null) {
			params.add(new BasicNameValuePair("planeModel", modelId));
		}
		
		params.add(new BasicNameValuePair("updateTime", updateTime));
		params.add(new BasicNameValuePair("page", String.valueOf(curpage)));
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("isLogin", isLogin + ""));
		String str = WebUtil.doPost(context, params,
				"http://www.aviation-club.example/plane/aircraftSales.do");
		List<AircraftSales> ret = new ArrayList<AircraftSales>();
		Gson gson = new Gson();
		ret = gson.fromJson(str, new TypeToken<List<AircraftSales>>() {
		}.getType());
		if (ret.size() < pagesize) {
			isend = true;
		}
		return ret;
	}

	/**
	 * Installs the footer's tap handler. Each tap while more pages remain hides the text, shows
	 * the progress row, loads the next page on a new thread and then signals handler. The footer
	 * text is set to match isend at the time of the call.
	 */
	private void addPageMore() {
		moreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isend == false) {
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							super.run();
							updateCurrentData();
							System.out.println("我进来了isend==" + isend);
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
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(view);
		}
	}

	/**
	 * Runs after each load-more fetch, once updateCurrentData has queued its append, and sets the
	 * footer to match isend.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			text_null.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// the attached adapter shares currentData, so it only needs a refresh
			adapter.notifyDataSetChanged();
			loadProgressBar.setVisibility(View.GONE);
			if (isend == true) {
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
			} else {
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
			}
		}
	};

	/**
	 * Example: from page 1, currentpage becomes 2; 10 returned entries keep isend false and 4
	 * entries set it to true. Because updade already sets isend on any short page, the branches
	 * here agree with it.
	 */
	private void updateCurrentData() {
		try {
			currentpage++;
			final List<AircraftSales> updatalist = updade(currentpage);
			if (updatalist.size() == 0) {
				isend = true;
			} else if (updatalist.size() < pagesize) {
				isend = true;
			} else if (updatalist.size() == pagesize) {
				isend = false;
			}
			// Appends in place because the adapter built in initi holds this same list object, and
			// the handler below only refreshes it; the append runs on the UI thread before that.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentData.addAll(updatalist);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// The next tap asks for the same page again.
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
	 * Returns the loader's cached drawable when it has one; otherwise the callback sets the image
	 * once it loads. Both paths compare the view's tag with == against the URL passed in, so a
	 * recycled row whose tag has since changed is left alone.
	 */
	private Drawable loadImage4(final String imageUrl, final ImageView imageView) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(imageUrl,
				new Asynlist.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						if (imageUrl == imageView.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}

					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});
		if (cacheImage != null) {
			if (imageUrl == imageView.getTag()) {
				imageView.setImageDrawable(cacheImage);
				drawablemaps.add(cacheImage);
			}
		}
		return cacheImage;
	}

	/**
	 * Keeps the list reference it is given rather than a copy of the rows, so appends to
	 * currentData appear after notifyDataSetChanged.
	 */
	class listViewAdapter extends BaseAdapter {

		private List<AircraftSales> list;
		int count;

		public listViewAdapter(List<AircraftSales> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list, which Gson can return for an empty reply, shows no rows.
			if (list == null) {
				count = 0;
			} else {
				count = list.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.m071_plane_item_old, null);
				holder.llayout = (LinearLayout) convertView
						.findViewById(R.id.llayout);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				holder.text0 = (TextView) convertView.findViewById(R.id.text0);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				// The text column takes w * 269 / Const.BASIC_WIDTH pixels, so it is 269 px when w
				// equals Const.BASIC_WIDTH. The image takes the rest of the width minus 5dp, and
				// both heights are 4/7 of the image width: a 350 px image is 200 px tall.
				holder.llayout.getLayoutParams().width = w * 269 / Const.BASIC_WIDTH;
				holder.image.getLayoutParams().width = w - w * 269 / Const.BASIC_WIDTH
						- SystemUtil.dip2px(context, 5);
				holder.llayout.getLayoutParams().height = holder.image
						.getLayoutParams().width * 4 / 7;
				holder.image.getLayoutParams().height = holder.image
						.getLayoutParams().width * 4 / 7;
				holder.image.setBackgroundResource(R.color.main_back_ground_color);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag is set before loadImage4 so its check matches this row's URL.
			holder.image.setTag(list.get(position).getPicture());
			String imageurl = list.get(position).getPicture();
			loadImage4(imageurl, holder.image);

			holder.text0.setText(list.get(position).getPlaneBrand().getName());
			holder.text1.setText(list.get(position).getPlaneModel().getName());
			// Shows the first ten characters of createTime; a shorter string would make substring
			// throw.
			holder.text2.setText("更新:"
					+ list.get(position).getCreateTime().substring(0, 10));
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView text0, text1, text2;
		LinearLayout llayout;
	}

	@Override
	protected void onDestroy() {
		// 隐藏并清理dialog，防止内存泄露
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// Detaching the callbacks stops the cached drawables from holding views of this activity.
		if (drawablemaps != null && drawablemaps.size() > 0) {
			for (int i = 0; i < drawablemaps.size(); i++) {
				Drawable drawable = drawablemaps.get(i);
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
		}
		// The loader's cache is emptied and dropped, so the images held for this screen can be
		// collected.
		asyncImageLoader3.imageCache.clear();
		asyncImageLoader3.imageCache = null;
		MyApplication.getInstance().removeActivity(M072_oldplane.this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
	/**
	 * Choosing entry 0 clears the brand filter; choosing entry 2 sets brandId to sites.get(1).
	 * yourChose is reset after a choice so the next dialog starts from 0.
	 */
	private void getBrandDialog(String title, final String[] items, final TextView text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		// The dialog opens with entry 0 checked, whatever a cancelled dialog left chosen.
		yourChose = 0;
		dialog.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yourChose = which;
					}
				});
		dialog.setPositiveButton("选择",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("====" + yourChose + "----"+ items.length);
						text.setText(items[yourChose]);
						if (yourChose == 0) {
							brandId = null;
						} else {
							brandId = sites.get(yourChose - 1).getId();
						}
						yourChose = 0;
						dialog.cancel();
					}
				})
				.setNegativeButton("取消", null).create().show();
	}

	/**
	 * Same flow as getBrandDialog, but it sets modelId; entry 0 clears the model filter.
	 */
	private void getModelDialog(String title, final String[] items, final TextView text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		// The dialog opens with entry 0 checked, whatever a cancelled dialog left chosen.
		yourChose = 0;
		dialog.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yourChose = which;
					}
				});
		dialog.setPositiveButton("选择",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("====" + yourChose + "----"+ items.length);
						text.setText(items[yourChose]);
						if (yourChose == 0) {
							modelId = null;
						} else {
							modelId = sites.get(yourChose - 1).getId();
						}
						yourChose = 0;
						dialog.cancel();
					}
				})
				.setNegativeButton("取消", null).create().show();
	}
	/**
	 * Receives the select list requests from onClick: code 2 opens the brand dialog, code 3 the
	 * model dialog, and 0 shows the HTTP error dialog.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			String data = (String) msg.obj;
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				break;
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if(data.equals("0")){
					Util.getHttpDialog(context);
				}else{
					Gson gson = new Gson();
					sites = gson.fromJson(data,
							new TypeToken<List<AirportSite>>() {
							}.getType());
					
					if (sites != null && sites.size() > 0) {
						// The list gets one extra leading entry for "any", so three sites give
						// four items; an empty or null list opens no dialog.
						items = new String[sites.size() + 1];
						for (int i = 0; i < items.length; i++) {
							if (i == 0) {
								items[0] = "任何制造商";
							} else {
								items[i] = sites.get(i - 1).getName();
							}
						}
						getBrandDialog("请选择制造商", items, text2);
					}
				}
				break;
			case 3:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if(data.equals("0")){
					Util.getHttpDialog(context);
				}else{
					Gson gson = new Gson();
					sites = gson.fromJson(data,
							new TypeToken<List<AirportSite>>() {
							}.getType());
					if (sites != null && sites.size() > 0) {
						items = new String[sites.size() + 1];
						for (int i = 0; i < items.length; i++) {
							if (i == 0) {
								items[0] = "任何机型";
							} else {
								items[i] = sites.get(i - 1).getName();
							}
						}
						getModelDialog("请选择机型", items, text3);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * rel3 asks for models narrowed by the chosen brand, and rel2 asks for brands narrowed by the
	 * chosen model. sousuo reloads page 1 with the current filters through runnable. quxiao
	 * empties the box, which makes the watcher return to the main list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel3:
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", "3"));
				if (brandId != null) {
					params.add(new BasicNameValuePair("brandId", brandId));
				}
				Util.httpPost(context, params,
						"http://www.aviation-club.example/plane/GetPlanSelectServlet.do", handler1, 3);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.rel2:
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", "2"));
				if (modelId != null) {
					params.add(new BasicNameValuePair("modelId", modelId));
				}
				Util.httpPost(context, params,
						"http://www.aviation-club.example/plane/GetPlanSelectServlet.do", handler1, 2);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.sousuo:
			currentpage = 1;
			isend = false;
			updateTime = Util.getNowTime();
			dialog.show();
			new Thread(runnable).start();
			break;
		case R.id.quxiao:
			edit.setText("");
			break;
		default:
			break;
		}
	}
}
