package com.zenverex.minshengclub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			FileUtils fileUtils = new FileUtils();
			if (fileUtils.getSDPATH() != null && name != null && !name.equals("")) {
				fileUtils.write("", name, new ByteArrayInputStream(data));
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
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
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
