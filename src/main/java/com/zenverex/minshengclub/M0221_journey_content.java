/*
 * Shows the Journey passed in the "journey" extra, and offers confirm and delete buttons only when
 * the "type" extra is 0. Each button posts the journey id and the stored user id to its own URL,
 * using message code 1 or 2. One handler treats both replies alike: a reply of "1" sets result
 * code 20 when the "flag" extra is 2, or 10 otherwise, and then closes the screen. The progress
 * dialog is shown before each post and dismissed on every reply.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.Journey;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 行程详情：待确认的行程（type 0）可以确认或删除，成功后返回结果让列表刷新
 * （flag 2 来自M021_xingcheng，等待20；flag 1 来自M033_xingcheng，等待10）
 */
public class M0221_journey_content extends Activity implements View.OnClickListener {
	private Context context;
	private ImageView back;
	private TextView text1, text2, text3, text4;
	private Button btn_sure;// 确认行程
	private Button btn_delete;// 删除行程
	private Journey journey;
	private int type;// 0待确认，2已确认
	private int flag;
	private String userId;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m0221_journey_content);
		MyApplication.getInstance().addActivity(this);
		journey = (Journey) getIntent().getSerializableExtra("journey");
		// A missing "type" extra reads as 0, which shows both buttons. A missing "flag" extra also
		// reads as 0, which later gives result code 10.
		type = getIntent().getIntExtra("type", 0);
		flag = getIntent().getIntExtra("flag", 0);
		// Read once here and sent unchanged with both the confirm and the delete post.
		userId = SharedPreferencesUtil.readId(context);
		init();
	}

	private void init() {
		dialog = Util.initDialog(context);
		back = (ImageView) findViewById(R.id.back);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		text1.setText(journey.getStartTime());
		text2.setText(journey.getStartPosition());
		text3.setText(journey.getEndPosition());
		text4.setText(journey.getPlaneType());
		// Any type other than 0, not only 2, hides both buttons and leaves a read-only view.
		if (type == 0) {
			btn_sure.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
		} else {
			btn_sure.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
		}
		back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_sure:// 确认行程
			post(Const.URL_JOURNEY_SURE, 1);
			break;
		case R.id.btn_delete:// 删除行程
			post(Const.URL_JOURNEY_DELETE, 2);
			break;
		default:
			break;
		}
	}

	private void post(String url, int what) {
		// Without a connection nothing is posted and the progress dialog never appears, so the
		// handler is not reached.
		if (Util.IsHaveInternet(context)) {
			dialog.show();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("journeyId", journey.getId()));
			params.add(new BasicNameValuePair("userId", userId));
			Util.httpPost(context, params, url, handler, what);
		} else {
			Util.getErroDialog(context);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply body arrives as a String in obj. Dismissing before the switch means every
			// outcome, success or failure, clears the progress dialog.
			String result = (String) msg.obj;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			// Message code 0 is handled like a non-"1" reply: only Util.getHttpDialog is shown and
			// the screen stays open.
			case 0:
				Util.getHttpDialog(context);
				break;
			case 1:// 确认行程
			case 2:// 删除行程
				if (result.equals("1")) {
					// Example: opened with flag 2 this gives result 20, while flag 1 or no flag at
					// all (0) gives 10. Any reply other than "1" keeps the screen open.
					setResult(flag == 2 ? 20 : 10);
					finish();
				} else {
					Util.getHttpDialog(context);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);
		// Replaces the detail layout with R.layout.aa, which detaches the old views from the
		// window, and then requests a garbage collection before the activity is torn down.
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
