// Stand-in for the share SDK core's file helpers (the core can't be had here).
package cn.jiguang.share.android.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Copies overwrite the target, and a failed copy is only logged, never thrown.
 */
public class FileUtils {
	public static String getSdCachePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "share_cache");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void copyFile(String source, String folder, String name) {
		try {
			new File(folder).mkdirs();
			Files.copy(Paths.get(source), Paths.get(folder, name), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Logger.w("FileUtils", "copy of " + source + " failed: " + e);
		}
	}
}
