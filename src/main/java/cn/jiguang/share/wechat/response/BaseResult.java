/*
 * Reads the error code, message and transaction that every answer carries; subclasses read their
 * own fields from the same Bundle.
 */
package cn.jiguang.share.wechat.response;

import android.os.Bundle;

import java.util.HashMap;

// WeChat's answer, read from the intent it starts
public abstract class BaseResult {
	public int errorCode;
	public String errorMessage;
	public String transaction;

	BaseResult(Bundle bundle) {
		// getInt gives 0 when the key is missing, so an answer without an error code reads as
		// success.
		this.errorCode = bundle.getInt("_wxapi_baseresp_errcode");
		this.errorMessage = bundle.getString("_wxapi_baseresp_errstr");
		this.transaction = bundle.getString("_wxapi_baseresp_transaction");
	}

	public HashMap<String, Object> getData() {
		HashMap<String, Object> data = new HashMap<>();
		data.put("transaction", transaction);
		return data;
	}
}
