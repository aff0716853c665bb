/*
 * Connects the GUI tag to the GUI component. Twelve value expressions are held, one per attribute
 * the page sets; setProperties copies each non-null one onto the component under the same name
 * that GUI.getGUIValue reads, and release clears them all. Attributes left unset fall back to the
 * component's defaults.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GUITag extends UIComponentELTag {

	private ValueExpression gdebug;
	private ValueExpression gversion;
	private ValueExpression gid;
	private ValueExpression encryption;
	private ValueExpression jsBean;
	private ValueExpression jsBeanID;
	private ValueExpression layout;
	private ValueExpression tableName;
	private ValueExpression classPath;
	private ValueExpression pageCount;
	private ValueExpression table;
	private ValueExpression subset;

	public GUITag() {
	}

	@Override
	public String getComponentType() {
		// JSF creates the component from the class registered under this type name.
		return "GUI";
	}

	@Override
	public String getRendererType() {
		// No renderer is used; GUI writes its own markup in encodeBegin.
		return null;
	}

	@Override
	public void setProperties(UIComponent component) {
		// The superclass applies the standard properties before the GUI-specific bindings.
		super.setProperties(component);
		setValueBinding(component, "gdebug", gdebug);
		setValueBinding(component, "gversion", gversion);
		setValueBinding(component, "gid", gid);
		setValueBinding(component, "encryption", encryption);
		setValueBinding(component, "jsBean", jsBean);
		setValueBinding(component, "jsBeanID", jsBeanID);
		setValueBinding(component, "layout", layout);
		setValueBinding(component, "tableName", tableName);
		setValueBinding(component, "classPath", classPath);
		setValueBinding(component, "pageCount", pageCount);
		setValueBinding(component, "table", table);
		setValueBinding(component, "subset", subset);
	}

	/**
	 * Null expressions are skipped, so the component applies its default instead of a null
	 * attribute.
	 */
	private void setValueBinding(UIComponent ui, String displayName,
			ValueExpression value) {
		if (value != null) {
			ui.setValueExpression(displayName, value);
		}
	}

	@Override
	public void release() {
		// The container may reuse the instance, so every field is reset to avoid carrying values
		// into the next tag use.
		super.release();
		this.subset = null;
		this.pageCount = null;
		this.layout = null;
		this.jsBeanID = null;
		this.jsBean = null;
		this.tableName = null;
		this.table = null;
		this.classPath = null;
		this.encryption = null;
		this.gid = null;
		this.gversion = null;
		this.gdebug = null;
	}

	/**
	 * Accessor pairs follow the JavaBean pattern, so each tag attribute name, such as jsBeanID,
	 * maps to its getter and setter here.
	 */
	public ValueExpression getGdebug() {
		return gdebug;
	}

	public void setGdebug(ValueExpression gdebug) {
		this.gdebug = gdebug;
	}

	public ValueExpression getGversion() {
		return gversion;
	}

	public void setGversion(ValueExpression gversion) {
		this.gversion = gversion;
	}

	public ValueExpression getGid() {
		return gid;
	}

	public void setGid(ValueExpression gid) {
		this.gid = gid;
	}

	public ValueExpression getEncryption() {
		return encryption;
	}

	public void setEncryption(ValueExpression encryption) {
		this.encryption = encryption;
	}

	public ValueExpression getJsBean() {
		return jsBean;
	}

	public void setJsBean(ValueExpression jsBean) {
		this.jsBean = jsBean;
	}

	public ValueExpression getJsBeanID() {
		return jsBeanID;
	}

	public void setJsBeanID(ValueExpression jsBeanID) {
		this.jsBeanID = jsBeanID;
	}

	public ValueExpression getLayout() {
		return layout;
	}

	public void setLayout(ValueExpression layout) {
		this.layout = layout;
	}

	public ValueExpression getTableName() {
		return tableName;
	}

	public void setTableName(ValueExpression tableName) {
		this.tableName = tableName;
	}

	public ValueExpression getClassPath() {
		return classPath;
	}

	public void setClassPath(ValueExpression classPath) {
		this.classPath = classPath;
	}

	public ValueExpression getPageCount() {
		return pageCount;
	}

	public void setPageCount(ValueExpression pageCount) {
		this.pageCount = pageCount;
	}

	public ValueExpression getTable() {
		return table;
	}

	public void setTable(ValueExpression table) {
		this.table = table;
	}

	public ValueExpression getSubset() {
		return subset;
	}

	public void setSubset(ValueExpression subset) {
		this.subset = subset;
	}
}
