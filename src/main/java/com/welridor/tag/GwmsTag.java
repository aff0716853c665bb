/*
 * JSP tag handler that creates a Gwms component with no renderer and copies its gdebug and
 * gversion value expressions onto it, so Gwms reads them through its attributes map. release
 * clears both expressions so the handler can be reused.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GwmsTag extends UIComponentELTag{

    private ValueExpression gdebug;
    private ValueExpression gversion;

    public GwmsTag() {
        super();
    }

    @Override
    public String getComponentType() {
        // Must match the component type under which Gwms is registered.
        return "Gwms";
    }

    @Override
    public String getRendererType() {
        return null;
    }

    @Override
    public void setProperties(UIComponent component) {
        super.setProperties(component);
        setValueBinding(component, "gdebug", this.gdebug);
        setValueBinding(component, "gversion", this.gversion);
    }

    /**
     * A null expression is skipped, leaving the attribute unset so Gwms falls back to its
     * defaults.
     */
    private void setValueBinding(UIComponent ui, String displayName, ValueExpression value) {
        if (value != null) {
            ui.setValueExpression(displayName, value);
        }
    }
    
    @Override
    public void release() {
        super.release();
        gversion = null;
        gdebug = null;
    }

    public ValueExpression getGdebug() {
        return gdebug;
    }

    /**
     * @param gdebug the gdebug to set
     */
    public void setGdebug(ValueExpression gdebug) {
        this.gdebug = gdebug;
    }

    public ValueExpression getGversion() {
        return gversion;
    }

    /**
     * @param gversion the gversion to set
     */
    public void setGversion(ValueExpression gversion) {
        this.gversion = gversion;
    }
}
