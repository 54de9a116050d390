/*
 * Lists airport service sites for the user to pick one, with a letter sidebar for jumping and a
 * keyword search. init reads the sites from the local database. If none are stored, it posts a
 * request whose JSON reply reaches the handler, which parses it and hands it to updatePonitDate to
 * build the list and store the sites. Both paths fill airportSites with relabeled copies of the
 * sortNum-1 sites as one hot group, followed by all sites sorted by PinyinComparator. Picking a
 * row in the full list or in the search results sets result code 10 with the site's id and name on
 * the parent activity, then finishes.
 */
package com.zenverex.minshengclub;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M_site_guoji extends Activity {
	private MyLetterListView letterListView;
	/**
	 * Maps each initial that heads a group to the list position of its first row. Each new
	 * ListAdapter replaces it, so the sidebar listener always reads the map built for the adapter
	 * in use.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as the adapter's list; holds an initial only at the first row of each group and
	 * null everywhere else.
	 */
	private String[] sections;
	private BaseAdapter adapter;
	private ListView mCityLit;
	/**
	 * Sites read from the database or filtered from the server reply; sorted in place before being
	 * appended to airportSites.
	 */
	private List<AirportSite> mCityNames;

	private MySqliteOpenHelper helper;
	/**
	 * Backs the main list and its click listener, so a clicked position indexes this list
	 * directly.
	 */
	private List<AirportSite> airportSites;
	private PinyinComparator pinyinComparator;
	/**
	 * Time written after the last successful store; sent with the request only when non-empty.
	 */
	private String updateTime;
	private Context context;
	private ProgressDialog dialog;

	// 搜索
	private EditText edit;
	private LinearLayout llayout2;// 搜索备选信息
	private ListView sousuoList;
	private List<AirportSite> sousuoData;
	private SouSuoAdapter adapter2;
	private RelativeLayout llayout1;// 热门城市
	private ImageView quxiao;// 取消 按钮
	private TextView text_empty;
	/**
	 * Picks the target class of the result intent; values other than 1, 2 or 3, including the
	 * default 0, make row clicks do nothing.
	 */
	private int flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_site_guonei);
		context = this;
		flag = getIntent().getIntExtra("flag", 0);

		init();
		initSouSuo();

	}

	private void init() {
		helper = DBUtil.getHelper(context);
		dialog = Util.initDialog(context);

		updateTime = SharedPreferencesUtil.readPointTime(context);

		alphaIndexer = new HashMap<String, Integer>();
		pinyinComparator = new PinyinComparator();
		airportSites = new ArrayList<AirportSite>();
		mCityLit = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);

		// The argument "1" matches the root value that updatePonitDate keeps from the server
		// reply.
		mCityNames = DBUtil.dbRead(DBUtil.getHelper(context), "1");

		System.out.println("_____222_____" + mCityNames);
		if (mCityNames == null || mCityNames.size() == 0) {
			if (Util.IsHaveInternet(context)) {
				dialog.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// A missing or empty time sends no updateTime parameter at all.
				if (updateTime != null && !updateTime.equals("")) {
					params.add(new BasicNameValuePair("updateTime", updateTime));
				}
				// The final 1 is the message code that the handler's site-data case switches on;
				// the handler dismisses the dialog shown above on any message.
				Util.httpPost(context, params,
						"http://www.flight-service.example/plane/getAirportSite.do",
						handler, 1);
			} else {
				// Offline with an empty database, no adapter is set and the list stays empty.
				Util.getErroDialog(context);
			}
		} else {

			// Copies are needed because relabeling their initial must not touch the originals,
			// which appear again in their own letter group. For example, a sortNum-1 site with
			// initial B shows once under the hot header and again among the B rows.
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

			// Sorting only after the hot copies are taken leaves the hot block in database order.
			Collections.sort(mCityNames, pinyinComparator);
			for (int i = 0; i < mCityNames.size(); i++) {
				airportSites.add(mCityNames.get(i));
			}
			setAdapter(airportSites);

		}
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		mCityLit.setOnItemClickListener(new CityListOnItemClick());

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Dismissing before the switch closes the progress dialog on every outcome, errors
			// included.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:// 请求出错
				Util.getHttpDialog(context);
				break;
			case 1:// 获取机场服务点数据
				try {
					String string = (String) msg.obj;
					if (string == null || string.length() < 0) {
						Util.getHttpDialog(context);
					}
					Gson gson = new Gson();
					// Parses the reply as a JSON array of sites.
					List<AirportSite> mSites = gson.fromJson(string,
							new TypeToken<List<AirportSite>>() {
							}.getType());
					// A null or empty parse result shows the parse dialog and skips both display
					// and storing.
					if (mSites == null || mSites.size() < 1) {
						Util.getParseDialog(context);
						break;

					}
					updatePonitDate(mSites);
					break;
				} catch (Exception e) {
					// A parse or update exception is only printed; the list stays as it was.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	private void updatePonitDate(List<AirportSite> mSites) {
		for (int i = 0; i < mSites.size(); i++) {
			// Only sites whose root is "1" enter the visible list; a site with a null root would
			// throw here.
			if (mSites.get(i).getRoot().equals("1")) {
				mCityNames.add(mSites.get(i));
			}
		}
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

		// Every fetched site is stored, not only the root-1 ones, and the time is written only if
		// the insert does not throw.
		try {
			DBUtil.insert(helper, mSites);
			SharedPreferencesUtil
					.writePointTime(Util.getNowTime(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapter(List<AirportSite> list) {
		// A null list keeps whatever adapter was set before.
		if (list != null) {
			// Building a ListAdapter also rebuilds alphaIndexer and sections as a side effect.
			adapter = new ListAdapter(this, list);
			mCityLit.setAdapter(adapter);
		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {

			if (flag == 1) {
				Intent intent = new Intent(context, M06_zixun_sousuo.class);
				intent.putExtra("id", airportSites.get(pos).getId());
				intent.putExtra("name", airportSites.get(pos).getName());
				// The result is set on the parent activity rather than on this one, with code 10
				// and the extras id and name.
				M_site_guoji.this.getParent().setResult(10, intent);
				M_site_guoji.this.finish();
			} else if (flag == 2) {
				Intent intent = new Intent(context, M01_lvcheng.class);
				intent.putExtra("id", airportSites.get(pos).getId());
				intent.putExtra("name", airportSites.get(pos).getName());
				M_site_guoji.this.getParent().setResult(10, intent);
				M_site_guoji.this.finish();
			} else if (flag == 3) {
				Intent intent = new Intent(context, M062_changyong.class);
				intent.putExtra("id", airportSites.get(pos).getId());
				intent.putExtra("name", airportSites.get(pos).getName());
				M_site_guoji.this.getParent().setResult(10, intent);
				M_site_guoji.this.finish();
			}
		}
	}

	// 监听搜索字符输入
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
			// Empty text is the signal to leave search mode and restore the full list.
			if (!edit.getText().toString().equals("")) {

				// Each edit reruns the keyword query with the same "1" argument and replaces
				// sousuoData.
				quxiao.setVisibility(View.VISIBLE);
				// 根据关键字查询
				sousuoData = DBUtil.dbRead(helper, "1", edit.getText()
						.toString());

				System.out.println("_____sousuoData____" + sousuoData.size());
				// No match shows the empty text in place of the result list. Either way, the
				// full-list layout is hidden.
				if (sousuoData == null || sousuoData.size() == 0) {
					// 没有查询到相关信息

					llayout1.setVisibility(View.GONE);
					llayout2.setVisibility(View.VISIBLE);
					text_empty.setVisibility(View.VISIBLE);
					sousuoList.setVisibility(View.GONE);

				} else {
					// 查询到信息

					llayout1.setVisibility(View.GONE);
					llayout2.setVisibility(View.VISIBLE);
					text_empty.setVisibility(View.GONE);
					sousuoList.setVisibility(View.VISIBLE);
					// 填写数据
					adapter2 = new SouSuoAdapter(sousuoData);
					sousuoList.setAdapter(adapter2);

				}

			} else {
				quxiao.setVisibility(View.GONE);
				llayout1.setVisibility(View.VISIBLE);
				llayout2.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * 搜索
	 */
	private void initSouSuo() {
		llayout1 = (RelativeLayout) findViewById(R.id.city_layout);
		llayout2 = (LinearLayout) findViewById(R.id.llayout2);
		sousuoList = (ListView) findViewById(R.id.sousuolist);

		edit = (EditText) findViewById(R.id.edit);

		text_empty = (TextView) findViewById(R.id.text_empty);

		quxiao = (ImageView) findViewById(R.id.quxiao);
		sousuoData = new ArrayList<AirportSite>();

		// 搜索框内输入字符监听
		edit.addTextChangedListener(watcher);
		// 点击取消按钮
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text runs the watcher's empty branch, which hides this button and
				// restores the full list.
				edit.setText("");
			}
		});
		// 点击搜索列表项
		sousuoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are ignored while the search results are not shown.
				if (llayout2.getVisibility() != View.VISIBLE
						|| sousuoData == null) {// 搜索列表未显示时不处理

				} else {
					if (flag == 1) {
						Intent intent = new Intent(context,
								M06_zixun_sousuo.class);
						intent.putExtra("id", sousuoData.get(position).getId());
						intent.putExtra("name", sousuoData.get(position)
								.getName());
						M_site_guoji.this.getParent().setResult(10, intent);
						M_site_guoji.this.finish();
					} else if (flag == 2) {
						Intent intent = new Intent(context, M01_lvcheng.class);
						intent.putExtra("id", sousuoData.get(position).getId());
						intent.putExtra("name", sousuoData.get(position)
								.getName());
						M_site_guoji.this.getParent().setResult(10, intent);
						M_site_guoji.this.finish();
					} else if (flag == 3) {
						Intent intent = new Intent(context,
								M062_changyong.class);
						intent.putExtra("id", sousuoData.get(position).getId());
						intent.putExtra("name", sousuoData.get(position)
								.getName());
						M_site_guoji.this.getParent().setResult(10, intent);
						M_site_guoji.this.finish();
					}
				}
			}

		});
	}

	// 搜索列表适配器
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
			// Neither getItem nor getItemId carries data; the click listener reads sousuoData by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no view to recycle; otherwise reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.m_site_sousuo_item,
						null);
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

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters with no group in the list are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);
			}
		}
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<AirportSite> list;

		public ListAdapter(Context context, List<AirportSite> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			// Records only the first row of each run of equal initials. For example, initials
			// [hot, hot, A, A, B] give alphaIndexer {hot:0, A:2, B:4} and sections with entries at
			// 0, 2 and 4 only.
			for (int i = 0; i < list.size(); i++) {

				String currentStr = list.get(i).getInitial();
				// A single space stands in as the predecessor of row 0, so row 0 always starts a
				// group unless its initial is itself a space.
				String previewStr = (i - 1) >= 0
						? list.get(i - 1).getInitial()
						: " ";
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.m_site_guonei_item,
						null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getName());
			String currentStr = list.get(position).getInitial();
			String previewStr = (position - 1) >= 0 ? list.get(position - 1)
					.getInitial() : " ";
			// Uses the same first-of-run rule as the constructor, so a header shows exactly at the
			// positions held in alphaIndexer.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				// The hot group's header shows the longer label; every other header shows the
				// initial itself.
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
	 * Caches row views; search rows fill only name and leave alpha unused.
	 */
	private class ViewHolder {
		TextView alpha;
		TextView name;
	}

}
