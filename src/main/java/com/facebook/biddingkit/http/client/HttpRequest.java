/*
 * Performs single blocking HTTP POST or GET exchanges over HttpURLConnection. setTimeout and
 * addHeader configure the instance first. open applies both settings to each new connection, send
 * or get carries out the exchange, and read turns the status and body into an HttpResponse. Any
 * IOException is logged and gives null, and the connection is always disconnected.
 */
package com.facebook.biddingkit.http.client;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection. The timeout bounds both the connect and each read.
 * A failed exchange (unreachable, timed out) gives null.
 */
public class HttpRequest {
    /**
     * Stays 0 until setTimeout is called; HttpURLConnection treats 0 as no timeout at all.
     */
    private int timeoutMs;
    /**
     * Kept in insertion order and sent with every later request; adding a name again replaces its
     * earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * POSTs the body with the given content type.
     */
    @Nullable
    public HttpResponse send(String url, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // Fixed-length streaming sends the body without buffering it and declares its length
            // up front, so exactly body.length bytes must be written.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // The status is read only after the body has been fully written and the stream closed.
            return read(url, connection);
        } catch (IOException e) {
            com.facebook.biddingkit.o.BidLogger.error("HttpRequest", "POST " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, so no connection outlives the call.
                connection.disconnect();
            }
        }
    }

    /**
     * GETs the url, with the params (if any) added to its query.
     */
    @Nullable
    public HttpResponse get(String url, @Nullable Map<String, String> params) {
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first parameter gets '?' unless the URL already has one, and each later
                // parameter gets '&'. "/bid" with a=1 and b=2 becomes "/bid?a=1&b=2"; "/bid?x=0"
                // becomes "/bid?x=0&a=1&b=2".
                full.append(full.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = open(full.toString());
            return read(full.toString(), connection);
        } catch (IOException e) {
            com.facebook.biddingkit.o.BidLogger.error("HttpRequest", "GET " + full + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opening does not connect yet; the connection is made when the body is written or the status
     * is first read.
     */
    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    private static HttpResponse read(String url, HttpURLConnection connection) throws IOException {
        // Only a 2xx answer has its body read. Any other status returns a response with an empty
        // body, and the error stream is never read. A 204 also ends up with "", because its stream
        // is empty.
        int status = connection.getResponseCode();
        String body = "";
        if (status >= 200 && status < 300) {
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new HttpResponse(url, status, body);
    }
}
