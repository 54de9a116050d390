/*
 * Shows a picker of domestic airport sites and returns the chosen one to the calling screen. On
 * creation it reads sites for key "0" from the local SQLite store. If that comes back empty and a
 * network is present, it posts to a server instead, and the handler parses the JSON reply on the
 * UI thread. Both paths build one display list: copies of the entries with sortNum 1, relabelled
 * "热门", come first, followed by every entry sorted by PinyinComparator. Typing in the search box
 * swaps that list for database matches. Tapping a row in either list puts the id and name on an
 * intent, sets it as the parent's result with code 10, and finishes.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.bean.AirportSite;
import com.zenverex.minshengclub.bean.PinyinComparator;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.sqlite.MySqliteOpenHelper;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.view.MyLetterListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M_site_guonei extends Activity {
	private Context context;
	private List<AirportSite> mCityNames;
	private ListView mCityLit;// 城市列表
	private MyLetterListView letterListView; // A-Z listview
	/**
	 * Maps each initial to the index of the first row that carries it. Each ListAdapter rebuilds
	 * it, so the A-Z bar always follows the list most recently set.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private EditText edit;
	private ListView sousuoList;// 搜索的ListView
	private LinearLayout llayout2;
	private RelativeLayout llayout1;
	private TextView text_empty;// 显示空列表
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	/**
	 * Values 1, 2 and 3 choose the activity class named in the result intent. It defaults to 0
	 * when the extra is absent, and then no click branch matches, so taps do nothing.
	 */
	private int flag;// 判断从哪个页面过来
	/**
	 * The display list: hot copies first, then the sorted full list. CityListOnItemClick indexes
	 * it by row position, so it must be the same list the city adapter holds.
	 */
	private List<AirportSite> airportSites;
	private MySqliteOpenHelper helper;
	private ProgressDialog dialog;
	private ListAdapter adapter;
	private SouSuoAdapter adapter2;
	private ImageView quxiao;
	/**
	 * The latest search result; rows in the search list are indexed into it by position.
	 */
	private List<AirportSite> sousuoData;
	/**
	 * Last sync time read from preferences. It is sent as the "updateTime" parameter only when
	 * non-empty.
	 */
	private String updateTime;// 更新时间
	private PinyinComparator pinyinComparator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_site_guonei);
		context = this;
		flag = getIntent().getIntExtra("flag", 0);
		// init must run before initSouSuo, because the search watcher queries through helper,
		// which init assigns.
		init();
		initSouSuo();
	}

	private void init() {
		// Util.httpPost reports back through this handler, and what is 1 for the request made in
		// init. The loading dialog is dismissed first in every case, so it closes even on failure.
		handler = new Handler() {// 更新城市列表
			@Override
			public void handleMessage(Message msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					Util.getHttpDialog(context);
					break;
				case 1:
					try {
						String json = (String) msg.obj;
						if (json == null || json.length() < 0) {
							Util.getHttpDialog(context);
						}
						// The TypeToken keeps the generic element type, so Gson builds AirportSite
						// objects instead of generic maps.
						Type type = new TypeToken<List<AirportSite>>() {
						}.getType();
						List<AirportSite> mSites = new Gson().fromJson(json,
								type);
						// An empty parse result shows the parse dialog and leaves the list
						// untouched. Gson exceptions fall to the catch below and are only printed.
						if (mSites == null || mSites.size() < 1) {
							Util.getParseDialog(context);
						} else {
							updatePonitDate(mSites);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		helper = DBUtil.getHelper(context);
		dialog = Util.initDialog(context);
		updateTime = SharedPreferencesUtil.readPointTime(context);
		alphaIndexer = new HashMap<String, Integer>();
		pinyinComparator = new PinyinComparator();
		airportSites = new ArrayList<AirportSite>();
		mCityLit = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		mCityNames = DBUtil.dbRead(DBUtil.getHelper(context), "0");
		// No stored rows: download when a network is available, otherwise show the error dialog
		// and leave the list empty.
		if (mCityNames == null || mCityNames.size() == 0) {
			// 查询数据库没有数据,判断网络是否存在,有网络加载,没有网络提示
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// On a first run nothing is stored yet, so the request carries no parameters.
				if (updateTime != null && !updateTime.equals("")) {
					params.add(new BasicNameValuePair("updateTime", updateTime));
				}

				Util.httpPost(context, params,
						"http://www.airsite.example/plane/getAirportSite.do", handler, 1);
			} else {
				Util.getErroDialog(context);
			}
		} else {
			// Fresh copies are made so that relabelling hot rows does not alter the originals,
			// which keep their real initial for sorting. For example, a sortNum-1 city with
			// initial "B" appears once under 热门 near the top and again under B.
			List<AirportSite> linshiSite = new ArrayList<AirportSite>();
			for (int i = 0; i < mCityNames.size(); i++) {
				AirportSite airportSite = new AirportSite();
				airportSite.setId(mCityNames.get(i).getId());
				airportSite.setInitial(mCityNames.get(i).getInitial());
				airportSite.setName(mCityNames.get(i).getName());
				airportSite.setSortNum(mCityNames.get(i).getSortNum());
				linshiSite.add(airportSite);
			}
			for (int i = 0; i < linshiSite.size(); i++) {
				if (linshiSite.get(i).getSortNum() == 1) {
					linshiSite.get(i).setInitial("热门");
					airportSites.add(linshiSite.get(i));
				}
			}
			// Sorting happens after the hot rows are appended, so they stay first whatever the
			// comparator does.
			Collections.sort(mCityNames, pinyinComparator);
			for (int i = 0; i < mCityNames.size(); i++) {
				airportSites.add(mCityNames.get(i));
			}
			setAdapter(airportSites);
		}

		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());// 右侧字母选择监听
		mCityLit.setOnItemClickListener(new CityListOnItemClick());// 城市列表点击监听
	}

	private void initSouSuo() {
		llayout1 = (RelativeLayout) findViewById(R.id.city_layout);
		llayout2 = (LinearLayout) findViewById(R.id.llayout2);
		sousuoList = (ListView) findViewById(R.id.sousuolist);
		edit = (EditText) findViewById(R.id.edit);
		text_empty = (TextView) findViewById(R.id.text_empty);
		quxiao = (ImageView) findViewById(R.id.quxiao);
		sousuoData = new ArrayList<AirportSite>();
		edit.addTextChangedListener(watcher);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the text fires afterTextChanged with an empty string, which restores
				// the full list.
				edit.setText("");
			}
		});

		sousuoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Acts only while the search panel is showing.
				if (llayout2.getVisibility() == View.VISIBLE) {
					if (sousuoData == null) {
						return;
					} else {
						if (flag == 1) {
							System.out.println("___11__"
									+ airportSites.get(arg2).getId() + "===1==="
									+ airportSites.get(arg2).getName());
							Intent intent = new Intent(context,
									M06_zixun_sousuo.class);
							intent.putExtra("id", sousuoData.get(arg2).getId());
							intent.putExtra("name", sousuoData.get(arg2)
									.getName());
							getParent().setResult(10, intent);
							finish();
						} else if (flag == 2) {
							Intent intent = new Intent(context,
									M01_lvcheng.class);
							intent.putExtra("id", sousuoData.get(arg2).getId());
							intent.putExtra("name", sousuoData.get(arg2)
									.getName());
							getParent().setResult(10, intent);
							finish();
						} else if (flag == 3) {
							Intent intent = new Intent(context,
									M062_changyong.class);
							intent.putExtra("id", sousuoData.get(arg2).getId());
							intent.putExtra("name", sousuoData.get(arg2)
									.getName());
							getParent().setResult(10, intent);
							finish();
						}
					}
				}
			}

		});
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit queries the database again with key "0" and the full current text, and
			// replaces sousuoData with a new adapter.
			if (!edit.getText().toString().equals("")) {// 输入内容不为空,显示搜索结果
				quxiao.setVisibility(View.VISIBLE);
				sousuoData = DBUtil.dbRead(helper, "0",
						edit.getText().toString());
				System.out.println("_____sousuoData____" + sousuoData.size());
				// With no matches the panel stays open but shows the empty notice in place of the
				// list.
				if (sousuoData != null && sousuoData.size() != 0) {
					llayout1.setVisibility(View.GONE);
					llayout2.setVisibility(View.VISIBLE);
					text_empty.setVisibility(View.GONE);
					sousuoList.setVisibility(View.VISIBLE);
					adapter2 = new SouSuoAdapter(sousuoData);
					sousuoList.setAdapter(adapter2);
				} else {
					llayout1.setVisibility(View.GONE);
					llayout2.setVisibility(View.VISIBLE);
					text_empty.setVisibility(View.VISIBLE);
					sousuoList.setVisibility(View.GONE);
				}

			} else {
				// Empty text hides the clear button and brings back the full city list.
				quxiao.setVisibility(View.GONE);
				llayout1.setVisibility(View.VISIBLE);
				llayout2.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 更新城市列表
	 * 
	 * @param mSites
	 */
	private void updatePonitDate(final List<AirportSite> mSites) {
		// Only sites whose root is "0" are appended to mCityNames for display.
		for (int i = 0; i < mSites.size(); i++) {
			if (mSites.get(i).getRoot().equals("0")) {
				mCityNames.add(mSites.get(i));
			}
		}
		// If nothing with root "0" arrived, the list is not rebuilt, but all received sites are
		// still stored below.
		if (mCityNames.size() > 0) {
			List<AirportSite> linshiSite = new ArrayList<AirportSite>();
			for (int i = 0; i < mCityNames.size(); i++) {
				AirportSite airportSite = new AirportSite();
				airportSite.setId(mCityNames.get(i).getId());
				airportSite.setInitial(mCityNames.get(i).getInitial());
				airportSite.setName(mCityNames.get(i).getName());
				airportSite.setSortNum(mCityNames.get(i).getSortNum());
				linshiSite.add(airportSite);
			}
			for (int i = 0; i < linshiSite.size(); i++) {
				if (linshiSite.get(i).getSortNum() == 1) {
					linshiSite.get(i).setInitial("热门");
					airportSites.add(linshiSite.get(i));
				}
			}
			Collections.sort(mCityNames, pinyinComparator);
			for (int i = 0; i < mCityNames.size(); i++) {
				airportSites.add(mCityNames.get(i));
			}
			setAdapter(airportSites);
		}
		try {
			// Every received site is inserted, not only the displayed ones. The time is written
			// only after the insert returns, so a failed insert leaves the old sync time in place.
			DBUtil.insert(helper, mSites);
			SharedPreferencesUtil.writePointTime(Util.getNowTime(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置adapter
	 * 
	 * @param list
	 */
	private void setAdapter(List<AirportSite> list) {
		// A null list keeps whatever adapter is already set.
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mCityLit.setAdapter(adapter);
		}
	}

	/**
	 * listview点击
	 */
	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
			if (airportSites == null) {
				return;
			} else {

				// The selected row's id and name go to the parent as result 10. The target class
				// differs by flag, but the extras are the same.
				if (flag == 1) {
					System.out.println("___11__"
							+ airportSites.get(pos).getId() + "===1==="
							+ airportSites.get(pos).getName());
					Intent intent = new Intent(context, M06_zixun_sousuo.class);
					intent.putExtra("id", airportSites.get(pos).getId());
					intent.putExtra("name", airportSites.get(pos).getName());
					getParent().setResult(10, intent);
					finish();
				} else if (flag == 2) {
					Intent intent = new Intent(context, M01_lvcheng.class);
					intent.putExtra("id", airportSites.get(pos).getId());
					intent.putExtra("name", airportSites.get(pos).getName());
					getParent().setResult(10, intent);
					finish();
				} else if (flag == 3) {
					Intent intent = new Intent(context, M062_changyong.class);
					intent.putExtra("id", airportSites.get(pos).getId());
					intent.putExtra("name", airportSites.get(pos).getName());
					getParent().setResult(10, intent);
					finish();
				}
			}
		}

	}

	/**
	 * A-Z选择键监听
	 * 
	 * 
	 */
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no rows in the list are ignored, so the list does not move.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);

			}
		}

	}

	/**
	 * listview的adapter
	 * 
	 * 
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;// 动态布局映射
		private List<AirportSite> list;

		public ListAdapter(Context context, List<AirportSite> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			// Replaces the activity-level index, so the letter bar jumps within this adapter's
			// list.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getInitial();
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getInitial()
						: " ";
				// A new group starts wherever the initial differs from the previous row. For
				// example, initials [热门, 热门, A, A, B] give {热门: 0, A: 2, B: 4}.
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getInitial();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.m_site_guonei_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are recycled, so the name and the header visibility must both be set on every
			// call.
			holder.name.setText(list.get(position).getName());
			// 当前汉语拼音首字母
			String currentStr = list.get(position).getInitial();
			// 上一个汉语拼音首字母，如果不存在为" "
			String previewStr = (position - 1) >= 0 ? list.get(position - 1)
					.getInitial() : " ";
			// Uses the same group-start rule as the constructor, so header rows sit exactly at the
			// positions stored in alphaIndexer.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				// The hot group's header reads "热门城市", while its index key stays "热门".
				if (currentStr.equals("热门")) {
					holder.alpha.setText("热门城市");
				} else {
					holder.alpha.setText(currentStr);
				}

			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Shared by both adapters; search rows fill only name.
	 */
	class ViewHolder {
		TextView alpha;
		TextView name;
	}

	/**
	 * Adapter for the search results: one name per row, reusing views through the tag.
	 */
	class SouSuoAdapter extends BaseAdapter {
		private List<AirportSite> list;
		private LayoutInflater inflater = LayoutInflater.from(context);

		public SouSuoAdapter(List<AirportSite> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.m_site_sousuo_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getName());
			return convertView;
		}

	}
}
