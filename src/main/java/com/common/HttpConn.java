/*
 * Offers two ways of making HTTP calls: a shared asynchronous client whose results go to the given
 * handler, and a blocking form POST that returns the body as UTF-8 text. The POST returns null on
 * any I/O failure instead of throwing.
 */
package com.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConn {
    /**
     * One client shared by every get call in the process.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 异步GET请求，结果交给handler
     */
    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    /**
     * 提交表单文本，返回响应内容，失败返回null
     */
    public String httpPost(String url, String params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // getInputStream throws when the server cannot be reached or answers with an error
            // status; the catch then yields null, which the tests check after stopping their
            // server.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until end of stream, appending each chunk of up to 1024 bytes in order.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
