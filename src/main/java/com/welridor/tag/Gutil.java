/*
 * Turns a JSON batch of edited rows into SQL. GTparse reads the table name, the record count, and
 * comma-separated lists of fields and keys, with one JSON array per name. It then emits one Update
 * per record, with every field in the Set clause and every key joined by And in the Where clause.
 * GparseTable loads the field arrays the same way. Both methods catch any failure, print the stack
 * trace and return the vector rather than throwing.
 */
package com.welridor.tag;

import com.welridor.json.JSONArray;
import com.welridor.json.JSONObject;

import java.util.Vector;

public class Gutil {

    public Vector<String> GTparse(String sql) {
        Vector<String> vsql = new Vector<String>();
        try {
            String preSQL = "", pkey = "", field = "", sSQL = "";

            JSONObject json = new JSONObject(sql);
            JSONArray jfieldvalue = new JSONArray();

            JSONArray jpkeyvalue = new JSONArray();

            preSQL = "Update " + json.get("table").toString() + " Set ";

            Integer iRecords = json.getInt("records");

            field = json.get("fields").toString();

            String[] arrFields = field.split(",");
            JSONArray[] jfieldarr = new JSONArray[arrFields.length];

            for (int m = 0; m < arrFields.length; m++) {
                jfieldvalue = json.getJSONArray(arrFields[m]);
                jfieldarr[m] = jfieldvalue;
            }

            pkey = json.get("tablepk").toString();

            String[] arrPkeys = pkey.split(",");

            JSONArray[] jpkeyarr = new JSONArray[arrPkeys.length];

            for (int n = 0; n < arrPkeys.length; n++) {
                jpkeyvalue = json.getJSONArray(arrPkeys[n]);
                jpkeyarr[n] = jpkeyvalue;
            }

            // For example, table t, records 1, fields "name,age" with name ["a"] and age ["3"],
            // and tablepk "id" with id ["7"] give Update t Set name = 'a',age = '3' Where id = '7'
            // followed by one space.
            for (int i = 0; i < iRecords; i++) {

                String fSQL = "";
                // Index i reads the i-th entry of each array, so every field and key array needs
                // at least records entries.
                for (int m = 0; m < arrFields.length; m++) {
                    // quotes in values are doubled so they stay inside the SQL literal
                    fSQL += arrFields[m] + " = '" + jfieldarr[m].getString(i).replace("'", "''") + "',";
                }

                fSQL = fSQL.substring(0, fSQL.length() - 1);


                String pSQL = "";

                for (int n = 0; n < arrPkeys.length; n++) {
                    pSQL += arrPkeys[n] + " = '" + jpkeyarr[n].getString(i).replace("'", "''") + "' And ";
                }

                // Cutting four characters removes the final "And " and leaves one trailing space
                // after the last quote.
                pSQL = pSQL.substring(0, pSQL.length() - 4);

                sSQL = preSQL + fSQL + " Where " + pSQL;

                vsql.add(sSQL);
            }

            return vsql;

        } catch (Exception e) {
            e.printStackTrace();
            vsql.clear(); // 解析出错时不返回部分语句
        }
        return vsql;
    }

    public Vector<String> GparseTable(String GJSON) {
        Vector<String> vrecord = new Vector<String>();
        try {
            String field = "", sSQL = "";

            JSONObject json = new JSONObject(GJSON);
            JSONArray jfieldvalue = new JSONArray();

            Integer iRecords = json.getInt("records");

            field = json.get("fields").toString();

            String[] arrFields = field.split(",");
            JSONArray[] jfieldarr = new JSONArray[arrFields.length];

            // A missing name or a value that is not an array ends up in the catch below, same as
            // in GTparse.
            for (int m = 0; m < arrFields.length; m++) {
                jfieldvalue = json.getJSONArray(arrFields[m]);
                jfieldarr[m] = jfieldvalue;
            }

            return vrecord;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vrecord;
    }
}
