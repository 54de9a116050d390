/*
 * Looks up an image URL in a soft-reference cache. On a miss it downloads the image on a new
 * thread and reports back through a Handler on the main looper. The caller's returnImageLoaded
 * transforms the downloaded drawable before it is cached and passed to imageLoaded. The cache
 * field is public and may be set to null from outside, so every access reads it again and checks
 * for null.
 */
package com.zenverex.minshengclub.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载网络图片（列表用），带缓存。
 * AsyncImageLoader 和 AsyncImageLoader1 也通过本类加载。
 */
public class Asynlist {

	// 图片缓存：界面销毁时会被清空并置为null
	public HashMap<String, SoftReference<Drawable>> imageCache;

	public Asynlist() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * 缓存中有则直接返回；否则返回null，在子线程下载，下载成功后在主线程回调imageLoaded
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		return load(imageUrl, imageCallback, false);
	}

	/**
	 * 加载过程：notifyFailure为true时，下载失败也在主线程回调imageLoaded(null)
	 */
	Drawable load(final String imageUrl, final ImageCallback imageCallback,
			final boolean notifyFailure) {
		// A null or empty URL returns null without any callback.
		if (imageUrl == null || imageUrl.equals("")) {
			return null;
		}
		HashMap<String, SoftReference<Drawable>> cache = imageCache;
		if (cache != null && cache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = cache.get(imageUrl);
			// An entry whose drawable was reclaimed counts as a miss and is downloaded again.
			Drawable drawable = softReference == null ? null : softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// The callbacks run on the main thread, so they may update views.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Every miss starts its own thread, so concurrent requests for the same URL each download
		// it.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (drawable == null) {
							// Without notifyFailure, a failed download ends with no callback.
							if (notifyFailure) {
								imageCallback.imageLoaded(null);
							}
							return;
						}
						Drawable result = imageCallback.returnImageLoaded(drawable);
						// 界面可能已把缓存置为null，放入前再判断
						if (imageCache != null && result != null) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(result));
						}
						imageCallback.imageLoaded(result);
					}
				});
			}
		}.start();
		return null;
	}

	// 下载图片（java.net.URL，失败返回null）
	static Drawable loadImageFromUrl(String url) {
		byte[] data = WebUtil.getBytes(url);
		// A null from createFromStream, such as for bytes it cannot decode, takes the same failure
		// path as a network error.
		return data == null ? null : Drawable.createFromStream(new ByteArrayInputStream(data), "src");
	}

	// 回调接口
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);

		public Drawable returnImageLoaded(Drawable imageDrawable);
	}
}
