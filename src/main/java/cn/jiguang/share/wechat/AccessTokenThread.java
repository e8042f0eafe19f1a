/*
 * Runs the code-for-token exchange off the calling thread and reads appId, appSecret, platform and
 * action from the shared helper, so the helper must set these before start(). request builds the
 * query and turns a non-zero errcode into an exception, and toMap flattens a JSON reply for the
 * platform callbacks; UserInfoThread reuses both. A pending profile action continues through
 * WechatShareHelper.requestUserInfo with the new token, and any other action completes with the
 * token reply itself.
 */
package cn.jiguang.share.wechat;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;

// Exchanges WeChat's one-time code for a token, kept in the platform's db
class AccessTokenThread extends Thread {
	private final WechatShareHelper helper;
	private final String code;

	AccessTokenThread(WechatShareHelper helper, String code) {
		this.helper = helper;
		this.code = code;
	}

	@Override
	public void run() {
		try {
			JSONObject json = request("/sns/oauth2/access_token", "appid", helper.appId, "secret", helper.appSecret,
					"code", code, "grant_type", "authorization_code");
			String token = json.getString("access_token");
			String openId = json.getString("openid");
			// getString and getLong throw when a field is missing, so an incomplete reply ends in
			// the catch below as AUTH_FAIL.
			helper.platform.getDb().putToken(token, openId, json.getLong("expires_in"));
			// For a profile request, the request started here reports the outcome, so nothing is
			// notified from this thread.
			if (helper.action == AbsPlatform.ACTION_USER_INFO)
				WechatShareHelper.requestUserInfo(helper, token, openId);
			else
				helper.platform.notifyComplete(helper.action, toMap(json));
		} catch (Exception e) {
			helper.platform.notifyError(helper.action, ErrorCodeEnum.AUTH_FAIL, e.getMessage());
		}
	}

	// GETs path?name=value&... from WeChat's web API; an errcode is thrown
	static JSONObject request(String path, String... query) throws Exception {
		// The wechat.api.base system property can redirect every call; without it the public host
		// is used.
		StringBuilder url = new StringBuilder(System.getProperty("wechat.api.base", "https://api.weixin.qq.com"));
		url.append(path);
		// query holds name, value pairs, and only the values are URL-encoded: ("openid", "a b")
		// appends ?openid=a+b.
		for (int i = 0; i < query.length; i += 2)
			url.append(i == 0 ? '?' : '&').append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], "UTF-8"));
		try (Scanner in = new Scanner(new URL(url.toString()).openStream(), "UTF-8")) {
			// With the \A delimiter, next() returns the whole stream as one token.
			JSONObject json = new JSONObject(in.useDelimiter("\\A").next());
			// optInt gives 0 when errcode is absent, so a reply without one counts as success.
			if (json.optInt("errcode") != 0)
				throw new IOException(json.optInt("errcode") + " " + json.optString("errmsg"));
			return json;
		}
	}

	/**
	 * The copy is shallow: nested values stay JSONObject or JSONArray, and a JSON null stays
	 * JSONObject.NULL.
	 */
	static HashMap<String, Object> toMap(JSONObject json) {
		HashMap<String, Object> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}
}
