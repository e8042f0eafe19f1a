/*
 * Connects a share platform to an external app by sending it signed explicit intents and a signed
 * broadcast, then turning that app's replies into platform callbacks. init stores the context and
 * credentials and at once sends a registration broadcast; the share path reads both, so init must
 * run first. A share goes through checkShareParams, then shareInternal and shareByType, then a
 * type-specific method that fills a message object, and finally sendMessage, which validates,
 * bundles and starts the target activity. authInternal sends a similar intent with message type 1.
 * handleResponse checks each reply's signature with buildSign and checkSign, then sends the result
 * to notifyResult or the token thread according to the message type.
 */
package cn.jiguang.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.auth.AuthorizeHelper;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.FileUtils;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.wechat.response.AuthResult;
import cn.jiguang.share.wechat.response.BaseResult;
import cn.jiguang.share.wechat.response.ShareResult;
import cn.jiguang.share.wechat.message.BaseMessage;
import cn.jiguang.share.wechat.message.EmoticonMessage;
import cn.jiguang.share.wechat.message.FileMessage;
import cn.jiguang.share.wechat.message.ImageFileMessage;
import cn.jiguang.share.wechat.message.ImageMessage;
import cn.jiguang.share.wechat.message.MessageBuilder;
import cn.jiguang.share.wechat.message.MusicMessage;
import cn.jiguang.share.wechat.message.TextMessage;
import cn.jiguang.share.wechat.message.VideoMessage;
import cn.jiguang.share.wechat.message.WebpageMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Process-wide singleton; the platform and action fields it uses come from AuthorizeHelper and are
 * set before share or auth calls.
 */
public class WechatShareHelper extends AuthorizeHelper {
	/**
	 * Set only by init; stays null until then, and isWechatInstalled, sendRegisterBroadcast and
	 * sendMessage all dereference it.
	 */
	private Context context;
	private static WechatShareHelper instance;
	/**
	 * Package-private credentials. appId is part of every signed content string, and
	 * checkShareParams rejects a share when either one is empty.
	 */
	String appId;
	String appSecret;
	/**
	 * Lookup table filled once in the static block below; every log tag, extra key, package name
	 * and message here is read from it by index.
	 */
	private static final String[] STRINGS;

	// Strings are stored XOR-masked and unmasked once when the class loads
	static {
		String[] masked = {
				"h-8", "\35", "\12\15lyn\12", "r\14nenQ:el}@!ha\177@\33", "K\6-ng@\12f~zH", "F\1hndV\34`-c@\7jyg",
				"C\0ah/J\37h\177/\24Y-@M", "K\6-dbD\16h", "\5\35lfjVIcb/Q\20}h/", "L\4ljj\5\6{h}\5X=-Bg",
				"K\6-l\177U:hn}@\35", "K\6-~zF\1-kfI\14", "K\6-}nW\10`~", "K\6-l\177U i", "G\10i-|M\10\177h/Q\20}h/",
				"K\6-nnI\5h\177/U\10nfnB\14", "F\6cyjK\0357-", "z\4`h|V\10jhPD\31}]nF\2ljj", "F\6``nK\0157-", "Q\6fha\37I",
				"\30", "z\4`h|V\10jhPF\1hndV\34`", "@\21y\177n\5", "G\10i-lM\14nf|P\4", "z\4`h|V\10jhPV\15f[jW\32dba",
				"R\21Ry`N\14cRd@\20", "z\36ul\177L6nbbH\10ciPQ\20}h", "F\10aajWS-", "V\15f7/", "z\4`h|V\10jhPF\6cyjK\35",
				"K\6-daQ\14cy", "z\36ul\177L6~haA\10xygz\33h|PV\35lyj", "V\7~l\177L6x~jW\0ck`", "D\34ye`W\0wh/",
				"R\14dufKS\"\"|@\7i\177jTVl}\177L\0150", "K\6-jjK\34dcj\5>hNgD\35", "F\6`#{@\7nhaQG``",
				"F\6`#{@\7nhaQG``!U\5xjfKGol|@G~yzGGZUJK\35\177tNF\35d{fQ\20", "z\36ul\177L6~haA\10xygz\33h|PV\12b}j",
				"z\36ul\177L6ol|@\33h|PQ\33lc|D\12yd`K", "\5\35t}j\5", "C\10dajAS-", "V\1l\177j\5\35b-", "W\14~xcQS-",
				"z\36ul\177L6~haA\4h~|D\16hy`R\21R\177jT6~njK\14", "S\14\177~fJ\7-",
				"\26Y5??\27\14o>?\35[=?:\21\10==<\25[=<?\27Y?=;\21\15>;i\22\109>?\25\15=;?\34[l59\21Q5;i\22Yi=>\25X=8?\20Y=>?\35Xo4<\24Yo>?\25P=;?\26\\8=;\25_<>?\27Z5>9\26X<?<\25X==9\25Z88?\21Y5<<\25P9:8\20_<;j\23^;99C_h;8\26X<<<\25Yk=9\25Z88?\21Y:<<\25Q8>9\35_8;j\22\10;59\20_h>>\26\\>=<\26Y;=<\20\\=9?DX>?l\20];89@_>;:\23\14:9=\25\\9;:\23Z;59@_k;l\23\17;:8\34[58<\23Q;89@^l;7\23\\;h=\34[=9<\23\17;i8\25_<;j\22P?=;F_4;k\23P:99\20_9>>\26\10>=<\35Y;=<\20\\=9?GX>>>\20];89@_>;:\23\14:9=\25]:::\23X;h9\22^l;7\23\17:8=\25\\?;:\22Z;89\24^?;<\23Q?=9\24_h;;\27Y999\20^;;:\23\12;k8\25_i;:\23\14:9=\25]>;:\23\14:99\20^?>>\24Y>=?@Y;=<\20\\=9?\26X>=8\20];89@_>;:\23\14:9<\25Xh<8\25\15><<\24Z=>>\26X>4<\24Z9><\26P>><\27\\l<8\25\15>9<\24Z=>>\26X><<\24Z9><\26P>><\27\\l>?\35Xo4<\24Yo>?\25P=;?\26\\8=;\25_<>?\27Z5>9\26X<?<\25X==9\25Z88?\21Y5<<\25P9:8\20_<;j\23^;99C_h;8\26X<<<\25Yk=9\25Z88?\21Y:<<\25Q8>9\35_8;j\22\10;59\20_h>>\26\\>=<\26Y;=<\20\\=9?DX>?l\20];89@_>;:\23\14:9=\25\\9;:\23Z;59@_k;l\23\17;:8\34[58<\23Q;89@^l;7\23\\;h=\34[=9<\23\17;i8\25_<;j\22P?=;F_4;k\23P:99\20_9>>\26\10>=<\35Y;=<\20\\=9?GX>>>\20];89@_>;:\23\14:9=\25]:::\23X;h9\22^l;7\23\17:8=\25\\?;:\22Z;89\24^?;<\23Q?=9\24_h;;\27Y999\20^;;:\23\12;k8\25_i;:\23\14:9=\25]>;:\23\14:99\20^?>>\24Y>=?@Y;=<\20\\=9?\26X>=8\20];89@_>;:\23\14:9<\25Q<4i\26Y=i?\23Y4?n\35_957\23\17:=k\25X=<?\24Y8=?\25Z5<7AY=>?\35X54?\27Q<5>\25Yn=:CZ9o=\26Xo=7\26\17o<<\27Z;:?G\17oh8G\15lo;\25\12=n?D_hkl\35^hk=\25^?l>C\17=i9\25\12n;8FQhim\25\15=5;\22\17?<?G\14l;lG\17ll=\21Xoh8\25\0125;kD\178;m@Y5o8\27Zn5:\34\148?;\27Ql=9\21\\88k\35Yio;\21QnilD\12n<n@\10?8?\24\14ol?\23\0175onAX?l;C\1094k\35\\nllA^lojG_54;\20\108nm\20\14=;>\23[4o:\27\14>?:\21\12>:<\20\\=hj\21\149=lG^n5n@_k:n\35X8<lF\0155ii\20Q?i;\21_k>6D\14=n:@P>==\25Z=<?\25Y<>?\25\15=;?\34[l59\21Q5;i\22Yi=>\25X=8?\20Y==<\35X5<?\25Pn5k\34\15:k=CP=5l\21[=5>G]n:9\21\12>:8\24Y4l7G[n:?\20Q?9=\27X?8l@\\987\21[i8i\20[=ljD_48:\25\13;ok\35\13ki6\21\014458G^8l<\25^:hm\25]li<\21Xk97\24\10ln=\23_h56AZ5;;\21\\;h9\34\17ol>\26\15k=>\35\10nil\24_5o6DX4iiA^li6APnn9C_lnj\20^n:;\23\\<8i\22X?>;A\17>l?\20Zh><G\0104>jF\148nk\25\17n<:CZh>7\34\10>k<\23\\857DPknm\21Z4h?\23Pi>9\27Pni8\22Z?l>\26\17kk8GQ4<;\34P",
				"R\14dufKS\"\"}@\16d~{@\33l}\177\32\10}}fAT",
				"F\6`#{@\7nhaQG``!U\5xjfKGb}jK\10}d!l\7yhaQGLN[l&CRGd'IAJz(]]Pw,JD\\q,_",
				"F\6`#{@\7nhaQG``!U\14\177`fV\32dba\13$@RB`:^LH`", "H$n^gf\32Y\177"
		};
		// Each decoded entry keeps the same index as its masked source, so code indexing STRINGS
		// depends on this array's order.
		STRINGS = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key cycles through five values by character position. Position 7, for
				// example, gives 7 % 5 = 2 and uses 13, and position 10 starts the cycle again at
				// 37.
				switch (i % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 15;
					break;
				}
				// XOR with the same key is its own inverse, so this single pass restores each
				// character.
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interning makes equal decoded strings share one instance.
			STRINGS[n] = new String(chars).intern();
		}
	}

	/**
	 * Creates the instance lazily on the first call, and every later call returns that same
	 * object.
	 */
	public static WechatShareHelper getInstance() {
		if (instance == null)
			synchronized (lock) {
				instance = new WechatShareHelper();
			}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private WechatShareHelper() {}

	public void init(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.context = context;
		this.appSecret = appSecret;
		// Runs after all three fields are assigned, because the broadcast reads context for the
		// package name and appId for the signed content.
		sendRegisterBroadcast();
	}

	public void setPlatform(AbsPlatform platform) {
		this.platform = platform;
	}

	/**
	 * Work runs on a new thread, so results reach the platform asynchronously rather than being
	 * returned.
	 */
	private void startUserInfoTask(String accessToken, String openId) {
		new UserInfoThread(this, accessToken, openId).start();
	}

	private void startTokenTask(String code) {
		new AccessTokenThread(this, code).start();
	}

	/**
	 * Entry point for a reply activity. It logs every extra, validates the caller and the
	 * signature, and only then reads the message type.
	 */
	public void handleResponse(Activity activity) {
		Intent in = activity.getIntent();
		if (in == null) {
			this.platform.notifyError(this.action, ErrorCodeEnum.COMMON_ERROR , STRINGS[30]);
			return;
		}

		Bundle bundle = in.getExtras();
		for (String key : bundle.keySet()) {
			Logger.d(STRINGS[3], STRINGS[22] + key + STRINGS[20] + bundle.get(key));
		}
		String tokenPkg = in.getStringExtra(STRINGS[25]);
		String content = in.getStringExtra(STRINGS[29]);
		int vCode = in.getIntExtra(STRINGS[24], 0);
		String callerPackage = in.getStringExtra(STRINGS[17]);

		Logger.d(STRINGS[3], STRINGS[19] + tokenPkg);
		Logger.d(STRINGS[3], STRINGS[16] + content);
		Logger.d(STRINGS[3], STRINGS[28] + vCode);
		Logger.d(STRINGS[3], STRINGS[27] + callerPackage);

		// A reply without a caller package is rejected before any signature work, because that
		// package is one input to buildSign.
		if (TextUtils.isEmpty(callerPackage)) {
			Logger.e(STRINGS[3], STRINGS[15]);
			this.platform.notifyError(this.action, ErrorCodeEnum.COMMON_ERROR , STRINGS[15]);
			return;
		}
		// Recomputes the expected signature from the reply's own content, version code and caller
		// package; a reply is accepted only if the signature extra it carries matches byte for
		// byte.
		byte[] tokenSign = buildSign(content, vCode, callerPackage);
		if (!checkSign(in.getByteArrayExtra(STRINGS[21]), tokenSign)) {
			Logger.e(STRINGS[3], STRINGS[23]);
			this.platform.notifyError(this.action, ErrorCodeEnum.COMMON_ERROR , STRINGS[23]);
			return;
		}

		// Type values match what this class sends: 1 from authInternal and 2 from sendMessage. A
		// missing extra defaults to 0.
		int messageType = in.getIntExtra(STRINGS[26], 0);
		Logger.d(STRINGS[3], STRINGS[18] + messageType);
		BaseResult result = null;
		switch (messageType) {
		case 2:
			result = new ShareResult(bundle);
			notifyResult(result);
			break;
		// A successful authorization reply is not reported yet; its code is exchanged on the token
		// thread, and only failures or cancels go straight to notifyResult.
		case 1:
			result = new AuthResult(bundle);
			if (result.errorCode == 0)
				startTokenTask(((AuthResult) result).code);
			else
				notifyResult(result);
			break;
		// Any other type leaves result null, so notifyResult does nothing and no callback fires.
		default:
			notifyResult(result);
			break;
		}
	}

	/**
	 * A null result is ignored.
	 */
	private void notifyResult(BaseResult result) {
		if (result != null) {
			Logger.d(STRINGS[3], STRINGS[43] + result);
			// Error code 0 means success and -2 means cancel; any other code, positive or
			// negative, is passed to notifyError with the result's own message.
			switch (result.errorCode) {
			case 0:
				this.platform.notifyComplete(this.action, result.getData());
				break;
			case -2:
				this.platform.notifyCancel(this.action);
				break;
			default:
				this.platform.notifyError(this.action, result.errorCode, result.errorMessage);
			}
		}
	}

	/**
	 * Returns true only when the package is installed and one of its signatures matches the
	 * expected value exactly. A failed lookup of any kind returns false.
	 */
	public boolean isWechatInstalled() {
		PackageInfo pi;
		try {
			// GET_SIGNATURES is required, or pi.signatures would not be filled for the loop below.
			pi = this.context.getPackageManager().getPackageInfo(STRINGS[36], PackageManager.GET_SIGNATURES);
		} catch (Throwable t) {
			return false;
		}
		Logger.d(STRINGS[3], STRINGS[45] + pi.versionCode);
		// The loop stops at the first matching signature; a package whose signatures all differ is
		// treated as not installed.
		int len = pi.signatures.length;
		for (int i = 0; i < len; ++i) {
			String cur = pi.signatures[i].toCharsString();
			if (STRINGS[46].equals(cur)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends a broadcast carrying the same four fields as the activity intents. The second
	 * sendBroadcast argument limits delivery to receivers that hold that permission. It always
	 * returns true, even if no receiver exists.
	 */
	private boolean sendRegisterBroadcast() {
		Intent intent = new Intent(STRINGS[48]);
		String app = this.context.getPackageName();
		// This fixed version code must be the same value given to buildSign below, or the
		// receiver's recomputed signature would not match.
		intent.putExtra(STRINGS[24], 587268097);
		intent.putExtra(STRINGS[17], app);
		intent.putExtra(STRINGS[29], STRINGS[47] + this.appId);
		byte[] sign = buildSign(STRINGS[47] + this.appId, 587268097, app);
		intent.putExtra(STRINGS[21], sign);
		this.context.sendBroadcast(intent, STRINGS[49]);
		return true;
	}

	// Hex digest of characters 1..8 of the joined fields, as raw bytes
	private static byte[] buildSign(String content, int vCode, String packageName) {
		// Joins content (left out when null), the decimal vCode, the package name and a fixed
		// suffix. For content "abc", vCode 12 and package "p.q" the joined text begins "abc12p.q",
		// and substring(1, 9) takes "bc12p.q" plus the first suffix character. Joined text shorter
		// than nine characters makes substring throw.
		StringBuffer buf = new StringBuffer();
		if (content != null) {
			buf.append(content);
		}
		buf.append(vCode);
		buf.append(packageName);
		buf.append(STRINGS[50]);
		// getBytes uses the platform default charset, so the sender and receiver must agree on it
		// for signatures to match.
		String sign = digestHex(buf.toString().substring(1, 9).getBytes());
		return sign.getBytes();
	}

	/**
	 * Signatures match only if both arrays are non-empty, have the same length and are equal at
	 * every index.
	 */
	private boolean checkSign(byte[] origin, byte[] sign) {
		if ((origin == null) || (origin.length == 0) || (sign == null) || (sign.length == 0)) {
			Logger.e(STRINGS[3], STRINGS[4]);
			return false;
		}
		if (origin.length != sign.length) {
			Logger.e(STRINGS[3], STRINGS[5]);
			return false;
		}
		for (int i = 0; i < origin.length; ++i) {
			if (origin[i] != sign[i]) return false;
		}
		return true;
	}

	/**
	 * Returns the lowercase hex form of the digest, two characters per byte, so a 16-byte digest
	 * gives 32 characters. Returns null if the digest cannot be computed.
	 */
	private final static String digestHex(byte[] data) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest messagedigest = MessageDigest.getInstance(STRINGS[0]);
			messagedigest.update(data);
			byte[] md = messagedigest.digest();
			int j = md.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; ++i) {
				byte byte0 = md[i];
				// The byte is first widened to int. For byte 0xA3 (-93), >>> 4 followed by & 0xF
				// gives 0xA and the low nibble gives 0x3, so "a3" is appended; the mask discards
				// the sign-extended bits.
				str[(k++)] = hexDigits[(byte0 >>> 4 & 0xF)];
				str[(k++)] = hexDigits[(byte0 & 0xF)];
			}
			return new String(str);
		} catch (Exception exception) {}
		return null;
	}

	/**
	 * Returns null; authorization here goes through the explicit intent built in authInternal, not
	 * through a URL.
	 */
	public String getAuthorizeUrl() {
		return null;
	}

	public String getRedirectUri() {
		return null;
	}

	public void onAuthSuccess(Bundle params) {}

	public void onAuthError(int errCode, Throwable error) {}

	public void onAuthCancle() {}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

	public void checkUrl(Activity activity, String url) {}

	/**
	 * Any Throwable from shareByType, including FileNotFoundException from shareFile, is reported
	 * as SHARE_FAIL with its message instead of reaching the caller.
	 */
	protected void shareInternal(ShareParams data) {
		if (isWechatInstalled()) {
			Logger.d(STRINGS[3], STRINGS[42] + this.platform.getName() + STRINGS[40] + data.getShareType());
			try {
				shareByType(data);
			} catch (Throwable t) {
				Logger.w(STRINGS[3], STRINGS[41] + t.getMessage());
				t.printStackTrace();
				this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.SHARE_FAIL, STRINGS[41] + t.getMessage());
			}
		} else {
			this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.SHARE_FAIL, STRINGS[35]);
		}
	}

	/**
	 * Starts the target activity with a message of type 1, which handleResponse later routes to
	 * AuthResult. Without the package installed it reports AUTH_FAIL instead.
	 */
	protected void authInternal(String action) {
		if (isWechatInstalled()) {
			Logger.d(STRINGS[3], STRINGS[33] + action);
			int vcode = this.platform.getVcode();
			String appPkg = this.platform.getContext().getPackageName();
			String content = STRINGS[34] + this.appId;
			Intent i = new Intent();
			i.setClassName(STRINGS[36], STRINGS[37]);
			Bundle bundle = new Bundle();
			bundle.putInt(STRINGS[26], 1);
			// The current time in milliseconds serves as the request state string.
			String state = System.currentTimeMillis() + "";
			bundle.putString(STRINGS[39], state);
			bundle.putString(STRINGS[31], action);
			bundle.putString(STRINGS[38], STRINGS[32]);
			i.putExtras(bundle);
			// The version code, package and content extras are the same three values signed below,
			// so the receiver can recompute the signature from the intent alone.
			i.putExtra(STRINGS[24], vcode);
			i.putExtra(STRINGS[17], appPkg);
			i.putExtra(STRINGS[29], content);
			byte[] sign = buildSign(content, vcode, appPkg);
			i.putExtra(STRINGS[21], sign);
			// NEW_TASK is needed because the platform context may not be an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			this.platform.getContext().startActivity(i);
		} else {
			this.platform.notifyError(AbsPlatform.ACTION_AUTHORIZE, ErrorCodeEnum.AUTH_FAIL, STRINGS[35]);
		}
	}

	/**
	 * With a valid stored authorization, the saved token and user id are used directly; otherwise
	 * a full authorization runs first with a fixed action string.
	 */
	protected void getUserInfoInternal() {
		if (this.platform.isAuthValid())
			startUserInfoTask(this.platform.getDb().getToken(), this.platform.getDb().getUserId());
		else
			authInternal(STRINGS[1]);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each one reporting a specific
	 * error code. The order is app id, app secret, params, share type, image path, then file path.
	 */
	protected boolean checkShareParams(ShareParams data) {
		if (TextUtils.isEmpty(this.appId)) {
			Logger.ee(STRINGS[3], STRINGS[13]);
			this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.MISS_APPID);
			return false;
		}
		if (TextUtils.isEmpty(this.appSecret)) {
			Logger.ee(STRINGS[3], STRINGS[10]);
			this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.MISS_APPSECRET);
			return false;
		}

		if (data == null) {
			Logger.ee(STRINGS[3], STRINGS[12]);
			this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.MISS_SHARE_PARAMS);
			return false;
		}

		// Only types 1 to 5, 7 and 8 pass. Zero, negative values, 6 and anything above 8 are
		// rejected.
		if ((data.getShareType() <= 0) || (data.getShareType() > 8) || (data.getShareType() == 6)) {
			Logger.ee(STRINGS[3], this.platform.getName() + STRINGS[8] + data.getShareType());
			this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.INVALID_MEDIATYPE);
			return false;
		}

		String imagePath = data.getImagePath();
		String filePath = data.getFilePath();
		// A non-empty image path must exist and be at most 10485760 bytes (10 × 1024 × 1024). Type
		// 2 with no path must instead supply a Bitmap.
		if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (!file.exists()) {
				Logger.ee(STRINGS[3], STRINGS[11]);
				this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.FILE_NOT_EXIST);
				return false;
			}
			if ((file.exists()) && (file.length() > 10485760L)) {
				Logger.ee(STRINGS[3], STRINGS[9]);
				this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.PIC_SIZE_OUT_LIMIT);
				return false;
			}
		} else if ((data.getShareType() == 2) && (data.getImageData() == null)) {
			Logger.ee(STRINGS[3], STRINGS[7]);
			this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.IMAGE_PARA_EMPTY);
			return false;
		}

		// A file path is checked whatever the share type, with the same 10485760-byte limit but
		// its own error code.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (!file.exists()) {
				Logger.ee(STRINGS[3], STRINGS[11]);
				this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.FILE_NOT_EXIST);
				return false;
			}
			if ((file.exists()) && (file.length() > 10485760L)) {
				Logger.ee(STRINGS[3], STRINGS[6]);
				this.platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.FILE_SIZE_OUT_LIMIT);
				return false;
			}
		}

		return true;
	}

	/**
	 * For each media type the source is chosen in order: an existing image path, then an
	 * unrecycled Bitmap, and otherwise "". The result is passed to the matching overload.
	 */
	private void shareByType(ShareParams data) throws IOException {
		int type = data.getShareType();
		String text = data.getText();
		String imgPath = data.getImagePath();
		Bitmap bitmap = data.getImageData();
		String musicUrl = data.getMusicUrl();
		String url = data.getUrl();
		String filePath = data.getFilePath();
		String emoji = data.getExtInfo();
		switch (type) {
		case 7:
			if ((!TextUtils.isEmpty(imgPath)) && (new File(imgPath).exists())) {
				shareImageFile(filePath, imgPath, data);
			} else if ((bitmap != null) && (!bitmap.isRecycled())) {
				shareImageFile(filePath, bitmap, data);
			} else {
				shareImageFile(filePath, "", data);
			}
			break;
		case 3:
			// For music, a non-empty music URL replaces the general URL as the music link.
			if (!TextUtils.isEmpty(musicUrl))
				url = musicUrl;
			if ((!TextUtils.isEmpty(imgPath)) && (new File(imgPath).exists())) {
				shareMusic(imgPath, url, data);
			} else if ((bitmap != null) && (!bitmap.isRecycled())) {
				shareMusic(bitmap, url, data);
			} else {
				shareMusic("", url, data);
			}
			break;
		case 4:
			if ((!TextUtils.isEmpty(imgPath)) && (new File(imgPath).exists())) {
				shareVideo(imgPath, musicUrl, url, data);
			} else if ((bitmap != null) && (!bitmap.isRecycled())) {
				shareVideo(bitmap, musicUrl, url, data);
			} else {
				shareVideo("", musicUrl, url, data);
			}
			break;
		case 5:
			if ((!TextUtils.isEmpty(imgPath)) && (new File(imgPath).exists())) {
				shareWebpage(imgPath, url, data);
			} else if ((bitmap != null) && (!bitmap.isRecycled())) {
				shareWebpage(bitmap, url, data);
			} else {
				shareWebpage("", url, data);
			}
			break;
		case 6:
			if ((!TextUtils.isEmpty(imgPath)) && (new File(imgPath).exists())) {
				shareEmoticon(filePath, emoji, imgPath, data);
			} else if ((bitmap != null) && (!bitmap.isRecycled())) {
				shareEmoticon(filePath, emoji, bitmap, data);
			} else {
				shareEmoticon(filePath, emoji, "", data);
			}
			break;
		case 8:
			// File shares use filePath first, even without an image, then fall back to the image
			// path or the Bitmap.
			if (!TextUtils.isEmpty(filePath)) {
				shareFile(filePath, data);
			} else if ((!TextUtils.isEmpty(imgPath)) && (new File(imgPath).exists())) {
				shareFile(imgPath, data);
			} else if ((bitmap != null) && (!bitmap.isRecycled())) {
				shareFile(bitmap, data);
			} else {
				shareFile("", data);
			}
			break;
		case 2:
			if ((!TextUtils.isEmpty(imgPath)) && (new File(imgPath).exists())) {
				shareImage(imgPath, data);
			} else if ((bitmap != null) && (!bitmap.isRecycled())) {
				shareImage(bitmap, data);
			} else {
				shareImage("", data);
			}
			break;
		case 1:
			shareText(text, data);
			break;
		// This error uses the inherited action, while the errors in shareInternal use
		// ACTION_SHARE.
		default:
			this.platform.notifyError(this.action, ErrorCodeEnum.SHARE_FAIL, STRINGS[14] + data.getShareType());
		}
	}

	/**
	 * Images under the STRINGS[2] prefix are copied into the SD cache when the card state allows.
	 * If the copy exists its path is sent; otherwise the bytes are read into the message with
	 * 524288 (512 × 1024) as the readBytes limit argument. Other paths are sent unchanged.
	 */
	private void shareImage(String imagePath, ShareParams data) {
		ImageMessage msg = new ImageMessage();
		if (imagePath.startsWith(STRINGS[2])) {
			if ((DeviceInfo.getInstance().getSdcardState())) {
				File src = new File(imagePath);
				File dst = new File(FileUtils.getSdCachePath(), src.getName());
				FileUtils.copyFile(imagePath, FileUtils.getSdCachePath(), src.getName());
				// The copied file is checked for existence rather than trusting copyFile, so a
				// failed copy falls back to inline bytes.
				if (dst.exists())
					msg.imagePath = (dst.getAbsolutePath());
				else
					msg.imageData = (MediaUtils.readBytes(imagePath, 524288L));
			} else {
				msg.imageData = (MediaUtils.readBytes(imagePath, 524288L));
			}
		} else {
			msg.imagePath = (imagePath);
		}
		sendMessage(msg, data, null);
	}

	/**
	 * Encodes the Bitmap as PNG in memory and sends the bytes inline; no thumbnail is attached.
	 */
	private void shareImage(Bitmap imgData, ShareParams data) throws IOException {
		ImageMessage msg = new ImageMessage();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		imgData.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.flush();
		png.close();
		msg.imageData = png.toByteArray();
		sendMessage(msg, data, null);
	}

	private void shareText(String text, ShareParams data) {
		TextMessage msg = new TextMessage();
		msg.text = text;
		sendMessage(msg, data, null);
	}

	/**
	 * Music, video and webpage shares attach a thumbnail made by MediaUtils from the path or
	 * Bitmap. That path may be "" when no usable image was found.
	 */
	private void shareMusic(String thumbPath, String musicUrl, ShareParams data) {
		MusicMessage msg = new MusicMessage();
		msg.musicUrl = musicUrl;
		sendMessage(msg, data, MediaUtils.getThumbData(thumbPath));
	}

	private void shareMusic(Bitmap bitmap, String musicUrl, ShareParams data) {
		MusicMessage msg = new MusicMessage();
		msg.musicUrl = musicUrl;
		sendMessage(msg, data, MediaUtils.getThumbData(bitmap));
	}

	private void shareVideo(String thumbPath, String musicUrl, String url, ShareParams data) {
		VideoMessage msg = new VideoMessage();
		msg.musicUrl = musicUrl;
		msg.url = url;
		sendMessage(msg, data, MediaUtils.getThumbData(thumbPath));
	}

	private void shareVideo(Bitmap bitmap, String musicUrl, String url, ShareParams data) {
		VideoMessage msg = new VideoMessage();
		msg.musicUrl = musicUrl;
		msg.url = url;
		sendMessage(msg, data, MediaUtils.getThumbData(bitmap));
	}

	private void shareWebpage(String thumbPath, String webpageUrl, ShareParams data) {
		WebpageMessage msg = new WebpageMessage();
		msg.webpageUrl = webpageUrl;
		sendMessage(msg, data, MediaUtils.getThumbData(thumbPath));
	}

	private void shareWebpage(Bitmap bitmap, String webpageUrl, ShareParams data) {
		WebpageMessage msg = new WebpageMessage();
		msg.webpageUrl = webpageUrl;
		sendMessage(msg, data, MediaUtils.getThumbData(bitmap));
	}

	/**
	 * Uses the same copy-or-inline rule as shareImage(String), but applies it to filePath and
	 * calls readBytes without a limit argument. The image path parameter is not used.
	 */
	private void shareImageFile(String filePath, String imagePath, ShareParams data) {
		ImageFileMessage msg = new ImageFileMessage();
		if (filePath.startsWith(STRINGS[2])) {
			if ((DeviceInfo.getInstance().getSdcardState())) {
				File src = new File(filePath);
				File dst = new File(FileUtils.getSdCachePath(), src.getName());
				FileUtils.copyFile(filePath, FileUtils.getSdCachePath(), src.getName());
				if (dst.exists())
					msg.filePath = (dst.getAbsolutePath());
				else
					msg.fileData = (MediaUtils.readBytes(filePath));
			} else {
				msg.fileData = (MediaUtils.readBytes(filePath));
			}
		} else {
			msg.filePath = (filePath);
		}
		sendMessage(msg, data, null);
	}

	/**
	 * Only filePath is sent; the Bitmap parameter is not read.
	 */
	private void shareImageFile(String filePath, Bitmap bitmap, ShareParams data) {
		ImageFileMessage msg = new ImageFileMessage();
		msg.filePath = filePath;
		sendMessage(msg, data, null);
	}

	/**
	 * Uses the copy-or-inline rule on the emoticon path and always attaches extInfo.
	 */
	private void shareEmoticon(String emoticonPath, String extInfo, String thumbPath, ShareParams data) {
		EmoticonMessage msg = new EmoticonMessage();
		if (emoticonPath.startsWith(STRINGS[2])) {
			if ((DeviceInfo.getInstance().getSdcardState())) {
				File src = new File(emoticonPath);
				File dst = new File(FileUtils.getSdCachePath(), src.getName());
				FileUtils.copyFile(emoticonPath, FileUtils.getSdCachePath(), src.getName());
				if (dst.exists())
					msg.emoticonPath = (dst.getAbsolutePath());
				else
					msg.emoticonData = (MediaUtils.readBytes(emoticonPath));
			} else {
				msg.emoticonData = (MediaUtils.readBytes(emoticonPath));
			}
		} else {
			msg.emoticonPath = (emoticonPath);
		}
		msg.extInfo = extInfo;
		sendMessage(msg, data, null);
	}

	private void shareEmoticon(String emoticonPath, String extInfo, Bitmap bitmap, ShareParams data) {
		EmoticonMessage msg = new EmoticonMessage();
		msg.emoticonPath = emoticonPath;
		msg.extInfo = extInfo;
		sendMessage(msg, data, null);
	}

	/**
	 * Under the STRINGS[2] prefix with the SD card available, the copy must exist and match the
	 * source length. Otherwise it throws FileNotFoundException, which shareInternal turns into
	 * SHARE_FAIL. Without the SD card, bytes are read inline with the 524288 argument.
	 */
	private void shareFile(String filePath, ShareParams data) throws FileNotFoundException {
		FileMessage msg = new FileMessage();
		if (filePath.startsWith(STRINGS[2])) {
			if ((DeviceInfo.getInstance().getSdcardState())) {
				File src = new File(filePath);
				File dst = new File(FileUtils.getSdCachePath(), src.getName());
				FileUtils.copyFile(filePath, dst.getParentFile().getAbsolutePath(), dst.getName());
				if ((!dst.exists()) || (dst.length() != src.length()))
					throw new FileNotFoundException(dst.getAbsolutePath());
				msg.filePath = dst.getAbsolutePath();
			} else {
				msg.fileData = (MediaUtils.readBytes(filePath, 524288L));
			}
		} else {
			msg.filePath = (filePath);
		}
		// The thumbnail is always built from the original path, not from the cached copy.
		sendMessage(msg, data, MediaUtils.getThumbData(filePath));
	}

	/**
	 * The PNG bytes become the file content, and a thumbnail is also made from the same Bitmap.
	 */
	private void shareFile(Bitmap bitmap, ShareParams data) throws IOException {
		FileMessage msg = new FileMessage();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.flush();
		png.close();
		msg.fileData = png.toByteArray();
		sendMessage(msg, data, MediaUtils.getThumbData(bitmap));
	}

	/**
	 * Validation happens in two stages, the message's own fields and then the assembled builder.
	 * The first failure reports its code with the inherited action and sends nothing.
	 */
	private void sendMessage(BaseMessage msg, ShareParams data, byte[] thumbData) {
		ErrorCodeEnum errCode = msg.checkArgs();
		if (errCode != ErrorCodeEnum.OK) {
			this.platform.notifyError(this.action, errCode);
			return;
		}
		MessageBuilder builder = new MessageBuilder(msg);
		builder.text = data.getText();
		builder.title = data.getTitle();
		builder.vcode = this.platform.getVcode();
		builder.thumbData = thumbData;
		errCode = builder.validate();
		if (errCode != ErrorCodeEnum.OK) {
			this.platform.notifyError(this.action, errCode);
			return;
		}
		// The bundle holds the message fields; the state, scene and message type 2 are added to
		// it, and handleResponse later routes type 2 to ShareResult.
		Bundle bundle = MessageBundler.toBundle(builder);
		String content = STRINGS[34] + this.appId;
		String appPkg = STRINGS[36];
		Intent i = new Intent();
		i.setClassName(appPkg, STRINGS[37]);
		String state = String.valueOf(System.currentTimeMillis());
		bundle.putString(STRINGS[39], state);
		bundle.putInt(STRINGS[44], data.getScence());
		bundle.putInt(STRINGS[26], 2);
		i.putExtras(bundle);

		String packageName = this.context.getPackageName();
		i.putExtra(STRINGS[24], this.platform.getVcode());
		i.putExtra(STRINGS[17], packageName);
		i.putExtra(STRINGS[29], content);
		// Signed from the same content, version code and package placed in the extras above, as in
		// authInternal.
		byte[] sign = buildSign(content, this.platform.getVcode(), packageName);
		i.putExtra(STRINGS[21], sign);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		this.context.startActivity(i);
	}

	// Lets the token thread start the user info request
	static void requestUserInfo(WechatShareHelper helper, String accessToken, String openId) {
		helper.startUserInfoTask(accessToken, openId);
	}
}
