/*
 * Wraps Asynlist with failure reporting turned on and adds the URL to each result, so callers can
 * match an image, or a null for a failure, to its request. The drawable is cached unchanged.
 */
package com.zenverex.minshengclub.util;

import android.graphics.drawable.Drawable;

/**
 * 异步加载网络图片：通过 Asynlist 加载，回调带图片地址，失败时回调null
 */
public class AsyncImageLoader {

	private Asynlist loader = new Asynlist();

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		// Returns a cached image at once. Otherwise it returns null, and the callback follows
		// later on the main thread.
		return loader.load(imageUrl, new Asynlist.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				imageCallback.imageLoaded(imageDrawable, imageUrl);
			}

			public Drawable returnImageLoaded(Drawable imageDrawable) {
				return imageDrawable;
			}
		}, true);
	}

	// 回调接口
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
