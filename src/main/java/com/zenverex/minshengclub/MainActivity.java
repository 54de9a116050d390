/*
 * Builds the home screen, whose seven tiles change with the stored user id and type, and sends
 * taps on them to other screens. onCreate reads the id and type, then init binds views and reads
 * the "flag" extra and the stored version value. After that, initi fills the tiles, initWelcome
 * may show a welcome bar that hides itself, and initiPush registers JPush under the user id. A
 * non-empty version value brings up an update prompt that starts DownloadFileV. DownloadFileV
 * writes an apk file and reports to handler2 with 13 or 14, which opens the installer or shows an
 * error. onResume redraws the push-count badge on image.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.util.FileUtils;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;

/**
 * 主界面
 *
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate and used for dialogs, intents and SharedPreferencesUtil
	 * calls.
	 */
	private Context context;
	private ImageView back; // 返回键
	private LinearLayout llayout1,llayout2,llayout3,llayout4,llayout5,llayout6,llayout7;
	private ImageView shouye_img1,shouye_img2,shouye_img3,shouye_img4,shouye_img5,shouye_img7;
	private TextView shouye_text1,shouye_text2,shouye_text3,shouye_text4,shouye_text5,shouye_text7;
	/**
	 * Must be non-null because initi and onClick call equals on it; an empty string selects the
	 * first tile layout and also becomes the JPush alias.
	 */
	private String userId;
	
	/**
	 * Only read when userId is non-empty: "0" picks the 定制行程 label for tile 1, and any other value
	 * picks 包机询价.
	 */
	private String type;
	/**
	 * The stored version value serves three roles: it decides whether the update prompt appears,
	 * it is the URL given to DownloadFileV, and Util.splitName(ves) names the final apk file.
	 */
	private String ves; 
	private LinearLayout tixing;
	private FileUtils fileUtils = new FileUtils();
	/**
	 * Set true when the user accepts the update, and set back to false by handler2 on either
	 * result 13 or 14.
	 */
	private boolean isUpdating = false;
	private ProgressDialog dialog;
    // 欢迎标题
	private LinearLayout ll_welcome;
	/**
	 * Taken from the launching intent's "flag" extra with a default of 0; only the value 1 shows
	 * the welcome bar.
	 */
	private int flag;
	/**
	 * Base name of the temporary download, so the file written is getSDPATH() + "minsheng.apk".
	 */
	String name1 ="minsheng";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: init binds views and reads flag and ves before initi, initWelcome and the
		// update check use them.
		context = this;
		setContentView(R.layout.activity_main);
		// 将Activity添加到MyApplication的列表中
		MyApplication.getInstance().addActivity(this);
		userId = SharedPreferencesUtil.readId(context);
		type = SharedPreferencesUtil.readType(context);
		init();
		initi();
		initWelcome();
		initiPush();
		if(!isUpdating){ 
			// The prompt appears only for a non-null, non-empty version value; "否" just closes the
			// dialog.
			if(!"".equals(ves)&&ves!=null){
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("发现新版本，是否更新？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isUpdating=true; 
						ProgressDialog mProgressDialog = new ProgressDialog(MainActivity.this.context);
						mProgressDialog.setMessage("下载中...");
						mProgressDialog.setIndeterminate(false);
						mProgressDialog.setMax(100);
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mProgressDialog.setCancelable(false);
						// The task receives the progress dialog and shows it in onPreExecute, so
						// the dialog itself is never shown here.
						DownloadFileV downloadTask = new DownloadFileV(name1,mProgressDialog);
						Message msg = new Message();
						try {
							downloadTask.execute(ves);
						} catch (Exception e) 
						{
							e.printStackTrace();
							// A failure thrown by execute itself goes down the same 14 path as a
							// failure inside the download.
							msg.what=14;
							handler2.sendMessage(msg);
						}

					}
				}).setNeutralButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}else{
				Log.i("Vesion", "null");
			}
		}
	}
	
	
	
	private void initWelcome() {
		ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);

		// For any flag other than 1, the bar stays hidden and no timer thread starts.
		if (flag == 1) {
			ll_welcome.setVisibility(View.VISIBLE);
			text = (TextView) findViewById(R.id.text);
			text.setText("欢迎 "+SharedPreferencesUtil.readUserName(context));

			// The runnable runs off the main thread; it fades the text in and, three seconds
			// later, posts to handler.
			new Thread(runnable).start();// 开启定时器
		} else {
			ll_welcome.setVisibility(View.GONE);
		}

	}

	// 欢迎界面handeler
	Handler handler = new Handler() {
		// Any message hides the bar: it slides left by its own width over 1000 ms and its
		// visibility is set to GONE in the same step.
		@Override
		public void handleMessage(Message msg) {

			/**
			 * 向左滑出，隐藏欢迎栏
			 */
			TranslateAnimation mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f);
			mShowAnimation.setDuration(1000);
			mShowAnimation.setFillAfter(true);
			ll_welcome.setAnimation(mShowAnimation);

			ll_welcome.setVisibility(View.GONE);
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// The 2000 ms fade runs inside the 3000 ms sleep, so the text stays fully shown for
			// about one second before the bar slides away.
			final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			alphaAnimation.setDuration(2000);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					text.startAnimation(alphaAnimation);
				}
			});
			try {
				// If the sleep is interrupted, the trace is printed and the hide message is still
				// sent.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Reads the launch flag and version value, finds every view used later, and makes this
	 * activity the click listener for back, tixing and all seven tiles.
	 */
	private void init() {

		
		flag = getIntent().getIntExtra("flag", 0);
		ves = SharedPreferencesUtil.readVersion(context);
		System.out.println("____ves____"+ves);
		back = (ImageView) findViewById(R.id.back);
		tixing = (LinearLayout) findViewById(R.id.tixing);
		
		// The badge view is anchored to this image in onResume.
		image = (ImageView) findViewById(R.id.image);
		
		llayout1 = (LinearLayout) findViewById(R.id.llayout1);
		llayout2 = (LinearLayout) findViewById(R.id.llayout2);
		llayout3 = (LinearLayout) findViewById(R.id.llayout3);
		llayout4 = (LinearLayout) findViewById(R.id.llayout4);
	    llayout5 = (LinearLayout) findViewById(R.id.llayout5);
	    llayout6 = (LinearLayout) findViewById(R.id.llayout6);
	    llayout7 = (LinearLayout) findViewById(R.id.llayout7);
		shouye_img1= (ImageView) findViewById(R.id.shouye_img1);
		shouye_img2= (ImageView) findViewById(R.id.shouye_img2);
		shouye_img3= (ImageView) findViewById(R.id.shouye_img3);
		shouye_img4= (ImageView) findViewById(R.id.shouye_img4);
		shouye_img5= (ImageView) findViewById(R.id.shouye_img5);
		shouye_img7= (ImageView) findViewById(R.id.shouye_img7);
		shouye_text1= (TextView) findViewById(R.id.shouye_text1);
		shouye_text2= (TextView) findViewById(R.id.shouye_text2);
		shouye_text3= (TextView) findViewById(R.id.shouye_text3);
		shouye_text4= (TextView) findViewById(R.id.shouye_text4);
		shouye_text5= (TextView) findViewById(R.id.shouye_text5);
		shouye_text7= (TextView) findViewById(R.id.shouye_text7);
		
		back.setOnClickListener(this);
		tixing.setOnClickListener(this);
		llayout1.setOnClickListener(this);
		llayout2.setOnClickListener(this);
		llayout3.setOnClickListener(this);
		llayout4.setOnClickListener(this);
		llayout5.setOnClickListener(this);
		llayout6.setOnClickListener(this);
		llayout7.setOnClickListener(this);
	}
	/**
	 * With an empty userId, tiles 1–5 and 7 read 包机询价, 特价调机, 飞机买卖, 关于我们, 成为会员, 金融租赁; llayout6 is
	 * hidden and back is shown. Otherwise llayout6 is shown, back is hidden, tile 2 becomes 个人主页
	 * and the rest shift down; the type only changes tile 1's label. onKeyDown relies on back's
	 * visibility.
	 */
	private void initi() {
		if (userId.equals("")) {
			llayout6.setVisibility(View.GONE);
			shouye_img1.setImageResource(R.drawable.shouye_baoji);
			shouye_text1.setText("包机询价");
			shouye_img2.setImageResource(R.drawable.shouye_tiaoji);
			shouye_text2.setText("特价调机");
			shouye_img3.setImageResource(R.drawable.shouye_maimai);
			shouye_text3.setText("飞机买卖");
			shouye_img4.setImageResource(R.drawable.shouye_about2);
			shouye_text4.setText("关于我们");
			shouye_img5.setImageResource(R.drawable.shouye_vip);
			shouye_text5.setText("成为会员");
			
			shouye_img7.setImageResource(R.drawable.shouye_jinrongzulin);
			shouye_text7.setText("金融租赁");
       //返回按钮显示			
			back.setVisibility(View.VISIBLE);
		} else {
			llayout6.setVisibility(View.VISIBLE);
			if (type.equals("0")) {
				shouye_img1.setImageResource(R.drawable.shouye_lvcheng);
				shouye_text1.setText("定制行程");
				shouye_img2.setImageResource(R.drawable.shouye_zhuye);
				shouye_text2.setText("个人主页");
				shouye_img3.setImageResource(R.drawable.shouye_tiaoji);
				shouye_text3.setText("特价调机");
				shouye_img4.setImageResource(R.drawable.shouye_maimai);
				shouye_text4.setText("飞机买卖");
				shouye_img5.setImageResource(R.drawable.shouye_about);
				shouye_text5.setText("关于我们");
				shouye_img7.setImageResource(R.drawable.shouye_jinrongzulin);
				shouye_text7.setText("金融租赁");
				back.setVisibility(View.GONE);
			} else {
				shouye_img1.setImageResource(R.drawable.shouye_baoji);
				shouye_text1.setText("包机询价");
				shouye_img2.setImageResource(R.drawable.shouye_zhuye);
				shouye_text2.setText("个人主页");
				shouye_img3.setImageResource(R.drawable.shouye_tiaoji);
				shouye_text3.setText("特价调机");
				shouye_img4.setImageResource(R.drawable.shouye_maimai);
				shouye_text4.setText("飞机买卖");
				shouye_img5.setImageResource(R.drawable.shouye_about);
				shouye_text5.setText("关于我们");
				shouye_img7.setImageResource(R.drawable.shouye_jinrongzulin);
				shouye_text7.setText("金融租赁");
				
				back.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {

		// Each branch opens the screen that matches the label initi gave that tile; for example,
		// tile 4 opens M09_about when userId is empty (关于我们) and M07_kuaixun otherwise (飞机买卖).
		Intent intent = new Intent();
		switch (v.getId()) {
		// 退出
		case R.id.back:
			//返回按钮关闭当前界面
		finish();
			break;
		case R.id.tixing:
			// The stored count is reset to 0 and the badge hidden before M03_tixing opens, so
			// onResume finds nothing to show on return until the count rises again.
			SharedPreferencesUtil.writePushCount(0, context);
		if (badge != null)
			  badge.hide();
			intent.setClass(context, M03_tixing.class);
			startActivity(intent);
			break;
		case R.id.llayout1:
			// Tile 1 always opens M01_lvcheng; only the "name" extra changes, and it matches the
			// tile's label.
			if (userId.equals("")) {
				intent.setClass(context, M01_lvcheng.class);
				intent.putExtra("name", "包机询价");
				startActivity(intent);
			} else {
				if (type.equals("0")) {
					intent.setClass(context, M01_lvcheng.class);
					intent.putExtra("name", "定制行程");
					startActivity(intent);
				} else {
					intent.setClass(context, M01_lvcheng.class);
					intent.putExtra("name", "包机询价");
					startActivity(intent);
				}
			}
			break;
		case R.id.llayout2:
			if (userId.equals("")) {
				// The screens reached from tiles 2, 3, 4, 5 (when logged in) and 7 are opened only
				// if Util.IsHaveInternet passes, and Util.getErroDialog is shown instead
				// otherwise.
				if(Util.IsHaveInternet(context)){
				intent.setClass(context, M06_zixun_youke.class);
				startActivity(intent);
				}else{
					Util.getErroDialog(context);
				}
			} else {
				if (type.equals("0")) {
					intent.setClass(context, M02_zhuye.class);
					startActivity(intent);
				} else {
					intent.setClass(context, M02_zhuye.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.llayout3:
			if (userId.equals("")) {
				if(Util.IsHaveInternet(context)){
				intent.setClass(context, M07_kuaixun.class);
				startActivity(intent);
				}else {
					Util.getErroDialog(context);
				}
			} else {
				if (type.equals("0")) {
					if(Util.IsHaveInternet(context)){     
				    intent.setClass(context, M06_zixun.class);
					startActivity(intent);
					}else{
						Util.getErroDialog(context);
					}
				} else {
					if(Util.IsHaveInternet(context)){
					intent.setClass(context, M06_zixun.class);
					startActivity(intent);
					}else {
						Util.getErroDialog(context);
					}
				}
			}
			break;
		case R.id.llayout4:
			if (userId.equals("")) {
				if(Util.IsHaveInternet(context)){
				intent.setClass(context, M09_about.class);
				startActivity(intent);
				}else {
					Util.getErroDialog(context);
				}
			} else {
				if (type.equals("0")) {
					if(Util.IsHaveInternet(context)){
					intent.setClass(context, M07_kuaixun.class);
					startActivity(intent);
					}else {
						Util.getErroDialog(context);
					}
				} else {
					if(Util.IsHaveInternet(context)){
					intent.setClass(context, M07_kuaixun.class);
					startActivity(intent);
					}else {
						Util.getErroDialog(context);
					}
				}
			}
			break;
		case R.id.llayout5:
			if (userId.equals("")) {
				// This path, for the 成为会员 tile, opens its screen without the network check.
				intent.setClass(context, M_zhuce_welcome1.class);
				startActivity(intent);

			} else {
				if (type.equals("0")) {
					if(Util.IsHaveInternet(context)){
					intent.setClass(context, M09_about.class);
					startActivity(intent);
					}else {
						Util.getErroDialog(context);
					}

				} else {
					if(Util.IsHaveInternet(context)){
					intent.setClass(context, M09_about.class);
					startActivity(intent);
					}else {
						Util.getErroDialog(context);
					}
				}
			}
			break;
		case R.id.llayout7:
			if(Util.IsHaveInternet(context)){
				intent.setClass(context, M_addzulinActivity.class);
				// Request code 1 is what onActivityResult matches to show the submission dialog.
				startActivityForResult(intent, 1);
			}else {
				Util.getErroDialog(context);
			}
			break;
		case R.id.llayout6:
			// This tile is visible only when userId is non-empty, as set by initi.
			Util.setTuiChu(context);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair of request code 1 and result code 10 shows the confirmation; every other
		// result is ignored.
		if(requestCode ==1&&resultCode ==10){
			new AlertDialog.Builder(context).setTitle("提示").setMessage("您的信息已成功提交，请耐心等候").setNeutralButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).create().show();
		}
	}

    //初始化JPush推送
	private void initiPush(){
		JPushInterface.setDebugMode(true);
		// Debug mode is switched on before init, and the custom builder is registered under id 2.
		JPushInterface.init(this);
		
        // 设置自定义推送样式
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, 
				R.layout.customer_notification_layout, R.id.icon, R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.icon;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);
		// The alias is userId as stored, which may be empty; the result code is only logged.
		JPushInterface.setAlias(this,userId, new TagAliasCallback() {
			public void gotResult(int i, String s, Set<String> set) {
				Log.i("JPush", "Jpush status: "+i);
			}
		});
	}
	
   //角标
		 private TextView text;
		 private ImageView image;
		 /**
		  * Created lazily in onResume, so the tixing click checks it for null.
		  */
		 private BadgeView badge;
		 
		
		 @Override 
		 protected void onResume() { 
		  super.onResume();
		  //小红点数量,SharedPreference取得
			 JPushInterface.onResume(this);
		   System.out.println("______pushcount_______"+SharedPreferencesUtil.readPushCount(context));
		  // If image was never bound, the method returns before touching badge, which would
		  // otherwise still be null.
		  if(badge == null) {
		  if(image == null) 
		  return; 
		  badge= new BadgeView(this,image); 
		  } 
		  // For example, a stored count of 3 shows "3" in size-10 text at position 2; a count of 0
		  // or less hides the badge.
		  if(SharedPreferencesUtil.readPushCount(context) > 0){
			  badge.setText(""+SharedPreferencesUtil.readPushCount(context));
			  badge.setTextSize(10); 
			  //位置
			  
			  badge.setBadgePosition(2); 
			  badge.show(); 
		  }else {
			  badge.hide(); 
		  }
		
		 }
		 
		 @Override 
		 protected void onPause() { 
		  super.onPause(); 
		  JPushInterface.onPause(this);
		 }

	 

 
 @Override 
 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	 // Keys other than back go to the default handling.
	 if (keyCode != KeyEvent.KEYCODE_BACK) {
		 return super.onKeyDown(keyCode, event);
	 }
	 // When back is visible (empty userId), one press finishes only this activity. Otherwise the
	 // first press shows a toast and records the time, and a second press within 2000 ms calls
	 // MyApplication Exit. Because mExitTime starts at 0, the first press always takes the toast
	 // branch.
	 if (back.getVisibility()==View.VISIBLE) {
		 finish();
	} else {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if ((System.currentTimeMillis() - mExitTime) > 2000) { 
				 Toast.makeText(this, "再按一次退出公务机联盟", Toast.LENGTH_SHORT).show(); 
				 mExitTime = System.currentTimeMillis(); } 
			 else { 
				 MyApplication.getInstance().Exit(); 
			 } 
		 } 
	 }
  // Returning true stops the default back handling, which would otherwise finish the activity.
  return true; 
 }
 
 /**
  * Time of the last back press that showed the exit toast.
  */
 private long mExitTime; 
 

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// 将销毁的Activity从List中删除
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
	
	// 版本更新：下载apk文件
	class DownloadFileV extends AsyncTask<String, Integer, String> {
		private ProgressDialog mProgressDialog;
		private String name;
		/** 是否中断下载 */
		private boolean isInterrupt = false;
	
		/**
		 * This constructor leaves mProgressDialog null, and onPreExecute shows that dialog, so
		 * onCreate uses the two-argument form.
		 */
		public DownloadFileV(String name) 
		{
			this.name = name;
		}

		public DownloadFileV(String name, ProgressDialog pro) 
		{ 
			this.name = name;
			this.mProgressDialog = pro;
		}

		public ProgressDialog getProgressDialog() 
		{
			return mProgressDialog;
		}
		
		public Boolean getIsInterrupt() 
		{
			return isInterrupt;
		}

		/**
		 * Checked on every loop pass in doInBackground and again in onPostExecute; setting it
		 * makes the download stop early and skips the rename and install.
		 */
		public void setIsInterrupt(Boolean isInterrupt) 
		{
			this.isInterrupt = isInterrupt;
		}

		/**
		 * Connects once to read the content length, then opens a second stream for the body. It
		 * writes that body to the temporary name.apk and returns "1" when the stream ends or the
		 * task is interrupted, or null after any exception.
		 */
		@Override
		protected String doInBackground(String... sUrl) 
		{
			Message msg = new Message();
			try 
			{
				// 开始下载apk
				URL url = new URL(sUrl[0]);
				URLConnection conection = url.openConnection();
				conection.connect();

				// A length of 0 makes the progress division throw ArithmeticException, which the
				// catch below turns into result 14.
				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());
				// 建立临时文件
				if (fileUtils.isFileExist(fileUtils
						.getSDPATH() + name + ".apk")) 
				{
					File file = new File(fileUtils
							.getSDPATH() + name + ".apk");
					file.delete();
				}
				OutputStream output = new FileOutputStream(fileUtils
						.getSDPATH() + name + ".apk");
				// Data is copied in 1024-byte chunks; for a 2048-byte file, the first chunk brings
				// total to 1024 and publishes 1024 * 100 / 2048 = 50.
				byte data[] = new byte[1024];
				long total = 0;
				while (true) 
				{
					int count = input.read(data);
					// 读完或被中断时结束下载
					if (count == -1 || isInterrupt) 
					{
						output.close();
						input.close();
						// Both completion and interruption return "1"; onPostExecute tells them
						// apart by checking isInterrupt.
						return "1";
					}
					total += count;
					// 更新进度
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);
					output.flush();
				}
			}catch (Exception e) {
				// Any failure is reported as 14 through handler2, and the null result makes
				// onPostExecute skip the rename.
				msg.what=14;
				handler2.sendMessage(msg);//通过handler将消息传递给后面进行错误处理
				return null;
			}
		}

		@Override 
		protected void onCancelled(){
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the dialog is visible from the
			// first progress update.
			mProgressDialog.show();// 显示
		}

		@Override
		protected void onProgressUpdate(Integer... progress) 
		{
			// 更新进度
			mProgressDialog.setProgress(progress[0]);
			if (progress[0] == 100) 
			{

			}
			super.onProgressUpdate(progress); 
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// 取消显示
			if(mProgressDialog.isShowing()) 
			{
				// The dialog closes even when result is null, so it never stays open after a
				// failure.
				mProgressDialog.dismiss();
			}
			if (result != null) 
			{
				if (!isInterrupt) 
				{
					// The temporary minsheng.apk is renamed to Util.splitName(ves) + ".apk" before
					// message 13 is sent, because handler2 builds that same target path.
					File from = new File(
							fileUtils.getSDPATH() + name + ".apk");
					File to = new File(
							fileUtils.getSDPATH() + Util.splitName(ves) + ".apk");
					from.renameTo(to);
					Message msg = new Message();
					msg.what=13;
					handler2.sendMessage(msg);
				} 
				super.onPostExecute(result);
			} 
		}
	}

	/* 处理版本更新下载结果
	 * 13：下载完成，安装；14：下载出错
	 */
	Handler handler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Created on the main thread, so both outcomes run there; each resets isUpdating
			// before acting.
			switch(msg.what)
			{
			case 13:
				isUpdating = false; 
				//取得安装文件名字
				String ss = new FileUtils().getSDPATH()+Util.splitName(ves)+".apk";
				//打开安装界面
				Intent intent=new Intent();  
				// The intent asks the system viewer to install the downloaded apk by its
				// package-archive MIME type, in a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				intent.setAction(Intent.ACTION_VIEW);  
				File file = new File(ss);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
				startActivity(intent);
			break;
			case 14:
				isUpdating = false; 
				// Message 14 comes from a failed execute call or a failed download, and either way
				// it shows this dialog.
				new AlertDialog.Builder(context).setTitle("提示").setMessage("网络繁忙,下载出错").setNeutralButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
					
					}
				}).show();
			break;
			}
		}
	};
}
