// Stand-in for the share SDK core's logger (the core can't be had here).
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void ee(String tag, String msg) {
		Log.e(tag, msg);
	}
}
