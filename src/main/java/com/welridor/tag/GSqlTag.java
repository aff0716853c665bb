/*
 * JSF tag handler that gathers eight EL value expressions from a page tag's attributes and hands
 * them to a component of type "GSql". The container calls the attribute setters first, then
 * setProperties copies each expression that was set onto the new component under its attribute
 * name. The handler returns no renderer type, so the component draws itself. release resets stored
 * expressions so a reused handler does not carry values from an earlier tag.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GSqlTag extends UIComponentELTag {
	 private ValueExpression gdebug;
	 private ValueExpression gversion;
	 private ValueExpression gid;
	 private ValueExpression gsql;
	 private ValueExpression gwidth;
	 private ValueExpression gheight;
	 private ValueExpression gtype;
	 private ValueExpression gclass;
	 /**
	  * The application uses this string to create the component, so it must match a component type
	  * registered with JSF.
	  */
	 public String getComponentType(){
		 return "GSql";	 
	 }
	
	 /**
	  * A null renderer type tells JSF that no separate Renderer exists and the component encodes
	  * its own output.
	  */
	 public String getRendererType() { 
	 return null; 
	 }
	 
	 /**
	  * The super call comes first so the base tag attributes are applied. Each key string must
	  * match the name the component reads, or the expression is bound under a name nothing uses.
	  */
	 public void setProperties(UIComponent component) 
	 { 
		 super.setProperties(component); 
		 setValueBinding(component,"gdebug",gdebug); 
		 setValueBinding(component,"gversion",gversion); 
		 setValueBinding(component,"gid",gid);
		 setValueBinding(component,"gsql",gsql);
		 setValueBinding(component,"gwidth",gwidth);
		 setValueBinding(component,"gheight",gheight);
		 setValueBinding(component,"gtype",gtype);
		 setValueBinding(component,"gclass",gclass);
	}

	 
	/**
	 * Only attributes that were set on the tag are bound; an absent attribute leaves the
	 * component's existing expression for that name in place.
	 */
	private void setValueBinding(UIComponent ui , String displayName, ValueExpression value){
		 if (value != null)
			 ui.setValueExpression(displayName, value);
	 }
	 
	 /**
	  * The super call runs before the fields are reset.
	  */
	 public void release() { 
		 super.release(); 
		 gclass = null;
		 gheight = null;
		 gwidth = null;
		 gsql = null;
		 gid = null;
		 gversion = null;
		 gdebug = null; }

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

	    public ValueExpression getGtype() {
	        return gtype;
	    }
	    public void setGtype(ValueExpression gtype) {
	        this.gtype = gtype;
	    }

	    public ValueExpression getGclass() {
	        return gclass;
	    }
	    public void setGclass(ValueExpression gclass) {
	        this.gclass = gclass;
	    }
	 
}
