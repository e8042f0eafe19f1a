// Stand-in for the share SDK core's error codes (the core can't be had here).
package cn.jiguang.share.android.api;

public enum ErrorCodeEnum {
	OK,
	COMMON_ERROR,
	SHARE_FAIL,
	AUTH_FAIL,
	MISS_APPID,
	MISS_APPSECRET,
	MISS_SHARE_PARAMS,
	INVALID_MEDIATYPE,
	FILE_NOT_EXIST,
	PIC_SIZE_OUT_LIMIT,
	IMAGE_PARA_EMPTY,
	FILE_SIZE_OUT_LIMIT,
	FILE_PARA_EMPTY,
	TEXT_EMPTY,
	TEXT_OUT_LIMIT,
	URL_EMPTY,
	URL_OUT_LIMIT,
	PATH_OUT_LIMIT,
	TITLE_EMPTY,
	TITLE_OUT_LIMIT,
	DESCRIPTION_OUT_LIMIT,
	THUMB_SIZE_OUT_LIMIT;

	// OK is 0, the errors 40001 on
	public int getCode() {
		return this == OK ? 0 : 40000 + ordinal();
	}
}
