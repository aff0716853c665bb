/*
 * Connects the GTree2 tag to its component. The container calls one setter per attribute present
 * on the page, each holding the attribute's value expression; setProperties copies every non-null
 * expression onto the component under the same name, and release clears them all. The names passed
 * in setProperties must match the keys GTree2.getConfig reads, or the component falls back to its
 * defaults.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GTree2Tag extends UIComponentELTag {

	private ValueExpression gid;
	private ValueExpression gsql;

	private ValueExpression gwidth;
	private ValueExpression gheight;
	private ValueExpression gnodes;
	private ValueExpression gversion;
	private ValueExpression gdebug;

	private ValueExpression glable;
	private ValueExpression gitems;
	private ValueExpression gkey;
	private ValueExpression gparent;
	private ValueExpression gclick;
	private ValueExpression gdblclick;

	public GTree2Tag() {
	}

	@Override
	public String getComponentType() {
		// JSF creates the component through the class registered under this type name.
		return "GTree2";
	}

	@Override
	public String getRendererType() {
		// No renderer is used; the component writes its own output.
		return null;
	}

	/**
	 * Skipping null expressions leaves the attribute unset, so the component's default for it
	 * applies instead of a null value.
	 */
	private void setValueBinding(UIComponent ui, String displayName, ValueExpression value) {
		if (value != null) {
			ui.setValueExpression(displayName, value);
		}
	}

	@Override
	public void setProperties(UIComponent component) {
		// The superclass call first applies the standard tag properties, such as id and rendered,
		// before the tree attributes are bound.
		super.setProperties(component);
		setValueBinding(component, "gid", gid);
		setValueBinding(component, "gsql", gsql);

		setValueBinding(component, "glable", glable);
		setValueBinding(component, "gitems", gitems);
		// The gnodes expression should yield a column==value string; the component splits it on
		// "==".
		setValueBinding(component, "gnodes", gnodes);

		setValueBinding(component, "gwidth", gwidth);
		setValueBinding(component, "gheight", gheight);
		setValueBinding(component, "gversion", gversion);
		setValueBinding(component, "gdebug", gdebug);

		setValueBinding(component, "gkey", gkey);
		setValueBinding(component, "gparent", gparent);
		setValueBinding(component, "gclick", gclick);
		setValueBinding(component, "gdblclick", gdblclick);
	}

	@Override
	public void release() {
		// The container may reuse a tag instance after release, so each field is cleared to keep
		// one use's expressions out of the next.
		super.release();
		this.gid = null;
		this.gsql = null;

		this.glable = null;
		this.gitems = null;
		this.gwidth = null;
		this.gheight = null;

		this.gnodes = null;

		this.gdebug = null;
		this.gkey = null;
		this.gversion = null;
		this.gparent = null;
		this.gclick = null;
		this.gdblclick = null;
	}

	/**
	 * Accessor pairs follow the JavaBean pattern, so tag attribute gid maps to getGid and setGid;
	 * the same holds for every pair below.
	 */
	public ValueExpression getGid() {
		return gid;
	}

	public void setGid(ValueExpression gid) {
		this.gid = gid;
	}

	public ValueExpression getGsql() {
		return gsql;
	}

	public void setGsql(ValueExpression gsql) {
		this.gsql = gsql;
	}

	public ValueExpression getGwidth() {
		return gwidth;
	}

	public void setGwidth(ValueExpression gwidth) {
		this.gwidth = gwidth;
	}

	public ValueExpression getGheight() {
		return gheight;
	}

	public void setGheight(ValueExpression gheight) {
		this.gheight = gheight;
	}

	public ValueExpression getGnodes() {
		return gnodes;
	}

	public void setGnodes(ValueExpression gnodes) {
		this.gnodes = gnodes;
	}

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

	public ValueExpression getGlable() {
		return glable;
	}

	public void setGlable(ValueExpression glable) {
		this.glable = glable;
	}

	public ValueExpression getGitems() {
		return gitems;
	}

	public void setGitems(ValueExpression gitems) {
		this.gitems = gitems;
	}

	public ValueExpression getGkey() {
		return gkey;
	}

	public void setGkey(ValueExpression gkey) {
		this.gkey = gkey;
	}

	public ValueExpression getGparent() {
		return gparent;
	}

	public void setGparent(ValueExpression gparent) {
		this.gparent = gparent;
	}

	public ValueExpression getGclick() {
		return gclick;
	}

	public void setGclick(ValueExpression gclick) {
		this.gclick = gclick;
	}

	public ValueExpression getGdblclick() {
		return gdblclick;
	}

	public void setGdblclick(ValueExpression gdblclick) {
		this.gdblclick = gdblclick;
	}
}
