// Stand-in for the share SDK core's AuthorizeHelper (the core can't be had here).
package cn.jiguang.share.android.auth;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ShareParams;

/**
 * Each entry sets action, then calls its hook; share needs checkShareParams to pass.
 */
public abstract class AuthorizeHelper {
	protected static final Object lock = new Object();
	public AbsPlatform platform;
	public int action;

	public void share(ShareParams params) {
		this.action = AbsPlatform.ACTION_SHARE;
		if (checkShareParams(params))
			shareInternal(params);
	}

	public void authorize() {
		this.action = AbsPlatform.ACTION_AUTHORIZE;
		authInternal(String.valueOf(this.action));
	}

	public void getUserInfo() {
		this.action = AbsPlatform.ACTION_USER_INFO;
		getUserInfoInternal();
	}

	protected abstract void shareInternal(ShareParams data);

	protected abstract void authInternal(String action);

	protected abstract void getUserInfoInternal();

	protected abstract boolean checkShareParams(ShareParams data);
}
