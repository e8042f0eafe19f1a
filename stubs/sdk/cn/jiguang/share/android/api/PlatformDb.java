// Stand-in for the share SDK core's platform store (the core can't be had here).
package cn.jiguang.share.android.api;

public class PlatformDb {
	private String token;
	private String userId;
	private long expiresTime;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void putToken(String token, String userId, long expiresInSeconds) {
		this.token = token;
		this.userId = userId;
		this.expiresTime = System.currentTimeMillis() + expiresInSeconds * 1000;
	}
}
