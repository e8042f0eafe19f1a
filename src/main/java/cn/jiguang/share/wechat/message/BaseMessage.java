package cn.jiguang.share.wechat.message;

import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

// A WeChat media object; checkArgs answers OK or the limit it breaks
public abstract class BaseMessage {
	static final int LENGTH_LIMIT = 10240;
	static final int DATA_LIMIT = 10 * 1024 * 1024;

	public abstract ErrorCodeEnum checkArgs();

	// one URL given, none longer than WeChat takes
	static ErrorCodeEnum checkUrls(String... urls) {
		ErrorCodeEnum result = ErrorCodeEnum.URL_EMPTY;
		for (String url : urls) {
			if (url != null && url.length() > LENGTH_LIMIT)
				return ErrorCodeEnum.URL_OUT_LIMIT;
			if (!TextUtils.isEmpty(url))
				result = ErrorCodeEnum.OK;
		}
		return result;
	}

	// the content, as data or as a path, within WeChat's limits
	static ErrorCodeEnum checkContent(byte[] data, String path, ErrorCodeEnum empty, ErrorCodeEnum tooLarge) {
		if ((data == null || data.length == 0) && TextUtils.isEmpty(path))
			return empty;
		if (data != null && data.length > DATA_LIMIT)
			return tooLarge;
		if (path != null && path.length() > LENGTH_LIMIT)
			return ErrorCodeEnum.PATH_OUT_LIMIT;
		return ErrorCodeEnum.OK;
	}
}
