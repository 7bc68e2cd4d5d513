/*
 * Encodes a Bitmap as PNG bytes in memory, optionally recycling it afterwards.
 */
package com.tallania.news.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * bitmap类操作工具类。
 */
public class BitmapUtil {
	/**
	 * 将bitmap转换成字节数组的形式。
	 * @param bitmap 待转换的bitmap
	 * @param needRecycle 是否释放bitmap
	 * @return byte类型的数组
	 */
	public static byte[] toPngBytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress has copied the pixels into the stream. The caller
			// must not use the bitmap afterwards.
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
