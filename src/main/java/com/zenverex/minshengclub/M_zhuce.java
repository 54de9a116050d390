/*
 * Registration form. The user switches between phone (type 1) and email (type 2) with rad1,
 * requests a code with huoqu and submits with zhuce. getCode posts the contact and type with
 * message code 1, and the handler keeps the returned num in yanzheng and afterDate in dateTime.
 * Submitting checks the fields in order and compares the typed code with yanzheng. It then posts
 * the contact, type, hashed password, afterDate and four company fields with code 2; a reply of
 * "1" opens M_Login. A 60-second TimeCount locks huoqu while a code is pending.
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
import android.widget.Toast;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.CompanyUser;
import com.zenverex.minshengclub.bean.GetCodeInfo;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册：手机号码或邮箱获取验证码，填写密码和公司资料后提交，等待审核
 */
public class M_zhuce extends Activity implements View.OnClickListener {

	private Context context;
	private ImageView back;
	private Button zhuce;
	private Button huoqu;
	private RadioButton rad1;
	private EditText edit1, edit2, edit3, edit4;// 手机号码或邮箱，验证码，密码，确认密码
	private EditText edit5, edit6, edit7, edit8;// 经办人，传真，营业执照，公司授权书
	private TextView text;// 切换手机号和邮箱框上面的提示
	private TextView tiaokuan;// 注册协议
	private String tel, yanzhengma, pass, newPass;
	private int type = 1;// 1手机号码，2邮箱
	private GetCodeInfo code;
	/**
	 * yanzheng holds the last code returned by the server and is cleared whenever edit1 changes.
	 * dateTime keeps the last afterDate and is sent only once it has been set.
	 */
	private String yanzheng, dateTime;
	private String html;// 注册协议地址
	private CompanyUser companyUser;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = M_zhuce.this;
		setContentView(R.layout.m_zhuce);
		MyApplication.getInstance().addActivity(this);
		html = getIntent().getStringExtra("html");
		init();
		// 60000 ms in total with 1000 ms ticks. huoqu counts down in whole seconds until onFinish
		// re-enables it.
		time = new TimeCount(60000, 1000);
	}

	private void init() {
		dialog = Util.initDialog(context);
		back = (ImageView) findViewById(R.id.back);
		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);
		edit3 = (EditText) findViewById(R.id.edit3);
		edit4 = (EditText) findViewById(R.id.edit4);
		edit5 = (EditText) findViewById(R.id.edit5);
		edit6 = (EditText) findViewById(R.id.edit6);
		edit7 = (EditText) findViewById(R.id.edit7);
		edit8 = (EditText) findViewById(R.id.edit8);
		text = (TextView) findViewById(R.id.text);
		tiaokuan = (TextView) findViewById(R.id.tiaokuan);
		huoqu = (Button) findViewById(R.id.huoqu);
		zhuce = (Button) findViewById(R.id.zhuce);
		rad1 = (RadioButton) findViewById(R.id.zhuce_rdgp1);
		if (html != null) {
			tiaokuan.setVisibility(View.VISIBLE);
		}
		back.setOnClickListener(this);
		huoqu.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		rad1.setOnClickListener(this);
		tiaokuan.setOnClickListener(this);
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
				// Editing the contact clears the received code, so a code fetched for one number
				// or address cannot be submitted with another. Switching type calls setText("")
				// and lands here too.
				yanzheng = "";
			}
		});
	}

	@Override
	public void onClick(View v) {
		// All four inputs are read on every click, even back, so each case below sees the current
		// trimmed text.
		tel = edit1.getText().toString().trim();
		yanzhengma = edit2.getText().toString().trim();
		pass = edit3.getText().toString().trim();
		newPass = edit4.getText().toString().trim();

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tiaokuan:// 注册协议
			Intent intent = new Intent(context, M_html.class);
			intent.putExtra("html", html);
			intent.putExtra("name", "注册协议");
			startActivity(intent);
			break;
		case R.id.zhuce:
			if (isAllFilled()) {
				// Accepts 11 digits beginning 13x, 147, 15x except 154, or 18x. For example,
				// 13912345678 passes and 15412345678 fails.
				if (type == 1 && !(tel
						.matches("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9]))\\d{8}$"))) {
					Util.getDialog(context, "您的手机号码格式不正确，请重新填写");
				} else if (type == 2 && !Util.isEmail(tel)) {
					Util.getDialog(context, "您的邮箱格式不正确，请重新填写");
				} else if (!(yanzhengma.equals(yanzheng))) {
					Util.getDialog(context, "您输入的验证码有误");
				} else if (!pass.matches("[a-zA-Z0-9!-*]{6,16}$")) {
					Util.getDialog(context, "密码由字母，数字或者英文符号，6-16个字符组成");
				} else if (!pass.equals(newPass)) {
					Util.getDialog(context, "您两次输入的密码不一致，请重新输入");
				} else {
					if (Util.IsHaveInternet(context)) {
						dialog.show();
						// companyUser only carries the four company fields into the request. They
						// are never checked and may be empty.
						companyUser = new CompanyUser();
						companyUser.setOperator(edit5.getText().toString().trim());
						companyUser.setFax(edit6.getText().toString().trim());
						companyUser.setBusinessLicense(edit7.getText().toString().trim());
						companyUser.setCompanyAuthorization(edit8.getText().toString().trim());
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						if (type == 1) {
							// The contact goes under loginId for phone or under email for email,
							// and the type is sent as "1" or "2".
							params.add(new BasicNameValuePair("loginId", tel));
						} else {
							params.add(new BasicNameValuePair("email", tel));
						}
						params.add(new BasicNameValuePair("type", type + ""));
						// The password is sent as Util.makeMD5 of the trimmed text.
						params.add(new BasicNameValuePair("password", Util.makeMD5(pass)));
						if (dateTime != null) {
							params.add(new BasicNameValuePair("afterDate", dateTime));
						}
						params.add(new BasicNameValuePair("operator", companyUser.getOperator()));
						params.add(new BasicNameValuePair("fax", companyUser.getFax()));
						params.add(new BasicNameValuePair("businessLicense", companyUser.getBusinessLicense()));
						params.add(new BasicNameValuePair("companyAuthorization", companyUser.getCompanyAuthorization()));
						Util.httpPost(context, params, Const.URL_ZHUCE, handler, 2);
					} else {
						Util.getErroDialog(context);
					}
				}
			}
			break;
		case R.id.zhuce_rdgp1:
			// Toggles between the two modes, with rad1 checked in email mode. Clearing edit1 also
			// clears yanzheng through the text watcher.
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
				// tel is already trimmed, so a blank entry counts as empty.
				if (tel.equals("")) {
					Util.getDialog(context, "请输入手机号码");
				} else if (!(tel
						.matches("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9]))\\d{8}$"))) {
					Util.getDialog(context, "您的手机号码格式不正确，请重新填写");
				} else {
					getCode("loginId");
				}
			} else if (type == 2) {
				if (tel.equals("")) {
					Util.getDialog(context, "请输入邮箱");
				} else if (!Util.isEmail(tel)) {
					Util.getDialog(context, "您的邮箱格式不正确，请重新填写");
				} else {
					getCode("email");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码，key为loginId（手机号码）或email
	 */
	private void getCode(String key) {
		if (Util.IsHaveInternet(context)) {
			// The countdown starts before any reply. The handler stops it on error replies so
			// huoqu can be pressed again.
			time.start();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(key, tel));
			params.add(new BasicNameValuePair("type", type + ""));
			Util.httpPost(context, params, Const.URL_ZHUCE_YANZHENGMA, handler, 1);
		} else {
			Util.getErroDialog(context);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The body of every reply, including message code 0, is read as a String from obj.
			String string = (String) msg.obj;
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				// Calling onFinish directly restores huoqu's label, clickability and colour at
				// once. cancel then stops further ticks, which would otherwise lock the button
				// again.
				time.onFinish();
				time.cancel();
				break;
			case 1:// 获取验证码
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Replies "0", "1" and "2" are the error codes for the code request. Any other
				// reply is parsed as GetCodeInfo JSON.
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
					Util.getDialog(context, "用户名已存在");
				} else {
					// Only email mode gets a notice. In phone mode the running countdown is the
					// only sign that the request succeeded.
					if (type == 2) {
						Util.getDialog(context, "您的验证码已发送至您的邮箱，请及时查看");
					}

					code = new Gson().fromJson(string, GetCodeInfo.class);

					// Null fields leave the previous yanzheng and dateTime unchanged.
					if (code != null) {
						if (code.getNum() != null) {
							yanzheng = code.getNum();
						}
						if (code.getAfterDate() != null) {
							dateTime = code.getAfterDate();
						}
					}
				}
				break;
			case 2:// 提交注册
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Reply codes: "1" success, "0" failure, "2" name taken, "3" invalid code.
				// Anything else gets Util.getHttpDialog.
				if (string.equals("1")) {
					Toast.makeText(context, "注册成功，请等待审核", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(context, M_Login.class);
					startActivity(intent);
					finish();
				} else if (string.equals("0")) {
					Util.getDialog(context, "注册失败");
				} else if (string.equals("2")) {
					Util.getDialog(context, "用户名已存在");
				} else if (string.equals("3")) {
					Util.getDialog(context, "验证码无效");
				} else {
					Util.getHttpDialog(context);
				}
				break;
			default:
				break;
			}
		};
	};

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
			// Integer division truncates, so 45300 ms shows as 45秒.
			huoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Assigned in onCreate after init(). getCode, the handler and onDestroy all expect it to be
	 * set.
	 */
	private TimeCount time;

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// Cancelling stops onTick from touching huoqu after the screen is gone.
		time.cancel();
		time = null;
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Only the contact and the code are required here. The passwords are checked afterwards by the
	 * pattern and match tests, and the company fields are not checked at all.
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
