/*
 * Connects the GTree tag to a component of type "GTree" with seven attributes. Each setter stores
 * one value expression; setProperties copies the non-null ones onto the component under matching
 * names, and release clears them for reuse.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GTreeTag extends UIComponentELTag {

	private ValueExpression gid;
	private ValueExpression gselectsql;
	private ValueExpression gselectparm;
	private ValueExpression gtype;
	private ValueExpression gclick;
	private ValueExpression gdblclick;
	private ValueExpression gclass;

	public GTreeTag() {
	}

	@Override
	public String getComponentType() {
		return "GTree";
	}

	@Override
	public String getRendererType() {
		// No renderer is named, so the component must write its own markup.
		return null;
	}

	/**
	 * A null expression is skipped so the component sees no attribute rather than a null one.
	 */
	private void setValueBinding(UIComponent ui, String displayName,
			ValueExpression value) {
		if (value != null) {
			ui.setValueExpression(displayName, value);
		}
	}

	@Override
	public void setProperties(UIComponent component) {
		// Standard properties are applied by the superclass before the seven custom bindings.
		super.setProperties(component);
		setValueBinding(component, "gid", gid);
		setValueBinding(component, "gselectsql", gselectsql);
		setValueBinding(component, "gselectparm", gselectparm);
		setValueBinding(component, "gtype", gtype);
		setValueBinding(component, "gclick", gclick);
		setValueBinding(component, "gdblclick", gdblclick);
		setValueBinding(component, "gclass", gclass);
	}

	@Override
	public void release() {
		// Fields are cleared because the container may reuse this instance for another tag
		// occurrence.
		super.release();
		gid = null;
		gselectsql = null;
		gselectparm = null;
		gtype = null;
		gclick = null;
		gdblclick = null;
		gclass = null;
	}

	/**
	 * Accessors use a lowercase remainder, but bean introspection decapitalizes the remainder
	 * anyway, so setgid still maps to property gid.
	 */
	public ValueExpression getgid() {
		return gid;
	}

	public void setgid(ValueExpression gid) {
		this.gid = gid;
	}

	public ValueExpression getgselectsql() {
		return gselectsql;
	}

	public void setgselectsql(ValueExpression gselectsql) {
		this.gselectsql = gselectsql;
	}

	public ValueExpression getgselectparm() {
		return gselectparm;
	}

	public void setgselectparm(ValueExpression gselectparm) {
		this.gselectparm = gselectparm;
	}

	public ValueExpression getgtype() {
		return gtype;
	}

	public void setgtype(ValueExpression gtype) {
		this.gtype = gtype;
	}

	public ValueExpression getgclick() {
		return gclick;
	}

	public void setgclick(ValueExpression gclick) {
		this.gclick = gclick;
	}

	public ValueExpression getgdblclick() {
		return gdblclick;
	}

	public void setgdblclick(ValueExpression gdblclick) {
		this.gdblclick = gdblclick;
	}

	public ValueExpression getgclass() {
		return gclass;
	}

	public void setgclass(ValueExpression gclass) {
		this.gclass = gclass;
	}
}
