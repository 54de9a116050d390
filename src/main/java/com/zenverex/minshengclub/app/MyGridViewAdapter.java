/*
 * Binds PlaneJourneyDTO items to a grid. getView reads bitmaps from the shared cache. On a miss,
 * loadBitmap fetches the bytes with WebUtil.getBytes on a new thread, decodes them and posts the
 * result to handler. The handler caches the bitmap and calls notifyDataSetChanged, so the grid
 * binds its items again. The loading set is filled in loadBitmap and emptied in the handler, which
 * prevents a second download of a URL while one is pending.
 */
package com.zenverex.minshengclub.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.minshengclub.M01_xuanze_list;
import com.zenverex.minshengclub.R;
import com.zenverex.minshengclub.bean.PlaneJourneyDTO;
import com.zenverex.minshengclub.util.WebUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 其他飞机的GridView adapter (M01_xuanze_list). width is the grid's width; each item shows the
 * plane's image, as wide as its column at 720:480, and its type. Bitmaps live in
 * M01_xuanze_list.gridviewBitmapCaches keyed by getImage(); that screen recycles the ones that
 * scroll out of view, so a bitmap missing from the map is downloaded again and a recycled one is
 * never drawn.
 */
public class MyGridViewAdapter extends BaseAdapter {

	private Context context;
	private int width;
	private List<PlaneJourneyDTO> list;
	private Set<String> loading = new HashSet<String>();// 正在下载的图片

	public MyGridViewAdapter(Context context, int width,
			List<PlaneJourneyDTO> list) {
		this.context = context;
		this.width = width;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.m01_xuanze_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageview_thumbnail);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			// width是整个GridView的宽度, 每列一项
			int columns = ((GridView) parent).getNumColumns();
			// Example: width 720 with 2 columns gives 360 * 480 / 720 = 240 pixels high. Math.max
			// keeps the divisor at least 1. The height is set only when a view is inflated, and
			// recycled views keep it.
			holder.image.getLayoutParams().height = width / Math.max(columns, 1) * 480 / 720;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlaneJourneyDTO plane = list.get(position);
		holder.text.setText(plane.getPlaneType());
		String url = plane.getImage();
		// A null url skips the cache lookup and reaches loadBitmap, which returns at once for it.
		Bitmap bitmap = url == null ? null : M01_xuanze_list.gridviewBitmapCaches.get(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			holder.image.setImageDrawable(new CacheBitmapDrawable(bitmap));
		} else {
			holder.image.setImageDrawable(null);
			// The placeholder background is never reset on this item. A bitmap set later is drawn
			// over it.
			holder.image.setBackgroundResource(R.color.main_back_ground_color);
			loadBitmap(url);
		}
		return convertView;
	}

	// 后台下载图片, 完成后放入缓存并刷新
	private void loadBitmap(final String url) {
		// Null, empty or already pending URLs start no thread. A failed download still removes its
		// URL from loading, so the next bind tries again.
		if (url == null || url.equals("") || loading.contains(url)) {
			return;
		}
		loading.add(url);
		new Thread() {
			public void run() {
				byte[] data = WebUtil.getBytes(url);
				// A null byte array or undecodable data gives a null bitmap, which the handler
				// does not cache.
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				Message msg = handler.obtainMessage(1, bitmap);
				// The url travels in the message's data bundle, so the handler can key the cache
				// and clear loading.
				msg.getData().putString("url", url);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String url = msg.getData().getString("url");
				loading.remove(url);
				if (msg.obj != null) {
					M01_xuanze_list.gridviewBitmapCaches.put(url, (Bitmap) msg.obj);
					// Binds the visible items again, so the item waiting for this URL now finds
					// the bitmap in the cache.
					notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draws its bitmap only while it is not recycled. When the screen has recycled it, the item is
	 * bound again, which downloads the image anew.
	 */
	private class CacheBitmapDrawable extends BitmapDrawable {

		CacheBitmapDrawable(Bitmap bitmap) {
			super(context.getResources(), bitmap);
		}

		@Override
		public void draw(Canvas canvas) {
			if (getBitmap().isRecycled()) {
				// Drawing a recycled bitmap throws, so the draw is skipped. A rebind is posted
				// rather than run from inside draw; it reaches getView, which sees the recycled
				// bitmap and downloads it again.
				handler.post(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
				return;
			}
			super.draw(canvas);
		}
	}

	class ViewHolder {
		ImageView image;
		TextView text;
	}
}
