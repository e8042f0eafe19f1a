/*
 * A web page is valid when its URL is set and no longer than 10240 characters.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WebpageMessage extends BaseMessage {
	public String webpageUrl;

	@Override
	public ErrorCodeEnum checkArgs() {
		return checkUrls(webpageUrl);
	}
}
