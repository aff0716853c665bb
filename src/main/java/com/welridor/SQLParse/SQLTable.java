/*
 * Holds one from-clause table as two mutable strings, its name and its alias, set and read without
 * checks.
 */
package com.welridor.SQLParse;

/**
 * @todo from 中的一个表：表名与别名
 *
 */
public class SQLTable {
	private String table;// 表名
	private String alias;// 别名

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
