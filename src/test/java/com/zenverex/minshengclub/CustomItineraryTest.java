/*
 * Drives the member's custom-itinerary flow against the server's data. Legs planned in M01_lvcheng
 * go through 继续 to getJourneyState.do and M01_xuanze_air, which shows the member's own plane in
 * one pager and the other fitting planes in another. A pick leads, possibly through
 * M01_xuanze_list and M01_air_content1, to M01_journey_arrange, where each leg is submitted on its
 * own. The helpers must run in that order, because each one reads the intent or screen the step
 * before it left behind. The assertions cover what the screens show and what the server's trips
 * and the local jounery table hold afterwards.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenverex.minshengclub.sqlite.DBUtil;

import stubserver.Data;

/** Custom itinerary for members: choose aircraft, other planes, plane details, arrange the journey. */
public class CustomItineraryTest extends LegsTestCase {

	/** Member 1 (own plane 1, G450, 14 seats) plans 北京 → 上海 with that many travellers and the return leg. */
	private void planLegs(int persons) {
		// User "1" with the member flags, as in the class docstring: the own plane is a G450.
		openLvcheng("1", "0", "3", "定制行程");
		pickCity(0, R.id.rel1, "北京");
		pickCity(0, R.id.rel2, "上海");
		setTime(0, nextYear(), 6, 15, 9, 30);
		// A leg starts with 10 travellers and each button7 press adds one, so persons 12 means two
		// presses; any value of 10 or less means no press at all.
		for (int i = 10; i < persons; i++) {
			row(0).findViewById(R.id.button7).performClick();
		}
		// 返程 adds the reversed leg, so every plan here has two legs.
		row(0).findViewById(R.id.btn_wangfan).performClick();
	}

	/** 继续: M01_xuanze_air, once getJourneyState.do has answered. */
	private M01_xuanze_air chooseAir() {
		// 继续 on the planning screen starts the request that decides which planes fit.
		click(lvcheng.get(), R.id.button1);
		// M01_lvcheng is paused before the next screen is built and stopped after it, the order
		// Android follows when one activity covers another.
		lvcheng.pause();
		M01_xuanze_air air = follow(M01_xuanze_air.class);
		lvcheng.stop();
		// Ends once the progress dialog of getJourneyState.do is gone or another dialog has
		// replaced it, so the screen already holds the reply.
		waitFor(() -> !(dialog() instanceof ProgressDialog) || !dialog().isShowing());
		return air;
	}

	private ViewPager pager(M01_xuanze_air air, int id, int pages) {
		ViewPager p = (ViewPager) air.findViewById(id);
		// A pager fills only after its reply has arrived; waiting for an adapter and a laid-out
		// child makes sure tap has a page to touch.
		waitFor(() -> p.getAdapter() != null && p.getChildCount() > 0);
		assertEquals(pages, p.getAdapter().getCount());
		return p;
	}

	private void tap(ViewPager p) {
		// Taps the picture on the first laid-out page, which is how a plane is chosen.
		p.getChildAt(0).findViewById(R.id.imageView1).performClick();
	}

	private GridView grid(M01_xuanze_list list) {
		return (GridView) list.findViewById(R.id.gridview);
	}

	private String gridItem(GridView g, int i) {
		return text(g.getAdapter().getView(i, null, g), R.id.text1);
	}

	private void tapItem(GridView g, int i) {
		// The item view is built fresh through the adapter, and the index is passed as both
		// position and id.
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
	}

	private M01_journey_arrange arrange(String plane, String planeType) {
		// Checks the plane id and type handed on, then opens the arrange screen with that same
		// intent.
		Intent i = nextStarted();
		assertEquals(plane, i.getStringExtra("plane"));
		assertEquals(planeType, i.getStringExtra("planeType"));
		return open(M01_journey_arrange.class, i);
	}

	/** A leg's 确认 in M01_journey_arrange, up to the reply's dialog. */
	private void submit(ListView legs, int row, String message) {
		// 确认 is pressed on a freshly built row view; the wait ends only when the dialog shows the
		// expected text.
		legs.getAdapter().getView(row, null, legs).findViewById(R.id.queren).performClick();
		waitFor(() -> message.equals(dialogMessage()));
	}

	/** The activity the app starts next, once a reply has led to it. */
	private Intent started() {
		// A one-element array lets the lambda keep the intent it polled; the next screen starts
		// only after an asynchronous reply, so a single look could miss it.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	private JsonObject trip(String startTime) {
		// Finds the server's trip by its start time; it is null when no leg was saved, which the
		// refused-leg case checks.
		return Data.find(server.data.list("personal", "trips"), "startTime", startTime);
	}

	/** What 我的行程 (M021_xingcheng, pending trips) lists over all its pages: "route plane type" per row. */
	private List<String> myPendingTrips() {
		// Opened fresh, so it loads the trips from the server as they stand now.
		M021_xingcheng page = open(M021_xingcheng.class);
		ListView l = (ListView) page.findViewById(R.id.list);
		// The footer is added once the first page has arrived.
		waitFor(() -> l.getFooterViewsCount() == 1);
		View footer = l.getAdapter().getView(l.getCount() - 1, null, l);
		TextView more = (TextView) footer.findViewById(R.id.more_id);
		// Presses 更多 until the footer is hidden or shows some other text, so every page is in the
		// list.
		while (more.getVisibility() == View.VISIBLE && "更多".equals(more.getText().toString())) {
			layoutOnReply(() -> more.performClick(), l);
			// The loading indicator hides when a page has been applied, so the next check of the
			// footer sees fresh state.
			waitFor(() -> footer.findViewById(R.id.load_id).getVisibility() == View.GONE);
		}
		List<String> rows = new ArrayList<String>();
		// Starts at 1 and stops before the last position to skip the header at position 0 and the
		// footer at the end.
		for (int i = 1; i < l.getCount() - 1; i++) {
			View r = l.getAdapter().getView(i, null, l);
			rows.add(text(r, R.id.text1) + " " + text(r, R.id.text2) + " " + text(r, R.id.text3));
		}
		return rows;
	}

	@Test
	public void ownPlaneArrangeAndSubmitToMyTrips() {
		planLegs(12);
		M01_xuanze_air air = chooseAir();
		// Both legs (outbound and return) travel to the next screen in the "journey" extra.
		assertEquals(2, ((List<?>) air.getIntent().getSerializableExtra("journey")).size());

		// the own plane (its pictures) and the planes with at least 12 seats
		assertEquals("G450", text(air.getWindow().getDecorView(), R.id.text1));
		// text1 names the own plane and text2 the first of the other planes that fit twelve
		// travellers.
		assertEquals("G550", text(air.getWindow().getDecorView(), R.id.text2));
		// Two other planes fit twelve travellers, and the own plane's pager shows its two
		// pictures.
		pager(air, R.id.viewpager2, 2);
		tap(pager(air, R.id.viewpager1, 2));
		M01_journey_arrange arrange = arrange("1", "G450");

		ListView legs = (ListView) arrange.findViewById(R.id.list);
		assertEquals(2, legs.getCount());
		View first = legs.getAdapter().getView(0, null, legs);
		assertEquals("G450", text(first, R.id.text0));
		assertEquals("出发城市: 北京首都国际机场", text(first, R.id.text1));
		assertEquals("到达城市: 上海浦东国际机场", text(first, R.id.text2));
		assertEquals("人数: 12人", text(first, R.id.text4));
		// Built from nextYear so that the leg is always in the future whenever the test runs.
		String day = nextYear() + "-06-15 09:30";
		assertEquals("日期: " + day, text(first, R.id.text5));

		// each leg becomes a pending trip of the user; the last one leads to MainActivity
		submit(legs, 0, "您的行程已提交成功，我们的工作人员会尽快与您联系。");
		// The submitted leg is stored as a trip of user 1 with state "0" and type "1"; a leg on
		// another plane gets type "2" (see the next test).
		JsonObject trip = trip(day);
		assertEquals("1", Data.str(trip, "userId"));
		assertEquals("0", Data.str(trip, "state"));
		assertEquals("1", Data.str(trip, "type"));
		assertEquals("北京首都国际机场", Data.str(trip, "startPosition"));
		assertEquals("http://www.club.example/img/plane1.png", Data.str(trip, "img"));
		// Closing the success dialog removes the sent leg from the list and from the jounery
		// table, so one of each is left.
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(1, legs.getCount());
		assertEquals(1, DBUtil.dbReadJourney(DBUtil.getHelper(context()), "1").size());
		submit(legs, 0, "您的行程已提交成功，我们的工作人员会尽快与您联系。");
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		// After the last leg, closing the dialog starts MainActivity and finishes the arrange
		// screen.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(arrange.isFinishing());

		List<String> trips = myPendingTrips();
		// Rows read "date route plane"; the return leg falls one day after the outbound leg.
		assertTrue(trips.toString(), trips.contains(nextYear() + "-06-15 北京首都国际机场 — 上海浦东国际机场 G450"));
		assertTrue(trips.toString(), trips.contains(nextYear() + "-06-16 上海浦东国际机场 — 北京首都国际机场 G450"));
	}

	@Test
	public void otherPlaneRatioDetailsAndArrange() {
		planLegs(12);
		M01_xuanze_air air = chooseAir();
		tap(pager(air, R.id.viewpager2, 2));
		Intent toList = nextStarted();
		assertEquals("1", toList.getStringExtra("myplaneId"));
		M01_xuanze_list list = open(M01_xuanze_list.class, toList);
		GridView grid = grid(list);
		assertEquals(2, grid.getCount());
		assertEquals("G550", gridItem(grid, 0));
		assertEquals("Legacy 650", gridItem(grid, 1));

		// the own plane's ratio to the chosen one, then the details
		tapItem(grid, 0);
		// The ratio dialog uses a custom layout, so the wait is for its text view to exist and not
		// only for a dialog.
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.text) != null);
		assertEquals("发生飞机互换时，按比例结算及扣减小时数\n\n1小时G450=1.3小时G550\nG450变动小时费：1.8万元/小时",
				text(dialog().getWindow().getDecorView(), R.id.text));
		// 确定 in the ratio dialog goes on to the details of plane "2", the G550 tapped.
		dialog().findViewById(R.id.queding).performClick();
		Intent toContent = nextStarted();
		assertEquals("2", toContent.getStringExtra("planeId"));
		M01_air_content1 content = open(M01_air_content1.class, toContent);
		View v = content.getWindow().getDecorView();
		// The details come from a reply, so the speed field filling in marks its arrival.
		waitFor(() -> text(v, R.id.text2).equals("904千米/小时"));
		assertEquals("G550", text(v, R.id.text1));
		assertEquals("12501千米", text(v, R.id.text3));
		assertEquals("16座", text(v, R.id.text5));
		assertEquals("28.50米", text(v, R.id.text13));
		assertEquals(2, ((ViewPager) content.findViewById(R.id.viewpager)).getAdapter().getCount());

		// 安排行程: the leg is stored on that plane
		click(content, R.id.queren);
		// The intent from 安排行程 names the other plane, and the leg is stored with it.
		ListView legs = (ListView) arrange("2", "G550").findViewById(R.id.list);
		submit(legs, 0, "您的行程已提交成功，我们的工作人员会尽快与您联系。");
		JsonObject trip = trip(nextYear() + "-06-15 09:30");
		// Type "2" marks a leg flown on another plane, and planeType and img come from that plane.
		assertEquals("2", Data.str(trip, "type"));
		assertEquals("G550", Data.str(trip, "planeType"));
		assertEquals("http://www.club.example/img/plane2.png", Data.str(trip, "img"));
	}

	@Test
	public void brokenRepliesShowTheFailure() {
		// Both routes answer with HTML instead of JSON, so the parse fails.
		server.route("plane/getJourneyState.do", p -> "<html>");
		server.route("plane/GetOtherPlanInfoServlet.do", p -> "<html>");
		planLegs(10);
		M01_xuanze_air air = chooseAir();
		assertEquals("请求数据失败", dialogMessage());
		AlertDialog failed = dialog();
		// With no planes loaded, touching the pager opens nothing, and the failure dialog stays
		// the one shown.
		air.findViewById(R.id.viewpager2).performClick();
		assertTrue(dialog() == failed);

		M01_air_content1 content = open(M01_air_content1.class, new Intent(context(), M01_air_content1.class).putExtra("planeId", "2"));
		waitFor(() -> dialog() != failed && "请求数据失败".equals(dialogMessage()));
		// A failed details request leaves the picture pager without an adapter.
		assertEquals(null, ((ViewPager) content.findViewById(R.id.viewpager)).getAdapter());
	}

	@Test
	public void noRatioOrNoOwnPlaneGoStraightToDetails() {
		planLegs(10);
		M01_xuanze_air air = chooseAir();
		// Ten travellers fit three other planes.
		tap(pager(air, R.id.viewpager2, 3));
		GridView grid = grid(open(M01_xuanze_list.class, nextStarted()));
		assertEquals("Challenger 605", gridItem(grid, 1));
		// no ratio between G450 and Challenger 605: the details at once
		tapItem(grid, 1);
		// The details open for plane "3" without any ratio dialog in between.
		assertEquals("3", started().getStringExtra("planeId"));

		// a member without a plane (sold meanwhile): every fitting plane is another; no ratio is asked
		Data.find(server.data.users(), "id", "1").addProperty("planeId", "");
		// Restarted and resumed so that the next 继续 asks the server again, now for a user with no
		// plane.
		lvcheng.restart().resume();
		air = chooseAir();
		assertEquals("您没有自己的飞机，可以选择其它飞机来定制行程", text(air.getWindow().getDecorView(), R.id.text1));
		assertNull(((ViewPager) air.findViewById(R.id.viewpager1)).getAdapter());
		// Without an own plane, every fitting plane, the G450 included, lands in the other-planes
		// pager: four pages.
		tap(pager(air, R.id.viewpager2, 4));
		Intent toList = nextStarted();
		// No myplaneId is sent, which is why the list asks for no ratio.
		assertNull(toList.getStringExtra("myplaneId"));
		grid = grid(open(M01_xuanze_list.class, toList));
		assertEquals("G450", gridItem(grid, 0));
		tapItem(grid, 0);
		assertEquals("1", nextStarted().getStringExtra("planeId"));
	}

	@Test
	public void ownPlaneTooSmallNoPlaneFitsAndRefusedLeg() {
		// Leg 0 has fourteen travellers, and the two presses take leg 1 to sixteen, more than the
		// own plane can take.
		planLegs(14);
		row(1).findViewById(R.id.button7).performClick();
		row(1).findViewById(R.id.button7).performClick();
		M01_xuanze_air air = chooseAir();
		assertEquals("G550", text(air.getWindow().getDecorView(), R.id.text2));
		// Only the G550 fits sixteen, so the other-planes pager has one page.
		pager(air, R.id.viewpager2, 1);
		tap(pager(air, R.id.viewpager1, 2));
		// Choosing the own plane is refused with a dialog and no screen starts.
		assertEquals("您的专机无法满足该行程,建议选择其他飞机执行此任务", dialogMessage());
		assertNull(nextStarted());

		// 20 travellers: no plane fits
		lvcheng.restart().resume();
		// Four more presses take leg 1 to twenty travellers, which no plane can take.
		for (int i = 16; i < 20; i++) {
			row(1).findViewById(R.id.button7).performClick();
		}
		chooseAir();
		assertEquals("当前没有符合您行程的飞机，请修改您的行程", dialogMessage());

		// a plane withdrawn before the leg is sent: "0", the error dialog, the leg stays
		lvcheng.restart().resume();
		// Six button6 presses take leg 1 from twenty back to fourteen, which the own plane fits
		// again.
		for (int i = 20; i > 14; i--) {
			row(1).findViewById(R.id.button6).performClick();
		}
		tap(pager(chooseAir(), R.id.viewpager1, 2));
		ListView legs = (ListView) arrange("1", "G450").findViewById(R.id.list);
		// The plane is removed on the server after the arrange screen opened, so the submit gets
		// the failure answer.
		server.data.list("accounts", "planes").remove(Data.find(server.data.list("accounts", "planes"), "id", "1"));
		submit(legs, 0, "请求数据失败");
		assertEquals(2, legs.getCount());
		assertEquals(2, DBUtil.dbReadJourney(DBUtil.getHelper(context()), "1").size());
		assertNull(trip(nextYear() + "-06-15 09:30"));
	}
}
