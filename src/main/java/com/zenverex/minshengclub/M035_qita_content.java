/*
 * Shows the "title" and "content" intent extras as a notice's heading and body, with a back arrow
 * that closes the screen. The screen registers with MyApplication on create and unregisters on
 * destroy.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;

/**
 * 系统通知内容
 */
public class M035_qita_content extends Activity {
	private Context context;
	private ImageView back;
	private TextView text1;// 标题
	private TextView text2;// 内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m035_qita_content);
		MyApplication.getInstance().addActivity(this);
		back = (ImageView) findViewById(R.id.back);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		// A missing extra gives null, and TextView shows null as empty text.
		text1.setText(getIntent().getStringExtra("title"));
		text2.setText(getIntent().getStringExtra("content"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
