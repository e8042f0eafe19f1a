/*
 * A picture given as bytes or as a path, checked like a file but reported with the image error
 * codes.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class ImageMessage extends BaseMessage {
	public byte[] imageData;
	public String imagePath;

	@Override
	public ErrorCodeEnum checkArgs() {
		return checkContent(imageData, imagePath, ErrorCodeEnum.IMAGE_PARA_EMPTY, ErrorCodeEnum.PIC_SIZE_OUT_LIMIT);
	}
}
