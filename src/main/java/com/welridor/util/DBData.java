/*
 * Holds a list of string-array rows and a JSON string together in public fields.
 */
package com.welridor.util;

import java.util.ArrayList;

public class DBData
{
    public ArrayList<String[]> list;
    public String json;

    public DBData(
            ArrayList<String[]> al,
            String json)
    {
        this.list = al;
        this.json = json;
    }
}
