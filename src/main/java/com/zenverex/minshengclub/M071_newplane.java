/*
 * Shows a paged list of aircraft sale listings and a text search over them. Page loads run on
 * worker threads through updade, which posts the brand and model filters and returns parsed rows;
 * results reach the UI through handler2, handler or GetDataTask.onPostExecute. currentpage, isend
 * and updateTime are shared paging state: a search-button tap or pull-to-refresh resets them, and
 * each footer tap advances them. Tapping the brand or model bar fetches choices through handler1
 * into sites, and the chosen id then filters the next load. Typed text sends a separate search
 * whose rows fill sousuoList in place of the main list.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M071_newplane extends Activity implements View.OnClickListener {
	private EditText edit;
	private ImageView quxiao;
	private LinearLayout ll1, ll2;
	private RelativeLayout rel2, rel3;
	private LinearLayout loadProgressBar;
	LinearLayout loadingLayout;
	private MyListView listView;
	private ListView sousuoList;
	private TextView text2, text3, text_null, text_empty;
	View view;
	private TextView moreTextView;

	/**
	 * Rows of the main list. Page loads replace it, and footer taps append to it in place, so the
	 * adapter that handler notifies must still hold this same list.
	 */
	private List<AircraftSales> currentData;
	private List<AircraftSales> sousuoData;

	private Button sousuo;
	private LinearLayout llayout1, llayout2;

	/**
	 * One-based page sent to the server; footer taps increment it, and a failed footer load
	 * decrements it again.
	 */
	private int currentpage = 1;
	/**
	 * Expected rows per full page: a page shorter than this marks the end of the data.
	 */
	private int pagesize = 10;
	/**
	 * Set by updade when a page comes back short, and only cleared by a search-button tap, by
	 * refresh, or by a full page in updateCurrentData; while true, footer taps do nothing.
	 */
	private boolean isend = false;
	/**
	 * Cached drawables shown in rows, kept so onDestroy can detach their callbacks.
	 */
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();

	private Context context;
	private String[] items;
	private String id;
	int w;
	/**
	 * 1 when a stored id exists, else 0; sent with every page request.
	 */
	private int isLogin;
	/**
	 * Result code set by GetDataTask on the worker thread and read in onPostExecute: 0 error, 1
	 * empty, 2 full page, 3 short page.
	 */
	private int flag;
	private Asynlist asyncImageLoader3 = new Asynlist();
	private ProgressDialog dialog;
	/**
	 * Index checked in the open choice dialog; 0 is the leading 'any' entry, and index i above 0
	 * maps to sites[i - 1].
	 */
	private int yourChose = 0;
	private listViewAdapter adapter, adapter2;

	/**
	 * Null means no filter; updade only sends a filter that is non-null.
	 */
	private String brandId, modelId;
	/**
	 * Taken when a load starts and sent unchanged with every later page until the next
	 * search-button tap or refresh.
	 */
	private String updateTime;

	/**
	 * Choice list from the last brand or model request; the dialogs read ids from it, so each new
	 * request replaces the ids the next dialog maps to.
	 */
	private List<AirportSite> sites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m071_plane);
		MyApplication.getInstance().addActivity(this);
		init();
		initSouSuo();
		// An empty stored id counts as logged out: the filter bars and the search button are
		// hidden, and isLogin = 0 goes with every page request.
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
		view = LayoutInflater.from(context).inflate(
				R.layout.list_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		// The first load runs on runnable with the progress dialog up; handler2 dismisses it in
		// every branch it handles.
		updateTime = Util.getNowTime();
		dialog.show();
		new Thread(runnable).start();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (llayout1.getVisibility() == View.VISIBLE) {
					// A click at position p opens row p - 1 of currentData, so position 1 opens
					// row 0; positions above the row count are ignored.
					if (position <= currentData.size()) {
						Intent intent = new Intent(context,
								M071_newplane_content.class);
						intent.putExtra("list", (Serializable) currentData
								.get(position - 1));
						startActivity(intent);
					}
				}
			}
		});
	}

	private void init() {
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

	private void initSouSuo() {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (llayout2.getVisibility() == View.VISIBLE) {
					// The search list has no offset, so position p opens sousuoData[p].
					if (position < sousuoData.size()) {
						Intent intent = new Intent(context,
								M071_newplane_content.class);
						intent.putExtra("list", (Serializable) sousuoData
								.get(position));
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Loads the first page off the UI thread and reports through handler2: 1 for no rows, 2 for a
	 * full page of pagesize rows, 3 for a short page, and 0 if anything throws, including a failed
	 * parse.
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
	 * Runs on the main thread. Codes 0 to 3 come from runnable, and code 4 comes from the
	 * text-search post, where msg.obj holds the raw reply.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_null.setVisibility(View.GONE);
				// Even after a failure, a new adapter is set over whatever currentData holds.
				adapter = new listViewAdapter(currentData);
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
				// initi adds the footer before setting the adapter, and the footer text is then
				// set for a full page.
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
				String result = (String) msg.obj;
				// A reply of "0" is treated as a failed request; any other reply is parsed as a
				// JSON list of listings.
				if (result.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					Type type = new TypeToken<List<AircraftSales>>() {
					}.getType();
					sousuoData = new Gson().fromJson(result, type);
					if (sousuoData == null || sousuoData.size() == 0) {
						// Both search outcomes swap the main layout for the search layout; an
						// empty or null parse shows text_empty in place of the list.
						llayout1.setVisibility(View.GONE);
						llayout2.setVisibility(View.VISIBLE);
						text_empty.setVisibility(View.VISIBLE);
						sousuoList.setVisibility(View.GONE);
					} else {
						llayout1.setVisibility(View.GONE);
						llayout2.setVisibility(View.VISIBLE);
						text_empty.setVisibility(View.GONE);
						sousuoList.setVisibility(View.VISIBLE);
						adapter2 = new listViewAdapter(sousuoData);
						sousuoList.setAdapter(adapter2);
					}
				}
				break;
			}
		}
	};

	/**
	 * Receives the empty message sent after a footer load. notifyDataSetChanged works only because
	 * updateCurrentData appended to the same currentData the adapter holds, through runOnUiThread
	 * queued before this message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			text_null.setVisibility(View.GONE);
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
		};
	};

	/**
	 * Footer first, then adapter: older ListView versions accept a footer only before setAdapter.
	 */
	private void initi() {
		addPageMore();
		adapter = new listViewAdapter(currentData);
		listView.setAdapter(adapter);
	}

	/**
	 * Blocking network call, so only call it off the UI thread. The brand and model filters are
	 * sent only when set, then updateTime, the page, a fixed type of "1" and the login flag. A
	 * short page sets isend: with pagesize 10, a reply of 7 rows sets it, but a reply of 10 leaves
	 * it as it was.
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
		params.add(new BasicNameValuePair("page", curpage + ""));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("isLogin", isLogin + ""));
		String result = WebUtil.doPost(context, params,
				"http://www.planeclub.example/plane/aircraftSales.do");
		List<AircraftSales> ret = new ArrayList<AircraftSales>();
		Type type = new TypeToken<List<AircraftSales>>() {
		}.getType();
		ret = new Gson().fromJson(result, type);
		if (ret.size() < pagesize) {
			isend = true;
		}
		return ret;
	}

	/****************************** 增加分页加载方法 *****************************************/
	private void addPageMore() {
		// Runs on every full first page, replacing the listener; a tap hides the label, shows the
		// spinner and loads the next page on a new thread.
		moreTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!isend) {
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							super.run();
							updateCurrentData();
							System.out.println("我进来了isend==" + isend);
							handler.sendEmptyMessage(0);
						};
					}.start();
				}
			}
		});
		if (isend) {
			moreTextView.setText("已是最后一页");
		} else {
			moreTextView.setText("更多");
		}
		// The guard keeps repeated reloads from stacking a second footer row.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(view);
		}
	}

	/**
	 * Runs on a worker thread. It asks for the next page and appends it to currentData in place on
	 * the UI thread, before handler's notify, so the existing adapter sees the new rows. A failed
	 * page is asked for again by the next tap.
	 */
	private void updateCurrentData() {

		try {
			currentpage++;
			
			final List<AircraftSales> updatalist = updade(currentpage);
			// For example, with pagesize 10 a reply of 0 or 4 rows ends paging, while exactly 10
			// rows keeps the footer active.
			if (updatalist.size() == 0) {
				isend = true;
			} else if (updatalist.size() < pagesize) {
				isend = true;
			} else if (updatalist.size() == pagesize) {
				isend = false;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Appending on the UI thread keeps the list the adapter reads from changing
					// under it during layout.
					currentData.addAll(updatalist);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			currentpage--;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Util.getHttpDialog(context);
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissed first so the dialog is not left attached to a finishing window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (drawablemaps != null && drawablemaps.size() > 0) {
			for (int i = 0; i < drawablemaps.size(); i++) {
				Drawable drawable = drawablemaps.get(i);
				if (drawable != null) {
					// Detaching callbacks lets cached drawables drop their reference to views of
					// this activity.
					drawable.setCallback(null);
				}
			}
		}
		// Cleared before the reference is dropped, so the cache map holds no entries of its own.
		asyncImageLoader3.imageCache.clear();
		asyncImageLoader3.imageCache = null;
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Returns the cached drawable at once when one exists; otherwise the loader's callback sets
	 * the image later. The tag check compares references, and a recycled row that now shows
	 * another URL is left alone.
	 */
	private Drawable loadImage4(final String url, final ImageView imageView) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new Asynlist.ImageCallback() {
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}

					public void imageLoaded(Drawable imageDrawable) {
						if (url == imageView.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		// 如果不是第一次加载，也就是缓存中已经存在
		if (cacheImage != null && url == imageView.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}

		return cacheImage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuo:
			// Restarts paging with the current brand and model filters and a fresh updateTime,
			// through the same runnable and handler2 path as the first load.
			currentpage = 1;
			isend = false;
			updateTime = Util.getNowTime();
			dialog.show();
			new Thread(runnable).start();
			break;
		case R.id.quxiao:
			edit.setText("");
			break;
		case R.id.rel2:
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				// Brand choices use type "2" and send the chosen model, if any; handler1 gets the
				// reply as message 2.
				params2.add(new BasicNameValuePair("type", "2"));
				if (modelId != null) {
					params2.add(new BasicNameValuePair("modelId", modelId));
				}
				Util.httpPost(
						context,
						params2,
						"http://www.planeclub.example/plane/GetPlanSelectServlet.do",
						handler1, 2);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.rel3:
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params3 = new ArrayList<NameValuePair>();
				// Model choices use type "3" and send the chosen brand, if any; handler1 gets the
				// reply as message 3.
				params3.add(new BasicNameValuePair("type", "3"));
				if (brandId != null) {
					params3.add(new BasicNameValuePair("brandId", brandId));
				}
				Util.httpPost(
						context,
						params3,
						"http://www.planeclub.example/plane/GetPlanSelectServlet.do",
						handler1, 3);
			} else {
				Util.getErroDialog(context);
			}
			break;
		}
	}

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
			// Each edit of non-empty text posts a new search with the whole text as planeType;
			// replies arrive on handler2 as code 4.
			if (!edit.getText().toString().equals("")) {
				quxiao.setVisibility(View.VISIBLE);
				if (Util.IsHaveInternet(context)) {
					dialog.show();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					System.out.println("___edit___" + edit.getText().toString());
					params.add(new BasicNameValuePair("planeType", edit
							.getText().toString()));
					params.add(new BasicNameValuePair("type", "1"));
					Util.httpPost(context, params,
									"http://www.planeclub.example/plane/aircraftSales.do",
									handler2, 4);
				} else {
					Util.getErroDialog(context);
				}
			} else {
				// Clearing the text hides the clear icon and brings back the main list without any
				// new request.
				quxiao.setVisibility(View.GONE);
				llayout1.setVisibility(View.VISIBLE);
				llayout2.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Turns choice replies into dialog entries. For example, 3 sites give 4 items, where items[0]
	 * is the 'any' label and items[i] is the name of sites[i - 1]; an empty or null list shows no
	 * dialog.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					Type type = new TypeToken<List<AirportSite>>() {
					}.getType();
					sites = new Gson().fromJson(result, type);
					if (sites != null && sites.size() > 0) {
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
				if (result.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					Type type = new TypeToken<List<AirportSite>>() {
					}.getType();
					sites = new Gson().fromJson(result, type);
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
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				break;
			}
		}
	};

	/**
	 * Pull-to-refresh: resets the paging state and reloads page 1 on the AsyncTask worker, leaving
	 * the result code in flag for onPostExecute.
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
			// Unlike runnable's empty case, an empty refresh keeps the list visible with an empty
			// adapter and does not show text_null.
			if (flag == 1) {
				text_null.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				adapter = new listViewAdapter(currentData);
				listView.setAdapter(adapter);
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				text_null.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				// Only a full first page gets the footer listener and footer again; the short-page
				// branch just hides the label.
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
			// Call onRefreshComplete when the list has been refreshed.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// 制造商
	private void getBrandDialog(String title, final String[] items,
			final TextView text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		// The dialog opens with entry 0 checked, whatever a cancelled dialog left chosen.
		yourChose = 0;
		dialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				yourChose = which;
			}
		});
		dialog.setPositiveButton("选择", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				text.setText(items[yourChose]);
				if (yourChose == 0) {
					brandId = null;
				} else {
					brandId = sites.get(yourChose - 1).getId();
				}
				yourChose = 0;
				dialog.cancel();
			}
		}).setNegativeButton("取消", null).create().show();
	}

	// 机型
	private void getModelDialog(String title, final String[] items,
			final TextView text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		// The dialog opens with entry 0 checked, whatever a cancelled dialog left chosen.
		yourChose = 0;
		dialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				yourChose = which;
			}
		});
		dialog.setPositiveButton("选择", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Here which is the button id, not a list index, so the row index comes from
				// yourChose; index 0 clears the model filter and any other index takes its id from
				// sites.
				text.setText(items[yourChose]);
				if (yourChose == 0) {
					modelId = null;
				} else {
					modelId = sites.get(yourChose - 1).getId();
				}
				yourChose = 0;
				dialog.cancel();
			}
		}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Adapter used for both the main list and the search list; it holds the list reference it was
	 * given, so later appends to that list show after a notify.
	 */
	class listViewAdapter extends BaseAdapter {
		int count;
		private List<AircraftSales> list;

		public listViewAdapter(List<AircraftSales> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list, such as a failed search parse, counts as zero rows.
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
			// Row ids are positions, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.m071_plane_item, null);
				holder.llayout = (LinearLayout) convertView
						.findViewById(R.id.llayout);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.text0 = (TextView) convertView.findViewById(R.id.text0);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);

				// The text block gets 269 units of the screen width, scaled by BASIC_WIDTH, and
				// the image gets the rest less 5 dp. Both heights are 4/7 of the image width: an
				// image 350 px wide gives rows 200 px tall.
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
			// The tag is set before loading starts, so loadImage4 can tell whether the row still
			// shows this URL when the image arrives.
			holder.image.setTag(list.get(position).getPicture());
			final String imageurl = list.get(position).getPicture();
			loadImage4(imageurl, holder.image);
			holder.text0.setText(list.get(position).getPlaneBrand().getName());
			holder.text1.setText(list.get(position).getPlaneModel().getName());
			holder.text2.setText(list.get(position).getPayTime());
			return convertView;
		}
	}

	/**
	 * Holds a row's child views, found once when the row is inflated and reused while the row is
	 * recycled.
	 */
	class ViewHolder {
		LinearLayout llayout;
		TextView text0, text1, text2;
		ImageView image;
	}
}
