/*
 * Runs each YGRequest on its own new thread with HttpURLConnection, then posts the outcome to the
 * main looper. The worker builds a URL-encoded form from params and sends it as the query string
 * for GET or as the body for POST. It then reads the whole reply, and deliver picks onSuccess or
 * onFailure from the status.
 */
package com.s.core.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends requests on a worker thread and hands each result to its callback on the main thread.
 */
public final class YGRequestExecutor {

    public static void execute(final YGRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                try {
                    StringBuilder form = new StringBuilder();
                    if (request.params != null) {
                        for (Map.Entry<String, String> e : request.params.entrySet()) {
                            // Joins pairs with & in HashMap order, e.g. {name:"a b"} gives
                            // name=a+b. A null value is sent as the text null.
                            form.append(form.length() > 0 ? "&" : "")
                                    .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                        }
                    }
                    boolean post = request.method == 2;
                    // The query is added only when there are params, so an empty or null map
                    // leaves the URL unchanged.
                    String url = post || form.length() == 0 ? request.url : request.url + "?" + form;
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each limit is 10 s. Hitting either one throws an IOException and gives
                    // status -1.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    status = conn.getResponseCode();
                    // Statuses of 400 and up read the error stream, which can be null. In that
                    // case the loop below yields an empty body.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Stops at -1 (end of stream) and also at a read of 0 bytes.
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                    conn.disconnect();
                } catch (IOException e) {
                    status = -1;
                    body = e.getMessage();
                }
                deliver(request, status, body);
            }
        }).start();
    }

    private static void deliver(final YGRequest request, final int status, final String body) {
        // A new Handler on the main looper for each result, so callbacks may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read at delivery time, not when the request was sent, so a callback cleared by
                // resetForRetry is respected.
                YGCallback callback = request.callback;
                if (callback == null) {
                    return;
                }
                // Only 200 counts as success. A 201 or 204 goes to onFailure with its body.
                if (status == 200) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(status, body);
                }
            }
        });
    }
}
