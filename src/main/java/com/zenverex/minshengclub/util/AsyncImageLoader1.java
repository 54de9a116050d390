/*
 * Passes both Asynlist callbacks straight to the caller with failure reporting turned on, so the
 * caller's returnImageLoaded decides what is cached and delivered. If it returns null, nothing is
 * cached and imageLoaded receives null.
 */
package com.zenverex.minshengclub.util;

import android.graphics.drawable.Drawable;

/**
 * 异步加载网络图片：通过 Asynlist 加载，失败时回调null
 */
public class AsyncImageLoader1 {

	private Asynlist loader = new Asynlist();

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		return loader.load(imageUrl, new Asynlist.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				imageCallback.imageLoaded(imageDrawable);
			}

			public Drawable returnImageLoaded(Drawable imageDrawable) {
				return imageCallback.returnImageLoaded(imageDrawable);
			}
		}, true);
	}

	// 回调接口
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);

		public Drawable returnImageLoaded(Drawable imageDrawable);
	}
}
