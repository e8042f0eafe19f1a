/*
 * Flattens a MessageBuilder into Bundle extras. The shared title, description, thumbnail and SDK
 * version go under _wxobject_ keys, and the instanceof chain then writes the media fields under
 * the keys of the matching object type. The identifier naming that object type goes in last.
 */
package cn.jiguang.share.wechat;

import android.os.Bundle;

import cn.jiguang.share.wechat.message.BaseMessage;
import cn.jiguang.share.wechat.message.FileMessage;
import cn.jiguang.share.wechat.message.ImageMessage;
import cn.jiguang.share.wechat.message.MessageBuilder;
import cn.jiguang.share.wechat.message.MusicMessage;
import cn.jiguang.share.wechat.message.TextMessage;
import cn.jiguang.share.wechat.message.VideoMessage;
import cn.jiguang.share.wechat.message.WebpageMessage;

// Writes a message, and its media object, under the keys WeChat reads
class MessageBundler {
	static Bundle toBundle(MessageBuilder builder) {
		Bundle bundle = new Bundle();
		bundle.putInt("_wxobject_sdkVer", builder.vcode);
		bundle.putString("_wxobject_title", builder.title);
		bundle.putString("_wxobject_description", builder.text);
		bundle.putByteArray("_wxobject_thumbdata", builder.thumbData);
		BaseMessage msg = builder.message;
		String object;
		// Each branch tests an exact media type, so an ImageFileMessage, being a FileMessage,
		// falls through to the file branch.
		if (msg instanceof TextMessage) {
			object = "WXTextObject";
			bundle.putString("_wxtextobject_text", ((TextMessage) msg).text);
		} else if (msg instanceof ImageMessage) {
			object = "WXImageObject";
			bundle.putByteArray("_wximageobject_imageData", ((ImageMessage) msg).imageData);
			bundle.putString("_wximageobject_imagePath", ((ImageMessage) msg).imagePath);
		} else if (msg instanceof MusicMessage) {
			object = "WXMusicObject";
			bundle.putString("_wxmusicobject_musicUrl", ((MusicMessage) msg).musicUrl);
		} else if (msg instanceof VideoMessage) {
			object = "WXVideoObject";
			bundle.putString("_wxvideoobject_videoUrl", ((VideoMessage) msg).url);
			// The low-band address is read from musicUrl, and checkUrls accepts a video with only
			// this field set.
			bundle.putString("_wxvideoobject_videoLowBandUrl", ((VideoMessage) msg).musicUrl);
		} else if (msg instanceof WebpageMessage) {
			object = "WXWebpageObject";
			bundle.putString("_wxwebpageobject_webpageUrl", ((WebpageMessage) msg).webpageUrl);
		} else {
			// files; the helper takes no emoticon (type 6)
			object = "WXFileObject";
			// Precondition: any message that is not one of the five types above must be a
			// FileMessage; otherwise this cast throws ClassCastException, for example for an
			// EmoticonMessage.
			bundle.putByteArray("_wxfileobject_fileData", ((FileMessage) msg).fileData);
			bundle.putString("_wxfileobject_filePath", ((FileMessage) msg).filePath);
		}
		bundle.putString("_wxobject_identifier_", "com.tencent.mm.sdk.openapi." + object);
		return bundle;
	}
}
