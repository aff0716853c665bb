package com.welridor.json;

import java.io.Writer;

/**
 * JSONWriter writes JSON text to a writer, as org.json's; JSONStringer reads
 * its mode and writer.
 */
public class JSONWriter extends org.json.JSONWriter {

    public JSONWriter(Writer w) {
        super(w);
    }
}
