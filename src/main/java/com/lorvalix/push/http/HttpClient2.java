/*
 * Sends a form-encoded HTTP POST with optional headers and parameters, and returns the response
 * body as a UTF-8 string. It returns null when the status is not 200 or when any step throws. post
 * opens the connection, hands the headers to setHeaders, writes the encoded body, and calls
 * readResponse only on a 200 status. The connection is disconnected on every path.
 */
package com.lorvalix.push.http;

import com.lorvalix.push.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpClient2 {

    /**
     * Used for both the connect timeout and the read timeout, so each phase may wait up to 5
     * seconds.
     */
    private final Integer timeoutMillis = 5000;
    
    /**
     * Every exception is caught and dropped, so a caller sees the same null for network errors,
     * encoding errors and non-200 replies.
     */
    public String post(String url, Map<String, String> header, Map<String, String> param) {
    	int status = 0;
        String response = null;
        HttpURLConnection conn = null;
        try {
        	Logger.debug("post:" + url);
        	
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);

            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // Set before the caller's headers, so a caller header with the same name replaces this
            // value, because setRequestProperty overwrites.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            
            // set header
            setHeaders(conn, header);
            
            StringBuffer sb = null;
            int contentLength = 0;
            // Only values are URL-encoded, not keys. For example, {a: "x y"} becomes "a=x+y". A
            // null value makes URLEncoder throw, which the catch turns into a null result.
            if (param != null && !param.isEmpty()) {
                // 格式化参数
                Set<Map.Entry<String, String>> set = param.entrySet();
                sb = new StringBuffer();
                boolean first = true;
                for (Map.Entry<String, String> entry : set) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    
                    Logger.debug("param[" + entry.getKey() + "]=" + entry.getValue());
                }
                // With no parameters the length stays 0 and sb stays null, so the length header is
                // "0" and no body is written.
                contentLength = sb.length();
            }
            
            conn.setRequestProperty("Content-Length", String.valueOf(contentLength));
            
            if (sb != null) {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(sb.toString().getBytes());
                out.flush();
                out.close();
            }

            // Reading the status sends the request if it has not gone out yet, and waits for the
            // reply headers.
            status = conn.getResponseCode();
            // Only exactly 200 is read. Other success codes such as 204 still return null.
            if (status == 200) {
            	response = readResponse(conn);
            }
            
        } catch (Exception e) {
        } finally {
        	if (conn != null) {
        		conn.disconnect();
        	}
        }
        
        return response;
    }
    
    /**
     * Does nothing for a null or empty map. Each entry replaces any earlier value set under the
     * same header name.
     */
    private void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entrys = headers.entrySet();
            Iterator<Map.Entry<String, String>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                conn.setRequestProperty(entry.getKey(), entry.getValue());
                Logger.debug("header[" + entry.getKey() + "]=" + entry.getValue());
            }
        }
    }
    
    /**
     * Reads the whole body into memory in 1 KB chunks until read returns -1, then decodes all of
     * it as UTF-8.
     */
    private String readResponse(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int read = 0;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
        in.close();
        out.close();
        
        return new String(out.toByteArray(), "UTF-8");
    }
}
