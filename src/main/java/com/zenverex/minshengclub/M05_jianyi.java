/*
 * Shows a feedback screen for one journey: it loads a header image in the background and either
 * collects four star ratings plus free text for submission or displays feedback that was already
 * saved. The launching intent supplies the journey id, a mode flag and an image URL, and onCreate
 * reads these before init and the image thread run. Network calls through Util.httpPost and the
 * image thread both report back to one Handler, keyed by message code. The bitmap field is written
 * on the worker thread and read on the UI thread only after message 2 arrives.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.Feedback;
import com.zenverex.minshengclub.util.FileUtils;
import com.zenverex.minshengclub.util.PicUtils;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fields set in init, such as width, the dialog and the views, must exist before the image thread
 * starts and before any handler message arrives.
 */
public class M05_jianyi extends Activity implements View.OnClickListener{

	private int width;
	private ProgressDialog dialog;
	private FileUtils fileUtils = new FileUtils();
	private String img;
	private Context context;
	private String journeyId;
	private ImageView back,image;
	private Bitmap bitmap;
	private int suggest;
	private RatingBar rating1,rating2,rating3,rating4;
	private TextView text;
	private EditText edit;
	private Button tijiao;
	private Feedback feedback;
	private String other;
	LinearLayout llayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.m05_jianyi);
		MyApplication.getInstance().addActivity(this);
		journeyId=getIntent().getStringExtra("journeyId");
		// Missing extra defaults to 0, which init treats as the editable mode.
		suggest=getIntent().getIntExtra("suggest", 0);
		img=getIntent().getStringExtra("img");
		init();
		// The thread is started after init because the runnable reads width, which init sets.
		new Thread(runnable).start();
	}
	private void init() {
		width=getWindowManager().getDefaultDisplay().getWidth();
		dialog = Util.initDialog(context);
		back = (ImageView) findViewById(R.id.back);
		image=(ImageView)findViewById(R.id.image);
		rating1=(RatingBar)findViewById(R.id.rating1);
		rating2=(RatingBar)findViewById(R.id.rating2);
		rating3=(RatingBar)findViewById(R.id.rating3);
		rating4=(RatingBar)findViewById(R.id.rating4);
		llayout=(LinearLayout)findViewById(R.id.llayout);
		text=(TextView)findViewById(R.id.text);
		edit=(EditText)findViewById(R.id.edit);
		tijiao=(Button)findViewById(R.id.tijiao);
		image.getLayoutParams().width=width;
		// Keeps the image at a 720:536 aspect ratio using integer math; for example, width 1080
		// gives 1080*536/720 = 804 pixels high.
		image.getLayoutParams().height=width*536/720;
		// Mode 0 leaves the form editable, and mode 1 makes it read-only and fetches the saved
		// feedback. Any other value changes no visibility and sends no request, so the layout's
		// own defaults apply.
		if (suggest==0) {
			llayout.setVisibility(View.VISIBLE);
			text.setVisibility(View.GONE);
			rating1.setEnabled(true);
			rating2.setEnabled(true);
			rating3.setEnabled(true);
			rating4.setEnabled(true);
		}else if (suggest==1) {
			llayout.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			rating1.setEnabled(false);
			rating2.setEnabled(false);
			rating3.setEnabled(false);
			rating4.setEnabled(false);
			dialog.show();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("journeyId",journeyId));
			// Request code 1 makes the response arrive as message 1, which fills in the read-only
			// ratings and text.
			Util.httpPost(context, params, "http://www.flightclub.example/company/getSuggest.do", handler, 1);
		}
		back.setOnClickListener(this);
		tijiao.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The ratings are read for every click, including back. The int cast drops half stars, so
		// 3.5 is sent as "3".
		String attitude = (int)rating1.getRating() + "";
		String receptionAttitude = (int)rating2.getRating() + "";
		String cleanliness = (int)rating3.getRating() + "";
		String flightPersonnel = (int)rating4.getRating() + "";
		other=edit.getText().toString();
		if (attitude==null || "".equals(attitude)) {
			attitude="0";
		}
		if (receptionAttitude==null || "".equals(receptionAttitude)) {
			receptionAttitude="0";
		}
		if (cleanliness==null || "".equals(cleanliness)) {
			cleanliness="0";
		}
		if (flightPersonnel==null || "".equals(flightPersonnel)) {
			flightPersonnel="0";
		}
		System.out.println("____string1___"+attitude);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.tijiao:
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("journeyId",journeyId));
				// The user id is read from shared preferences at submit time rather than being
				// passed in the intent.
				params.add(new BasicNameValuePair("userId",SharedPreferencesUtil.readId(context)));
				params.add(new BasicNameValuePair("attitude",attitude));
				params.add(new BasicNameValuePair("flightPersonnel",flightPersonnel));
				params.add(new BasicNameValuePair("cleanliness",cleanliness));
				params.add(new BasicNameValuePair("receptionAttitude",receptionAttitude));
				params.add(new BasicNameValuePair("other",other));
				// Request code 3 routes the server's reply to the submit branch of the handler.
				Util.httpPost(context, params, "http://www.flightclub.example/company/saveSuggest.do", handler, 3);
			}else {
				Util.getErroDialog(context);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Runs off the UI thread, so it only stores the scaled bitmap in the field and leaves the
	 * ImageView to the handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			String name = Util.splitName(img);
			// Use the cached file unless it is empty, otherwise download it again
			if (fileUtils.isFileExist(name)) {
				File file2 = new File(fileUtils.getSDPATH() + name);
				// A zero-length cached file is deleted so that getAndDownBitmap fetches and stores
				// it again.
				if (file2.length() == 0) {
					file2.delete();
					bitmap = PicUtils.zoomBitmap(
							PicUtils.getAndDownBitmap(img, name), width, width*536/720);
				} else {
					bitmap = PicUtils.zoomBitmap(PicUtils
							.getbitmapFromFile(fileUtils.getSDPATH()
									+ name), width,width*536/720);
				}
			} else {
				bitmap = PicUtils.zoomBitmap(
						PicUtils.getAndDownBitmap(img, name), width, width*536/720);
			}
			// Message 2 is sent even when decoding gave null, and the handler then simply leaves
			// the image unset.
			msg.what = 2;
			handler.sendMessage(msg);
		}
	};
	// what: 0 request failed, 1 saved suggestion loaded, 2 image ready, 3 submit result
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For message 2 there is no obj, so result is null and only the image branch runs.
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// A reply of "0" counts as a server-side failure. Any other text is parsed as
					// Feedback JSON.
					if (result.equals("0")) {
						Util.getHttpDialog(context);
					} else {
						feedback=new Gson().fromJson(result, Feedback.class);
						System.out.println("_________"+feedback);
						if (feedback==null) {
							Util.getParseDialog(context);
						}else {
							// Each rating arrives as a string. A null or non-numeric value makes
							// parseFloat throw, which the catch below turns into the parse-error
							// dialog.
							rating1.setRating(Float.parseFloat(feedback.getAttitude()));
							rating2.setRating(Float.parseFloat(feedback.getReceptionAttitude()));
							rating3.setRating(Float.parseFloat(feedback.getCleanliness()));
							rating4.setRating(Float.parseFloat(feedback.getFlightPersonnel()));
							text.setText(feedback.getOther());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Util.getParseDialog(context);
				}
				break;
			case 2:
				if (bitmap!=null) {
					image.setImageBitmap(bitmap);
				}
				break;
			case 3:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// "0" reports failure and "1" success. Any other reply only dismisses the progress
				// dialog.
				if (result.equals("0")) {
					Util.showToast(context, R.string.tjjysb);
				}else if (result.equals("1")) {
					Util.showToast(context, R.string.tjjycg);
					// On success the screen switches to the same read-only state as mode 1 and
					// shows the text that was just submitted.
					text.setVisibility(View.VISIBLE);
					llayout.setVisibility(View.GONE);
					text.setText(other);
					rating1.setEnabled(false);
					rating2.setEnabled(false);
					rating3.setEnabled(false);
					rating4.setEnabled(false);
				}
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Setting the dialog to null only when it was showing means a hidden dialog keeps its
			// reference.
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
