/*
 * Shows a pull-to-refresh list of AboutInfo entries loaded as JSON from the URL in the "html"
 * extra, each row giving a title and the first ten characters of its creation time. Every onResume
 * shows the dialog built in init and starts a thread that fetches the list and passes it to
 * handler2 inside the message. As a result, currentData is only replaced on the main thread.
 * handler2 dismisses the dialog, attaches listViewAdapter and reports a failure or empty data,
 * while a pull runs GetDataTask, which swaps in its own list. Tapping a row opens
 * M09_about_content with that entry and the list's name.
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
import android.widget.Toast;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.AboutInfo;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M09_about_lianmen extends Activity {
	private ImageView back;
	private TextView title;
	private String name;
	private String url;
	private ProgressDialog dialog;
	private MyListView listView;
	private List<AboutInfo> currentData;
	private listViewAdapter adapter;
	/**
	 * Result code of the latest GetDataTask, set on its worker thread and read in onPostExecute: 0
	 * failure, 1 empty, 2 data.
	 */
	private int flag;
	private Context context;

	int w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// Uses the same layout as M09_about_jieshao; only the row layout differs.
		setContentView(R.layout.m09_about_jieshao);
		MyApplication.getInstance().addActivity(this);
		init();

		listView = (MyListView) findViewById(R.id.list);
		// Each pull starts a fresh GetDataTask, separate from the load that onResume starts.
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		listView.setDividerHeight(0);
		// Stays empty until handler2 or GetDataTask replaces it, so taps and getCount before the
		// first load see no rows.
		currentData = new ArrayList<AboutInfo>();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				M09_about_lianmen.this.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("______111____" + position);
				// Positions run one ahead of currentData indexes: with 3 rows, position 3 opens
				// currentData.get(2).
				if (position <= currentData.size()) {
					Intent intent = new Intent(context,
							M09_about_content.class);
					intent.putExtra("aboutInfo",
							(Serializable) currentData.get(position - 1));
					// Passes the list's name along with the entry, unlike M09_about_jieshao.
					intent.putExtra("name",
							name);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reloads on every resume, including the return from M09_about_content, so the list is fetched
	 * again each time it comes back into view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		dialog.show();
		new Thread(runnable).start();
	}
	
	private void init() {
		// onResume calls dialog.show() directly, so the dialog must be built here; context was
		// assigned in onCreate just before init runs.
		dialog = Util.initDialog(context);
		url = getIntent().getStringExtra("html");
		name = getIntent().getStringExtra("name");
		w = this.getWindowManager().getDefaultDisplay().getWidth();

		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
	}

	private void initi() {
		if (adapter == null) {
			adapter = new listViewAdapter();
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Runs off the main thread. It only fetches the list, which handler2 puts in place of
	 * currentData, and reports 0 on any exception, 1 for an empty list and 2 for data.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				List<AboutInfo> list = updade();
				msg.obj = list;
				if (list.size() == 0) {
					msg.what = 1;
				} else {
					msg.what = 2;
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
	 * Created as a field of the activity, so it runs on the main thread and is where the initial
	 * load's list replaces currentData.
	 */
	Handler handler2 = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure leaves currentData as it was but still attaches the adapter, which
			// onPostExecute later needs when it sets adapter.count after a pull.
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
				listView.setAdapter(adapter);
				Util.getHttpDialog(context);
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// An empty result replaces the rows, clearing whatever an earlier resume loaded.
				currentData = (List<AboutInfo>) msg.obj;
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
				listView.setAdapter(adapter);
				Toast.makeText(context, R.string.zwsj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// Stored before initi so that setAdapter reads the new rows.
				currentData = (List<AboutInfo>) msg.obj;
				initi();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Posts with no parameters to url and parses the body as a JSON array of AboutInfo. A null or
	 * empty body yields an empty list, so callers can test size(); a parse error propagates and
	 * both callers map it to code 0.
	 */
	private List<AboutInfo> updade() {
		String string = WebUtil.doPost(context, null, url);

		List<AboutInfo> list2 = new ArrayList<AboutInfo>();

		if (string != null && !string.equals("")) {
			list2 = new Gson().fromJson(string,
					new TypeToken<List<AboutInfo>>() {
					}.getType());
		}
		return list2;
	}

	/**
	 * Dismisses and drops the dialog before unregistering the activity and swapping the content
	 * view to R.layout.aa.
	 */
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

	// 异步更新数据
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<AboutInfo> list;

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				list = updade();
				if (list.size() == 0) {
					flag = 1;
				} else {
					flag = 2;
				}
			} catch (Exception e) {
				flag = 0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// An empty result clears the rows and shows both the empty-data and success toasts; a
			// failure keeps the old rows and only reports the failure.
			if (flag == 1) {
				Toast.makeText(context, R.string.zwsj, Toast.LENGTH_SHORT).show();
				currentData = list;
				// getCount recomputes count from currentData, so this only mirrors it.
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				currentData = list;
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {
				Util.showToast(context, R.string.sxsb);
			}
			// Runs for every outcome so the pull header is reset.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	class listViewAdapter extends BaseAdapter {
		int count;

		@Override
		public int getCount() {
			// Reads currentData on each call, so a swapped list shows after notifyDataSetChanged
			// or setAdapter.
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
			ViewHolder holder = null;
			// Inflates and tags a row only when no recycled view is passed in; otherwise it takes
			// the holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.m09_about_lianmen_item, null);
				convertView.setBackgroundResource(R.drawable.about_jieshao_item_bg);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text1.setText(currentData.get(position).getTitle());
			// Shows only the first ten characters of createTime, which must be non-null and at
			// least ten characters long for substring to succeed.
			holder.text2.setText(currentData.get(position).getCreateTime().substring(0, 10));
			return convertView;
		}

	}

	class ViewHolder {
		TextView text1;
		TextView text2;
	}

}
