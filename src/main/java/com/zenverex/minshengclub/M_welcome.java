/*
 * Launch screen. It starts MinShengService, then asks the server whether the installed version is
 * current by appending the version name to Const.URL_VERSION. The reply decides what
 * SharedPreferencesUtil.writeVersion stores: an address ending in ".apk" is kept, while any other
 * reply, a failed request or no connection stores an empty value. In every case intent() then
 * opens the next screen and closes this one.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.service.MinShengService;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;

/**
 * 启动界面：启动地点同步服务，检查版本号，再进入下一界面（已登录进入飞机状态，否则进入登录）
 */
public class M_welcome extends Activity {
	private Context context;
	private String versionName;// 当前版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.welcome);
		MyApplication.getInstance().addActivity(this);
		// 集成地点接口到sqlite
		startService(new Intent(context, MinShengService.class));
		try {
			// Read from the package info. If the lookup fails it becomes empty, and the request
			// still goes out with only the base URL.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		if (Util.IsHaveInternet(context)) {
			Util.httpPost(context, null, Const.URL_VERSION + versionName, handler, 1);// 检查版本号
		} else {
			// With no connection the stored value is cleared, so a previously saved update address
			// is not reused.
			SharedPreferencesUtil.writeVersion("", context);
			intent();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:// 请求失败，照常进入下一界面
				SharedPreferencesUtil.writeVersion("", context);
				intent();
				break;
			case 1:
				// 有新版本时返回apk地址，保存后由MainActivity提示更新
				if (result.endsWith(".apk")) {
					SharedPreferencesUtil.writeVersion(result, context);
				} else {
					SharedPreferencesUtil.writeVersion("", context);
				}
				intent();
				break;
			default:
				break;
			}
		};
	};

	private void intent() {
		Intent intent = new Intent();
		// An empty stored id routes to M_Login; any other id routes to M_airstate.
		if (SharedPreferencesUtil.readId(context).equals("")) {
			intent.setClass(context, M_Login.class);
		} else {
			intent.setClass(context, M_airstate.class);
		}
		startActivity(intent);
		// Finishing here removes the launch screen, so pressing back from the next screen does not
		// return to it.
		finish();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
