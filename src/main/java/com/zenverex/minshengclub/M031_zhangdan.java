/*
 * Shows the signed-in user's ZhangDan records as a paged list, optionally filtered by a payState
 * extra, and opens M031_zhangdan_content with the tapped record. onCreate starts a worker thread
 * whose updade call posts page 1 and parses the JSON reply with Gson, and handler2 then picks the
 * empty, full-page or last-page layout on the UI thread. Tapping the footer runs updateCurrentData
 * on a new thread to append the next page, and handler then refreshes the adapter. Pull-to-refresh
 * runs GetDataTask, which resets to page 1 and replaces the list. currentpage, isend and
 * currentData are shared between these worker threads and the UI thread.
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
import com.zenverex.minshengclub.bean.ZhangDan;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.Const;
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

public class M031_zhangdan extends Activity {

	private MyListView listView;
	private Context context;

	private ImageView back;
	/**
	 * Rows the adapter reads. The first load and each refresh replace the list, and paging appends
	 * to it.
	 */
	private List<ZhangDan> currentData;
	private listViewAdapter adapter;
	private LinearLayout loadProgressBar;
	View view;
	private TextView moreTextView;
	/**
	 * One-based page number sent as the "page" parameter. A reply with fewer than pagesize items
	 * marks the last page.
	 */
	private int currentpage = 1;
	private int pagesize = 10;
	/**
	 * Set by updade and updateCurrentData and cleared by refresh. While it is true, the footer tap
	 * fetches nothing.
	 */
	private boolean isend = false;
	private ProgressDialog dialog;
	/**
	 * Result code of GetDataTask, written in doInBackground and read in onPostExecute.
	 */
	private int flag;
	private String userId;
	private String payState;

	private TextView text_empty;

	LinearLayout loadingLayout;

	/**
	 * Cache hits shown by loadImage4. onDestroy clears their callbacks.
	 */
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();

	/**
	 * A non-null return from loadDrawable is an image that is already cached, and it is shown at
	 * once if the view's tag still holds this row's URL. Otherwise the callback shows the image
	 * when it arrives.
	 */
	private Drawable loadImage4(final String url, final ImageView imageView,
			final int position) {

		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new Asynlist.ImageCallback() {
					// 当异步线程取得图片会会掉用该方法
					public void imageLoaded(Drawable imageDrawable) {
						// The tag is compared by reference with the URL set in getView. If the row
						// was reused for another position, or a refresh has shortened the list, the
						// late image is dropped.
						if (position < currentData.size()
								&& currentData.get(position).getPlanePicture() == imageView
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
				&& currentData.get(position).getPlanePicture() == imageView
						.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}
		return cacheImage;
	}

	private Asynlist asyncImageLoader3 = new Asynlist();
	/**
	 * Screen width in pixels, set in init and used by getView to size the row images.
	 */
	int w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m031_tixing);
		MyApplication.getInstance().addActivity(this);
		userId = SharedPreferencesUtil.readId(context);
		back = (ImageView) findViewById(R.id.back);
		// Must run before the worker thread starts: updade reads payState, and handler2 uses
		// text_empty.
		init();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}

		});
		listView.setDividerHeight(0);

		// Gives the adapter a non-null list until the worker thread replaces it.
		currentData = new ArrayList<>();
		// Footer inflated once; initi attaches it to the list.
		view = LayoutInflater.from(context).inflate(R.layout.list_page_load,
				null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);

		// The dialog is cancelable, and each result case of handler2 dismisses it.
		dialog = ProgressDialog.show(M031_zhangdan.this, null, "加载中...",
				true, true);
		// The network post runs off the UI thread, and the result comes back through handler2.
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
				// Positions are one ahead of currentData because the code subtracts one, so
				// position 1 opens item 0. The footer, at size + 1, fails this check.
				if (position <= currentData.size()) {
					Intent intent = new Intent(context,
							M031_zhangdan_content.class);
					intent.putExtra("zhangdan",
							(Serializable) (currentData.get(position - 1)));
					startActivity(intent);
				}
			}
		});

	}

	private void init() {
		w = getWindowManager().getDefaultDisplay().getWidth();
		text_empty = (TextView) findViewById(R.id.text_empty);
		payState = getIntent().getStringExtra("payState");
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Codes: 0 is failure, 1 an empty page, 2 a full page and 3 a short page.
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
			} catch (Exception e1) {
				e1.printStackTrace();
				msg.what = 0;
				handler2.sendMessage(msg);
			}
		}
	};

	/**
	 * Created during activity construction, so it runs on the main thread. Cases 2 and 3 call
	 * initi, which adds the footer and a new adapter. Case 0 also shows Util's HTTP dialog.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				text_empty.setVisibility(View.GONE);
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
				moreTextView.setVisibility(View.GONE);
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				break;

			case 2:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 3:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the message sent after a footer fetch. updateCurrentData posts its addAll to the UI
	 * thread before this message is sent, so the append is already applied when this runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.count = currentData.size();
			text_empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			moreTextView.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			if (isend)
				moreTextView.setText("已是最后一页");
			else
				moreTextView.setText("更多");
		}
	};

	/**
	 * The footer is added before setAdapter, which ListView requires on older Android versions. A
	 * refresh calls this again only when no footer exists, so the footer is not added twice.
	 */
	private void initi() {
		addPageMore();
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);

	}

	/**
	 * Sends the page, the user id and, if not empty, payState. A null or empty reply gives an
	 * empty list; any other reply is parsed as a JSON array. Exceptions from the post or the parse
	 * reach the caller, which treats them as failure. This method sets isend but never clears it.
	 */
	private List<ZhangDan> updade(int currentpage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", currentpage + ""));
		params.add(new BasicNameValuePair("userId", userId));
		if (payState != null && !payState.equals("")) {
			params.add(new BasicNameValuePair("payState", payState));
		}
		String response = WebUtil.doPost(context, params,
				"http://www.app-service.example/user/getBill.do");
		List<ZhangDan> ret = new ArrayList<ZhangDan>();
		System.out.println("______ret1_______" + ret.size());
		if (response == null || response.equals("")) {
			return ret;
		} else {
			ret = new Gson().fromJson(response,
					new TypeToken<List<ZhangDan>>() {
					}.getType());
			System.out.println("______ret2_______" + ret.size());
			// For example, 7 items against a pagesize of 10 sets isend.
			if (ret.size() < pagesize) {
				isend = true;
			}
			return ret;
		}
	}

	private void addPageMore() {
		moreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the footer text and shows the progress bar while the fetch runs; handler
				// restores them.
				if (!isend) {
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					new Thread() {
						@Override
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
		listView.addFooterView(view);

	}

	/**
	 * Moves to the next page before the request and appends to currentData in place, on the UI
	 * thread. For example, page 2 returning 7 items sets isend and gives 10 + 7 = 17 rows. A page
	 * that fails is asked for again on the next tap.
	 */
	private void updateCurrentData() {

		try {
			currentpage++;
			List<ZhangDan> updatalist = updade(currentpage);
			// An empty page adds no rows; isend makes handler show the last-page text.
			if (updatalist.size() == 0) {
				isend = true;
				return;
			} else {
				if (updatalist.size() < pagesize) {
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
	 * Dismissing the dialog stops the finished activity from leaving its window open. Clearing the
	 * drawable callbacks stops cached images from keeping references to its views.
	 */
	@Override
	protected void onDestroy() {
		// 关闭进度条
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (drawablemaps != null && drawablemaps.size() > 0) {
			for (int i = 0; i < drawablemaps.size(); i++) {
				Drawable drawable = drawablemaps.get(i);
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
		}

		// 清空图片缓存
		asyncImageLoader3.imageCache.clear();
		asyncImageLoader3.imageCache = null;
		// 该activity退出
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Holds one row's views and is stored as the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		ImageView image1;
		TextView image2;
	}

	class listViewAdapter extends BaseAdapter {
		/**
		 * Copy of the list size. getCount rewrites it on each call, so values assigned elsewhere
		 * last only until then.
		 */
		int count;

		@Override
		public int getCount() {
			if (currentData == null) {
				count = 0;
			} else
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.m031_zhangdan_item, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView.findViewById(R.id.text3);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.image1);
				holder.image2 = (TextView) convertView
						.findViewById(R.id.image2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Scales a 225 by 150 image against Const.BASIC_WIDTH with integer division. If w
			// equals BASIC_WIDTH the size is 225 by 150; at twice that width it is 450 by 300.
			holder.image1.getLayoutParams().width = w * 225 / Const.BASIC_WIDTH;
			holder.image1.getLayoutParams().height = w * 150 / Const.BASIC_WIDTH;
			holder.image1.setBackgroundResource(R.color.main_back_ground_color);
			// The tag is set before loadImage4 so that its checks compare against this row's URL.
			holder.image1.setTag(currentData.get(position).getPlanePicture());

			String imageurl = currentData.get(position).getPlanePicture();

			loadImage4(imageurl, holder.image1, position);

			// Shows the first ten characters of the date-time, so the value must be at least ten
			// characters long.
			holder.text1.setText(currentData.get(position).getDateTime()
					.substring(0, 10));
			holder.text2.setText(currentData.get(position).getDiscountPrice());
			holder.text3.setText(currentData.get(position).getPlaneType());
			holder.text4.setText("人数:"
					+ currentData.get(position).getNumberPeople());
			holder.text5.setText(currentData.get(position).getInitially()
					+ " - " + currentData.get(position).getEndPlace());
			// Only "0" and "1" are handled. Any other value leaves image2 as the recycled row last
			// set it.
			if (currentData.get(position).getPayState().equals("0")) {
				holder.image2.setText("未支付");
				holder.image2.setBackgroundResource(R.drawable.weipingjia);
			} else if (currentData.get(position).getPayState().equals("1")) {
				holder.image2.setText("已支付");
				holder.image2.setBackgroundResource(R.drawable.yipingjia);
			}
			return convertView;
		}

	}

	/**
	 * Pull-to-refresh: resets to page 1 and clears isend before fetching. flag carries the result
	 * code (same meanings as msg.what) and data the page to onPostExecute, which puts the page in
	 * currentData on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<ZhangDan> data;

		@Override
		protected String[] doInBackground(Void... params) {
			// Resetting before the fetch lets updade set isend again from page 1's size.
			currentpage = 1;
			isend = false;
			try {
				data = updade(currentpage);

				if (data.size() == 0) {
					flag = 1;
				} else if (data.size() == pagesize) {
					flag = 2;
				} else if (data.size() < pagesize) {
					flag = 3;
				}

			} catch (Exception e) {
				flag = 0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// On failure the old list stays on screen.
			if (flag != 0) {
				currentData = data;
			}
			// Call onRefreshComplete when the list has been refreshed.
			if (flag == 1) {
				moreTextView.setVisibility(View.GONE);
				text_empty.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				// A first load that failed or was empty added no footer.
				if (listView.getFooterViewsCount() == 0) {
					initi();
				}
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 3) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {
				Util.showToast(context, R.string.sxsb);
			}

			// Runs for every result code so that the refresh header always ends.
			listView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
