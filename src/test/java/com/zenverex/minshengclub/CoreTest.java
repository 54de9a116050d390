/*
 * Checks the shared helpers that every screen relies on: Util.httpPost passing its reply to a
 * Handler, Util.getUserType reading the stored login, and the date-string helpers. post builds a
 * login form, clears the earlier replies, sends the request and waits until the handler has
 * recorded one message. Each assertion therefore reads only the reply to its own request.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenverex.minshengclub.util.Util;

/** The rules of the core classes that every job rests on. */
public class CoreTest extends AppTestCase {
	/**
	 * Holds copies of what the handler received; Message.obtain(msg) copies it because the
	 * framework recycles the original once handleMessage returns.
	 */
	private final List<Message> replies = new ArrayList<Message>();
	/**
	 * Bound to the main looper, so replies are handled on the thread the test waits on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};

	private Message post(String url, String name, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userName", name));
		// The password is sent only as its MD5 hash, so a wrong plain password produces a
		// different hash.
		params.add(new BasicNameValuePair("password", Util.makeMD5(password)));
		// Cleared before every request so that replies.get(0) is this call's answer and not one
		// left over from an earlier call.
		replies.clear();
		Util.httpPost(context(), params, url, handler, 1);
		waitFor(() -> !replies.isEmpty());
		return replies.get(0);
	}

	/**
	 * Three outcomes: success arrives with the what code given to httpPost (1) and the body in
	 * obj; a refused login still arrives, with the string "0" as obj; an unreachable server gives
	 * what 0.
	 */
	@Test
	public void httpPostHandsTheReplyOnItsCodeAndAFailureOnZero() {
		Message ok = post("http://www.jet-alliance.example/user/login.do", "13800000001", "111111");
		assertEquals(1, ok.what);
		assertTrue((String) ok.obj, ((String) ok.obj).contains("\"username\":\"张伟\""));

		assertEquals("0", post("http://www.jet-alliance.example/user/login.do", "13800000001", "wrong").obj);

		// With the server stopped the request cannot connect, so the failure path runs; a new
		// server is started at once so that later tests have one.
		server.stop();
		assertEquals(0, post("http://www.jet-alliance.example/user/login.do", "13800000001", "111111").what);
		server = stubserver.StubServer.start(0);
	}

	/**
	 * Each login triple maps to one user type: the default login gives 1, ("2","0","0") gives 4,
	 * ("4","0","1") 5, ("3","0","2") 6, ("1","0","3") 3 and ("5","1","3") 2. A "1" in the second
	 * place turns 3 into 2 for the same third value.
	 */
	@Test
	public void userTypeFollowsTheStoredLogin() {
		assertEquals(1, Util.getUserType(context()));
		login("2", "0", "0");
		assertEquals(4, Util.getUserType(context()));
		login("4", "0", "1");
		assertEquals(5, Util.getUserType(context()));
		login("3", "0", "2");
		assertEquals(6, Util.getUserType(context()));
		login("1", "0", "3");
		assertEquals(3, Util.getUserType(context()));
		login("5", "1", "3");
		assertEquals(2, Util.getUserType(context()));
	}

	@Test
	public void dateHelpersRoundTrip() {
		// getMoRenTime gives a time in the future that comes back unchanged after a trip through
		// getLongTime and getStringDate.
		String first = Util.getMoRenTime();
		assertEquals(first, Util.getStringDate(Util.getLongTime(first)));
		assertTrue(Util.getLongTime(first) > System.currentTimeMillis());
		// Adding a day to the last day of a month rolls over to the first of the next month,
		// exactly 86,400,000 ms later.
		String next = Util.getAddTime("2015-02-28 09:30");
		assertEquals("2015-03-01 09:30", next);
		assertEquals(24 * 60 * 60 * 1000L, Util.getLongTime(next) - Util.getLongTime("2015-02-28 09:30"));
		// A one-digit month is padded to two digits, and isDate refuses month 13 instead of
		// rolling it into the next year.
		assertEquals("2015-03", Util.getMonthByDate("2015-3"));
		assertTrue(Util.isDate("2015-03", "yyyy-MM"));
		assertFalse(Util.isDate("2015-13", "yyyy-MM"));
		assertTrue(Util.isDate(Util.getNowTime(), "yyyy-MM-dd HH:mm:ss"));
	}
}
