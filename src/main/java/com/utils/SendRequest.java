/*
 * Every request goes through open, which sets both timeouts, and read, which collects the body and
 * always disconnects. The POST and GET paths catch IOException and return null, the value callers
 * treat as server down. The four GET helpers differ only in name: each joins its values with "/"
 * under the base address that serverUrl reads on every call.
 */
package com.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Talks to the back-end server: POSTs a JSON array to a named method, or GETs a path with its
 * values appended. Every call returns the reply body as text, or null when the server can't be
 * reached.
 */
public class SendRequest {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout, so each phase gives up
     * after 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * The server's base address, ending in "/": the system property "server.url", or this machine
     * on port 8080 when it is not set.
     */
    public static String serverUrl() {
        String url = System.getProperty("server.url", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * POSTs the array's JSON text to base/method.
     */
    public String uploadToServer(String method, JSONArray jsonArray) {
        try {
            HttpURLConnection connection = open(serverUrl() + method);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The body is the array's JSON text encoded as UTF-8, matching the Content-Type set
            // above.
            out.write(jsonArray.toString().getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GETs base/path/first/second.
     */
    public String getBillDetails(String path, String first, String second) {
        return get(path + "/" + first + "/" + second);
    }

    /**
     * GETs base/path/first/second.
     */
    public String getQuickBillDetails(String path, String first, String second) {
        return get(path + "/" + first + "/" + second);
    }

    /**
     * GETs base/path/value.
     */
    public String getRegisterationDetails(String path, String value) {
        return get(path + "/" + value);
    }

    /**
     * GETs base/path/value.
     */
    public String getQuickRAPBillDetails(String path, String value) {
        return get(path + "/" + value);
    }

    private String get(String path) {
        try {
            HttpURLConnection connection = open(serverUrl() + path);
            connection.setRequestMethod("GET");
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    // reads the whole reply body as UTF-8 text
    private String read(HttpURLConnection connection) throws IOException {
        try {
            // getInputStream throws IOException for HTTP error statuses such as 404 or 500, so
            // those also reach the callers as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
