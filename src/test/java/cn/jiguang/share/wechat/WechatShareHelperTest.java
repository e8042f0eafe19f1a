/*
 * Tests the helper end to end under Robolectric. Before each test, a WechatApp with the genuine
 * signature is installed, a web API is bound to it, and the shared singleton helper is
 * re-initialised with wx_test. Requests are read back with wechat.receive(), answers are replayed
 * through handleResponse as built activities, and outcomes are read in order from the
 * RecordingPlatform queue. A 300x200 PNG in the cache dir serves as both the image and the file
 * for shares.
 */
package cn.jiguang.share.wechat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.function.Consumer;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;
import standin.WechatApp;
import standin.WechatWebApi;

@RunWith(RobolectricTestRunner.class)
public class WechatShareHelperTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The helper is a singleton shared by all tests, so setUp must hand it this test's platform
	 * and ids; JUnit builds a new platform, and with it a new token store, for each test.
	 */
	private final WechatShareHelper helper = WechatShareHelper.getInstance();
	private final RecordingPlatform platform = new RecordingPlatform(app);
	private final String image = new File(app.getCacheDir(), "image.png").getPath();
	private WechatApp wechat;
	private WechatWebApi api;

	@Before
	public void setUp() throws Exception {
		wechat = new WechatApp(WechatApp.genuineSignature());
		api = new WechatWebApi(wechat, "wx_test", "secret", "Test User");
		helper.setPlatform(platform);
		helper.init(app, "wx_test", "secret");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// Rewritten before each test so every share type finds a real picture at this path.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@After
	public void tearDown() {
		api.close();
	}

	/**
	 * Fills every field any share type reads, with scene 1, and then lets change override some of
	 * them; p -> {} keeps the defaults.
	 */
	private ShareParams params(int type, Consumer<ShareParams> change) {
		ShareParams params = new ShareParams();
		params.setShareType(type);
		params.setScence(1);
		params.setTitle("title");
		params.setText("text");
		params.setUrl("url");
		params.setMusicUrl("music");
		params.setImagePath(image);
		params.setFilePath(image);
		change.accept(params);
		return params;
	}

	// the message that WeChat received, with a good checksum, for Moments
	private Bundle send(int type, Consumer<ShareParams> change) {
		helper.share(params(type, change));
		// receive() returns null for a request with a wrong checksum or one not aimed at WeChat's
		// entry activity, so getExtras() then throws and fails the test.
		Bundle request = wechat.receive().getExtras();
		assertEquals(1, request.getInt("_wxapi_sendmessagetowx_req_scene"));
		return request;
	}

	private void respond(Intent answer) {
		// Builds an activity whose intent is the answer, the form handleResponse takes.
		helper.handleResponse(Robolectric.buildActivity(Activity.class, answer).get());
	}

	private void assertOutcome(String start) throws Exception {
		String outcome = platform.next();
		assertTrue(outcome, outcome.startsWith(start));
	}

	private void assertRefused(ErrorCodeEnum error, ShareParams params) throws Exception {
		helper.share(params);
		// Share is action 9. The trailing space stops one code from matching a longer one, e.g.
		// 4001 against 40011.
		assertOutcome("error 9 " + error.getCode() + " ");
		// A refused share must start nothing in WeChat.
		assertNull(wechat.receive());
	}

	@Test
	public void registersWithWechat() {
		// Registration happens in init during setUp.
		assertTrue(wechat.isRegistered("wx_test"));
	}

	@Test
	public void tellsGenuineWechatApart() {
		assertTrue(helper.isWechatInstalled());
		// Installing WeChat again with another signature replaces the package, so the signature
		// alone decides the result.
		new WechatApp("30820123");
		assertFalse(helper.isWechatInstalled());
	}

	@Test
	public void sharesEachType() {
		// The arrays are indexed by type - 1; type 6 cannot be shared, so its slot is empty and
		// the loop skips it.
		String[] keys = { "_wxtextobject_text", "_wximageobject_imagePath", "_wxmusicobject_musicUrl",
				"_wxvideoobject_videoUrl", "_wxwebpageobject_webpageUrl", "", "_wxfileobject_filePath" };
		String[] values = { "text", image, "music", "url", "url", "", image };
		for (int type : new int[] { 1, 2, 3, 4, 5, 7 }) {
			Bundle message = send(type, p -> {});
			assertEquals(values[type - 1], message.getString(keys[type - 1]));
			// Only music, video and web page (types 3 to 5) carry a thumbnail.
			assertEquals(type >= 3 && type <= 5, message.getByteArray("_wxobject_thumbdata") != null);
		}
		// Type 8 with no image path is sent as a file, taken from the file path.
		assertEquals(image, send(8, p -> p.setImagePath(null)).getString("_wxfileobject_filePath"));
		// An image given as a Bitmap instead of a path is sent as bytes.
		Bundle bitmap = send(2, p -> {
			p.setImagePath(null);
			p.setImageData(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		});
		assertTrue(bitmap.getByteArray("_wximageobject_imageData").length > 0);
	}

	@Test
	public void refusesBadShareInput() throws Exception {
		// A bad id or secret is refused before any other check, so an otherwise valid text share
		// fails.
		helper.init(app, null, "secret");
		assertRefused(ErrorCodeEnum.MISS_APPID, params(1, p -> {}));
		helper.init(app, "wx_test", "");
		assertRefused(ErrorCodeEnum.MISS_APPSECRET, params(1, p -> {}));
		helper.init(app, "wx_test", "secret");
		assertRefused(ErrorCodeEnum.MISS_SHARE_PARAMS, null);
		assertRefused(ErrorCodeEnum.INVALID_MEDIATYPE, params(6, p -> {}));
		assertRefused(ErrorCodeEnum.FILE_NOT_EXIST, params(2, p -> p.setImagePath("gone")));
		String big = image + ".big";
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// One byte over the 10 MB data limit: 10 * 1024 * 1024 + 1. setLength sizes the file
			// without writing data.
			file.setLength(10485761L);
		}
		assertRefused(ErrorCodeEnum.PIC_SIZE_OUT_LIMIT, params(2, p -> p.setImagePath(big)));
		// The same oversized file gives the file error for type 7 and the picture error for type
		// 2.
		assertRefused(ErrorCodeEnum.FILE_SIZE_OUT_LIMIT, params(7, p -> p.setFilePath(big)));
		assertRefused(ErrorCodeEnum.IMAGE_PARA_EMPTY, params(2, p -> p.setImagePath(null)));
		// 513 characters is one more than MessageBuilder allows for a title; the web page is
		// otherwise valid.
		assertRefused(ErrorCodeEnum.TITLE_OUT_LIMIT, params(5, p -> p.setTitle(new String(new char[513]))));
		// WeChat is removed last, so every earlier check passes and the share itself fails.
		Shadows.shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
		assertRefused(ErrorCodeEnum.SHARE_FAIL, params(1, p -> {}));
	}

	@Test
	public void takesShareAnswers() throws Exception {
		// The extras are wrapped back into an Intent because answer() reads the request through
		// one.
		Intent request = new Intent().putExtras(send(1, p -> {}));
		respond(wechat.answer(request, 0));
		// Success completes action 9, and the request's transaction is echoed back in the data.
		assertOutcome("complete 9 {transaction=" + request.getStringExtra("_wxapi_basereq_transaction"));
		respond(wechat.answer(request, -2));
		assertOutcome("cancel 9");
		// Any other non-zero code is reported as an error carrying WeChat's code unchanged, here
		// -3.
		respond(wechat.answer(request, -3));
		assertOutcome("error 9 -3 ");
		String refused = "error 9 " + ErrorCodeEnum.COMMON_ERROR.getCode();
		// A checksum that does not match the content is refused as COMMON_ERROR.
		respond(wechat.answer(request, 0).putExtra("_mmessage_checksum", new byte[32]));
		assertOutcome(refused);
		Intent anonymous = wechat.answer(request, 0);
		// An answer that lacks the sender package is refused the same way.
		anonymous.removeExtra("_mmessage_appPackage");
		respond(anonymous);
		assertOutcome(refused);
	}

	@Test
	public void authorisesAndExchangesCodeOnce() throws Exception {
		helper.authorize();
		Intent request = wechat.receive();
		// Command type 1 marks an authorisation request that asks for the snsapi_userinfo scope.
		assertEquals(1, request.getIntExtra("_wxapi_command_type", 0));
		assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
		Intent answer = wechat.answer(request, 0);
		respond(answer);
		assertOutcome("complete 1 {");
		// Replaying the same answer resends a code that was already exchanged, so the exchange
		// fails and the web API's errcode 40029 leads the AUTH_FAIL message.
		respond(answer);
		assertOutcome("error 1 " + ErrorCodeEnum.AUTH_FAIL.getCode() + " 40029 ");
	}

	@Test
	public void getsProfileAuthorisingFirstWhenNeeded() throws Exception {
		// With no token stored, getUserInfo first sends an authorisation request; answering it
		// completes action 8 with the profile.
		helper.getUserInfo();
		respond(wechat.answer(wechat.receive(), 0));
		assertOutcome("complete 8 {");
		// A second call finds the stored token valid, so it starts nothing in WeChat and fetches
		// the profile directly.
		helper.getUserInfo();
		assertNull(wechat.receive());
		assertTrue(platform.next().contains("nickname=Test User"));
		// An unknown token that is still unexpired (7200 seconds) makes the profile request fail
		// with errcode 40001 under COMMON_ERROR.
		platform.getDb().putToken("unknown", platform.getDb().getUserId(), 7200);
		helper.getUserInfo();
		assertOutcome("error 8 " + ErrorCodeEnum.COMMON_ERROR.getCode() + " 40001 ");
	}
}
