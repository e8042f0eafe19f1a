/*
 * Loads whole files into memory and shrinks a picture into a small JPEG thumbnail. The path
 * overload decodes the file and then uses the Bitmap overload, and failures come back as null
 * rather than as exceptions.
 */
package cn.jiguang.share.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// Reads files for WeChat and makes its thumbnails
class MediaUtils {
	static byte[] readBytes(String path) {
		return readBytes(path, Long.MAX_VALUE);
	}

	// the file's bytes; null when unreadable or larger than limit
	static byte[] readBytes(String path, long limit) {
		File file = new File(path);
		// A missing file has length 0, so it passes this check, fails when it is opened below and
		// gives null.
		if (file.length() > limit)
			return null;
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	static byte[] getThumbData(String path) {
		// decodeFile gives null for a file that is not a picture, so empty paths and undecodable
		// files both yield null.
		Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
		return bitmap == null ? null : getThumbData(bitmap);
	}

	// at most 120 pixels a side
	static byte[] getThumbData(Bitmap bitmap) {
		// This shrinks the longer side to 120 and never enlarges: a 300x200 picture gets scale
		// 0.4, giving 120x80, and a 100x50 one keeps scale 1.
		float scale = Math.min(1f, 120f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// Math.max(1, ...) keeps a thin picture from losing a side: 1000x5 at scale 0.12 would
		// give a height of 0.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The thumbnail is always JPEG at quality 85, whatever the source format, so transparency
		// is lost.
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
