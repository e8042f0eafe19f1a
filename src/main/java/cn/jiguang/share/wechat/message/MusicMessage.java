/*
 * Music is valid when musicUrl is set and at most 10240 characters long.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class MusicMessage extends BaseMessage {
	public String musicUrl;

	@Override
	public ErrorCodeEnum checkArgs() {
		return checkUrls(musicUrl);
	}
}
