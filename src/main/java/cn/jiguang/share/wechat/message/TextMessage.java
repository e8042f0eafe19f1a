/*
 * Plain text: emptiness is checked before length, and a text of exactly 10240 characters still
 * passes.
 */
package cn.jiguang.share.wechat.message;

import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class TextMessage extends BaseMessage {
	public String text;

	@Override
	public ErrorCodeEnum checkArgs() {
		if (TextUtils.isEmpty(text))
			return ErrorCodeEnum.TEXT_EMPTY;
		if (text.length() > LENGTH_LIMIT)
			return ErrorCodeEnum.TEXT_OUT_LIMIT;
		return ErrorCodeEnum.OK;
	}
}
