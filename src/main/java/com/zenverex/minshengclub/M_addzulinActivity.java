/*
 * Presents a lease request form where the user picks an aircraft model, a lease term, a payment
 * ratio, an expected delivery month and a domestic or overseas type. On creation it shows a
 * progress dialog and posts to the server, and the handler turns the JSON reply into the option
 * lists the pickers depend on, so the term, ratio and model buttons ignore taps until that reply
 * has filled them. The model button opens a second screen with the brand and model lists, and its
 * result fills the model text. Submitting checks that every picker button has text, then forwards
 * the values to a confirmation screen. When that screen returns code 10, this activity returns 10
 * to its own caller and closes.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.KefuPhone;
import com.zenverex.minshengclub.bean.PlaneBrand;
import com.zenverex.minshengclub.bean.PlaneModelZl;
import com.zenverex.minshengclub.bean.Scale;
import com.zenverex.minshengclub.bean.ZuLinTypeInfo;
import com.zenverex.minshengclub.timeview.ScreenInfo;
import com.zenverex.minshengclub.timeview.WheelMain;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class M_addzulinActivity extends Activity {
	ImageView back;
	Button ed_jixing;
	Button ed_nianxian;
	Button ed_bili;
	Button ed_shijian;
	
	/**
	 * Index of the last chosen term, passed as the checked item when the term dialog opens again;
	 * it starts at 0, so the first term shows as checked before any choice is made.
	 */
	int nianxians_flag;
	int bilis_flag;
	
	private Context context;
	private ProgressDialog dialog;
	Button btn_zhuce;
	CheckBox checkBox1,checkBox2;
	int zhuce_type=1;//机型类型:1  境内  2  境外
	String xuanze_nianxian = "";
	String xuanze_bili = "";
	/**
	 * Term labels built in the handler from the cycle list; they stay null until a reply with a
	 * non-empty cycle list arrives, and while null the term picker does not open.
	 */
	String[] nianxians = null;
	String[] bilis = null;
	private List<PlaneModelZl> planeModelZlList;
	private List<Scale> scaleList;
	private List<Scale> cycleList;
	private List<PlaneBrand> planeBrandList;
	private List<KefuPhone> kefuPhoneList;//--客服电话
	/**
	 * Kept as fields so each item listener can dismiss the dialog it belongs to as soon as a
	 * choice is made.
	 */
	AlertDialog dialog1, dialog2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.add_zulin);
		MyApplication.getInstance().addActivity(this);		
		init();		
		dialog.show();
		// The reply comes back to the handler as message 1; the handler's case 0 shows the network
		// error dialog and closes this screen.
		Util.httpPost(context, null, "http://www.service.example/scale/getScale.do", handler, 1);
	}

	public void init() {
		dialog = Util.initDialog(context);
		back = (ImageView) findViewById(R.id.back);
		ed_jixing = (Button) findViewById(R.id.edit1);
		ed_nianxian = (Button) findViewById(R.id.edit2);
		ed_bili = (Button) findViewById(R.id.edit3);
		ed_shijian = (Button) findViewById(R.id.edit4);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		btn_zhuce = (Button) findViewById(R.id.zhuce);
		// 返回
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// 选择机型
		ed_jixing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both lists come only from the server reply, so a tap before it arrives does
				// nothing.
				if (planeBrandList != null && planeModelZlList != null) {
					Intent intent = new Intent(M_addzulinActivity.this,
							M_addzhulin_planetypeActivity.class);
					intent.putExtra("planeBrand",
							(Serializable) planeBrandList);
					intent.putExtra("planeModel",
							(Serializable) planeModelZlList);
					// Request code 1; onActivityResult only acts on it when the result code is 10.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		// 选择年限
		ed_nianxian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (nianxians != null) {
					dialog1 = new AlertDialog.Builder(M_addzulinActivity.this)
							.setTitle("请选择租赁年限")
							.setSingleChoiceItems(nianxians, nianxians_flag, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// which indexes nianxians, so the stored flag reopens
											// the dialog with this item checked.
											nianxians_flag = which;
											xuanze_nianxian = nianxians[which];
											ed_nianxian.setText(xuanze_nianxian+ "");// 文本框的内容
																						// 就是被选中项的内容
											dialog1.dismiss();
										}
									}).create();
					dialog1.show();
				}
			}
		});
		
		// 选择比例
		ed_bili.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bilis != null) {
					dialog2 = new AlertDialog.Builder(M_addzulinActivity.this)
							.setTitle("请选择支付比例")
							.setSingleChoiceItems(bilis, bilis_flag, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											bilis_flag = which;
											xuanze_bili = bilis[which];
											ed_bili.setText(xuanze_bili+ "");// 文本框的内容
																						// 就是被选中项的内容
											dialog2.dismiss();
										}
									}).create();
					dialog2.show();
				}
			}
		});

		// 境内/境外
		checkBox1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (zhuce_type == 2) {					
					zhuce_type = 1;
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
				} else {
				checkBox1.setChecked(true);
				}
			}
		});
		checkBox2.setOnClickListener(new OnClickListener() {
			@Override
		public void onClick(View arg0) {
				if (zhuce_type == 1) {
					zhuce_type = 2;
					checkBox1.setChecked(false);
					checkBox2.setChecked(true);
				} else {
					checkBox2.setChecked(true);
				}
			}
		});
		// 预计时间
		ed_shijian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getXuanZeTime(ed_shijian);
			}
		});
		
		// 验证
		btn_zhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				enter();
			}
		});
	}

	/**
	 * Checks the four button texts in order and shows a message for the first empty one only; the
	 * confirmation screen is started only when all four hold text.
	 */
	private void enter() {
		if (ed_jixing.getText().toString().equals("")) {
			Util.getDialog(context, "请选择机型");
		} else if (ed_nianxian.getText().toString().equals("")) {
			Util.getDialog(context, "请选择租赁年限");
		} else if (ed_bili.getText().toString().equals("")) {
			Util.getDialog(context, "请选择支付比率");
		} else if (ed_shijian.getText().toString().equals("")) {
			Util.getDialog(context, "请选择预计交机时间");
		} else {
			Intent intent = new Intent(this, M_addzhulin_dialogActivity.class);
			intent.putExtra("brandModel", ed_jixing.getText().toString());	//--机型
			intent.putExtra("cycle", ed_nianxian.getText().toString());		//--租赁年限 
			intent.putExtra("scale", ed_bili.getText().toString());		//--支付比例  后台传入
			intent.putExtra("planeDate", ed_shijian.getText().toString());	//--交机时间
			if (zhuce_type == 1) {
				intent.putExtra("planeType", "境内");
			} else {
				intent.putExtra("planeType", "境外");
			}
			// Only the first support phone is forwarded; when the list is null or empty the extra
			// is left out.
			if (kefuPhoneList != null && kefuPhoneList.size() > 0) {
				intent.putExtra("kehuPhone", kefuPhoneList.get(0).getPhone());
			}
			// Request code 2; a result of 10 from the confirmation screen closes this form as
			// well.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * 预计交机时间 时间选择
	 * @param text
	 */
	private void getXuanZeTime(final Button text) {
		// Month precision format, used both to read the current year and to parse a value already
		// on the button.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		String nowTime = format.format(new Date());
		// The first four characters of a yyyy-MM string are the year, which is parsed and raised
		// by 50 before it is passed to the wheel.
		String nowYear = nowTime.substring(0, 4);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(M_addzulinActivity.this);
		final WheelMain wheelMain = new WheelMain(timepickerview, false,
				Integer.parseInt(nowYear) + 50);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = text.getText().toString();
		if (time.equals("")) {
		}
		Calendar calendar = Calendar.getInstance();
		// If the button already holds a yyyy-MM value the wheel starts there; otherwise the
		// calendar keeps the current date. Calendar.MONTH is zero-based, so a stored month part of
		// 03 gives month 2.
		if (Util.isDate(time, "yyyy-MM")) {
			try {
				calendar.setTime(format.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		System.out.println("____year_____" + year);
		System.out.println("____month_____" + month);
		wheelMain.initDateTimePicker(year, month);
		new AlertDialog.Builder(context)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The wheel's value is reformatted by Util.getMonthByDate before
								// it is written to the button, so enter() forwards whatever that
								// method produces.
								text.setText(Util.getMonthByDate(wheelMain
										.getTime()));
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The model screen is expected to return brand and planeType extras; the button shows them
		// joined by a space, so brand "A" with type "B" becomes "A B".
		if (requestCode == 1 && resultCode == 10) {
			if (data.getStringExtra("brand") != null) {
				ed_jixing.setText(data.getStringExtra("brand") + " "
						+ data.getStringExtra("planeType"));
			}
		}
		if (requestCode == 2 && resultCode == 10) {
			// --注册成功
			Intent intent = new Intent(context, MainActivity.class);
			// Result code 10 tells the caller that the request went through.
			setResult(10, intent);
			finish();
		}
	}

	/**
	 * A Handler built without arguments uses the looper of the thread that creates it, here the
	 * main thread during activity construction, so the cases below can touch views and dialogs
	 * directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				finish();
				break;
			case 1:
				String result = (String) msg.obj;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A reply that does not parse is a failed load, as a null one is.
				try {
					Gson gson = new Gson();
					ZuLinTypeInfo info = gson.fromJson(result,
							ZuLinTypeInfo.class);
					// Gson returns null for a null or empty reply, which is handled the same way
					// as a parse failure.
					if (info == null) {
						Util.getHttpDialog(context);
						finish();
					} else {
						// Each list is taken only when present, and its label array is built only
						// when the list is non-empty, so a missing or empty list leaves the
						// matching picker disabled.
						if (info.getCycleList() != null) {
							cycleList = info.getCycleList();
							if (cycleList.size() > 0) {
								// Labels keep the server order, so a picker index matches the same
								// entry in cycleList or scaleList.
								nianxians = new String[cycleList.size()];
								for (int i = 0; i < cycleList.size(); i++) {
									nianxians[i] = cycleList.get(i) .getContent();
								}
							}
						}
						if (info.getScaleList() != null) {
							scaleList = info.getScaleList();
							if (scaleList.size() > 0) {
								bilis = new String[scaleList.size()];
								for (int i = 0; i < scaleList.size(); i++) {
									bilis[i] = scaleList.get(i).getContent();
								}
							}
						}
						if (info.getPlaneModelZlList() != null) {
							planeModelZlList = info.getPlaneModelZlList();
						}
						if (info.getPlaneBrandList() != null) {
							planeBrandList = info.getPlaneBrandList();
						}
						if (info.getKefuPhoneList() != null) {
							kefuPhoneList = info.getKefuPhoneList();
						}
					}
				} catch (Exception e) {
					Util.getHttpDialog(context);
					finish();
				}

				break;
			}
		}
	};

}
