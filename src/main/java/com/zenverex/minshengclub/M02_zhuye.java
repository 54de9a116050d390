/*
 * A home menu screen whose entries depend on a user type read from shared preferences. Type "0"
 * shows four entries with their own icons and labels. Any other type shows only the first two
 * entries, the second relabelled as favourites, and hides the third and fourth. Each click checks
 * for a network connection before starting the matching activity, except the logout entry. The
 * activity registers with MyApplication on create and removes itself on destroy.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;

/**
 * 主页
 * 
 */
public class M02_zhuye extends Activity implements View.OnClickListener {

	private ImageView back, shouye_img1, shouye_img2, shouye_img3, shouye_img4;
	private LinearLayout llayout1, llayout2, llayout3, llayout4, llayout5;
	private TextView shouye_text1, shouye_text2, shouye_text3, shouye_text4;
	/**
	 * Read once in onCreate; it must be non-null, because initi and onClick call equals on it.
	 */
	private String type;
	private Context context;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		setContentView(R.layout.m02_zhuye);
		MyApplication.getInstance().addActivity(this);
		type = SharedPreferencesUtil.readType(context);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		llayout1 = (LinearLayout) findViewById(R.id.llayout1);
		llayout2 = (LinearLayout) findViewById(R.id.llayout2);
		llayout3 = (LinearLayout) findViewById(R.id.llayout3);
		llayout4 = (LinearLayout) findViewById(R.id.llayout4);
		llayout5 = (LinearLayout) findViewById(R.id.llayout5);
		shouye_img1 = (ImageView) findViewById(R.id.shouye_img1);
		shouye_img2 = (ImageView) findViewById(R.id.shouye_img2);
		shouye_img3 = (ImageView) findViewById(R.id.shouye_img3);
		shouye_img4 = (ImageView) findViewById(R.id.shouye_img4);
		shouye_text1 = (TextView) findViewById(R.id.shouye_text1);
		shouye_text2 = (TextView) findViewById(R.id.shouye_text2);
		shouye_text3 = (TextView) findViewById(R.id.shouye_text3);
		shouye_text4 = (TextView) findViewById(R.id.shouye_text4);
		// Runs after every view is found, so it can set icons, labels and visibility before the
		// listeners are attached.
		initi();
		back.setOnClickListener(this);
		llayout1.setOnClickListener(this);
		llayout2.setOnClickListener(this);
		llayout3.setOnClickListener(this);
		llayout4.setOnClickListener(this);
		llayout5.setOnClickListener(this);
	}

	private void initi() {
		if (type.equals("0")) {
			shouye_img1.setImageResource(R.drawable.zhuye_xingcheng);
			shouye_text1.setText("我的行程");
			shouye_img2.setImageResource(R.drawable.zhuye_zhangdan);
			shouye_text2.setText("我的账单");
			shouye_img3.setImageResource(R.drawable.zhuey_xihao);
			shouye_text3.setText("我的喜好");
			shouye_img4.setImageResource(R.drawable.zhuye_xiaoshishu);
			shouye_text4.setText("剩余小时数");
			shouye_img4.setImageResource(R.drawable.zhuye_xiaoshishu);
			shouye_text4.setText("剩余小时数");
		} else {
			// For types other than "0", the second entry switches to favourites, while llayout3
			// and llayout4 become GONE and can no longer be tapped.
			shouye_img1.setImageResource(R.drawable.zhuye_xingcheng);
			shouye_text1.setText("我的行程");
			shouye_img2.setImageResource(R.drawable.zhuye_shoucang);
			shouye_text2.setText("我的收藏");
			llayout3.setVisibility(View.GONE);
			llayout4.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.llayout1:
			if (Util.IsHaveInternet(context)) {
				intent = new Intent();
				intent.setClass(context, M021_xingcheng.class);
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.llayout2:
			// The destination for llayout2 follows type: the bill screen for "0", the favourites
			// screen otherwise, matching the labels set in initi.
			if (type.equals("0")) {
				if (Util.IsHaveInternet(context)) {
					intent = new Intent();
					intent.setClass(context, M031_zhangdan.class);
					startActivity(intent);
				} else {
					Util.getErroDialog(context);
				}
			} else {
				if (Util.IsHaveInternet(context)) {
					intent = new Intent();
					intent.setClass(context, M025_shoucang.class);
					startActivity(intent);
				} else {
					Util.getErroDialog(context);
				}
			}
			break;
		case R.id.llayout3:
			if (Util.IsHaveInternet(context)) {
				intent = new Intent();
				intent.setClass(context, M024_xihao.class);
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.llayout4:
			if (Util.IsHaveInternet(context)) {
				intent = new Intent();
				intent.setClass(context, M032_xiaoshi.class);
				startActivity(intent);
			} else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.llayout5:
			// Unlike the other entries, this one has no network check.
			Util.setTuiChu(context);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the application's activity registry no
		// longer holds this screen.
		MyApplication.getInstance().removeActivity(this);
		this.setContentView(R.layout.aa);
		System.gc();
	}
}
