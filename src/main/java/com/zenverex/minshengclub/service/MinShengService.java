/*
 * Runs as a started background service that fetches the airport site list from the web and stores
 * it in the city table. On creation it reads the stored update time and posts one or two requests.
 * Replies come back through the handler: the service stops when the server answers "1", retries
 * when the reply is null or parses to no sites, and otherwise passes the parsed list to a worker
 * thread. That thread clears the table, inserts the list and records the current time under a lock
 * on the shared helper, then stops the service. A counter caps the total posts at three.
 */
package com.zenverex.minshengclub.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenverex.minshengclub.bean.AirportSite;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.sqlite.MySqliteOpenHelper;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 集成地点接口到sqlite
 */
public class MinShengService extends Service {
	private Context context;
	private MySqliteOpenHelper helper;
	private List<AirportSite> sites;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		// One helper is made here and kept for the service's whole life; the worker threads lock
		// on it.
		helper = DBUtil.getHelper(context);

		super.onCreate();
		getPointStatus();
	}

	/**
	 * With no stored update time, this posts two requests: one keyed "update" and the one below,
	 * both counted by getPonitsFormWeb1. Both replies arrive as what == 1.
	 */
	private void getPointStatus() {
		String updateTime = SharedPreferencesUtil.readPointTime(context);// 读取地点更新时间
		if (updateTime == null || updateTime.length() < 1) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("update", updateTime));
			getPonitsFormWeb1(params);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair2 = new BasicNameValuePair("updateTime",
				updateTime);
		Log.i("minsheng", "=======系统缓存的地点更新时间=====" + updateTime);
		params.add(nameValuePair2);
		getPonitsFormWeb1(params);
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			Log.i("minsheng", "=======请求数据时间时间=====" + new Date().getSeconds());
			Log.i("minsheng", "=======请求数据=====" + result);
			switch (msg.what) {
			// what 0 only shows Util's HTTP dialog and leaves the service running.
			case 0:
				Util.getHttpDialog(context);
				break;
			case 1:
				try {

					String repss = (String) msg.obj;
					// A null reply calls getPointStatus again, which posts anew and so counts
					// toward the cap in getPonitsFormWeb1.
					if (repss == null || repss.length() < 0) {
						getPointStatus();
						return;
					}
					if (repss.equals("1")) {// 地点信息没有更新直接退出

						stopSelf();
						return;
					}
					Gson gson = new Gson();

					// 集合
					sites = gson.fromJson(result,
							new TypeToken<List<AirportSite>>() {
							}.getType());

					Log.i("minsheng", "=======解析时间=====" + new Date().getSeconds());
					// A reply that parses to null or an empty list is retried the same way; only a
					// non-empty list replaces the stored sites.
					if (sites == null || sites.size() < 1) {
						getPointStatus();
						return;
					} else {
						updatePonitDate();// 点信息更新时删除以前的

					}
				} catch (Exception e) {
					e.printStackTrace();
					stopSelf();
				}

				break;
			default:
				break;
			}

		}
	};

	/**
	 * Counts posts across every retry for the service's lifetime and is never reset.
	 */
	private int callCount = 0;

	private void getPonitsFormWeb1(List<NameValuePair> params) {
		callCount++;
		// Only the first three calls post. For example, with no stored time the first round posts
		// twice (counts 1 and 2), a retry posts once more (3), and that retry's second call (4)
		// stops the service.
		if (callCount < 4) {

			if (Util.IsHaveInternet(context)) {
				String action = "http://www.service-host.example/plane/getAirportSite.do";
				Util.httpPost(context, params, action, handler, 1);
			} else {
				// Without a connection only an error dialog is shown; the count has still gone up,
				// and nothing here stops the service.
				Util.getErroDialog(context);
			}
		} else {
			stopSelf();
		}

	}

	/**
	 * 更新已经下载的信息
	 */
	private void updatePonitDate() {
		final List<AirportSite> list = sites;// 本次应答的点集合，后来的应答会改写sites
		new Thread() {
			public void run() {
				// 两次应答的线程共用helper、各自关闭数据库：依次执行，不互相关闭
				synchronized (helper) {
				try {
					DBUtil.delete(helper);
					Log.i("minsheng", "=======删除时间=====" + new Date().getSeconds());
					DBUtil.insert(helper, list);// 更新点集合
					Log.i("minsheng", "=======存入时间=====" + new Date().getSeconds());
					// The time is written only after delete and insert return, so a failure in
					// either leaves the stored time unchanged and the next start fetches again.
					SharedPreferencesUtil.writePointTime(Util.getNowTime(),
							context);
					stopSelf();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("minsheng", "=======插入数据出错了=====" + new Date().getSeconds());
					stopSelf();
				}
				}

			}
		}.start();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		Log.i("minsheng", "=====service关闭了=====");
	}

}
