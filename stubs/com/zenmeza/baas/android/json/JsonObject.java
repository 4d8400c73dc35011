/* Stand-in for the backend SDK's JSON object, on org.json (see HubStore). */
package com.zenmeza.baas.android.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends JSONObject {

    public JsonObject(String json) throws JSONException {
        super(json);
    }

    public static JsonObject decode(String json) {
        try {
            return new JsonObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
