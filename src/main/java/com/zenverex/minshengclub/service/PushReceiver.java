/*
 * Handles only notification-received broadcasts and does all its work on the receiving thread. It
 * stores a row and adds one to the count only when the id is new. A repeated delivery of the same
 * push therefore changes neither the database nor the badge count. Malformed extra JSON is logged
 * and dropped.
 */
package com.zenverex.minshengclub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenverex.minshengclub.bean.PushInfo;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.sqlite.MySqliteOpenHelper;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送通知：附加字段里的类别和id存入sqlite（同一id只存一次），推送数量加一，
 * 主界面的角标在onResume时显示该数量
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other JPush actions, such as a tap on the notification, are ignored here.
		if (!JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Log.i("minsheng", "=====推送通知=====" + bundle.getString(JPushInterface.EXTRA_TITLE)
				+ "=====" + bundle.getString(JPushInterface.EXTRA_ALERT));
		// 附加字段：{"id":"…","type":"1"}，1系统通知 … 4特价调机
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			// A missing extra gives null here and returns below instead of throwing.
			PushInfo pushInfo = new Gson().fromJson(extra, PushInfo.class);
			// Without an id there is no duplicate key, so nothing is stored or counted.
			if (pushInfo == null || pushInfo.getId() == null) {
				return;
			}
			// Uses the device's receive time when the push carries none.
			if (pushInfo.getDateTime() == null) {
				pushInfo.setDateTime(Util.getNowTime());
			}
			MySqliteOpenHelper helper = DBUtil.getHelper(context);
			if (!DBUtil.dbReadIsExist(helper, pushInfo.getId())) {
				DBUtil.insertPush(helper, pushInfo);
				// Read then write, one increment per newly stored push; the count is kept in
				// shared preferences, not derived from the table.
				SharedPreferencesUtil.writePushCount(
						SharedPreferencesUtil.readPushCount(context) + 1, context);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
}
