/*
 * An emoticon given as bytes or as a path, checked with the file error codes; extInfo plays no
 * part in the check.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class EmoticonMessage extends BaseMessage {
	public byte[] emoticonData;
	public String emoticonPath;
	public String extInfo;

	@Override
	public ErrorCodeEnum checkArgs() {
		return checkContent(emoticonData, emoticonPath, ErrorCodeEnum.FILE_PARA_EMPTY, ErrorCodeEnum.FILE_SIZE_OUT_LIMIT);
	}
}
