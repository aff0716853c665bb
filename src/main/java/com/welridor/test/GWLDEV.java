/*
 * Builds one SQL Update statement per record from the JSON text held in sql and prints each one.
 * setSql must supply that text before test or test_GTparese reads it.
 */
package com.welridor.test;

import com.welridor.json.JSONArray;
import com.welridor.json.JSONObject;
import com.welridor.tag.Gutil;

import java.util.Vector;

public class GWLDEV {
	private String sql = "test";

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
	
	public void test(){
		Gutil g = new Gutil();
		g.GparseTable(sql);
	}
	
	/**
	 * Expects keys table, records, fields and tablepk. Fields and tablepk are comma-separated
	 * names, and each name is a JSON array indexed by record. A missing key or a short array
	 * throws, and the catch below ends processing.
	 */
	public void test_GTparese(){
		Vector<String> v = new Vector<String>();
		try {
			String preSQL = "",pkey = "",sSQL = "";
			
			JSONObject json = new JSONObject(sql);
			 JSONArray jfieldvalue = new JSONArray();
			 JSONArray jpkeyvalue = new JSONArray();
			 
			preSQL = "Update " + json.get("table").toString() + " Set ";
			Integer	iRecords = json.getInt("records");
			String field = json.get("fields").toString();
			String[] arrFields = field.split(",");
			 JSONArray[] jfieldarr=new JSONArray[arrFields.length];
			for(int m = 0;m<arrFields.length;m++){
				 jfieldvalue = json.getJSONArray(arrFields[m]);
				 jfieldarr[m] = jfieldvalue;
			}
			pkey = json.get("tablepk").toString();
			String[] arrPkeys = pkey.split(",");
			JSONArray[] jpkeyarr = new JSONArray[arrPkeys.length];
			for(int n = 0;n<arrPkeys.length;n++){
				jpkeyvalue = json.getJSONArray(arrPkeys[n]);
				jpkeyarr[n] = jpkeyvalue;
			}
			for (int i = 0; i < iRecords; i++) {
				String fSQL ="";
				for(int m = 0;m<arrFields.length;m++){
					fSQL += arrFields[m] + " = '" + jfieldarr[m].getString(i) + "',";
				}
				// Drops the trailing comma, so fields "a,b" with values x,y give a = 'x',b = 'y'.
				fSQL = fSQL.substring(0, fSQL.length() - 1);
				String pSQL = "";
				for(int n = 0;n<arrPkeys.length;n++){
					pSQL += arrPkeys[n] + " = '" + jpkeyarr[n].getString(i)+ "' And ";
				}
				// Cuts four characters, so "k = '1' And " becomes "k = '1' " before the semicolon.
				pSQL = pSQL.substring(0, pSQL.length() - 4);
				sSQL = preSQL + fSQL + " Where " + pSQL + ";";
				System.out.println("--sSQL:" + sSQL);
				v.add(sSQL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
