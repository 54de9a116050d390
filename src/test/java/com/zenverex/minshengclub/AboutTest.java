/*
 * Robolectric tests that drive the about screens against the stub server. Each test reaches
 * M09_about through MainActivity, either as a guest or after storing a login, then taps entries
 * and checks the intents that are started. It then opens the target activity with exactly that
 * intent and polls until its rows arrive. List helpers skip the MyListView header, and a synthetic
 * touch drag starts pull to refresh. Some tests change the server's data while running, by adding
 * news or removing members or fleets, then reopen or refresh a screen to check that the change
 * shows. All waiting goes through waitFor, because the app's requests answer on other threads.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.AboutInfo;

import stubserver.Data;

/** The about page, introduction lists, one item and saving it, members, fleet (seed: stubs/server/data/about.json). */
public class AboutTest extends AppTestCase {

	/** M09_about as MainActivity opens it: 关于我们 for a guest, or the fifth tile for a logged-in user. */
	private M09_about about(String id, String type) {
		// The stored login decides which MainActivity layout appears; the third value, "3", is
		// written as isAll.
		if (id != null) {
			login(id, type, "3");
		}
		// The about tile has a different id in the guest layout and the logged-in layout, so the
		// id clicked must match whether a login was stored above.
		click(open(MainActivity.class), id == null ? R.id.llayout4 : R.id.llayout5);
		return follow(M09_about.class);
	}

	/**
	 * Counts only data rows: the adapter count minus the header views. A MyListView with just its
	 * refresh header reads 0, and so does a list whose adapter is still null, so waitFor can poll
	 * before the screen sets its adapter.
	 */
	private static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
	}

	/** Data row k of a MyListView (position k+1, after the refresh header). */
	private static View row(ListView l, int k) {
		// Builds a fresh row view with no convertView, so the text read reflects the adapter's
		// current data rather than what happens to be laid out on screen.
		return l.getAdapter().getView(k + l.getHeaderViewsCount(), null, l);
	}

	private Intent tapRow(ListView l, int k) {
		// The position passed includes the headers, while the id is the data index k. Idling the
		// looper lets any startActivity posted by the listener run before started() polls.
		l.performItemClick(null, k + l.getHeaderViewsCount(), k);
		ShadowLooper.idleMainLooper();
		return started();
	}

	/** Waits for the activity the app starts next and returns its intent. */
	private Intent started() {
		// The one-element array lets the lambda keep the intent it found. nextStarted removes each
		// intent from the queue, so it cannot simply be asked for a second time.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/**
	 * Fails at once if the tap started a different activity class; otherwise it returns the intent
	 * so the caller can read extras or open the screen with it.
	 */
	private Intent tap(Activity a, int id, Class<?> expected) {
		click(a, id);
		Intent i = started();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A list screen (jieshao / lianmen) opened with the intent M09_about sent, once its rows are in. */
	private <T extends Activity> MyListView list(Class<T> cls, Intent sent, int count) {
		// The intent M09_about sent carries the extras, such as html and name, that decide what
		// the list loads. waitFor times out if the row count never reaches exactly count.
		MyListView l = (MyListView) open(cls, sent).findViewById(R.id.list);
		waitFor(() -> rows(l) == count);
		return l;
	}

	private static String loaded(Activity a) {
		// Reads the URL the WebView was last told to load, from Robolectric's shadow; this is null
		// until something is loaded.
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void aboutPageLoadsAdvertsAndOpensEachEntry() {
		// A null id stores no login, so the guest tile is used and the addresses below carry empty
		// user parameters.
		M09_about a = about(null, null);
		// The text view is filled only when the request answers, so an empty text means the data
		// has not come yet.
		waitFor(() -> text(a, R.id.text).length() > 0);
		assertEquals("公务机联盟欢迎您", text(a, R.id.text));
		ViewPager adverts = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(3, adverts.getAdapter().getCount());
		// The pager's page count and the number of children in ll are checked to be equal, here
		// three.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll)).getChildCount());
		ImageView first = (ImageView) adverts.getChildAt(0).findViewById(R.id.imageView1);
		// The image on the first page loads asynchronously, so the check waits for a drawable
		// instead of asserting at once.
		waitFor(() -> first.getDrawable() != null);

		// ll_er_1 is the sub-section already open when the screen starts.
		assertEquals(View.VISIBLE, shown(a, R.id.ll_er_1));
		Intent i = tap(a, R.id.text1, M09_about_jieshao.class);
		assertEquals("http://www.club-server.example/company/aboutUs.do?index=2&userType=", i.getStringExtra("html"));
		assertEquals("公务机生产厂商", i.getStringExtra("name"));
		assertEquals("公务机运营商", tap(a, R.id.text2, M09_about_jieshao.class).getStringExtra("name"));
		assertEquals("服务提供商", tap(a, R.id.text3, M09_about_jieshao.class).getStringExtra("name"));
		assertEquals("行业招聘", tap(a, R.id.ll_yi_5, M09_about_jieshao.class).getStringExtra("name"));
		// ll_yi_3 opens M09_about_lianmen rather than M09_about_jieshao, and its address also
		// carries an empty userId.
		assertEquals("http://www.club-server.example/company/aboutUs.do?index=5&userId=&userType=",
				tap(a, R.id.ll_yi_3, M09_about_lianmen.class).getStringExtra("html"));

		// Opening ll_er_4 hides ll_er_1, so, as these asserts show, only one sub-section is open
		// at a time.
		click(a, R.id.ll_yi_4);
		assertEquals(View.VISIBLE, shown(a, R.id.ll_er_4));
		assertEquals(View.GONE, shown(a, R.id.ll_er_1));
		tap(a, R.id.text4, M09ClubIntroduceActivity.class);
		tap(a, R.id.text5, M08_huodong.class);

		click(a, R.id.ll_yi_2);
		assertEquals(View.VISIBLE, shown(a, R.id.ll_er_2));
		// ll_er_2_1 can be tapped only after ll_yi_2 has opened its sub-section.
		tap(a, R.id.ll_er_2_1, M09_about_chengyuan.class);
		// the introduction: executiveAllianceList.do type 9 answers the page's address, which M_html loads
		i = tap(a, R.id.ll_er_2_3, M_html.class);
		assertEquals("联盟的介绍", i.getStringExtra("name"));
		// Opening M_html with the intent it was sent shows that it loads the page address it
		// received and titles itself with the name extra.
		M_html page = open(M_html.class, i);
		assertEquals("http://www.club.example/page/alliance.html", loaded(page));
		assertEquals("联盟的介绍", text(page, R.id.title));
	}

	@Test
	public void introductionListsOpenTheirItems() {
		// Stores user "1" with type "0"; favouriteIconFollowsTheUserAndTheItem shows that this
		// type gets no shoucang icon.
		M09_about a = about("1", "0");
		MyListView ops = list(M09_about_jieshao.class, tap(a, R.id.text2, M09_about_jieshao.class), 2);
		assertEquals("华翼公务航空运营", text(row(ops, 0), R.id.text));
		assertEquals("东方云际航空运营", text(row(ops, 1), R.id.text));
		// Taps data row 1, the second row; its intent carries that row's AboutInfo, whose id is
		// "2".
		Intent item = tapRow(ops, 1);
		assertEquals(M09_about_content.class.getName(), item.getComponent().getClassName());
		assertEquals("2", ((AboutInfo) item.getSerializableExtra("aboutInfo")).getId());
		// Items opened from a jieshao list carry no name extra, which is what makes
		// M09_about_content hide its shoucang icon later.
		assertNull(item.getStringExtra("name"));

		// pull to refresh asks the server again: a new row shows
		JsonArray rows = server.data.list("about", "aboutUs");
		rows.add(Data.GSON.toJsonTree(java.util.Map.of("id", "10", "index", "1", "title", "北辰公务航空", "htmlUrl",
				"http://www.club.example/page/about2.html", "createTime", "2014-12-12 10:00:00")));
		// Clearing the toasts first means the toast waited for comes from this refresh and not
		// from an earlier one.
		ShadowToast.reset();
		// Running the pull inside layoutOnReply forces a layout pass between the worker's answer
		// and the main thread's adapter update.
		layoutOnReply(() -> pull(ops), ops);
		waitFor(() -> toast() != null);
		assertEquals("刷新成功", toast());
		// Three rows: the two seed rows plus the added one, which comes last.
		assertEquals(3, rows(ops));
		assertEquals("北辰公务航空", text(row(ops, 2), R.id.text));

		// recruitment (executiveAllianceList.do type 7): a row opens its page in M_html
		MyListView jobs = list(M09_about_jieshao.class, tap(a, R.id.ll_yi_5, M09_about_jieshao.class), 2);
		assertEquals("招聘：客舱乘务员", text(row(jobs, 1), R.id.text));
		Intent page = tapRow(jobs, 1);
		assertEquals(M_html.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.club.example/page/recruit22.html", page.getStringExtra("html"));
		assertEquals("招聘：客舱乘务员", page.getStringExtra("name"));

		// industry news: title and date; a row opens M09_about_content named 行业资讯
		MyListView news = list(M09_about_lianmen.class, tap(a, R.id.ll_yi_3, M09_about_lianmen.class), 3);
		assertEquals("公务航空年会在京召开", text(row(news, 0), R.id.text1));
		assertEquals("2014-12-01", text(row(news, 0), R.id.text2));
		item = tapRow(news, 2);
		assertEquals("9", ((AboutInfo) item.getSerializableExtra("aboutInfo")).getId());
		assertEquals("行业资讯", item.getStringExtra("name"));
	}

	@Test
	public void anItemShowsItsPageAndIsSavedToFavourites() {
		// User "5" with type "1" is a user for whom the content screen shows the shoucang icon.
		M09_about a = about("5", "1");
		MyListView news = list(M09_about_lianmen.class, tap(a, R.id.ll_yi_3, M09_about_lianmen.class), 3);
		M09_about_content c = open(M09_about_content.class, tapRow(news, 0));
		WebView web = (WebView) c.findViewById(R.id.webview);
		assertEquals("详情", text(c, R.id.title));
		assertEquals("http://www.club.example/page/about7.html", loaded(c));
		// The pager and the dot container match again, this time with two entries.
		assertEquals(2, ((ViewPager) c.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) c.findViewById(R.id.ll)).getChildCount());
		// the screen's own web client: a page that fails to load shows the error
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "网页无法打开", loaded(c));
		assertEquals("网页无法打开", dialogMessage());

		ImageView star = (ImageView) c.findViewById(R.id.shoucang);
		assertEquals(View.VISIBLE, star.getVisibility());
		// getCreatedFromResId reports which drawable resource the image came from, so the icon's
		// state is checked by resource id.
		assertEquals(R.drawable.shoucang_no, shadowOf(star.getDrawable()).getCreatedFromResId());
		click(c, R.id.shoucang);
		waitFor(() -> "收藏成功".equals(dialogMessage()));
		assertEquals(R.drawable.shoucang_pressed, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Exactly one server record for item "7" and user "5" means the first tap wrote a single
		// save.
		assertEquals(1, Data.findAll(server.data.list("personal", "favourites"), "aboutUsId", "7").stream()
				.filter(f -> "5".equals(Data.str(f, "userId"))).count());
		// the screen still holds "0", so a second tap asks again and the server answers that it is saved
		click(c, R.id.shoucang);
		waitFor(() -> "已收藏".equals(dialogMessage()));

		// The list holds three rows, the seed records plus the new save, and the new one comes
		// last.
		MyListView saved = (MyListView) open(M025_shoucang.class).findViewById(R.id.list);
		waitFor(() -> rows(saved) == 3);
		assertEquals("公务航空年会在京召开", text(row(saved, 2), R.id.text1));
	}

	@Test
	public void favouriteIconFollowsTheUserAndTheItem() {
		// an item the user has saved shows the pressed icon; a tap only says so
		M09_about a = about("5", "1");
		MyListView news = list(M09_about_lianmen.class, tap(a, R.id.ll_yi_3, M09_about_lianmen.class), 3);
		// Row 1 is an item this user already has saved in the seed data, so the icon starts
		// pressed.
		M09_about_content c = open(M09_about_content.class, tapRow(news, 1));
		ImageView star = (ImageView) c.findViewById(R.id.shoucang);
		assertEquals(R.drawable.shoucang_pressed, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Without the reset, an older toast with the same text could pass the assert.
		ShadowToast.reset();
		click(c, R.id.shoucang);
		// No waitFor is needed here: for an item already saved, the tap answers on the main thread
		// without asking the server.
		assertEquals("已收藏", toast());
		assertFalse(dialog().isShowing());
		// an introduction item (no name) and a member (type "0") get no icon
		MyListView makers = list(M09_about_jieshao.class, tap(a, R.id.text1, M09_about_jieshao.class), 2);
		assertEquals(View.GONE, shown(open(M09_about_content.class, tapRow(makers, 0)), R.id.shoucang));
		// Reopening the about screen overwrites the stored login with user "1", type "0".
		a = about("1", "0");
		news = list(M09_about_lianmen.class, tap(a, R.id.ll_yi_3, M09_about_lianmen.class), 3);
		assertEquals(View.GONE, shown(open(M09_about_content.class, tapRow(news, 0)), R.id.shoucang));
	}

	@Test
	public void membersShowByKindWithLogos() {
		M09_about a = about(null, null);
		click(a, R.id.ll_yi_2);
		M09_about_chengyuan m = open(M09_about_chengyuan.class, tap(a, R.id.ll_er_2_1, M09_about_chengyuan.class));
		ViewPager pager = (ViewPager) m.findViewById(R.id.guidePages);
		// The pager gets its pages only after the member request answers: three pages, one per
		// kind.
		waitFor(() -> pager.getAdapter().getCount() == 3);
		assertEquals(3, ((LinearLayout) m.findViewById(R.id.ll)).getChildCount());
		// Moving to the middle page keeps both neighbours within ViewPager's default offscreen
		// limit of one, so all three pages exist as children.
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals(3, pager.getChildCount());
		// In each array the first entry is the kind's heading and the rest are its members in row
		// order.
		String[][] pages = { { "公务机运营商", "华翼公务航空运营", "东方云际航空运营" }, { "公务机生产厂商", "天穹飞机制造", "长风航空工业" },
				{ "服务提供商", "蓝港公务机地面服务" } };
		for (int p = 0; p < 3; p++) {
			ListView l = (ListView) pager.getChildAt(p).findViewById(R.id.listview);
			// The count is length − 1 because the heading is not a row.
			assertEquals(pages[p].length - 1, l.getAdapter().getCount());
			for (int k = 0; k < l.getAdapter().getCount(); k++) {
				View r = l.getAdapter().getView(k, null, l);
				assertEquals(pages[p][k + 1], text(r, R.id.text));
				// Only the first row of each page shows its title view, which holds the kind's
				// heading, as checked after the loop.
				assertEquals(k == 0 ? View.VISIBLE : View.GONE, r.findViewById(R.id.title).getVisibility());
				ImageView logo = (ImageView) r.findViewById(R.id.image);
				waitFor(() -> logo.getDrawable() != null);
			}
			assertEquals(pages[p][0], text(l.getAdapter().getView(0, null, l), R.id.title));
		}

		// a kind without members shows its placeholder
		JsonArray members = server.data.list("about", "members");
		// Removing the last member leaves the third kind empty, as the asserts on page 2 show.
		members.remove(members.size() - 1);
		// Opened with a bare intent; the member screen loads without extras from M09_about.
		m = open(M09_about_chengyuan.class);
		ViewPager pager2 = (ViewPager) m.findViewById(R.id.guidePages);
		waitFor(() -> pager2.getAdapter().getCount() == 3);
		pager2.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		View empty = pager2.getChildAt(2);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.llayout).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.listview).getVisibility());
		assertEquals("服务提供商", text(empty, R.id.title));
	}

	@Test
	public void fleetOpensItsDetail() {
		M09_about a = about(null, null);
		M09ClubIntroduceActivity f = open(M09ClubIntroduceActivity.class, tap(a, R.id.text4, M09ClubIntroduceActivity.class));
		ListView l = (ListView) f.findViewById(R.id.listview);
		waitFor(() -> l.getAdapter().getCount() == 2);
		View r = l.getAdapter().getView(1, null, l);
		assertEquals("翔云 600型", text(r, R.id.text));
		waitFor(() -> ((ImageView) r.findViewById(R.id.image)).getDrawable() != null);

		l.performItemClick(null, 0, 0);
		// This is a plain ListView without a header, so position 0 is the first fleet, whose
		// values the detail screen then shows.
		M09ClubInstroduceDetailActivity d = follow(M09ClubInstroduceDetailActivity.class);
		assertEquals("远航 800型", text(d, R.id.title));
		assertEquals("42000元/小时", text(d, R.id.text));
		assertEquals("面议", text(d, R.id.text0));
		assertEquals("904千米/小时", text(d, R.id.text3));
		assertEquals("14座", text(d, R.id.text6));
		assertEquals("47.3立方米", text(d, R.id.text10));
		assertEquals("28.5米", text(d, R.id.text14));
		assertEquals(2, ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll)).getChildCount());

		// no fleets: the empty text instead of the list
		server.data.list("about", "fleets").remove(1);
		server.data.list("about", "fleets").remove(0);
		f = open(M09ClubIntroduceActivity.class);
		View emptyText = f.findViewById(R.id.text_empty);
		// The empty text becomes visible only after the empty answer arrives.
		waitFor(() -> emptyText.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, shown(f, R.id.listview));
	}

	/** Adds an industry news row (index 5) on the server. */
	private void addNews(String id) {
		// Index "5" places the row in the news list. The id is also put into the createTime text,
		// so ids here are single digits.
		server.data.list("about", "aboutUs").add(Data.GSON.toJsonTree(java.util.Map.of("id", id, "index", "5", "title",
				"新闻" + id, "htmlUrl", "http://www.club.example/page/about7.html", "createTime", "2015-01-0" + id + " 10:00:00")));
	}

	/** The news list asks again on resume (back from an item) and on a pull, and takes the new rows. */
	@Test
	public void newsListTakesNewRowsOnResumeAndPull() {
		Intent sent = tap(about("1", "0"), R.id.ll_yi_3, M09_about_lianmen.class);
		// An ActivityController is kept so the same instance can be paused and resumed; open()
		// returns only the activity.
		ActivityController<M09_about_lianmen> c = Robolectric.buildActivity(M09_about_lianmen.class, sent).setup();
		MyListView news = (MyListView) c.get().findViewById(R.id.list);
		waitFor(() -> rows(news) == 3);
		addNews("1");
		// A pause followed by a resume makes the screen ask again, and it takes the reply through
		// layoutOnReply as a pull does.
		layoutOnReply(() -> c.pause().resume(), news);
		waitFor(() -> rows(news) == 4);
		addNews("2");
		layoutOnReply(() -> pull(news), news);
		waitFor(() -> rows(news) == 5);
	}

	/** Drags the list down past its header and lets go, as a pull to refresh. */
	private static void pull(MyListView l) {
		// Every event uses the same down time and event time; only y changes between them.
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Ten moves, at y = 100, 200, … 1000, drag the list 900 pixels past the first move before
		// the release.
		for (int y = 100; y <= 1000; y += 100) {
			l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000, 0));
	}
}
