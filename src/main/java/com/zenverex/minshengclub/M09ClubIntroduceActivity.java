/*
 * Lists fleets. On create it posts to Const.URL_JIDUI with no parameters and message code 1, and
 * the handler parses the JSON reply with Gson into a list of FleetInfo. A non-empty list replaces
 * fleetInfos and refreshes MyAdapter; an empty or null list shows text_empty instead. Each row
 * shows the fleet name and the fleet's first image, loaded through the shared Asynlist. Tapping a
 * row opens M09ClubInstroduceDetailActivity with that FleetInfo as the "fleetInfo" extra.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.FleetInfo;
import com.zenverex.minshengclub.util.Asynlist;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联盟机队：机队列表，点击进入机队详情
 */
public class M09ClubIntroduceActivity extends Activity {
	private Context context;
	private ImageView back;
	private TextView text_empty;
	private ListView listView;
	private ProgressDialog dialog;
	private List<FleetInfo> fleetInfos;
	private MyAdapter adapter;
	/**
	 * One loader serves every row, so its callbacks and any drawable it returns directly come from
	 * the same instance.
	 */
	private Asynlist asyncImageLoader = new Asynlist();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.clube_instroduce);
		MyApplication.getInstance().addActivity(this);
		init();
		if (Util.IsHaveInternet(context)) {
			dialog.show();
			// Nothing is posted without a connection, so the list stays empty and text_empty keeps
			// whatever visibility the layout gives it.
			Util.httpPost(context, null, Const.URL_JIDUI, handler, 1);// 联盟机队中的机队
		} else {
			Util.getErroDialog(context);
		}
	}

	private void init() {
		dialog = Util.initDialog(context);
		// Starts as an empty list so getCount returns 0 until a reply arrives.
		fleetInfos = new ArrayList<FleetInfo>();
		back = (ImageView) findViewById(R.id.back);
		text_empty = (TextView) findViewById(R.id.text_empty);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, M09ClubInstroduceDetailActivity.class);
				// The click reads fleetInfos by position. This matches the rows shown only because
				// fleetInfos is always reassigned together with notifyDataSetChanged.
				intent.putExtra("fleetInfo", (Serializable) fleetInfos.get(position));
				startActivity(intent);
			}
		});
	}

	Handler handler = new Handler() {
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
					String result = (String) msg.obj;
					// A reply of exactly "0" counts as a failure. Any other reply is parsed as a
					// JSON array of FleetInfo.
					if (result.equals("0")) {
						Util.getHttpDialog(context);
					} else {
						List<FleetInfo> list = new Gson().fromJson(result,
								new TypeToken<List<FleetInfo>>() {
								}.getType());
						// An empty or null list keeps the previous fleetInfos, which is empty at
						// first, and only swaps visibility to the empty-text view.
						if (list == null || list.size() == 0) {
							text_empty.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							fleetInfos = list;
							text_empty.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JsonSyntaxException e) {
					Util.getHttpDialog(context);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 机队的第一张图片，没有图片时为null
	 */
	private String getPicture(FleetInfo fleetInfo) {
		// Both a null image list and an empty one give null, which getView treats as having no
		// picture.
		if (fleetInfo.getImg() != null && fleetInfo.getImg().size() > 0) {
			return fleetInfo.getImg().get(0);
		}
		return null;
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return fleetInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return fleetInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.club_info_zhanshi_item, null);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.image = (ImageView) view.findViewById(R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			FleetInfo fleetInfo = fleetInfos.get(position);
			// A FleetInfo without a fleet gets an empty label. This also clears text left over
			// from a recycled row.
			if (fleetInfo.getFleet() != null) {
				holder.text.setText(fleetInfo.getFleet().getName());
			} else {
				holder.text.setText("");
			}
			final String url = getPicture(fleetInfo);
			final ImageView imageView = holder.image;
			// 图片到达时行已被复用则不设置
			imageView.setTag(url);
			// Clears the recycled row's old picture, so a row with no url, or one still loading,
			// shows nothing rather than another fleet's image.
			imageView.setImageDrawable(null);
			if (url != null) {
				// A non-null return is set straight away below. Otherwise imageLoaded delivers the
				// drawable later, guarded by the tag check.
				Drawable cachedDrawable = asyncImageLoader.loadDrawable(url, new Asynlist.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if (url.equals(imageView.getTag())) {
							imageView.setImageDrawable(imageDrawable);
						}
					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						// Passes the drawable back unchanged.
						return imageDrawable;
					}
				});
				if (cachedDrawable != null) {
					imageView.setImageDrawable(cachedDrawable);
				}
			}
			return view;
		}
	}

	class ViewHolder {
		TextView text;
		ImageView image;
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);
		// Swaps in R.layout.aa to detach the list views, then requests a garbage collection before
		// teardown.
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
