/*
 * Shows the signed-in user's journeys as a paged list fetched from a web service, with
 * pull-to-refresh and a "更多" footer that loads the next page. The screen title comes from the
 * "name" extra, and it also picks the request type, the row layout and where a tapped row leads.
 * First load and reloads run `runnable` on a plain thread, which calls `updade` and posts a status
 * code to `handler2`; `handler2` swaps the list in and, on a full or final page, calls `initi` to
 * attach the footer and adapter. The footer click calls `updateCurrentData` on a thread and then
 * `handler`, while pull-to-refresh uses `GetDataTask`. `currentpage`, `isend` and `currentData`
 * are shared by all of these paths.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.zenverex.minshengclub.bean.Journey;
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

public class M033_xingcheng extends Activity implements View.OnClickListener {

	private Context context;
	private ProgressDialog dialog;
	private ImageView back, image;
	private TextView title, text;
	int w;
	private MyListView listView;
	private listViewAdapter adapter;
	private String name;
	/**
	 * Replaced or appended only on the UI thread, so the adapter never sees a list changing while
	 * it draws.
	 */
	private List<Journey> currentData;
	/**
	 * One-based page number sent to the server; it is reset to 1 by every full reload.
	 */
	private int currentpage = 1;
	private int pagesize = 10;
	View view;
	private TextView moreTextView;
	private String userId;
	private LinearLayout loadProgressBar;
	/**
	 * True once a page comes back shorter than `pagesize`; it hides the footer and blocks further
	 * footer loads until a reload clears it.
	 */
	private boolean isend = false;
	/**
	 * Status code from `GetDataTask.doInBackground`, read back in `onPostExecute`; it uses the
	 * same 0–3 codes as `runnable`.
	 */
	private int flag;

	/**
	 * 加载第一页数据，并发送消息更新UI
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {//0出错，1没有数据，2满一页，3是最后一页
			Message msg = new Message();
			try {
				List<Journey> list = updade(currentpage);
				// Example: with `pagesize` 10, a reply of 10 items gives code 2 and the "更多"
				// footer, 4 items gives code 3, and 0 items gives code 1.
				if (list.size() == 0) {
					msg.what = 1;
				} else if (list.size() == pagesize) {
					msg.what = 2;
					System.out.println("-di ci - "+list.size());
				} else if (list.size() < pagesize) {
					msg.what = 3;
					System.out.println("-di yi ci - "+list.size());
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
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// `msg.obj` is null on code 0, so that case keeps the old `currentData` rather than
			// casting it.
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
					listView.setAdapter(adapter);
					Util.getHttpDialog(context);
				moreTextView.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				break;
			case 1:
				currentData = (List<Journey>) msg.obj;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				text.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
					listView.setAdapter(adapter);
				break;
			case 2:
				currentData = (List<Journey>) msg.obj;
				text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// `initi` attaches the footer, so a first load that fails or comes back empty
				// leaves the list with no footer.
				initi();
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 3:
				currentData = (List<Journey>) msg.obj;
				text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * Runs after a footer load. Its message is queued on the main looper after the `addAll` posted
	 * by `updateCurrentData`, so `currentData` already holds the new page here.
	 */
	private Handler handler=new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// `getCount` recomputes this from `currentData` anyway; setting it only matters until
			// the next layout pass.
			adapter.count = currentData.size();
			adapter.notifyDataSetChanged();
			moreTextView.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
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
	 * The title must be read from the intent before `init`, which shows it, and before any fetch,
	 * which uses it to pick the request type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m0221_journey);
		MyApplication.getInstance().addActivity(this);
		dialog = Util.initDialog(context);
		userId = SharedPreferencesUtil.readId(context);
		name = getIntent().getStringExtra("name");
		init();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		listView.setDividerHeight(0);
		currentData = new ArrayList<Journey>();
		// The footer view is inflated once and reused; `addPageMore` adds it to the list at most
		// once.
		view = LayoutInflater.from(context).inflate(R.layout.list_page_load,
				null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
			// The dialog is shown before the thread starts and is dismissed by `handler2` whatever
			// the outcome.
			dialog.show();
		new Thread(runnable).start();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// Positions are offset by one against `currentData`: position 1 opens the
						// first journey.
						if (position <= currentData.size()) {
							if (name.equals("我的行程")) {
								Intent intent = new Intent(context,
										M0221_journey_content.class);
								intent.putExtra("journey", (Serializable) currentData.get(position-1));
								intent.putExtra("type", 2);
								intent.putExtra("flag", 1);
								// Request code 1 is matched in `onActivityResult`, where a result
								// of 10 reloads the list.
								startActivityForResult(intent, 1);
							} else {
								// Only the suggestion branch checks connectivity first; the detail
								// screen gets the whole journey object instead.
								if (Util.IsHaveInternet(context)) {
									Intent intent = new Intent(context,
											M05_jianyi.class);
									intent.putExtra("journeyId",
											currentData.get(position-1).getId());
									intent.putExtra("suggest", currentData.get(position-1).getSuggest());
									intent.putExtra("img", currentData.get(position-1).getImg());
									startActivity(intent);
								} else {
									Util.getErroDialog(context);
								}
							}
						}
					}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		w = getWindowManager().getDefaultDisplay().getWidth();
		back = (ImageView) findViewById(R.id.back);
		image = (ImageView) findViewById(R.id.image);
		title = (TextView) findViewById(R.id.title);
		image.setVisibility(View.GONE);
		title.setText(name);
		text = (TextView) findViewById(R.id.text);
		back.setOnClickListener(this);
		image.setOnClickListener(this);
	}

	/*
	 * 先去填充第一页的数据
	 */
	private void initi() {
		addPageMore();
		if (adapter == null) {
			adapter = new listViewAdapter();
		}
			listView.setAdapter(adapter);
	}

	/*
	 * 更新数据
	 */
	private List<Journey> updade(int curpage) {
		System.out.println("______userId_____"+userId);
		String web = "http://www.club-service.example/user/myTrip.do";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", curpage + ""));
		params.add(new BasicNameValuePair("userId", userId));
		if (name.equals("我的行程")) {
			params.add(new BasicNameValuePair("type","2"));
		}else {
			params.add(new BasicNameValuePair("type","3"));
		}
		String response = WebUtil.doPost(context, params, web);
		List<Journey> ret = new ArrayList<Journey>();
		if (response != null && !response.equals("")) {
			ret = new Gson().fromJson(response,
					new TypeToken<List<Journey>>() {
					}.getType());
			// Example: a page of 7 items sets `isend`, because 7 < 10 means there are no more
			// pages to fetch.
			if (ret.size() < pagesize) {
				isend = true;
			}
		}
		return ret;
	}

	/*
	 * 当加载下一页时，此时添加一个footview的控件显示更多， 当数据全部加载完时，添加一个footview显示“已是最后一页”
	 */
	private void addPageMore() {
		// The listener is replaced on each call, so repeated calls after refreshes don't stack
		// handlers.
		moreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress row stands in for the footer text until `handler` restores it.
				if (!isend) {
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							super.run();
							updateCurrentData();
							System.out.println("我进来了isend=="+isend);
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
		// This check keeps a second refresh from adding a duplicate footer.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(view);
		}
	}

	/*
	 * 更新下一页数据
	 */
	private void updateCurrentData() {
		try {
			// The page is advanced before the fetch and rolled back in the catch, so a failed page
			// is requested again on the next tap.
			currentpage++;
			List<Journey> updatalist = updade(currentpage);
			// On an empty page nothing is appended, and `handler` hides the footer because `isend`
			// is now true.
			if (updatalist.size() == 0) {
				isend = true;
			} else {
				if (updatalist.size() < pagesize) {
					isend = true;
				} else if (updatalist.size() == pagesize) {
					isend = false;
				}
				// The append is posted to the UI thread because the adapter reads `currentData`
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentData.addAll(updatalist);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			currentpage--;// 这一页没取到，下次再取
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Util.getHttpDialog(context);
				}
			});
		}
	}

	/**
	 * Runs the pull-to-refresh reload: it restarts at page 1 and clears `isend` before fetching.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<Journey> data;// 在onPostExecute中换入currentData

		protected String[] doInBackground(Void... params) {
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
			// On failure the previous list stays on screen, and only a toast reports it.
			if (flag != 0) {
				currentData = data;
			}
			if (flag == 1) {
				text.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				addPageMore();// 首次加载失败或为空时还没有页脚
				text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if(flag==3){
				text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			}else if (flag == 0) {
				Util.showToast(context, R.string.sxsb);
			}
			// Called on every outcome, so the list's refresh indicator always closes.
			listView.onRefreshComplete();
			super.onPostExecute(result);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * `getCount` reads `currentData` live, so replacing that list is enough for
	 * `notifyDataSetChanged` to pick it up.
	 */
	class listViewAdapter extends BaseAdapter {

		int count;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.m033_xingcheng_item, null);
				holder.text1 = (TextView) view.findViewById(R.id.text1);
				holder.text2 = (TextView) view.findViewById(R.id.text2);
				holder.text3 = (TextView) view.findViewById(R.id.text3);
				holder.text4 = (TextView) view.findViewById(R.id.text4);
				holder.image = (ImageView) view.findViewById(R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Types other than "1" and "2" leave the icon as it was on the recycled row.
			if (currentData.get(position).getType().equals("1")) {
				holder.image.setVisibility(View.GONE);
			}else if (currentData.get(position).getType().equals("2")) {
				holder.image.setVisibility(View.VISIBLE);
			}
			// Only the suggestion list shows the rating badge; a suggest value of 0 or 1 picks its
			// text and background.
			if (name.equals("我的行程")) {
				holder.text4.setVisibility(View.GONE);
			}else {
				holder.text4.setVisibility(View.VISIBLE);
				if (currentData.get(position).getSuggest()==0) {
					holder.text4.setText("未评价");
					holder.text4.setBackgroundResource(R.drawable.weipingjia);
				}else if (currentData.get(position).getSuggest()==1) {
					holder.text4.setText("已评价");
					holder.text4.setBackgroundResource(R.drawable.yipingjia);
				}
			}
			// Keeps the first ten characters of the start time; a shorter string throws here.
			holder.text1.setText(currentData.get(position).getStartTime()
					.substring(0, 10));
			holder.text2.setText(currentData.get(position).getStartPosition()
					+ " — " + currentData.get(position).getEndPosition());
			holder.text3.setText(currentData.get(position).getPlaneType());
			return view;
		}

	}

	/**
	 * Cached per row view through its tag, so `findViewById` runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		TextView text1, text2, text3,text4;
		ImageView image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 10 from the detail screen (request 1) triggers a full reload.
		if(requestCode == 1 && resultCode == 10) {
			initii();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Repeats the first load: it resets paging, and it recreates the dialog because `handler2`
	 * nulls it after an error or an empty result.
	 */
	private void initii() {
		currentpage = 1;
		isend = false;
		pagesize = 10;
		if (dialog == null) {
			dialog = Util.initDialog(context);
		}
		dialog.show();
		new Thread(runnable).start();
	}
}
