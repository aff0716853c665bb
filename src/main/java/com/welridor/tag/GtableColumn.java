/*
 * Stores twenty-two settings for one table column as plain fields. Getters and setters assign and
 * return them with no checks or conversion, and Clone builds a new instance carrying every field.
 * Until set, the string and list fields are null and the double is 0.0. The meaning of each
 * setting comes from the code that reads it; this class only holds the values.
 */
package com.welridor.tag;

import java.util.List;

public class GtableColumn {

	private String Headname;
	private String Headtype;
	private String Headtext;
	private String Headalign;
	private String Width;
	private String Update;
	private String Gcid;
	private String Colalign;
	private String Colname;
	private String Coltype;
	private String Colothervalue;
	private String Coldatatype;
	private String Coldataformat;
	private String Colscript;
	private String Colspace;
	/**
	 * Holds the list object passed to the setter, not a copy, so later changes to that list show
	 * through this column and through any clone made from it.
	 */
	private List<GTablecolumnexpression> Colbgcolorlist;
	private List<GTablecolumnexpression> Colstylelist;
	private String Coltypevalue;
	private String Colsummary;
	/**
	 * A primitive, so it reads 0.0 until set and can never be null, unlike every other field here.
	 */
	private double Colsummaryvalue;
	private String summaryFormula;
	private String filter;
	
	public String getHeadname() {
		return Headname;
	}
	public void setHeadname(String headname) {
		Headname = headname;
	}
	public String getHeadtype() {
		return Headtype;
	}
	public void setHeadtype(String headtype) {
		Headtype = headtype;
	}
	public String getHeadtext() {
		return Headtext;
	}
	public void setHeadtext(String headtext) {
		Headtext = headtext;
	}
	public String getGcid() {
		return Gcid;
	}
	public void setGcid(String gcid) {
		Gcid = gcid;
	}
	public String getWidth() {
		return Width;
	}
	public void setWidth(String width) {
		Width = width;
	}
	public String getColname() {
		return Colname;
	}
	public void setColname(String colname) {
		Colname = colname;
	}
	public String getColtype() {
		return Coltype;
	}
	public void setColtype(String coltype) {
		Coltype = coltype;
	}
	public String getColothervalue() {
		return Colothervalue;
	}
	public void setColothervalue(String colothervalue) {
		Colothervalue = colothervalue;
	}
	public String getColdatatype() {
		return Coldatatype;
	}
	public void setColdatatype(String coldatatype) {
		Coldatatype = coldatatype;
	}
	public String getColdataformat() {
		return Coldataformat;
	}
	public void setColdataformat(String coldataformat) {
		Coldataformat = coldataformat;
	}
	public String getColtypevalue() {
		return Coltypevalue;
	}
	public void setColtypevalue(String coltypevalue) {
		Coltypevalue = coltypevalue;
	}
	public String getHeadalign() {
		return Headalign;
	}
	public void setHeadalign(String headalign) {
		Headalign = headalign;
	}
	public String getColalign() {
		return Colalign;
	}
	public void setColalign(String colalign) {
		Colalign = colalign;
	}
	public String getColscript() {
		return Colscript;
	}
	public void setColscript(String colscript) {
		Colscript = colscript;
	}
	public String getColsummary() {
		return Colsummary;
	}
	public void setColsummary(String colsummary) {
		Colsummary = colsummary;
	}
	public double getColsummaryvalue() {
		return Colsummaryvalue;
	}
	/**
	 * Replaces the stored number outright; nothing here adds to it.
	 */
	public void setColsummaryvalue(double colsummaryvalue) {
		Colsummaryvalue = colsummaryvalue;
	}
	public String getUpdate() {
		return Update;
	}
	public void setUpdate(String update) {
		Update = update;
	}
	public List<GTablecolumnexpression> getColbgcolorlist() {
		return Colbgcolorlist;
	}
	/**
	 * Stores the caller's list reference as it is; null is accepted and is returned by the getter
	 * as null.
	 */
	public void setColbgcolorlist(List<GTablecolumnexpression> colbgcolorlist) {
		Colbgcolorlist = colbgcolorlist;
	}
	public List<GTablecolumnexpression> getColstylelist() {
		return Colstylelist;
	}
	public void setColstylelist(List<GTablecolumnexpression> colstylelist) {
		Colstylelist = colstylelist;
	}
	public String getSummaryFormula() {
		return summaryFormula;
	}
	public void setSummaryFormula(String summaryFormula) {
		this.summaryFormula = summaryFormula;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	/**
	 * Shallow copy: strings and the double carry over as values, but both list fields point to the
	 * same list objects as the original. Adding an element through one column's list therefore
	 * shows in the other, while giving one column a new list with its setter leaves the other
	 * unchanged.
	 */
	public GtableColumn Clone(){
		GtableColumn Obj = new GtableColumn();
		Obj.Headname = getHeadname();
		Obj.Headtype = getHeadtype();
		Obj.Headtext = getHeadtext();
		Obj.Headalign = getHeadalign();
		Obj.Width = getWidth();
		Obj.Update = getUpdate();
		Obj.Gcid = getGcid();
		Obj.Colalign = getColalign();
		Obj.Colname = getColname();
		Obj.Coltype = getColtype();
		Obj.Colothervalue = getColothervalue();
		Obj.Coldatatype = getColdatatype();
		Obj.Coldataformat = getColdataformat();
		Obj.Colscript = getColscript();
		Obj.Colspace = getColspace();
		Obj.Coltypevalue = getColtypevalue();
		Obj.Colsummary = getColsummary();
		Obj.Colsummaryvalue = getColsummaryvalue();
		Obj.Colbgcolorlist = getColbgcolorlist();
		Obj.Colstylelist = getColstylelist();
		Obj.summaryFormula = getSummaryFormula();
		// Every field is copied one by one, so a field added to the class must also be copied
		// here, or clones will come back without it.
		Obj.filter = getFilter();	
		return Obj;
	}
	public String getColspace() {
		return Colspace;
	}
	public void setColspace(String colspace) {
		Colspace = colspace;
	}
	

}
