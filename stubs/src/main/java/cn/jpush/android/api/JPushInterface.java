/*
 * Stand-in for the push SDK (package cn.jpush.android.api) that MainActivity calls. It sends
 * nothing and receives nothing: only the members MainActivity calls, plus the intent action and
 * extra keys that service/PushReceiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	// 通知到达时的广播
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	// 通知标题
	public static final String EXTRA_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	// 通知内容
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	// 附加字段（JSON）
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Context context) {
	}

	public static void setPushNotificationBuilder(Integer notificationBuilderId,
			CustomPushNotificationBuilder builder) {
	}

	// 设置别名：总是回报成功（0）
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
