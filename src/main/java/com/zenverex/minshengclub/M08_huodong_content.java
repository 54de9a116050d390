/*
 * Shows one activity passed in the "activities" intent extra and lets a signed-in user call its
 * hotline. onCreate registers the screen with MyApplication, then init binds the views and initi
 * fills the text. When the extra has a picture URL, a background thread loads the picture into the
 * bitmap field and signals handler, which shows it on the main thread.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.Activities;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.FileUtils;
import com.zenverex.minshengclub.util.PicUtils;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.view.XRTextView;

import java.io.File;

public class M08_huodong_content extends Activity implements View.OnClickListener {
	private Context context;
	private ImageView back;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private XRTextView text5;
	private ImageView image;
	private Activities activities;
	private String userId;
	private Button join;
	private FileUtils fileUtils = new FileUtils();
	/**
	 * Set in initi before the loader thread starts and read only by that thread.
	 */
	private String url;
	/**
	 * Written by the loader thread and read by handler after its message arrives; stays null when
	 * loading yields nothing, so the image view is left unchanged.
	 */
	private Bitmap bitmap;
	private int w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m08_huodong_content);
		MyApplication.getInstance().addActivity(this);
		init();
		// Must follow init, because it writes into the views init looks up and reads the extra
		// init stores.
		initi();
	}

	private void init() {
		userId = SharedPreferencesUtil.readId(context);
		w = getWindowManager().getDefaultDisplay().getWidth();
		activities = (Activities) getIntent().getSerializableExtra("activities");
		back = (ImageView) findViewById(R.id.back);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (XRTextView) findViewById(R.id.text5);
		image = (ImageView) findViewById(R.id.image);
		join = (Button) findViewById(R.id.join);
		// Scales a 230 by 320 design box to this screen so the aspect ratio holds; when w equals
		// Const.BASIC_WIDTH the image is exactly 230 by 320 pixels.
		image.getLayoutParams().width = w*230/Const.BASIC_WIDTH;
		image.getLayoutParams().height = w*320/Const.BASIC_WIDTH;
		back.setOnClickListener(this);
		join.setOnClickListener(this);
	}

	private void initi() {
		if (activities != null) {
			text1.setText(activities.getName());
			text2.setText(activities.getStartTime().substring(0, 16));
			text3.setText(activities.getAddress());
			text4.setText(activities.getRemark());
			text5.setText(activities.getContent());
			// A null or empty picture starts no thread and leaves the image view as the layout
			// defines it.
			if (activities.getPicture() != null && !activities.getPicture().equals("")) {
				url = activities.getPicture();
				new Thread(runnable).start();
			}
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String name = Util.splitName(url);
			// A cached file of zero length counts as a failed earlier download: it is deleted and
			// fetched again, while a non-empty one is decoded from disk.
			if (fileUtils.isFileExist(name)) {
				File file = new File(fileUtils.getSDPATH() + name);
				if (file.length() == 0) {
					file.delete();
					bitmap = PicUtils.getAndDownBitmap(url, name);
				} else {
					bitmap = PicUtils.getbitmapFromFile(fileUtils.getSDPATH() + name);
				}
			} else {
				bitmap = PicUtils.getAndDownBitmap(url, name);
			}
			// Sent even when bitmap is null; handleMessage checks for that.
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * image view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (bitmap != null)
				image.setImageBitmap(bitmap);
		}
	};

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.join:
			// An empty stored user id opens M_dialogActivity instead of the call dialog; with an
			// id, a null phone makes the button do nothing.
			if (userId.equals("")) {
				Intent intent = new Intent(context, M_dialogActivity.class);
				startActivity(intent);
			} else {
				if (activities != null) {
					if (activities.getPhone() != null)
						getPhone();
				}
			}
			break;
		}
	}

	private void getPhone() {
		new AlertDialog.Builder(context).setTitle("拨打热线").setMessage(activities.getPhone())
				.setNeutralButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call without a dialer confirmation step and needs
						// the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + activities.getPhone()));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
