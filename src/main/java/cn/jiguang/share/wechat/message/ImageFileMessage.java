package cn.jiguang.share.wechat.message;

// An image sent to WeChat as a file
public class ImageFileMessage extends FileMessage {
}
