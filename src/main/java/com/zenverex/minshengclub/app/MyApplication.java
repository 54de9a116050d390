/*
 * Application subclass that keeps a list of open activities. Screens add themselves in onCreate
 * and remove themselves in onDestroy, and Exit finishes every activity still listed.
 */
package com.zenverex.minshengclub.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序类：记录打开的界面，用于一次退出全部界面
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here when the platform creates the application, so later getInstance calls return
		// this object.
		instance = this;
	}

	// 单例：由清单文件创建，未创建时自行生成
	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 添加Activity到列表
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 从列表中移除Activity（不在列表中时不做处理）
	public void removeActivity(Activity activity) {
		// Removes only the first matching entry, so an activity added twice stays listed once.
		activityList.remove(activity);
	}

	// 关闭列表中全部Activity
	public void Exit() {
		// Copies the list and clears it first, so removeActivity calls made as activities are
		// destroyed act on the emptied list, not the copy being walked.
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
