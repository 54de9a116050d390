/*
 * Drives the app's entry screens against the stub server. Tests either type credentials through
 * M_Login or seed a stored login with the inherited login helper and open a screen directly. They
 * then check what the app does: the next started intent, the dialog or toast shown, and what
 * SharedPreferencesUtil stored. Some tests replace a server route to get broken or empty replies.
 * Because the stored login and push count live in shared preferences, several tests call login
 * again part way through to switch user and user type before opening a fresh screen.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.readystatesoftware.viewbadger.BadgeView;
import com.zenverex.minshengclub.service.MinShengService;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.util.FileUtils;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;

import stubserver.Data;

/** Log in, guest, home, update, push notices, log out, plane status, personal page (the start is StartApp). */
public class StartLoginHomeTest extends AppTestCase {

	/**
	 * This is the same update URL that StartApp sees stored from user/versions.do. The update test
	 * compares the downloaded file with stubs/server/data/apk/minshengclub-2.0.apk.
	 */
	private static final String APK = "http://www.jet-club.example/apk/minshengclub-2.0.apk";

	private int visibility(Activity a, int id) {
		// A missing id gives null from findViewById, so this throws rather than returning a
		// visibility.
		return a.findViewById(id).getVisibility();
	}

	/** Taps the view and checks the screen it starts; returns the intent. */
	private Intent opens(Activity a, int id, Class<?> cls) {
		click(a, id);
		Intent next = nextStarted();
		// The view id goes into the failure message because the tap started nothing. Only the
		// component class is checked here, so callers read any extras from the returned intent.
		assertTrue("nothing started by " + id, next != null);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** M_Login as the user types it: shows the login box, fills it and taps 登录. */
	private M_Login logIn(String name, String password) {
		M_Login login = open(M_Login.class);
		// button5 must be tapped first, because the name and password fields sit in ll_login,
		// which this tap makes visible.
		click(login, R.id.button5);
		assertEquals(View.VISIBLE, visibility(login, R.id.ll_login));
		((EditText) login.findViewById(R.id.edit1)).setText(name);
		((EditText) login.findViewById(R.id.edit2)).setText(password);
		click(login, R.id.button1);
		// The method returns right after the tap. The login reply comes back asynchronously, so
		// callers use waitFor before checking the result.
		return login;
	}

	private void button(int which) {
		dialog().getButton(which).performClick();
		// The looper is idled after the click so that whatever the click handler posts, such as
		// finishing or starting a screen, has run before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void memberLogsInWithWelcomeBanner() {
		// Stub user 13800000001 with password 111111 is member id 1, type "0", named 张伟. Type "0"
		// is the case that shows the welcome banner.
		M_Login login = logIn("13800000001", "111111");
		waitFor(login::isFinishing);
		Context c = context();
		assertEquals("1", SharedPreferencesUtil.readId(c));
		assertEquals("0", SharedPreferencesUtil.readType(c));
		assertEquals("张伟", SharedPreferencesUtil.readUserName(c));

		MainActivity main = follow(MainActivity.class);
		assertEquals(View.VISIBLE, visibility(main, R.id.ll_welcome));
		assertEquals("欢迎 张伟", text(main, R.id.text));
		assertEquals("定制行程", text(main, R.id.shouye_text1));
		// it slides out after 3 s
		waitFor(() -> visibility(main, R.id.ll_welcome) == View.GONE);
	}

	@Test
	public void loginRefused() throws Exception {
		// An empty name is refused on the spot with a dialog, and the same happens below for an
		// empty password.
		M_Login login = logIn("", "111111");
		assertEquals("请输入用户名", dialogMessage());
		((EditText) login.findViewById(R.id.edit1)).setText("13800000001");
		((EditText) login.findViewById(R.id.edit2)).setText("");
		click(login, R.id.button1);
		assertEquals("请输入密码", dialogMessage());
		// no request went out: a reply would show a toast or open the home screen
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(toast());
		assertNull(nextStarted());

		// A wrong password gets the yhmcw string as a toast. The screen stays open and no id is
		// stored.
		login = logIn("13800000001", "123456");
		waitFor(() -> toast() != null);
		assertEquals(context().getString(R.string.yhmcw), toast());
		assertFalse(login.isFinishing());
		assertEquals("", SharedPreferencesUtil.readId(context()));

		// a reply that is no login (an error page) fails the login
		server.route("user/login.do", p -> "<html>");
		// The wrong password from the earlier attempt is still typed in. With the route replaced,
		// the reply is an HTML page no matter what the fields hold.
		click(login, R.id.button1);
		waitFor(() -> "登录失败".equals(toast()));
	}

	@Test
	public void incompleteRejectedAndNonMemberLogins() {
		// User 2's profile is incomplete. Pressing the neutral button still finishes the login,
		// stores isAll "0" and opens the home screen with the extra flag=1, which the default of 0
		// in getIntExtra would not give.
		M_Login login = logIn("13800000002", "222222");
		waitFor(() -> String.valueOf(dialogMessage()).startsWith("您的用户资料尚未完善"));
		button(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(login.isFinishing());
		assertEquals("0", SharedPreferencesUtil.readIsAll(context()));
		assertEquals(1, follow(MainActivity.class).getIntent().getIntExtra("flag", 0));

		login = logIn("13800000003", "333333");
		// This copy exists because login is reassigned, and the lambda below needs a variable that
		// is effectively final.
		M_Login third = login;
		waitFor(() -> String.valueOf(dialogMessage()).startsWith("您的个人信息未通过审核"));
		button(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(third.isFinishing());
		// User 3 is not approved, yet the id is stored and the home screen still opens.
		assertEquals("3", SharedPreferencesUtil.readId(context()));
		follow(MainActivity.class);

		// type "1": home without the welcome banner, 包机询价 in the first tile
		login = logIn("13800000005", "555555");
		waitFor(login::isFinishing);
		MainActivity main = follow(MainActivity.class);
		assertEquals(View.GONE, visibility(main, R.id.ll_welcome));
		assertEquals("包机询价", text(main, R.id.shouye_text1));
		assertEquals("个人主页", text(main, R.id.shouye_text2));
	}

	@Test
	public void guestBrowses() {
		// A stored login is seeded first, so the test can show that the guest button clears it.
		login("1", "0", "3");
		M_Login login = open(M_Login.class);
		click(login, R.id.button3);
		assertEquals("", SharedPreferencesUtil.readId(context()));
		MainActivity main = follow(MainActivity.class);
		// The guest button leaves M_Login open, unlike a member login, which finishes it.
		assertFalse(login.isFinishing());
		String[] tiles = { text(main, R.id.shouye_text1), text(main, R.id.shouye_text2), text(main, R.id.shouye_text3),
				text(main, R.id.shouye_text4), text(main, R.id.shouye_text5), text(main, R.id.shouye_text7) };
		assertArrayEquals(new String[] { "包机询价", "特价调机", "飞机买卖", "关于我们", "成为会员", "金融租赁" }, tiles);
		// llayout6 is the log-out tile, so a guest does not see it. The back button is shown
		// instead and closes the home screen.
		assertEquals(View.GONE, visibility(main, R.id.llayout6));
		assertEquals(View.VISIBLE, visibility(main, R.id.back));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse("a volume key leaves the home screen open", main.isFinishing());
		click(main, R.id.back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		// With nothing stored, MainActivity shows the guest tiles.
		MainActivity guest = open(MainActivity.class);
		assertEquals("包机询价", opens(guest, R.id.llayout1, M01_lvcheng.class).getStringExtra("name"));
		opens(guest, R.id.llayout2, M06_zixun_youke.class);
		opens(guest, R.id.llayout3, M07_kuaixun.class);
		opens(guest, R.id.llayout4, M09_about.class);
		opens(guest, R.id.llayout5, M_zhuce_welcome1.class);
		opens(guest, R.id.llayout7, M_addzulinActivity.class);

		login("1", "0", "3");
		// A push count of 2 is seeded so that the badge is visible before the reminders entry is
		// tapped.
		SharedPreferencesUtil.writePushCount(2, context());
		MainActivity member = open(MainActivity.class);
		assertEquals("定制行程", opens(member, R.id.llayout1, M01_lvcheng.class).getStringExtra("name"));
		opens(member, R.id.llayout2, M02_zhuye.class);
		opens(member, R.id.llayout3, M06_zixun.class);
		opens(member, R.id.llayout4, M07_kuaixun.class);
		opens(member, R.id.llayout5, M09_about.class);
		opens(member, R.id.llayout7, M_addzulinActivity.class);
		BadgeView badge = badge(member);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// the reminders entry resets the count
		opens(member, R.id.tixing, M03_tixing.class);
		assertEquals(0, (int) SharedPreferencesUtil.readPushCount(context()));
		assertEquals(View.GONE, badge.getVisibility());

		// User type "1" gets 包机询价 on the first tile, the same as a guest.
		login("5", "1", "3");
		MainActivity other = open(MainActivity.class);
		assertEquals("包机询价", opens(other, R.id.llayout1, M01_lvcheng.class).getStringExtra("name"));
	}

	private BadgeView badge(MainActivity main) {
		// The badge is found by position, as the second child of the parent of R.id.image. Moving
		// either view in the layout breaks this lookup.
		ViewGroup box = (ViewGroup) main.findViewById(R.id.image).getParent();
		return (BadgeView) box.getChildAt(1);
	}

	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A stored version URL makes MainActivity offer the update as soon as it opens.
		SharedPreferencesUtil.writeVersion(APK, context());
		login("1", "0", "3");
		open(MainActivity.class);
		assertEquals("发现新版本，是否更新？", dialogMessage());
		button(AlertDialog.BUTTON_POSITIVE);
		// A one-element array is used so the lambda can hand back the intent it polled, since a
		// lambda cannot assign a local variable.
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The expected path is the SD path from FileUtils, plus the name Util.splitName takes from
		// the URL, plus ".apk". The install intent must point at exactly this file.
		File apk = new File(new FileUtils().getSDPATH() + Util.splitName(APK) + ".apk");
		assertEquals(apk.getPath(), install[0].getData().getPath());
		// The bytes must match, so a truncated or partial download fails the test.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/apk/minshengclub-2.0.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void updateDownloadFails() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download of this URL fails, which the test sees as the 网络繁忙 dialog with no install
		// intent started. No login is seeded here, so the update prompt does not depend on one.
		SharedPreferencesUtil.writeVersion("http://www.jet-club.example/apk/minshengclub-9.0.apk", context());
		open(MainActivity.class);
		button(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "网络繁忙,下载出错".equals(dialogMessage()));
		assertNull(nextStarted());
	}

	@Test
	public void pushNoticeStoredOnceAndCounted() {
		login("1", "0", "3");
		Context c = context();
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		push.addCategory(c.getPackageName());
		// This mimics a JPush notification for this package: the category is the package name, and
		// the extra is a JSON notice with id 7.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"7\",\"type\":\"1\",\"dateTime\":\"2014-12-02 10:30:00\"}");
		c.sendBroadcast(push);
		// The same notice is sent twice. The checks below require it to be stored and counted only
		// once.
		c.sendBroadcast(push);
		// Robolectric delivers broadcasts on the main looper, so the receivers run only when the
		// looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals(1, DBUtil.dbReadTiXingTime(DBUtil.getHelper(c), "1").size());
		assertTrue(DBUtil.dbReadIsExist(DBUtil.getHelper(c), "7"));
		assertEquals(1, (int) SharedPreferencesUtil.readPushCount(c));

		MainActivity main = open(MainActivity.class);
		BadgeView badge = badge(main);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void logOutAndExit() {
		login("1", "0", "3");
		Context c = context();
		MainActivity main = open(MainActivity.class);
		click(main, R.id.llayout6);
		assertEquals("确定要退出登录吗？", dialogMessage());
		// Cancel keeps the id and starts nothing.
		button(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("1", SharedPreferencesUtil.readId(c));
		assertNull(nextStarted());

		M02_zhuye zhuye = open(M02_zhuye.class);
		click(zhuye, R.id.llayout5);
		// Confirming log out from the personal page clears both the id and the type, and finishes
		// the home screen as well as the page that was tapped.
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", SharedPreferencesUtil.readId(c));
		assertEquals("", SharedPreferencesUtil.readType(c));
		assertTrue(main.isFinishing() && zhuye.isFinishing());
		M_Login login = follow(M_Login.class);

		// double back leaves the app
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows this toast. A second press finishes the screen.
		assertEquals("再按一次退出公务机联盟", toast());
		assertFalse(login.isFinishing());
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}

	@Test
	public void storedLoginStartsAtPlaneStatus() {
		login("1", "0", "3");
		SharedPreferencesUtil.writeUserName("张伟", context());
		// Sex "0" gives the 先生 suffix, so the title reads 欢迎 张伟先生.
		SharedPreferencesUtil.writeSex("0", context());
		M_welcome welcome = open(M_welcome.class);
		// With a stored login, the launcher skips M_Login and opens the plane status screen.
		waitFor(welcome::isFinishing);
		M_airstate air = follow(M_airstate.class);
		// The fields fill only after the plane status reply arrives, so the test waits for 停场
		// before reading the other fields.
		waitFor(() -> text(air, R.id.text3).equals("停场"));
		assertEquals("欢迎 张伟先生", text(air, R.id.title));
		assertEquals("G450", text(air, R.id.text1));
		assertEquals("B-8088", text(air, R.id.text2));
		ViewPager pager = (ViewPager) air.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		ImageView first = (ImageView) pager.getChildAt(0).findViewById(R.id.imageView1);
		// The carousel images load asynchronously, so the first page's drawable is polled for.
		waitFor(() -> first.getDrawable() != null);

		opens(air, R.id.button1, MainActivity.class);
		assertTrue(air.isFinishing());
	}

	@Test
	public void planeStatusOfUnknownUser() {
		// Id 99 gets no plane status from the stub, and the screen shows its request-failure
		// dialog.
		login("99", "0", "3");
		open(M_airstate.class);
		waitFor(() -> "请求数据失败".equals(dialogMessage()));
	}

	@Test
	public void planeStatusBrokenReplyAndLeaving() {
		login("1", "0", "3");
		server.route("plane/getPlaneStatus.do", p -> "<html>");
		// The controller is kept so the test can drive the rest of the lifecycle by hand below.
		ActivityController<M_airstate> c = Robolectric.buildActivity(M_airstate.class).setup();
		waitFor(() -> "请求数据失败".equals(dialogMessage()));
		c.pause().stop().destroy();
		// the carousel's timer is cancelled: it takes no task any more
		Timer timer = ReflectionHelpers.getField(c.get(), "timer");
		// java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
		// which is how the test proves the cancel happened.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 60000));
	}

	@Test
	public void personalPageByUserType() {
		login("1", "0", "3");
		// Type "0" gets four entries, and each one opens its own screen.
		M02_zhuye member = open(M02_zhuye.class);
		assertArrayEquals(new String[] { "我的行程", "我的账单", "我的喜好", "剩余小时数" },
				new String[] { text(member, R.id.shouye_text1), text(member, R.id.shouye_text2),
						text(member, R.id.shouye_text3), text(member, R.id.shouye_text4) });
		opens(member, R.id.llayout1, M021_xingcheng.class);
		opens(member, R.id.llayout2, M031_zhangdan.class);
		opens(member, R.id.llayout3, M024_xihao.class);
		opens(member, R.id.llayout4, M032_xiaoshi.class);

		login("5", "1", "3");
		M02_zhuye other = open(M02_zhuye.class);
		assertEquals("我的行程", text(other, R.id.shouye_text1));
		assertEquals("我的收藏", text(other, R.id.shouye_text2));
		// Type "1" sees only two entries, and the second one opens favourites instead of the bill.
		assertEquals(View.GONE, visibility(other, R.id.llayout3));
		assertEquals(View.GONE, visibility(other, R.id.llayout4));
		opens(other, R.id.llayout2, M025_shoucang.class);
	}

	/**
	 * The site service with no stored update time, when the lists come empty after the first: it
	 * asks three times in all, and stores the list it got (its database thread waits here until
	 * the empty replies are in).
	 */
	@Test
	public void siteServiceStopsAskingAndKeepsTheListItGot() {
		String sites = Data.json(server.data.list("sites", "sites"));
		AtomicInteger asked = new AtomicInteger();
		// Only the first request gets the list. Every later request gets an empty array.
		server.route("plane/getAirportSite.do", p -> asked.incrementAndGet() == 1 ? sites : "[]");
		// The service is only created, with no startCommand, so the requests counted here come
		// from its creation alone.
		MinShengService service = Robolectric.buildService(MinShengService.class).create().get();
		// Holding the monitor of the service's helper field keeps its database thread waiting for
		// 1.5 s, long enough for all three requests to go out before anything is written.
		synchronized ((Object) ReflectionHelpers.getField(service, "helper")) {
			long until = System.currentTimeMillis() + 1500;
			waitFor(() -> System.currentTimeMillis() > until);
		}
		assertEquals(3, asked.get());
		waitFor(() -> !SharedPreferencesUtil.readPointTime(context()).equals(""));
		SQLiteDatabase db = DBUtil.getHelper(context()).getReadableDatabase();
		// The row count must equal the full list, so the empty replies that came later did not
		// clear the table.
		assertEquals(server.data.list("sites", "sites").size(), DatabaseUtils.queryNumEntries(db, "city"));
		db.close();
	}
}
