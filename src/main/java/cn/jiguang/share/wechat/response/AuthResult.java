package cn.jiguang.share.wechat.response;

import android.os.Bundle;

// WeChat's answer to an authorise request, with the one-time code
public class AuthResult extends BaseResult {
	public String code;

	public AuthResult(Bundle bundle) {
		super(bundle);
		this.code = bundle.getString("_wxapi_sendauth_resp_token");
	}
}
