/*
 * Lets a user reset a forgotten password by phone number or email in two steps: request a
 * verification code, then submit a new password. Field type picks the channel (1 for phone, 2 for
 * email) and is switched by the radio button. The get-code button starts a 60-second TimeCount and
 * posts a request whose reply arrives on handler as what 1, which stores the expected code in
 * yanzheng and an optional afterDate in dateTime. The reset button checks the inputs locally
 * against those stored values, then posts the MD5 of the new password, and that reply arrives as
 * what 2.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.GetCodeInfo;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M_forgetpw extends Activity implements View.OnClickListener {

	private Context context;
	private ImageView back;
	private Button zhuce;
	private Button huoqu;
	private RadioButton rad1;
	private EditText edit1, edit2,edit3,edit4;
	private TextView text;// 切换手机号和邮箱框下面的提示
	private String tel, yanzhengma,pass,newPass;
	/**
	 * Both the validation rules and the request keys depend on this: 1 sends loginId, 2 sends
	 * email, and the number itself is posted as "type".
	 */
	private int type = 1;
	private GetCodeInfo code;
	/**
	 * yanzheng holds the code returned by the server and is compared with what the user types.
	 * dateTime is echoed back as afterDate in the reset request.
	 */
	private String yanzheng, dateTime;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = M_forgetpw.this;
		setContentView(R.layout.m_forgetpw);
		MyApplication.getInstance().addActivity(this);
		init();
		// Created after init() but before any click can happen, because onClick and handler both
		// call into time.
		time = new TimeCount(60000, 1000);
	}

	private void init() {
		dialog = Util.initDialog(context);
		back = (ImageView) findViewById(R.id.back);
		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);
		edit3 = (EditText) findViewById(R.id.edit3);
		edit4 = (EditText) findViewById(R.id.edit4);
		text = (TextView) findViewById(R.id.text);
		huoqu = (Button) findViewById(R.id.huoqu);
		zhuce = (Button) findViewById(R.id.zhuce);
		rad1 = (RadioButton) findViewById(R.id.zhuce_rdgp1);
		back.setOnClickListener(this);
		huoqu.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		rad1.setOnClickListener(this);
		edit1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the phone or email field drops the stored code, so a code fetched
				// for one address cannot be used after the address changes.
				yanzheng="";
			}
		});
	}

	@Override
	public void onClick(View v) {
		// All four fields are read on every click, including back, so the validation branches
		// below always see the current text.
		tel = edit1.getText().toString().trim();
		yanzhengma = edit2.getText().toString().trim();
		pass=edit3.getText().toString().trim();
		newPass=edit4.getText().toString().trim();
		
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zhuce:
			if (type == 1) {
				if(isAllFilled()){
				// Accepts exactly 11 digits starting with 13x, 147, 15x (except 154) or 18x. For
				// example, "13812345678" passes and "15412345678" fails.
				if (!(tel
						.matches("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9]))\\d{8}$"))) {
					Util.getDialog(context, "您的手机号码格式不正确，请重新填写");
				} else if (!(yanzhengma.equals(yanzheng))) {
					Util.getDialog(context, "您输入的验证码有误");
				} else if (!pass.matches("[a-zA-Z0-9!-*]{6,16}$")) {
					Util.getDialog(context, "密码由字母，数字或者英文符号，6-16个字符组成");
				} else if (!pass.equals(newPass)) {
					Util.getDialog(context, "您两次输入的密码不一致，请重新输入");
				} else{
					if (Util.IsHaveInternet(context)) {
						dialog.show();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("loginId", tel));
						params.add(new BasicNameValuePair("type", type + ""));
						params.add(new BasicNameValuePair("newPassword",Util.makeMD5(pass)));
						// afterDate is added only once a get-code reply has supplied one.
						if (dateTime != null) {
							System.out.println("___111____" + dateTime);
							params.add(new BasicNameValuePair("afterDate",
									dateTime));
						}
						// The reply comes back to handler with what 2.
						Util.httpPost(context, params,"http://www.airclub.example/user/resetPassword20141202.do", handler, 2);
					} else {
						Util.getErroDialog(context);
					}
				}
			}
			} else if (type == 2) {
				if(isAllFilled()){
				if (!Util.isEmail(tel)) {
					Util.getDialog(context, "您的邮箱格式不正确，请重新填写");
				} else if (!(yanzhengma.equals(yanzheng))) {
					Util.getDialog(context, "您输入的验证码有误");
				} else if (!pass.matches("[a-zA-Z0-9!-*]{6,16}$")) {
					Util.getDialog(context, "密码由字母，数字或者英文符号，6-16个字符组成");
				} else if (!pass.equals(newPass)) {
					Util.getDialog(context, "您两次输入的密码不一致，请重新输入");
				} else{
					if (Util.IsHaveInternet(context)) {
						dialog.show();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("email", tel));
						params.add(new BasicNameValuePair("type", type + ""));
						params.add(new BasicNameValuePair("newPassword",Util.makeMD5(pass)));
						if (dateTime != null) {
							System.out.println("___111____" + dateTime);
							params.add(new BasicNameValuePair("afterDate",
									dateTime));
						}
						Util.httpPost(context, params,"http://www.airclub.example/user/resetPassword20141202.do", handler, 2);
					} else {
						Util.getErroDialog(context);
					}
						}
				}
			}
			break;
		case R.id.zhuce_rdgp1:
			// Each click flips between phone and email mode and clears the first field. Clearing
			// it also fires the watcher, which drops any stored code.
			if (type == 1) {
				type = 2;
				rad1.setChecked(true);
				text.setText("邮箱");
				edit1.setHint("请输入您的邮箱");
				edit1.setText("");
				edit1.setInputType(InputType.TYPE_CLASS_TEXT);
			} else if (type == 2) {
				type = 1;
				rad1.setChecked(false);
				text.setText("手机号码");
				edit1.setHint("请输入您的手机号码");
				edit1.setText("");
				edit1.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			break;
		case R.id.huoqu:

			if (type == 1) {
				if (tel.equals("")) {
					Util.getDialog(context, "请输入手机号码");
				} else if (!(tel
						.matches("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9]))\\d{8}$"))) {
					Util.getDialog(context, "您的手机号码格式不正确，请重新填写");
				} else {
					if (Util.IsHaveInternet(context)) {
						// Starting the countdown before the request disables the button on the
						// first tick, so repeated taps cannot send duplicate code requests.
						time.start();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("loginId", tel));
						params.add(new BasicNameValuePair("type", type + ""));
						// The reply comes back to handler with what 1.
						Util.httpPost(context, params,"http://www.airclub.example/user/GetCodeServlet20141202.do", handler, 1);
					} else {
						Util.getErroDialog(context);
					}
				}
			} else if (type == 2) {
				if (tel.equals("")) {
					Util.getDialog(context, "请输入邮箱");
				} else if (!Util.isEmail(tel)) {
					Util.getDialog(context, "您的邮箱格式不正确，请重新填写");
				} else {
					if (Util.IsHaveInternet(context)) {
						time.start();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("email", tel));
						params.add(new BasicNameValuePair("type", type + ""));
						Util.httpPost(context, params,"http://www.airclub.example/user/GetCodeServlet20141202.do", handler, 1);
					} else {
						Util.getErroDialog(context);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
			switch (msg.what) {
			case 0:
				// onDestroy sets time to null, so a reply that arrives after the screen closes is
				// ignored here.
				if (time == null) {// 界面已关闭
					break;
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				// onFinish is called directly to restore the button at once, and cancel stops any
				// remaining ticks.
				time.onFinish();
				time.cancel();
				break;
			case 1:// 获取验证码
				if (time == null) {// 界面已关闭
					break;
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The server answers "0", "1" or "2" for failure, bad input or unknown user. Any
				// other reply is treated as JSON for GetCodeInfo.
				if (string.equals("0")) {
					Util.getDialog(context, "获取验证码失败");
					time.onFinish();
					time.cancel();
				} else if (string.equals("1")) {
						Util.getDialog(context, "输入有误");
					time.onFinish();
						time.cancel();
				} else if (string.equals("2")) {
						time.onFinish();
						time.cancel();
						Util.getDialog(context, "用户不存在");
				} else {
					if (type == 2) {
						Util.getDialog(context, "您的验证码已发送至您的邮箱，请及时查看");
					}

					try {
						// A parse failure shows a dialog. Fields are copied below only when they
						// are non-null, so earlier values are kept otherwise.
						code = new Gson().fromJson(string, GetCodeInfo.class);
					} catch (Exception e) {
						Util.getParseDialog(context);
					}

					if (code != null) {
						if (code.getNum() != null) {
							yanzheng = code.getNum();
						}
						if (code.getAfterDate() != null) {
							dateTime = code.getAfterDate();
						}
					}
					System.out.println("_____222____"
							+ dateTime);
				}
				break;
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// "1" means success: show a toast, open the login screen and close this one. Any
				// other unlisted reply only dismisses the progress dialog.
				if (string.equals("0")) {
					Util.getDialog(context, "重置密码失败");
				} else if (string.equals("2")) {
					Util.getDialog(context, "用户不存在");
				} else if (string.equals("3")) {
					Util.getDialog(context, "验证码无效");
				} else if (string.equals("1")) {
					Util.showToast(context, R.string.xgmmcg);
					Intent intent = new Intent(context, M_Login.class);
					startActivity(intent);
					finish();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Drives the get-code button. While ticking, the button is grey and not clickable and shows
	 * the remaining seconds. When finished, it becomes clickable again with its label restored.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			huoqu.setText("获取验证码");
			huoqu.setClickable(true);
			huoqu.setBackgroundColor(0xff1fbad6);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			huoqu.setBackgroundColor(0xffd0d0d0);
			huoqu.setClickable(false);
			// Whole seconds are shown, rounded down. For example, 45300 ms left displays "45秒".
			huoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private TimeCount time;

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// The timer must be cancelled so that no tick touches the button after the screen is gone.
		time.cancel();
		time = null;
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Checks only the address and code fields and shows the first missing one. Password rules are
	 * checked afterwards by the caller.
	 */
	private boolean isAllFilled() {
		boolean isAllFilled = false;
		if (tel.equals("")) {
			if (type == 1) {
				Util.getDialog(context, "请输入手机号码");
			} else {
				Util.getDialog(context, "请输入邮箱");
			}
		} else if (yanzhengma.equals("")) {
			Util.getDialog(context, "请输入验证码");
		} else {
			isAllFilled = true;
		}
		return isAllFilled;
	}
}
