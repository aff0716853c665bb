/*
 * Holds the state of one export: per-column settings filled by GExportGtable, the buffered rows
 * and cell colors, the query text and the JSON result. initData and initDBdata must run before it
 * is filled. delAll nulls everything except reJson, so clearDBdata cannot run after it until
 * initDBdata runs again.
 */
package com.welridor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class GexportData {
	/**
	 * Number of buffered rows at which GExportGtable passes rows on to GExportExcel.
	 */
	public int pageSize = 5000;
	public String[] headText;
	public String[] headType;
	public String[] fileds;
	public String[] summaryFormula; //统计表达式，动态
	public int[] colWidth;
	public String sql;
	public ArrayList<String[]> list = null;
	public Map<String, String> bgMap = null; //背景色处理
	public JSONObject reJson = new JSONObject();
	public boolean isGrid= true;
	/**
	 * Both stay -1 until a COLSUMARY column sets the range.
	 */
	public int startIndex = -1, endIndex=-1;
	/**
	 * 初始化基本数据设置项
	 **/
	public void initData(int size){
		this.headText = new String[size];
		this.headType = new String[size];
		this.fileds = new String[size];
		this.summaryFormula = new String[size];
		this.colWidth = new int[size];
		this.reJson.put("type", "NO");
	}
	
	/**
	 * 临时数据初始化
	 **/
	public void initDBdata(){
		this.list = new ArrayList<String[]>();
		this.bgMap = new HashMap<String, String>();
	}
	
	/**
	 * 清除临时数据
	 **/
	public void clearDBdata(){
		this.list.clear();
		this.bgMap.clear();
	}
	
	/**
	 * 注销所有变量 
	 */
	public void delAll(){
		delDBdata();
		delData();		
	}
	/**
	 * 注销临时数据 
	 */
	public void delDBdata(){
		list =  null ;
		bgMap = null;
	}
	/**
	 * 注销基础变量 
	 */
	public void delData(){
		summaryFormula = null;
		fileds = null ;
		headType = null ; 
		headText = null ; 	
		sql = null ;
		colWidth = null ; 
	}
}
