/*
 * Runs the launcher the way a device start would and follows it to the first screen. The service
 * that M_welcome starts is built by hand and run, and the test polls until the city table holds
 * the stub server's site list. With no stored login, the launcher then stores the update URL and
 * hands over to M_Login. The test waits for that screen to be laid out, draws its whole window
 * into a bitmap and writes it to target/start.png.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenverex.minshengclub.service.MinShengService;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;

import stubserver.Data;

/**
 * The start command (README: mvn -B test -Dtest=StartApp): runs the launcher M_welcome with the
 * server started, follows it to the first screen and saves a picture of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Context c = context();
		M_welcome welcome = open(M_welcome.class);

		// the service the launcher started fills the city table from plane/getAirportSite.do
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric only records started services and does not run them, so the test checks
		// which service was asked for and then runs it itself.
		assertEquals(MinShengService.class.getName(), service.getComponent().getClassName());
		// The service is built with the same intent the launcher sent, and startCommand is called
		// with flags 0 and start id 1, as the framework would call it.
		Robolectric.buildService(MinShengService.class, service).create().startCommand(0, 1);
		// This is the expected table: every seeded site's id mapped to its name, built from the
		// same data the stub server answers with.
		Map<String, String> sites = new HashMap<String, String>();
		for (JsonElement e : server.data.list("sites", "sites")) {
			JsonObject o = e.getAsJsonObject();
			sites.put(Data.str(o, "id"), Data.str(o, "name"));
		}
		// the service stores the update time once a list is in the table (with no time stored yet
		// it asks twice, and its two database threads fill the table one after the other)
		waitFor(() -> !SharedPreferencesUtil.readPointTime(c).equals(""));
		// The maps must be equal, so extra rows, missing rows or a wrong name all keep the loop
		// polling. A locked read gives an empty map and is simply tried again.
		waitFor(() -> sites.equals(cities()));

		// no stored login: the update URL from user/versions.do is stored and M_Login opens
		waitFor(welcome::isFinishing);
		assertEquals("http://www.jet-club.example/apk/minshengclub-2.0.apk", SharedPreferencesUtil.readVersion(c));
		M_Login login = follow(M_Login.class);

		View decor = login.getWindow().getDecorView();
		// The decor view is 0 wide until a layout pass has run, and createBitmap rejects a zero
		// size, so the test waits for layout first.
		waitFor(() -> decor.getWidth() > 0);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// user.dir is the directory the JVM started in, which under Maven is the project root, so
		// the picture lands in the build's target folder.
		File png = new File(System.getProperty("user.dir"), "target/start.png");
		// mkdirs creates target when it does not exist yet, because FileOutputStream would fail
		// without it.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// compress returns false when it cannot write. PNG is lossless, so the quality of 100
			// has no effect.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}

	/** The city table's rows (id to name); none while the service's threads hold the database locked. */
	private Map<String, String> cities() {
		Map<String, String> rows = new HashMap<String, String>();
		try {
			// Each call opens the app's database through DBUtil's helper and closes it again at
			// the end, so the polling loop holds no connection between tries.
			SQLiteDatabase db = DBUtil.getHelper(context()).getReadableDatabase();
			Cursor cursor = db.rawQuery("select id, name from city", null);
			while (cursor.moveToNext()) {
				rows.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
			db.close();
		} catch (SQLiteDatabaseLockedException e) {
			// Rows read before the lock hit are thrown away, so a half-read table is never
			// compared as if it were whole.
			rows.clear();
		}
		return rows;
	}
}
