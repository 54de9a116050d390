/*
 * Fetches image bytes once, may write them out through FileUtils, and decodes the same bytes into
 * a Bitmap. Also decodes local files and scales bitmaps.
 */
package com.zenverex.minshengclub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;

/**
 * 图片工具：下载并保存到SD卡、读取本地图片、缩放
 */
public class PicUtils {

	/**
	 * 下载图片，保存为 FileUtils.getSDPATH()+name，返回图片（失败返回null）
	 */
	public static Bitmap getAndDownBitmap(String url, String name) {
		if (url == null || url.equals("")) {
			return null;
		}
		byte[] data = WebUtil.getBytes(url);
		if (data == null) {
			return null;
		}
		FileUtils fileUtils = new FileUtils();
		// Writing is skipped when there is no SD path or no name, but the decoded bitmap is still
		// returned.
		if (fileUtils.getSDPATH() != null && name != null && !name.equals("")) {
			fileUtils.write("", name, new ByteArrayInputStream(data));
		}
		// decodeByteArray gives null for bytes that are not an image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	// 读取本地图片
	public static Bitmap getbitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	// 缩放图片到 w*h（bitmap为null时返回null）
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly w by h, ignoring the aspect ratio, with filtering on.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
