/*
 * Passes the attributes of a select tag from a JSF page to the component it creates. The container
 * hands each attribute to its setter as a value expression. setProperties then copies each one
 * that was set onto the component under the same name, and these names match the ones Gselect
 * reads from its attributes map. No renderer type is given, so the component draws itself, and
 * release clears all twelve expression fields.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GselectTag  extends UIComponentELTag{
	/**
	 * Expressions are stored unevaluated; the component evaluates one each time it reads that
	 * attribute, so its value can change from request to request.
	 */
	private ValueExpression gdebug;
	private ValueExpression gversion;
	private ValueExpression gid;
	private ValueExpression gsql;
	private ValueExpression glable;
	private ValueExpression gcolumn;
	private ValueExpression gnotNull;
	private ValueExpression glableWidth;
	private ValueExpression glistHeight;
	private ValueExpression gselectList;
	private ValueExpression gshowColumn;
	private ValueExpression gskin;

    @Override
    public String getComponentType() {
        // Must equal the type name the component class is registered under, or creating the
        // component fails.
        return "Gselect";
    }

    @Override
    public String getRendererType() {
        // Null means no renderer is looked up and the component's own encode methods write the
        // markup.
        return null;
    }

    @Override
    public void setProperties(UIComponent component) {
        // Superclass properties are applied first; the order of the bindings after that has no
        // effect, since each name is stored separately.
        super.setProperties(component);
        setValueBinding(component, "gdebug", gdebug);
        setValueBinding(component, "gversion", gversion);
        setValueBinding(component, "gid", gid);
        setValueBinding(component, "gsql", gsql);	
        setValueBinding(component, "glable", glable);	
        setValueBinding(component, "gcolumn", gcolumn);	
        setValueBinding(component, "gnotNull", gnotNull);
        setValueBinding(component, "glableWidth", glableWidth);
        setValueBinding(component, "glistHeight", glistHeight);
        setValueBinding(component, "gselectList", gselectList);
        setValueBinding(component, "gshowColumn", gshowColumn);	
        setValueBinding(component, "gskin", gskin);	
    }

    
	/**
	 * An attribute missing from the page gets no expression, so the component's attribute lookup
	 * returns null and Gselect falls back to its default for that name.
	 */
	private void setValueBinding(UIComponent ui,String displayName, ValueExpression value) {
        if (value != null) {
            ui.setValueExpression(displayName, value);
        }
    }
    @Override
    public void release() {
        super.release();
        gshowColumn = null;
        gselectList = null;
        gnotNull = null;
        glable = null;
        gcolumn = null;
        gskin = null;
        glistHeight = null;
        glableWidth = null;
        gsql = null;
        gid = null;
        gversion = null;
        gdebug = null;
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

	public ValueExpression getGlableWidth() {
		return glableWidth;
	}

	public void setGlableWidth(ValueExpression glableWidth) {
		this.glableWidth = glableWidth;
	}

	/**
	 * This pair and getGlistHeight/setGlistHeight read and write the same glistHeight field, so
	 * whichever setter runs last decides the value.
	 */
	public ValueExpression getGlistHieght() {
		return glistHeight;
	}

	public void setGlistHieght(ValueExpression glistHeight) {
		this.glistHeight = glistHeight;
	}

	public ValueExpression getGskin() {
		return gskin;
	}

	public void setGskin(ValueExpression gskin) {
		this.gskin = gskin;
	}

	public ValueExpression getGlable() {
		return glable;
	}

	public void setGlable(ValueExpression glable) {
		this.glable = glable;
	}

	public ValueExpression getGcolumn() {
		return gcolumn;
	}

	public void setGcolumn(ValueExpression gcolumn) {
		this.gcolumn = gcolumn;
	}

	public ValueExpression getGnotNull() {
		return gnotNull;
	}

	public void setGnotNull(ValueExpression gnotNull) {
		this.gnotNull = gnotNull;
	}

	public ValueExpression getGlistHeight() {
		return glistHeight;
	}

	public void setGlistHeight(ValueExpression glistHeight) {
		this.glistHeight = glistHeight;
	}

	public ValueExpression getGselectList() {
		return gselectList;
	}

	public void setGselectList(ValueExpression gselectList) {
		this.gselectList = gselectList;
	}

	public ValueExpression getGshowColumn() {
		return gshowColumn;
	}

	/**
	 * Gselect compares the evaluated value, as text, with each binding name and each zero-based
	 * column index.
	 */
	public void setGshowColumn(ValueExpression gshowColumn) {
		this.gshowColumn = gshowColumn;
	}
    
    
}
