/*
 * Two-list plane picker. The left list shows the brands passed in the "planeBrand" extra, and the
 * right list shows the models from "planeModel" whose brand id matches the selected brand. flag
 * holds the selected brand's position: the left adapter uses it to highlight that row, and the
 * right adapter uses it to return that brand's name. Tapping a model finishes with result code 10
 * and the extras brand and planeType.
 */
package com.zenverex.minshengclub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.minshengclub.bean.PlaneBrand;
import com.zenverex.minshengclub.bean.PlaneModelZl;

import java.util.ArrayList;
import java.util.List;

public class M_addzhulin_planetypeActivity extends Activity implements
		View.OnClickListener {
	private Context context;
	private ListView list_left;
	private ListLeftAdapter leftAdapter;
	private ListRightAdapter rightAdapter;
	private List<PlaneModelZl> planeModelZlList;
	private List<PlaneBrand> planeBrandList;
	/**
	 * Starts at 0 to match onCreate, which builds the right list for the first brand.
	 */
	private int flag = 0;
	private ListView list_right;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.addzhulin_planetype);
		init();
		initView();
		// With no brands, the left list gets no adapter and the right list is never filled.
		if(planeBrandList!=null&&planeBrandList.size()>0){
			list_left.setAdapter(leftAdapter);
			initLikeCar(planeBrandList.get(0).getId());
		}
		list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(planeBrandList!=null&&planeBrandList.size()>0){
					// flag is updated before notifyDataSetChanged, so the redraw moves the
					// highlight to the tapped row.
					flag = arg2;
					leftAdapter.notifyDataSetChanged();
					initLikeCar(planeBrandList.get(arg2).getId());
				}
			}
		});

	}

	private void init() {
		leftAdapter = new ListLeftAdapter();
		// Unchecked casts of serializable extras; each is null if the caller did not pass it.
		planeBrandList = (List<PlaneBrand>) getIntent().getSerializableExtra(
				"planeBrand");
		planeModelZlList = (List<PlaneModelZl>) getIntent()
				.getSerializableExtra("planeModel");
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		list_left = (ListView) findViewById(R.id.list_left);
		list_right = (ListView) findViewById(R.id.list_right);
		back.setOnClickListener(this);
	}

	/**
	 * A linear scan keeps the models whose brand id equals id. For example, with models whose
	 * brand ids are A, B, A and id A, the right list shows the first and third. Each call builds a
	 * new adapter, and it relies on planeModelZlList and each model's brand being non-null.
	 */
	private void initLikeCar(String id) {
		List<PlaneModelZl> planeModelZls = new ArrayList<PlaneModelZl>();
		for (int i = 0; i < planeModelZlList.size(); i++) {
			if (id.equals(planeModelZlList.get(i).getPlaneBrand().getId())) {
				planeModelZls.add(planeModelZlList.get(i));
			}
		}
		rightAdapter = new ListRightAdapter(planeModelZls);
		list_right.setAdapter(rightAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	class ListLeftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null brand list gives an empty list rather than an exception.
			return planeBrandList == null ? 0 : planeBrandList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Clicks use the position directly, so getItem and getItemId are not needed to pick a
			// brand.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			// Recycled rows keep their ViewHolder in the view's tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.addzhulin_planetype_item_left, null);
				holder.text = (TextView) arg1.findViewById(R.id.text);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			// The selected row gets opaque white and the others a fully transparent colour. This
			// is set on every bind because a recycled row keeps its last background.
			if (flag == arg0) {
				arg1.setBackgroundColor(0xffffffff);
			} else {
				arg1.setBackgroundColor(0x00ffffff);
			}
			if (planeBrandList.get(arg0).getName() != null) {
				holder.text.setText(planeBrandList.get(arg0).getName());
			}
			return arg1;
		}
	}

	class ViewHolder {
		TextView text;
	}

	class ListRightAdapter extends BaseAdapter {
		/**
		 * The models of the currently selected brand, given by initLikeCar.
		 */
		List<PlaneModelZl> planeModelZls;

		public ListRightAdapter(List<PlaneModelZl> planeModelZls) {
			this.planeModelZls = planeModelZls;
		}

		@Override
		public int getCount() {
			return planeModelZls == null ? 0 : planeModelZls.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			if (arg1 == null) {
				holder = new ViewHolder();
				// The model rows reuse the brand row layout and the same ViewHolder class.
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.addzhulin_planetype_item_left, null);
				holder.text = (TextView) arg1.findViewById(R.id.text);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			if (planeModelZls.get(arg0).getName() != null) {
				holder.text.setText(planeModelZls.get(arg0).getName());
			}
			// A new listener is attached on each bind, and it captures this call's position, so a
			// recycled row returns the model it now shows.
			arg1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							M_addzulinActivity.class);
					// The brand name is read through flag when the row is clicked, which is the
					// brand whose models are listed.
					intent.putExtra("brand", planeBrandList.get(flag).getName());
					intent.putExtra("planeType", planeModelZls.get(arg0)
							.getName());
					// The intent only carries the extras back to the caller through setResult; the
					// activity named in it is not started here.
					setResult(10, intent);
					finish();
				}
			});
			return arg1;
		}
	}
}
