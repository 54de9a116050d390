package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.ContactInfo;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;

public class M_zhuce_welcome1 extends Activity implements View.OnClickListener{
	private LinearLayout text1,text2;
	private TextView text3,text4;
	private Button zhuce;
	private Context context;
	private ProgressDialog dialog;
	private ImageView delete;
	/**
	 * Set only by the handler after the reply is parsed; until then it is null, so early clicks
	 * show the "none available" notices.
	 */
	private ContactInfo contactInfo;
	private WebView webView;
	/**
	 * Created once and reused for every page-load error, so repeated errors refill the same dialog
	 * instead of building new ones.
	 */
	private AlertDialog alertDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.m_zhuce_welcome1);
		MyApplication.getInstance().addActivity(this);
		init();
		dialog=Util.initDialog(context);
		alertDialog=new AlertDialog.Builder(this).create();
		// When offline no request is sent, so contactInfo stays null for the life of this screen.
		if(Util.IsHaveInternet(context)){
			dialog.show();
			System.out.println("____2222_____http://www.club.example/company/GetContactInfoServlet.do");
			// The what-code 2 passed here is the case the handler matches for this reply; no
			// parameters are sent.
			Util.httpPost(context, null, "http://www.club.example/company/GetContactInfoServlet.do", handler, 2);
		}
		else{
			Util.getErroDialog(context);
		}
		delete.setOnClickListener(this);		
	}
	/**
	 * Runs before the request goes out, so the handler and click callbacks always find these view
	 * fields bound.
	 */
	private void init(){
		delete=(ImageView)findViewById(R.id.delete);
		webView=(WebView)findViewById(R.id.webview);
		text1=(LinearLayout)findViewById(R.id.text1);
		text2=(LinearLayout)findViewById(R.id.text2);
		text3=(TextView)findViewById(R.id.text3);
		text4=(TextView)findViewById(R.id.text4);
		zhuce=(Button)findViewById(R.id.zhuce);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text4.setOnClickListener(this);
		zhuce.setOnClickListener(this);
	}
	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so messages are handled there and may touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
			switch (msg.what) {
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A body of "0" is treated as a failed request and only shows the HTTP error
				// dialog.
				if(string.equals("0")){
					Util.getHttpDialog(context);
				}else{
					try {
						// Gson maps the JSON onto ContactInfo; malformed text throws, shows the
						// parse dialog and leaves contactInfo as it was.
						contactInfo=new Gson().fromJson(string, ContactInfo.class);
					} catch (Exception e) {
						Util.getParseDialog(context);
					}
					if (contactInfo!=null) {
						if(contactInfo.getRegisterHtml()!=null)
							setWeb(contactInfo.getRegisterHtml());
						
					}
				}
				break;
			// What-code 0 closes the progress dialog and reports an HTTP error without touching
			// contactInfo.
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The register value is handed straight to loadUrl, so it is loaded as an address; JavaScript
	 * is enabled and zoom disabled first.
	 */
	private void setWeb(String url){
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebClient());
		webView.loadUrl(url);
	}
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// Undoes the registration made in onCreate so the application no longer holds this
		// activity.
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
	class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The dialog may already be closed by the handler, so the check makes this a no-op in
			// that case.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (isFinishing()) {
				return; // 已离开本页，不能再弹出对话框
			}
			alertDialog.setTitle("错误");
			alertDialog.setMessage(description);
			// The button only closes the dialog.
			alertDialog.setButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			alertDialog.show();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zhuce:
			Intent intent=new Intent();
			intent.setClass(context, M_zhuce.class);
			// With no parsed reply or no protocol page, the sign-up screen starts without the
			// "html" extra.
			if (contactInfo!=null) {
				if(contactInfo.getProtocolHtml()!=null)
					intent.putExtra("html", contactInfo.getProtocolHtml());
			}
			startActivity(intent);
			break;
		case R.id.text1:/* 客服电话 */
			if (contactInfo!=null && contactInfo.getPhone()!=null) {
				getPhone(contactInfo.getPhone());
			} else {
				Util.getDialog(context, "暂无电话");
			}
			break;
		case R.id.text2:
			if (contactInfo!=null && contactInfo.getEmail()!=null) {
				Uri uri = Uri.parse("mailto:"	+ contactInfo.getEmail());
				Intent intent1 = new Intent(Intent.ACTION_SENDTO, uri);
				// A non-empty copy address is put into both CC and BCC as a one-element array.
				if (contactInfo.getCopyToEmail()!=null && !contactInfo.getCopyToEmail().equals("")) {
					String[] email={contactInfo.getCopyToEmail()};
					intent1.putExtra(android.content.Intent.EXTRA_CC, email);
					intent1.putExtra(android.content.Intent.EXTRA_BCC, email);
				}
				intent1.putExtra(android.content.Intent.EXTRA_SUBJECT,"示例俱乐部");
				intent1.putExtra(android.content.Intent.EXTRA_TEXT,"尊敬的示例俱乐部，\n\n请将详细入会信息发给我。\n\n非常感谢!\n\n您也可以拨打示例俱乐部热线电话:8610-00000000\n或登录网站：http://www.club.example\n\n发自示例俱乐部APP");		
				// ACTION_SENDTO with a mailto URI narrows the chooser to apps that handle email.
				startActivity(Intent.createChooser(intent1, "请选择邮件类应用"));
			} 
			else
				Util.getDialog(context, "暂无邮箱");
			break;
		case R.id.text3:
			if (contactInfo!=null && contactInfo.getTermsHtml()!=null) {
				Intent intent3=new Intent();
				intent3.setClass(context, M_html.class);
				intent3.putExtra("html", contactInfo.getTermsHtml());
				intent3.putExtra("name", "条款条约");
				startActivity(intent3);
			} else
				Util.getDialog(context, "暂无条款条约");
			break;
		case R.id.text4:
			if (contactInfo!=null && contactInfo.getCopyrightHtml()!=null) {
				Intent intent4=new Intent();
				intent4.setClass(context, M_html.class);
				intent4.putExtra("html", contactInfo.getCopyrightHtml());
				intent4.putExtra("name", "版权信息");
				startActivity(intent4);
			} else
				Util.getDialog(context, "暂无版权信息");
			break;
		case R.id.delete:
			// Finishing leads to onDestroy, which closes the progress dialog and unregisters this
			// activity.
			finish();
			break;
		default:
			break;
		}
	}
	private void getPhone(final String phone) {
		// The number is shown first so the user confirms; pressing the call button starts
		// ACTION_CALL, which dials at once and needs the CALL_PHONE permission.
		new AlertDialog.Builder(context).setMessage(phone).setNeutralButton("呼叫", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}

}
