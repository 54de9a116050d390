/*
 * Base class for the Robolectric tests. Before each test it starts a StubServer and points the
 * JVM's HTTP proxy at its port, so the app's requests reach the stub, and it stops the server
 * afterwards. Helpers open activities, follow started intents, click views, and read texts,
 * dialogs and toasts. The app answers on worker threads, so waitFor alternates idling the main
 * looper with short sleeps. layoutOnReply uses the server's data lock to control when a list load
 * is answered. network and failOnce change the proxy port or a route to simulate failures.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.minshengclub.util.SharedPreferencesUtil;

import stubserver.StubServer;

/** Runs each test against a fresh backend replacement, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		// The proxy properties apply to the whole JVM, so every plain HTTP request the app makes
		// goes to the stub, whatever host its URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (the app's requests run on their own threads). */
	protected void waitFor(BooleanSupplier condition) {
		// The timeout is ten seconds; after that the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round idles the main looper so that callbacks posted by worker threads run.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle after the condition holds lets work posted alongside it run too.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Runs a tap or pull that starts a list load, lets the server answer once the request has come,
	 * waits until no other thread runs the app's code, and lays the list's rows out again (as a layout
	 * pass without a new measure does) before the main thread takes the worker's answer: the rows
	 * must not change until the adapter is told.
	 */
	protected void layoutOnReply(Runnable gesture, ListView list) {
		// While this lock is held the server cannot answer. The wait ends once the stubserver
		// thread is BLOCKED, which means the request has arrived.
		synchronized (server.data) {
			gesture.run();
			waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getName().equals("stubserver") && t.getState() == Thread.State.BLOCKED));
		}
		long end = System.currentTimeMillis() + 10000;
		// After the lock is released, loops until no other thread is running with app frames on
		// its stack. Threads that are WAITING or TIMED_WAITING are excluded, since idle worker
		// threads may still show app frames.
		while (Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey() != Thread.currentThread()
				&& e.getKey().getState() != Thread.State.WAITING && e.getKey().getState() != Thread.State.TIMED_WAITING
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.zenverex.minshengclub.")))) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// layoutChildren is protected, so it is called through reflection, laying the rows out
		// from the adapter's current state.
		ReflectionHelpers.callInstanceMethod(ListView.class, list, "layoutChildren");
	}

	/** Sends the app's requests to a closed port, as with the network down, or back to the server. */
	protected void network(boolean up) {
		// The property is read per request, so the change affects only requests made after this
		// call.
		System.setProperty("http.proxyPort", up ? String.valueOf(server.port()) : "1");
	}

	/** Makes the server's route answer an error page once, then as before. */
	protected void failOnce(String path) {
		// Reads the private routes map to keep the current handler, which the wrapper calls from
		// the second request on.
		Map<String, StubServer.Route> routes = ReflectionHelpers.getField(server, "routes");
		StubServer.Route route = routes.get(path);
		// The counter is an array so the lambda can change it.
		int[] calls = { 0 };
		server.route(path, p -> calls[0]++ == 0 ? "<html>" : route.handle(p));
	}

	/** Stores a login as M_Login does after a successful login.do (seed users: stubs/server/data/users.json). */
	protected void login(String id, String type, String isAll) {
		Context c = context();
		SharedPreferencesUtil.writeId(id, c);
		SharedPreferencesUtil.writeType(type, c);
		SharedPreferencesUtil.writeIsAll(isAll, c);
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(context(), cls));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the activity that the app last started, with the intent it sent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent next = nextStarted();
		assertTrue("nothing started", next != null);
		// Fails if the started activity is of a different class than expected.
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(cls.getName()));
		return open(cls, next);
	}

	protected Intent nextStarted() {
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// reported only once.
		return shadowOf(app).getNextStartedActivity();
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
		// Idling afterwards lets work posted by the click handler run before the caller checks
		// anything.
		ShadowLooper.idleMainLooper();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String dialogMessage() {
		AlertDialog d = dialog();
		// String.valueOf turns a dialog without a message into the text "null".
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	protected String toast() {
		// Gives the text of the latest toast, or null when no toast has been shown since the last
		// reset.
		return ShadowToast.getTextOfLatestToast();
	}
}
