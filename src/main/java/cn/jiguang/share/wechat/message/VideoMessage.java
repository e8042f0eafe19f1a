package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

// url is the video's address, musicUrl its low-band one
public class VideoMessage extends BaseMessage {
	public String url;
	public String musicUrl;

	@Override
	public ErrorCodeEnum checkArgs() {
		return checkUrls(url, musicUrl);
	}
}
