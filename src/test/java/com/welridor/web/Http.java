/*
 * Sends GET and form POST requests to one base URL and returns each body as UTF-8 text, carrying
 * the latest cookie into the next request.
 */
package com.welridor.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** A browser session against the webapp that mvn verify starts: keeps its cookies. */
public class Http {
    private static final String BASE = System.getProperty("webapp.url", "http://localhost:8080");
    /**
     * Holds only the name=value part of the latest Set-Cookie header; null until the server sets
     * one.
     */
    private String cookie;

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    public String get(String path) throws Exception {
        return send(path, null);
    }

    public String post(String path, String form) throws Exception {
        return send(path, form);
    }

    private String send(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        // Reading a header sends the request, so the form has to be written before this step.
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            cookie = set.split(";")[0];
        }
        // Status 400 and above is read from the error stream, so error pages come back as text
        // instead of throwing; that stream may be null, which the loop checks.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }
}
