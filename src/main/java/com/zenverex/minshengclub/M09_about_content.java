/*
 * Shows the details of one AboutInfo passed in the intent under "aboutInfo". Its htmlUrl loads in
 * a WebView, and when it carries pictures a ViewPager with indicator dots shows them. A favourite
 * button is shown or hidden based on the "name" extra and the stored login data. Tapping it posts
 * the item and user ids through Util.httpPost, and the handler turns the numeric reply into a
 * message and, on success, the pressed icon. init must run before initi and initPapers, because
 * they use the views and lists it sets up.
 */
package com.zenverex.minshengclub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyPageAdapter;
import com.zenverex.minshengclub.bean.AboutInfo;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 关于我们详情
 *
 */

public class M09_about_content extends Activity implements View.OnClickListener {

	private Context context;
	private ImageView back;				// 返回
	private TextView title;				// 标题
	private ImageView shoucang;			// 收藏
	private ProgressDialog dialog;			
	private WebView webView;			
	
	//个数和图片
	private LinearLayout ll;
    private ImageView[] img;
    private int currentIndex;
	private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
    
	private ViewPager viewPager;
    private List<View> pageViews; 
    private List<String> mList;
    private View mainView;
    private int w;
	private int width;
	private int height;
	private AlertDialog alertDialog;			// dialog
	
	private AboutInfo info;

	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m09_about_content);
		MyApplication.getInstance().addActivity(this);
		
		info = (AboutInfo) getIntent().getSerializableExtra("aboutInfo");
		// name affects only the favourite button's visibility and icon in initi.
		name = getIntent().getStringExtra("name");
		init();
		initi();
		// The picture pager is built only when the list is non-null and non-empty; otherwise the
		// ViewPager gets no adapter.
		if (info.getAboutUsPictureList()!=null&&info.getAboutUsPictureList().size()>0) {
			initPapers();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWeb(String url) {
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
		webView.getSettings().setBuiltInZoomControls(false); // 设置是否显示缩放控制，默认为false
		webView.getSettings().setSupportZoom(false);//设定是否支持缩放
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.setWebViewClient(new MyWebClient());
		webView.loadUrl(url);
	}

	private void init(){
		dialog = Util.initDialog(context);
		w = this.getWindowManager().getDefaultDisplay().getWidth(); 
		
		// A single dialog is created here and reused by MyWebClient for every load error, with its
		// title and message reset each time.
		alertDialog = new AlertDialog.Builder(this).create();
		
		pageViews = new ArrayList<View>();
		mList = new ArrayList<String>();
		
		back = (ImageView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		shoucang = (ImageView)findViewById(R.id.shoucang);
		webView = (WebView)findViewById(R.id.webview);
		ll = (LinearLayout) findViewById(R.id.ll);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		//ViewPager的高度
        width = w;
        // The pager keeps a 720:480 aspect at full screen width; for example, w = 1080 gives a
        // height of 720.
        height=width*480/720;
        viewPager.getLayoutParams().width=width;
        viewPager.getLayoutParams().height=height;
		
		back.setOnClickListener(this);
		shoucang.setOnClickListener(this);
	}
	
	private void initi(){
		// The favourite button is hidden when no name was passed. For 行业资讯 it shows only if a user
		// id is stored and the stored type is not "0", with the icon chosen by isEnshrine "0" or
		// "1". Any other name leaves the layout's own visibility.
		if (name == null ) {
			shoucang.setVisibility(View.GONE);
		}else if (name.equals("行业资讯")) {
			if (SharedPreferencesUtil.readId(context).equals("")||SharedPreferencesUtil.readType(context).equals("0")) {
				shoucang.setVisibility(View.GONE);
			}else {
				shoucang.setVisibility(View.VISIBLE);
				if (info!=null) {
					if (info.getIsEnshrine().equals("0")) {
						shoucang.setImageResource(R.drawable.shoucang_no);
					}else if (info.getIsEnshrine().equals("1")) {
						shoucang.setImageResource(R.drawable.shoucang_pressed);
					}
				}
			}
		}
		title.setText("详情");
		setWeb(info.getHtmlUrl());
	}
	
	/**
     * 初始化翻页
     */
    private void initPapers(){
		// One my_image page is inflated per picture URL, so pageViews and mList stay the same
		// length and aligned by index for MyPageAdapter.
		for (int i = 0; i <info.getAboutUsPictureList().size(); i++) {
			mainView = LayoutInflater.from(context).inflate(R.layout.my_image, null);
			pageViews.add(mainView);
			mList.add(info.getAboutUsPictureList().get(i));
		}
        //绑定数据
        viewPager.setAdapter(new MyPageAdapter(mList,pageViews,width,height)); 
        //设置页面监听
        viewPager.setOnPageChangeListener(new MyPageChangeListener()); 
        viewPager.setCurrentItem(0);
        // Dots appear only with two or more pictures; a single picture gets none.
        if (mList.size()>1) {
		   	initDots();
		}
    }
    
    /**
	 * 初始化指示点
	 */
    private void initDots() {
        img = new ImageView[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.page1));
        	imageView.setPadding(5,0,5,0);
            imageView.setEnabled(true);
            img[i] = imageView;
            ll.addView(imageView, mParams);
        }
        currentIndex = 0;
        img[currentIndex].setEnabled(false);
    }
    
    /**
     * 显示当前
     */
    private void setCurDot(int positon) {
        // Valid positions run from 0 to mList.size()-1. The chosen dot is disabled and the rest
        // are enabled, as in initDots where dot 0 starts disabled.
        if (positon < 0 || positon > mList.size()-1 ) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
        	 if(i==positon){
             	img[positon].setEnabled(false);
             }else{
             	img[i].setEnabled(true);	
             }
        }
    }

    /**
     * 页面滑动监听器
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {}
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		public void onPageSelected(int arg0) {
			setCurDot(arg0);
		}
	}
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.shoucang:
			if (info!=null) {
				// When isEnshrine is "0", the save request is sent while online, with the progress
				// dialog shown until the handler replies. When it is "1", the tap only shows the
				// already-collected toast and pressed icon.
				if (info.getIsEnshrine().equals("0")) {
					if (Util.IsHaveInternet(context)) {
						dialog.show();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("aboutUsId", info.getId()));
						params.add(new BasicNameValuePair("userId", SharedPreferencesUtil.readId(context)));
						Util.httpPost(context, params, "http://www.club-service.example/user/saveEnshrineServlet.do", handler, 1);
					}else {
						Util.getErroDialog(context);
					}
				}else if (info.getIsEnshrine().equals("1")) {
					Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
					shoucang.setImageResource(R.drawable.shoucang_pressed);
				}
			}
			break;
		}
	}
    
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is closed for any reply before the codes are read.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Util.getHttpDialog(context);
				break;
			case 1:
				String result =  (String) msg.obj;
				// Reply codes: "1" means saved and sets the pressed icon, "2" already saved, "0"
				// failed and "-1" bad parameters; any other string shows nothing.
				if (result.equals("0")) {
					Util.getDialog(context, "收藏失败");
				}else if (result.equals("-1")) {
					Util.getDialog(context, "参数错误");
				}else if (result.equals("2")) {
					Util.getDialog(context, "已收藏");
				}else if (result.equals("1")) {
					Util.getDialog(context, "收藏成功");
					shoucang.setImageResource(R.drawable.shoucang_pressed);
				}
				break;
			}
		};
	};
	
	/**
     * webview内部设置
     */
    class MyWebClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Returning true after loading the URL here keeps navigation inside this WebView
    		// instead of passing it to another app.
    		view.loadUrl(url);
    		return true;
    	}
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    		// This is the same progress dialog that the favourite request uses, so it is closed
    		// here if it is showing.
    		if (dialog.isShowing()) {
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
    		// The empty listener only lets the button close the dialog.
    		alertDialog.setButton("确认", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {}	
    		});
    		alertDialog.show();
    	}
    }
}
