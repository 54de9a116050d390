/*
 * Shows a pull-to-refresh list of AboutInfo entries loaded as JSON from the URL in the "html"
 * extra, under a header titled by the "name" extra. On create a cancelable progress dialog appears
 * and a background thread fills currentData, then posts a code to handler2. On the main thread,
 * handler2 dismisses the dialog, attaches listViewAdapter and reports a failure or an empty
 * result. A pull on the list runs GetDataTask, which reloads through the same updade call and
 * swaps its own list in. Tapping a row opens either a web page or M09_about_content, depending on
 * the list's name.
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

public class M09_about_jieshao extends Activity {
	private ImageView back;
	private TextView title;
	private String name;
	private String url;
	private ProgressDialog dialog;
	private MyListView listView;
	/**
	 * Rows behind listViewAdapter; it starts as an empty list so getCount and taps have something
	 * to read before the first load ends.
	 */
	private List<AboutInfo> currentData;
	private listViewAdapter adapter;
	/**
	 * Result code of the latest GetDataTask, written on its worker thread and read in
	 * onPostExecute: 0 failure, 1 empty, 2 data.
	 */
	private int flag;
	private Context context;

	int w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.m09_about_jieshao);
		MyApplication.getInstance().addActivity(this);
		init();

		listView = (MyListView) findViewById(R.id.list);
		// Each pull starts a fresh GetDataTask; the first load uses runnable instead.
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		listView.setDividerHeight(0);
		currentData = new ArrayList<AboutInfo>();
		// Indeterminate and cancelable; handler2 dismisses it for each of its three codes.
		dialog = ProgressDialog.show(this, null, "加载中...", true, true);
		new Thread(runnable).start();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				M09_about_jieshao.this.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("______111____" + position);
				// Positions run one ahead of currentData indexes: with 3 rows, position 3 is the
				// last row and reads currentData.get(2).
				if (position <= currentData.size()) {
					// Rows of the list named 行业招聘 open as web pages with the entry's htmlUrl and
					// title; any other list passes the whole AboutInfo, cast to Serializable, to
					// M09_about_content.
					if (name.equals("行业招聘")) {
						Intent intent = new Intent(context, M_html.class);
						intent.putExtra("html",
								currentData.get(position - 1).getHtmlUrl());
						intent.putExtra("name",
								currentData.get(position - 1).getTitle());
						startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								M09_about_content.class);
						intent.putExtra("aboutInfo",
								(Serializable) currentData.get(position - 1));
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Looks up views, so it must run after setContentView; it must also run before any load
	 * starts, because updade reads url.
	 */
	private void init() {
		url = getIntent().getStringExtra("html");
		name = getIntent().getStringExtra("name");
		w = this.getWindowManager().getDefaultDisplay().getWidth();

		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
	}

	/**
	 * Reuses an existing adapter; setting it again makes the list reread currentData.
	 */
	private void initi() {
		if (adapter == null) {
			adapter = new listViewAdapter();
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Unlike GetDataTask, this writes currentData itself before posting, so handler2 only has to
	 * attach the adapter.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				currentData = updade();
				if (currentData.size() == 0) {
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
	 * Created as a field of the activity, so it handles messages on the main thread.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure still attaches the adapter, which onPostExecute later needs when it sets
			// adapter.count after a pull.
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
				if (adapter == null) {
					adapter = new listViewAdapter();
				}
				listView.setAdapter(adapter);
				Toast.makeText(context, R.string.zwsj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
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
	 * empty body yields an empty list, so callers can test size(); a parse error propagates, and
	 * both callers turn it into code 0.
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
	 * The dialog is dismissed and dropped first, and the content view is swapped to R.layout.aa
	 * before the activity unregisters and finishes.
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

		/**
		 * Sets flag with the same 0/1/2 codes handler2 uses. onPostExecute reads it on the main
		 * thread after this returns, and there puts list in place of currentData.
		 */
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
			// An empty result still replaces the old rows, clearing the list, and shows both the
			// empty-data and success toasts; a failure keeps the old rows.
			if (flag == 1) {
				Toast.makeText(context, R.string.zwsj, Toast.LENGTH_SHORT).show();
				currentData = list;
				// getCount recomputes count from currentData anyway, so this assignment only
				// mirrors it.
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

		/**
		 * Derives the count from currentData on each call, so a swapped list shows after
		 * notifyDataSetChanged or setAdapter.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and tags a row only when no recycled view is passed in; otherwise it takes
			// the holder back from the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.m09_about_jieshao_item, null);
				convertView.setBackgroundResource(R.drawable.about_jieshao_item_bg);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(currentData.get(position).getTitle());

			return convertView;
		}

	}

	class ViewHolder {
		TextView text;
	}

}
