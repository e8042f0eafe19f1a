/*
 * Fetches the profile with a token already in hand, on its own thread, and completes the helper's
 * current action with the reply's fields. Any failure, including a non-zero errcode for a rejected
 * token, is reported as COMMON_ERROR.
 */
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.ErrorCodeEnum;

// Fetches the user's profile from WeChat's web API
class UserInfoThread extends Thread {
	private final WechatShareHelper helper;
	private final String accessToken;
	private final String openId;

	UserInfoThread(WechatShareHelper helper, String accessToken, String openId) {
		this.helper = helper;
		this.accessToken = accessToken;
		this.openId = openId;
	}

	@Override
	public void run() {
		try {
			helper.platform.notifyComplete(helper.action, AccessTokenThread.toMap(
					AccessTokenThread.request("/sns/userinfo", "access_token", accessToken, "openid", openId)));
		} catch (Exception e) {
			helper.platform.notifyError(helper.action, ErrorCodeEnum.COMMON_ERROR, e.getMessage());
		}
	}
}
