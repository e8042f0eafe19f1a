package cn.jiguang.share.wechat.response;

import android.os.Bundle;

// WeChat's answer to a message request
public class ShareResult extends BaseResult {
	public ShareResult(Bundle bundle) {
		super(bundle);
	}
}
