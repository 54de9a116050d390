/*
 * Shows a hub of reminder categories. It merges rows the server returns for the stored userId with
 * two rows built from local push records, types "1" and "4". The server fetch runs in onCreate and
 * again on every resume that follows a pause; flag suppresses the resume that comes straight after
 * creation. Both handler cases end in initi, which rebuilds currentData and rebinds the adapter.
 * Tapping a row opens the screen for its type. Types "1" and "4" also pass the push lists that
 * initi last read.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.PushInfo;
import com.zenverex.minshengclub.bean.RemendInfo;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.sqlite.MySqliteOpenHelper;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提醒
 * 
 */
public class M03_tixing extends Activity {
	private Context context;
	private ImageView back;
	private MySqliteOpenHelper helper;
	private ListView listView;
	private listViewAdapter adapter;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m03_tixing);
		MyApplication.getInstance().addActivity(this);
		// Set to true here so the onResume that directly follows onCreate does not fetch a second
		// time; onPause sets it back to false.
		flag = true;
		
		init();
		// With an empty userId no request is made, and only the two local rows for types "1" and
		// "4" are shown.
		if (userId.equals("")) {
			initi();
		} else {
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", userId));
				// The reply reaches handler with what 1. Case 0 of handler shows the HTTP error
				// dialog and still builds the local rows.
				Util.httpPost(context, params,
						"http://www.club-service.example/user/remind.do", handler,
						1);
			} else {
				Util.getErroDialog(context);
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here the position indexes currentData directly, with no offset of one as in
				// M035_qita.
				if (position < currentData.size()) {
					if (currentData.get(position).getType().equals("1")) {// 系统通知
						if (Util.IsHaveInternet(context)) {
							Intent intent = new Intent();
							intent.setClass(context, M035_qita.class);
							// M035_qita joins the ids of these records into its systemRemindId
							// request parameter.
							intent.putExtra("pushinfo",
									(Serializable) pushInfos_1);
							startActivity(intent);
						} else {
							Util.getErroDialog(context);
						}
					} else if (currentData.get(position).getType()
							.equals("2")) {// 我的账单
						if (Util.IsHaveInternet(context)) {
							Intent intent = new Intent();
							intent.setClass(context, M031_zhangdan.class);
							intent.putExtra("payState", "0");
							startActivity(intent);
						} else {
							Util.getErroDialog(context);
						}
					} else if (currentData.get(position).getType()
							.equals("3")) {// 我的行程
						if (Util.IsHaveInternet(context)) {
							Intent intent = new Intent();
							intent.setClass(context, M033_xingcheng.class);
							intent.putExtra("name", "我的行程");
							startActivity(intent);
						} else {
							Util.getErroDialog(context);
						}
					} else if (currentData.get(position).getType()
							.equals("4")) {// 特价调机
						if (Util.IsHaveInternet(context)) {
							Intent intent = new Intent();
							intent.setClass(context, M03_tixing_tiaoji.class);
							intent.putExtra("pushinfo",
									(Serializable) pushInfos_4);
							startActivity(intent);
						} else {
							Util.getErroDialog(context);
						}
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate load whenever the activity comes back after a pause, so counts
		// reflect pushes that were viewed or deleted elsewhere.
		if(!flag){
		if (userId.equals("")) {
			initi();
		} else {
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", userId));
				Util.httpPost(context, params,
						"http://www.club-service.example/user/remind.do", handler,
						1);
			} else {
				Util.getErroDialog(context);
			}
		}
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		flag = false;
	}
	private String userId;

	private void init() {
		helper = DBUtil.getHelper(context);

		userId = SharedPreferencesUtil.readId(context);
		dialog = Util.initDialog(context);
		linshiList = new ArrayList<RemendInfo>();
		back = (ImageView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.list);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Rebuilds currentData from scratch. The server rows are moved out of linshiList first. Then a
	 * type "1" row and a type "4" row are appended, each built from local push records: the count
	 * is the number of records, and the time is the dateTime of the last record. For example,
	 * three type "4" records give ("4", third record's time, "3"), and none give ("4", null, "0").
	 */
	private void initi() {
		currentData = new ArrayList<RemendInfo>();

		if (linshiList != null && linshiList.size() > 0) {
			int length = linshiList.size();
			for (int i = 0; i < length; i++) {
				// remove(0) drains linshiList, so a later initi call without a new server reply
				// does not add the same server rows again.
				currentData.add(linshiList.remove(0));
			}
		}

		pushInfos_1 = DBUtil.dbReadTiXingTime(helper, "1");
		if (pushInfos_1.size() == 0) {
			currentData.add(new RemendInfo("1", null, "0"));
		} else {
			currentData.add(new RemendInfo("1", pushInfos_1.get(
					pushInfos_1.size() - 1).getDateTime(),
					pushInfos_1.size() + ""));
		}

		pushInfos_4 = DBUtil.dbReadTiXingTime(helper, "4");
		System.out.println("____pushInfos_4_____" + pushInfos_4);
		if (pushInfos_4.size() == 0) {
			currentData.add(new RemendInfo("4", null, "0"));
		} else {
			currentData.add(new RemendInfo("4", pushInfos_4.get(
					pushInfos_4.size() - 1).getDateTime(),
					pushInfos_4.size() + ""));
		}

		// The adapter is reused; calling setAdapter again makes the list redraw from the new
		// currentData.
		if (adapter == null) {
			adapter = new listViewAdapter();
		}
		listView.setAdapter(adapter);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String json = (String) msg.obj;
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				initi();
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A reply of "0" is treated as a failure. linshiList then keeps its earlier,
				// already drained contents, so only the local rows show.
				if (json.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					Gson gson = new Gson();
					// Gson returns null for an empty reply; the null check in initi covers that
					// case.
					linshiList = gson.fromJson(json,
							new TypeToken<List<RemendInfo>>() {
							}.getType());
				}
				initi();
				break;
			}
		};
	};

	int w;
	private List<RemendInfo> currentData;
	private List<PushInfo> pushInfos_1;
	/**
	 * Unlike types "1" and "4", the lists for types "2" and "3" are read from the database inside
	 * getView while a row is being bound.
	 */
	private List<PushInfo> pushInfos_2;
	private List<PushInfo> pushInfos_3;
	private List<PushInfo> pushInfos_4;
	private List<RemendInfo> linshiList;
	boolean flag;

	class ViewHolder {
		TextView text1, text2, text3;
	}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.m03_tixing_item, null);
				holder.text1 = (TextView) view.findViewById(R.id.text1);
				holder.text2 = (TextView) view.findViewById(R.id.text2);
				holder.text3 = (TextView) view.findViewById(R.id.text3);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// getNum holds the count as a string, and "0" hides the summary line in text3.
			if (currentData.get(position).getType().equals("1")) {
				holder.text1.setText("系统通知");
				if (!currentData.get(position).getNum().equals("0")) {
					holder.text3.setText("您有"
							+ currentData.get(position).getNum() + "个未查看的系统通知");
					holder.text3.setVisibility(View.VISIBLE);
				} else {
					holder.text3.setVisibility(View.GONE);
				}
				if (currentData.get(position).getRemindTime() != null) {
					holder.text2.setText(currentData.get(position)
							.getRemindTime().substring(0, 16));
					holder.text2.setVisibility(View.VISIBLE);
				} else {
					holder.text2.setVisibility(View.GONE);
				}

			} else if (currentData.get(position).getType().equals("2")) {
				holder.text1.setText("我的账单");
				if (!currentData.get(position).getNum().equals("0")) {
					holder.text3.setText("您有"
							+ currentData.get(position).getNum() + "个未支付的账单");
					holder.text3.setVisibility(View.VISIBLE);
					holder.text2.setVisibility(View.VISIBLE);
					// The time shown prefers the last local push record of this type and falls
					// back to the server's remindTime. Both are read only when the count is not
					// "0", and the database is queried on every bind.
					pushInfos_2 = DBUtil.dbReadTiXingTime(helper, "2");
					if (pushInfos_2.size() > 0) {
						holder.text2.setText(pushInfos_2
								.get(pushInfos_2.size() - 1).getDateTime()
								.substring(0, 16));
					} else {// 没有推送时显示服务器的提醒时间
						// Expects remindTime to be non-null and at least 16 characters long,
						// because it is cut with substring(0, 16).
						holder.text2.setText(currentData.get(position).getRemindTime().substring(0, 16));
					}
				} else {
					holder.text3.setVisibility(View.GONE);
					holder.text2.setVisibility(View.GONE);
				}
			} else if (currentData.get(position).getType().equals("3")) {
				holder.text1.setText("我的行程");
				if (!currentData.get(position).getNum().equals("0")) {
					holder.text3.setText("您有"
							+ currentData.get(position).getNum() + "个已确认的行程");
					holder.text3.setVisibility(View.VISIBLE);
					holder.text2.setVisibility(View.VISIBLE);
					pushInfos_3 = DBUtil.dbReadTiXingTime(helper, "3");
					if (pushInfos_3.size() > 0) {
						holder.text2.setText(pushInfos_3
								.get(pushInfos_3.size() - 1).getDateTime()
								.substring(0, 16));
					} else {// 没有推送时显示服务器的提醒时间
						holder.text2.setText(currentData.get(position).getRemindTime().substring(0, 16));
					}
				} else {
					holder.text3.setVisibility(View.GONE);
					holder.text2.setVisibility(View.GONE);
				}
			} else if (currentData.get(position).getType().equals("4")) {
				holder.text1.setText("特价调机");
				if (!currentData.get(position).getNum().equals("0")) {
					holder.text3.setText("您有"
							+ currentData.get(position).getNum() + "个未查看的特价调机");
					holder.text3.setVisibility(View.VISIBLE);
				} else {
					holder.text3.setVisibility(View.GONE);
				}
				// For types "1" and "4" a null time comes from a row built with no local records,
				// and it hides text2.
				if (currentData.get(position).getRemindTime() != null) {
					holder.text2.setText(currentData.get(position)
							.getRemindTime().substring(0, 16));
					holder.text2.setVisibility(View.VISIBLE);
				} else {
					holder.text2.setVisibility(View.GONE);
				}

			}
			return view;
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
}
