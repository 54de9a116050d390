/*
 * Rental enquiry form opened with the plane details passed as intent extras. It collects a phone
 * number and an email address, checks them, and posts them together with the details. The handler
 * ends the activity with result code 10 when the reply is "1". It ends it without a result after a
 * what 0 failure, and for any other reply it stays open with an error dialog.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.minshengclub.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 询问租金
 */
public class M_addzhulin_dialogActivity extends Activity {
	Button btn1=null;
	Button btn2=null;
	EditText ed1=null,ed2=null;
	TextView text=null;
	Context context;
	/**
	 * These are filled from intent extras in init; any extra the caller did not pass is null.
	 */
	private String brandModel;//品牌型号 
    private String scale;//规模
    private String cycle;
    private String planeDate;
    private String planeType;//机型
    private ProgressDialog dialog;
    private String kehuPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.zulin_sure);
    	context=this;
    	// init must run before initView, because initView reads kehuPhone.
    	init();
    	initView();
    }


	private void init() {
		dialog=Util.initDialog(context);
		brandModel = getIntent().getStringExtra("brandModel");
		cycle = getIntent().getStringExtra("cycle");
		scale = getIntent().getStringExtra("scale");
		planeDate = getIntent().getStringExtra("planeDate");
		planeType = getIntent().getStringExtra("planeType");
		kehuPhone = getIntent().getStringExtra("kehuPhone");
	}
	
	private void initView() {
		btn1=(Button) findViewById(R.id.btn1);
		btn2=(Button) findViewById(R.id.btn2);
		ed1=(EditText) findViewById(R.id.ed1);
		ed2=(EditText) findViewById(R.id.ed2);
		text=(TextView) findViewById(R.id.text);
		// The support label is set only when the caller supplied kehuPhone; otherwise the layout's
		// own text stays.
		if(kehuPhone!=null){
			text.setText("客服："+kehuPhone);
		}
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sure();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void sure() {
		// Checks run in order: phone empty, then email empty, then email format via Util.isEmail.
		// The first failure shows its dialog and nothing is sent. The phone number is only checked
		// for being non-empty.
		if(ed1.getText().toString().equals("")){
			Util.getDialog(context, "请输入手机号码");
		}else if(ed2.getText().toString().equals("")){
			Util.getDialog(context, "请输入邮箱");
		}else if(!Util.isEmail(ed2.getText().toString())){
			Util.getDialog(context, "您的邮箱格式有误，请重新填写");
		}else{
			if(Util.IsHaveInternet(context)){
				dialog.show();
				// The five extras and the two typed fields go out in one post, and the reply comes
				// back to the handler as what 1.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("brandModel",brandModel));
				list.add(new BasicNameValuePair("scale",scale));
				list.add(new BasicNameValuePair("cycle",cycle));
				list.add(new BasicNameValuePair("planeDate",planeDate));
				list.add(new BasicNameValuePair("phoneNum",ed1.getText().toString()));
				list.add(new BasicNameValuePair("mailAddress",ed2.getText().toString()));
				 list.add(new BasicNameValuePair("planeType",planeType));
				Util.httpPost(context, list, "http://www.jet-alliance.example/mail/getMail.do", handler, 1);
			}else{
				Util.getErroDialog(context);
			}
		}
	}
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// what 0 is the failed-request case; the form closes after the dialog is shown, with
			// no result set.
			case 0:
				if(dialog!=null&&dialog.isShowing()){
		    		dialog.dismiss();
		    	}
				Util.getHttpDialog(context);
				finish();
				break;
			case 1: {
				String erromsg=(String) msg.obj;
				if(dialog!=null&&dialog.isShowing()){
		    		dialog.dismiss();
		    	}
				// Only the exact body "1" counts as success, and result code 10 tells the caller.
				// Any other body keeps the form open so the user can try again.
				if (erromsg.equals("1")) {//成功返回1
					setResult(10);
					finish();
				}else{
					Util.getHttpDialog(context);
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
