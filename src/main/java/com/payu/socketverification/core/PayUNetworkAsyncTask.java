/*
 * Runs one HTTP request built from a PayUNetworkAsyncTaskData on a background thread and delivers
 * the outcome on the main thread through PayuNetworkAsyncTaskInterface. doInBackground opens the
 * connection, writes the optional body and reads the reply; a status outside 2xx or any exception
 * is logged and becomes null. onPostExecute passes that string on with the event name given at
 * construction, so one listener can tell its requests apart. A cancelled task reports to
 * onTranscationCancelled instead.
 */
package com.payu.socketverification.core;

import android.os.AsyncTask;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.util.SocketLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one verification request off the main thread and hands the answer (null on failure) to
 * the listener with the request's event name.
 */
public class PayUNetworkAsyncTask extends AsyncTask<PayUNetworkAsyncTaskData, Void, String> {

    private final PayuNetworkAsyncTaskInterface listener;
    private final String eventName;

    public PayUNetworkAsyncTask(PayuNetworkAsyncTaskInterface listener, String eventName) {
        this.listener = listener;
        this.eventName = eventName;
    }

    @Override
    protected String doInBackground(PayUNetworkAsyncTaskData... data) {
        // Only the first data item is used, and it is read before the try, so execute needs at
        // least one item.
        PayUNetworkAsyncTaskData request = data[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getHttpMethod());
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (request.getContentType() != null) connection.setRequestProperty("Content-Type", request.getContentType());
            if (request.getPostData() != null) {
                byte[] body = request.getPostData().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                // Content-Length comes from the UTF-8 byte count, not the character count; for
                // example, "é" counts as 2 bytes.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Only 200 to 299 reads a body; a 404, for example, is logged and yields null, just
            // like a thrown failure.
            if (code < 200 || code > 299) {
                SocketLogger.log("Http " + code + " from " + request.getUrl());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            SocketLogger.log("Request failed " + e.getMessage());
            return null;
        } finally {
            // This runs on every path, the early null returns included, so the connection is
            // released each time.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener != null) listener.onPayuNetworkAsyncTaskResponse(response, eventName);
    }

    @Override
    protected void onCancelled(String response) {
        if (listener != null) listener.onTranscationCancelled();
    }
}
