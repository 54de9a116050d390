/*
 * Keeps small pieces of session and app state as key-value pairs in one private preferences file
 * named share: user id, type, user name, sex, an isall flag, a sync time, a push count, a version
 * and a delete type. Each read fetches that file and returns the stored value, or an empty string
 * (zero for the push count) when the key was never written. Each write fetches the file, opens an
 * editor, puts one value and commits it. The static fields keep only the last instance fetched,
 * and every method reassigns them before use, so no call depends on an earlier one.
 */
package com.zenverex.minshengclub.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	/**
	 * Holds whatever the most recent call fetched and is null until some method has run.
	 */
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;

	// 读写：id值
	public static String readId(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// Returns "" when no id was stored, which cannot be told apart from an id written as "".
		return preferences.getString("id", "");
	}

	public static void writeId(String id, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("id", id);
		// commit writes to disk before returning; its boolean result is not checked.
		editor.commit();
	}
	//	updateTimee
	// 读写：同步时间
		public static String readPointTime(Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			// The key is spelled updateTimee both here and in writePointTime, so a change to one
			// must be made to the other.
			return preferences.getString("updateTimee", "");
		}

		public static void writePointTime(String time, Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			editor = preferences.edit();
			editor.putString("updateTimee", time);
			editor.commit();
		}
	// 读写：身份值
	public static String readType(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		return preferences.getString("type", "");
	}

	public static void writeType(String type, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("type", type);
		editor.commit();
	}

	// 读写：用户名
	public static String readUserName(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		return preferences.getString("username", "");
	}

	public static void writeUserName(String username, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("username", username);
		editor.commit();
	}

	// 读写：性别
	public static String readSex(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		return preferences.getString("sex", "");
	}
	

	public static void writeSex(String sex, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("sex", sex);
		editor.commit();
	}

	// 读写：isall
	public static String readIsAll(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		return preferences.getString("isall", "");
	}

	public static void writeIsAll(String isall, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("isall", isall);
		editor.commit();
	}

	// 设置用户信息推送消息的数量
	public static Integer readPushCount(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// Unlike the other values this one is stored as an int, with 0 when absent.
		return preferences.getInt("pushcount", 0);
	}

	public static void writePushCount(Integer pushCount, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putInt("pushcount", pushCount);
		// putInt unboxes pushCount, so passing null throws NullPointerException.
		editor.commit();
	}
	
	// 读写：版本号
		public static String readVersion(Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			return preferences.getString("version", "");
		}

		public static void writeVersion(String version, Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			editor = preferences.edit();
			editor.putString("version", version);
			editor.commit();
		}
		// 读写：删除行程的类型
		public static String readDeleteType(Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			return preferences.getString("deleteType", "");
		}

		public static void writeDeleteType(String deleteType, Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			editor = preferences.edit();
			editor.putString("deleteType", deleteType);
			editor.commit();
		}

}
