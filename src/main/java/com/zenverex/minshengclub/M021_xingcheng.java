/*
 * Shows the user's trips in a paged, pull-to-refresh list, fetched from the server as JSON and
 * parsed with Gson into Journey objects, with each page compared against a page size of ten. A
 * popup in the title bar switches the query type, which resets paging and refetches on a worker
 * thread. The first page goes through runnable and handler2, later pages through the footer's more
 * label, updateCurrentData and handler, and pull-to-refresh through GetDataTask. All of these
 * share currentpage, isend, type and currentData, and the list behind the adapter is only changed
 * on the UI thread.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.app.MyListView;
import com.zenverex.minshengclub.bean.Journey;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M021_xingcheng extends Activity implements View.OnClickListener
{

	private Context		  context;
	private RelativeLayout	  llTitle;
	private ImageView	  back;
	private ImageView	  image;
	private TextView	  title;
	private String		  userId;
	private List<Journey>	  currentData; // 当前listView的集合
	private int		  currentpage	  = 1; // 起始页
	private int		  pagesize	  = 10; // 每页记录数
	private boolean		  isend		  = false; // 是否已到尾页
	private MyListView	  listView;
	private PopupWindow	  window;
	int			  w;
	/**
	 * True while the type popup is meant to be open; changPopState toggles it, and the popup's
	 * dismiss listener resets it so that after a dismissal the next tap on the title image opens
	 * the popup again.
	 */
	private boolean		  isOpenPop;
	/**
	 * Query mode sent as the type parameter; it also decides in getView whether evaluation badges
	 * show and in onItemClick which screen a row opens.
	 */
	private int		  type;
	private ProgressDialog	  dialog;
	private LinearLayout	  loadProgressBar;
	private TextView	  moreTextView;
	/**
	 * Footer inflated once in onCreate and holding moreTextView and loadProgressBar; addPageMore
	 * attaches it to the list at most once.
	 */
	View			  view;
	/**
	 * Empty-state text, made visible only when a load returns no trips.
	 */
	private TextView	  text;
	private listViewAdapter	  adapter;

	LinearLayout		  loadingLayout;
	/**
	 * Outcome code of GetDataTask: 0 failure, 1 empty, 2 full page, 3 short page; written in
	 * doInBackground on the worker thread and read in onPostExecute.
	 */
	private int		  flag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.m0221_journey);
		MyApplication.getInstance().addActivity(this);
		dialog = Util.initDialog(context);
		// The stored id is sent with every page request by updade.
		userId = SharedPreferencesUtil.readId(context);
		init();
		listView = (MyListView) findViewById(R.id.list);
		// Pull-to-refresh reloads page 1 through GetDataTask, which updates the existing adapter
		// rather than setting one.
		listView.setOnRefreshListener(new MyListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				new GetDataTask().execute();
			}
		});
		listView.setDividerHeight(0);
		currentData = new ArrayList<Journey>();
		// 获得listview底部layout的view
		view = LayoutInflater.from(context).inflate(R.layout.list_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		// The first load always asks for type 0, and the dialog stays up until handler2 handles
		// the result.
		type = 0;
		dialog.show();
		new Thread(runnable).start();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions are shifted by one here: position 1 maps to currentData.get(0), and
				// any position above the list size is ignored.
				if (position <= currentData.size())
				{
					System.out.println("__________" + type);
					// In history mode only type "1" trips open the suggestion screen, passing id,
					// suggest status and image; other history rows do nothing, and without network
					// an error dialog is shown.
					if (type == 3)
					{
						if (currentData.get(position - 1).getType().equals("1"))
						{
							boolean isnetOpen = Util.IsHaveInternet(context);
							if (isnetOpen)
							{
								Intent intent = new Intent(context, M05_jianyi.class);
								intent.putExtra("journeyId", currentData.get(position - 1).getId());
								intent.putExtra("suggest", currentData.get(position - 1).getSuggest());
								intent.putExtra("img", currentData.get(position - 1).getImg());
								startActivity(intent);
							}
							else
							{
								Util.getErroDialog(context);
							}
						}
					}
					else
					{
						// Other modes open the detail screen with request code 1; onActivityResult
						// reloads the list when it returns result code 20.
						Intent intent = new Intent(context, M0221_journey_content.class);
						intent.putExtra("journey", (Serializable) currentData.get(position - 1));
						intent.putExtra("type", type);
						intent.putExtra("flag", 2);
						startActivityForResult(intent, 1);
					}
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		w = getWindowManager().getDefaultDisplay().getWidth();
		llTitle = (RelativeLayout) findViewById(R.id.llTitle);

		back = (ImageView) llTitle.findViewById(R.id.back);
		image = (ImageView) llTitle.findViewById(R.id.image);
		title = (TextView) llTitle.findViewById(R.id.title);
		text = (TextView) findViewById(R.id.text);

		// Both title icons route to onClick: back closes the screen, image toggles the type popup.
		back.setOnClickListener(this);
		image.setOnClickListener(this);
	}

	private void initi()
	{
		// Called from handler2 after a non-empty first load; it sets up the footer before
		// setAdapter and reuses one adapter object across type switches, so only the data behind
		// it changes.
		addPageMore();
		if (adapter == null)
		{
			adapter = new listViewAdapter();
		}
		listView.setAdapter(adapter);
	}

	// 请求数据更新 curpage 表示请求的页码
	private List<Journey> updade(int curpage)
	{
		System.out.println("______userId_____" + userId);
		// Blocking network call, so it is only run on worker threads (runnable, GetDataTask, the
		// more label's thread); any exception, for example from Gson on malformed JSON, propagates
		// to those callers, which turn it into a failure code.
		List<Journey> mdata;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", curpage + "")); // 第几页
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("type", type + ""));// 0表示待确认，2已确认，3表示历史行程
		String response = WebUtil.doPost(context, params, "http://www.club-service.example/user/myTrip.do");
		mdata = new ArrayList<Journey>();
		mdata = new Gson().fromJson(response, new TypeToken<List<Journey>>()
		{
		}.getType());

		// A page shorter than pagesize marks the end, e.g. 7 items with pagesize 10 sets isend; a
		// full page of 10 leaves isend as it was, so callers reset it before fetching a fresh
		// first page.
		if (mdata.size() < pagesize)
		{
			isend = true;
		}

		return mdata;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]>
	{
		private List<Journey> data; // 后台取得的第一页，在onPostExecute里交给列表

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params)
		{
			// A refresh always restarts from page 1 and clears the end flag before fetching.
			currentpage = 1;
			isend = false;
			try
			{
				data = updade(currentpage);
				// Same coding as runnable's msg.what: 0 items gives 1, exactly pagesize gives 2,
				// fewer gives 3.
				if (data.size() == 0)
				{
					flag = 1;
				}
				else
				{
					if (data.size() == pagesize)
					{
						flag = 2;
					}
					else if (data.size() < pagesize)
					{
						flag = 3;
					}
				}
			}
			catch (Exception e)
			{
				// On failure the shown list stays as it was, since onPostExecute only replaces
				// currentData when flag is not 0.
				flag = 0;
			}
			return null;
		}

		// 根据AsyncTask的原理，onPostExecute里的 result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(String[] result)
		{
			// Runs on the UI thread, so swapping currentData here cannot overlap with getView.
			if (flag != 0)
			{
				currentData = data;
			}
			if (flag == 1)
			{
				moreTextView.setVisibility(View.GONE);
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				text.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				Util.showToast(context, R.string.sxcg);
			}
			else if (flag == 2)
			{
				addPageMore(); // 首次加载为空或失败时还没有底部
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				Util.showToast(context, R.string.sxcg);
			}
			else if (flag == 3)
			{
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
				adapter.count = currentData.size();
				adapter.notifyDataSetChanged();
				text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				Util.showToast(context, R.string.sxcg);
			}
			else if (flag == 0)
			{
				Util.showToast(context, R.string.sxsb);
			}
			// Called on every outcome, including failure, so the list's refresh state is always
			// ended.
			listView.onRefreshComplete();// 刷新完毕
			super.onPostExecute(result);
		}
	}

	// 点击更多
	private void addPageMore()
	{
		// The listener reads isend at click time, so once a short or empty page has been loaded,
		// further clicks do nothing until a reload clears isend.
		moreTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isend)
				{
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					// The handler message is sent after updateCurrentData has posted its addAll,
					// and both pass through the main thread's queue in order, so handler already
					// sees the appended items.
					new Thread()
					{
						public void run()
						{
							super.run();
							updateCurrentData();
							System.out.println("我进来了isend==" + isend);
							handler.sendEmptyMessage(0);
						}
					}.start();
				}
			}
		});
		if (isend)
		{
			moreTextView.setText("已是最后一页");
		}
		else
		{
			moreTextView.setText("更多");
		}
		// Prevents a second footer, since this method runs on every non-empty first load and on
		// some refreshes.
		if (listView.getFooterViewsCount() == 0)
		{
			listView.addFooterView(view);
		}
	}

	private void updateCurrentData()
	{
		try
		{
			// The page counter advances before the request and the catch block undoes it, e.g. if
			// page 3 fails, currentpage returns to 2 and the next click asks for page 3 again.
			currentpage++;
			final List<Journey> updatalist = updade(currentpage);
			// An empty page ends paging without touching the list; a page of exactly pagesize
			// keeps paging open.
			if (updatalist.size() == 0)
			{
				isend = true;
			}
			else
			{
				if (updatalist.size() < pagesize)
				{
					isend = true;// 已经到达尾页
				}
				else if (updatalist.size() == pagesize)
				{
					isend = false;// 没有到达尾页
				}
				// The append is posted to the UI thread because currentData backs the adapter.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						currentData.addAll(updatalist);
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			currentpage--;
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Util.getHttpDialog(context);
				}
			});
		}
	}

	/**
	 * Runs on the main thread after every load-more attempt, success or failure: refreshes the
	 * list and swaps the progress bar back for the more label, or hides the label once the last
	 * page is reached.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			text.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.count = currentData.size();
			adapter.notifyDataSetChanged();

			loadProgressBar.setVisibility(View.GONE);
			if (isend)
			{
				moreTextView.setVisibility(View.GONE);
				moreTextView.setText("已是最后一页");
			}
			else
			{
				moreTextView.setVisibility(View.VISIBLE);
				moreTextView.setText("更多");
			}
		}
	};

	// ViewHodler优化
	class ViewHolder
	{

		TextView text1;

		TextView text2;
		TextView text3;
		TextView	text4;
		ImageView image;

	}

	// listViewAdapter
	class listViewAdapter extends BaseAdapter
	{

		/**
		 * getCount recomputes this from currentData on every call, so values assigned from outside
		 * are replaced the next time the list asks for its size.
		 */
		int count;

		public int getCount()
		{
			if (currentData == null)
			{
				count = 0;
			}
			else
			{
				count = currentData.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position)
		{
			return currentData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder;
			// Rows are inflated once and reused via the ViewHolder tag, so visibility is set
			// explicitly per type below because a recycled row keeps the previous row's settings.
			if (view == null)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.m033_xingcheng_item, null);
				holder.text1 = (TextView) view.findViewById(R.id.text1);
				holder.text2 = (TextView) view.findViewById(R.id.text2);
				holder.text3 = (TextView) view.findViewById(R.id.text3);
				holder.text4 = (TextView) view.findViewById(R.id.text4);
				holder.image = (ImageView) view.findViewById(R.id.image);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			// Type "1" trips hide the image and, only in history mode, show an evaluation badge:
			// suggest 0 gives the not-evaluated style, 1 the evaluated one; type "2" trips show
			// the image and no badge.
			if (currentData.get(position).getType().equals("1"))
			{
				holder.image.setVisibility(View.GONE);
				if (type == 3 )
				{
					holder.text4.setVisibility(View.VISIBLE);
					if (currentData.get(position).getSuggest() == 0)
					{
						holder.text4.setText("未评价");
						holder.text4.setBackgroundResource(R.drawable.weipingjia);
					}
					else if (currentData.get(position).getSuggest() == 1)
					{
						holder.text4.setText("已评价");
						holder.text4.setBackgroundResource(R.drawable.yipingjia);
					}
				}else{
					holder.text4.setVisibility(View.GONE);
				}
			}
			else if (currentData.get(position).getType().equals("2"))
			{
				holder.image.setVisibility(View.VISIBLE);
				holder.text4.setVisibility(View.GONE);
			}
			// Only the first ten characters of startTime are shown, so it must be at least that
			// long.
			holder.text1.setText(currentData.get(position).getStartTime().substring(0, 10));
			holder.text2.setText(currentData.get(position).getStartPosition() + " — " + currentData.get(position).getEndPosition());
			holder.text3.setText(currentData.get(position).getPlaneType());
			return view;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing here keeps a showing progress dialog from outliving the activity's window.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.image:
			changPopState(llTitle);
			break;
		}
	}

	public void changPopState(View v)
	{
		// Each tap flips the state, so a second tap while open dismisses the popup.
		isOpenPop = !isOpenPop;
		if (isOpenPop)
		{
			popAwindow(v);
		}
		else
		{
			if (window != null)
			{
				window.dismiss();
			}
		}
	}

	private void popAwindow(View parent)
	{
		// The popup and its three buttons are built once and kept; later opens only show it again.
		if (window == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = layoutInflater.inflate(R.layout.item_popwindow, null);

			Button button_yqr = (Button) v.findViewById(R.id.button_yqr);
			final Button button_ls = (Button) v.findViewById(R.id.button_ls);
			final Button button_dqr = (Button) v.findViewById(R.id.button_dqr);
			// Each button closes the popup, sets the title and query type (2, 3 or 0) and reloads
			// from page 1 through initii.
			button_yqr.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (window != null)
					{
						window.dismiss();
					}
					title.setText(R.string.yqrxc);
					type = 2;
					initii();
				}
			});
			button_ls.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (window != null)
					{
						window.dismiss();
					}
					title.setText(R.string.lsxc);
					type = 3;
					initii();
				}
			});

			button_dqr.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (window != null)
					{
						window.dismiss();
					}
					title.setText(R.string.dqrxc);
					type = 0;
					initii();
				}
			});

			// -1 for both sizes is MATCH_PARENT, so the popup fills the width and height below its
			// anchor.
			window = new PopupWindow(v, -1, -1);
		}
		window.setAnimationStyle(R.style.AnimBottom1);
		window.setOutsideTouchable(false);
		window.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				isOpenPop = false;
			}
		});
		window.showAsDropDown(parent, 0, 0);
		window.update();
	}

	private void initii()
	{
		// Resets paging and empties the list at once so rows of the previous type never stay
		// visible while the new type loads.
		currentpage = 1;
		isend = false;
		currentData.clear();
		adapter.notifyDataSetChanged();
		// handler2 sets the dialog to null after empty or failed loads, so it may need rebuilding
		// here.
		if (dialog == null)
		{
			dialog = Util.initDialog(context);
		}
		dialog.show();
		new Thread(runnable).start();
	}

	/**
	 * Handles runnable's result on the main thread: 0 shows an error dialog over the list, 1 shows
	 * the empty-state text, 2 sets up paging with the more label, 3 sets up the list as already at
	 * its last page; 0 and 1 also release the dialog object.
	 */
	Handler	  handler2	  = new Handler()
				  {
					  public void handleMessage(Message msg)
					  {
						  switch (msg.what)
						  {
						  case 0:
							  if (dialog != null && dialog.isShowing())
							  {
								  dialog.dismiss();
								  dialog = null;
							  }
							  if (adapter == null)
							  {
								  adapter = new listViewAdapter();
							  }
							  listView.setAdapter(adapter);
							  Util.getHttpDialog(context);
							  moreTextView.setVisibility(View.GONE);
							  text.setVisibility(View.GONE);
							  listView.setVisibility(View.VISIBLE);
							  break;
						  case 1:
							  if (dialog != null && dialog.isShowing())
							  {
								  dialog.dismiss();
								  dialog = null;
							  }
							  text.setVisibility(View.VISIBLE);
							  listView.setVisibility(View.VISIBLE);
							  moreTextView.setVisibility(View.GONE);
							  if (adapter == null)
							  {
								  adapter = new listViewAdapter();
							  }
							  listView.setAdapter(adapter);
							  break;
						  case 2:
							  text.setVisibility(View.GONE);
							  listView.setVisibility(View.VISIBLE);
							  initi();

							  moreTextView.setVisibility(View.VISIBLE);
							  moreTextView.setText("更多");
							  if (dialog != null && dialog.isShowing())
							  {
								  dialog.dismiss();
							  }
							  break;
						  case 3:
							  text.setVisibility(View.GONE);
							  listView.setVisibility(View.VISIBLE);
							  initi();

							  moreTextView.setVisibility(View.GONE);
							  moreTextView.setText("已是最后一页");
							  if (dialog != null && dialog.isShowing())
							  {
								  dialog.dismiss();
							  }
							  break;
						  }
					  }
				  };
	/**
	 * Loads currentpage for the current type on a worker thread; the list assignment is posted to
	 * the UI thread before handler2's message, so handler2 already sees the new data. Example: 10
	 * items give what 2, 4 give 3, none give 1, and any exception gives 0.
	 */
	Runnable  runnable	  = new Runnable()
				  {
					  @Override
					  public void run()
					  {
						  Message msg = new Message();
						  try
						  {
							  final List<Journey> data = updade(currentpage);
							  runOnUiThread(new Runnable()
							  {
								  @Override
								  public void run()
								  {
									  currentData = data;
								  }
							  });
							  if (data.size() == 0)
							  {
								  msg.what = 1;
							  }
							  else
							  {
								  if (data.size() == pagesize)
								  {
									  msg.what = 2;
									  System.out.println("-di ci - " + data.size());
								  }
								  else if (data.size() < pagesize)
								  {
									  msg.what = 3;
									  System.out.println("-di yi ci - " + data.size());
								  }
							  }
							  handler2.sendMessage(msg);
						  }
						  catch (Exception e)
						  {
							  e.printStackTrace();
							  msg.what = 0;
							  handler2.sendMessage(msg);
						  }
					  }
				  };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// Request code 1 comes from the detail screen opened in onItemClick; result code 20 from
		// it reloads the current type from page 1.
		if (requestCode == 1 && resultCode == 20)
		{
			initii();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
