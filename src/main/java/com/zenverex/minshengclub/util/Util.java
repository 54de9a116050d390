/*
 * Static helpers shared by screens: connectivity checks, background POST calls that report through
 * a Handler, alert dialogs, user-type classification from saved preferences, logout, and date,
 * text and number formatting. The POST helpers run WebUtil.doPost on a new thread and encode the
 * outcome in Message.what. A caller's what value must therefore differ from 0, and for httpPost2
 * also from -1. Date helpers use the default time zone and mostly the pattern yyyy-MM-dd HH:mm.
 * Several of them return a fallback value instead of throwing on bad input.
 */
package com.zenverex.minshengclub.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenverex.minshengclub.M_Login;
import com.zenverex.minshengclub.app.MyApplication;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 公共工具：网络请求、对话框、时间、用户类型等
 */
public class Util {

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	/**
	 * 判断是否有网络连接
	 */
	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as no connection.
		return info != null && info.isConnected();
	}

	/**
	 * 异步POST请求（子线程）。成功：msg.what=what，msg.obj=应答文本；失败：msg.what=0
	 */
	public static void httpPost(final Context context, final List<NameValuePair> params,
			final String url, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// Blocks this worker thread. A null result covers exceptions, timeouts and non-2xx
				// replies.
				String result = WebUtil.doPost(context, params, url);
				if (result == null) {
					msg.what = 0;
				} else {
					msg.what = what;
					msg.obj = result;
				}
				// The message is handled on the thread of the Handler's Looper, not on this
				// worker.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 异步POST请求，消息带arg1、arg2。应答"1"：msg.what=what；其它应答：-1（不存在）；失败：0
	 */
	public static void httpPost2(final Context context, final List<NameValuePair> params,
			final String url, final Handler handler, final int what, final int arg1,
			final int arg2) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// arg1 and arg2 are passed through unchanged, so the handler can tell which
				// request answered.
				msg.arg1 = arg1;
				msg.arg2 = arg2;
				String result = WebUtil.doPost(context, params, url);
				if (result == null) {
					msg.what = 0;
				} else if (result.equals("1")) {
					msg.what = what;
					msg.obj = result;
				} else {
					msg.what = -1;
					msg.obj = result;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 加载对话框（未显示）
	 */
	public static ProgressDialog initDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	// 提示对话框；不是Activity时（如Service）用Toast
	private static void showDialog(Context context, String title, String message,
			String button) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return; // 已离开本页，不能再弹出对话框
			}
			// Any exception from showing the dialog is printed and otherwise ignored, so the
			// message is lost.
			try {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setNeutralButton(button, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A non-Activity context gets only the message, as a short Toast; the title and button
			// are dropped.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void getDialog(Context context, String msg) {
		showDialog(context, "提示", msg, "确定");
	}

	public static void getDialog2(Context context, int resId) {
		// The string resource is resolved through the given context.
		showDialog(context, "提示", context.getString(resId), "确定");
	}

	// 请求数据失败
	public static void getHttpDialog(Context context) {
		showDialog(context, "错误", "请求数据失败", "关闭");
	}

	// 没有网络
	public static void getErroDialog(Context context) {
		showDialog(context, "错误", "网络连接失败，请检查网络设置", "关闭");
	}

	// 数据解析失败
	public static void getParseDialog(Context context) {
		showDialog(context, "错误", "解析数据失败", "关闭");
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 用户类型：1游客，2已审核（非"0"类型，包机询价），3已审核（类型"0"，定制行程），
	 * 4资料未完善，5审核中，6审核未通过
	 */
	public static int getUserType(Context context) {
		// An empty saved id means the user is not logged in, and this is checked before anything
		// else. After that, the review state in isAll takes precedence over the user type.
		if (SharedPreferencesUtil.readId(context).equals("")) {
			return 1;
		}
		String isAll = SharedPreferencesUtil.readIsAll(context);
		if ("0".equals(isAll)) {
			return 4;
		} else if ("1".equals(isAll)) {
			return 5;
		} else if ("2".equals(isAll)) {
			return 6;
		}
		// Reached when isAll is anything other than "0", "1" or "2". Type "0" gives 3, and any
		// other type, including empty, gives 2.
		if ("0".equals(SharedPreferencesUtil.readType(context))) {
			return 3;
		}
		return 2;
	}

	/**
	 * 退出登录：确认后清除登录信息，关闭全部界面，回到登录界面
	 */
	public static void setTuiChu(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要退出登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// All five saved fields are blanked, so getUserType returns 1 afterwards.
						SharedPreferencesUtil.writeId("", context);
						SharedPreferencesUtil.writeType("", context);
						SharedPreferencesUtil.writeSex("", context);
						SharedPreferencesUtil.writeUserName("", context);
						SharedPreferencesUtil.writeIsAll("", context);
						// The login screen is started before MyApplication.getInstance().Exit()
						// runs.
						Intent intent = new Intent(context, M_Login.class);
						context.startActivity(intent);
						MyApplication.getInstance().Exit();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	// 当前时间 yyyy-MM-dd HH:mm:ss
	public static String getNowTime() {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// "yyyy-MM-dd HH:mm"（可带":ss"）转毫秒，无法解析返回0
	public static long getLongTime(String time) {
		try {
			// parse reads from the start of the text and ignores anything trailing, so a ":ss"
			// suffix is accepted and the seconds are dropped.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			// A 0 returned here flows into getAddTime, which then returns the time one day after 0
			// ms.
			return 0;
		}
	}

	// 毫秒转 yyyy-MM-dd HH:mm
	public static String getStringDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	// 默认行程时间：当前时间的一天后
	public static String getMoRenTime() {
		return getStringDate(System.currentTimeMillis() + ONE_DAY);
	}

	// 下一段行程时间：给定时间的一天后
	public static String getAddTime(String time) {
		return getStringDate(getLongTime(time) + ONE_DAY);
	}

	// 时间转 yyyy-MM，无法解析时原样返回
	public static String getMonthByDate(String time) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			// Parsing reads only the leading year and month, so "yyyy-MM-dd HH:mm" input comes
			// back as "yyyy-MM".
			return format.format(format.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
			return time;
		}
	}

	// 是否为指定格式的时间
	public static boolean isDate(String time, String pattern) {
		if (time == null || time.equals("")) {
			return false;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Non-lenient parsing rejects out-of-range fields such as month 13, but trailing text
			// after a match is still accepted.
			format.setLenient(false);
			format.parse(time);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 邮箱格式
	public static boolean isEmail(String email) {
		if (email == null) {
			return false;
		}
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	// MD5（32位小写）
	public static String makeMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
				// "ffffffff". Byte 0x0a gives "a", which is padded below to "0a".
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string on any failure, including a null str.
			return "";
		}
	}

	// 取网址最后一段作为文件名
	public static String splitName(String url) {
		if (url == null) {
			return "";
		}
		// Without a slash, lastIndexOf gives -1, so the whole string is returned. A trailing slash
		// gives "".
		return url.substring(url.lastIndexOf("/") + 1);
	}

	// 金额格式 #,##0.00，无法解析时原样返回
	public static String formatNumber(String number) {
		try {
			// "1234.5" gives "1,234.50". Null or non-numeric input is returned unchanged.
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(number));
		} catch (Exception e) {
			return number;
		}
	}
}
