// Stand-in for the maker's com.gerp83 slimrequest library, which can't be had: written from the app's callers.
package com.gerp83.slimrequest;

import android.content.Context;
import android.os.Handler;

import com.gerp83.slimrequest.model.SlimResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP GET run off the main thread; the body is parsed as a JSON object (return type 1) or
 * array (return type 2) and handed to the callback on the main thread.
 */
public class SlimRequest {

    private static final int TIMEOUT_MILLIS = 15000;

    private final String url;
    private int returnType = 1;

    private SlimRequest(String url) {
        this.url = url;
    }

    public static SlimRequest get(String url) {
        return new SlimRequest(url);
    }

    public SlimRequest setReturnType(int returnType) {
        this.returnType = returnType;
        return this;
    }

    public void run(Context context, SlimRequestCallback callback) {
        Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(() -> {
            Object data = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                if (connection.getResponseCode() / 100 == 2) {
                    String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    data = returnType == 2 ? new JSONArray(body) : new JSONObject(body);
                }
                connection.disconnect();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            SlimResult result = new SlimResult(data);
            boolean success = data != null;
            mainHandler.post(() -> {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(result);
                }
            });
        }).start();
    }
}
