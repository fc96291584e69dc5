/*
 * Describes one request for NetTask: target server and path, HTTP method, timeout and form fields,
 * with getParams building the URL-encoded body.
 */
package com.galrera.hqgj.huaqi_cs.net;

import com.galrera.hqgj.huaqi_cs.url.UrlConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the main API (UrlConstant.IP): the path, the form fields and, for uploads, the files.
 */
public class ClientParams {
    /**
     * "0": a GET sends no query string.
     */
    public static String GETTYPE = "0";
    /**
     * Subclasses replace this in their constructors to reach another server.
     */
    public String authority = UrlConstant.server(UrlConstant.IP);
    /**
     * Appended straight to authority with no separator added.
     */
    public String getMethod = "";
    public Map<String, String> params = new HashMap<>();
    public Map<String, File> file;
    /**
     * NetTask writes a body only when this is "POST".
     */
    public String http_method = "POST";
    public int timeout = 30 * 1000;

    /**
     * The form body, k=v&k=v, each part URL-encoded in UTF-8; a null value is sent empty.
     */
    public String getParams() {
        // Example: {page=2, name=a b} gives page=2&name=a+b or the reverse, since HashMap order is
        // not fixed.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + http_method + " " + authority + getMethod + ", params=" + params + ", file=" + file + "]";
    }
}
