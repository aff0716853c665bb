/*
 * Declares the settings and column data for a table as private fields with no methods, so nothing
 * in this class reads or changes them.
 */
package com.welridor.tag;

public class GtableJSON {
	
	private GtableColumn[] gColumnArray;
	
	private String gdebug = "";				// 调试TRUE/FALSE
	private String gversion = "";				// 版本
	private String gid = "";				// 对象ID
	private String gselectsql = "";		// 取数SQL
	private String gselectparm = "";		// 取数SQL,条件参数
	private String gtype = "";			// =EDIT,是编辑      =NOEDIT:否
	private String growclick = "";		// 是否启动行点击,TRUE/FALSE
	/**
	 * Unlike the other string settings, gpage has no initializer and starts null; the int counts
	 * start at 0 and every array starts null.
	 */
	private String gpage;				// 是否启动分页,TRUE/FALSE
	private int    pagesize;			// 分页大小
	private int    showpage;			// 显示页
	private String gsort = "";			// 是否启动排序,TRUE/FALSE
	private String gsortmethod = "";	// 排序方式(asc,desc)
	private String gwidth = "";			// 面板宽度
	private String gclass = "";			// 布局样式
	private String greadonly = "";		// 是否只读
	private String[] sColW;				// 列宽度
	private String[] sColname;			// 列名称
	private int pages;
	private int records;
	private String pageurl = "";
	private int colcount;
	
	private String[] gheadArray;
	private String[] gcolumnArray;
	
	

	
}
