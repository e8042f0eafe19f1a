/*
 * Wraps a media object with the fields every message shares. validate checks only these shared
 * fields, so the media object's own checkArgs is a separate call.
 */
package cn.jiguang.share.wechat.message;

import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

// A WeChat message: the media object, title, description (text) and thumbnail
public class MessageBuilder {
	public final BaseMessage message;
	public String text;
	public String title;
	public int vcode;
	public byte[] thumbData;

	public MessageBuilder(BaseMessage message) {
		this.message = message;
	}

	public ErrorCodeEnum validate() {
		// The checks run in order, so a message that breaks several limits reports only the first,
		// e.g. the title before the description.
		if (title != null && title.length() > 512)
			return ErrorCodeEnum.TITLE_OUT_LIMIT;
		if (text != null && text.length() > 1024)
			return ErrorCodeEnum.DESCRIPTION_OUT_LIMIT;
		if (thumbData != null && thumbData.length > 65536)
			return ErrorCodeEnum.THUMB_SIZE_OUT_LIMIT;
		// Only music and video need a title; an empty title passes for the other types.
		if (TextUtils.isEmpty(title) && (message instanceof MusicMessage || message instanceof VideoMessage))
			return ErrorCodeEnum.TITLE_EMPTY;
		return ErrorCodeEnum.OK;
	}
}
