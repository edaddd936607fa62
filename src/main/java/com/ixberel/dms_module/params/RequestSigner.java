/*
 * Builds the signed form map that every task here passes to ApiService: the request JSON is
 * encoded into q and signed with fixed c and v values.
 */
package com.ixberel.dms_module.params;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.httpmanage.security.ParamEncoder;
import com.ixberel.base_module.httpmanage.security.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：签名请求 加入公共参数和数据<p>
 */
public class RequestSigner {

	public static Map<String, String> buildSignedParams(Context context, Object data) {
		final Map<String, String> params = new HashMap<>();
		try {
			String param = JSON.toJSONString(data);
			params.put("q", ParamEncoder.encode(param));
			params.put("c", "801");
			params.put("v", "109");
			String uuid=UserCache.getString(context,"UUID");
			params.put("u", uuid);
			// Signs the same encoded payload that is sent in q, not the raw JSON.
			String sign=SignUtil.sign("801","109",ParamEncoder.encode(param),uuid);
			params.put("s",sign);
		} catch (Exception e) {
			// Any failure is only printed, and the map is still returned with whatever entries
			// were added before it.
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * <p>描述： 不带uuid<p>
	 */

	public static Map<String, String> buildSignedParamsWithoutUuid(Context context, Object data) {
		Map<String, String> params = new HashMap<>();
		try {
			String param = JSON.toJSONString(data);
			params.put("q", ParamEncoder.encode(param));
			params.put("c", "801");
			params.put("v", "109");
			// No u entry is added, and null takes the UUID's place in the signature.
			String sign=SignUtil.sign("801","109",ParamEncoder.encode(param),null);
			params.put("s",sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
