/*
 * Exercises the 特价调机 screens against the server's flights data: M06_zixun hosts M061_new and
 * M062_changyong as tab children, M06_zixun_sousuo searches, M06_zixun_content shows a flight and
 * books it, and M06_zixun_youke serves guests. The Config shadows let the TabHost and its child
 * activities run, so getCurrentActivity returns the live tab activity. The helpers read rows
 * through the adapter past MyListView's pull header, pull to refresh with real touch events, and
 * hand M_site's result back with receiveResult. Between requests the tests change server.data
 * (copies, removals, edited fields) to reach paging, refresh, sold-out and expiry cases.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.AdjustableMachineInformation;
import com.zenverex.minshengclub.util.Asynlist;

import stubserver.Data;

/** Special-price repositioning flights (newest, favourite cities, search, detail and booking, guest view). */
@Config(shadows = { TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class, TabShadows.RealActivityGroup.class,
		TabShadows.ChildActivities.class })
public class FlightsTest extends AppTestCase {

	// The live list on the server; a change here shows up in the next reply.
	private JsonArray flights() {
		return server.data.list("flights", "flights");
	}

	private JsonObject flight(String id) {
		return Data.find(flights(), "id", id);
	}

	/** MainActivity's 特价调机 for a logged-in member: the tab host. */
	private M06_zixun openZixun(String id, String isAll) {
		login(id, "0", isAll);
		click(open(MainActivity.class), R.id.llayout3);
		return follow(M06_zixun.class);
	}

	// Rows are counted without the header and footer views, so the wait ends only when a reply
	// with exactly that many flights has been applied.
	private MyListView list(Activity a, int rows) {
		MyListView list = (MyListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	/** Data row i as the list draws it (the pull header is position 0). */
	private View row(ListView list, int i) {
		// Position 0 is the pull header, so data row i sits at adapter position i + 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** A finger pulls the list down from its top and lets go (the touch puts the window in touch mode first, as a screen does). */
	private void pull(MyListView list) {
		// ensureTouchModeLocally is not public, hence reflection; the looper is idled so that
		// whatever the change queued runs before the first touch.
		ReflectionHelpers.callInstanceMethod(list.getViewRootImpl(), "ensureTouchModeLocally", ClassParameter.from(boolean.class, true));
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The finger moves down 60, 110 and then 1000 pixels, well past the start, so letting go
		// counts as a pull to refresh.
		for (int y : new int[] { 60, 110, 1000 }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// The release comes 1100 ms after the press, at the last position of the move.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	private Intent started() {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = nextStarted()) != null);
		return i[0];
	}

	/** Picks the first domestic site matching text in M_site (opened with the app's intent); returns M_site's result. */
	private Intent pickSite(Intent siteIntent, String text) {
		// Opened with the intent the app built, so M_site sees the same extras as in the app.
		M_site site = open(M_site.class, siteIntent);
		Activity guonei = site.getLocalActivityManager().getCurrentActivity();
		ListView cities = (ListView) guonei.findViewById(R.id.city_list);
		// The domestic list fills from a reply; searching before that would find nothing.
		waitFor(() -> cities.getAdapter() != null);
		((EditText) guonei.findViewById(R.id.edit)).setText(text);
		ListView found = (ListView) guonei.findViewById(R.id.sousuolist);
		// Picks the first search hit; result code 10 is what a chosen site returns.
		found.performItemClick(null, 0, 0);
		assertEquals(10, shadowOf(site).getResultCode());
		return shadowOf(site).getResultIntent();
	}

	/** The list's 更多 footer. */
	private TextView footer(ListView list) {
		// The footer is the adapter's last position.
		return (TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.more_id);
	}

	/** 更多 while the network is down: the screen says so. */
	private void moreWhileOffline(TextView more) {
		// Offline only for this press, so the failure dialog comes from 更多 itself and later
		// requests reach the server again.
		network(false);
		more.performClick();
		waitFor(() -> "请求数据失败".equals(dialogMessage()));
		network(true);
	}

	/** Ten more flights like the first (北京 to 上海), ids 100 to 109. */
	private void tenMoreLikeTheFirst() {
		for (int i = 0; i < 10; i++) {
			// deepCopy keeps flight 1 itself unchanged; the copies get ids 100 to 109 and the same
			// route.
			JsonObject copy = flight("1").deepCopy();
			copy.addProperty("id", String.valueOf(100 + i));
			flights().add(copy);
		}
	}

	private void buy(ListView list, int i) {
		row(list, i).findViewById(R.id.goumai).performClick();
	}

	@Test
	public void newestFlightsPageRefreshAndOpen() {
		M06_zixun zixun = openZixun("1", "3");
		M061_new newest = (M061_new) zixun.getLocalActivityManager().getCurrentActivity();
		MyListView list = list(newest, 10);
		View first = row(list, 0);
		assertEquals("湾流G450", text(first, R.id.text1));
		assertEquals("北京首都国际机场 — 上海浦东国际机场", text(first, R.id.text6));
		// text2 and text3 are the two prices of the flight, 36 and 12 (万元).
		assertEquals("36万元", text(first, R.id.text2));
		assertEquals("12万元", text(first, R.id.text3));
		assertEquals("2014/12/13", text(first, R.id.text4));
		assertEquals("座位数：8", text(first, R.id.text5));
		// The flight in row 3 is sold out, so its buy button reads 已售罄 instead.
		assertEquals("已售罄", text(row(list, 3), R.id.goumai));

		// 更多: while the network is down it says so and keeps the page; then the next page joins the list
		String late = "http://www.club.example/img/banner1.png";
		// This picture belongs to a flight on the second page; the test later checks that it loads
		// even though a refresh replaces the rows.
		flight("12").addProperty("planePic", late);
		TextView more = footer(list);
		assertEquals("更多", more.getText().toString());
		moreWhileOffline(more);
		// After a failed 更多 the footer stays visible, so the user can try again.
		assertEquals(View.VISIBLE, more.getVisibility());
		layoutOnReply(() -> more.performClick(), list);
		// The second page brings three more flights: 10 + 3 = 13 rows.
		list(newest, 13);
		assertEquals("巴西航空世袭1000", text(row(list, 12), R.id.text1));
		// The footer hides once a page has brought fewer rows than a full page.
		assertEquals(View.GONE, more.getVisibility());

		// pull to refresh: page 1 again, with a flight released since, while the next-to-last row's picture is on its way
		JsonObject added = flight("6").deepCopy();
		added.addProperty("id", "14");
		added.addProperty("planeType", "湾流G650");
		added.addProperty("releaseTime", "2014-12-14 08:00:00");
		flights().add(added);
		// A pull from the thirteen-row list asks for page 1 again.
		layoutOnReply(() -> pull(list), list);
		// Drawing the next-to-last of the thirteen rows asks for its picture before the refresh
		// reply replaces the rows.
		row(list, 11);
		Asynlist images = ReflectionHelpers.getField(newest, "asyncImageLoader3");
		waitFor(() -> "刷新成功".equals(toast()) && images.imageCache.containsKey(late));
		// Minus header and footer: a refresh brings back one page of ten.
		assertEquals(10, list.getCount() - 2);
		assertEquals("湾流G650", text(row(list, 0), R.id.text1));

		// a row's 购买行程 opens the detail, available
		buy(list, 1);
		// Row 1 is flight 1 now that the new flight comes first.
		Intent detail = started();
		assertEquals(M06_zixun_content.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((AdjustableMachineInformation) detail.getSerializableExtra("zixun")).getId());
		// Opened from the list, the detail gets flag 1 and type "1".
		assertEquals(1, detail.getIntExtra("flag", 0));
		assertEquals("1", detail.getStringExtra("type"));
	}

	@Test
	public void favouriteCitiesAddDeleteAndFlights() {
		M06_zixun zixun = openZixun("1", "3");
		TabHost tabs = (TabHost) zixun.findViewById(R.id.mytabhost);
		// The second tab is the favourite cities.
		tabs.getTabWidget().getChildAt(1).performClick();
		M062_changyong likes = (M062_changyong) zixun.getLocalActivityManager().getCurrentActivity();
		TextView city3 = (TextView) likes.findViewById(R.id.tv_didian3);
		// The favourites arrive by reply, so the wait is for the first slot to fill.
		waitFor(() -> "北京首都国际机场".equals(text(likes.getWindow().getDecorView(), R.id.tv_didian1)));
		assertEquals("添加城市", city3.getText().toString());
		assertEquals("三亚凤凰国际机场", text(likes.getWindow().getDecorView(), R.id.tv_didian2));

		// add a third through M_site
		city3.performClick();
		Intent siteIntent = started();
		assertEquals(3, siteIntent.getIntExtra("flag", 0));
		// The pick comes back with code 10, as M_site returns it.
		shadowOf(zixun).receiveResult(siteIntent, 10, pickSite(siteIntent, "上海"));
		waitFor(() -> "上海浦东国际机场".equals(city3.getText().toString()));
		assertEquals("操作成功", toast());
		// The third favourite is stored on the server for user 1.
		assertEquals(3, Data.findAll(server.data.list("flights", "likes"), "userId", "1").size());

		// 编辑, then delete the second
		click(zixun, R.id.sousuo);
		// 编辑 turns the same button into 取消 and shows the delete buttons.
		assertEquals("取消", text(zixun.getWindow().getDecorView(), R.id.sousuo));
		View delete2 = likes.findViewById(R.id.btn_delete2);
		assertEquals(View.VISIBLE, delete2.getVisibility());
		delete2.performClick();
		// After a delete the favourites are read again: 上海 moves up into slot 2 and slot 3 goes
		// back to 添加城市.
		waitFor(() -> "删除成功".equals(toast()) && "添加城市".equals(city3.getText().toString()));
		assertEquals("上海浦东国际机场", text(likes.getWindow().getDecorView(), R.id.tv_didian2));
		// The deleted favourite, the one for site 7, is gone from the server.
		assertEquals(null, Data.find(server.data.list("flights", "likes"), "siteId", "7"));

		// 搜索: the flights from or to 北京 or 上海
		click(likes, R.id.sousuo);
		// Every flight that starts or ends in either favourite city: six rows.
		MyListView list = list(likes, 6);
		for (int i = 0; i < 6; i++) {
			String route = text(row(list, i), R.id.text6);
			assertTrue(route, route.contains("北京") || route.contains("上海"));
		}
		assertEquals("北京首都国际机场 — 上海浦东国际机场", text(row(list, 0), R.id.text6));

		// ten more such flights: 搜索 again shows a page, 更多 says when the network is down, then adds
		// the rest; once they are withdrawn, a pull shows the six again
		tenMoreLikeTheFirst();
		// With sixteen matches, 搜索 again shows one page of ten.
		layoutOnReply(() -> likes.findViewById(R.id.sousuo).performClick(), list);
		list(likes, 10);
		TextView more = footer(list);
		moreWhileOffline(more);
		layoutOnReply(() -> more.performClick(), list);
		list(likes, 16);
		for (int i = 0; i < 10; i++) {
			// The ten copies were appended last, so removing from the end takes away exactly them.
			flights().remove(flights().size() - 1);
		}
		layoutOnReply(() -> pull(list), list);
		list(likes, 6);
	}

	@Test
	public void favouriteCityChecks() {
		M06_zixun zixun = openZixun("1", "3");
		((TabHost) zixun.findViewById(R.id.mytabhost)).getTabWidget().getChildAt(1).performClick();
		M062_changyong likes = (M062_changyong) zixun.getLocalActivityManager().getCurrentActivity();
		TextView city3 = (TextView) likes.findViewById(R.id.tv_didian3);
		waitFor(() -> "添加城市".equals(city3.getText().toString()));

		// a city already among them is not sent
		city3.performClick();
		Intent siteIntent = started();
		shadowOf(zixun).receiveResult(siteIntent, 10, pickSite(siteIntent, "三亚"));
		// A city already in the favourites is refused before any request, so the server still
		// holds two.
		assertEquals("该城市已添加至常用调机", toast());
		assertEquals(2, Data.findAll(server.data.list("flights", "likes"), "userId", "1").size());

		// a favourite deleted elsewhere meanwhile: 已被删除, and the list is read again
		server.data.list("flights", "likes").remove(Data.find(server.data.list("flights", "likes"), "id", "2"));
		// 编辑 before the delete; the server has already lost favourite 2.
		click(zixun, R.id.sousuo);
		likes.findViewById(R.id.btn_delete2).performClick();
		waitFor(() -> "已被删除".equals(toast()) && "添加城市".equals(text(likes.getWindow().getDecorView(), R.id.tv_didian2)));
	}

	// Search by a departure and an arrival site, both picked through M_site.
	@Test
	public void searchByDepartureAndArrival() {
		M06_zixun zixun = openZixun("1", "3");
		click(zixun, R.id.sousuo);
		M06_zixun_sousuo search = follow(M06_zixun_sousuo.class);

		click(search, R.id.rel1);
		Intent from = started();
		shadowOf(search).receiveResult(from, 10, pickSite(from, "北京"));
		click(search, R.id.rel2);
		Intent to = started();
		shadowOf(search).receiveResult(to, 10, pickSite(to, "北京"));
		// The arrival cannot be the departure city: a dialog, and the pick is not taken.
		assertEquals("该城市已被选择", dialogMessage());
		shadowOf(search).receiveResult(to, 10, pickSite(to, "上海"));
		assertEquals("北京首都国际机场", text(search.getWindow().getDecorView(), R.id.tv_from));
		assertEquals("上海浦东国际机场", text(search.getWindow().getDecorView(), R.id.tv_to));

		click(search, R.id.sousuo);
		// One flight runs from 北京 to 上海.
		MyListView list = list(search, 1);
		assertEquals("湾流G450", text(row(list, 0), R.id.text1));
		assertEquals("北京首都国际机场 — 上海浦东国际机场", text(row(list, 0), R.id.text6));

		// ten more such flights: a pull shows the first page; 更多 says when the network is down, then adds the rest
		tenMoreLikeTheFirst();
		String late = "http://www.club.example/img/banner1.png";
		// The last of the copies gets the picture the test waits for later.
		flight("109").addProperty("planePic", late);
		// A pull asks for page 1 of the eleven matches: ten rows.
		layoutOnReply(() -> pull(list), list);
		list(search, 10);
		TextView more = footer(list);
		moreWhileOffline(more);
		layoutOnReply(() -> more.performClick(), list);
		// 更多 adds the one row left.
		list(search, 11);

		// the last row's picture is still on its way when a pull has cut the list to one page
		layoutOnReply(() -> pull(list), list);
		// Drawing the eleventh row, the one with the late picture, starts its image load.
		row(list, 10);
		Asynlist images = ReflectionHelpers.getField(search, "asyncImageLoader3");
		// The refresh cuts the list to one page, but the picture requested before it still reaches
		// the loader's cache.
		waitFor(() -> "刷新成功".equals(toast()) && images.imageCache.containsKey(late));
		list(search, 10);
	}

	@Test
	public void detailAgreementAndBooking() {
		M06_zixun zixun = openZixun("1", "3");
		M061_new newest = (M061_new) zixun.getLocalActivityManager().getCurrentActivity();
		MyListView list = list(newest, 10);
		buy(list, 0);
		Intent detailIntent = started();
		M06_zixun_content detail = open(M06_zixun_content.class, detailIntent);
		View v = detail.getWindow().getDecorView();
		assertEquals("起始地 : 北京首都国际机场", text(v, R.id.text1));
		assertEquals("目的地 : 上海浦东国际机场", text(v, R.id.text2));
		assertEquals("人数: 8人", text(v, R.id.text3));
		assertEquals("价格: 12万元", text(v, R.id.text4));
		assertEquals("结束时间: 2035-12-16 08:00", text(v, R.id.text));
		assertEquals("湾流G450", text(v, R.id.text6));
		// The flight's two pictures fill the detail's pager.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());

		// the agreement opens in M_html
		click(detail, R.id.tiaokuan);
		Intent html = started();
		assertEquals(M_html.class.getName(), html.getComponent().getClassName());
		assertEquals("调机服务协议", html.getStringExtra("name"));

		// booking takes a seat
		assertTrue(!detail.findViewById(R.id.qiangding).isEnabled());
		((CheckBox) detail.findViewById(R.id.tiaoji_cBox)).setChecked(true);
		// 抢订 works only with the agreement box ticked; it started disabled.
		click(detail, R.id.qiangding);
		waitFor(() -> detail.getString(R.string.tiaojitixing).equals(dialogMessage()));
		// Booking takes one seat on the server: from 8 to 7.
		assertEquals("7", Data.str(flight("1"), "flightNumber"));
		assertEquals("1", Data.str(server.data.list("flights", "bookings").get(0).getAsJsonObject(), "userId"));
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling runs the finish that closing the dialog sets off.
		ShadowLooper.idleMainLooper();
		assertTrue(detail.isFinishing());
		// The detail's result is handed back to the tab host, and row 0 then shows the new seat
		// count.
		shadowOf(zixun).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// Seven seats left, down from the eight shown at the start.
		waitFor(() -> "座位数：7".equals(text(row(list, 0), R.id.text5)));
	}

	@Test
	public void soldOutExpiredAndUserTypes() {
		M06_zixun zixun = openZixun("1", "3");
		M061_new newest = (M061_new) zixun.getLocalActivityManager().getCurrentActivity();
		MyListView list = list(newest, 10);

		// the last seat of flight 3: booked, the flight is sold out; the row still on screen is refused
		buy(list, 2);
		// Flight 3 has one seat left; this booking takes it.
		M06_zixun_content detail = open(M06_zixun_content.class, started());
		((CheckBox) detail.findViewById(R.id.tiaoji_cBox)).setChecked(true);
		click(detail, R.id.qiangding);
		waitFor(() -> detail.getString(R.string.tiaojitixing).equals(dialogMessage()));
		// The last seat sets the flight's state to "1".
		assertEquals("1", Data.str(flight("3"), "adjustableMachineState"));
		// The row on screen still shows the old data, yet buying from it is refused as sold out.
		buy(list, 2);
		waitFor(() -> "此趟调机已售罄".equals(dialogMessage()));

		// no seats left when booking from a detail opened earlier
		buy(list, 0);
		M06_zixun_content late = open(M06_zixun_content.class, started());
		// The seats run out after the detail has opened, so the refusal comes only when 抢订 is
		// pressed.
		flight("1").addProperty("flightNumber", "0");
		((CheckBox) late.findViewById(R.id.tiaoji_cBox)).setChecked(true);
		// Clears the earlier dialog so that dialogMessage can only read the one this press shows.
		ShadowAlertDialog.reset();
		click(late, R.id.qiangding);
		waitFor(() -> "此趟调机已售罄".equals(dialogMessage()));

		// past its end time
		buy(list, 4);
		// Row 4's flight has ended, so buying is refused at once.
		waitFor(() -> "此趟调机已过期".equals(dialogMessage()));

		// user types 4, 5, 6 are stopped with their prompts
		login("2", "0", "0");
		// These logins give user types 4, 5 and 6, and each is stopped by its own prompt.
		buy(list, 0);
		assertTrue(dialogMessage().startsWith("您的用户资料尚未完善"));
		login("4", "0", "1");
		buy(list, 0);
		assertEquals("您的资料正在审核中，暂时不能购买行程", dialogMessage());
		login("3", "0", "2");
		buy(list, 0);
		assertTrue(dialogMessage().startsWith("您的个人信息未通过审核"));
		// None of these buys started any screen.
		assertEquals(null, nextStarted());
	}

	@Test
	public void guestSeesNewestAndIsAskedToLogIn() {
		String late = "http://www.club.example/img/banner1.png";
		flight("10").addProperty("planePic", late);
		click(open(MainActivity.class), R.id.llayout2);
		M06_zixun_youke guest = follow(M06_zixun_youke.class);
		MyListView list = list(guest, 10);
		assertEquals("湾流G450", text(row(list, 0), R.id.text1));
		// Guests get no 更多 footer, only the first page.
		assertEquals(0, list.getFooterViewsCount());
		buy(list, 1);
		// A guest who tries to buy is sent to M_dialogActivity to log in.
		assertEquals(M_dialogActivity.class.getName(), started().getComponent().getClassName());

		// a pull while the network is down keeps the rows; one after four flights are withdrawn shows the nine left,
		// while the tenth row's picture is still on its way
		network(false);
		// A pull while offline shows 刷新失败 and keeps the ten rows.
		pull(list);
		waitFor(() -> "刷新失败".equals(toast()));
		network(true);
		list(guest, 10);
		for (int i = 0; i < 4; i++) {
			// Removing the first four of the thirteen flights leaves nine.
			flights().remove(0);
		}
		layoutOnReply(() -> pull(list), list);
		// The tenth row is drawn before the refresh, so its picture is requested and must still
		// reach the cache.
		row(list, 9);
		Asynlist images = ReflectionHelpers.getField(guest, "asyncImageLoader3");
		waitFor(() -> "刷新成功".equals(toast()) && images.imageCache.containsKey(late));
		list(guest, 9);
	}
}
