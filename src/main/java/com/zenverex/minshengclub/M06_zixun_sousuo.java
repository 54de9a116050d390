/*
 * Searches server listings between an origin and a destination site chosen in M_site, pages the
 * results ten at a time into a pull-to-refresh list, and lets the user buy a listed trip. A search
 * runs `runnable` on a new thread and reports through `handler2`. "More" loads run
 * `updateCurrentData` on a thread and report through `handler`. Pull-to-refresh uses
 * `GetDataTask`. All three share `currentData`, `currentpage`, `isend`, `updateTime` and the
 * expansion `map`. Background threads hand new rows to the UI thread with `runOnUiThread` before
 * posting their message, so handlers always see the updated list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.app.MyListView.OnRefreshListener;
import com.zenverex.minshengclub.bean.AdjustableMachineInformation;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.Asynlist.ImageCallback;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M06_zixun_sousuo extends Activity implements OnClickListener {

	private ImageView back; 
	private RelativeLayout rel1, rel2;
	private TextView tv_from, tv_to;
	private Button sousuo;
	private TextView text_empty;

	private ProgressDialog dialog;
	private Context context;
	/**
	 * Site ids come back from M_site. `updateTime` is stamped when a search or refresh starts and
	 * is resent unchanged with every later page of that result set.
	 */
	private String offSite, updateTime, landingSite;

	private listViewAdapter adapter;

	/**
	 * Backing list for the adapter. It is only replaced or extended on the UI thread, and starts
	 * empty rather than null.
	 */
	private List<AdjustableMachineInformation> currentData;
	/**
	 * Page numbers are 1-based; page 1 is requested by every new search and every refresh.
	 */
	private int currentpage = 1;
	/**
	 * A page shorter than this is taken as the last one, e.g. 7 rows returned means no "more"
	 * footer.
	 */
	private int pagesize = 10;
	private boolean isend = false;
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();
	private Asynlist asyncImageLoader3 = new Asynlist();
	/**
	 * Maps each row position to whether its detail panel is open. `initMap` must rebuild it
	 * whenever `currentData` changes, because `getView` unboxes `map.get(position)` for every row.
	 */
	private Map<Integer, Boolean> map;
	private MyListView listView;
	View view;
	LinearLayout loadingLayout;
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	int screenWidth;

	/**
	 * Binds the plane-type picture. A drawable returned at once by `loadDrawable` is applied
	 * immediately; one delivered later through `imageLoaded` is applied only if the row still
	 * exists and the view still carries this URL as its tag.
	 */
	private Drawable loadImage4(final String imageUrl, final ImageView imageView,final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(imageUrl,
				new ImageCallback() {
					public Drawable returnImageLoaded(Drawable imageDrawable) {

						return imageDrawable;
					}
					public void imageLoaded(Drawable imageDrawable) {
						
						// The tag test compares by reference against the String stored by `setTag`
						// in `getView`, so a view recycled for another row no longer matches and
						// keeps its new image.
						if (position < currentData.size() && currentData.get(position).getPlaneTypePic() == imageView.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cacheImage != null && currentData.get(position).getPlaneTypePic() == imageView.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}

		return cacheImage;

	}
	
	/**
	 * Same as `loadImage4`, but for the plane picture held in `image2` and checked against
	 * `getPlanePic`.
	 */
	private Drawable loadImage(final String imageUrl, final ImageView imageView,final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(imageUrl,
				new ImageCallback() {
					public Drawable returnImageLoaded(Drawable imageDrawable) {

						return imageDrawable;
					}
					public void imageLoaded(Drawable imageDrawable) {
						
						if (position < currentData.size() && currentData.get(position).getPlanePic() == imageView.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cacheImage != null && currentData.get(position).getPlanePic() == imageView.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}

		return cacheImage;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m06_zixun_sousuo);
		MyApplication.getInstance().addActivity(this);
		init();
		// Created after `init()` but before any data arrives; `initMap` fills it once rows exist.
		map = new HashMap<Integer, Boolean>();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});

		currentData = new ArrayList<AdjustableMachineInformation>();
		// The footer view is inflated once here and reused by `addPageMore`, which attaches it at
		// most once.
		view = LayoutInflater.from(context).inflate(R.layout.list_page_load,
				null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
	}

	private void init() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		dialog = Util.initDialog(context);
		back = (ImageView) findViewById(R.id.back);
		rel1 = (RelativeLayout) findViewById(R.id.rel1);
		rel2 = (RelativeLayout) findViewById(R.id.rel2);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_to = (TextView) findViewById(R.id.tv_to);
		sousuo = (Button) findViewById(R.id.sousuo);
		text_empty = (TextView) findViewById(R.id.text_empty);

		back.setOnClickListener(this);
		rel1.setOnClickListener(this);
		rel2.setOnClickListener(this);
		sousuo.setOnClickListener(this);

	}

	/**
	 * Called on the UI thread after a first page arrives: resets expansion state, wires the
	 * footer, then installs a fresh adapter.
	 */
	private void initi() {
		initMap();
		addPageMore();
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Leaves exactly one entry per row, keys 0 to size-1, all collapsed. The toggle loops in
	 * `getView` rely on these keys being contiguous.
	 */
	private void initMap() {
		map.clear();
		for (int i = 0; i < currentData.size(); i++) {
			map.put(i, false);
		}
	}

	/**
	 * Runs a blocking POST on the caller's thread and parses the JSON reply into listings. Any
	 * network or parse exception propagates to the caller, which maps it to its failure case.
	 * Origin and destination are sent only when chosen, so either end can be left open.
	 */
	private List<AdjustableMachineInformation> updade(int curpage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (offSite!=null){
			params.add(new BasicNameValuePair("offSite", offSite));
		}
		if (landingSite!=null){
			params.add(new BasicNameValuePair("landingSite", landingSite));
		}
		// The type value "0" selects the listing query; the buy request in `getView` posts "1"
		// instead.
		params.add(new BasicNameValuePair("updateTime", updateTime));
		params.add(new BasicNameValuePair("page", curpage + ""));
		params.add(new BasicNameValuePair("type", "0"));
		String string = WebUtil.doPost(context, params,
				"http://www.jetclub.example/plane/getInformation.do");
		List<AdjustableMachineInformation> ret = new ArrayList<AdjustableMachineInformation>();
		ret = new Gson().fromJson(string,
				new TypeToken<List<AdjustableMachineInformation>>() {
				}.getType());
		// Sets `isend` as a side effect for every caller, including the first page: 10 rows leaves
		// it unchanged, and 3 rows sets it.
		if (ret.size() < pagesize) {
			isend = true;
		}
		return ret;
	}

	/**
	 * Installs the footer click handler and label. The handler starts a background load only while
	 * `isend` is false, swapping the label for the progress bar until `handler` restores it.
	 */
	private void addPageMore() {
		moreTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isend == false) {
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							super.run();
							updateCurrentData();
							System.out.println("我进来了" + "isend=="
									+ isend);
							handler.sendEmptyMessage(0);
						}
					}.start();
				}
			}
		});
		// The label reflects `isend` at the time `initi` runs, i.e. right after the first page.
		if (isend) {
			moreTextView.setText("已是最后一页");
		} else {
			moreTextView.setText("更多");
		}
		// Guards against adding the same footer again on each new search.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(view);
		}
	}

	/**
	 * Runs on a worker thread for the "more" footer. It advances the page, fetches it, updates
	 * `isend` and appends rows on the UI thread.
	 */
	private void updateCurrentData() {
		List<AdjustableMachineInformation> updatalist = new ArrayList<AdjustableMachineInformation>();
		try {

			// The page is advanced before the request so the failure branch can roll it back; e.g.
			// page 3 fails, so `currentpage` returns to 2 and the next tap asks for 3 again.
			currentpage = currentpage + 1;
			updatalist = updade(currentpage);
			if (updatalist.size() == 0) {
				isend = true;
			} else {
				if (updatalist.size() < pagesize) {
					isend = true;
				} else if (updatalist.size() == pagesize) {
					isend = false;
				}
				final List<AdjustableMachineInformation> rows = updatalist;
				// The append is queued on the main looper before `handler.sendEmptyMessage(0)`.
				// Because both run in posting order, the handler reads the grown list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentData.addAll(rows);
					}
				});
			}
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

	/**
	 * Loads page 1 for a new search on a worker thread. It classifies the result in `msg.what` as
	 * 0 for failure, 1 for empty, 2 for a full page and 3 for a short page, which `handler2` turns
	 * into screen state.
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
				// The list swap is posted before `handler2.sendMessage`, so `initi` and the
				// adapter in cases 2 and 3 see the new rows.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentData = rows;
					}
				});
				handler2.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler2.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {

		// Dismissing before teardown keeps the dialog window from outliving the activity.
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
		case R.id.rel1:
			// Both site pickers open M_site with flag 1. Only the request code (1 for origin, 2
			// for destination) tells `onActivityResult` which end was picked.
			Intent intent = new Intent(context, M_site.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.rel2:
			Intent intent2 = new Intent(context, M_site.class);
			intent2.putExtra("flag", 1);
			startActivityForResult(intent2, 2);
			break;
		case R.id.sousuo:
			initii();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("___2___" + requestCode + "____2____" + resultCode);
		// Result code 10 carries a picked site's id and name. Request code 1 is also used when
		// opening M06_zixun_content, whose result code 20 is handled below.
		if (requestCode == 1 && resultCode == 10) {
			System.out.println("====2====" + data.getStringExtra("id")
					+ "===2===" + data.getStringExtra("name"));
			// Picking the same name as the other end shows a dialog and keeps the previous choice.
			if (data.getStringExtra("name")
					.equals(tv_to.getText().toString())) {
				Util.getDialog(context, "该城市已被选择");
			} else {
				offSite = data.getStringExtra("id");
				tv_from.setText(data.getStringExtra("name"));
			}
		}
		if (requestCode == 2 && resultCode == 10) {
			if (data.getStringExtra("name").equals(tv_from.getText().toString())) {
				Util.getDialog(context, "该城市已被选择");
			} else {
				landingSite = data.getStringExtra("id");
				tv_to.setText(data.getStringExtra("name"));
			}
		}
		// Returning from the detail page opened after a purchase check reruns the search with
		// fresh data.
		if (requestCode == 1 && resultCode == 20){
			initii();
		}
	}

	/**
	 * Starts a new search: resets paging, stamps a new `updateTime`, shows the progress dialog and
	 * loads page 1 off the UI thread.
	 */
	private void initii() {
		currentpage = 1;
		isend = false;
		if (dialog == null) {
			dialog = Util.initDialog(context);
		}
		updateTime = Util.getNowTime();
		dialog.show();
		new Thread(runnable).start();
	}

	// 下拉刷新时重新加载第一页
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Set in the background and read in `onPostExecute`. It stays null when the request
		 * throws, so the old list is kept.
		 */
		private List<AdjustableMachineInformation> rows;

		@Override
		protected String[] doInBackground(Void... params) {
			// Refresh resets the same shared paging state as a new search, so a later "more"
			// continues from page 2 of the refreshed results.
			currentpage = 1;
			isend = false;
			updateTime = Util.getNowTime();
			try {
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
			// `flag` uses the same codes as `runnable`'s `msg.what`. Cases 2 and 3 rebuild the
			// expansion map because the row count may have changed.
			if (flag == 1) {
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				moreTextView.setVisibility(View.GONE);
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				adapter.count = currentData.size();
				initMap();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 3) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				adapter.count = currentData.size();
				initMap();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {
				Util.showToast(context, R.string.sxsb);
			}
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Outer-class result code written by `GetDataTask.doInBackground` and read in its
	 * `onPostExecute`.
	 */
	private int flag;

	/**
	 * Handles the end of a "more" load. It always syncs the count and collapses all rows, then
	 * shows or hides the footer from `isend`. On failure the list is unchanged and only this
	 * refresh happens.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.count = currentData.size();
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
		};
	};

	/**
	 * Applies the outcome of a first-page search (codes 0 to 3 from `runnable`) and of a purchase
	 * check (code 4 from `Util.httpPost`).
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 联网异常
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_empty.setVisibility(View.GONE);
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				moreTextView.setVisibility(View.GONE);
				Util.getErroDialog(context);
				break;
			// Empty result: the list is hidden behind the empty text, and a fresh adapter drops
			// any rows from an earlier search.
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				moreTextView.setVisibility(View.GONE);
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				break;
			case 2:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// `initi` runs before the label is set because it is what attaches the footer and
				// first sets its text.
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
			// `msg.obj` holds the purchase reply code as a String. "0", "-1", "2" and "3" each
			// show a dialog; any other value opens M06_zixun_content for the row saved in
			// `currentFlag`, passing that value on as "type".
			case 4:
				String type = (String) msg.obj;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (type.equals("0")) {
					Util.getHttpDialog(context);
				} else if (type.equals("-1")) {
					Util.getDialog(context, "参数错误");
				} else if (type.equals("2")) {
					Util.getDialog(context, "此趟调机已售罄");
				} else if (type.equals("3")) {
					Util.getDialog(context, "此趟调机已过期");
				} else {
					Intent intent = new Intent(context, M06_zixun_content.class);
					intent.putExtra("zixun", currentData.get(currentFlag));
					intent.putExtra("flag", 3);
					intent.putExtra("type", type);
					startActivityForResult(intent, 1);
				}
				break;
			}
		};
	};

	/**
	 * Position of the row whose buy button was pressed, saved before the request so `handler2`
	 * case 4 can find that row.
	 */
	private int currentFlag;

	/**
	 * Adapter over `currentData`. `count` is assigned by the handlers, but `getCount` recomputes
	 * it from the list on every call.
	 */
	class listViewAdapter extends BaseAdapter {
		int count = 0;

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
			return currentData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// View-holder pattern: child lookups run only when a row view is first inflated, and
			// recycled views reuse the holder stored in their tag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.m06_zixun_item, null);
				holder.llLayout1 = (LinearLayout) view
						.findViewById(R.id.llayout1);
				holder.llLayout2 = (LinearLayout) view
						.findViewById(R.id.llayout2);

				holder.text1 = (TextView) view.findViewById(R.id.text1);
				holder.text2 = (TextView) view.findViewById(R.id.text2);
				holder.text3 = (TextView) view.findViewById(R.id.text3);
				holder.text4 = (TextView) view.findViewById(R.id.text4);
				holder.text5 = (TextView) view.findViewById(R.id.text5);
				holder.text6 = (TextView) view.findViewById(R.id.text6);
				holder.text7 = (TextView) view.findViewById(R.id.text7);
				holder.text8 = (TextView) view.findViewById(R.id.text8);

				holder.goumai = (Button) view.findViewById(R.id.goumai);

				holder.image1 = (ImageView) view.findViewById(R.id.image1);
				holder.image2 = (ImageView) view.findViewById(R.id.image2);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Alternates row shading: positions 1, 3, 5 and so on get the opaque grey, and the
			// rest get a fully transparent colour.
			if ((position + 1) % 2 == 0) {
				holder.llLayout1.setBackgroundColor(0xff575b61);
			} else {
				holder.llLayout1.setBackgroundColor(0x00ffffff);
			}
			// State "0" enables buying; any other non-null state greys out and disables the
			// button. A null state leaves the button as it was last set.
			if (currentData.get(position).getAdjustableMachineState() != null) {
				if (currentData.get(position).getAdjustableMachineState()
						.equals("0")) {
					holder.goumai.setBackgroundColor(0xff1fbad6);
					holder.goumai.setText("购买行程");
					holder.goumai.setEnabled(true);
				} else {
					holder.goumai.setBackgroundColor(0xffbababa);
					holder.goumai.setText("已售罄");
					holder.goumai.setEnabled(false);
				}
			 
			}
			if (map.get(position)) {
				holder.llLayout2.setVisibility(View.VISIBLE);
			} else {
				holder.llLayout2.setVisibility(View.GONE);
			}
			final ViewHolder itemHolder = holder;
			// Scales both images from the screen width relative to `Const.BASIC_WIDTH`, with
			// integer truncation. For example, a screen as wide as `BASIC_WIDTH` gives `image1`
			// 291 by 74 pixels.
			holder.image1.getLayoutParams().width = screenWidth * 291 / Const.BASIC_WIDTH;
			holder.image1.getLayoutParams().height = screenWidth * 74 / Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().width = screenWidth * 291 / Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().height = screenWidth * 167 / Const.BASIC_WIDTH;
			// Each tag is set before loading so the loaders' reference checks can tell whether the
			// view still shows this row.
			holder.image1.setTag(currentData.get(position).getPlaneTypePic());
			String imagename = currentData.get(position).getPlaneTypePic();
			loadImage4(imagename, holder.image1,position);
			holder.image2.setTag(currentData.get(position).getPlanePic());
			String imagename2 = currentData.get(position).getPlanePic();
			loadImage(imagename2, holder.image2,position);

			if (currentData.get(position).getPlaneType() != null) {
				holder.text1.setText(currentData.get(position).getPlaneType());
			}
			if (currentData.get(position).getOldPrice() != null
					&& !currentData.get(position).getOldPrice().equals("")) {
				holder.text2.setText(currentData.get(position).getOldPrice()+"万元");
			}
			if (currentData.get(position).getPrice()!=null && !currentData.get(position).getPrice().equals("")){
				holder.text3.setText(currentData.get(position).getPrice()+"万元");
			}
			// Keeps the first ten characters with dashes turned into slashes. A shorter string
			// makes `substring` throw, and the whole string is shown instead.
			if(currentData.get(position).getReleaseTime()!=null){
				try {
					holder.text4.setText(currentData.get(position).getReleaseTime().substring(0, 10).replace("-", "/"));
				} catch (Exception e) {
					e.printStackTrace();
					holder.text4.setText(currentData.get(position).getReleaseTime().replace("-", "/"));
				}
			}
			
			holder.text5.setText("座位数：" + currentData.get(position).getFlightNumber());
			if (currentData.get(position).getOffSite()!=null){
				holder.text6.setText(currentData.get(position).getOffSite() + " — "
					+ currentData.get(position).getLandingSite());
			}
			holder.text7.setText("机型：" + currentData.get(position).getPlaneType());
			holder.text8.setText("座位数：" + currentData.get(position).getFlightNumber());

			// Tapping a row closes its open panel, or opens it and closes all others, so at most
			// one detail panel is visible. The change shows after `notifyDataSetChanged` rebinds
			// the rows from `map`.
			holder.llLayout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemHolder.llLayout2.getVisibility() == View.VISIBLE) {
						for (int i = 0; i < map.size(); i++) {
							map.put(i, false);
						}
					} else {
						for (int i = 0; i < map.size(); i++) {
							if (i == position) {
								map.put(i, true);
							} else {
								map.put(i, false);
							}
						}
					}
					notifyDataSetChanged();
				}
			});
			// Buy flow: user types 4, 5 and 6 each get a dialog and no request. Otherwise, if the
			// row still exists and a connection is present, a purchase check is posted whose reply
			// arrives at `handler2` as code 4.
			holder.goumai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.getUserType(context)==4){
						Util.getDialog(context, "您的用户资料尚未完善,请到中国公务机联盟网站完善信息.(网站地址:http://www.jetclub.example)");
					}else if(Util.getUserType(context)==5){
						Util.getDialog(context, "您的资料正在审核中，暂时不能购买行程");
					}else if(Util.getUserType(context)==6){
						Util.getDialog(context, "您的个人信息未通过审核，请重新完善个人信息，审核通过后即可抢订！");
					}else if (position < currentData.size()) {
						currentFlag = position;
						if (Util.IsHaveInternet(context)) {
							dialog.show();
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// adjustableId, userId
							params.add(new BasicNameValuePair("type", "1"));
							params.add(new BasicNameValuePair("adjustableId",
									currentData.get(position).getId()));
							params.add(new BasicNameValuePair("userId",
									SharedPreferencesUtil.readId(context)));
							Util.httpPost(
									context,
									params,
									"http://www.jetclub.example/user/UpdateAdjustableMachineServlet.do",
									handler2, 4);
						} else {
							Util.getErroDialog(context);
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * Holds one row's child views so recycled rows skip repeated `findViewById` calls.
	 */
	public final class ViewHolder {
		LinearLayout llLayout1, llLayout2;
		ImageView image1, image2;
		TextView text1, text2, text3, text4, text5, text6, text7, text8;
		Button goumai;
	};

}
