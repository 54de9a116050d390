/*
 * Feeds a ViewPager with page views the caller has built, keeping one image url for each index.
 * instantiateItem sizes the page's image, starts loading mList at the same index and attaches the
 * page. destroyItem detaches it again. The same View objects come back each time a page is
 * revisited, and one loader serves all pages.
 */
package com.zenverex.minshengclub.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zenverex.minshengclub.R;
import com.zenverex.minshengclub.bean.AdvertisementInfo;
import com.zenverex.minshengclub.util.AsyncImageLoader;
import com.zenverex.minshengclub.util.AsyncImageLoader.ImageCallback;

import java.util.List;

/**
 * 图片轮播的PagerAdapter. Page i is pages.get(i), an inflated my_image view whose imageView1 shows
 * urls.get(i) at width x height. The views are made by the caller and only added and removed here.
 */
public class MyPageAdapter extends PagerAdapter {

	private List<String> mList;
	private List<View> pageViews;
	private int width;
	private int height;
	/**
	 * Shared by every page this adapter shows.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public MyPageAdapter(List<String> mList, List<View> pageViews, int width,
			int height) {
		this.mList = mList;
		this.pageViews = pageViews;
		this.width = width;
		this.height = height;
	}

	/** 首页广告: the ads are the source of the urls, which are all this adapter shows. */
	public MyPageAdapter(Context context, List<String> mList,
			List<View> pageViews, int width, int height,
			List<AdvertisementInfo> list) {
		this(mList, pageViews, width, height);
	}

	@Override
	public int getCount() {
		// The count comes from pageViews, so mList must have at least as many entries or
		// instantiateItem throws IndexOutOfBoundsException.
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page View itself is the key object, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the stored view for position, which is the same object that instantiateItem
		// returned as the key.
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		ImageView image = (ImageView) page.findViewById(R.id.imageView1);
		image.setScaleType(ScaleType.FIT_XY);
		// Changes the existing layout params in place; the new size takes effect at the next
		// layout after addView.
		image.getLayoutParams().width = width;
		image.getLayoutParams().height = height;
		loadImage(mList.get(position), image);
		container.addView(page);
		return page;
	}

	// 有缓存时直接显示, 否则先显示背景色, 下载完成后显示图片
	private void loadImage(String imageUrl, final ImageView imageView) {
		// The callback keeps a reference to this imageView, so a late result lands on that page's
		// view even after it has been removed.
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
				new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable == null) {
							imageView.setBackgroundResource(R.color.main_back_ground_color);
						} else {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		// A null drawable in either path gives the background colour instead of an image.
		if (cachedImage != null) {
			imageView.setImageDrawable(cachedImage);
		} else {
			imageView.setBackgroundResource(R.color.main_back_ground_color);
		}
	}
}
