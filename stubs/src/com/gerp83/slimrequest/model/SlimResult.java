// Stand-in for the maker's com.gerp83 slimrequest library, which can't be had: written from the app's callers.
package com.gerp83.slimrequest.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parsed body of a request's answer; null when the request failed.
 */
public class SlimResult {

    private final Object data;

    public SlimResult(Object data) {
        this.data = data;
    }

    public JSONObject getJsonObjectData() {
        return (JSONObject) data;
    }

    public JSONArray getJsonArrayData() {
        return (JSONArray) data;
    }
}
