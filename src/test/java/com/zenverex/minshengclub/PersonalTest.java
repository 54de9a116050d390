/*
 * Robolectric tests of the screens behind the personal page, run against the stub server, whose
 * in-memory data lists the tests edit before or between steps to change what later replies hold.
 * The lists load pages of ten in the background, so every check after a request waits on a
 * condition rather than assuming order. MyListView carries a refresh header before its data rows
 * and, once a full page has loaded, a footer with the 更多 view, so row, rows and tapRow shift
 * positions past them. pull simulates the pull-to-refresh gesture with touch events, and
 * toastAfter clears old toasts so only the toast an action raises is read. Failures are made by
 * turning the network off, failing one request, or routing a path to a bad reply.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.util.Asynlist;

import stubserver.Data;

/** My trips, trip feedback, bills, remaining hours, crew preferences, favourites (seed: stubs/server/data/personal.json). */
public class PersonalTest extends AppTestCase {

	/** The personal page (M02_zhuye) of a logged-in seed user. */
	private Activity home(String id, String type) {
		// The third login argument is "3" for every personal-page test.
		login(id, type, "3");
		return open(M02_zhuye.class);
	}

	private static int rows(ListView l) {
		// Data rows only: adapter entries minus header and footer views, e.g. 12 entries with the
		// refresh header and the 更多 footer give 10; 0 before any adapter is set, so polling before
		// the first load does not throw.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Data row k of a MyListView (position k+1, after the refresh header). */
	private static View row(ListView l, int k) {
		// Position 0 is the refresh header, so data row k sits at k+1.
		return l.getAdapter().getView(k + 1, null, l);
	}

	private static void tapRow(ListView l, int k) {
		// Both the position and the id are k+1; the item click's posted work is run by idling the
		// main looper.
		l.performItemClick(null, k + 1, k + 1);
		ShadowLooper.idleMainLooper();
	}

	/** Drags the list down past its header and lets go, as a pull to refresh. */
	static void pull(MyListView l) {
		// All events share one timestamp; the finger goes down at y 0 and moves in ten steps of
		// 100 to 1000 before lifting, so the list sees a gradual drag rather than a jump.
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int y = 100; y <= 1000; y += 100) {
			l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	private String toastAfter(Runnable action) {
		// Without the reset a toast from an earlier step would satisfy the wait at once.
		ShadowToast.reset();
		action.run();
		waitFor(() -> toast() != null);
		return toast();
	}

	private JsonObject trip(String id) {
		return Data.find(server.data.list("personal", "trips"), "id", id);
	}

	/** My trips from the personal page: opens the list, waits for its first page. */
	private M021_xingcheng trips() {
		click(home("1", "0"), R.id.llayout1);
		M021_xingcheng a = follow(M021_xingcheng.class);
		waitFor(() -> rows((ListView) a.findViewById(R.id.list)) > 0);
		return a;
	}

	private void filter(M021_xingcheng a, int button) {
		click(a, R.id.image);
		// The filter choices sit in the latest popup window the application has shown.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		w.getContentView().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void myTripsListPendingAndConfirmedByPageAndOpenATrip() {
		M021_xingcheng a = trips();
		MyListView list = (MyListView) a.findViewById(R.id.list);
		assertEquals("待确认行程", text(a, R.id.title));
		// Twelve pending trips load as a page of ten; 更多 brings the other two and then hides.
		assertEquals(10, rows(list));
		assertEquals("2015-01-05", text(row(list, 0), R.id.text1));
		assertEquals("上海虹桥国际机场 — 香港国际机场", text(row(list, 0), R.id.text2));
		TextView more = (TextView) a.findViewById(R.id.more_id);
		assertEquals("更多", more.getText().toString());

		layoutOnReply(() -> more.performClick(), list);
		waitFor(() -> rows(list) == 12);
		assertEquals(View.GONE, more.getVisibility());

		// A copy of trip 1 with an earlier start time shows first after refresh, and the refresh
		// cuts the list back to one page of ten.
		JsonObject added = trip("1").deepCopy();
		added.addProperty("id", "99");
		added.addProperty("startTime", "2015-01-01 08:00:00");
		server.data.list("personal", "trips").add(added);
		layoutOnReply(() -> pull(list), list);
		waitFor(() -> "刷新成功".equals(toast()));
		assertEquals(10, rows(list));
		assertEquals("2015-01-01", text(row(list, 0), R.id.text1));

		// The confirmed filter changes the title and shows three trips.
		layoutOnReply(() -> filter(a, R.id.button_yqr), list);
		waitFor(() -> rows(list) == 3);
		assertEquals("已确认行程", text(a, R.id.title));
		assertEquals("2014-12-20", text(row(list, 0), R.id.text1));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.image).getVisibility());

		tapRow(list, 0);
		Intent sent = nextStarted();
		// A confirmed trip opens its details with type 2 and flag 2, and the confirm button is
		// hidden there.
		assertEquals(2, sent.getIntExtra("type", -1));
		assertEquals(2, sent.getIntExtra("flag", -1));
		M0221_journey_content c = open(M0221_journey_content.class, sent);
		assertEquals("上海虹桥国际机场", text(c, R.id.text2));
		assertEquals(View.GONE, c.findViewById(R.id.btn_sure).getVisibility());
	}

	@Test
	public void myTripsPagesThatFailAreAskedAgain() {
		// With the network off the first load fails with a dialog; after a pull with the network
		// back the page of ten loads and the 更多 footer is added.
		network(false);
		click(home("1", "0"), R.id.llayout1);
		M021_xingcheng a = follow(M021_xingcheng.class);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		waitFor(() -> "请求数据失败".equals(dialogMessage()));
		AlertDialog failed = dialog();
		network(true);
		pull(list);
		waitFor(() -> rows(list) == 10);
		assertEquals(1, list.getFooterViewsCount());

		TextView more = (TextView) a.findViewById(R.id.more_id);
		network(false);
		more.performClick();
		// The wait needs a newer dialog than the first failure, since that one is still the latest
		// until the retry fails.
		waitFor(() -> dialog() != failed && "请求数据失败".equals(dialogMessage()));
		// A failed page leaves 更多 visible, so it can be tapped again; the retried page appends
		// rows 10 and 11.
		assertEquals(View.VISIBLE, more.getVisibility());
		network(true);
		more.performClick();
		waitFor(() -> rows(list) == 12);
		assertEquals("2015-01-15", text(row(list, 10), R.id.text1));
	}

	@Test
	public void confirmAndDeleteAPendingTripReloadTheList() {
		M021_xingcheng a = trips();
		MyListView list = (MyListView) a.findViewById(R.id.list);

		tapRow(list, 0);
		Intent sent = nextStarted();
		M0221_journey_content c = open(M0221_journey_content.class, sent);
		assertEquals("2015-01-05 09:30:00", text(c, R.id.text1));
		click(c, R.id.btn_sure);
		waitFor(c::isFinishing);
		// Confirming sets the trip's state to "2" on the server and finishes with result 20;
		// handing 20 back makes the list reload without the confirmed trip.
		assertEquals(20, shadowOf(c).getResultCode());
		assertEquals("2", Data.str(trip("1"), "state"));
		shadowOf(a).receiveResult(sent, 20, null);
		waitFor(() -> rows(list) > 0 && "2015-01-06".equals(text(row(list, 0), R.id.text1)));

		tapRow(list, 0);
		sent = nextStarted();
		c = open(M0221_journey_content.class, sent);
		click(c, R.id.btn_delete);
		waitFor(c::isFinishing);
		assertEquals(20, shadowOf(c).getResultCode());
		// Deleting removes trip 2 from the server; the reloaded list still has ten rows because
		// enough pending trips remain.
		assertNull(trip("2"));
		shadowOf(a).receiveResult(sent, 20, null);
		waitFor(() -> rows(list) > 0 && "2015-01-07".equals(text(row(list, 0), R.id.text1)));
		assertEquals(10, rows(list));
	}

	@Test
	public void tripFeedbackIsSentOnceAndThenShown() {
		M021_xingcheng a = trips();
		MyListView list = (MyListView) a.findViewById(R.id.list);
		filter(a, R.id.button_ls);
		waitFor(() -> "历史行程".equals(text(a, R.id.title)) && rows(list) == 3);
		// text4 shows whether a history trip already has feedback.
		assertEquals("已评价", text(row(list, 1), R.id.text4));
		assertEquals("未评价", text(row(list, 2), R.id.text4));

		tapRow(list, 2);
		M05_jianyi f = follow(M05_jianyi.class);
		ImageView picture = (ImageView) f.findViewById(R.id.image);
		// The trip picture loads in the background; the feedback form is shown for a trip with no
		// feedback.
		waitFor(() -> picture.getDrawable() != null);
		assertEquals(View.VISIBLE, f.findViewById(R.id.llayout).getVisibility());
		((RatingBar) f.findViewById(R.id.rating1)).setRating(4);
		((RatingBar) f.findViewById(R.id.rating4)).setRating(2);
		// Ratings without text are refused and nothing is stored: only the one seeded suggestion
		// remains.
		assertEquals("提交建议失败", toastAfter(() -> click(f, R.id.tijiao)));
		assertEquals(1, server.data.list("personal", "suggests").size());

		((EditText) f.findViewById(R.id.edit)).setText("准点，服务好");
		assertEquals("提交建议成功", toastAfter(() -> click(f, R.id.tijiao)));
		// After a successful send the form is hidden and the sent text shown; rating1 is stored as
		// attitude, rating4 as flightPersonnel, and the trip's suggest flag becomes "1".
		assertEquals(View.GONE, f.findViewById(R.id.llayout).getVisibility());
		assertEquals("准点，服务好", text(f, R.id.text));
		JsonObject saved = Data.find(server.data.list("personal", "suggests"), "journeyId", "16");
		assertEquals("4", Data.str(saved, "attitude"));
		assertEquals("2", Data.str(saved, "flightPersonnel"));
		assertEquals("1", Data.str(trip("16"), "suggest"));

		tapRow(list, 1);
		M05_jianyi seen = follow(M05_jianyi.class);
		waitFor(() -> text(seen, R.id.text).length() > 0);
		assertEquals("机组服务周到，餐食可口。", text(seen, R.id.text));
		assertEquals(5f, ((RatingBar) seen.findViewById(R.id.rating1)).getRating(), 0f);
		// A trip that already has feedback shows it read-only.
		assertFalse(seen.findViewById(R.id.rating1).isEnabled());
	}

	@Test
	public void billsByPageAndOneBillsCost() {
		String late = "http://www.club.example/img/banner1.png";
		Data.find(server.data.list("personal", "bills"), "id", "12").addProperty("planePicture", late);
		click(home("1", "0"), R.id.llayout2);
		M031_zhangdan a = follow(M031_zhangdan.class);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 10);
		View first = row(list, 0);
		assertEquals("2014-12-28", text(first, R.id.text1));
		assertEquals("北京 - 三亚", text(first, R.id.text5));
		assertEquals("人数:2", text(first, R.id.text4));
		assertEquals("未支付", text(first, R.id.image2));
		TextView more = (TextView) a.findViewById(R.id.more_id);
		layoutOnReply(() -> more.performClick(), list);
		waitFor(() -> rows(list) == 12);
		// Unlike the trips list, the bills list keeps 更多 on its last page and changes its text.
		assertEquals("已是最后一页", more.getText().toString());

		// the last row's picture is still on its way when the refresh has cut the list to one page
		Data.find(server.data.list("personal", "bills"), "id", "1").addProperty("payState", "1");
		// Rendering row 11 right after the pull starts loading its picture while the refresh cuts
		// the list to ten rows; the wait holds until both the refresh toast and that picture in
		// the loader's cache have come, so the late image meets the shortened list.
		layoutOnReply(() -> pull(list), list);
		row(list, 11);
		// The image loader is a private field of the activity and is read by reflection.
		Asynlist images = ReflectionHelpers.getField(a, "asyncImageLoader3");
		waitFor(() -> "刷新成功".equals(toast()) && images.imageCache.containsKey(late));
		assertEquals(10, rows(list));
		// Bill 1's payState of "1" shows as 已支付 after the refresh.
		assertEquals("已支付", text(row(list, 0), R.id.image2));

		tapRow(list, 0);
		M031_zhangdan_content c = follow(M031_zhangdan_content.class);
		assertEquals("1.5小时", text(c, R.id.text1));
		assertEquals("1.2万元", text(c, R.id.text2));
		assertEquals("0.3万元", text(c, R.id.text3));
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll).getVisibility());
	}

	/** The first load fails: a refresh's full page gets its 更多, and a next page that fails can be asked for again. */
	@Test
	public void billsAfterAFailedLoad() {
		// Only the next request to this path fails; the pull that follows succeeds.
		failOnce("user/getBill.do");
		click(home("1", "0"), R.id.llayout2);
		M031_zhangdan a = follow(M031_zhangdan.class);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		waitFor(() -> "请求数据失败".equals(dialogMessage()));
		AlertDialog failed = dialog();
		pull(list);
		waitFor(() -> rows(list) == 10);
		assertEquals(1, list.getFooterViewsCount());
		// The 更多 view is read from the rendered footer row, which exists only after the refresh's
		// full page.
		TextView more = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.more_id);
		assertEquals("更多", more.getText().toString());

		failOnce("user/getBill.do");
		more.performClick();
		waitFor(() -> dialog() != failed && "请求数据失败".equals(dialogMessage()));
		assertEquals("更多", more.getText().toString());
		more.performClick();
		waitFor(() -> rows(list) == 12);
	}

	/** A year of no hours, on the second page: its page and its months show. */
	@Test
	public void remainingHoursOfAYearWithNoHours() {
		// The second year is emptied: its total and every month's surplus set to 0.
		JsonObject year = server.data.list("personal", "surplus").get(1).getAsJsonObject();
		year.addProperty("timeNum", "0");
		year.getAsJsonArray("surplusTimeDtoList").forEach(m -> m.getAsJsonObject().addProperty("surplus", 0));
		click(home("1", "0"), R.id.llayout4);
		M032_xiaoshi a = follow(M032_xiaoshi.class);
		// The balance text is filled only once the reply is in, so its 元 marks the load as done.
		waitFor(() -> text(a, R.id.tv_yue).contains("元"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.guidePages);
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("白金卡:0小时", text(a, R.id.tv_card));
		assertEquals("0", text(a, R.id.tv_right));
		ListView months = (ListView) pager.getChildAt(1).findViewById(R.id.listview);
		assertEquals("0 小时", text(months.getAdapter().getView(0, null, months), R.id.tv_time));
	}

	@Test
	public void remainingHoursShowTheBalanceAndEachYearsMonths() {
		click(home("1", "0"), R.id.llayout4);
		M032_xiaoshi a = follow(M032_xiaoshi.class);
		waitFor(() -> text(a, R.id.tv_yue).contains("元"));
		assertEquals("保证金账户余额：1,234,567.50元", text(a, R.id.tv_yue));
		assertEquals("2014年", text(a, R.id.tv_time));
		assertEquals("钻石卡:50小时", text(a, R.id.tv_card));
		// In both years left plus right gives the card's hours: 43 + 7 = 50 and 19 + 11 = 30.
		assertEquals("43", text(a, R.id.tv_left));
		assertEquals("7", text(a, R.id.tv_right));
		ViewPager pager = (ViewPager) a.findViewById(R.id.guidePages);
		// One page per year; each page lists twelve months, index 4 being May.
		assertEquals(2, pager.getAdapter().getCount());
		ListView months = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
		assertEquals(12, months.getAdapter().getCount());
		View may = months.getAdapter().getView(4, null, months);
		assertEquals("5月", text(may, R.id.tv_mouth));
		assertEquals("6 小时", text(may, R.id.tv_time));

		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		// Turning the page updates the header fields, the balance included.
		assertEquals("2013年", text(a, R.id.tv_time));
		assertEquals("白金卡:30小时", text(a, R.id.tv_card));
		assertEquals("19", text(a, R.id.tv_left));
		assertEquals("11", text(a, R.id.tv_right));
		assertEquals("保证金账户余额：860,000.00元", text(a, R.id.tv_yue));
	}

	/** The crew preferences screen from the personal page, with its tiles loaded (a tile and a spacer each, then the add tile). */
	private M024_xihao preferences(int crewTiles, int captainTiles) {
		M024_xihao x = follow(M024_xihao.class);
		// Each person is a tile and a spacer, with one add tile at the end: 2 tiles give 5
		// children, 5 give 11.
		waitFor(() -> ((ViewGroup) x.findViewById(R.id.mygallery2)).getChildCount() == 2 * captainTiles + 1);
		assertEquals(2 * crewTiles + 1, ((ViewGroup) x.findViewById(R.id.mygallery)).getChildCount());
		return x;
	}

	private String delete(View tile) {
		tile.findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = dialog();
		// The neutral button is the one that confirms the delete.
		return toastAfter(() -> confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick());
	}

	@Test
	public void deletePreferencesOneAfterAnother() {
		Activity home = home("1", "0");
		click(home, R.id.llayout3);
		M024_xihao x = preferences(2, 2);
		ViewGroup crew = (ViewGroup) x.findViewById(R.id.mygallery);
		assertEquals("王丽", text(crew.getChildAt(0), R.id.tv_name));
		// Delete buttons show only after the edit button is tapped.
		click(x, R.id.btn_remove1);
		assertEquals(View.VISIBLE, crew.getChildAt(0).findViewById(R.id.btn_delete).getVisibility());

		assertEquals("删除成功", delete(crew.getChildAt(0)));
		// Child 2 is the second crew tile, since child 1 is a spacer; after deleting it is hidden,
		// and the server keeps two of the four preferences.
		assertEquals("删除成功", delete(crew.getChildAt(2)));
		assertEquals(View.GONE, crew.getChildAt(2).getVisibility());
		assertEquals(2, server.data.list("personal", "preferences").size());

		// Preference 3 is removed on the server first, so deleting the first captain gets the
		// reply 该机长不存在.
		server.data.list("personal", "preferences").remove(Data.find(server.data.list("personal", "preferences"), "id", "3"));
		ViewGroup captains = (ViewGroup) x.findViewById(R.id.mygallery2);
		click(x, R.id.btn_remove2);
		assertEquals("该机长不存在", delete(captains.getChildAt(0)));

		// With two crew tiles the add tile is child 4; it opens the people list with type 1.
		crew.getChildAt(4).findViewById(R.id.image_add).performClick();
		assertEquals(1, follow(KongjieDetailActivity.class).getIntent().getIntExtra("type", -1));
	}

	@Test
	public void preferencesReplyThatFailsOrComesAfterLeaving() {
		// A reply that is not JSON makes the load fail.
		server.route("user/getPersonalPreference.do", p -> "<html>");
		click(home("1", "0"), R.id.llayout3);
		follow(M024_xihao.class);
		waitFor(() -> "请求数据失败".equals(dialogMessage()));

		// back before a failed reply: no dialog over the screen that is gone
		server.route("user/getPersonalPreference.do", p -> "0");
		ActivityController<M024_xihao> x;
		synchronized (server.data) {
			x = Robolectric.buildActivity(M024_xihao.class).setup();
			click(x.get(), R.id.back);
			x.pause().stop().destroy();
			waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getName().equals("stubserver") && t.getState() == Thread.State.BLOCKED));
		}
		// Waits until no thread runs M024_xihao code; the latest dialog is still the loading one,
		// so no failure dialog appeared after leaving.
		waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(t -> Arrays.stream(t).anyMatch(f -> f.getClassName().startsWith(M024_xihao.class.getName()))));
		assertEquals("加载中...", dialogMessage());
	}

	@Test
	public void emptyPeopleListIsAFailureAndAddsNothing() {
		login("1", "0", "3");
		// An empty people list is reported as a failure, and the confirm button retries the load,
		// failing again without finishing.
		server.route("user/GetMaintenanceServlet.do", p -> "[]");
		KongjieDetailActivity k = open(KongjieDetailActivity.class, new Intent(context(), KongjieDetailActivity.class).putExtra("type", 2));
		waitFor(() -> "请求数据失败".equals(dialogMessage()));
		AlertDialog failed = dialog();
		click(k, R.id.btn_sure);
		waitFor(() -> dialog() != failed && "请求数据失败".equals(dialogMessage()));
		assertFalse(k.isFinishing());
	}

	@Test
	public void addPreferenceFromThePeopleListUpToFive() {
		Activity home = home("1", "0");
		click(home, R.id.llayout3);
		M024_xihao x = preferences(2, 2);
		((ViewGroup) x.findViewById(R.id.mygallery2)).getChildAt(4).findViewById(R.id.image_add).performClick();
		assertTrue(x.isFinishing());
		KongjieDetailActivity k = follow(KongjieDetailActivity.class);
		ViewPager pager = (ViewPager) k.findViewById(R.id.guidePages);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(6, pager.getAdapter().getCount());

		// The first person is already a preference; the third is added, the list finishes, and
		// three captain preferences exist.
		assertEquals("已存在", toastAfter(() -> click(k, R.id.btn_sure)));
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals("添加成功", toastAfter(() -> click(k, R.id.btn_sure)));
		assertTrue(k.isFinishing());
		assertEquals(3, Data.findAll(server.data.list("personal", "preferences"), "maintenanceType", "2").size());

		// Two more captain preferences, with ids "114" and "115", bring the captains to five.
		for (String id : new String[] { "14", "15" }) {
			JsonObject pref = new JsonObject();
			pref.addProperty("id", "1" + id);
			pref.addProperty("userId", "1");
			pref.addProperty("maintenanceType", "2");
			pref.addProperty("maintenanceId", id);
			server.data.list("personal", "preferences").add(pref);
		}
		// follow picks up the preference screen that the people list started after the add.
		M024_xihao again = preferences(2, 5);
		ViewGroup captains = (ViewGroup) again.findViewById(R.id.mygallery2);
		assertEquals("郑涛", text(captains.getChildAt(4), R.id.tv_name));
		// With five captains the add tile is child 10, and at five it only toasts and starts
		// nothing.
		assertEquals("已存在5个", toastAfter(() -> captains.getChildAt(10).findViewById(R.id.image_add).performClick()));
		assertNull(nextStarted());
	}

	@Test
	public void favouritesShowAnItemAndDropItWhenRemoved() {
		// For this user the second tile opens favourites, not bills.
		click(home("5", "1"), R.id.llayout2);
		M025_shoucang a = follow(M025_shoucang.class);
		MyListView list = (MyListView) a.findViewById(R.id.list);
		waitFor(() -> rows(list) == 2);
		JsonObject added = Data.find(server.data.list("personal", "favourites"), "enshrineId", "2").deepCopy();
		added.addProperty("enshrineId", "3");
		server.data.list("personal", "favourites").add(added);
		layoutOnReply(() -> pull(list), list);
		waitFor(() -> rows(list) == 3);
		// The copy is removed right after it shows, so the reload after cancelling leaves only one
		// item.
		server.data.list("personal", "favourites").remove(added);
		assertEquals("华翼公务航空运营", text(row(list, 0), R.id.text1));
		assertEquals("2014-12-02", text(row(list, 0), R.id.text2));

		tapRow(list, 0);
		Intent sent = nextStarted();
		M025_shoucang_content c = open(M025_shoucang_content.class, sent);
		assertEquals("http://www.club.example/page/about1.html", shadowOf((WebView) c.findViewById(R.id.webview)).getLastLoadedUrl());
		// The details show two pictures in the pager with two indicator views under it.
		assertEquals(2, ((ViewPager) c.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) c.findViewById(R.id.ll)).getChildCount());

		click(c, R.id.shoucang);
		// Tapping the favourite on a saved item asks to cancel it; confirming removes it on the
		// server and finishes with result 10.
		waitFor(() -> "取消收藏".equals(dialogMessage()));
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(c.isFinishing());
		assertEquals(10, shadowOf(c).getResultCode());
		assertNull(Data.find(server.data.list("personal", "favourites"), "enshrineId", "1"));
		// Result 10 makes the list reload, leaving only the other favourite.
		layoutOnReply(() -> shadowOf(a).receiveResult(sent, 10, null), list);
		waitFor(() -> rows(list) == 1);
		assertEquals("新航线开通：北京至三亚", text(row(list, 0), R.id.text1));
	}
}
