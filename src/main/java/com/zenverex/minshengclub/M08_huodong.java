/*
 * Lists activities fetched page by page from a backend over HTTP, with pull-to-refresh, a "more"
 * footer and pictures loaded asynchronously. onCreate starts the first load on a plain thread;
 * runnable posts a result code to handler2, which shows the empty text or attaches the footer and
 * adapter. A footer tap runs updateCurrentData on another thread and then messages handler. A pull
 * runs GetDataTask, which restarts at page 1. currentpage, isend and currentData are shared by
 * these threads, and listViewAdapter reads currentData directly on every call.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.Activities;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M08_huodong extends Activity {

	private Context context;
	/**
	 * Result code of the last refresh, written by GetDataTask in the background and read in
	 * onPostExecute: 0 failure, 1 empty, 2 full page, 3 short page.
	 */
	private int flag;
	/** listview的适配器 **/
	private listViewAdapter adapter;
	private List<Activities> currentData;
	private ProgressDialog dialog;
	private MyListView listView;
	/**
	 * A page shorter than this is taken as the last one; for example, a reply of 7 rows sets
	 * isend.
	 */
	private int pagesize = 10; // 每页加载的条数

	private int currentpage = 1;

	/**
	 * Set by updade on a short page; cleared by a refresh or by a full page in updateCurrentData.
	 */
	private boolean isend = false; // 是否加载结束
	/**
	 * Drawables shown straight from the cache, kept so onDestroy can clear their callbacks.
	 */
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();

	private TextView text_empty;
	View view;

	private Asynlist asyncImageLoader3 = new Asynlist();
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	private ImageView back;
	LinearLayout loadingLayout;
	int w;

	Runnable runnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			try {
				// Page 1 replaces currentData from this background thread. The row count picks
				// code 1, 2 or 3 for handler2, and any exception while fetching or parsing sends
				// code 0.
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
	 * Runs on the main thread and finishes the first load; codes 2 and 3 go through initi, so the
	 * footer is attached before setAdapter.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
				text_empty.setVisibility(View.GONE);
				// Even on failure the list gets an adapter, so a later refresh has one to update;
				// Util.getHttpDialog reports the error.
				listView.setAdapter(adapter);
				Util.getHttpDialog(context);
				moreTextView.setVisibility(View.GONE);
				break;
			case 1:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				moreTextView.setVisibility(View.GONE);
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
				listView.setAdapter(adapter);
				break;
			case 2:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				moreTextView.setText("更多");
				moreTextView.setVisibility(View.VISIBLE);
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				break;
			case 3:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				// 如果是第一页，就不显示了
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Ends a footer load: the spinner hides, and the "more" text comes back unless isend now marks
	 * the last page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.count = currentData.size();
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
	 * The tag holds the same String object getView took from this row. The callback draws only if
	 * the view still carries it, so a recycled view is not given another row's picture; a row that
	 * a refresh has dropped meanwhile gets none.
	 */
	private Drawable loadImage4(final String imageUrl,
			final ImageView imageView, final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(imageUrl,
				new Asynlist.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						if (position < currentData.size()
								&& currentData.get(position).getPicture() == imageView
										.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}

					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}

				});
		// When loadDrawable returns a drawable right away, it is set now under the same tag check
		// and remembered for onDestroy.
		if (cacheImage != null
				&& currentData.get(position).getPicture() == imageView.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}
		return cacheImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m08_huodong);
		MyApplication.getInstance().addActivity(this);
		back = (ImageView) findViewById(R.id.back);
		init();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		listView.setDividerHeight(0);
		currentData = new ArrayList<Activities>();
		// 定义页尾
		view = LayoutInflater.from(context).inflate(R.layout.list_page_load,
				null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		dialog = ProgressDialog.show(M08_huodong.this, null, "加载中...", true,
				true);
		new Thread(runnable).start();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("______111____" + position);

				// Row positions are offset by one, so position 1 opens currentData.get(0); the
				// chosen item travels as a Serializable extra.
				if (position <= currentData.size()) {
					Intent intent = new Intent(context, M08_huodong_content.class);
					intent.putExtra("activities",
							(Serializable) currentData.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	private void init() {
			w = getWindowManager().getDefaultDisplay().getWidth();
		text_empty = (TextView) findViewById(R.id.text_empty);
	}

	private void initi() {
		addPageMore();
		if (adapter == null) {
			adapter = new listViewAdapter();
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Posts the page number and the stored user type, parses the JSON reply as a list, and sets
	 * isend when fewer than pagesize rows come back. It never clears isend, and exceptions thrown
	 * while posting or parsing reach the caller.
	 */
	private List<Activities> updade(int curpage) {
		List<NameValuePair> params_1 = new ArrayList<NameValuePair>();
		params_1.add(new BasicNameValuePair("page", curpage + ""));
		params_1.add(new BasicNameValuePair("userType", SharedPreferencesUtil.readType(context)));
		String JSONStringStr = WebUtil.doPost(context, params_1,
				"http://www.club-backend.example/plane/activities.do");
		List<Activities> ret = new ArrayList<Activities>();
		Gson gson = new Gson();
		ret = gson.fromJson(JSONStringStr, new TypeToken<List<Activities>>() {
		}.getType());
		if (ret.size() < pagesize) {  //假设每次请求回10条记录
			isend = true;
		}
		return ret;
	}

	private void addPageMore() {
		// The listener is replaced on each call, and while isend is true a tap does nothing.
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
		// 解决多个footer的bug
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(view);
		}
	}

	/**
	 * Runs on a background thread and appends the next page in place on the UI thread, before
	 * handler's notify. It moves isend to true on an empty or short page. A failed page shows the
	 * error and is asked for again by the next tap.
	 */
	private void updateCurrentData() {
		try {
			// For example, a failed page 3 leaves currentpage at 2, so the next tap asks for page
			// 3 again.
			currentpage++;
			final List<Activities> updatalist = updade(currentpage);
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

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// Each remembered drawable has its callback cleared, so it no longer refers back to the
		// view that showed it.
		if (drawablemaps != null && drawablemaps.size() > 0) {
			for (int i = 0; i < drawablemaps.size(); i++) {
				Drawable drawable = drawablemaps.get(i);
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
		}
		asyncImageLoader3.imageCache.clear();
		asyncImageLoader3.imageCache = null;
		MyApplication.getInstance().removeActivity(this);
		this.setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Pull-to-refresh load: the background step resets paging to page 1 and clears isend.
	 * onPostExecute then shows the result according to flag and always ends the refresh animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<Activities> list;

		@SuppressWarnings("unused")
		@Override
		protected String[] doInBackground(Void... arg0) {
			currentpage = 1;
			isend = false;
			try {
				// onPostExecute puts this page in place of the list rather than appending, dropping
				// pages loaded earlier.
				list = updade(currentpage);
				if (list.size() == 0) {
					flag = 1;
				} else if (list.size() == pagesize) {
					flag = 2;
				} else if (list.size() < pagesize) {
					flag = 3;
				}

			} catch (Exception e) {
				flag = 0;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The non-failure branches swap in the new list and use adapter, which must already
			// exist; handler2 creates it for every result code.
			if (flag == 1) {
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				moreTextView.setVisibility(View.GONE);
				currentData = list;
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				// Only the full-page case calls addPageMore, which re-applies the footer listener
				// and adds the footer only if none is present.
				addPageMore();
				currentData = list;
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 3) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				currentData = list;
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {
				// On failure, currentData and the footer stay as they were, though currentpage and
				// isend have already been reset.
				Util.showToast(context, R.string.sxsb);
			}

			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	class ViewHolder {
		ImageView image;
		TextView text1;
		TextView text2;
	}

	class listViewAdapter extends BaseAdapter {
		int count;

		/**
		 * The count is recomputed from currentData on every call, so it follows whichever list
		 * currentData points to; assignments to count elsewhere are overwritten here.
		 */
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.m08_huodong_item, null);

				viewHolder.image = (ImageView) view.findViewById(R.id.image);

				viewHolder.text1 = (TextView) view.findViewById(R.id.text1);
				viewHolder.text2 = (TextView) view.findViewById(R.id.text2);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The picture spans the screen width, with its height in a 327:720 ratio computed in
			// integer math; for example, w of 1080 gives 490.
			viewHolder.image.getLayoutParams().width = w;
			viewHolder.image.getLayoutParams().height = w * 327 / 720;
			viewHolder.image.setBackgroundResource(R.color.main_back_ground_color);
			// The tag must be the same String instance that getPicture returns, because loadImage4
			// compares by identity.
			viewHolder.image.setTag(currentData.get(position)
					.getPicture());
			String imageurl = currentData.get(position).getPicture();
			loadImage4(imageurl, viewHolder.image, position);
			viewHolder.text1.setText(currentData.get(position).getName());
			// Only the first ten characters of the creation time are shown; a shorter or null
			// value throws here.
			viewHolder.text2.setText(currentData.get(position).getCreateTime()
					.substring(0, 10));

			return view;
		}
	}
}
