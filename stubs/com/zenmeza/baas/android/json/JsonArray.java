/* Stand-in for the backend SDK's JSON array, on org.json (see HubStore). */
package com.zenmeza.baas.android.json;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArray extends JSONArray {

    public JsonArray() {
    }

    public JsonArray(String json) throws JSONException {
        super(json);
    }

    public JsonArray add(String value) {
        put(value);
        return this;
    }

    public static JsonArray decode(String json) {
        try {
            return new JsonArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
