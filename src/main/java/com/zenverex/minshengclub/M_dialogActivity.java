/*
 * A prompt with no title bar that offers login, registration or cancel. Login opens M_Login and
 * registration opens M_zhuce_welcome1. Every choice finishes this prompt, so it is not left behind
 * the next screen.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zenverex.minshengclub.app.MyApplication;

/**
 * 游客使用会员功能前的提示：登录、注册或取消
 */
public class M_dialogActivity extends Activity implements View.OnClickListener {
	private Context context;
	private Button button1;// 登录
	private Button button2;// 注册
	private Button button3;// 取消

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// requestWindowFeature must run before setContentView, because the platform throws if a
		// window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.m_dialogactivity);
		MyApplication.getInstance().addActivity(this);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:// 登录
			Intent intent1 = new Intent(context, M_Login.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.button2:// 注册
			Intent intent2 = new Intent(context, M_zhuce_welcome1.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.button3:// 取消
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unlike the other screens, this only unregisters from MyApplication and keeps its layout.
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
