/*
 * Lists the journeys stored in the local SQLite database for the current user and lets each one be
 * submitted to the server or deleted. onCreate calls init to load the rows into journeyDto, then
 * binds ListAdapter, which renders each JourneyDto and attaches a submit listener and a delete
 * listener to every row. A submit records the row index in currentFlag and posts the journey
 * together with the plane value from the launching intent. The handler then deletes that same row
 * locally when the reply is anything other than "0" and shows a notice. The list and the local
 * table are kept in step, and once the list is empty the screen hands over to MainActivity.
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
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.JourneyDto;
import com.zenverex.minshengclub.sqlite.DBUtil;
import com.zenverex.minshengclub.sqlite.MySqliteOpenHelper;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//行程安排
public class M01_journey_arrange extends Activity implements OnClickListener {

	private ListAdapter adapter;
	private Context context;
	private ImageView back, btn_remove;
	/**
	 * When true, every row shows its delete button; btn_remove flips it.
	 */
	private boolean isShow;
	/**
	 * plane and planeType come from the intent extras: planeType is the heading of every row,
	 * plane is sent with every submission.
	 */
	private String planeType, plane, userId;
	private ListView list;
	/**
	 * Rows are read from the database once in init. The adapter, the delete buttons and the
	 * handler all index into this same list, so removing an entry here must be paired with
	 * deleting its row through DBUtil.
	 */
	private List<JourneyDto> journeyDto;
	private ProgressDialog dialog;
	private MySqliteOpenHelper helper;
	/**
	 * Index of the row whose submit is pending; the submit button sets it and handler case 1 reads
	 * it back to choose the row to delete.
	 */
	private int currentFlag = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = M01_journey_arrange.this;
		setContentView(R.layout.m01_journey_arrange);
		MyApplication.getInstance().addActivity(this);

		init();

		adapter = new ListAdapter();
		list.setAdapter(adapter);
	}

	/**
	 * Must run after setContentView, since it looks up views in that layout, and before the
	 * adapter is created, because getCount reads journeyDto.
	 */
	private void init() {
		helper = DBUtil.getHelper(context);
		userId = SharedPreferencesUtil.readId(context);
		dialog = Util.initDialog(context);
		journeyDto = DBUtil.dbReadJourney(helper, userId);

		plane = getIntent().getStringExtra("plane");
		planeType = getIntent().getStringExtra("planeType");

		System.out.println("____plane______" + plane + "_______" + planeType);

		back = (ImageView) findViewById(R.id.back);
		btn_remove = (ImageView) findViewById(R.id.btn_remove);
		list = (ListView) findViewById(R.id.list);

		back.setOnClickListener(this);
		btn_remove.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		// Flips isShow and swaps the icon, then notifyDataSetChanged makes getView run again so
		// every row applies the new delete-button visibility.
		case R.id.btn_remove:
			if (isShow) {
				btn_remove.setImageResource(R.drawable.grxh_remove);
				isShow = false;
			} else {
				btn_remove.setImageResource(R.drawable.grxh_remove_1);
				isShow = true;
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	class ViewHolder {
		TextView text0, text1, text2, text4, text5;
		Button queren, btn_delete;
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return journeyDto.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and cached only for a fresh row; recycled rows reuse the
			// holder stored in the view's tag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.m01_journey_arrange_item, null);
				holder.text0 = (TextView) view.findViewById(R.id.text0);
				holder.text1 = (TextView) view.findViewById(R.id.text1);
				holder.text2 = (TextView) view.findViewById(R.id.text2);
				holder.text4 = (TextView) view.findViewById(R.id.text4);
				holder.text5 = (TextView) view.findViewById(R.id.text5);
				holder.queren = (Button) view.findViewById(R.id.queren);
				holder.btn_delete = (Button) view.findViewById(R.id.btn_delete);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (isShow) {
				holder.btn_delete.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
				// shift when delete mode is toggled.
				holder.btn_delete.setVisibility(View.INVISIBLE);
			}

			holder.text0.setText(planeType);
			holder.text1.setText("出发城市: "
					+ journeyDto.get(position).getStartPosition());
			holder.text2.setText("到达城市: "
					+ journeyDto.get(position).getEndPosition());
			holder.text4.setText("人数: "
					+ journeyDto.get(position).getPeersNumber() + "人");
			// Only the first 16 characters of the start time are shown, so the stored value must
			// be at least 16 characters long or substring throws; a 19-character value loses its
			// last 3.
			holder.text5.setText("日期: "
					+ journeyDto.get(position).getStartTime().substring(0, 16));

			// Listeners are set again on every bind, because a recycled view would otherwise keep
			// the listener for the position it showed before.
			holder.queren.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records which row is being sent so that handler case 1 can remove it once
					// the server answers.
					currentFlag = position;
					if (Util.IsHaveInternet(context)) {
						dialog.show();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("userId",
								SharedPreferencesUtil.readId(context)));
						params.add(new BasicNameValuePair("plane", plane));
						params.add(new BasicNameValuePair("startPosition",
								journeyDto.get(currentFlag).getStartPositionId()));
						params.add(new BasicNameValuePair("endPosition",
								journeyDto.get(currentFlag)
										.getEndPositionId()));
						params.add(new BasicNameValuePair("startTime",
								journeyDto.get(currentFlag).getStartTime()));
						params.add(new BasicNameValuePair("peersNumber",
								journeyDto.get(currentFlag).getPeersNumber()));

						// Request code 1 here is the value handler case 1 matches, so the reply is
						// handled there.
						Util.httpPost(
								context,
								params,
								"http://www.club-service.example/plane/addJourney.do",
								handler, 1);
					} else {
						Util.getErroDialog(context);
					}
				}
			});

			holder.btn_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's database id is read before the entry is removed from the list,
					// since after remove the same index points to a different entry or past the
					// end.
					DBUtil.deleteJourney(helper,
							journeyDto.get(position).getId() + "");
					journeyDto.remove(position);
					if (journeyDto.size() > 0) {
						adapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
			return view;
		}
	}

	/**
	 * Runs on the main thread and always dismisses the progress dialog before acting on a message:
	 * case 0 only reports a failure, and case 1 handles the submit reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Util.getHttpDialog(context);
				break;

			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// A reply of "0" counts as a failure and leaves the row in place. Any other reply
				// deletes the row at currentFlag from the table and then from the list, in that
				// order, because the id is read through the list.
				if (string.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					DBUtil.deleteJourney(helper, journeyDto.get(currentFlag)
							.getId() + "");
					journeyDto.remove(currentFlag);
					getJourney();
				}
				break;
			}
		};
	};

	/**
	 * Shows a notice after a successful submit. Only when it is acknowledged does the list
	 * refresh, or, if it is now empty, hand over to MainActivity.
	 */
	private void getJourney() {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(R.string.journeytixing)
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (journeyDto.size() > 0) {
							adapter.notifyDataSetChanged();
						} else {
							Intent intent = new Intent(context,
									MainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so MyApplication no longer holds this activity.
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
	}
}
