/* Stand-in for the networking library's call: one HTTP POST of a JSON body, answered with JSON. */
package common.net.request.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.net.error.RequestError;

import org.json.JSONObject;

public class RequestCall {

    private final String url;
    private final String body;
    private final String cacheKey;
    private String text;

    public RequestCall(String url, String body, String cacheKey) {
        this.url = url;
        this.body = body;
        this.cacheKey = cacheKey;
    }

    /** A call already answered with text. */
    public RequestCall(String text) {
        this(null, null, null);
        this.text = text;
    }

    public void execute() throws RequestError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new RequestError("HTTP " + code);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            text = answer.toString("UTF-8");
        } catch (IOException e) {
            throw new RequestError(e.toString());
        }
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getText() {
        return text;
    }

    /** The answer as a JSONObject, or null when it is not one. */
    public Object getResult() {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
