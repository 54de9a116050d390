/*
 * Login screen for the app; the login form is hidden until button5 fades out the intro text and
 * slides the form in. button1 checks that both fields are filled and posts the user name and the
 * MD5 hash of the password through Util.httpPost, which reports back to the handler. The handler
 * treats what 0 as a failed request. A reply of "0" gets a toast; any other reply is parsed as a
 * User. For a parsed User, isAll decides whether a notice dialog comes first, and intent() then
 * stores the user's fields in SharedPreferencesUtil and opens MainActivity.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.User;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录界面
 */
public class M_Login extends Activity implements View.OnClickListener {
	/**
	 * The form container; init hides it, and only the button5 branch of onClick makes it visible
	 * again.
	 */
	private LinearLayout ll_login = null;
	private EditText edit1;
	private EditText edit2;
	private Button btn1;
	private Button btn2;//注册联盟会员
	private Button btn3;
	private TextView btn4;//忘私密码
	private Button button5;
	private Context context;
	private TextView text;
	private User user;
	private String username;
	private String password;
	private ProgressDialog dialog;
	/**
	 * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
	 * first press is always more than 2000 ms later and only shows the toast.
	 */
	private long mExitTime;//第二次单击退出程序
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the handler, the dialog listener and the Util calls can reach this activity.
		context=this;
		setContentView(R.layout.login);
		// Registered so that MyApplication.Exit() can close it; onDestroy removes it again.
		MyApplication.getInstance().addActivity(this);
		init();
	}
	/**
	 * 初始化组件
	 */
	private void init() {
		// One progress dialog is reused. It is shown just before the login post, and the handler
		// dismisses it for either reply code.
		dialog=Util.initDialog(context);
		text=(TextView) findViewById(R.id.text);
		// Fades the intro text in over 3000 ms when the screen opens.
		AlphaAnimation animationSet=new AlphaAnimation(0, 1.0f); 
		animationSet.setDuration(3000);
		text.setAnimation(animationSet);
		edit1=(EditText) findViewById(R.id.edit1);
		edit2=(EditText) findViewById(R.id.edit2);
		btn1=(Button) findViewById(R.id.button1);
		btn2=(Button) findViewById(R.id.button2);
		btn3=(Button) findViewById(R.id.button3);
		btn4=(TextView) findViewById(R.id.button4);
		button5=(Button) findViewById(R.id.button5);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		button5.setOnClickListener(this);
		
		ll_login=(LinearLayout) findViewById(R.id.ll_login);
		ll_login.setVisibility(View.GONE);
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Both fields are read on every click, so the values posted are always the current
			// input.
			username=edit1.getText().toString();
			password=edit2.getText().toString();
			if(Util.IsHaveInternet(context)){
				// The user name is checked before the password, so only one prompt appears even if
				// both are empty.
				if(username.equals("")){
					Util.getDialog(context, "请输入用户名");
				}else if(password.equals("")){
					Util.getDialog(context, "请输入密码");
				}else{
					if(Util.IsHaveInternet(context)){
						dialog.show();
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("userName",username));
						// Only the MD5 of the password goes into the request; the typed text is
						// not added to the list.
						list.add(new BasicNameValuePair("password",Util.makeMD5(password)));
						// The reply arrives later in the handler with what 1, and the progress
						// dialog stays up until then.
						Util.httpPost(context, list, "http://www.jet-alliance.example/user/login.do", handler, 1);
					}else{
						Util.getErroDialog(context);
					}
				}
			}else{
				Util.getErroDialog(context);
			}
			break;
		case R.id.button2://注册联盟会员
			Intent intent=new Intent(context,M_zhuce_welcome1.class);
			startActivity(intent);
			break;
		case R.id.button3://不登陆进入主页
			// Stores an empty id before opening the main screen, so later reads of the stored id
			// find no user.
			SharedPreferencesUtil.writeId("", context);
			Intent intent3=new Intent(context,MainActivity.class);
			startActivity(intent3);
			break;
		case R.id.button4://忘私密码
			Intent intent2=new Intent(context,M_forgetpw.class);
			startActivity(intent2);
			break;
		case R.id.button5://显示登录框
			// Fades the intro text out over 500 ms and removes it from the layout.
			AlphaAnimation animationSet=new AlphaAnimation(1, 0); 
			animationSet.setDuration(500);
			text.setAnimation(animationSet);
			text.setVisibility(View.GONE);

			// Moves the form from one of its own widths to the right into place over 500 ms.
			// setFillAfter keeps it at the end position.
			TranslateAnimation mShowAnimation = new TranslateAnimation(  
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF , 0.0f,  
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);  

			mShowAnimation.setDuration(500);  
			mShowAnimation.setFillAfter(true);  
			ll_login.setAnimation(mShowAnimation);
			ll_login.setVisibility(View.VISIBLE);	
			break;
		default:
			break;
		}
	}

	/**
	 * handler消息机制
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The cast runs for every message; for what 1 this is the reply body.
			String erromsg=(String) msg.obj;
			switch (msg.what) {
			case 0:
				if(dialog!=null&&dialog.isShowing()){
		    		dialog.dismiss();
		    	}
				Util.getHttpDialog(context);
				break;
			case 1://登录
				 if(dialog!=null&&dialog.isShowing()){
			    		dialog.dismiss();
			    }
				 // Exactly "0" gets the yhmcw toast. Any other body is tried as User JSON.
				 if(erromsg.equals("0")){
					 Util.showToast(context, R.string.yhmcw);
				 }else{
					 try {
						 // Any parse exception leaves user null, which leads to the dlsb toast
						 // below.
						 user=new Gson().fromJson(erromsg, User.class);
					 } catch (Exception e) {
						 user=null;
					 }
					 if(user!=null){
						 // For isAll "0" or "2", a notice is shown first, and its OK button still
						 // calls intent(), so login goes ahead once the user acknowledges it. Any
						 // other value logs in at once.
						 if(user.getIsAll().equals("0")){
							 getDialog("您的用户资料尚未完善,请到中国公务机联盟网站完善信息.(网站地址:http://www.jet-alliance.example)");
						 }else if(user.getIsAll().equals("2")){
							 getDialog("您的个人信息未通过审核，请重新完善个人信息,要么无法实现手机全部功能");
						 }else{
							 intent();
						 }
					 }else{
						 Util.showToast(context, R.string.dlsb);
					 }
				 }
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Requires user to be set. It writes id, type, sex, user name and isAll, then opens
	 * MainActivity, adding flag=1 only when type is "0". Both branches call finish, so Back does
	 * not return to this screen.
	 */
	private void intent() {
		SharedPreferencesUtil.writeId(user.getId(), context);
		SharedPreferencesUtil.writeType(user.getType(), context);
		SharedPreferencesUtil.writeSex(user.getSex(), context);
		SharedPreferencesUtil.writeUserName(user.getUsername(), context);
		SharedPreferencesUtil.writeIsAll(user.getIsAll(), context);//0资料未完善，2审核未通过
		if(user.getType().equals("0")){
			Intent intent=new Intent(context,MainActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			finish();
		}else{
			Intent intent=new Intent(context,MainActivity.class);
			startActivity(intent);
			finish();
		}
	}


	/**
	 * The dialog has only a neutral button, and that button calls intent(), so dismissing the
	 * notice always continues the login. If building or showing the dialog throws, the trace is
	 * printed and intent() is not reached.
	 */
	private void getDialog(String str){
		try {
			new  AlertDialog.Builder(context).setTitle( "提示" )
					     .setMessage(str)
					     .setNeutralButton( "确定" ,  new android.content.DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int which) {
								 intent();
					          }
				          }).create().show();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 监听物理键
	 */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            // For example, presses at 10000 ms and 11500 ms differ by 1500, which is not over
	            // 2000, so the app exits. A second press at 12500 ms would differ by 2500, so it
	            // only repeats the toast and resets the time.
	            if ((System.currentTimeMillis() - mExitTime) > 2000) {
	                Toast.makeText(this,"再按一次退出公务机联盟", Toast.LENGTH_SHORT).show();
	                mExitTime = System.currentTimeMillis();
	            } else {
	            	MyApplication.getInstance().Exit();
	            }
	            // Consuming Back here stops the default handling from finishing the activity.
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 /**
      * 销毁界面
      */
		@Override
		protected void onDestroy() {
			// A progress dialog still showing is dismissed before the activity goes away; the
			// field is cleared only in that case.
			if(dialog!=null&&dialog.isShowing()){
	    		dialog.dismiss();
	    		dialog=null;
	    	}
			MyApplication.getInstance().removeActivity(this);
			setContentView(R.layout.aa);
			System.gc();
			super.onDestroy();
		}
}
