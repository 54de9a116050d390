/*
 * Shows the user's two preference rows: type 1 entries from getCrew and type 2 entries from
 * getPlaneCaptain, each drawn as a card followed by a trailing add tile. onCreate starts a worker
 * thread that GETs the preferences for the stored user id. The worker reports to handler, which
 * parses the JSON into pps and builds both rows on the main thread. A card's delete button posts
 * through Util.httpPost2 with this same handler, and the reply comes back as message 1 carrying
 * the card index and type. The add tile opens KongjieDetailActivity and then finishes this screen.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.minshengclub.app.MyApplication;
import com.zenverex.minshengclub.bean.Maintenance;
import com.zenverex.minshengclub.bean.PersonalPreference;
import com.zenverex.minshengclub.util.AsyncImageLoader1;
import com.zenverex.minshengclub.util.Const;
import com.zenverex.minshengclub.util.SharedPreferencesUtil;
import com.zenverex.minshengclub.util.Util;
import com.zenverex.minshengclub.util.WebUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的爱好
 */
public class M024_xihao extends Activity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate. Every dialog and toast here uses it.
	 */
	private Context context;
	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLayout_j;
	/**
	 * One {card, spacer} pair per type-1 entry, in fetch order. The index of a pair equals the
	 * index the card's delete request reports back, so handler case 1 can hide both views.
	 */
	private List<View[]> btn_cs;
	/**
	 * The same pairs for the type-2 row.
	 */
	private List<View[]> btn_js;
	private Button btn_remove1 = null;
	/**
	 * Toggled by btn_remove1. When true, the type-1 delete buttons are visible.
	 */
	private boolean editing_c = false;
	private Button btn_remove2 = null;
	private boolean editing_j = false;
	LayoutInflater inflater = null;
	private ImageView back;
	private String str;
	/**
	 * Filled only by handler case 2 after a successful parse.
	 */
	private PersonalPreference pps = null;
	/**
	 * Type-2 entries. Both lists stay null until the fetch succeeds, and the click handlers treat
	 * null as empty.
	 */
	List<Maintenance> chengwus = null;
	List<Maintenance> kongjies = null;
	// load dialog
	ProgressDialog dialog2 = null;
	/** 删除按钮 的集合 */
	private List<Button> btns1;
	/**
	 * The delete buttons of the type-2 cards, shown and hidden together by setButtonsVisible.
	 */
	private List<Button> btns2;

	private AsyncImageLoader1 asyn = new AsyncImageLoader1();

	/**
	 * Runs off the main thread and only sends a message. A null body or the body "0" becomes
	 * message 0; any other body goes out as message 2 with the text in obj. An exception from the
	 * request also becomes message 0.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				String url = "http://www.club-portal.example/user/getPersonalPreference.do?userId="
						+ SharedPreferencesUtil.readId(M024_xihao.this);
				String string = WebUtil.doGet(url);
				if (string == null) {
					msg.what = 0;
				} else if ("0".equals(string)) {
					msg.what = 0;
				} else {
					msg.what = 2;
					msg.obj = string;
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Dismisses the loading dialog before handling any message, so both fetch and delete replies
	 * clear it. what: -1 is an entry that does not exist (arg2 picks the type), 0 is a failed
	 * request, 1 is a successful delete, 2 is the fetched body.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog2 != null && dialog2.isShowing()) {
				dialog2.dismiss();
			}
			switch (msg.what) {
			case -1:
				if (msg.arg2 == 1) {
					Toast.makeText(context, "该乘务员不存在", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg2 == 2) {
					Toast.makeText(context, "该机长不存在", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 0:
				if (isFinishing()) {
					break; // 已离开本页，不能再弹出对话框
				}
				new AlertDialog.Builder(context).setTitle("错误")
						.setMessage("请求数据失败")
						.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create().show();
				break;
			case 1:
				// The card and its spacer are set to GONE instead of being removed from the layout
				// or from btn_cs. This keeps every remaining pair at the index its own delete
				// request will report. Example: with three type-1 cards, deleting index 1 hides
				// btn_cs[1], and kongjies drops to size 2.
				try {
					if (msg.arg2 == 1) {
						(btn_cs.get(msg.arg1))[0].setVisibility(View.GONE);
						(btn_cs.get(msg.arg1))[1].setVisibility(View.GONE);
						kongjies.remove(0);// 列表此后只用来计数，arg1在前一次删除后已不对应
						// Once the last entry is gone, the header button goes back to its normal
						// background.
						if (kongjies.size() == 0) {
							btn_remove1
									.setBackgroundResource(R.drawable.grxh_remove);
						}
					} else if (msg.arg2 == 2) {
						(btn_js.get(msg.arg1))[0].setVisibility(View.GONE);
						(btn_js.get(msg.arg1))[1].setVisibility(View.GONE);
						chengwus.remove(0);// 同上
						if (chengwus.size() == 0) {
							btn_remove2
									.setBackgroundResource(R.drawable.grxh_remove);
						}
					}
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				String result = (String) msg.obj;
				if (result.equals("0")) {
					Util.getHttpDialog(context);
				} else {
					Gson gson = new Gson();
					try {
						// On a parse error, the HTTP dialog is shown and the break leaves before
						// any row is built.
						pps = gson.fromJson(result,
								PersonalPreference.class);
					} catch (JsonParseException e) {
						Util.getHttpDialog(context);
						break;
					}
					// Each row gets its add tile even when its list is empty or missing.
					initKongjie();
					initChengwu();
				}
				break;
			}
		}
	};

	/**
	 * The inflater must be set before the rows are built. The fetch's reply is handled on the main
	 * thread only after onCreate returns, so initViews still finds the layouts first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = M024_xihao.this;
		setContentView(R.layout.m024_xihao);
		MyApplication.getInstance().addActivity(this);
		inflater = LayoutInflater.from(M024_xihao.this);
		init();
		initViews();

	}

	/**
	 * Screen width in pixels, used to scale every card.
	 */
	int w;

	private void init() {
		w = getWindowManager().getDefaultDisplay().getWidth();
		btn_js = new ArrayList<View[]>();
		btn_cs = new ArrayList<View[]>();
		btns1 = new ArrayList<Button>();
		btns2 = new ArrayList<Button>();
		dialog2 = Util.initDialog(context);
		dialog2.show();
		// The runnable's result reaches the UI only through handler.
		new Thread(runnable) {
		}.start();
	}

	private void initViews() {
		mLinearLayout = (LinearLayout) findViewById(R.id.mygallery);// 空姐
		mLinearLayout_j = (LinearLayout) findViewById(R.id.mygallery2);// 机长
		btn_remove1 = (Button) findViewById(R.id.btn_remove1);
		btn_remove2 = (Button) findViewById(R.id.btn_remove2);
		btn_remove1.setOnClickListener(this);
		btn_remove2.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	/***********************************空姐基本显示*******************************************************************/
	private void initKongjie() {
		// Any exception is swallowed here so that the add tile below is still appended. Each entry
		// adds a card and then a 5-pixel-wide empty TextView as a gap.
		try {
			kongjies = pps.getCrew();
			if (kongjies == null || kongjies.size() == 0) {
			} else {
				for (int i = 0; i < kongjies.size(); i++) {
					View view = getImageView(i, 1, kongjies.get(i));
					mLinearLayout.addView(view);
					TextView tView = new TextView(this);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							5, ViewGroup.LayoutParams.WRAP_CONTENT);
					tView.setLayoutParams(layoutParams);
					mLinearLayout.addView(tView);
					View[] views = new View[] { view, tView };
					btn_cs.add(views);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Index -1 builds the add tile, which is always the last child.
		View view2 = getImageView(-1, 1, null);
		mLinearLayout.addView(view2);
	}

	/***********************************机长基本显示*****************************************************************/
	private void initChengwu() {
		// Same layout as the type-1 row, plus a plane-type line on each card.
		try {
			chengwus = pps.getPlaneCaptain();
			if (chengwus == null || chengwus.size() == 0) {
			} else {
				for (int i = 0; i < chengwus.size(); i++) {
					View view = getImageView(i, 2, chengwus.get(i));
					mLinearLayout_j.addView(view);
					TextView tView = new TextView(this);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							5, ViewGroup.LayoutParams.WRAP_CONTENT);
					tView.setLayoutParams(layoutParams);
					mLinearLayout_j.addView(tView);
					View[] views = new View[] { view, tView };
					btn_js.add(views);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		View view2 = getImageView(-1, 2, null);
		mLinearLayout_j.addView(view2);
	}

	/**
	 * Index -1 builds the add tile. Otherwise index is the card's position in its list, type is 1
	 * or 2, and both are captured by the delete callback so the reply can find this card again.
	 */
	private View getImageView(final int index, final int type,
			final Maintenance mm) {
		FrameLayout layout = new FrameLayout(getApplicationContext());
		android.widget.FrameLayout.LayoutParams p = new android.widget.FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (index == -1) {
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.kongjie_item_delete, null);
			ImageView iv = (ImageView) ll.findViewById(R.id.image_add);
			addListenerForButton(iv, type);
			layout.addView(ll);
		} else {
			BitmapFactory.decodeResource(getResources(),
					R.drawable.kongjie);
			layout.setLayoutParams(p);
			FrameLayout ff = null;
			ff = (FrameLayout) inflater.inflate(R.layout.kongjie_item, null);
			TextView kongjie_name = (TextView) ff.findViewById(R.id.tv_name);
			TextView feiji_name = (TextView) ff.findViewById(R.id.tv_feiji);
			LinearLayout ll_image = (LinearLayout) ff
					.findViewById(R.id.ll_image);
			// Keeps the 236 by 326 card shape proportional to the screen. On a screen twice
			// Const.BASIC_WIDTH wide, the image area becomes 472 by 652 pixels.
			ll_image.getLayoutParams().width = (w * 236) / Const.BASIC_WIDTH;
			ll_image.getLayoutParams().height = (w * 326) / Const.BASIC_WIDTH;
			kongjie_name.setText(mm.getName() + "");
			if (type == 1) {
				// Type-1 cards have no plane line.
				feiji_name.setVisibility(View.GONE);
			} else {
				feiji_name.setText(mm.getPlaneType());
				feiji_name.setVisibility(View.VISIBLE);
			}
			loadImage4(mm.getPicture(), ll_image);
			Button btn = (Button) ff.findViewById(R.id.btn_delete);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle("提示")
							.setNeutralButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Checks connectivity before the loading dialog is shown, so
									// an offline tap leaves no spinner behind.
									if (!Util.IsHaveInternet(context)) {
										Util.getErroDialog(context);
										return;
									}
									dialog2.show();
									// 删除的方法都在这
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("userId",
											SharedPreferencesUtil
													.readId(context)));
									params.add(new BasicNameValuePair(
											"maintenanceId", mm.getId() + ""));
									// Tells the server which list the maintenanceId belongs to.
									if (type == 1) {
										params.add(new BasicNameValuePair(
												"maintenanceType", "1"));
									} else if (type == 2) {
										params.add(new BasicNameValuePair(
												"maintenanceType", "2"));
									}
									// Passes handler together with 1, index and type. These are
									// the what, arg1 and arg2 values that handler case 1 reads.
									Util.httpPost2(
											context,
											params,
											"http://www.club-portal.example/user/delPersonalPreference.do",
											handler, 1, index, type);
								}
							}).setNegativeButton("取消", null).create().show();

				}
			});
			// Collects each delete button so the header toggle can show or hide all of a row's
			// buttons at once.
			if (type == 1) {
				btns1.add(btn);
			} else {
				btns2.add(btn);
			}
			layout.addView(ff);
		}
		return layout;
	}

	/** 两个添加按钮的监听 */
	private void addListenerForButton(ImageView btn, final int type) {
		// The limit is five: size > 4 means five or more already exist, so a sixth add is refused
		// with a toast.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我喜欢的空姐超过5个，给出提示
				if (type == 1 && kongjies != null && kongjies.size() > 4) {
					Toast.makeText(context, "已存在5个", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// 我喜欢的机长超过5个，给出提示
					if (type == 2 && chengwus != null && chengwus.size() > 4) {
						Toast.makeText(context, "已存在5个", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// 正常去添加
						if (!Util.IsHaveInternet(context)) {
							Util.getErroDialog(context);
							return;
						}
						// The type extra tells the next screen which list is being added to. This
						// screen finishes, so it is rebuilt from a fresh fetch the next time it
						// opens.
						Intent intent = new Intent(M024_xihao.this,
								KongjieDetailActivity.class);
						intent.putExtra("type", type);
						M024_xihao.this.startActivity(intent);
						M024_xihao.this.finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// With nothing to delete, the button is disabled and the mode is not changed. Otherwise
		// each press flips editing_c, swapping the header image and showing or hiding the type-1
		// delete buttons.
		case R.id.btn_remove1:
			// 右上角删除按钮
			if (kongjies == null || kongjies.size() == 0) {
				btn_remove1.setEnabled(false);
			} else {
				btn_remove1.setEnabled(true);
				editing_c = !editing_c;
				if (editing_c) {
					btn_remove1
							.setBackgroundResource(R.drawable.grxh_remove_1);
					setButtonsVisible(btns1, View.VISIBLE);
				} else {
					btn_remove1.setBackgroundResource(R.drawable.grxh_remove);
					setButtonsVisible(btns1, View.INVISIBLE);
				}
			}
			break;

		// The same toggle for the type-2 row, using editing_j and btns2.
		case R.id.btn_remove2:
			if (chengwus == null || chengwus.size() == 0) {
				btn_remove2.setEnabled(false);
			} else {
				btn_remove2.setEnabled(true);
				editing_j = !editing_j;
				if (editing_j) {
					btn_remove2
							.setBackgroundResource(R.drawable.grxh_remove_1);
					setButtonsVisible(btns2, View.VISIBLE);
				} else {
					btn_remove2.setBackgroundResource(R.drawable.grxh_remove);
					setButtonsVisible(btns2, View.INVISIBLE);
				}
			}
			break;
		}
	}

	// 设置删除按钮的可见性
	private void setButtonsVisible(List<Button> btns, int vis) {
		// Applies one visibility value to every button in the list.
		for (int i = 0; i < btns.size(); i++) {
			Button btn = btns.get(i);
			btn.setVisibility(vis);
		}
	}

	/** 异步加载图片 */
	private Drawable loadImage4(final String imgUrl,
			final LinearLayout imageView) {
		// A cached drawable is applied at once. Otherwise the placeholder is shown and the
		// callback replaces it when the download finishes, falling back to the placeholder if the
		// result is null.
		Drawable cacheImage = asyn.loadDrawable(imgUrl,
				new AsyncImageLoader1.ImageCallback() {
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}

					public void imageLoaded(Drawable imageDrawable) {
						if (imageDrawable == null) {
							imageView
									.setBackgroundResource(R.drawable.kongjie);
						} else {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		if (cacheImage != null) {
			imageView.setBackgroundDrawable(cacheImage);
		} else {
			imageView.setBackgroundResource(R.drawable.kongjie);
		}
		return cacheImage;
	}

	/**
	 * The loading dialog is dismissed before the window goes away. The activity is also
	 * unregistered from MyApplication, and its content is swapped for layout aa.
	 */
	protected void onDestroy() {
		if (dialog2 != null && dialog2.isShowing()) {
			dialog2.dismiss();
			dialog2 = null;
		}

		MyApplication.getInstance().removeActivity(this);
		setContentView(R.layout.aa);
		System.gc();
		super.onDestroy();
	}
}
