/*
 * Stand-in for the push SDK's custom notification style (package cn.jpush.android.api): it only
 * holds what MainActivity sets. It sends nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int layoutIconDrawable;
	public String developerArg0;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId,
			int titleId, int textId) {
	}
}
