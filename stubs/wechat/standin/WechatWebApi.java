// Stand-in for WeChat's web API, which can't be reached here: it exchanges a code the WeChat stand-in
// issued for a token, once, and answers the profile for a token it gave.
package standin;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WechatWebApi implements AutoCloseable {
	private final HttpServer server;
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
	private final String openId = UUID.randomUUID().toString();

	// serves the user nickname to the app appId/secret; points the helper here
	public WechatWebApi(WechatApp wechat, String appId, String secret, String nickname) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			Uri uri = Uri.parse(exchange.getRequestURI().toString());
			boolean tokenPath = uri.getPath().equals("/sns/oauth2/access_token");
			Map<String, Object> answer = new HashMap<>();
			if (tokenPath && appId.equals(uri.getQueryParameter("appid")) && secret.equals(uri.getQueryParameter("secret"))
					&& appId.equals(wechat.redeem(uri.getQueryParameter("code")))) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				// Unlike WeChat's token reply, this one omits refresh_token and scope, and its
				// tokens never expire despite expires_in.
				answer.put("access_token", token);
				answer.put("expires_in", 7200);
				answer.put("openid", openId);
			} else if (uri.getPath().equals("/sns/userinfo") && openId.equals(uri.getQueryParameter("openid"))
					&& tokens.contains(uri.getQueryParameter("access_token"))) {
				answer.put("openid", openId);
				// WeChat's profile also carries fields such as sex and headimgurl, which this stub
				// leaves out.
				answer.put("nickname", nickname);
			} else {
				answer.put("errcode", tokenPath ? 40029 : 40001);
				answer.put("errmsg", tokenPath ? "invalid code" : "invalid credential");
			}
			byte[] body = new JSONObject(answer).toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("wechat.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
