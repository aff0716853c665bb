package com.welridor.json;

import java.io.StringWriter;

/**
 * JSONStringer is a JSONWriter that writes its JSON text into a
 * StringWriter, so the finished text can be obtained with toString().
 */
public class JSONStringer extends JSONWriter {

    /**
     * Make a fresh JSONStringer. It can be used to build one JSON text.
     */
    public JSONStringer() {
        super(new StringWriter());
    }

    /**
     * Return the JSON text. This method is used to obtain the product of the
     * JSONStringer instance. It will return <code>null</code> if the JSON text
     * has not been completed.
     * 
     * @return The JSON text.
     */
    @Override
    public String toString() {
        // Any mode other than 'd' gives null, so every open array or object must be closed before
        // the text can be read.
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
