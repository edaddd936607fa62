/*
 * Fetches the routing configuration for the push connection from a route server and keeps the last
 * successful result in one shared instance. fetchNetInfo encrypts a JSON device description with
 * the default SecretCipher and posts it through HttpClient2. It then decrypts the reply and parses
 * frequencies, three optional integers, a secret key and three node lists into a NetInfo. Only a
 * fully parsed reply replaces the stored NetInfo. getNetInfo exposes that stored value, and
 * TransportCodec reads its key to encrypt and decrypt message content.
 */
package com.lorvalix.push.netinfo;

import android.text.TextUtils;

import com.lorvalix.push.crypto.SecretCipher;
import com.lorvalix.push.http.HttpClient2;
import com.lorvalix.push.utils.Logger;
import com.lorvalix.push.vo.NetInfo;
import com.lorvalix.push.vo.NetNodeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInfoManager {
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NetInfoManager instance;
    /**
     * Uses the no-argument cipher, which both encrypts the request parameter and decrypts the
     * route server's reply.
     */
    private SecretCipher cipher = new SecretCipher();
    /**
     * Null until a fetch succeeds. A failed fetch returns null without touching this field, so the
     * previous configuration stays in use.
     */
    private NetInfo netInfo;
    
    private NetInfoManager() {
    }
    
    public static NetInfoManager getInstance() {
        if (instance == null) {
            instance = new NetInfoManager();
        }
        return instance;
    }
    
    public NetInfo getNetInfo() {
        return netInfo;
    }
    
    /**
     * Returns null when the reply is missing, when result is not "success", or when any parse step
     * throws.
     */
    public NetInfo fetchNetInfo(String routeServer, String deviceToken, String appVersion, String sdkVersion, String osVersion) {
        HttpClient2 client = new HttpClient2();
        Map<String, String> header = new HashMap<String, String>();
        Map<String, String> param = new HashMap<String, String>();
        header.put("cversion", String.valueOf(3));
        header.put("d", deviceToken);
        // The whole device description travels as ciphertext in one form field named param.
        param.put("param", buildParam(deviceToken, appVersion, sdkVersion, osVersion));
        NetInfo netInfo = null;
        try {
            String url = routeServer.startsWith("http") ? routeServer + "/hostmanage/getnetinfo" : "http://" + routeServer + "/hostmanage/getnetinfo";
            String response = decrypt(client.post(url, header, param));
            // the decrypted response carries the secret key, so only its presence is logged
            Logger.debug(" ===getNetInfo.response received:" + (response != null));
            if (response == null) {
                return null;
            }
            JSONObject json = new JSONObject(response);
            String result = json.optString("result");
            // A missing result field gives "" from optString and is rejected like any other
            // non-success value.
            if (!"success".equals(result)) {
                return null;
            }
            netInfo = new NetInfo();
            String mesfre = json.optString("mesfre");
            // An empty or missing frequency defaults to 0. A non-numeric value makes Long.valueOf
            // throw, and the catch then makes the whole fetch return null.
            if (TextUtils.isEmpty(mesfre)) {
                mesfre = "0";
            }
            netInfo.setMessageFrequency(Long.valueOf(mesfre));
            String posfre = json.optString("posfre");
            if (TextUtils.isEmpty(posfre)) {
                posfre = "0";
            }
            netInfo.setPositionFrequency(Long.valueOf(posfre));
            String h1 = json.optString("h1");
            String h2 = json.optString("h2");
            String h3 = json.optString("h3");
            // Each value is set only when it is all digits, so "" or "-1" leaves the NetInfo
            // default. A digit string beyond the int range, such as "99999999999", throws in
            // Integer.valueOf and fails the whole fetch.
            if (isNumeric(h1)) {
                netInfo.setH1(Integer.valueOf(h1));
            }
            if (isNumeric(h2)) {
                netInfo.setH2(Integer.valueOf(h2));
            }
            if (isNumeric(h3)) {
                netInfo.setH3(Integer.valueOf(h3));
            }
            // A missing k yields the empty string rather than null.
            netInfo.setSecretKey(json.optString("k"));
            {
                // getJSONArray throws when the key is absent or not an array, so each of the
                // message, port and secondary lists is required. Within an item, port is required
                // through getInt, while a missing ip becomes "".
                JSONArray array = json.getJSONArray("message");
                for (int i = 0, len = array.length(); i < len; ++i) {
                    JSONObject item = array.getJSONObject(i);
                    NetNodeInfo nodeInfo = new NetNodeInfo();
                    nodeInfo.setIp(item.optString("ip"));
                    nodeInfo.setPort(item.getInt("port"));
                    netInfo.getMessageList().addNode(nodeInfo);
                }
            }
            {
                JSONArray array = json.getJSONArray("port");
                for (int i = 0, len = array.length(); i < len; ++i) {
                    JSONObject item = array.getJSONObject(i);
                    NetNodeInfo nodeInfo = new NetNodeInfo();
                    nodeInfo.setIp(item.optString("ip"));
                    nodeInfo.setPort(item.getInt("port"));
                    netInfo.getPortList().addNode(nodeInfo);
                }
            }
            {
                JSONArray array = json.getJSONArray("secondary");
                for (int i = 0, len = array.length(); i < len; ++i) {
                    JSONObject item = array.getJSONObject(i);
                    NetNodeInfo nodeInfo = new NetNodeInfo();
                    nodeInfo.setIp(item.optString("ip"));
                    nodeInfo.setPort(item.getInt("port"));
                    netInfo.getSecondaryPortList().addNode(nodeInfo);
                }
            }
        }
        catch (Exception ex) {
            return null;
        }
        
        // Reached only after every field above parsed without an exception.
        this.netInfo = netInfo;
        
        return netInfo;
    }
    
    /**
     * Serializes the four values to JSON and encrypts the text. On a JSONException it returns
     * null, which post then turns into a null reply.
     */
    private String buildParam(String deviceToken, String appVersion, String sdkVersion, String osVersion) {
        JSONObject json = new JSONObject();
        String param = null;
        try {
            json.put("dt", deviceToken);
            json.put("appv", appVersion);
            json.put("sdkv", sdkVersion);
            json.put("sys", osVersion);
            param = json.toString();
            param = encrypt(param);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
        return param;
    }
    
    /**
     * True only for non-empty strings made entirely of digits. For example "12" is true, while "",
     * "-3" and "1.5" are false.
     */
    private boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); ++i) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    private String encrypt(String data) {
        return cipher.encrypt(data);
    }
    
    private String decrypt(String data) {
        return cipher.decrypt(data);
    }
}
