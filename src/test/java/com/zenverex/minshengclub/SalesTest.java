/*
 * Tests the sales tab host (new and used aircraft) and the events list against the stub server:
 * paging with "更多", pull to refresh, brand and model filters, text search, detail pages, contact
 * actions and retries after failed loads. Unlike RemindersTest, row takes raw adapter positions,
 * so with a MyListView position 0 is the pull header and data starts at 1. The dialog helpers
 * press, choices and choose drive AlertDialogs whose listeners only run once the main looper is
 * idled. The shared scenarios pagesAfterFailures and cancelledChoiceIsNotApplied run once for each
 * activity class.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.util.Asynlist;

import stubserver.Data;


/** Aircraft for sale (new and used) and the club's events, from MainActivity against the stub server. */
public class SalesTest extends AppTestCase {

	/** Data rows of a list (without MyListView's header and the "更多" footer). */
	private static int rows(ListView list) {
		// Returns -1 before any adapter is set, so a wait for a count stays false until the first
		// load.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The "更多" footer text of a MyListView. */
	private static TextView more(ListView list) {
		// The footer is the last adapter item; its text view is looked up inside the freshly drawn
		// row.
		return (TextView) row(list, list.getAdapter().getCount() - 1).findViewById(R.id.more_id);
	}

	private static void tap(ListView list, int position) {
		// The position doubles as the id.
		list.performItemClick(row(list, position), position, position);
	}

	/** Scrolls the list to its top, pulls it down past its header and lets go. */
	private static void pull(MyListView list) {
		// Scrolls up by far more than any list here is tall, so the pull starts at the top. The
		// 3000-pixel move is well past the header, and all three events share one timestamp.
		list.scrollListBy(-10000);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 3000, 0));
	}

	/** Presses a button of the latest dialog (its listener runs through the dialog's handler). */
	private void press(int button) {
		// Idling the looper runs the listener before the caller asserts.
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The number of choices in the single-choice dialog now showing (-1 while there is none). */
	private int choices() {
		AlertDialog d = dialog();
		// A message dialog has no list view, so it also gives -1. A wait on a count therefore only
		// succeeds once the choice dialog is up.
		return d != null && d.isShowing() && d.getListView() != null ? d.getListView().getCount() : -1;
	}

	/** Picks item which in the latest single-choice dialog and confirms it with "选择". */
	private void choose(int which) {
		AlertDialog d = dialog();
		// Checks the item as a tap would, then confirms with the positive button.
		shadowOf(d).clickOnItem(which);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * The child of a tab of M07_kuaixun, built from the intent the tab was given (Robolectric's ShadowTabHost keeps the tab
	 * specs and starts no child activity).
	 */
	private <T extends Activity> T tab(M07_kuaixun k, String tag, Class<T> cls) {
		TabHost.TabSpec spec = shadowOf((TabHost) k.findViewById(R.id.mytabhost)).getSpecByTag(tag);
		Intent intent = shadowOf(spec).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** MainActivity's "飞机买卖" entry (llayout4 for a login, llayout3 for a guest) and the tab host it opens. */
	private M07_kuaixun openSales(int entry) {
		// The caller passes the entry id, because the same entry sits on a different view for a
		// login than for a guest.
		click(open(MainActivity.class), entry);
		return follow(M07_kuaixun.class);
	}

	private void callAndMail(Activity a, String mailText) {
		click(a, R.id.phone);
		assertEquals("010-55501234", dialogMessage());
		// The neutral button of the number dialog places the call.
		press(AlertDialog.BUTTON_NEUTRAL);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-55501234", call.getDataString());
		click(a, R.id.youjian);
		// The mail button starts a chooser; the mail intent is the chooser's EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:sales@club.example", mail.getDataString());
		// The mail text is the failure message, so a mismatch shows what was sent.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains(mailText));
	}

	@Test
	public void newPlanesListPageRefreshFilterSearchAndDetail() {
		login("1", "0", "3");
		M071_newplane a = tab(openSales(R.id.llayout4), "qy", M071_newplane.class);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		// Page 1 holds 10 of the 12 sales.
		waitFor(() -> rows(list) == 10);
		// newest first: sale 12 (AV-600), delivery time in the row
		View first = row(list, 1);
		assertEquals("Alveron", text(first, R.id.text0));
		assertEquals("AV-600", text(first, R.id.text1));
		assertEquals("2017年第4季度交付", text(first, R.id.text2));
		assertEquals("更多", more(list).getText().toString());
		// Page 2 brings all 12, and the footer hides.
		layoutOnReply(() -> more(list).performClick(), list);
		waitFor(() -> rows(list) == 12);
		assertEquals(View.GONE, more(list).getVisibility());

		// pull to refresh reloads page 1 from what the server holds now
		server.data.list("sales", "sales").remove(11);
		layoutOnReply(() -> pull(list), list);
		waitFor(() -> rows(list) == 10 && "刷新成功".equals(toast()));
		assertEquals("K-7", text(row(list, 1), R.id.text1));
		assertEquals(View.VISIBLE, more(list).getVisibility());

		// brand, then the models of that brand, then 搜索
		click(a, R.id.rel2);
		// The brand dialog offers 4 entries; the one at index 2 is picked.
		waitFor(() -> choices() == 4);
		choose(2);
		assertEquals("Corvane", text(a, R.id.text2));
		click(a, R.id.rel3);
		// The model dialog lists only the chosen brand's 3 models.
		waitFor(() -> choices() == 3);
		assertEquals("CV-40", dialog().getListView().getItemAtPosition(2));
		choose(2);
		click(a, R.id.sousuo);
		// Two matches; row 2 is the second data row.
		waitFor(() -> rows(list) == 2);
		assertEquals("CV-40", text(row(list, 2), R.id.text1));
		tap(list, 1);
		assertEquals("CorvaneCV-40", text(follow(M071_newplane_content.class), R.id.title));

		// text search, and a result opens the new-plane page
		((EditText) a.findViewById(R.id.edit)).setText("k-9");
		ListView found = (ListView) a.findViewById(R.id.sousuolist);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.llayout1).getVisibility());
		// The search list has no header, so position 0 is its first result.
		tap(found, 0);
		M071_newplane_content c = follow(M071_newplane_content.class);
		assertEquals("KestraneK-9", text(c, R.id.title));
		assertEquals("910千米/小时", text(c, R.id.text3));
		assertEquals("5900万美元", text(c, R.id.text15));
		assertEquals(2, ((ViewPager) c.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) c.findViewById(R.id.ll)).getChildCount());
		callAndMail(c, "请将KestraneK-9的详细信息发给我");
	}

	@Test
	public void usedPlanesListAndSearchResultsOpenTheUsedPlanePage() {
		login("1", "0", "3");
		M072_oldplane a = tab(openSales(R.id.llayout4), "zx", M072_oldplane.class);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 10);
		View first = row(list, 1);
		assertEquals("Kestrane", text(first, R.id.text0));
		assertEquals("K-7", text(first, R.id.text1));
		assertEquals("更新:2015-04-24", text(first, R.id.text2));
		layoutOnReply(() -> more(list).performClick(), list);
		// The used list holds 11 in all.
		waitFor(() -> rows(list) == 11);
		tap(list, 1);
		assertEquals("B-9311", text(follow(M072_oldplane_content.class), R.id.text11));

		// 搜索 after 更多 lists the first page of the matches, and 更多 after it loads the next page
		click(a, R.id.rel2);
		waitFor(() -> choices() == 4);
		choose(3);
		// A search resets paging: only page 1 of the 4 matches shows, even after 更多 had loaded
		// page 2.
		layoutOnReply(() -> click(a, R.id.sousuo), list);
		waitFor(() -> rows(list) == 4);
		click(a, R.id.rel2);
		waitFor(() -> choices() == 4);
		// Entry 0 lifts the brand filter; the list shows 10 again, and 更多 then adds page 2.
		choose(0);
		layoutOnReply(() -> click(a, R.id.sousuo), list);
		waitFor(() -> rows(list) == 10);
		layoutOnReply(() -> more(list).performClick(), list);
		waitFor(() -> rows(list) == 11);

		// a used plane found by search opens the used-plane page, registration and hours included
		((EditText) a.findViewById(R.id.edit)).setText("CV-40");
		ListView found = (ListView) a.findViewById(R.id.sousuolist);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
		tap(found, 0);
		M072_oldplane_content c = follow(M072_oldplane_content.class);
		assertEquals("CorvaneCV-40", text(c, R.id.title));
		assertEquals("2007-09-15", text(c, R.id.text1));
		assertEquals("3680小时", text(c, R.id.text2));
		assertEquals("武汉", text(c, R.id.text4));
		assertEquals("B-9309", text(c, R.id.text11));
		assertEquals(2, ((ViewPager) c.findViewById(R.id.viewpager)).getAdapter().getCount());
		callAndMail(c, "请将CorvaneCV-40，注册号B-9309的详细信息发给我");
	}

	/** M09_about's "俱乐部活动" entry (reached from MainActivity by llayout5 for a login, llayout4 for a guest). */
	private M08_huodong openEvents(int entry) {
		// Events are reached through M09_about's text5, not from MainActivity directly.
		click(open(MainActivity.class), entry);
		click(follow(M09_about.class), R.id.text5);
		return follow(M08_huodong.class);
	}

	@Test
	public void eventsListPageRefreshAndDetailCall() {
		login("1", "0", "3");
		M08_huodong a = openEvents(R.id.llayout5);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 10);
		assertEquals("冬季滑雪之旅", text(row(list, 1), R.id.text1));
		assertEquals("2015-12-01", text(row(list, 1), R.id.text2));
		layoutOnReply(() -> more(list).performClick(), list);
		waitFor(() -> rows(list) == 12);
		assertEquals(View.GONE, more(list).getVisibility());

		// As with sales, dropping the 12th entry lets a pull show page 1 with the footer visible
		// again.
		server.data.list("sales", "activities").remove(11);
		layoutOnReply(() -> pull(list), list);
		waitFor(() -> rows(list) == 10 && "刷新成功".equals(toast()));
		assertEquals("年度会员大会", text(row(list, 1), R.id.text1));
		assertEquals(View.VISIBLE, more(list).getVisibility());

		assertFalse("a tap on the pull header opens nothing", list.getAdapter().isEnabled(0));
		tap(list, 1);
		M08_huodong_content c = follow(M08_huodong_content.class);
		assertEquals("年度会员大会", text(c, R.id.text1));
		assertEquals("2015-11-20 14:30", text(c, R.id.text2));
		assertEquals("成都双流公务机楼", text(c, R.id.text3));
		assertEquals("年度会员大会，欢迎各位会员及家属参加，现场有专人接待。", text(c, R.id.text5));
		ImageView picture = (ImageView) c.findViewById(R.id.image);
		// The event picture loads asynchronously.
		waitFor(() -> picture.getDrawable() != null);
		click(c, R.id.join);
		assertEquals("010-55505678", dialogMessage());
		press(AlertDialog.BUTTON_NEUTRAL);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-55505678", call.getDataString());
	}

	@Test
	public void guestSeesTheOpenEventsOnlyAndJoinAsksForALogin() {
		M08_huodong a = openEvents(R.id.llayout4);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		// A guest gets 9 events, fewer than a page, so the footer stays hidden.
		waitFor(() -> rows(list) == 9);
		assertEquals(View.GONE, more(list).getVisibility());
		assertEquals("秋季私享音乐会", text(row(list, 2), R.id.text1));
		// Position 2 is the second data row.
		tap(list, 2);
		click(follow(M08_huodong_content.class), R.id.join);
		assertEquals(M_dialogActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * The first load fails and a pull fills a page: the footer loads the next page; a failed page shows the error and
	 * its retry loads that page.
	 */
	private void pagesAfterFailures(Class<? extends Activity> cls, String path, int all) {
		login("1", "0", "3");
		// failOnce makes the next request to path fail, so the first load shows "请求数据失败".
		failOnce(path);
		MyListView list = (MyListView) open(cls).findViewById(R.id.list);
		waitFor(() -> "请求数据失败".equals(dialogMessage()));
		layoutOnReply(() -> pull(list), list);
		waitFor(() -> rows(list) == 10);
		// After the pull fills page 1, exactly one footer is present.
		assertEquals(1, list.getFooterViewsCount());
		// Keeps the old error dialog so the wait below only passes on a new one.
		AlertDialog failed = dialog();
		failOnce(path);
		// Page 2 fails once; the footer must stay visible so the retry can load that same page.
		more(list).performClick();
		waitFor(() -> dialog() != failed);
		assertEquals("请求数据失败", dialogMessage());
		assertEquals(View.VISIBLE, more(list).getVisibility());
		layoutOnReply(() -> more(list).performClick(), list);
		// New and used planes share the sales path but end with 12 and 11 rows; events end with
		// 12.
		waitFor(() -> rows(list) == all);
	}

	@Test
	public void newPlanesLoadOnAfterFailedLoads() {
		pagesAfterFailures(M071_newplane.class, "plane/aircraftSales.do", 12);
	}

	@Test
	public void usedPlanesLoadOnAfterFailedLoads() {
		pagesAfterFailures(M072_oldplane.class, "plane/aircraftSales.do", 11);
	}

	@Test
	public void eventsLoadOnAfterFailedLoads() {
		pagesAfterFailures(M08_huodong.class, "plane/activities.do", 12);
	}

	/** A model picked and left with 取消, then the brand dialog confirmed untouched: its checked first entry applies. */
	private void cancelledChoiceIsNotApplied(Class<? extends Activity> cls) {
		login("1", "0", "3");
		Activity a = open(cls);
		click(a, R.id.rel3);
		// The model dialog, opened before any brand is chosen, offers 7 entries.
		waitFor(() -> choices() == 7);
		shadowOf(dialog()).clickOnItem(6);
		// Item 6 is checked but the dialog is cancelled, so the model must not be applied.
		press(AlertDialog.BUTTON_NEGATIVE);
		click(a, R.id.rel2);
		waitFor(() -> choices() == 4);
		// Confirmed without a tap, the brand dialog applies its checked first entry, "任何制造商".
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("任何制造商", text(a, R.id.text2));
	}

	@Test
	public void newPlanesCancelledChoiceIsNotApplied() {
		cancelledChoiceIsNotApplied(M071_newplane.class);
	}

	@Test
	public void usedPlanesCancelledChoiceIsNotApplied() {
		cancelledChoiceIsNotApplied(M072_oldplane.class);
	}

	/** The picture of the oldest event (page 2) arrives after a pull has left page 1 only. */
	@Test
	public void eventsPictureAfterARefreshDroppedItsRow() throws Exception {
		login("1", "0", "3");
		String slow = "http://www.club.example/img/slow.png";
		// Event 1, the oldest, sits on page 2; its picture is served by the slow route below.
		Data.find(server.data.list("sales", "activities"), "id", "1").addProperty("picture", slow);
		server.route("img/slow.png", p -> {
			// Holds the reply back up to 500 ms, so the picture arrives after the pull.
			server.data.wait(500);
			return "picture";
		});
		M08_huodong a = open(M08_huodong.class);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 10);
		layoutOnReply(() -> more(list).performClick(), list);
		waitFor(() -> rows(list) == 12);
		// Drawing data row 12, the last on page 2, starts event 1's picture load.
		row(list, 12);
		// The pull leaves page 1 only, so the row that asked for the picture is gone.
		layoutOnReply(() -> pull(list), list);
		waitFor(() -> rows(list) == 10);
		Asynlist loader = ReflectionHelpers.getField(a, "asyncImageLoader3");
		// The test passes once the late picture reaches the cache with no row left for it.
		waitFor(() -> loader.imageCache.containsKey(slow));
	}
}
