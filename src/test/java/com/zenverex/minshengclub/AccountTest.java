/*
 * Robolectric tests for the account flows against the stub server: resetting a password by phone
 * or e-mail, the membership page, registration, and the guest prompt. Other tests cover replies
 * that cannot be parsed and screens closed before a reply arrives. A test learns when the screen
 * holds a verification code by reading the server's stored codes and, by reflection, the screen's
 * yanzheng field. Tests change server state mid-run, such as codeMinutes, the users list and
 * routes, to force expired codes, missing users or taken names. tapForDialog skips past progress
 * dialogs to the screen's actual answer.
 */
package com.zenverex.minshengclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;

import stubserver.Data;

/** Forgotten password, becoming a member, registration, guest prompt. */
public class AccountTest extends AppTestCase {

	@Test
	public void resetPasswordByPhoneThenLogIn() {
		M_Login login = open(M_Login.class);
		click(login, R.id.button4);
		M_forgetpw screen = follow(M_forgetpw.class);
		type(screen, R.id.edit1, "13800000001");
		// getCode returns only once the screen itself holds the code, so the submit that follows
		// can succeed.
		String code = getCode(screen);
		type(screen, R.id.edit2, code);
		type(screen, R.id.edit3, "abc123");
		type(screen, R.id.edit4, "abc123");
		click(screen, R.id.zhuce);
		waitFor(() -> "修改密码成功".equals(toast()));
		// On success the screen starts M_Login and finishes itself.
		assertEquals(M_Login.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// The stored id stays empty: a reset does not log the user in.
		assertEquals("the reset is no login", "", SharedPreferencesUtil.readId(context()));
		// The server keeps the MD5 of the password, which is compared against Util.makeMD5 of the
		// new one.
		assertEquals(Util.makeMD5("abc123"), Data.str(server.data.user("1"), "password"));

		// The old password is now refused, and the login's toast gives the reason.
		assertEquals("用户名或密码错误", logIn("13800000001", "111111"));
		assertEquals(null, logIn("13800000001", "abc123"));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void resetPasswordByEmailChecksAndServerReplies() {
		M_forgetpw screen = open(M_forgetpw.class);
		// Each tap returns the dialog for the first check that fails: an empty phone, a malformed
		// one, then a number the server does not know.
		assertEquals("请输入手机号码", tapForDialog(screen, R.id.huoqu));
		type(screen, R.id.edit1, "12345");
		assertEquals("您的手机号码格式不正确，请重新填写", tapForDialog(screen, R.id.huoqu));
		type(screen, R.id.edit1, "13900000000");
		assertEquals("用户不存在", tapForDialog(screen, R.id.huoqu));

		// zhuce_rdgp1 switches the account kind to e-mail, which relabels text and changes the
		// format check.
		click(screen, R.id.zhuce_rdgp1);
		assertEquals("邮箱", ((TextView) screen.findViewById(R.id.text)).getText().toString());
		type(screen, R.id.edit1, "lina@");
		assertEquals("您的邮箱格式不正确，请重新填写", tapForDialog(screen, R.id.huoqu));
		type(screen, R.id.edit1, "lina@club.example");
		// A negative codeMinutes makes the codes the server issues already expired, so the final
		// submit below is refused with 验证码无效 even though the code is right.
		server.data.file("accounts").addProperty("codeMinutes", -1);
		assertEquals("您的验证码已发送至您的邮箱，请及时查看", tapForDialog(screen, R.id.huoqu));
		String code = code("lina@club.example");
		assertEquals("请输入验证码", tapForDialog(screen, R.id.zhuce));
		// Chooses a value that is certain to differ from the real code.
		type(screen, R.id.edit2, code.equals("000000") ? "000001" : "000000");
		assertEquals("您输入的验证码有误", tapForDialog(screen, R.id.zhuce));
		type(screen, R.id.edit2, code);
		// The local checks come in order: missing code, wrong code, short password, then
		// mismatched passwords, before the server is asked.
		type(screen, R.id.edit3, "12");
		assertEquals("密码由字母，数字或者英文符号，6-16个字符组成", tapForDialog(screen, R.id.zhuce));
		type(screen, R.id.edit3, "new222");
		type(screen, R.id.edit4, "new333");
		assertEquals("您两次输入的密码不一致，请重新输入", tapForDialog(screen, R.id.zhuce));
		type(screen, R.id.edit4, "new222");
		assertEquals("验证码无效", tapForDialog(screen, R.id.zhuce));

		// Ten minutes makes the next code valid for the successful reset.
		server.data.file("accounts").addProperty("codeMinutes", 10);
		assertEquals("您的验证码已发送至您的邮箱，请及时查看", tapForDialog(screen, R.id.huoqu));
		type(screen, R.id.edit2, code("lina@club.example"));
		JsonObject lina = server.data.user("2");
		// The user is removed between sending the code and submitting, so the server answers
		// 用户不存在. Re-adding the same object restores the user, and its password change can then be
		// read from it.
		server.data.users().remove(lina);
		assertEquals("用户不存在", tapForDialog(screen, R.id.zhuce));
		server.data.users().add(lina);
		click(screen, R.id.zhuce);
		waitFor(() -> "修改密码成功".equals(toast()));
		assertEquals(Util.makeMD5("new222"), Data.str(lina, "password"));
	}

	@Test
	public void becomeMemberPage() {
		M_Login login = open(M_Login.class);
		click(login, R.id.button2);
		M_zhuce_welcome1 page = follow(M_zhuce_welcome1.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://www.club.example/page/register.html", shadowOf(web).getLastLoadedUrl());
		assertServed(shadowOf(web).getLastLoadedUrl(), "入会须知");
		// The page installs its own WebViewClient subclass rather than a default client.
		assertEquals(M_zhuce_welcome1.MyWebClient.class, shadowOf(web).getWebViewClient().getClass());

		click(page, R.id.text3);
		M_html terms = follow(M_html.class);
		assertEquals("条款条约", ((TextView) terms.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.club.example/page/terms.html",
				shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
		assertServed(shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl(), "条款条约");
		click(page, R.id.text4);
		Intent copyright = nextStarted();
		assertEquals(M_html.class.getName(), copyright.getComponent().getClassName());
		assertEquals("http://www.club.example/page/copyright.html", copyright.getStringExtra("html"));
		assertEquals("版权信息", copyright.getStringExtra("name"));
		assertServed(copyright.getStringExtra("html"), "版权信息");

		// text1 shows a dialog with the phone number; its neutral button starts the call.
		assertEquals("8610-00000000", tapForDialog(page, R.id.text1));
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8610-00000000", call.getDataString());
		click(page, R.id.text2);
		// The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:member@club.example", mail.getDataString());
		assertEquals("service@club.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
	}

	/** Replies that are no contact info or code (an error page) show as unreadable. */
	@Test
	public void unreadableReplies() {
		// Answering "<html>" instead of data makes the app's parsing fail.
		server.route("company/GetContactInfoServlet.do", p -> "<html>");
		open(M_zhuce_welcome1.class);
		waitFor(() -> "解析数据失败".equals(dialogMessage()));

		server.route("user/GetCodeServlet20141202.do", p -> "<html>");
		M_forgetpw screen = open(M_forgetpw.class);
		type(screen, R.id.edit1, "13800000001");
		assertEquals("解析数据失败", tapForDialog(screen, R.id.huoqu));
	}

	/** The user leaves before the answer comes: a code, or the registration page's failed contact info. */
	@Test
	public void leaveBeforeTheAnswerComes() {
		// The route throws, so the contact request fails on the server side.
		server.route("company/GetContactInfoServlet.do", p -> {
			throw new IllegalStateException("down");
		});
		ActivityController<M_forgetpw> screen = Robolectric.buildActivity(M_forgetpw.class).setup();
		type(screen.get(), R.id.edit1, "13900000000");
		// While server.data is locked the server cannot answer, so both screens are closed before
		// either request gets a reply.
		synchronized (server.data) {
			ActivityController<M_zhuce_welcome1> page = Robolectric.buildActivity(M_zhuce_welcome1.class).setup();
			page.get().finish();
			page.pause().stop().destroy();
			click(screen.get(), R.id.huoqu);
			screen.pause().stop().destroy();
		}
		// until the requests' threads have handed their answers ("2", a failure) to the closed screens
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.stream(s)
				.anyMatch(f -> f.getClassName().startsWith(Util.class.getName() + "$"))));
		// Passes whether no dialog was shown or some other dialog is the latest; it fails only if
		// the failure message reached a closed screen.
		assertNotEquals("请求数据失败", dialogMessage());
	}

	@Test
	public void registerThenLogIn() {
		M_zhuce_welcome1 page = open(M_zhuce_welcome1.class);
		waitFor(() -> shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		click(page, R.id.zhuce);
		M_zhuce screen = follow(M_zhuce.class);
		// tiaokuan opens the protocol page in M_html, while the registration screen keeps its
		// state.
		click(screen, R.id.tiaokuan);
		M_html protocol = follow(M_html.class);
		String protocolUrl = shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://www.club.example/page/protocol.html", protocolUrl);
		assertServed(protocolUrl, "注册协议");
		type(screen, R.id.edit1, "13900000009");
		type(screen, R.id.edit2, getCode(screen));
		type(screen, R.id.edit3, "reg123");
		type(screen, R.id.edit4, "reg123");
		type(screen, R.id.edit5, "刘洋");
		type(screen, R.id.edit6, "010-00000009");
		type(screen, R.id.edit7, "营业执照0009");
		type(screen, R.id.edit8, "授权书0009");
		click(screen, R.id.zhuce);
		waitFor(() -> "注册成功，请等待审核".equals(toast()));
		assertEquals(M_Login.class.getName(), nextStarted().getComponent().getClassName());
		JsonObject u = Data.find(server.data.users(), "loginId", "13900000009");
		assertEquals(Util.makeMD5("reg123"), Data.str(u, "password"));
		// New accounts get isAll "1", which logging in then writes to preferences, as checked at
		// the end.
		assertEquals("1", Data.str(u, "isAll"));
		assertEquals("刘洋", Data.str(u, "operator"));
		assertEquals("授权书0009", Data.str(u, "companyAuthorization"));

		assertEquals(null, logIn("13900000009", "reg123"));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1", SharedPreferencesUtil.readIsAll(context()));
	}

	@Test
	public void registerRefusesTakenNameAndExpiredCode() {
		M_zhuce screen = open(M_zhuce.class);
		type(screen, R.id.edit1, "13800000001");
		// The phone number already belongs to a seed user, so asking for a code is refused.
		assertEquals("用户名已存在", tapForDialog(screen, R.id.huoqu));
		click(screen, R.id.zhuce_rdgp1);
		type(screen, R.id.edit1, "new@club.example");
		assertEquals("您的验证码已发送至您的邮箱，请及时查看", tapForDialog(screen, R.id.huoqu));
		type(screen, R.id.edit2, code("new@club.example"));
		type(screen, R.id.edit3, "reg123");
		type(screen, R.id.edit4, "reg123");
		// A user with the same loginId is added after the code was sent, so the submit is refused.
		// The count of 6, five seed users plus this one, shows that nothing else was added.
		JsonObject other = new JsonObject();
		other.addProperty("loginId", "new@club.example");
		server.data.users().add(other);
		assertEquals("用户名已存在", tapForDialog(screen, R.id.zhuce));
		assertEquals(6, server.data.users().size());

		server.data.users().remove(other);
		server.data.file("accounts").addProperty("codeMinutes", -1);
		assertEquals("您的验证码已发送至您的邮箱，请及时查看", tapForDialog(screen, R.id.huoqu));
		type(screen, R.id.edit2, code("new@club.example"));
		// With the code expired the submit is refused, and after the removal above the count stays
		// at 5.
		assertEquals("验证码无效", tapForDialog(screen, R.id.zhuce));
		assertEquals(5, server.data.users().size());
	}

	@Test
	public void guestPrompt() {
		// An empty id is the guest state that makes the inquiry screen show the prompt.
		SharedPreferencesUtil.writeId("", context());
		M01_lvcheng inquiry = open(M01_lvcheng.class, new Intent(context(), M01_lvcheng.class).putExtra("name", "包机询价"));
		click(inquiry, R.id.button1);
		M_dialogActivity prompt = follow(M_dialogActivity.class);
		// Each of the prompt's three buttons finishes it: button1 goes to M_Login, button2 to
		// M_zhuce_welcome1, and button3 starts nothing.
		click(prompt, R.id.button1);
		assertEquals(M_Login.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(prompt.isFinishing());

		prompt = open(M_dialogActivity.class);
		click(prompt, R.id.button2);
		assertEquals(M_zhuce_welcome1.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(prompt.isFinishing());

		prompt = open(M_dialogActivity.class);
		click(prompt, R.id.button3);
		assertNull(nextStarted());
		assertTrue(prompt.isFinishing());
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the message of the next dialog the screen shows (not its progress dialog). */
	private String tapForDialog(Activity a, int id) {
		// Keeps the current latest dialog so the wait ends only when a new one appears.
		AlertDialog before = dialog();
		click(a, id);
		// ProgressDialog extends AlertDialog, so without this check the progress dialog shown
		// during a request would count as the answer.
		waitFor(() -> dialog() != before && !(dialog() instanceof ProgressDialog));
		return dialogMessage();
	}

	/** Fetches the address as the WebView would, through the proxy, and checks that the server serves its page. */
	private static void assertServed(String url, String title) {
		byte[] page = WebUtil.getBytes(url);
		// A null reply also fails the assertion, which uses the URL as its message.
		assertTrue(url, page != null && new String(page, StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
	}

	/** The code the server sent to that phone or e-mail (as the user reads it in the message). */
	private String code(String account) {
		JsonObject c = Data.find(server.data.list("accounts", "codes"), "account", account);
		// Returns an empty string when no code is stored for the account yet; getCode treats that
		// as not arrived.
		return c == null ? "" : Data.str(c, "num");
	}

	/** Taps 获取验证码 and waits until the screen holds the code the server sent; returns it. */
	private String getCode(Activity screen) {
		String account = ((EditText) screen.findViewById(R.id.edit1)).getText().toString();
		click(screen, R.id.huoqu);
		// Both conditions must hold: the server has issued a code, and the screen's yanzheng field
		// holds that same code.
		waitFor(() -> !code(account).isEmpty() && code(account).equals(held(screen, "yanzheng")));
		return code(account);
	}

	private static String held(Activity a, String field) {
		try {
			// getDeclaredField finds only fields declared on the activity's own class, not
			// inherited ones; reflection errors become unchecked so the test fails right there.
			Field f = a.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return (String) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in through M_Login; returns the toast for a refused login, null when it went on. */
	private String logIn(String user, String password) {
		M_Login login = open(M_Login.class);
		type(login, R.id.edit1, user);
		type(login, R.id.edit2, password);
		// The wait ends either when the screen finishes or when a toast different from the one
		// remembered here appears.
		String before = toast();
		click(login, R.id.button1);
		waitFor(() -> login.isFinishing() || (toast() != null && !toast().equals(before)));
		return login.isFinishing() ? null : toast();
	}
}
