/*
 * Shows the list of type "1" reminders that the server returns, and posts along with the request
 * the comma-joined ids of the push records that arrive in the "pushinfo" extra. The first load
 * runs updade on a plain thread and reports to handler2 with a what code of 0 (failure), 1 (empty)
 * or 2 (data). Pull-to-refresh runs GetDataTask, which maps results to the same three codes in its
 * flag. currentData is shared by the background work, the adapter and the click listener. Tapping
 * a row deletes the matching local push record and opens M035_qita_content with that row's title
 * and content.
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
import com.zenverex.minshengclub.bean.PushInfo;
import com.zenverex.minshengclub.bean.QiTaRemind;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.sqlite.MySqliteOpenHelper;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 其他提醒
 * 
 */
public class M035_qita extends Activity {
	private Context context;
	private ImageView back;

	private MySqliteOpenHelper helper;
	private List<PushInfo> pushInfos;
	private TextView title, text_empty;
	private MyListView listView;
	private listViewAdapter adapter;

	private ProgressDialog dialog;
	private String systemRemindId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m031_tixing);
		MyApplication.getInstance().addActivity(this);

		// init has to run first, because the dialog shown below and the systemRemindId sent by
		// updade are both set there.
		init();

		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		listView.setDividerHeight(0);

		// Starts as an empty list, so the click listener can call size() before any load has
		// finished.
		currentData = new ArrayList<QiTaRemind>();

		if (Util.IsHaveInternet(context)) {
			dialog.show();
			new Thread(runnable).start();
		} else {
			Util.getErroDialog(context);
		}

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
				// The clicked position is one past the data index, so position 1 reads
				// currentData.get(0).
				if (position <= currentData.size()) {
					// The local push record is removed before the detail screen opens, so it is no
					// longer in the local push records of type "1".
					DBUtil.deletePushInfo(helper,
							currentData.get(position - 1).getId());
					Intent intent = new Intent(context, M035_qita_content.class);
					intent.putExtra("title", currentData.get(position - 1)
							.getRemindTitle());
					intent.putExtra("content", currentData.get(position - 1)
							.getContent());
					startActivity(intent);
				}
			}
		});
	}

	private void init() {
		helper = DBUtil.getHelper(context);
		dialog = Util.initDialog(context);

		// Stays null when the caller passes no "pushinfo" extra, and then systemRemindId stays
		// null too.
		pushInfos = (List<PushInfo>) getIntent().getSerializableExtra(
				"pushinfo");
		w = getWindowManager().getDefaultDisplay().getWidth();

		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("系统通知");
		text_empty = (TextView) findViewById(R.id.text_empty);

		System.out.println("_______" + pushInfos);
		// Joins the ids with commas, so ids a, b and c become "a,b,c". With no records nothing is
		// joined and updade leaves the parameter out.
		if (pushInfos != null && pushInfos.size() > 0) {
			for (int i = 0; i < pushInfos.size(); i++) {
				if (i == 0) {
					systemRemindId = pushInfos.get(i).getId();
				} else {
					systemRemindId = systemRemindId + ","
							+ pushInfos.get(i).getId();
				}
			}
		}
	}

	private void initi() {
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Keeps the blocking request off the main thread and only hands a what code to handler2. An
	 * exception from the request or the parsing sends code 0. So does a null result from Gson,
	 * because the size() call then throws inside the try.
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
	private List<QiTaRemind> currentData;
	int w;
	/**
	 * Runs on the main thread. For codes 0 and 1 it sets an adapter so the list is never left
	 * without one. For code 2, initi binds the freshly loaded currentData.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
				// When the server reports nothing, every local type "1" push record is cleared.
				// M03_tixing counts those records for its unread badge, so the badge drops to
				// zero.
				DBUtil.deletePushInfoByType(helper, "1");
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				break;
			case 2:
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				initi();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;

			}
		};
	};

	class ViewHolder {
		TextView text1, text2;
	}

	class listViewAdapter extends BaseAdapter {
		/**
		 * getCount recomputes this from currentData each time. The refresh task also writes it
		 * before notifyDataSetChanged.
		 */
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
						R.layout.m035_qita_item, null);
				holder.text1 = (TextView) view.findViewById(R.id.text1);
				holder.text2 = (TextView) view.findViewById(R.id.text2);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.text1
					.setText(currentData.get(position).getRemindTitle());
			// Expects createTime to be at least 16 characters long; a shorter value makes
			// substring throw.
			holder.text2.setText(currentData.get(position).getCreateTime()
					.substring(0, 16));
			return view;
		}

	}

	/**
	 * Sends systemRemindId when it is set, always adds type "1", and parses the reply as a JSON
	 * array of QiTaRemind. The request runs on the calling thread, so this must be called from a
	 * background thread.
	 */
	private List<QiTaRemind> updade() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		System.out.println("___systemRemindId___" + systemRemindId);
		if (systemRemindId != null) {
			params.add(new BasicNameValuePair("systemRemindId", systemRemindId));
		}
		
		params.add(new BasicNameValuePair("type", "1"));
		String response = WebUtil
				.doPost(context, params,
						"http://www.club-service.example/user/GetSystemRemindServlet.do");
		List<QiTaRemind> ret = new ArrayList<QiTaRemind>();
		Gson gson = new Gson();
		ret = gson.fromJson(response, new TypeToken<List<QiTaRemind>>() {
		}.getType());
		return ret;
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

	/**
	 * flag uses the same codes as handler2: 0 for failure, 1 for an empty result, 2 for data.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private int flag;
		private List<QiTaRemind> data;// 取到时才在onPostExecute中换入currentData

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				data = updade();
				if (data.size() == 0) {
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
			// Only a successful fetch replaces currentData. If the first load was skipped for lack
			// of network, the adapter is still null and is created here.
			if (flag != 0) {
				currentData = data;
				if (adapter == null) {// 启动时无网络，还没有列表
					initi();
				}
			}
			// Unlike handler2 case 1, an empty refresh leaves the local type "1" push records in
			// place.
			if (flag == 1) {
				text_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				text_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {
				Util.showToast(context, R.string.sxsb);
			}
			//在刷新过程中，无论成功或失败都需要调用此方法，来更新界面
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	LinearLayout loadingLayout;
}
