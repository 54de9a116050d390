/*
 * Lets tab screens whose TabHost tabs hold Intent content run real child activities under
 * Robolectric. The real TabHost asks the group's LocalActivityManager to start each tab.
 * ChildActivities builds that activity once per tab id and returns its window, whose decor view
 * the TabHost shows. It also keeps which id is current, so the current-activity queries from the
 * group and from the manager both answer from the same map.
 */
package com.zenverex.minshengclub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

/**
 * Test shadows that let the app's tab screens (ActivityGroup + TabHost with Intent content: M06_zixun, M_site, M07_kuaixun)
 * run their tab activities under Robolectric, whose own TabHost/ActivityGroup shadows start none. Use with
 * {@code @Config(shadows = {TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class, TabShadows.RealActivityGroup.class,
 * TabShadows.ChildActivities.class})}.
 */
public class TabShadows {

	/** The real TabHost (no shadow methods). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The real TabHost.TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** ActivityGroup whose getCurrentActivity asks its LocalActivityManager, as the real one does. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivityGroup {
		/**
		 * Robolectric injects the ActivityGroup that this shadow stands for.
		 */
		@RealObject
		private ActivityGroup group;

		@Implementation
		@Override
		protected Activity getCurrentActivity() {
			return group.getLocalActivityManager().getCurrentActivity();
		}
	}

	/**
	 * LocalActivityManager whose startActivity builds the tab's activity with Robolectric (getParent() = the group, created
	 * and resumed once, its window's decor view handed to the TabHost) instead of the framework's ActivityThread.
	 */
	@Implements(LocalActivityManager.class)
	public static class ChildActivities {
		@RealObject
		private LocalActivityManager real;
		/**
		 * There is one shadow per LocalActivityManager, so this map holds the child activities of
		 * a single group, keyed by tab id.
		 */
		private final Map<String, Activity> children = new HashMap<String, Activity>();
		/**
		 * This stays null until the first tab is started. HashMap.get(null) then gives null, so
		 * getCurrentActivity returns null before any tab is shown.
		 */
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// A tab id that was seen before reuses its activity and ignores the new intent, so a
			// child is never created twice.
			Activity child = children.get(id);
			if (child == null) {
				Class<? extends Activity> cls;
				try {
					// The intent must name a component. An implicit intent has none, and this line
					// would fail.
					cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
				child = c.get();
				// The group is read from the manager's private mParent field and then set as the
				// child's parent, both on the Activity and on its shadow, so getParent() in the
				// child returns the group.
				Activity group = ReflectionHelpers.getField(real, "mParent");
				ReflectionHelpers.setField(Activity.class, child, "mParent", group);
				Shadows.shadowOf(child).setParent(group);
				ReflectionHelpers.setField(Activity.class, child, "mEmbeddedID", id);
				// The child is moved through create, start, postCreate and resume once only, when
				// it is first built.
				c.create().start().postCreate(null).resume();
				children.put(id, child);
			}
			currentId = id;
			return child.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return children.get(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.get(id);
		}
	}
}
