/*
 * Shows a grid of plane entries passed in by the launching screen and opens the plane detail
 * screen for the one tapped. When a plane id came with the intent, a tap first posts both plane
 * ids to the server, and the handler either goes straight to the detail screen or shows an
 * exchange-ratio dialog whose confirm button does so. The tapped position is kept in currentFlag
 * so the click listener, the handler and the dialog all read the same row. While scrolling,
 * bitmaps of rows outside the visible range are dropped from a shared static cache and recycled.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyGridViewAdapter;
import com.zenverex.minshengclub.bean.PlaneJourneyDTO;
import com.zenverex.minshengclub.bean.ZhiHuanInfo;
import com.zenverex.minshengclub.util.SystemUtil;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M01_xuanze_list extends Activity implements
		AbsListView.OnScrollListener {
	private static final String TAG = "MainActivity";
	/**
	 * Shared by every instance and keyed by each entry's getImage() string; onScroll removes and
	 * recycles entries for rows that are off screen.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();// 缓存bitmap
	private GridView gridview_test = null;
	private MyGridViewAdapter adapter = null;
	private ImageView back;
	/**
	 * Index into list of the last tapped row; only replaced by a click, so the handler and dialog
	 * callbacks read the row chosen most recently.
	 */
	private int currentFlag=999;
	private List<PlaneJourneyDTO> list;
	private Context context;
	private ProgressDialog dialog;
	/**
	 * When null or empty, taps open the detail screen directly; otherwise each tap first asks the
	 * server about exchanging this plane for the tapped one.
	 */
	private String myplaneId;
	private int w;
	private ZhiHuanInfo zhiHuanInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.m01_xuanze_list);
		MyApplication.getInstance().addActivity(this);
		list = (List<PlaneJourneyDTO>) getIntent().getSerializableExtra("list");
		myplaneId=getIntent().getStringExtra("myplaneId");
		// findViews must run before setAdapter, which reads the screen width w and the gridview
		// that findViews sets.
		findViews();
		setAdapter();
	}


	private void findViews() {
		w = getWindowManager().getDefaultDisplay().getWidth();
		dialog = Util.initDialog(context);
		back=(ImageView) findViewById(R.id.back);
		gridview_test = (GridView) findViewById(R.id.gridview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridview_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
				currentFlag=position;
				System.out.println("____myplaneId_____"+myplaneId);
				// Two paths: with a plane id, post "fid" (our plane) and "sid" (the tapped plane)
				// and wait for the handler; without one, open the detail screen at once. Both
				// paths need a connection, else an error dialog shows.
				if(myplaneId!=null&&!"".equals(myplaneId)){
					if(Util.IsHaveInternet(context)){
						dialog.show();
						System.out.println("_______"+myplaneId+"++++++"+list.get(position).getPlaneId());
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("fid", myplaneId));
						params.add(new BasicNameValuePair("sid", list.get(position).getPlaneId()));
						// Passes the handler with code 1, matching the case below that parses the
						// reply.
						Util.httpPost(context, params,"http://www.app-host.example/user/getPlaneModelRepl.do", handler, 1);
					}else {
						Util.getErroDialog(context);
					}
				}
				else {
					if(Util.IsHaveInternet(context)){
						Intent intent = new Intent(context, M01_air_content1.class);
						intent.putExtra("planeId", list.get(position).getPlaneId());
						intent.putExtra("planeType", list.get(position).getPlaneType());
						startActivity(intent);
					}else{
						Util.getErroDialog(context);
					}
				}

			}
		});
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Dismisses the progress dialog and opens the detail screen for the row at
				// currentFlag.
				case 0:
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					if (Util.IsHaveInternet(context)) {
						Intent intent = new Intent(context, M01_air_content1.class);
						intent.putExtra("planeId", list.get(currentFlag).getPlaneId());
						intent.putExtra("planeType", list.get(currentFlag).getPlaneType());
						startActivity(intent);
					} else {
						Util.getErroDialog(context);
					}
					break;
				case 1:
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					String result = (String) msg.obj;
					// A reply of "0" goes straight to the detail screen; any other text is parsed
					// as JSON into ZhiHuanInfo.
					if (result.equals("0")) {
						if (Util.IsHaveInternet(context)) {
							Intent intent = new Intent(context, M01_air_content1.class);
							intent.putExtra("planeId", list.get(currentFlag).getPlaneId());
							intent.putExtra("planeType", list.get(currentFlag).getPlaneType());
							startActivity(intent);
						} else {
							Util.getErroDialog(context);
						}
					} else {
						try {
							Gson gson=new Gson();
							zhiHuanInfo=gson.fromJson(result,ZhiHuanInfo.class);
							// Only a parsed object with a model name shows the ratio dialog; a
							// null object, a missing name or a parse exception all fall through to
							// the detail screen.
							if(zhiHuanInfo!=null&&zhiHuanInfo.getModelName()!=null){
								// Builds the message from the two model names, the exchange ratio
								// and the cost per hour in units of ten thousand yuan.
								String info="发生飞机互换时，按比例结算及扣减小时数\n"+"\n1小时"+zhiHuanInfo.getModelName()+"="+zhiHuanInfo.getReplRatio()+"小时"+
										zhiHuanInfo.getModel2Name()+"\n"+zhiHuanInfo.getModelName()+"变动小时费："+zhiHuanInfo.getReplCost()+"万元/小时";
								System.out.println("____111___"+info);
								openDialog(info);
							}else {
								if (Util.IsHaveInternet(context)) {
									Intent intent = new Intent(context, M01_air_content1.class);
									intent.putExtra("planeId", list.get(currentFlag).getPlaneId());
									intent.putExtra("planeType", list.get(currentFlag).getPlaneType());
									startActivity(intent);
								} else {
									Util.getErroDialog(context);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (Util.IsHaveInternet(context)) {
								Intent intent = new Intent(context, M01_air_content1.class);
								intent.putExtra("planeId", list.get(currentFlag).getPlaneId());
								intent.putExtra("planeType", list.get(currentFlag).getPlaneType());
								startActivity(intent);
							} else {
								Util.getErroDialog(context);
							}
						}
					}

					break;
				default:
					break;
			}
		}

	};

	private void setAdapter() {
		// Leaves 20 dp of horizontal margin: on a 1080-pixel screen where 20 dp is 60 px, the
		// adapter gets 1020.
		int width = w
				- SystemUtil.dip2px(context, 2 * 10);
		adapter = new MyGridViewAdapter(context, width, list);
		gridview_test.setAdapter(adapter);
		gridview_test.setOnScrollListener(this);
	}

	// 释放指定位置范围内的bitmap缓存
	private void recycleBitmapCaches(int fPst, int lPst) {
		Bitmap delBitmap = null;
		// The upper bound is exclusive, and a range where fPst is not below lPst runs no
		// iterations; each bitmap is removed from the map before it is recycled, so later lookups
		// miss it rather than return a recycled bitmap.
		for (int del = fPst; del < lPst; del++) {
			delBitmap = gridviewBitmapCaches.get(list.get(del).getImage());
			if (delBitmap != null) {
				Log.d(TAG, "release position:" + del);
				gridviewBitmapCaches.remove(list.get(del).getImage());
				delBitmap.recycle();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 释放不可见项缓存
		recycleBitmapCaches(0, firstVisibleItem);
		recycleBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		// Swaps in another layout and requests a garbage collection once this screen is torn down.
		setContentView(R.layout.aa);
		System.gc();
	}

	private void openDialog(String content){
		// Shows the exchange text in a custom view; the local dialog shadows the progress-dialog
		// field, so the buttons dismiss only this alert.
		View view= LayoutInflater.from(this).inflate(R.layout.m01_journey_zhifan, null);
		TextView text=(TextView) view.findViewById(R.id.text);
		Button queding=(Button) view.findViewById(R.id.queding);
		Button quxiao=(Button) view.findViewById(R.id.quxiao);
		text.setText(content);
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setView(view);
		final Dialog dialog = builder.show();
		// Confirming opens the detail screen for the row at currentFlag; cancelling only closes
		// the alert and stays on the grid.
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Util.IsHaveInternet(context)) {
					Intent intent = new Intent(context, M01_air_content1.class);
					intent.putExtra("planeId", list.get(currentFlag).getPlaneId());
					intent.putExtra("planeType", list.get(currentFlag).getPlaneType());
					startActivity(intent);
				} else {
					Util.getErroDialog(context);
				}
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
