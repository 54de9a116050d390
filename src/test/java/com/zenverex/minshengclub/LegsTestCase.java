/*
 * Base for the itinerary tests, run with the tab shadows so M_site's tabs and their child
 * activities work. openLvcheng logs in, taps the home screen's first tile and builds M01_lvcheng
 * from the intent it started, keeping the controller in lvcheng; every other helper reads that
 * field, so openLvcheng must run first. Rows of the journey list are rendered fresh from its
 * adapter and read as text. pickCity goes out to M_site and back, and setTime turns the date
 * wheels of a row's time dialog.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenverex.minshengclub.timeview.WheelView;

/** Base of the itinerary tests: M01_lvcheng opened from MainActivity's first tile, its legs, M_site picks. */
@Config(shadows = { TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class, TabShadows.RealActivityGroup.class,
		TabShadows.ChildActivities.class })
public abstract class LegsTestCase extends AppTestCase {
	// Null until openLvcheng runs; the controller is kept so the lifecycle can be driven around
	// result delivery.
	protected ActivityController<M01_lvcheng> lvcheng;

	/** Logs in, taps MainActivity's first tile and opens the M01_lvcheng it starts. */
	protected M01_lvcheng openLvcheng(String id, String type, String isAll, String title) {
		login(id, type, isAll);
		click(open(MainActivity.class), R.id.llayout1);
		Intent i = nextStarted();
		assertEquals(M01_lvcheng.class.getName(), i.getComponent().getClassName());
		// setup takes the activity through create, start and resume, built from the started intent
		// so it sees its extras.
		lvcheng = Robolectric.buildActivity(M01_lvcheng.class, i).setup();
		// The title is looked up from the window's decor view rather than the activity's content.
		assertEquals(title, text(lvcheng.get().getWindow().getDecorView(), R.id.title));
		return lvcheng.get();
	}

	protected ListView legs() {
		return (ListView) lvcheng.get().findViewById(R.id.journey_list);
	}

	protected View row(int i) {
		ListView l = legs();
		return l.getAdapter().getView(i, null, l);
	}

	/** A row as the user reads it: from, to, time, travellers. */
	protected String leg(int i) {
		View r = row(i);
		// The views are read out of id order: textView2 is from, textView3 to, textView1 time,
		// textView4 travellers, joined with "|" as "from|to|time|travellers".
		return text(r, R.id.textView2) + "|" + text(r, R.id.textView3) + "|" + text(r, R.id.textView1) + "|" + text(r, R.id.textView4);
	}

	/** Taps a row's city field, picks in M_site's 国内 tab the first search hit of text; M01_lvcheng gets the result. */
	protected void pickCity(int row, int field, String text) {
		row(row).findViewById(field).performClick();
		Intent siteIntent = nextStarted();
		// M01_lvcheng opens M_site with flag 2.
		assertEquals(2, siteIntent.getIntExtra("flag", 0));
		M_site site = open(M_site.class, siteIntent);
		// M_site hosts its tabs as local activities; the one current on opening is the 国内 tab.
		Activity guonei = site.getLocalActivityManager().getCurrentActivity();
		ListView cities = (ListView) guonei.findViewById(R.id.city_list);
		// The city adapter is set only after loading, and the search is typed only once it is
		// there.
		waitFor(() -> cities.getAdapter() != null);
		((EditText) guonei.findViewById(R.id.edit)).setText(text);
		((ListView) guonei.findViewById(R.id.sousuolist)).performItemClick(null, 0, 0);
		returnFromSite(siteIntent, site);
	}

	/** M01_lvcheng is left for M_site and comes back with its result, as the system runs it. */
	protected void returnFromSite(Intent siteIntent, M_site site) {
		// M_site finishes with result code 10.
		assertEquals(10, shadowOf(site).getResultCode());
		// Pausing and stopping first, delivering the result, then restarting and resuming follows
		// the order in which a device runs these steps around onActivityResult.
		lvcheng.pause().stop();
		shadowOf(lvcheng.get()).receiveResult(siteIntent, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
		lvcheng.restart().resume();
	}

	/** Taps a row's time, turns the date wheels to that time and confirms. */
	protected void setTime(int row, int year, int month, int day, int hour, int min) {
		row(row).findViewById(R.id.rel3).performClick();
		AlertDialog d = dialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		((WheelView) d.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.min)).setCurrentItem(min);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	/** A dialog button (its listener runs through the main looper). */
	protected static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected String continueMessage() {
		// button1 is the continue button; its checks answer with a dialog whose message is
		// returned.
		click(lvcheng.get(), R.id.button1);
		return dialogMessage();
	}

	protected static int nextYear() {
		// Dates in the next year are always in the future.
		return Calendar.getInstance().get(Calendar.YEAR) + 1;
	}
}
