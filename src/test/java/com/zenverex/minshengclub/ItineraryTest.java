/*
 * Covers the planning screen M01_lvcheng: picking airports in M_site, setting times on the wheel
 * dialog, the checks 继续 makes, keeping legs per user in the local jounery table, and the charter
 * inquiry in M01_journey_arrange1. Legs are read back as "from|to|time|persons" strings, and
 * pickCity, setTime and row drive single rows. Many steps tear M01_lvcheng down with pause, stop
 * and destroy, so that saving on leaving and loading on opening both run. After each submit the
 * test checks both the server's data and the local table.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.zenverex.minshengclub.bean.JourneyDto;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.timeview.WheelView;

import stubserver.Data;

/** Plan legs (M01_lvcheng), pick airports (M_site), charter inquiry (M01_journey_arrange1). */
public class ItineraryTest extends LegsTestCase {
	@Test
	public void planLegsPickCitiesSetTimesAndKeepThem() {
		openLvcheng("1", "0", "3", "定制行程");
		assertEquals(1, legs().getCount());
		// A new leg starts blank, with ten travellers.
		assertTrue(leg(0).startsWith("出发城市|到达城市|"));
		assertTrue(leg(0).endsWith("|10人"));

		pickCity(0, R.id.rel1, "北京");
		// The search also matches pinyin, so "sanya" finds 三亚.
		pickCity(0, R.id.rel2, "sanya");
		int y = nextYear();
		setTime(0, y, 6, 15, 9, 30);
		// button6 takes away one traveller: ten becomes nine.
		row(0).findViewById(R.id.button6).performClick();
		assertEquals("北京首都国际机场|三亚凤凰国际机场|" + y + "-06-15 09:30|9人", leg(0));

		// 返程: the reversed leg a day later; 添加: a blank leg; 删除: the last leg goes
		row(0).findViewById(R.id.btn_wangfan).performClick();
		// 返程 copies the leg reversed and one day later, same hour and travellers.
		assertEquals("三亚凤凰国际机场|北京首都国际机场|" + y + "-06-16 09:30|9人", leg(1));
		// Only the last row shows 添加.
		assertEquals(View.GONE, row(0).findViewById(R.id.btn_add_new_jounery).getVisibility());
		row(1).findViewById(R.id.btn_add_new_jounery).performClick();
		// A new leg is blank, one day after the leg before it, with ten travellers again.
		assertEquals("出发城市|到达城市|" + y + "-06-17 09:30|10人", leg(2));
		// 删除 on the last row takes it away.
		row(2).findViewById(R.id.btn_delete_new_jounery).performClick();
		assertEquals(2, legs().getCount());

		// the legs stay in the jounery table for this user across leaving and reopening the screen
		lvcheng.pause().stop().destroy();
		// Leaving the screen stored the legs: 北京 is site 1 and 三亚 site 7.
		List<JourneyDto> saved = DBUtil.dbReadJourney(DBUtil.getHelper(context()), "1");
		assertEquals("1", saved.get(0).getStartPositionId());
		assertEquals("7", saved.get(0).getEndPositionId());
		openLvcheng("1", "0", "3", "定制行程");
		assertEquals(2, legs().getCount());
		assertEquals("三亚凤凰国际机场|北京首都国际机场|" + y + "-06-16 09:30|9人", leg(1));
		lvcheng.pause().stop().destroy();
		// Another user finds only a blank leg, so stored legs belong to one user.
		openLvcheng("4", "0", "1", "定制行程");
		assertEquals(1, legs().getCount());
		assertTrue(leg(0).startsWith("出发城市|到达城市|"));
	}

	@Test
	public void reopenedWheelKeepsTheLegsMinute() {
		openLvcheng("1", "0", "3", "定制行程");
		int y = nextYear();
		setTime(0, y, 6, 15, 7, 15);
		row(0).findViewById(R.id.rel3).performClick();
		AlertDialog d = dialog();
		// The minute wheel starts at index 15, the leg's minute, not at zero.
		assertEquals(15, ((WheelView) d.findViewById(R.id.min)).getCurrentItem());
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(16);
		// Day index 16 is zero-based, so the leg moves to the 17th and keeps 07:15.
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(y + "-06-17 07:15", text(row(0), R.id.textView1));
	}

	@Test
	public void pickAirportHotFirstIndexSearchAndTabs() {
		openLvcheng("1", "0", "3", "定制行程");
		row(0).findViewById(R.id.rel2).performClick();
		Intent siteIntent = nextStarted();
		M_site site = open(M_site.class, siteIntent);
		Activity guonei = site.getLocalActivityManager().getCurrentActivity();
		ListView cities = (ListView) guonei.findViewById(R.id.city_list);
		waitFor(() -> cities.getAdapter() != null);

		// the sites come from getAirportSite.do (the city table is empty): domestic ones, hot first, then by initial
		assertEquals(6 + 19, cities.getCount());
		// Six hot airports come first, then nineteen rows grouped by initial.
		View first = cities.getAdapter().getView(0, null, cities);
		assertEquals("热门城市", text(first, R.id.alpha));
		assertEquals("北京首都国际机场", text(first, R.id.name));
		assertEquals("三亚凤凰国际机场", text(cities.getAdapter().getView(5, null, cities), R.id.name));
		// Row 6 starts section B, so 北京 appears a second time there.
		View b = cities.getAdapter().getView(6, null, cities);
		assertEquals("B", text(b, R.id.alpha));
		assertEquals("北京首都国际机场", text(b, R.id.name));
		// A row that shares its initial with the row above hides its letter header.
		assertEquals(View.GONE, cities.getAdapter().getView(8, null, cities).findViewById(R.id.alpha).getVisibility());
		// Sites without a letter come last, under #.
		assertEquals("#", text(cities.getAdapter().getView(24, null, cities), R.id.alpha));
		// Both types of site (domestic and abroad) are saved in the city table: 32 in all.
		assertEquals(32, DBUtil.dbRead(DBUtil.getHelper(context()), "0").size() + DBUtil.dbRead(DBUtil.getHelper(context()), "1").size());

		// the side index jumps to the letter's section (K: 昆明, row 13)
		View letters = guonei.findViewById(R.id.cityLetterListView);
		// The touch must wait for layout, because the y position comes from the view's height.
		waitFor(() -> letters.getHeight() > 0);
		// The index has 28 equal slots; this is the middle of the twelfth, K, which jumps to row
		// 13.
		float y = letters.getHeight() * (11 + 0.5f) / 28;
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		waitFor(() -> cities.getFirstVisiblePosition() == 13);

		// search by name or pinyin; no match; clear
		EditText edit = (EditText) guonei.findViewById(R.id.edit);
		ListView found = (ListView) guonei.findViewById(R.id.sousuolist);
		// "sh" matches the pinyin of 上海 and 深圳; the full list hides while results show.
		edit.setText("sh");
		assertEquals(View.GONE, guonei.findViewById(R.id.city_layout).getVisibility());
		assertEquals(2, found.getCount());
		assertEquals("上海浦东国际机场", text(found.getAdapter().getView(0, null, found), R.id.name));
		assertEquals("深圳宝安国际机场", text(found.getAdapter().getView(1, null, found), R.id.name));
		// With no match the empty text shows.
		edit.setText("东京");
		assertEquals(View.VISIBLE, guonei.findViewById(R.id.text_empty).getVisibility());
		// 取消 clears the search and brings the full list back.
		guonei.findViewById(R.id.quxiao).performClick();
		assertEquals("", edit.getText().toString());
		assertEquals(View.VISIBLE, guonei.findViewById(R.id.city_layout).getVisibility());

		// 国际: read from the city table; a hot row goes back with code 10
		((TabHost) site.findViewById(R.id.mytabhost)).setCurrentTab(1);
		// The 国际 tab is read from the city table: five hot rows and thirteen lettered ones.
		Activity guoji = site.getLocalActivityManager().getCurrentActivity();
		assertTrue(guoji instanceof M_site_guoji);
		ListView abroad = (ListView) guoji.findViewById(R.id.city_list);
		assertEquals(5 + 13, abroad.getCount());
		assertEquals("香港国际机场", text(abroad.getAdapter().getView(0, null, abroad), R.id.name));
		abroad.performItemClick(null, 0, 0);
		assertEquals(10, shadowOf(site).getResultCode());
		// Choosing the first hot row returns code 10 with the site's id, "20".
		assertEquals("20", shadowOf(site).getResultIntent().getStringExtra("id"));
		returnFromSite(siteIntent, site);
		assertTrue(leg(0).startsWith("出发城市|香港国际机场|"));

		// the next pick reads the city table: no request (the server's list is gone meanwhile)
		while (server.data.list("sites", "sites").size() > 0) {
			server.data.list("sites", "sites").remove(0);
		}
		// The server's sites are gone, so only the city table can supply this pick.
		pickCity(0, R.id.rel1, "beijing");
		assertTrue(leg(0).startsWith("北京首都国际机场|香港国际机场|"));
	}

	@Test
	public void cityPickedWhileTheSystemMadeTheScreenAgain() {
		openLvcheng("1", "0", "3", "定制行程");
		row(0).findViewById(R.id.rel1).performClick();
		Intent siteIntent = nextStarted();
		M_site site = open(M_site.class, siteIntent);
		Activity guonei = site.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> ((ListView) guonei.findViewById(R.id.city_list)).getAdapter() != null);
		((EditText) guonei.findViewById(R.id.edit)).setText("北京");
		((ListView) guonei.findViewById(R.id.sousuolist)).performItemClick(null, 0, 0);

		// meanwhile the system destroys M01_lvcheng and makes it again from its saved state
		Bundle state = new Bundle();
		// State is saved before destroy, and the screen is rebuilt from it with the same intent.
		lvcheng.pause().stop().saveInstanceState(state).destroy();
		lvcheng = Robolectric.buildActivity(M01_lvcheng.class, lvcheng.getIntent()).create(state).start().restoreInstanceState(state).postCreate(state);
		// The result reaches the new instance before resume, as Android delivers it after
		// recreation.
		shadowOf(lvcheng.get()).receiveResult(siteIntent, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
		lvcheng.resume().visible();
		assertEquals(1, legs().getCount());
		// The picked city lands on the one leg restored from the saved state.
		assertTrue(leg(0).startsWith("北京首都国际机场|到达城市|"));
	}

	@Test
	public void sitesWithoutALetterKeepTheServersOrder() {
		// A copy of site 19 named with a digit, so it has no initial either.
		JsonObject second = Data.find(server.data.list("sites", "sites"), "id", "19").deepCopy();
		second.addProperty("id", "33");
		second.addProperty("name", "2号公务机坪");
		server.data.list("sites", "sites").add(second);
		openLvcheng("1", "0", "3", "定制行程");
		row(0).findViewById(R.id.rel2).performClick();
		M_site site = open(M_site.class, nextStarted());
		ListView cities = (ListView) site.getLocalActivityManager().getCurrentActivity().findViewById(R.id.city_list);
		waitFor(() -> cities.getAdapter() != null);
		// Both letterless sites stay in the server's order, 51号 before 2号, not sorted by name.
		assertEquals("51号公务机坪", text(cities.getAdapter().getView(24, null, cities), R.id.name));
		assertEquals("2号公务机坪", text(cities.getAdapter().getView(25, null, cities), R.id.name));
	}

	@Test
	public void continueChecksTimesAndUserTypes() {
		openLvcheng("1", "0", "3", "定制行程");
		// Each check of 继续 shows a dialog and starts nothing.
		assertEquals("请选择出发城市", continueMessage());
		pickCity(0, R.id.rel1, "北京");
		assertEquals("请选择到达城市", continueMessage());
		// 返程 checks the arrival city as well.
		row(0).findViewById(R.id.btn_wangfan).performClick();
		assertEquals("请选择到达城市", dialogMessage());
		pickCity(0, R.id.rel2, "北京");
		assertEquals("出发城市与到达城市不能相同", continueMessage());
		// 添加 is refused while both cities are the same, so there is still one leg.
		row(0).findViewById(R.id.btn_add_new_jounery).performClick();
		assertEquals("出发城市与到达城市不能相同", dialogMessage());
		assertEquals(1, legs().getCount());

		// a past time is refused; a next leg must start after the one before
		pickCity(0, R.id.rel2, "上海");
		String time = text(row(0), R.id.textView1);
		// Two years back is in the past: refused, and the time stays as it was.
		setTime(0, nextYear() - 2, 6, 15, 9, 30);
		assertEquals("请选择正确的时间", dialogMessage());
		assertEquals(time, text(row(0), R.id.textView1));
		setTime(0, nextYear(), 6, 15, 9, 30);
		row(0).findViewById(R.id.btn_wangfan).performClick();
		// 09:00 on the same day comes before leg 0's 09:30, so it is refused and leg 1 keeps its
		// default of the next day.
		setTime(1, nextYear(), 6, 15, 9, 0);
		assertEquals("请选择正确的时间", dialogMessage());
		assertEquals(nextYear() + "-06-16 09:30", text(row(1), R.id.textView1));

		// a stored leg whose time has passed
		lvcheng.pause().stop().destroy();
		List<JourneyDto> saved = DBUtil.dbReadJourney(DBUtil.getHelper(context()), "1");
		// The stored leg is moved into the past by deleting all legs and inserting the changed
		// list.
		saved.get(0).setStartTime("2014-12-01 09:30");
		DBUtil.deleteJourney(DBUtil.getHelper(context()));
		DBUtil.insertJounery(DBUtil.getHelper(context()), saved, "1");
		openLvcheng("1", "0", "3", "定制行程");
		assertEquals("您所定制的行程有过期数据，请重新选择", continueMessage());
		assertEquals(null, nextStarted());
		lvcheng.pause().stop().destroy();

		// guest: the log-in dialog screen; incomplete, under review, rejected: their messages
		openLvcheng("", "", "", "包机询价");
		// An empty login counts as a guest, who is sent to log in.
		click(lvcheng.get(), R.id.button1);
		assertEquals(M_dialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		lvcheng.pause().stop().destroy();
		openLvcheng("2", "0", "0", "定制行程");
		assertTrue(continueMessage().startsWith("您的用户资料尚未完善"));
		lvcheng.pause().stop().destroy();
		openLvcheng("4", "0", "1", "定制行程");
		assertEquals("您的资料正在审核中，不能定制行程！", continueMessage());
		lvcheng.pause().stop().destroy();
		openLvcheng("4", "1", "1", "包机询价");
		assertEquals("您的资料正在审核中，不能包机询价！", continueMessage());
		lvcheng.pause().stop().destroy();
		openLvcheng("3", "0", "2", "定制行程");
		assertEquals("您的个人信息未通过审核，请重新完善个人信息审核通过后再定制行程！", continueMessage());
	}

	/** Plans two legs as user 5 (non-member: 包机询价) and continues to M01_journey_arrange1. */
	private M01_journey_arrange1 planCharter(String userId) {
		// The second flag "1" marks a non-member, whose screen is 包机询价.
		openLvcheng(userId, "1", "3", "包机询价");
		pickCity(0, R.id.rel1, "北京");
		pickCity(0, R.id.rel2, "三亚");
		// One press: eleven travellers.
		row(0).findViewById(R.id.button7).performClick();
		row(0).findViewById(R.id.btn_wangfan).performClick();
		click(lvcheng.get(), R.id.button1);
		// Same lifecycle order as the member flow: paused before the next screen, stopped after.
		lvcheng.pause();
		M01_journey_arrange1 arrange = follow(M01_journey_arrange1.class);
		lvcheng.stop();
		return arrange;
	}

	/** Taps a leg's 确认: the agreement dialog; ticks it and sends. */
	private void submitCharter(ListView list, int row) {
		// 确认 opens the agreement dialog with the charter page in a WebView.
		list.getAdapter().getView(row, null, list).findViewById(R.id.queren).performClick();
		AlertDialog agreement = dialog();
		assertEquals("http://www.club.example/page/charter.html",
				shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
		View ok = agreement.findViewById(R.id.queding);
		CheckBox tick = (CheckBox) agreement.findViewById(R.id.tiaoji_cBox);
		// 确定 follows the box: disabled until ticked, enabled, then disabled again when unticked.
		assertFalse(ok.isEnabled());
		tick.performClick();
		assertTrue(ok.isEnabled());
		tick.performClick();
		assertFalse(ok.isEnabled());
		tick.performClick();
		ok.performClick();
		assertFalse(agreement.isShowing());
	}

	@Test
	public void charterInquiryAgreementAndSubmit() {
		M01_journey_arrange1 arrange = planCharter("5");
		ListView list = (ListView) arrange.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("出发城市: 北京首都国际机场", text(first, R.id.text1));
		assertEquals("到达城市: 三亚凤凰国际机场", text(first, R.id.text2));
		assertEquals("人数: 11人", text(first, R.id.text0));
		// No plane is involved in an inquiry, so text4 is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.text4).getVisibility());
		// Waits for the loading dialog to close before the first 确认.
		waitFor(() -> !dialog().isShowing());

		// each leg is sent on its own; the server keeps it for the user
		submitCharter(list, 0);
		waitFor(() -> "您的行程已提交成功，我们的工作人员会尽快与您联系。".equals(dialogMessage()));
		JsonObject inquiry = Data.find(server.data.list("itinerary", "inquiries"), "userId", "5");
		// The inquiry stores the site ids (1 and 7) and the eleven travellers.
		assertEquals("1", Data.str(inquiry, "startSite"));
		assertEquals("7", Data.str(inquiry, "endSite"));
		assertEquals("11", Data.str(inquiry, "peersNumber"));
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		// The sent leg leaves the list; the return leg from 三亚 is left.
		assertEquals(1, list.getCount());
		assertEquals("出发城市: 三亚凤凰国际机场", text(list.getAdapter().getView(0, null, list), R.id.text1));
		assertEquals(1, DBUtil.dbReadJourney(DBUtil.getHelper(context()), "5").size());

		submitCharter(list, 0);
		waitFor(() -> "您的行程已提交成功，我们的工作人员会尽快与您联系。".equals(dialogMessage()));
		assertEquals(2, server.data.list("itinerary", "inquiries").size());
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(arrange.isFinishing());
		// Once the last leg is sent, the user's table is empty.
		assertEquals(0, DBUtil.dbReadJourney(DBUtil.getHelper(context()), "5").size());
	}

	@Test
	public void charterInquiryRefused() {
		// a login the server does not know: the inquiry is refused, the leg stays
		M01_journey_arrange1 arrange = planCharter("9");
		// User "9" is a login the server does not know.
		ListView list = (ListView) arrange.findViewById(R.id.list);
		waitFor(() -> !dialog().isShowing());
		submitCharter(list, 0);
		waitFor(() -> "请求数据失败".equals(dialogMessage()));
		// No inquiry is stored for the refused submit.
		assertEquals(0, server.data.list("itinerary", "inquiries").size());
		assertEquals(2, list.getCount());
		// Both legs stay on screen and in the table, so the user can send them again.
		assertEquals(2, DBUtil.dbReadJourney(DBUtil.getHelper(context()), "9").size());
	}
}
