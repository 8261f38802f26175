/*
 * Sends a map as a form-encoded POST body and returns the reply text. The charset name in encode
 * is used three times: to URL-encode each key and value, to turn the joined body into bytes, and
 * to decode the reply. Any exception is printed and becomes an empty string, which callers cannot
 * tell apart from an empty reply.
 */
package com.pelvaro.ytw;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POST helper: sends the map form-encoded and returns the reply body, or "" when the request fails.
 */
public class HttpUtils {

    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
        try {
            StringBuilder data = new StringBuilder();
            // Pairs follow the map's iteration order. A null key or value throws and ends in the
            // empty reply.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (data.length() > 0) {
                    data.append('&');
                }
                data.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), encode));
            }
            byte[] body = data.toString().getBytes(encode);
            HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
            // Only connecting is bounded, at 5000 ms; no read timeout is set.
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            return new String(reply.toByteArray(), encode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
