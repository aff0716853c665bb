/*
 * Holds one selected column as two mutable strings, its table or alias qualifier and its field
 * name, without checks.
 */
package com.welridor.SQLParse;

/**
 * @todo select 中的一个字段：表（别名）与字段名
 *
 */
public class SQLField {
	private String table;// 表或别名
	private String field;// 字段名

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}
