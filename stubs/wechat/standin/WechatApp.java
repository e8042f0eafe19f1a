// Stand-in for the WeChat app, which can't run here: it checks the app's broadcast and requests
// and answers them.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WechatApp {
	private static final String PACKAGE = "com.tencent.mm";
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, String> codes = new ConcurrentHashMap<>();

	public static String genuineSignature() throws Exception {
		return new String(Files.readAllBytes(Paths.get("../shared/wechat-signature.txt"))).trim();
	}

	// installs WeChat signed with the certificate signature (hex)
	public WechatApp(String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.signatures = new Signature[] { new Signature(signature) };
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	// whether the app sent the register broadcast for appId, with a good checksum
	public boolean isRegistered(String appId) {
		for (Intent in : shadowOf(app).getBroadcastIntents())
			if (in.getAction().equals(PACKAGE + ".plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER") && signed(in)
					&& in.getStringExtra("_mmessage_content").equals("weixin://registerapp?appid=" + appId))
				return true;
		return false;
	}

	// the next request the app sent WeChat; null when none came or its checksum is wrong
	public Intent receive() {
		Intent in = shadowOf(app).getNextStartedActivity();
		boolean toWechat = in != null
				&& new ComponentName(PACKAGE, PACKAGE + ".plugin.base.stub.WXEntryActivity").equals(in.getComponent());
		return toWechat && signed(in) ? in : null;
	}

	// WeChat's answer with errCode: the intent that starts the app's entry activity
	public Intent answer(Intent request, int errCode) {
		String appId = request.getStringExtra("_mmessage_content").split("appid=")[1];
		String appPackage = request.getStringExtra("_mmessage_appPackage");
		String content = "weixin://sendresp?appid=" + appId;
		int type = request.getIntExtra("_wxapi_command_type", 0);
		Intent out = new Intent().setClassName(appPackage, appPackage + ".wxapi.WXEntryActivity")
				.putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", PACKAGE)
				.putExtra("_mmessage_content", content).putExtra("_mmessage_checksum", checksum(content, 1, PACKAGE))
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", type)
				.putExtra("_wxapi_baseresp_errcode", errCode)
				.putExtra("_wxapi_baseresp_transaction", request.getStringExtra("_wxapi_basereq_transaction"));
		if (type == 1 && errCode == 0) {
			String code = UUID.randomUUID().toString();
			codes.put(code, appId);
			out.putExtra("_wxapi_sendauth_resp_token", code)
					.putExtra("_wxapi_sendauth_resp_state", request.getStringExtra("_wxapi_sendauth_req_state"));
		}
		return out;
	}

	// takes back a one-time code: the appId it was issued to, or null
	String redeem(String code) {
		return codes.remove(code);
	}

	private static boolean signed(Intent in) {
		byte[] expected = checksum(in.getStringExtra("_mmessage_content"), in.getIntExtra("_mmessage_sdkVersion", 0),
				in.getStringExtra("_mmessage_appPackage"));
		return Arrays.equals(in.getByteArrayExtra("_mmessage_checksum"), expected);
	}

	private static byte[] checksum(String content, int sdkVersion, String appPackage) {
		try {
			String joined = content + sdkVersion + appPackage + "mMcShCsTr";
			byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.substring(1, 9).getBytes());
			return String.format("%032x", new BigInteger(1, md5)).getBytes();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
