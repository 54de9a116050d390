/*
 * Tests the reminders hub and its four lists against the stub server. Push notices arrive as
 * broadcasts to the app's receiver and are stored in the local database. The hub counts those
 * stored notices alongside the unpaid bills and confirmed trips the server returns, and each hub
 * row's tap yields an intent. Robolectric records a started activity without running it, so each
 * intent is taken with nextStarted and passed to open or follow by the test itself. Server data is
 * edited in place between steps, so later loads and refreshes see the change.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.AdjustableMachineInformation;
import com.zenverex.minshengclub.bean.Journey;
import com.zenverex.minshengclub.bean.PushInfo;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.util.Asynlist;

import cn.jpush.android.api.JPushInterface;
import stubserver.Data;

/** Reminders (hub, system notices, special-flight notices, trip reminders). */
@SuppressWarnings("unchecked")
public class RemindersTest extends AppTestCase {

	/** Delivers a notice as the push SDK would: the broadcast that service/PushReceiver receives. */
	private void push(String type, String id, String time) {
		// The intent uses the notification-received action of the push SDK, with the app's package
		// as its category, so a receiver registered for that action and category gets it.
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		i.addCategory(context().getPackageName());
		// The extra is hand-built JSON with no escaping, so ids and times passed in must not
		// contain quotes or backslashes.
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"dateTime\":\"" + time + "\"}");
		context().sendBroadcast(i);
		// Runs the receiver's onReceive before returning, so a following pushes() call or hub load
		// already sees the stored notice.
		ShadowLooper.idleMainLooper();
	}

	/** The stored push notices of a type. */
	private List<PushInfo> pushes(String type) {
		// In these tests type "1" holds the system notices and type "4" the special-flight
		// notices; a notice read in the app disappears from this list.
		return DBUtil.dbReadTiXingTime(DBUtil.getHelper(context()), type);
	}

	/** MainActivity's reminders entry: the hub, once it shows its rows. */
	private ActivityController<M03_tixing> hub(int rows) {
		// The tap only records an intent; that intent is then built into the hub with setup
		// (create, start, resume).
		click(open(MainActivity.class), R.id.tixing);
		ActivityController<M03_tixing> hub = Robolectric.buildActivity(M03_tixing.class, nextStarted()).setup();
		ListView list = (ListView) hub.get().findViewById(R.id.list);
		// The hub loads asynchronously, so this waits for the adapter and the expected row count.
		// The count is the raw adapter count, because the hub list carries no pull header, unlike
		// the lists checked by list().
		waitFor(() -> list.getAdapter() != null && list.getCount() == rows);
		return hub;
	}

	/** The list position of the hub row titled name. */
	private int hubPosition(M03_tixing hub, String name) {
		ListView list = (ListView) hub.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is drawn fresh with no recycled view, so the title always matches the
			// adapter's current data.
			if (text(list.getAdapter().getView(i, null, list), R.id.text1).equals(name)) {
				return i;
			}
		}
		fail("no row " + name);
		// Unreachable, because fail throws; it only satisfies the compiler.
		return -1;
	}

	/** The hub row titled name, as drawn. */
	private View hubRow(M03_tixing hub, String name) {
		ListView list = (ListView) hub.findViewById(R.id.list);
		return list.getAdapter().getView(hubPosition(hub, name), null, list);
	}

	/** Taps the hub row titled name; returns the intent it started. */
	private Intent tapRow(M03_tixing hub, String name) {
		int i = hubPosition(hub, name);
		((ListView) hub.findViewById(R.id.list)).performItemClick(null, i, i);
		// Returns the recorded intent; the target activity has not been created, so several rows
		// can be tapped while the hub stays resumed.
		return nextStarted();
	}

	private ListView list(Activity a, int rows) {
		ListView list = (ListView) a.findViewById(R.id.list);
		// Data rows are the adapter count minus the pull header and any "更多" footer. The trips
		// list with 10 data rows reports 12, as the last assertion of
		// tripRemindersPagesOpenAndReload shows.
		waitFor(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	/** Data row i as the list draws it (the pull header is position 0). */
	private View row(ListView list, int i) {
		// Only the header is skipped, so i runs from 0 to the data-row count minus one, and the
		// footer is never returned.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private Intent started() {
		// A one-element array lets the lambda store the intent. Polling covers clicks that start
		// an activity only after an asynchronous check has answered.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = nextStarted()) != null);
		return i[0];
	}

	private JsonObject flight(String id) {
		// Returns the server's live object, so an addProperty on it changes what later requests
		// are answered with.
		return Data.find(server.data.list("flights", "flights"), "id", id);
	}

	@Test
	public void hubRowsOpenTheirListsAndRefresh() {
		login("1", "0", "3");
		push("1", "110", "2014-12-08 10:00:00");
		push("1", "111", "2014-12-10 15:30:00");
		push("4", "1", "2014-12-13 09:10:00");
		// Four rows: bills, trips, system notices and special flights.
		ActivityController<M03_tixing> controller = hub(4);
		M03_tixing hub = controller.get();
		// Bill and trip counts and times come from the server; notice counts come from the stored
		// pushes. The two type-1 pushes give "2个", and the later of their two times is shown,
		// trimmed to minutes.
		assertEquals("您有4个未支付的账单", text(hubRow(hub, "我的账单"), R.id.text3));
		assertEquals("2014-12-28 10:00", text(hubRow(hub, "我的账单"), R.id.text2));
		assertEquals("您有3个已确认的行程", text(hubRow(hub, "我的行程"), R.id.text3));
		assertEquals("2014-12-22 14:00", text(hubRow(hub, "我的行程"), R.id.text2));
		assertEquals("您有2个未查看的系统通知", text(hubRow(hub, "系统通知"), R.id.text3));
		assertEquals("2014-12-10 15:30", text(hubRow(hub, "系统通知"), R.id.text2));
		assertEquals("您有1个未查看的特价调机", text(hubRow(hub, "特价调机"), R.id.text3));
		assertEquals("2014-12-13 09:10", text(hubRow(hub, "特价调机"), R.id.text2));

		Intent bills = tapRow(hub, "我的账单");
		assertEquals(M031_zhangdan.class.getName(), bills.getComponent().getClassName());
		assertEquals("0", bills.getStringExtra("payState"));
		Intent trips = tapRow(hub, "我的行程");
		assertEquals(M033_xingcheng.class.getName(), trips.getComponent().getClassName());
		assertEquals("我的行程", trips.getStringExtra("name"));
		Intent flights = tapRow(hub, "特价调机");
		assertEquals(M03_tixing_tiaoji.class.getName(), flights.getComponent().getClassName());
		// The intent carries the stored special-flight pushes themselves; the single type-4 push
		// has id "1".
		assertEquals("1", ((List<PushInfo>) flights.getSerializableExtra("pushinfo")).get(0).getId());
		Intent notices = tapRow(hub, "系统通知");
		assertEquals(2, ((List<PushInfo>) notices.getSerializableExtra("pushinfo")).size());

		// a notice read and a bill paid meanwhile: back on the hub, both rows are read again
		controller.pause();
		ListView list = list(open(M035_qita.class, notices), 2);
		// Position 1 is data row 0 behind the pull header, which holds the newest notice, 111.
		// Reading it drops its push, so the hub then shows 110's time.
		list.performItemClick(row(list, 0), 1, 0);
		// Bill "1" becomes paid on the server. The hub then shows one unpaid bill fewer and the
		// latest time of the bills still unpaid.
		Data.find(server.data.list("personal", "bills"), "id", "1").addProperty("payState", "1");
		controller.resume();
		// Waits because the reload on resume is asynchronous.
		waitFor(() -> "您有3个未支付的账单".equals(text(hubRow(hub, "我的账单"), R.id.text3)));
		assertEquals("2014-11-22 10:00", text(hubRow(hub, "我的账单"), R.id.text2));
		assertEquals("您有1个未查看的系统通知", text(hubRow(hub, "系统通知"), R.id.text3));
		assertEquals("2014-12-08 10:00", text(hubRow(hub, "系统通知"), R.id.text2));
	}

	private ShadowConnectivityManager network() {
		// The shadow lets a test replace the active network; null makes the app see no connection.
		return shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private boolean spinning() {
		// Counts only progress dialogs that are still showing, so a spinner shown and then
		// dismissed does not count.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/** Offline: the hub tells so, at the start and back on it, with no spinner left over it. */
	@Test
	public void hubOffline() {
		login("1", "0", "3");
		network().setActiveNetworkInfo(null);
		// The hub is built directly, with no intent from MainActivity, while offline. The offline
		// message must appear without a spinner staying up.
		ActivityController<M03_tixing> hub = Robolectric.buildActivity(M03_tixing.class).setup();
		assertEquals("网络连接失败，请检查网络设置", dialogMessage());
		assertFalse(spinning());
		// Pause then resume runs the hub's resume path offline again; no spinner may be left over
		// that either.
		hub.pause().resume();
		assertFalse(spinning());
	}

	/** Offline at the start, the notices come with a pull; a refresh that gets no answer keeps them. */
	@Test
	public void systemNoticesPulledAfterAnOfflineStart() {
		login("1", "0", "3");
		push("1", "110", "2014-12-08 10:00:00");
		push("1", "111", "2014-12-10 15:30:00");
		Intent open = tapRow(hub(4).get(), "系统通知");
		// Keeps the live network info so it can be restored after the offline open.
		NetworkInfo online = ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network().setActiveNetworkInfo(null);
		// Opening while offline makes the first load fail. Restoring the network then lets the
		// pull fill both notices.
		M035_qita qita = open(M035_qita.class, open);
		network().setActiveNetworkInfo(online);
		PersonalTest.pull((MyListView) qita.findViewById(R.id.list));
		ListView list = list(qita, 2);

		// An empty answer makes the next refresh fail with the "刷新失败" toast. The rows already
		// shown must remain and still open.
		server.route("user/GetSystemRemindServlet.do", p -> "");
		PersonalTest.pull((MyListView) list);
		waitFor(() -> "刷新失败".equals(toast()));
		// Position 2 with id 1 is data row 1, the older notice, behind the header.
		list.performItemClick(row(list, 1), 2, 1);
		assertEquals("特价调机订阅", text(follow(M035_qita_content.class).getWindow().getDecorView(), R.id.text1));
	}

	@Test
	public void systemNoticesListAndRead() {
		login("1", "0", "3");
		push("1", "110", "2014-12-08 10:00:00");
		push("1", "111", "2014-12-10 15:30:00");
		Intent open = tapRow(hub(4).get(), "系统通知");
		M035_qita qita = open(M035_qita.class, open);
		assertEquals("系统通知", text(qita.getWindow().getDecorView(), R.id.title));
		ListView list = list(qita, 2);
		assertEquals("客户端新版本发布", text(row(list, 0), R.id.text1));
		assertEquals("2014-12-10 15:30", text(row(list, 0), R.id.text2));
		assertEquals("特价调机订阅", text(row(list, 1), R.id.text1));

		// a tap marks the notice read and opens it
		list.performItemClick(row(list, 0), 1, 0);
		// The tap deletes the read notice's push, so only the older push, 110, remains.
		assertEquals(1, pushes("1").size());
		assertEquals("110", pushes("1").get(0).getId());
		M035_qita_content content = follow(M035_qita_content.class);
		assertEquals("客户端新版本发布", text(content.getWindow().getDecorView(), R.id.text1));
		assertEquals("新版本优化了行程提醒与特价调机浏览，请及时更新。", text(content.getWindow().getDecorView(), R.id.text2));
	}

	/** More than 10 pushed notices: all of them, newest first; pushed notices the server no longer has: the empty view, pushes dropped. */
	@Test
	public void systemNoticesAllShownAndWithdrawn() {
		login("1", "0", "3");
		// Eleven pushes, ids 101 to 111. Each is given day i-90, so 101 falls on day 11 and 111 on
		// day 21, and a higher id is always newer.
		for (int i = 101; i <= 111; i++) {
			push("1", String.valueOf(i), "2014-12-" + (i - 90) + " 09:00:00");
		}
		// All 11 pushed notices appear, more than one page of 10, newest first.
		ListView list = list(open(M035_qita.class, tapRow(hub(4).get(), "系统通知")), 11);
		assertEquals("客户端新版本发布", text(row(list, 0), R.id.text1));
		assertEquals("会员服务热线升级", text(row(list, 10), R.id.text1));
		// Clears the type-1 pushes so the second half starts from a single push.
		DBUtil.deletePushInfoByType(DBUtil.getHelper(context()), "1");

		push("1", "111", "2014-12-10 15:30:00");
		// The pushed notice is removed from the server. The list then finds nothing to show: the
		// empty view appears, the list is hidden, and the stale push is deleted.
		server.data.list("reminders", "notices").remove(Data.find(server.data.list("reminders", "notices"), "id", "111"));
		M035_qita withdrawn = open(M035_qita.class, tapRow(hub(4).get(), "系统通知"));
		View empty = withdrawn.findViewById(R.id.text_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, withdrawn.findViewById(R.id.list).getVisibility());
		assertTrue(pushes("1").isEmpty());
	}

	/**
	 * Four special-flight pushes for flights 5, 4, 3 and 1, each later than the one before. The
	 * list shows them newest first: flight 1, 3, 4, then 5.
	 */
	private void pushFlights() {
		push("4", "5", "2014-12-11 09:10:00");
		push("4", "4", "2014-12-11 16:10:00");
		push("4", "3", "2014-12-12 10:10:00");
		push("4", "1", "2014-12-13 09:10:00");
	}

	@Test
	public void specialFlightNoticesBuy() {
		login("1", "0", "3");
		pushFlights();
		M03_tixing_tiaoji tiaoji = open(M03_tixing_tiaoji.class, tapRow(hub(4).get(), "特价调机"));
		ListView list = list(tiaoji, 4);
		View first = row(list, 0);
		assertEquals("湾流G450", text(first, R.id.text1));
		assertEquals("北京首都国际机场 — 上海浦东国际机场", text(first, R.id.text6));
		assertEquals("达索猎鹰7X", text(row(list, 1), R.id.text1));
		assertEquals("购买行程", text(row(list, 1), R.id.goumai));
		assertEquals("已售罄", text(row(list, 2), R.id.goumai));
		assertFalse(row(list, 2).findViewById(R.id.goumai).isEnabled());

		// expanding a flight marks its notice read
		assertEquals(View.GONE, first.findViewById(R.id.llayout2).getVisibility());
		// The row is redrawn after the click and shows llayout2, so the expanded state lives in
		// the adapter, not only in the view. Expanding flight 1 deletes its push, leaving 3.
		first.findViewById(R.id.llayout1).performClick();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.llayout2).getVisibility());
		assertEquals(3, pushes("4").size());
		assertTrue(pushes("4").stream().noneMatch(p -> p.getId().equals("1")));

		// 购买行程 on the last seat of flight 3: available, the detail; booked there, the list reloads
		row(list, 1).findViewById(R.id.goumai).performClick();
		// started() polls, because the buy check answers before the detail intent is started.
		Intent buy = started();
		assertEquals(M06_zixun_content.class.getName(), buy.getComponent().getClassName());
		assertEquals("3", ((AdjustableMachineInformation) buy.getSerializableExtra("zixun")).getId());
		assertEquals(4, buy.getIntExtra("flag", 0));
		assertEquals("1", buy.getStringExtra("type"));
		M06_zixun_content detail = open(M06_zixun_content.class, buy);
		// Ticks the checkbox and then books with qiangding. The server's seat count for flight 3
		// drops to "0".
		click(detail, R.id.tiaoji_cBox);
		click(detail, R.id.qiangding);
		waitFor(() -> "特价调机预订成功，我们的工作人员会尽快与您联系。".equals(dialogMessage()));
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(20, shadowOf(detail).getResultCode());
		assertEquals("0", Data.str(flight("3"), "flightNumber"));
		// Robolectric does not hand results back by itself. Passing code 20 to the list reloads
		// it, and flight 3's row turns to "已售罄".
		shadowOf(tiaoji).receiveResult(buy, 20, shadowOf(detail).getResultIntent());
		waitFor(() -> "已售罄".equals(text(row(list, 1), R.id.goumai)));
	}

	/** 购买行程: expired, sold out meanwhile, a guest, and members whose profile is incomplete, under review or rejected. */
	@Test
	public void specialFlightBuyChecks() {
		login("1", "0", "3");
		pushFlights();
		M03_tixing_tiaoji tiaoji = open(M03_tixing_tiaoji.class, tapRow(hub(4).get(), "特价调机"));
		ListView list = list(tiaoji, 4);

		// Row 3 is flight 5, whose buy check reports it expired.
		row(list, 3).findViewById(R.id.goumai).performClick();
		waitFor(() -> "此趟调机已过期".equals(dialogMessage()));

		// Flight 1's state changes only on the server. Its row still offers the purchase, but the
		// check answers sold out and starts nothing.
		flight("1").addProperty("adjustableMachineState", "1");
		row(list, 0).findViewById(R.id.goumai).performClick();
		waitFor(() -> "此趟调机已售罄".equals(dialogMessage()));
		assertEquals(null, nextStarted());

		// Empty credentials act as a guest. A guest's purchase opens M_dialogActivity instead of
		// the detail.
		login("", "", "");
		row(list, 1).findViewById(R.id.goumai).performClick();
		assertEquals(M_dialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		String[][] users = { { "2", "0", "您的用户资料尚未完善,请到中国公务机联盟网站完善信息.(网站地址:http://www.jetclub.example)" },
				{ "4", "1", "您的资料正在审核中，不能购买行程" }, { "3", "2", "您的个人信息未通过审核，请重新完善个人信息审核通过后再抢订！" } };
		// Each member id and state pair answers with its own dialog message, and none of them
		// starts an activity.
		for (String[] u : users) {
			login(u[0], "0", u[1]);
			row(list, 1).findViewById(R.id.goumai).performClick();
			assertEquals(u[2], dialogMessage());
		}
		assertEquals(null, nextStarted());
	}

	/** A flight withdrawn meanwhile: a refresh drops its row, and that row's late picture lands on none. */
	@Test
	public void specialFlightNoticesRefreshedWhileShown() {
		login("1", "0", "3");
		pushFlights();
		String late = "http://www.club.example/img/banner1.png";
		// Gives flight 5, the last row, a picture, so the loader has a request in flight for it.
		flight("5").addProperty("planePic", late);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);// a finger on the screen: the list's top is its pull header
		M03_tixing_tiaoji tiaoji = open(M03_tixing_tiaoji.class, tapRow(hub(4).get(), "特价调机"));
		ListView list = list(tiaoji, 4);
		// Flight 5 is withdrawn after the list has shown it; the next refresh returns three
		// flights.
		server.data.list("flights", "flights").remove(flight("5"));
		layoutOnReply(() -> PersonalTest.pull((MyListView) list), list);
		// Drawing data row 3 asks the loader for flight 5's picture while the refresh drops that
		// row. The test waits for the picture to reach the cache with no row left to take it.
		row(list, 3);
		// The loader is a private field, read by reflection; its imageCache is keyed by picture
		// URL.
		Asynlist images = ReflectionHelpers.getField(tiaoji, "asyncImageLoader3");
		waitFor(() -> "刷新成功".equals(toast()) && images.imageCache.containsKey(late));
		list(tiaoji, 3);
	}

	private JsonObject trip(String id) {
		return Data.find(server.data.list("personal", "trips"), "id", id);
	}

	/** 我的行程: the confirmed trips by page; a row opens its detail (flag 1), and its result reads the list again. */
	@Test
	public void tripRemindersPagesOpenAndReload() {
		login("1", "0", "3");
		// Trips 1 to 8 are set to state "2" so they count as confirmed. The list then holds 11
		// trips, one more than its page of 10.
		for (int id = 1; id <= 8; id++) {
			trip(String.valueOf(id)).addProperty("state", "2");
		}
		M033_xingcheng trips = open(M033_xingcheng.class, tapRow(hub(4).get(), "我的行程"));
		assertEquals("我的行程", text(trips.getWindow().getDecorView(), R.id.title));
		ListView list = list(trips, 10);
		View first = row(list, 0);
		assertEquals("2014-12-20", text(first, R.id.text1));
		assertEquals("上海虹桥国际机场 — 香港国际机场", text(first, R.id.text2));
		assertEquals("G450", text(first, R.id.text3));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.image).getVisibility());
		// The "更多" footer is the last adapter item.
		TextView more = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.more_id);
		assertEquals("更多", more.getText().toString());
		// Loads page 2: 11 rows in all, and the footer text hides.
		layoutOnReply(() -> more.performClick(), list);
		list(trips, 11);
		assertEquals("广州白云国际机场 — 北京首都国际机场", text(row(list, 10), R.id.text2));
		assertEquals(View.GONE, more.getVisibility());
		// A pull reloads page 1 only, so the list goes back to 10 rows.
		layoutOnReply(() -> PersonalTest.pull((MyListView) list), list);
		list(trips, 10);

		// Data row 0 is trip 13. Its intent carries type 2 and flag 1.
		list.performItemClick(row(list, 0), 1, 0);
		Intent open = started();
		assertEquals(M0221_journey_content.class.getName(), open.getComponent().getClassName());
		assertEquals("13", ((Journey) open.getSerializableExtra("journey")).getId());
		assertEquals(2, open.getIntExtra("type", 0));
		assertEquals(1, open.getIntExtra("flag", 0));
		M0221_journey_content detail = open(M0221_journey_content.class, open);
		assertEquals("上海虹桥国际机场", text(detail.getWindow().getDecorView(), R.id.text2));
		// Trip 13 leaves the confirmed state on the server. Result code 10 makes the list read
		// again, so a different trip moves to row 0.
		trip("13").addProperty("state", "3");
		shadowOf(trips).receiveResult(open, 10, null);
		waitFor(() -> "广州白云国际机场 — 北京首都国际机场".equals(text(row(list, 0), R.id.text2)));
		// 10 data rows, plus the header and footer in the adapter count.
		assertEquals(10, list.getCount() - 2);
	}
}
