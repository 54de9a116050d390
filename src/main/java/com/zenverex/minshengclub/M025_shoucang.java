/*
 * Lists the user's saved EnshrineInfo items in a pull-to-refresh list. The first load and any
 * reload after the detail screen run runnable on a thread, which calls updade and reports to
 * handler2 with what 0 for a failure, 1 for no items and 2 for data. Pull-to-refresh does the same
 * work in GetDataTask, which passes its outcome through the flag field. All views read
 * currentData, which is replaced only on the main thread. Tapping a row opens
 * M025_shoucang_content for a result, and result code 10 clears the list and reloads it.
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
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.EnshrineInfo;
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

/**
 * 收藏
 */
public class M025_shoucang extends Activity {
	private Context context;
	private ImageView back;
	private MyListView listView;
	private ProgressDialog dialog;
	private listViewAdapter adapter;
	/**
	 * The list the adapter reads. It starts empty in onCreate and is only ever replaced or cleared
	 * on the main thread.
	 */
	private List<EnshrineInfo> currentData;
	private TextView text;
	/**
	 * Written in GetDataTask's background step and read in onPostExecute: 0 is failure, 1 is no
	 * items, 2 is data.
	 */
	private int flag;
	int w;

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				// 从服务器同步当前的数据，在UI线程里交给列表
				final List<EnshrineInfo> data = updade();
				// This post and the later handler2 message go into the main thread's queue in that
				// order. currentData is therefore already replaced when the message is handled.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentData = data;
					}
				});
				if (data.size() == 0) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				handler2.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request or parse becomes message 0.
				msg.what = 0;
				handler2.sendMessage(msg);
			}
		}
	};
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// On failure the adapter is still bound and the list stays visible, so any earlier
			// rows remain. The error dialog is shown on top.
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
				listView.setAdapter(adapter);
				Util.getHttpDialog(context);
				text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				break;
			case 1:
				// 没有收藏项
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
				listView.setAdapter(adapter);
				// Shows the empty hint text in place of the list.
				text.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 2:
				// 有数据
				text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Binds the adapter, which then reads the new currentData.
				initi();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = M025_shoucang.this;
		setContentView(R.layout.m025_shoucang);
		MyApplication.getInstance().addActivity(this);

		// Creates the dialog that is shown just below, so it must run first.
		init();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 更新收藏数据
				new GetDataTask().execute();
			}
		});
		listView.setDividerHeight(0);
		// Gives the adapter and the click range check an empty list until the first fetch arrives.
		currentData = new ArrayList<EnshrineInfo>();
		// 更新收藏数据
		dialog.show();
		new Thread(runnable).start();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("______111____" + arg2);
				// 跳转到详细的内容界面（位置0为下拉刷新头部）
				if (arg2 >= 1 && arg2 <= currentData.size()) {
					// Position 3 opens currentData.get(2). Positions past the last item are
					// ignored.
					Intent intent = new Intent(context,
							M025_shoucang_content.class);
					intent.putExtra("enshrineInfo", (Serializable) currentData.get(arg2 - 1));
					// Request code 1 is the one onActivityResult checks.
					startActivityForResult(intent, 1);
				}

			}
		});
	}

	private void init() {
		dialog = Util.initDialog(context);
		w = getWindowManager().getDefaultDisplay().getWidth();
		back = (ImageView) findViewById(R.id.back);
		text = (TextView) findViewById(R.id.text);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initi() {
		if (adapter == null) {
			adapter = new listViewAdapter();
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Runs on a worker thread. A null or empty body gives an empty list. Otherwise Gson's errors
	 * propagate to the caller's catch, which reports a failure.
	 */
	private List<EnshrineInfo> updade() {
		// 请求服务器上的最新的收藏数据
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", SharedPreferencesUtil
				.readId(context)));
		String string = WebUtil.doPost(context, params,
				"http://www.club-portal.example/user/GetEnshrineServlet.do");
		List<EnshrineInfo> ret = new ArrayList<EnshrineInfo>();
		// 解析返回的数据
		if (string == null || string.equals("")) {
		} else {
			// 有记录可以解析
			ret = new Gson().fromJson(string,
					new TypeToken<List<EnshrineInfo>>() {
					}.getType());
		}
		return ret;
	}

	/**
	 * Caches a recycled row's two text views, so findViewById runs once per row.
	 */
	class ViewHolder {
		private TextView text1;
		private TextView text2;
	}

	/**
	 * count is refreshed by every getCount call and is also set directly by GetDataTask.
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
			ViewHolder holder;
			View currentView = convertView;
			if (currentView == null) {
				holder = new ViewHolder();
				currentView = LayoutInflater.from(context).inflate(
						R.layout.m025_shoucang_item, null);
				holder.text1 = (TextView) currentView.findViewById(R.id.text1);
				holder.text2 = (TextView) currentView.findViewById(R.id.text2);
				currentView.setTag(holder);
			} else {
				holder = (ViewHolder) currentView.getTag();
			}

			holder.text1.setText(currentData.get(position).getTitle());
			// Shows only the first ten characters of the creation time.
			holder.text2.setText(currentData.get(position).getCreateTime()
					.substring(0, 10));
			return currentView;
		}
	}

	/**
	 * Pull-to-refresh variant of runnable. It reports through flag instead of a message.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<EnshrineInfo> data; // 后台取得的数据，在onPostExecute里交给列表

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				// 从服务器同步当前的数据
				data = updade();
				if (data.size() == 0) {
					flag = 1;
				} else {
					flag = 2;
				}
			} catch (Exception e) {
				// On failure, data stays unset, and onPostExecute keeps the old currentData.
				flag = 0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The fetched list replaces currentData only here, on the main thread, and only on
			// success.
			if (flag != 0) {
				currentData = data;
			}
			if (flag == 1) {
				// 没有收藏项
				text.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else {
				if (flag == 2) {
					// 有数据
					text.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.count = currentData.size();
					adapter.notifyDataSetChanged();
					Util.showToast(context, R.string.sxcg);
				} else {
					if (flag == 0) {
						// 收藏项请求失败
						text.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Util.showToast(context, R.string.sxsb);
					}
				}
			}
			// Always called, so the refresh header is reset whatever the outcome.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Dismisses the loading dialog, unregisters from MyApplication and swaps the content for
	 * layout aa.
	 */
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 from the detail screen triggers a reload. The list is cleared first so
		// stale rows disappear while the new fetch runs.
		if (requestCode == 1 && resultCode == 10) {
			currentData.clear();
			adapter.notifyDataSetChanged();
			dialog.show();
			new Thread(runnable).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
}
