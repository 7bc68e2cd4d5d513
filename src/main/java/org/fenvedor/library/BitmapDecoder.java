package org.fenvedor.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import org.fenvedor.library.log.Logger;

/**
 * Decodes image files scaled down to a size and turned upright.
 */
public class BitmapDecoder {

	/**
	 * The EXIF orientation code of the file, or -1 when it cannot be read.
	 */
	public static int getExifOrientation(String path) {
		try {
			return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			Logger.e("BitmapDecoder", "exif " + e.getMessage());
			return -1;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Decodes the file sampled down by powers of two until it fits maxWidth x maxHeight, then
	 * rotates it by its orientation (-1: read from the file's EXIF). Returns null when the file
	 * does not decode.
	 */
	public static Bitmap decode(String path, int orientation, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		if (orientation == -1) {
			orientation = getExifOrientation(path);
		}
		float angle = 0;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			angle = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			angle = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			angle = 270;
		}
		if (angle == 0) {
			return bitmap;
		}
		Bitmap rotated = rotateBitmap(bitmap, angle);
		bitmap.recycle();
		return rotated;
	}
}
