/*
 * Drives the helper as a host app would, against the WechatApp and WechatWebApi objects: it shares
 * a text, feeds WeChat's success answer back through an activity, then authorises and fetches the
 * profile. Each platform.next() waits for the outcome of the step before it, so the steps run in
 * order. The outcomes are printed, not asserted.
 */
package cn.jiguang.share.wechat;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jiguang.share.android.api.ShareParams;
import standin.WechatApp;
import standin.WechatWebApi;

// The example: the host's part, with stand-ins for WeChat and its web API
@RunWith(RobolectricTestRunner.class)
public class WechatShareExample {
	@Test
	public void shareAuthoriseAndGetProfile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WechatApp wechat = new WechatApp(WechatApp.genuineSignature());
		try (WechatWebApi api = new WechatWebApi(wechat, "wx_example", "example_secret", "Example User")) {
			RecordingPlatform platform = new RecordingPlatform(app);
			WechatShareHelper helper = WechatShareHelper.getInstance();
			helper.setPlatform(platform);
			helper.init(app, "wx_example", "example_secret");
			ShareParams params = new ShareParams();
			// Type 1 sends a text message.
			params.setShareType(1);
			params.setText("Hello from the example");
			helper.share(params);
			// receive() takes the request the helper started, and answer(..., 0) builds WeChat's
			// success reply; the activity built with that reply is what handleResponse reads.
			helper.handleResponse(Robolectric.buildActivity(Activity.class, wechat.answer(wechat.receive(), 0)).get());
			platform.next();
			helper.authorize();
			helper.handleResponse(Robolectric.buildActivity(Activity.class, wechat.answer(wechat.receive(), 0)).get());
			platform.next();
			// No answer is fed here because the token from the authorisation is still valid, so
			// the profile is fetched directly.
			helper.getUserInfo();
			platform.next();
		}
	}
}
