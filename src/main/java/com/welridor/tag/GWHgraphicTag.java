/*
 * Tag handler for the GWHgraphic component. The container calls the setters with a ValueExpression
 * for each attribute used in the tag, setProperties copies every non-null one onto the component
 * under the same name, and release clears them. The component reads them back through
 * getAttributes(), which evaluates bound value expressions.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GWHgraphicTag extends UIComponentELTag {

    private ValueExpression gid; /*Gselect标识*/
    private ValueExpression gwhgid; /*库存图标识*/
    private ValueExpression gdebug; /*调试标识*/
    private ValueExpression gclick; /*点击回调函数*/
    private ValueExpression gclass; /*CSS名称前缀*/
    private ValueExpression gshowtext; /*显示文本*/
    private ValueExpression geditable; /*可编辑*/
    private ValueExpression gtype; /*类型*/
    private ValueExpression gdblclick; /*双击回调函数*/
    private ValueExpression gzoom; /*缩放比例*/


    @Override
    public String getComponentType() {
        // JSF uses this type string to create the component instance for the tag.
        return "GWHgraphic";
    }

    @Override
    public String getRendererType() {
        // This matches the null renderer type set in GWHgraphic's constructor, so the component
        // encodes itself.
        return null;
    }

    /**
     * A null check leaves absent attributes unbound, so the component keeps its own default, for
     * example gclass falling back to "default".
     */
    private void setValueBinding(UIComponent ui, String displayName, ValueExpression value) {
        if (value != null) {
            ui.setValueExpression(displayName, value);
        }
    }

    @Override
    public void setProperties(UIComponent component) {
        // The superclass call comes first so the standard tag attributes are applied before the
        // ten custom ones.
        super.setProperties(component);
        setValueBinding(component, "gid", gid);
        setValueBinding(component, "gwhgid", gwhgid);
        setValueBinding(component, "gdebug", gdebug);
        setValueBinding(component, "gclass", gclass);
        setValueBinding(component, "gclick", gclick);
        setValueBinding(component, "gshowtext", gshowtext);
        setValueBinding(component, "geditable", geditable);
        setValueBinding(component, "gtype", gtype);
        setValueBinding(component, "gdblclick", gdblclick);
        setValueBinding(component, "gzoom", gzoom);
    }

    @Override
    public void release() {
        // All ten expressions are nulled so that a reused handler carries no bindings into its
        // next tag.
        super.release();
        gid = null;
        gwhgid = null;
        gdebug = null;
        gclick = null;
        gclass = null;
        gshowtext = null;
        geditable = null;
        gdblclick = null;
        gtype = null;
        gzoom = null;
    }

    /**
     * Under JavaBeans naming, both setgid and setGshowtext map to the lower-case properties gid
     * and gshowtext.
     */
    public ValueExpression getgid() {
        return gid;
    }

    public void setgid(ValueExpression gid) {
        this.gid = gid;
    }

    public ValueExpression getgwhgid() {
        return gwhgid;
    }

    public void setgwhgid(ValueExpression gwhgid) {
        this.gwhgid = gwhgid;
    }

    public ValueExpression getgdebug() {
        return gdebug;
    }

    public void setgdebug(ValueExpression gdebug) {
        this.gdebug = gdebug;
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

    public void setGshowtext(ValueExpression gshowtext) {
        this.gshowtext = gshowtext;
    }

    public ValueExpression getGshowtext() {
        return gshowtext;
    }

    public void setGeditable(ValueExpression geditable) {
        this.geditable = geditable;
    }

    public ValueExpression getGeditable() {
        return geditable;
    }

    public void setGzoom(ValueExpression gzoom) {
        this.gzoom = gzoom;
    }

    public ValueExpression getGzoom() {
        return gzoom;
    }

}
