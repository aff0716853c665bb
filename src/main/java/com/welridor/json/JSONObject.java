package com.welridor.json;

import org.json.JSONTokener;

/**
 * A JSONObject is an unordered collection of name/value pairs, as org.json's;
 * a malformed text throws com.welridor.json.JSONException.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(Object bean) {
        super(bean);
    }

    public JSONObject(String source) throws JSONException {
        super(new JSONTokener(source) {
            @Override
            public org.json.JSONException syntaxError(String message) {
                return new JSONException(message + this);
            }
        });
    }

    @Override
    public JSONArray getJSONArray(String key) {
        return new JSONArray(super.getJSONArray(key));
    }
}
