package com.quickjoy.lib.jkhttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the SDK's HTTP library: a form POST and its answer (code, body and headers).
 */
public class Response {
    private final int responseCode;
    private final String body;
    private final Headers headers;

    private Response(HttpURLConnection connection) throws IOException {
        responseCode = connection.getResponseCode();
        try (InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        headers = new Headers(connection);
    }

    public static Response post(String url, Map<String, String> form) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(query.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Response(connection);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String asString() {
        return body;
    }

    public Headers getHeaders() {
        return headers;
    }

    public static class Headers {
        private final HttpURLConnection connection;

        Headers(HttpURLConnection connection) {
            this.connection = connection;
        }

        public String getHeaderValue(String name) {
            return connection.getHeaderField(name);
        }
    }
}
