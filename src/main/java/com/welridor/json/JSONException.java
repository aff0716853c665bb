package com.welridor.json;

/**
 * The JSONException is thrown by the JSON classes when things are amiss.
 */
public class JSONException extends org.json.JSONException {

    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }
}
