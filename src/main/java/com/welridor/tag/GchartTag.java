/*
 * Carries the attributes of a chart tag from a JSF page to the component it creates. The container
 * calls each setter with the page's value expression, the superclass creates the component from
 * the type returned by getComponentType, and setProperties copies each expression that was given
 * onto that component under the same name. No renderer type is named, so the component must draw
 * itself. release empties all thirteen expression fields, so the handler keeps no reference to
 * page expressions afterwards.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GchartTag  extends UIComponentELTag{
	/**
	 * Each field holds the unevaluated expression from the tag; the component evaluates it when it
	 * reads the attribute, so an EL expression can give a different value on each request.
	 */
	private ValueExpression gdebug;
	private ValueExpression gversion;
	private ValueExpression gid;
	private ValueExpression gsql;
	private ValueExpression width;
	private ValueExpression height;
	private ValueExpression title;
	private ValueExpression showType;
	private ValueExpression key;
	private ValueExpression fields;
	private ValueExpression types;
	private ValueExpression colors;
	private ValueExpression time;

    @Override
    public String getComponentType() {
        // Must equal the type name the component class is registered under in the faces
        // configuration, or the component cannot be created.
        return "Gchart";
    }

    @Override
    public String getRendererType() {
        // Null means no renderer is looked up, so the component's own encode methods produce the
        // markup.
        return null;
    }

    @Override
    public void setProperties(UIComponent component) {
        // Runs first so the superclass applies its own standard properties before the chart
        // bindings are added; the order of the bindings after it has no effect, since each name is
        // stored separately.
        super.setProperties(component);
        setValueBinding(component, "gdebug", gdebug);
        setValueBinding(component, "gversion", gversion);
        setValueBinding(component, "gid", gid);
        setValueBinding(component, "gsql", gsql);	
        setValueBinding(component, "width", width);	
        setValueBinding(component, "height", height);	
        setValueBinding(component, "title", title);
        setValueBinding(component, "showType", showType);
        setValueBinding(component, "types", types);
        setValueBinding(component, "colors", colors);	
        setValueBinding(component, "key", key);	
        setValueBinding(component, "fields", fields);	
        setValueBinding(component, "time", time);	
    }

    
	/**
	 * Skips attributes the page did not set, so the component gets no expression for that name and
	 * its attribute lookup returns null rather than an empty value.
	 */
	private void setValueBinding(UIComponent ui,String displayName, ValueExpression value) {
        if (value != null) {
            ui.setValueExpression(displayName, value);
        }
    }
    @Override
    public void release() {
        super.release();
        time = null;
        fields = null;
        key = null;
        colors = null;
        types = null;
        showType = null;
        title = null;
        height = null;
        width = null;
        gsql = null;
        gid = null;
        gversion = null;
        gdebug = null;
    }

	/**
	 * The container calls these setters with the expression written in the tag; calling a setter
	 * again replaces the earlier expression.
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

	public ValueExpression getGsql() {
		return gsql;
	}

	public void setGsql(ValueExpression gsql) {
		this.gsql = gsql;
	}

	public ValueExpression getWidth() {
		return width;
	}

	public void setWidth(ValueExpression width) {
		this.width = width;
	}

	public ValueExpression getHeight() {
		return height;
	}

	public void setHeight(ValueExpression height) {
		this.height = height;
	}

	public ValueExpression getTitle() {
		return title;
	}

	public void setTitle(ValueExpression title) {
		this.title = title;
	}

	public ValueExpression getShowType() {
		return showType;
	}

	public void setShowType(ValueExpression showType) {
		this.showType = showType;
	}

	public ValueExpression getTypes() {
		return types;
	}

	public void setTypes(ValueExpression types) {
		this.types = types;
	}

	public ValueExpression getColors() {
		return colors;
	}

	public void setColors(ValueExpression colors) {
		this.colors = colors;
	}

	public ValueExpression getKey() {
		return key;
	}

	public void setKey(ValueExpression key) {
		this.key = key;
	}

	public ValueExpression getFields() {
		return fields;
	}

	public void setFields(ValueExpression fields) {
		this.fields = fields;
	}

	public ValueExpression getTime() {
		return time;
	}

	public void setTime(ValueExpression time) {
		this.time = time;
	}
    
    
}
