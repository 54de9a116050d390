/*
 * Shows the fields of the ZhangDan passed under the "zhangdan" extra. init reads the record and
 * the stored type and wires the views; initi then fills them. For type "0" it shows three amounts
 * in the ll section, and for any other type it hides ll and shows only the total under a relabeled
 * heading. A null or empty amount shows as zero with the same unit suffix. The pay button is
 * always hidden, and onClick handles only back.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.ZhangDan;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;

public class M031_zhangdan_content extends Activity implements
		View.OnClickListener {
	private ImageView back;
	private Context context;
	private TextView text, text1, text2, text3;
	private Button zhifu;
	private ZhangDan zhangDan;
	private String type;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m031_zhangdan_content);
		MyApplication.getInstance().addActivity(this);
		init();
		initi();

	}

	private void init() {
		// init must run before initi, which reads zhangDan, type and these views.
		zhangDan = (ZhangDan) getIntent().getSerializableExtra("zhangdan");
		type = SharedPreferencesUtil.readType(context);
		back = (ImageView) findViewById(R.id.back);
		ll = (LinearLayout) findViewById(R.id.ll);
		text = (TextView) findViewById(R.id.text);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		zhifu = (Button) findViewById(R.id.zhifu);
		back.setOnClickListener(this);
		zhifu.setOnClickListener(this);
	}

	private void initi() {
		zhifu.setVisibility(View.GONE);
		// type comes from SharedPreferencesUtil.readType and is expected to be non-null.
		if (type.equals("0")) {
			ll.setVisibility(View.VISIBLE);
			if (zhangDan.getSurplus() != null
					&& !zhangDan.getSurplus().equals("")) {
				text1.setText(zhangDan.getSurplus() + "小时");
			}else {
				text1.setText("0小时");
			}
			if (zhangDan.getChangePay() != null
					&& !zhangDan.getChangePay().equals("")) {
				text2.setText(zhangDan.getChangePay() + "万元");
			}else {
				text2.setText("0万元");
			}
			if (zhangDan.getOtherPay() != null
					&& !zhangDan.getOtherPay().equals("")) {
				text3.setText(zhangDan.getOtherPay() + "万元");
			}else {
				text3.setText("0万元");
			}
			
		} else {
			ll.setVisibility(View.GONE);
			// Relabels the first field, because in this branch text1 holds the total rather than
			// the first amount.
			text.setText("总费用");
			if (zhangDan.getAllPay() != null
					&& !zhangDan.getAllPay().equals("")) {
				text1.setText(zhangDan.getAllPay() + "万元");
			}else {
				text1.setText("0万元");
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from MyApplication's list, matching the addActivity call in
		// onCreate.
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
	}

}
