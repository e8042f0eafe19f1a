// Stand-in for the share SDK core's platform (the core can't be had here).
package cn.jiguang.share.android.api;

import android.content.Context;

import java.util.HashMap;

import cn.jiguang.share.android.utils.Logger;

/**
 * Keeps context, name, version code and an in-memory token store; auth is valid while a token
 * exists and is unexpired, and the notify methods only log.
 */
public abstract class AbsPlatform {
	public static final int ACTION_AUTHORIZE = 1;
	public static final int ACTION_USER_INFO = 8;
	public static final int ACTION_SHARE = 9;
	private final Context context;
	private final String name;
	private final int vcode;
	private final PlatformDb db = new PlatformDb();

	public AbsPlatform(Context context, String name, int vcode) {
		this.context = context;
		this.name = name;
		this.vcode = vcode;
	}

	public Context getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public int getVcode() {
		return vcode;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.getToken() != null && db.getExpiresTime() > System.currentTimeMillis();
	}

	public void notifyComplete(int action, HashMap<String, Object> data) {
		Logger.d(name, "complete " + action + " " + data);
	}

	public void notifyError(int action, ErrorCodeEnum error) {
		notifyError(action, error.getCode(), error.name());
	}

	public void notifyError(int action, ErrorCodeEnum error, String message) {
		notifyError(action, error.getCode(), message);
	}

	public void notifyError(int action, int code, String message) {
		Logger.e(name, "error " + action + " " + code + " " + message);
	}

	public void notifyCancel(int action) {
		Logger.d(name, "cancel " + action);
	}
}
