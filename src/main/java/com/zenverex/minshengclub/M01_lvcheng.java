/*
 * Edits a multi-leg trip for the signed-in user, where each leg has a start city, an end city, a
 * start time and a passenger count, and then hands the trip to the next screen. onResume loads the
 * legs from SQLite through DBUtil for the stored user id, and onPause deletes the stored journeys
 * and writes the in-memory list back. JourneyListAdapter draws one row per leg, and its buttons
 * change the shared list directly. Cities come back from M_site through onActivityResult, and
 * times come from a wheel dialog. The flag field lets one resume skip the database reload after a
 * city is picked, so the picked city is not overwritten.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.JourneyDto;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.sqlite.MySqliteOpenHelper;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.timeview.ScreenInfo;
import com.zenverex.minshengclub.timeview.WheelMain;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *@ClassName: M01_lvcheng
 *@Description: 微定制行程
 */
public class M01_lvcheng extends Activity implements View.OnClickListener{

	private ImageView back;
	private Button jixun;
	private TextView title;
	/**
	 * Holds the row count last reported by the adapter, which getView and the row buttons use to
	 * find the last row.
	 */
	private int rowCount = 1;
	private ListView journey_list = null;
	/**
	 * Set in init and used by the adapter to inflate each row layout.
	 */
	LayoutInflater inflater = null;
	private JourneyListAdapter adapter = null;
	/**
	 * Holds the legs, one per list row, in row order. The adapter, the validators, the time
	 * dialogs and onPause all read and change this same list.
	 */
	private List<JourneyDto> list = null;
	/**
	 * This is not a valid row index until a row's city field is tapped; onActivityResult relies on
	 * that tap having set it (kept with the legs in onSaveInstanceState, for a screen made again).
	 */
	private int currentFlag = 999;
	private ProgressDialog dialog;
	private MySqliteOpenHelper helper;
	private Context context;
	private String userId;
	/**
	 * When true, onResume reloads from the database and onPause saves to it. onActivityResult
	 * clears it so that the next lifecycle callback skips its database work once and then sets it
	 * back to true.
	 */
	private boolean flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as true so the first onResume reads the stored journey from the database.
		flag = true;
		context = M01_lvcheng.this;
		setContentView(R.layout.m01_lvcheng);
		MyApplication.getInstance().addActivity(this);
		init();
		if (savedInstanceState != null) {
			// Made again while the city picker was open: its result comes before onResume.
			list = (List<JourneyDto>) savedInstanceState.getSerializable("list");
			currentFlag = savedInstanceState.getInt("currentFlag");
			adapter = new JourneyListAdapter();
			journey_list.setAdapter(adapter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("list", (Serializable) list);
		outState.putInt("currentFlag", currentFlag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("____onResume__"+flag);
		if(flag)
		{
		// Replaces the whole in-memory list, so any edit not written by an earlier onPause would
		// be lost here.
		list = DBUtil.dbReadJourney(helper, userId);
		if(list.size() == 0){
			// Keeps at least one row: blank cities, the default time from Util.getMoRenTime and 10
			// passengers.
			list.add(new JourneyDto("", "", "" , Util.getMoRenTime(), "10","",""));
		}
		// A new adapter makes getCount run again on the replaced list, which refreshes rowCount.
		adapter = new JourneyListAdapter();
		journey_list.setAdapter(adapter);
		}
		else{
			// This resume follows a city pick, so the list is kept as it is and the next resume
			// reloads normally.
			flag = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("____onPause__"+flag);
		if(flag)
		{
			// The table is cleared first and refilled only when the first leg has a start or end
			// city. For example, if the first leg has both cities blank, nothing is written, even
			// when later legs are filled in.
			DBUtil.deleteJourney(helper);
			if(list.size() > 0){
				if((list.get(0).getStartPosition()!=null && !list.get(0).getStartPosition().equals("")) || (list.get(0).getEndPosition()!= null && !list.get(0).getEndPosition().equals(""))){
					DBUtil.insertJounery(helper, list, userId);
				}
			}
		}
		else{
			flag = true;
		}
	}

	private void init()
	{
		// helper and userId must be set here because onResume reads and onPause writes with them.
		helper = DBUtil.getHelper(context);
		userId = SharedPreferencesUtil.readId(context);
		String name = getIntent().getStringExtra("name");
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		jixun = (Button) findViewById(R.id.button1);
		journey_list = (ListView) findViewById(R.id.journey_list);
		title.setText(name);
		// Empty until onResume fills it, or until onCreate restores it from saved state.
		list = new ArrayList<JourneyDto>();
		inflater = LayoutInflater.from(this);
		back.setOnClickListener(this);
		jixun.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		
		MyApplication.getInstance().removeActivity(this);
		// Swaps in a different layout before the activity is destroyed, which lets go of this
		// screen's views.
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button1:
			// The user type decides the action. Only types 2 and 3 check the legs and move on to
			// the next screen.
			if(Util.getUserType(context) == 1)
			{
					Intent intent = new Intent(context, M_dialogActivity.class);
					startActivity(intent);
			}
			else if(Util.getUserType(context) == 2)
			{
				// Only the last leg is checked for missing cities here. positionIsOk then checks
				// every leg for a start city equal to its end city.
				if(isXuanZeAll(list.size()-1) == 1)
				{
					Util.getDialog2(context, R.string.qxzcf);
				}
				else if(isXuanZeAll(list.size()-1) == 2)
				{
					Util.getDialog2(context, R.string.qxzdd);
				}
				else if(positionIsOk())
				{
					if(dateIsOk())
					{
						Intent intent = new Intent(context,M01_journey_arrange1.class);
						startActivity(intent);
					}
					else
					{
						Util.getDialog(context, "您所定制的行程有过期数据，请重新选择");
					}
				}
				else
				{			
						Util.getDialog(context, "出发城市与到达城市不能相同");
				}		
			}
			else if(Util.getUserType(context) == 3){
				if(isXuanZeAll(list.size()-1) == 1)
				{
					Util.getDialog2(context, R.string.qxzcf);
				}
				else if(isXuanZeAll(list.size()-1) == 2)
				{
					Util.getDialog2(context, R.string.qxzdd);
				}
				else if(positionIsOk())
				{
					if(dateIsOk())
					{
						Intent intent = new Intent(context, M01_xuanze_air.class);
						// Type 3 passes the legs in the intent as a Serializable extra, while the
						// type 2 branch passes no extra.
						intent.putExtra("journey", (Serializable)list);
						startActivity(intent);
					}
					else
					{
						Util.getDialog(context, "您所定制的行程有过期数据，请重新选择");
					}
				}
				else
				{
					Util.getDialog(context, "出发城市与到达城市不能相同");
				}
			}
			else if(Util.getUserType(context) == 4)
			{
				Util.getDialog(context, "您的用户资料尚未完善,请到中国公务机联盟网站完善信息.(网站地址:http://www.jet-alliance.example)");
			}
			else if(Util.getUserType(context) == 5)
			{
				// Read type "0" selects the wording for trip customization, and any other value
				// selects the wording for charter quotes.
				if(SharedPreferencesUtil.readType(context).equals("0")){
					Util.getDialog(context, "您的资料正在审核中，不能定制行程！");
				}else{
					Util.getDialog(context, "您的资料正在审核中，不能包机询价！");
				}
			}
			else if(Util.getUserType(context) == 6)
			{
				if(SharedPreferencesUtil.readType(context).equals("0"))
				{
					Util.getDialog(context, "您的个人信息未通过审核，请重新完善个人信息审核通过后再定制行程！");
				}else{
					Util.getDialog(context, "您的个人信息未通过审核，请重新完善个人信息审核通过后再包机询价！");
				}
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Makes the following onResume keep the in-memory list, so the city just picked is not
		// replaced by stored data.
		flag = false;
		// Request code 1 comes from a row's start-city field and 2 from its end-city field. Only
		// result code 10 is applied, and any other result leaves the leg unchanged.
		if(requestCode == 1 && resultCode == 10) {
			System.out.println("====2===="+data.getStringExtra("id")+"===2==="+data.getStringExtra("name"));
			// A result without a name leaves the leg as it was.
			if(data.getStringExtra("name") != null){
				list.get(currentFlag).setStartPositionId(data.getStringExtra("id"));
				list.get(currentFlag).setStartPosition(data.getStringExtra("name"));
				adapter.notifyDataSetChanged();
			}
		}
		if(requestCode == 2 && resultCode == 10) 
		{
			if(data.getStringExtra("name") != null){
				list.get(currentFlag).setEndPositionId(data.getStringExtra("id"));
				list.get(currentFlag).setEndPosition(data.getStringExtra("name"));	
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Compares each leg's start time with the current time, both as longs from Util.getLongTime. A
	 * leg strictly earlier than now fails the whole trip, and a time equal to now passes.
	 */
	private boolean dateIsOk() {
		boolean rs = true;
		for(int i = 0; i < list.size(); i++)
		{
			if(Util.getLongTime(list.get(i).getStartTime()) < Util.getLongTime(Util.getNowTime()))
			{
				rs = false;
				break;
			}
		}
		return rs;
	}
	
	/**
	 * Fails on the first leg whose start city string equals its end city string, for example "A"
	 * to "A".
	 */
	private boolean positionIsOk()
	{
		boolean rs = true;
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i).getStartPosition().equals(list.get(i).getEndPosition()))
			{
				rs = false;
				break;
			}
		}
		return rs;
	}
	
	// 判断是否选择了全部项 1--出发城市没选择 2--到达城市没有选择 3--两项都选择
	private int isXuanZeAll(int position)
	{
		// An empty start city gives 1 whatever the end city is. For example, start "X" with end ""
		// gives 2, and start "X" with end "Y" gives 3.
		return (list.get(position).getStartPosition().equals("") ? 1: list.get(position).getEndPosition().equals("")?2:3);
	}
		
	// 选择时间
	private void getXuanZeTime(final int position)
	{
		WheelMain wheelMain;
		// This pattern must match the one passed to Util.isDate, because the parse runs only after
		// that check passes.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		LayoutInflater inflater = LayoutInflater.from(M01_lvcheng.this);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(M01_lvcheng.this);
		wheelMain = new WheelMain(timepickerview,true);
		wheelMain.screenheight = screenInfo.getHeight();
		
		String time = list.get(position).getStartTime();
		System.out.println("_____time______"+time);
		Calendar calendar = Calendar.getInstance();
		// If the stored time is not valid for the pattern, the calendar stays at the current
		// moment and the wheel opens there.
		if (Util.isDate(time, "yyyy-MM-dd HH:mm")) 
		{
			try 
			{
				calendar.setTime(dateFormat.parse(time));
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March reaches initDateTimePicker as 2.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		System.out.println("____min_____"+min);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		new AlertDialog.Builder(M01_lvcheng.this)
		.setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("_____wheel____"+wheelMain.getTime());
				// The time must be strictly later than now. Otherwise an error dialog appears and
				// the leg keeps its old time.
				if(Util.getLongTime(wheelMain.getTime()) > Util.getLongTime(Util.getNowTime()))
				{
					// Turning the wheel text into a long and back through Util.getStringDate
					// stores the time in Util's string format.
					list.get(position).setStartTime(Util.getStringDate(Util.getLongTime(wheelMain.getTime())));
					adapter.notifyDataSetChanged();
				}
				else
				{
					Util.getDialog(context, "请选择正确的时间");
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				return ;
			}
		})
		.show();
	}
	// 选择时间
		private void getXuanZeTime2(final int position, final String lastTime)
		{
			WheelMain wheelMain;

			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			LayoutInflater inflater = LayoutInflater.from(M01_lvcheng.this);
			View timepickerview = inflater.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(M01_lvcheng.this);
			wheelMain = new WheelMain(timepickerview,true);
			wheelMain.screenheight = screenInfo.getHeight();
			
			String time = list.get(position).getStartTime();
			System.out.println("_____time______"+time);
			Calendar calendar = Calendar.getInstance();
			if (Util.isDate(time, "yyyy-MM-dd HH:mm")) 
			{
				try 
				{
					calendar.setTime(dateFormat.parse(time));
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			System.out.println("____min_____"+min);
			wheelMain.initDateTimePicker(year, month, day, hour, min);
			new AlertDialog.Builder(M01_lvcheng.this)
			.setTitle("选择时间")
			.setView(timepickerview)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.out.println("_____wheel____"+wheelMain.getTime());
					// The new time must be strictly later than the previous leg's time. For
					// example, if the previous leg starts at 10:00, choosing 10:00 is rejected.
					if(Util.getLongTime(wheelMain.getTime()) > Util.getLongTime(lastTime))
					{
						list.get(position).setStartTime(Util.getStringDate(Util.getLongTime(wheelMain.getTime())));
						adapter.notifyDataSetChanged();
					}
					else
					{
						Util.getDialog(context, "请选择正确的时间");
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					return ;
				}
			})
			.show();
		}

	/**
	 * Row view holder, stored as the row view's tag so that a recycled row skips the findViewById
	 * lookups.
	 */
	public final class MyViews
	{
		RelativeLayout rel1;
		RelativeLayout rel2;
		RelativeLayout rel3;
		TextView tv_from = null;
		TextView tv_to = null;
		TextView tv_date = null;
		TextView tv_count = null;
		Button btn_jian = null;
		Button btn_jia = null;
		Button btn_wangfan = null;
		Button btn_tianjia = null;
		Button btn_shanchu = null;
		
	}

	class JourneyListAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount() 
		{
			// Caches the row count. getView treats rowCount-1 as the last row, and the delete
			// button removes that index.
			rowCount = list.size();
			return rowCount;
		}
		
		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself and not the JourneyDto.
			return position;
		}
		
		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MyViews myViews = null;
			// Builds the holder only for a new row view. A recycled view brings its holder back
			// through its tag.
			if(convertView == null)
			{
				myViews = new MyViews();
				convertView = inflater.inflate(R.layout.m01_lvcheng_item, null);
				myViews.rel1 = (RelativeLayout)convertView.findViewById(R.id.rel1);
				myViews.rel2 = (RelativeLayout)convertView.findViewById(R.id.rel2);
				myViews.rel3 = (RelativeLayout)convertView.findViewById(R.id.rel3);
				myViews.tv_from = (TextView) convertView.findViewById(R.id.textView2);
				myViews.tv_to = (TextView) convertView.findViewById(R.id.textView3);
				myViews.tv_date = (TextView) convertView.findViewById(R.id.textView1);
				myViews.tv_count = (TextView) convertView.findViewById(R.id.textView4);
				myViews.btn_jian = (Button) convertView.findViewById(R.id.button6);
				myViews.btn_jia = (Button) convertView.findViewById(R.id.button7);
				myViews.btn_wangfan = (Button) convertView.findViewById(R.id.btn_wangfan);
				myViews.btn_tianjia = (Button) convertView.findViewById(R.id.btn_add_new_jounery);
				myViews.btn_shanchu = (Button) convertView.findViewById(R.id.btn_delete_new_jounery);
				convertView.setTag(myViews);
			}
			else
			{
				myViews = (MyViews) convertView.getTag();
			}
			// Only the last row shows the return, add and delete buttons, so legs are only ever
			// added or removed at the end of the list.
			if(position == (rowCount-1))
			{
				myViews.btn_wangfan.setVisibility(View.VISIBLE);
				myViews.btn_tianjia.setVisibility(View.VISIBLE);
				myViews.btn_shanchu.setVisibility(View.VISIBLE);
			}
			else
			{
				myViews.btn_wangfan.setVisibility(View.GONE);
				myViews.btn_tianjia.setVisibility(View.GONE);
				myViews.btn_shanchu.setVisibility(View.GONE);
			}
			System.out.println("____list____"+list);
			if(list.get(position).getStartPosition().equals(""))
			{
				myViews.tv_from.setText("出发城市");
			}
			else
			{
				myViews.tv_from.setText(list.get(position).getStartPosition());
			}
			if(list.get(position).getEndPosition().equals(""))
			{
				myViews.tv_to.setText("到达城市");
			}
			else
			{
				myViews.tv_to.setText(list.get(position).getEndPosition());
			}
			// Shows the stored count string with the "人" suffix, for example "10人".
			myViews.tv_count.setText(list.get(position).getPeersNumber()+"人");
			myViews.tv_date.setText(list.get(position).getStartTime());
			// Every listener is created again on each bind so that the position it captures
			// matches the leg the recycled row now shows.
			myViews.rel1.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Records which row is waiting for a city, because the picker's result carries
					// no row index.
					currentFlag = position;
					Intent intent = new Intent(context,M_site.class);
					// Both city pickers get the same extra, and only the request code tells the
					// start pick from the end pick.
					intent.putExtra("flag", 2);
					startActivityForResult(intent, 1);
				}
			});
			myViews.rel2.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					currentFlag = position;
					Intent intent = new Intent(context,M_site.class);
					intent.putExtra("flag", 2);
					startActivityForResult(intent, 2);
				}
			});
			myViews.rel3.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) {
					// When the list has more than one row, the last row's time is bounded by the
					// leg before it. Every other row, and a single row, is bounded by the current
					// time.
					if(list.size()>1){
						if(position == (list.size()-1))
						{
							getXuanZeTime2(position, list.get(position-1).getStartTime());
						}
						else
						{
							getXuanZeTime(position);
						}
					}
					else{
						getXuanZeTime(position);
					}
				}
			});
			myViews.btn_jian.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// The count is stored as a string and parsed on each tap. The two buttons keep
					// it between 1 and 20.
					int count = Integer.parseInt(list.get(position).getPeersNumber());
					if(count > 1)
					{
						--count;
						list.get(position).setPeersNumber(count+"");
						adapter.notifyDataSetChanged();	
					}
				}
			});
			myViews.btn_jia.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					int count = Integer.parseInt(list.get(position).getPeersNumber());
					if(count < 20)
					{
						++count;
						list.get(position).setPeersNumber(count+"");
						adapter.notifyDataSetChanged();
					}
				}
			});
			myViews.btn_wangfan.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Adds a leg only when this row has both cities and they differ.
					if(isXuanZeAll(position) == 1)
					{
						Util.getDialog2(context, R.string.qxzcf);
					}
					else if(isXuanZeAll(position) == 2)
					{
						Util.getDialog2(context, R.string.qxzdd);
					}
					else  if(list.get(position).getStartPosition().equals(list.get(position).getEndPosition()))
					{
						Util.getDialog(context, "出发城市与到达城市不能相同");
					}
					else
					{
						System.out.println("_____000_____"+list.size()+"___000___"+rowCount);
						// Appends the reverse leg: this leg's end and start cities and their ids
						// in swapped order, a time from Util.getAddTime of this leg's time, and
						// the same passenger count. For example, A to B at time t adds B to A at
						// getAddTime(t).
						list.add(new JourneyDto("", list.get(position).getEndPosition(),list.get(position).getStartPosition(),Util.getAddTime(list.get(position).getStartTime()),list.get(position).getPeersNumber(),list.get(position).getEndPositionId(),list.get(position).getStartPositionId()));
						adapter.notifyDataSetChanged();
						journey_list.setSelection(rowCount-1);
					}
				}
			});
			myViews.btn_tianjia.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					if(isXuanZeAll(position) == 1)
					{
						Util.getDialog2(context, R.string.qxzcf);
					}
					else if(isXuanZeAll(position) == 2)
					{
						Util.getDialog2(context, R.string.qxzdd);
					}
					else  if(list.get(position).getStartPosition().equals(list.get(position).getEndPosition()))
					{
						Util.getDialog(context, "出发城市与到达城市不能相同");
					}
					else
					{
						System.out.println("_____111_____"+list.size()+"___111___"+rowCount);
						// Appends a blank leg whose time comes from Util.getAddTime of this leg's
						// time, with 10 passengers.
						list.add(new JourneyDto("", "", "",Util.getAddTime(list.get(position).getStartTime()), "10","",""));
						adapter.notifyDataSetChanged();
						journey_list.setSelection(rowCount-1);
					}
				}
			});
			myViews.btn_shanchu.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					System.out.println("_____222_____"+list.size()+"___222___"+rowCount);
					// Deleting the only row puts a fresh default leg in its place, so the list is
					// never left empty.
					if(rowCount == 1)
					{
						list.remove(rowCount-1);
						list.add(new JourneyDto("", "", "" , Util.getMoRenTime(), "10","",""));
						adapter.notifyDataSetChanged();
					}
					else
					{
						list.remove(rowCount-1);
						adapter.notifyDataSetChanged();
						// Scrolls to the row at rowCount-1, which is the new last row once
						// getCount has run for the changed list.
						journey_list.setSelection(rowCount-1);
					}
				}
			});
			
			return convertView;
		}
		
		
	}
}
