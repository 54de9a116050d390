/*
 * Shows the user's saved places (at most three slots) and a paged list of
 * `AdjustableMachineInformation` entries filtered by those places, with add, delete and purchase
 * actions. `onCreate` calls `init`, which calls `getChangyongs`. The server reply comes back to
 * `handler2` as message 4, is parsed into the static `changyongs` list, and is drawn by
 * `initChangyongDidian`. A search (`initii`) resets paging and runs `runnable` on a worker thread.
 * `runnable` fetches page 1 through `updade` and posts outcome 0–3 to `handler2`, which builds the
 * adapter through `initi`. The "more" footer runs `updateCurrentData` and then `handler`;
 * pull-to-refresh runs `GetDataTask`. All three share `currentData`, `currentpage`, `isend`,
 * `updateTime` and the expanded-row `map`, and `currentData` is only reassigned or extended
 * through `runOnUiThread`.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.AdjustableMachineInformation;
import com.zenverex.minshengclub.bean.Changyong;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.zenverex.minshengclub.view.OnTabActivityResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M062_changyong extends Activity implements View.OnClickListener,
		OnTabActivityResultListener {
	LinearLayout loadingLayout;
	/**
	 * Rows the adapter shows. Page 1 replaces the list and later pages are appended; both writes
	 * are posted to the UI thread so `getView` never sees a half-updated list.
	 */
	private List<AdjustableMachineInformation> currentData;
	/**
	 * 1-based page index sent as "page". `initii` and `GetDataTask` reset it to 1;
	 * `updateCurrentData` increments it before each "more" fetch and steps it back if that fetch
	 * fails.
	 */
	private int currentpage = 1;
	/**
	 * Used only for comparison, never sent: a page of exactly 10 rows means more may follow, while
	 * 0–9 rows marks the last page.
	 */
	private int pagesize = 10;
	/**
	 * True once a page came back shorter than `pagesize`. It stops further "more" fetches and
	 * picks the footer label, and is cleared only when a fresh query starts at page 1.
	 */
	private boolean isend = false;
	/**
	 * Footer inflated from `list_page_load`; it holds `moreTextView` and `loadProgressBar` and is
	 * attached to the list once in `addPageMore`.
	 */
	View view;
	private MyListView listView;
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	private listViewAdapter adapter;
	private Context context;
	/**
	 * Maps a row position to whether that row's detail panel (`llLayout2`) is open. `initMap`
	 * rebuilds it with every key false, and the row click handler keeps at most one entry true.
	 */
	private Map<Integer, Boolean> map;
	private ProgressDialog dialog;
	private List<Drawable> drawablemaps = new ArrayList<Drawable>();
	private Asynlist asyncImageLoader3 = new Asynlist();

	private TextView tv_didian1;
	private TextView tv_didian2;
	private TextView tv_didian3;
	/**
	 * Outcome code of `GetDataTask`, with the same meaning as `handler2` what values 0–3: error,
	 * empty, full page, last page.
	 */
	private int flag;
	/**
	 * Taken once at the start of each fresh query and sent with every page request, so later pages
	 * use the same timestamp as page 1.
	 */
	private String updateTime;
	private Button btn_delete1;
	private Button btn_delete2;
	private Button btn_delete3;
	/**
	 * Slot rows `r1`..`r3`, index-aligned with `tvs` and with `changyongs`: slot n shows
	 * `changyongs.get(n-1)`.
	 */
	private ArrayList<RelativeLayout> rs;

	private Button sousuo;
	private RelativeLayout r1;
	private RelativeLayout r2;
	private RelativeLayout r3;

	private ImageView changyong_logo;
	private String city_name;
	/**
	 * Saved places from the server, replaced as a whole on every fetch. Being static, it is shared
	 * across instances and read by `updade` to build the filter.
	 */
	public static ArrayList<Changyong> changyongs = null;
	/**
	 * Request code (1–3) of the slot whose add is pending; `getResponse - 1` is that slot's index
	 * in `changyongs`.
	 */
	private int getResponse;
	private ArrayList<TextView> tvs;

	int windowWidth;
	/**
	 * Row position whose purchase request is in flight; message 13 reads it back to pick the entry
	 * passed to `M06_zixun_content`.
	 */
	private int currentFlag;
	/**
	 * Created on the main thread, so every case runs there. What 0–3 come from `runnable`, 4/5/6
	 * are `Util.httpPost` replies for fetch/delete/add of saved places, 12 comes from `noty`, and
	 * 13 is the purchase check reply. The progress dialog is dismissed first for every message.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Error path: the list is hidden, the placeholder logo shown and a network error
				// dialog raised, while the adapter stays bound to whatever `currentData` holds.
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				moreTextView.setVisibility(View.GONE);
				changyong_logo.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Util.getHttpDialog(context);
				break;
			case 1:
				moreTextView.setVisibility(View.GONE);
				changyong_logo.setVisibility(View.VISIBLE);
				adapter = new listViewAdapter();
				listView.setAdapter(adapter);
				Toast.makeText(context, R.string.zwsj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// Full first page: `initi` rebuilds the expand map, attaches the footer and binds
				// a new adapter, and the footer offers another page.
				listView.setVisibility(View.VISIBLE);
				changyong_logo.setVisibility(View.GONE);
				initi();
				moreTextView.setText("更多");
				moreTextView.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Short last page: same setup as case 2, but the footer label is hidden because
				// `updade` already set `isend`.
				listView.setVisibility(View.VISIBLE);
				changyong_logo.setVisibility(View.GONE);
				initi();
				moreTextView.setText("已是最后一页");
				moreTextView.setVisibility(View.GONE);
				break;
			case 4:
				try {
					String result = (String) msg.obj;
					Log.i("minsheng", "======minsheng======" + result);
					// A null or empty reply counts as a failure. Otherwise Gson replaces the whole
					// static list, and the slots are redrawn from it.
					if (result != null && result.length() >= 1) {
						Type type = new TypeToken<ArrayList<Changyong>>() {
						}.getType();
						changyongs = (ArrayList<Changyong>) new Gson()
								.fromJson(result, type);
						initChangyongDidian();
					} else {
						Toast.makeText(context, "获取常用城市失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Toast.makeText(context, "获取常用城市失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				try {
					String result = (String) msg.obj;
					// Delete reply: "1" (deleted) and "-1" (already gone) both refetch the places
					// so the slots match the server; "0" or an empty reply only shows a failure
					// toast. Any other value shows nothing.
					if (result != null && result.length() != 0) {
						if (result.equals("1")) {
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							getChangyongs();
						} else if (result.equals("0")) {

							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						} else if (result.equals("-1")) {

							Toast.makeText(context, "已被删除", Toast.LENGTH_SHORT).show();
							getChangyongs();
						}
					} else {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				try {
					String result = (String) msg.obj;
					if (result != null && result.length() != 0) {
						// Add reply: "1" refetches the places; "0" or empty shows a failure toast;
						// other values fall through silently.
						if (result.equals("0")) {
							Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
						} else if (result.equals("1")) {
							Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
							getChangyongs();
						}
					} else {
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 12:
				// Toggles the delete buttons. When showing them, only as many as there are saved
				// places appear, e.g. two places show buttons 1 and 2. If `changyongs` is still
				// null, the exception is caught and nothing appears.
				if (btn_delete1.getVisibility() == View.VISIBLE) {
					btn_delete1.setVisibility(View.INVISIBLE);
					btn_delete2.setVisibility(View.INVISIBLE);
					btn_delete3.setVisibility(View.INVISIBLE);
				} else {
					try {
						if (changyongs.size() == 3) {
							btn_delete1.setVisibility(View.VISIBLE);
							btn_delete2.setVisibility(View.VISIBLE);
							btn_delete3.setVisibility(View.VISIBLE);
						} else if (changyongs.size() == 2) {
							btn_delete1.setVisibility(View.VISIBLE);
							btn_delete2.setVisibility(View.VISIBLE);
						} else if (changyongs.size() == 1) {
							btn_delete1.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 13:
				String string = (String) msg.obj;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The purchase check reply is a code: "0", "-1", "2" and "3" each raise an error
				// dialog. Any other string counts as success and is forwarded as the "type" extra.
				if (string.equals("0")) {
					Util.getHttpDialog(context);
				} else if (string.equals("-1")) {
					Util.getDialog(context, "参数错误");
				} else if(string.equals("2")){
					Util.getDialog(context, "此趟调机已售罄");
				}else if(string.equals("3")){
					Util.getDialog(context, "此趟调机已过期");
				}else {
					Intent intent = new Intent(context,
							M06_zixun_content.class);
					intent.putExtra("zixun", (Serializable) currentData.get(currentFlag));
					intent.putExtra("flag", 2);
					intent.putExtra("type", string);
					// Started through the parent activity, because this activity is hosted inside
					// it; it is the parent whose result channel receives the reply.
					getParent().startActivityForResult(intent, 1);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Worker-thread fetch of page `currentpage`. It classifies the row count, e.g. 0 → what 1, 10
	 * → what 2, 7 → what 3, and any exception (network or JSON) → what 0.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			try {
				final List<AdjustableMachineInformation> rows = updade(currentpage);
				if (rows.size() == 0) {
					msg.what = 1;
				} else if (rows.size() == pagesize) {
					msg.what = 2;
					System.out.println("-di ci - " + rows.size());
				} else if (rows.size() < pagesize) {

					msg.what = 3;
					System.out.println("-di yi ci - " + rows.size());
				}
				// The assignment is posted to the main queue before `handler2.sendMessage`, and
				// both go to the same looper. So when case 2 or 3 builds the adapter,
				// `currentData` already holds the new rows.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentData = rows;
					}
				});
				handler2.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler2.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m062_changyong);
		MyApplication.getInstance().addActivity(this);
		// Created before `init()`, because `init` ends in `getChangyongs`, which shows this
		// dialog.
		dialog = Util.initDialog(context);
		init();
		map = new HashMap<Integer, Boolean>();
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			// 下拉刷新
			public void onRefresh() {
				// Pull-to-refresh reloads from page 1 off the UI thread instead of going through
				// `runnable`.
				new GetDataTask().execute();
			}
		});
		currentData = new ArrayList<AdjustableMachineInformation>();
		// Inflated without a parent and kept in `view`, so the same footer instance can be
		// attached later.
		view = LayoutInflater.from(context).inflate(
				R.layout.list_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
	}

	private void init() {
		tvs = new ArrayList<TextView>();
		// Screen width in pixels, used in `getView` to scale the row images proportionally.
		windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		tv_didian1 = (TextView) findViewById(R.id.tv_didian1);
		tv_didian2 = (TextView) findViewById(R.id.tv_didian2);
		tv_didian3 = (TextView) findViewById(R.id.tv_didian3);
		tvs.add(tv_didian1);
		tvs.add(tv_didian2);
		tvs.add(tv_didian3);
		
		sousuo = (Button) findViewById(R.id.sousuo);//搜索按钮
		changyong_logo = (ImageView) findViewById(R.id.changyong_logo);//提示图片
		changyong_logo.setVisibility(View.VISIBLE);
		btn_delete1 = (Button) findViewById(R.id.btn_delete1);
		btn_delete2 = (Button) findViewById(R.id.btn_delete2);
		btn_delete3 = (Button) findViewById(R.id.btn_delete3);

		r1 = (RelativeLayout) findViewById(R.id.r1);
		r2 = (RelativeLayout) findViewById(R.id.r2);
		r3 = (RelativeLayout) findViewById(R.id.r3);
		rs = new ArrayList<RelativeLayout>();
		rs.add(r1);
		rs.add(r2);
		rs.add(r3);
		tv_didian1.setOnClickListener(this);
		tv_didian2.setOnClickListener(this);
		tv_didian3.setOnClickListener(this);
		btn_delete1.setOnClickListener(this);
		btn_delete2.setOnClickListener(this);
		btn_delete3.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		// Saved places are requested at once; the reply arrives on `handler2` as message 4 and
		// fills the slots.
		getChangyongs();
	}

	@Override
	public void onClick(View v) {
		// Tapping a place slot opens `M_site` with flag 3 and a request code equal to the slot
		// number (1–3), which `onTabActivityResult` turns back into an index. Each delete button
		// posts that slot's `likeId` with reply code 5.
		switch (v.getId()) {
		case R.id.sousuo:
			initii();
			break;
		case R.id.tv_didian1:
			Intent intent = new Intent(context, M_site.class);
			intent.putExtra("flag", 3);
			getParent().startActivityForResult(intent, 1);// 跳转到选择地点的页面

			break;
		case R.id.btn_delete1:
			dialog.show();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Only reachable when case 12 made this button visible, which happens only when a
			// place exists at this index.
			params.add(new BasicNameValuePair("likeId", changyongs.get(0)
					.getLikeId() + ""));
			Util.httpPost(context, params,
					"http://www.club.example/plane/delAdjustableMachineLike.do", handler2, 5);
			break;

		case R.id.tv_didian2:
			Intent intent2 = new Intent(context, M_site.class);
			intent2.putExtra("flag", 3);
			getParent().startActivityForResult(intent2, 2);
			break;
		case R.id.btn_delete2:
			dialog.show();
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("likeId", changyongs.get(1)
					.getLikeId() + ""));
			Util.httpPost(context, params2,
					"http://www.club.example/plane/delAdjustableMachineLike.do", handler2, 5);
			break;
		case R.id.tv_didian3:
			Intent intent3 = new Intent(context, M_site.class);
			intent3.putExtra("flag", 3);
			getParent().startActivityForResult(intent3, 3);
			break;
		case R.id.btn_delete3:
			dialog.show();
			List<NameValuePair> params3 = new ArrayList<NameValuePair>();
			params3.add(new BasicNameValuePair("likeId", changyongs.get(2)
					.getLikeId() + ""));
			Util.httpPost(context, params3,
					"http://www.club.example/plane/delAdjustableMachineLike.do", handler2, 5);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化常用调机的地点
	 */
	private void initChangyongDidian() {
		// Shows one slot more than the saved place count (at most three), labelling the first
		// empty slot as an add prompt. For example, size 1 shows the name in slot 1, the prompt in
		// slot 2 and hides slot 3; size 3 shows three names and no prompt. Every branch hides the
		// delete buttons and resets the parent's label; a null list or a size above 3 changes
		// nothing.
		if (changyongs != null) {
			int size = changyongs.size();

			System.out.println("_____size____" + size);
			if (size == 0) {
				for (int n = 1; n < 3; n++) {
					rs.get(n).setVisibility(View.INVISIBLE);
				}
				rs.get(0).setVisibility(View.VISIBLE);
				tv_didian1.setText("添加城市");
				btn_delete1.setVisibility(View.INVISIBLE);
				setQuxiao("编辑");

			} else if (size == 1) {
				rs.get(0).setVisibility(View.VISIBLE);
				tv_didian1.setText(changyongs.get(0).getName());
				rs.get(1).setVisibility(View.VISIBLE);
				rs.get(2).setVisibility(View.INVISIBLE);
				tv_didian2.setText("添加城市");
				btn_delete1.setVisibility(View.INVISIBLE);
				btn_delete2.setVisibility(View.INVISIBLE);
				setQuxiao("编辑");
			} else if (size == 2) {
				for (int n = 1; n < 3; n++) {
					rs.get(n).setVisibility(View.VISIBLE);
				}
				tv_didian2.setText(changyongs.get(1).getName());
				tv_didian1.setText(changyongs.get(0).getName());
				tv_didian3.setText("添加城市");
				btn_delete1.setVisibility(View.INVISIBLE);
				btn_delete2.setVisibility(View.INVISIBLE);
				btn_delete3.setVisibility(View.INVISIBLE);
				setQuxiao("编辑");
			} else if (size == 3) {
				for (int n = 0; n < 3; n++) {
					rs.get(n).setVisibility(View.VISIBLE);
					tvs.get(n).setText(changyongs.get(n).getName());
				}
				btn_delete1.setVisibility(View.INVISIBLE);
				btn_delete2.setVisibility(View.INVISIBLE);
				btn_delete3.setVisibility(View.INVISIBLE);
				setQuxiao("编辑");
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setQuxiao(String string) {
		// Sends the label in a `Bundle` under key "string" to the parent's handler. The cast
		// requires the hosting parent to be an `M06_zixun`, otherwise it throws
		// `ClassCastException`.
		M06_zixun m06_zixun = (M06_zixun) getParent();
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("string", string);
		msg.setData(bundle);
		m06_zixun.handler.sendMessage(msg);
	}

	/**
	 * Reads `currentData` directly on every call, so replacing or extending that list plus
	 * `notifyDataSetChanged` is enough to redraw. `getCount` recomputes `count` each time,
	 * overriding any value assigned from outside.
	 */
	class listViewAdapter extends BaseAdapter {
		int count;

		@Override
		public int getCount() {
			if (currentData == null) {
				count = 0;
			} else {
				count = currentData.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return currentData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through a `ViewHolder` tag and rebinds every field from
		 * `currentData.get(position)`. It also attaches fresh click listeners that capture this
		 * position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.m06_zixun_item, null);
				holder.llLayout1 = (LinearLayout) convertView
						.findViewById(R.id.llayout1);
				holder.llLayout2 = (LinearLayout) convertView
						.findViewById(R.id.llayout2);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView.findViewById(R.id.text3);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				holder.text6 = (TextView) convertView.findViewById(R.id.text6);
				holder.text7 = (TextView) convertView.findViewById(R.id.text7);
				holder.text8 = (TextView) convertView.findViewById(R.id.text8);
				holder.goumai = (Button) convertView.findViewById(R.id.goumai);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.image2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Alternating shading by 1-based position: indexes 1, 3, 5… get the dark background,
			// the others are transparent.
			if ((position + 1) % 2 == 0) {
				holder.llLayout1.setBackgroundColor(0xff575b61);
			} else {
				holder.llLayout1.setBackgroundColor(0x00ffffff);
			}

			// State "0" means purchasable; any other non-null value disables the button. A null
			// state leaves the button as the recycled view had it.
			if (currentData.get(position).getAdjustableMachineState() != null) {
				if (currentData.get(position).getAdjustableMachineState()
						.equals("0")) {
					holder.goumai.setBackgroundColor(0xff1fbad6);
					holder.goumai.setText("购买行程");
					holder.goumai.setEnabled(true);
				} else {
					holder.goumai.setBackgroundColor(0xffbababa);
					holder.goumai.setText("已售罄");
					holder.goumai.setEnabled(false);
				}
			}

			// Requires an entry for every position. `initMap` must run whenever `currentData`
			// changes size, since the `Boolean` from `map.get` is unboxed here.
			if (map.get(position)) {
				holder.llLayout2.setVisibility(View.VISIBLE);

			} else {
				holder.llLayout2.setVisibility(View.GONE);
			}

			// Sizes scale with screen width against `Const.BASIC_WIDTH`. If the width equals
			// `BASIC_WIDTH`, `image1` is 291×74; at twice that width it is 582×148. Integer
			// division truncates.
			holder.image1.getLayoutParams().width = windowWidth * 291 / Const.BASIC_WIDTH;
			holder.image1.getLayoutParams().height = windowWidth * 74 / Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().width = windowWidth * 291 / Const.BASIC_WIDTH;
			holder.image2.getLayoutParams().height = windowWidth * 167 / Const.BASIC_WIDTH;

			// The URL is stored as the view's tag so a late image callback can tell whether this
			// recycled view still shows the same row; the check compares by reference.
			holder.image1.setTag(currentData.get(position).getPlaneTypePic());
			String imageurl1 = currentData.get(position).getPlaneTypePic();
			loadImage4(imageurl1, holder.image1, position);

			holder.image2.setTag(currentData.get(position).getPlanePic());
			String imageurl2 = currentData.get(position).getPlanePic();
			loadImage(imageurl2, holder.image2, position);

			if (currentData.get(position).getPlaneType() != null)
				holder.text1.setText(currentData.get(position).getPlaneType());
			if (currentData.get(position).getOldPrice() != null
					&& !currentData.get(position).getOldPrice().equals(""))
				holder.text2.setText(currentData.get(position).getOldPrice() + "万元");
			if (currentData.get(position).getPrice() != null
					&& !currentData.get(position).getPrice().equals(""))
				holder.text3.setText(currentData.get(position).getPrice() + "万元");
			if (currentData.get(position).getReleaseTime() != null)
				try {
					holder.text4.setText(currentData.get(position)
							.getReleaseTime().substring(0, 10)
							.replace("-", "/"));
				} catch (Exception e) {
					e.printStackTrace();
					holder.text4.setText(currentData.get(position)
							.getReleaseTime().replace("-", "/"));
				}

			holder.text5.setText("座位数：" + currentData.get(position).getFlightNumber());
			if (currentData.get(position).getOffSite() != null)
				holder.text6.setText(currentData.get(position).getOffSite()
						+ " — " + currentData.get(position).getLandingSite());

			holder.text7.setText("机型：" + currentData.get(position).getPlaneType());
			holder.text8.setText("座位数：" + currentData.get(position).getFlightNumber());
			// Tapping a row closes every panel if this one is open, otherwise opens only this
			// row's panel, then redraws the list.
			holder.llLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.llLayout2.getVisibility() == View.VISIBLE) {
						for (int i = 0; i < map.size(); i++) {
							map.put(i, false);
						}
					} else {
						for (int i = 0; i < map.size(); i++) {
							if (i == position) {
								map.put(i, true);
							} else {
								map.put(i, false);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			});

			holder.goumai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// User types 4, 5 and 6 get an explanatory dialog and no request is sent.
					if (Util.getUserType(context) == 4) {
						Util.getDialog(context, "您的用户资料尚未完善,请到示例平台网站完善信息.(网站地址:http://www.club.example)");
					} else if (Util.getUserType(context) == 5) {
						Util.getDialog(context, "您的资料正在审核中，暂时不能购买行程");
					} else if (Util.getUserType(context) == 6) {
						Util.getDialog(context, "您的个人信息未通过审核，请重新完善个人信息，审核通过后即可抢订！");
					} else {
						// Guards against the list having shrunk since this listener was bound.
						// `currentFlag` must be set before posting, because reply 13 reads it.
						if (position < currentData.size()) {
							currentFlag = position;

							if (Util.IsHaveInternet(context)) {
								dialog.show();
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("type", "1"));
								params.add(new BasicNameValuePair(
										"adjustableId", currentData.get(
												position).getId()));
								params.add(new BasicNameValuePair("userId",
										SharedPreferencesUtil.readId(context)));
								Util.httpPost(context, params,
										"http://www.club.example/user/UpdateAdjustableMachineServlet.do",
										handler2, 13);
							} else {
								Util.getErroDialog(context);
							}
						}
					}
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		LinearLayout llLayout1;
		LinearLayout llLayout2;
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		TextView text6;
		TextView text7;
		TextView text8;
		Button goumai;
		ImageView image1;
		ImageView image2;
	}

	/**
	 * Loads the plane-type picture. A cached drawable is applied immediately; otherwise the
	 * callback applies it later only if the row still exists and the view's tag is the same string
	 * object as that row's URL.
	 */
	private Drawable loadImage4(final String url, final ImageView imageView,
			final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new Asynlist.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if (position < currentData.size() && currentData.get(position).getPlaneTypePic() == imageView
								.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});
		if (cacheImage != null
				&& currentData.get(position).getPlaneTypePic() == imageView
						.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}
		return cacheImage;

	}

	/**
	 * Same flow as `loadImage4`, but for the plane picture held in `image2`'s tag.
	 */
	private Drawable loadImage(final String url, final ImageView imageView,
			final int position) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new Asynlist.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if (position < currentData.size() && currentData.get(position).getPlanePic() == imageView
								.getTag()) {
							imageView.setImageDrawable(imageDrawable);
						}
					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});
		if (cacheImage != null
				&& currentData.get(position).getPlanePic() == imageView
						.getTag()) {
			imageView.setImageDrawable(cacheImage);
			drawablemaps.add(cacheImage);
		}
		return cacheImage;

	}

	private void getChangyongs() {
		// Shows the dialog and posts the stored user id; the reply arrives on `handler2` as
		// message 4.
		dialog.show();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", SharedPreferencesUtil
				.readId(context)));
		Util.httpPost(context, params,
				"http://www.club.example/user/getAdjustableMachineLike.do", handler2, 4);

	}

	private void initi() {
		// The map is filled first so `getView` finds an entry for every row, and the footer is
		// attached before `setAdapter`, the order older `ListView` versions require.
		initMap();
		addPageMore();
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
	}

	private void initMap() {
		// Clears and refills the map so every current position exists and all panels start closed,
		// e.g. 12 rows give keys 0–11 set to false.
		map.clear();
		for (int i = 0; i < currentData.size(); i++) {
			map.put(i, false);
		}
	}

	// 加载数据
	private List<AdjustableMachineInformation> updade(int curpage) {
		// Blocking network call, so it must run off the UI thread. Saved place ids are
		// comma-joined into "loveSite" (e.g. ids a, b, c become "a,b,c"), and the parameter is
		// omitted when there are none. A malformed reply throws `JsonSyntaxException`, which every
		// caller catches.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", curpage + ""));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("updateTime", updateTime));
		if (changyongs != null && changyongs.size() > 0) {
			System.out.println("_______" + changyongs);
			String loveSite = "";
			for (int i = 0; i < changyongs.size(); i++) {
				if (i == 0) {
					loveSite = changyongs.get(i).getId();
				} else {
					loveSite = loveSite + "," + changyongs.get(i).getId();
				}
			}
			params.add(new BasicNameValuePair("loveSite", loveSite));
		}
		String string = WebUtil.doPost(context, params,
				"http://www.club.example/plane/getInformation.do");
		List<AdjustableMachineInformation> ret = new ArrayList<AdjustableMachineInformation>();
		ret = new Gson().fromJson(string,
				new TypeToken<List<AdjustableMachineInformation>>() {
				}.getType());
		// Setting `isend` here means even page 1 can mark the end, which `addPageMore` and the
		// handler then read.
		if (ret.size() < pagesize) {
			isend = true;
		}
		return ret;
	}

	private void addPageMore() {
		// Each tap, unless at the end, swaps the label for the spinner, loads the next page on a
		// worker thread, then signals `handler` to redraw.
		moreTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isend) {
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							super.run();
							updateCurrentData();
							System.out.println("我进来了isend==" + isend);
							handler.sendEmptyMessage(0);
						}
					}.start();
				}
			}
		});
		if (isend) {
			moreTextView.setText("已是最后一页");
		} else {
			moreTextView.setText("更多");
		}
		// 设置列表底部视图
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(view);
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs after a "more" load. It rebuilds the map for the longer list, which also closes
			// any open panel, then redraws and sets the footer from `isend`.
			initMap();
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			loadProgressBar.setVisibility(View.GONE);
			if (isend) {
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
			} else {
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
			}
		};
	};

	/**
	 * 更新数据
	 */
	private void updateCurrentData() {

		// Runs on the worker thread. The append is posted to the UI thread before
		// `handler.sendEmptyMessage(0)`, so it lands before the redraw. On failure the page number
		// is stepped back, so the next tap asks for the same page again.
		try {
			currentpage++;
			List<AdjustableMachineInformation> updatalist = updade(currentpage);
			if (updatalist.size() == 0) {
				isend = true;
			} else if (updatalist.size() < pagesize) {
				isend = true;
			} else if (updatalist.size() == pagesize) {
				isend = false;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentData.addAll(updatalist);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			currentpage--;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Util.getHttpDialog(context);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is nulled here, which is why `initii` recreates it when it is missing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Posts message 12 so the delete buttons toggle on the main thread; callable from outside this
	 * activity.
	 */
	public void noty() {
		Message msg = new Message();
		msg.what = 12;
		handler2.sendMessage(msg);
	}

	/**
	 * Result code 10 from the place picker for slots 1–3 adds a place, unless its id is already
	 * saved. The slot's existing `likeId` is sent, or an empty string if the slot is empty: with
	 * one saved place, slot 2 gives request code 2, `get(1)` throws, and `likeId` is "". Request
	 * code 1 with result code 20 re-runs the search.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("___11_____" + requestCode + "+++++22++++"
				+ resultCode);
		if (((requestCode == 3 || requestCode == 1 || requestCode == 2) && resultCode == 10)) {
			if (changyongs != null && changyongs.size() > 0) {
				for (int i = 0; i < changyongs.size(); i++) {
					if (changyongs.get(i).getId().equals(data
							.getStringExtra("id"))) {
						Toast.makeText(context, "该城市已添加至常用调机", Toast.LENGTH_SHORT).show();
						if (dialog != null) {
							dialog.dismiss();
						}
						return;
					}
				}
			}
			getResponse = requestCode;
			// 获取地点名字
			city_name = data.getStringExtra("name");

			dialog.show();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", SharedPreferencesUtil
					.readId(context)));
			Changyong changyong = null;
			try {
				changyong = changyongs.get(getResponse - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair("likeId", changyong != null ? changyong
					.getLikeId() : ""));
			params.add(new BasicNameValuePair("siteId", data
					.getStringExtra("id")));
			Util.httpPost(context, params,
					"http://www.club.example/plane/addAdjustableMachineLike.do", handler2, 6);
		} else if (requestCode == 1 && resultCode == 20) {
			initii();
		}
	}

	/**
	 * Starts a fresh query: page 1, end flag cleared and a new timestamp, then `runnable` on a new
	 * thread with the dialog showing until `handler2` dismisses it.
	 */
	private void initii() {
		currentpage = 1;
		isend=false;
		if (dialog == null) {
			dialog = Util.initDialog(context);
		}

			updateTime = Util.getNowTime();
			dialog.show();
			new Thread(runnable).start();

	}

	// 刷新时调用
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Holds the fetched rows from `doInBackground` for `onPostExecute`; it stays null when the
		 * fetch threw, so the old data is kept.
		 */
		private List<AdjustableMachineInformation> rows;

		@Override
		protected String[] doInBackground(Void... params) {
			// These fields are written from the background thread, restarting paging the same way
			// `initii` does.
			currentpage = 1;
			isend = false;
			updateTime = Util.getNowTime();
			try {
				rows = updade(currentpage);
				if (rows.size() == 0) {
					flag = 1;
				} else if (rows.size() == pagesize) {
					flag = 2;
				} else if (rows.size() < pagesize) {
					flag = 3;
				}
			} catch (Exception e) {
				flag = 0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Swapped in on the UI thread before redrawing; on failure the current list stays on
			// screen.
			if (rows != null) {
				currentData = rows;
			}
			if (flag == 1) {
				moreTextView.setVisibility(View.GONE);
				Toast.makeText(context, R.string.zwsj, Toast.LENGTH_SHORT).show();
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 2) {
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				adapter.count = currentData.size();
				initMap();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 3) {
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				adapter.count = currentData.size();
				initMap();
				adapter.notifyDataSetChanged();
				Util.showToast(context, R.string.sxcg);
			} else if (flag == 0) {
				Util.showToast(context, R.string.sxsb);
			}
			// Always called, so the pull-to-refresh header resets whether the load succeeded or
			// not.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
