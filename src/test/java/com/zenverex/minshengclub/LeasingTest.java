/*
 * Robolectric tests that drive the leasing request from the home tile through a chain of screens
 * started for results: the form starts a type picker, then a contact screen, and each child's
 * result is handed back by hand through child and back. The shared started field holds the last
 * request taken by child, and back delivers the result under that request's intent, so with nested
 * children the outer request has to be saved and put back before its own result is returned. After
 * submission the stored request is read from the stub server's data and each field is checked. A
 * second test covers the contact screen's input checks and cancelling.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenverex.minshengclub.timeview.WheelView;

import stubserver.Data;

/** The financial leasing request, from the home screen's 金融租赁 tile. */
public class LeasingTest extends AppTestCase {
	/**
	 * Only one level is held: each call to child overwrites it.
	 */
	private IntentForResult started;

	@Test
	public void leasingRequestFromHome() {
		login("1", "0", "3");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.llayout7);
		// The form is expected under request code 1 and the contact screen under code 2.
		M_addzulinActivity form = child(main, M_addzulinActivity.class, 1);
		// Kept because the nested child calls below overwrite started; it is put back before the
		// form's result goes to main.
		IntentForResult formStart = started;
		// The first tap must meet the validation dialog, so the form's loading dialog has to be
		// closed first.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Each empty required field gives its own message, checked in this order: type, years,
		// ratio, delivery time; each field is filled only after its message is seen.
		assertEquals("请选择机型", tapForDialog(form, R.id.zhuce));
		click(form, R.id.edit1);
		M_addzhulin_planetypeActivity types = child(form, M_addzhulin_planetypeActivity.class, 1);
		ListView brands = (ListView) types.findViewById(R.id.list_left);
		ListView models = (ListView) types.findViewById(R.id.list_right);
		assertEquals(3, brands.getAdapter().getCount());
		assertEquals("Y200", rowText(models, 0));
		brands.performItemClick(brands.getAdapter().getView(1, null, brands), 1, 0);
		assertEquals(2, models.getAdapter().getCount());
		// The model is picked by clicking the rendered row view itself, not through the list's
		// item click.
		models.getAdapter().getView(1, null, models).performClick();
		back(form, types);
		assertEquals("星航 X8", text(form, R.id.edit1));

		assertEquals("请选择租赁年限", tapForDialog(form, R.id.zhuce));
		click(form, R.id.edit2);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("5年", text(form, R.id.edit2));
		assertEquals("请选择支付比率", tapForDialog(form, R.id.zhuce));
		click(form, R.id.edit3);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("30%", text(form, R.id.edit3));
		assertEquals("请选择预计交机时间", tapForDialog(form, R.id.zhuce));
		click(form, R.id.edit4);
		// Next year keeps the date in the future; the year wheel's index is the year minus 1990
		// and the month index is zero-based, so if the current year were 2024 the indexes 35 and 5
		// give "2025-06".
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((WheelView) dialog().findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) dialog().findViewById(R.id.month)).setCurrentItem(5);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's listener runs through the main looper, so it is idled before the
		// field is read.
		ShadowLooper.idleMainLooper();
		assertEquals(year + "-06", text(form, R.id.edit4));
		// No other step before submit touches the plane type, and the stored request is expected
		// with planeType 境外.
		click(form, R.id.checkBox2);

		click(form, R.id.zhuce);
		M_addzhulin_dialogActivity contact = child(form, M_addzhulin_dialogActivity.class, 2);
		assertEquals("客服：8610-00000001", text(contact, R.id.text));
		((EditText) contact.findViewById(R.id.ed1)).setText("13900000011");
		((EditText) contact.findViewById(R.id.ed2)).setText("chen@club.example");
		click(contact, R.id.btn1);
		// The contact screen finishes itself only after its submission completes, which is not
		// immediate, so it is polled.
		waitFor(() -> contact.isFinishing());
		back(form, contact);
		// Receiving the contact screen's result is what makes the form finish.
		assertTrue(form.isFinishing());
		started = formStart;
		back(main, form);
		assertEquals("您的信息已成功提交，请耐心等候", dialogMessage());

		// The stored request is looked up by the phone number entered on the contact screen.
		JsonObject r = Data.find(server.data.list("leasing", "requests"), "phoneNum", "13900000011");
		assertEquals("星航 X8", Data.str(r, "brandModel"));
		assertEquals("5年", Data.str(r, "cycle"));
		assertEquals("30%", Data.str(r, "scale"));
		assertEquals(year + "-06", Data.str(r, "planeDate"));
		assertEquals("chen@club.example", Data.str(r, "mailAddress"));
		assertEquals("境外", Data.str(r, "planeType"));
	}

	@Test
	public void contactChecksAndCancel() {
		// The extras carry the values the form would pass, so the contact screen can be opened on
		// its own.
		Intent intent = new Intent(context(), M_addzhulin_dialogActivity.class).putExtra("brandModel", "云翼 Y200")
				.putExtra("cycle", "3年").putExtra("scale", "10%").putExtra("planeDate", "2030-01").putExtra("planeType", "境内");
		M_addzhulin_dialogActivity contact = open(M_addzhulin_dialogActivity.class, intent);
		// Opened this way the text view stays empty.
		assertEquals("", text(contact, R.id.text));
		// The phone is checked before the email, and the email's format only after it is present:
		// "chen@" passes presence but fails the format.
		assertEquals("请输入手机号码", tapForDialog(contact, R.id.btn1));
		((EditText) contact.findViewById(R.id.ed1)).setText("13900000011");
		assertEquals("请输入邮箱", tapForDialog(contact, R.id.btn1));
		((EditText) contact.findViewById(R.id.ed2)).setText("chen@");
		assertEquals("您的邮箱格式有误，请重新填写", tapForDialog(contact, R.id.btn1));
		// Cancelling finishes with RESULT_CANCELED and sends nothing, so the server's request list
		// stays empty.
		click(contact, R.id.btn2);
		assertTrue(contact.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(contact).getResultCode());
		assertEquals(0, server.data.list("leasing", "requests").size());
	}

	/** Opens the activity the parent last started for a result, checking its request code. */
	private <T extends Activity> T child(Activity parent, Class<T> cls, int requestCode) {
		started = shadowOf(parent).getNextStartedActivityForResult();
		// The child is then built from the same intent, so it sees the extras its parent put
		// there.
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return open(cls, started.intent);
	}

	/** Hands the finished child's result back to the parent that started it. */
	private void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's result code and result intent are forwarded unchanged; started must still be
		// the request this child was opened for.
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitFor(() -> true);
	}

	private String rowText(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text)).getText().toString();
	}

	private String tapForDialog(Activity a, int id) {
		// The dialog showing before the tap is remembered so the wait needs a newer one, and a
		// ProgressDialog does not count, so a loading dialog is never read as the message.
		AlertDialog before = dialog();
		click(a, id);
		waitFor(() -> dialog() != before && !(dialog() instanceof ProgressDialog));
		return dialogMessage();
	}
}
