package com.welridor.json;

/**
 * A JSONArray is an ordered sequence of values, as org.json's.
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(org.json.JSONArray array) {
        super(array);
    }
}
