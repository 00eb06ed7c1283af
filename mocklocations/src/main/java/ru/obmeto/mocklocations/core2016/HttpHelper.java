/*
 * Sends blocking GET or POST requests through HttpURLConnection and reads the whole response body
 * as UTF-8 text. get and post both go through request, and the only difference between them is
 * whether a body is passed: a non-null body switches the method to POST and is written before the
 * status is read. Every IOException along the way is logged through L and becomes "", so a caller
 * cannot tell a failed request from an empty body.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Blocking HTTP requests over HttpURLConnection; call them off the main thread. Each returns the
 * response body (also of an error status), or "" when the server cannot be reached.
 */
public class HttpHelper {
    private final Context context;
    /**
     * Used as both the connect timeout and the read timeout of every later request, so it must be
     * set before the call it should affect; 15000 allows 15 s for each.
     */
    private int timeoutInMs = 15000;

    public HttpHelper(Context context) {
        this.context = context;
    }

    public void setTimeoutInMs(int timeoutInMs) {
        this.timeoutInMs = timeoutInMs;
    }

    public String get(String url) {
        return request(url, null, null);
    }

    public String post(String url, Map<String, String> headers, JSONObject json) {
        // json must not be null, because its toString() becomes the body, and a non-null body is
        // what makes request send POST.
        return request(url, headers, json.toString());
    }

    private String request(String url, Map<String, String> headers, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutInMs);
            connection.setReadTimeout(timeoutInMs);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Statuses of 400 and above give their body only through getErrorStream, and
            // getInputStream would throw instead, so this branch is what lets error bodies reach
            // the caller.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when an error response has no body, and that case
            // yields "".
            if (in == null) return "";
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) res.write(buf, 0, len);
            in.close();
            return res.toString("UTF-8");
        } catch (IOException e) {
            L.d("HttpHelper " + e);
            return "";
        } finally {
            // Runs on every path, including the early return and the catch, so each request
            // releases its connection.
            if (connection != null) connection.disconnect();
        }
    }
}
