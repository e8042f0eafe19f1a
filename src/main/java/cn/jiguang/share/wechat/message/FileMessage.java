/*
 * A file given as bytes or as a path; it is valid when either is set and within the size and
 * path-length limits.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class FileMessage extends BaseMessage {
	public byte[] fileData;
	public String filePath;

	@Override
	public ErrorCodeEnum checkArgs() {
		return checkContent(fileData, filePath, ErrorCodeEnum.FILE_PARA_EMPTY, ErrorCodeEnum.FILE_SIZE_OUT_LIMIT);
	}
}
