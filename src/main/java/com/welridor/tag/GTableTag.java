/*
 * JSF tag handler for a component of type "GTable" that carries twenty-two EL value expressions
 * from page tag attributes to the component. The JSP container fills the fields through the
 * setters, and setProperties then binds each non-null expression on the component under the
 * matching attribute name. No renderer type is given, so the component renders itself. release
 * sets every stored expression back to null so the handler can be reused cleanly.
 */
package com.welridor.tag;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class GTableTag extends UIComponentELTag {
	 /**
	  * Each field is null until the container calls its setter, which happens only when the page
	  * sets that attribute.
	  */
	 private ValueExpression gdebug;
	 private ValueExpression gversion;
	 private ValueExpression gid;
	 private ValueExpression gselectsql;
	 private ValueExpression gselectchildsql;
	 private ValueExpression gassembly;
	 private ValueExpression gselectparm;	 
	 private ValueExpression gtype;
	 private ValueExpression ghead;
	 private ValueExpression gcolumn;
	 private ValueExpression growclick;
	 private ValueExpression gpage;
	 private ValueExpression gsort;
	 private ValueExpression gsortmethod;
	 private ValueExpression gwidth;
	 private ValueExpression gclass;
	 private ValueExpression greadonly;
	 private ValueExpression gregion;
	 private ValueExpression gupdate;
	 private ValueExpression gcross;
	 private ValueExpression gfreeze;
	 private ValueExpression gnotpage;
	 
	 /**
	  * JSF uses this value to look up and create the component, so it must equal the registered
	  * component type.
	  */
	 public String getComponentType(){
		 return "GTable";	 
	 }
	 /**
	  * With a null renderer type, JSF expects the component to produce its own markup.
	  */
	 public String getRendererType() { 
	 return null; 
	 }

	 /**
	  * A null expression means the attribute was absent, so nothing is bound and the component's
	  * existing setting for that name is left alone.
	  */
	 private void setValueBinding(UIComponent ui , String displayName, ValueExpression value){
		 if (value != null)
			 ui.setValueExpression(displayName, value);
	 }
	 
	 /**
	  * The base class applies its standard attributes first. The twenty-two key strings below are
	  * the names the component looks up, so renaming a field without changing its string, or the
	  * reverse, silently breaks that binding.
	  */
	 public void setProperties(UIComponent component) 
	 { 
		 super.setProperties(component); 
		 setValueBinding(component,"gdebug",gdebug); 
		 setValueBinding(component,"gversion",gversion); 
		 setValueBinding(component,"gid",gid);
		 setValueBinding(component,"gselectsql",gselectsql);
		 setValueBinding(component,"gselectchildsql",gselectchildsql);
		 setValueBinding(component,"gassembly",gassembly);
		 setValueBinding(component,"gselectparm",gselectparm);		 
		 setValueBinding(component,"gtype",gtype);
		 setValueBinding(component,"ghead",ghead);
		 setValueBinding(component,"gcolumn",gcolumn);
		 setValueBinding(component,"growclick",growclick);
		 setValueBinding(component,"gpage",gpage);
		 setValueBinding(component,"gsort",gsort);
		 setValueBinding(component,"gsortmethod",gsortmethod);
		 setValueBinding(component,"gwidth",gwidth);
		 setValueBinding(component,"gclass",gclass);
		 setValueBinding(component,"greadonly",greadonly);
		 setValueBinding(component,"gregion",gregion);
		 setValueBinding(component,"gupdate",gupdate);
		 setValueBinding(component,"gcross",gcross);
		 setValueBinding(component,"gfreeze",gfreeze);
		 setValueBinding(component,"gnotpage",gnotpage);

		 
	 } 
	 
	 /**
	  * All twenty-two expressions are cleared after the base class releases its own state, so a
	  * pooled handler starts empty on its next tag.
	  */
	 public void release() { 
		 super.release(); 
		 gdebug = null; 
		 gversion = null; 
		 gid = null;
		 gselectsql = null;
		 gselectchildsql = null;
		 gassembly = null;
		 gselectparm = null;		 
		 gtype = null;
		 ghead = null;
		 gcolumn = null;
		 growclick = null;
		 gpage = null;
		 gsort = null;
		 gsortmethod = null;
		 gwidth = null;
		 gclass = null;
		 greadonly = null;
		 gregion = null;
		 gupdate = null;
		 gcross = null;
		 gfreeze = null;
		 gnotpage = null;
	 }
	    /**
	     * The JSP container finds these setters by JavaBeans naming. A name like setgdebug still
	     * maps to the property "gdebug", because decapitalizing an already lower-case name leaves
	     * it unchanged.
	     */
	    public ValueExpression getgdebug() {
	        return gdebug;
	    }
	    public void setgdebug(ValueExpression gdebug) {
	        this.gdebug = gdebug;
	    }    
	    public ValueExpression getgversion() {
	        return gversion;
	    }
	    public void setgversion(ValueExpression gversion) {
	        this.gversion = gversion;
	    }    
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
	    public ValueExpression getgselectchildsql() {
	        return gselectchildsql;
	    }
	    public void setgselectchildsql(ValueExpression gselectchildsql) {
	        this.gselectchildsql = gselectchildsql;
	    }
	    public ValueExpression getgassembly() {
	        return gassembly;
	    }
	    public void setgassembly(ValueExpression gassembly) {
	        this.gassembly = gassembly;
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
	    
	    public ValueExpression getghead() {
	        return ghead;
	    }
	    public void setghead(ValueExpression ghead) {
	        this.ghead = ghead;
	    }

	    public ValueExpression getgcolumn() {
	        return gcolumn;
	    }
	    public void setgcolumn(ValueExpression gcolumn) {
	        this.gcolumn = gcolumn;
	    }

	    public ValueExpression getgrowclick() {
	        return growclick;
	    }
	    public void setgrowclick(ValueExpression growclick) {
	        this.growclick = growclick;
	    }

	    public ValueExpression getgpage() {
	        return gpage;
	    }
	    public void setgpage(ValueExpression gpage) {
	        this.gpage = gpage;
	    }	    
	    
	    public ValueExpression getgsort() {
	        return gsort;
	    }
	    public void setgsort(ValueExpression gsort) {
	        this.gsort = gsort;
	    }
	    public ValueExpression getgsortmethod() {
	        return gsortmethod;
	    }
	    public void setgsortmethod(ValueExpression gsortmethod) {
	        this.gsortmethod = gsortmethod;
	    }
	    public ValueExpression getgwidth() {
	        return gwidth;
	    }
	    public void setgwidth(ValueExpression gwidth) {
	        this.gwidth = gwidth;
	    }
	    public ValueExpression getgclass() {
	        return gclass;
	    }
	    public void setgclass(ValueExpression gclass) {
	        this.gclass = gclass;
	    }
	    public ValueExpression getgreadonly() {
	        return greadonly;
	    }
	    public void setgreadonly(ValueExpression greadonly) {
	        this.greadonly = greadonly;
	    }
	    public ValueExpression getgregion() {
	        return gregion;
	    }
	    public void setgregion(ValueExpression gregion) {
	        this.gregion = gregion;
	    }
	    public ValueExpression getgupdate() {
	        return gupdate;
	    }
	    public void setgupdate(ValueExpression gupdate) {
	        this.gupdate = gupdate;
	    }	    
	    /**
	     * Capitalized accessors such as setGcross map to the property "gcross", the same result
	     * the lower-case style above gives, so the two naming styles can be mixed.
	     */
	    public ValueExpression getGcross() {
	        return gcross;
	    }
	    public void setGcross(ValueExpression gcross) {
	        this.gcross = gcross;
	    }
	    public ValueExpression getGfreeze() {
	        return gfreeze;
	    }
	    public void setGfreeze(ValueExpression gfreeze) {
	        this.gfreeze = gfreeze;
	    }
	    public ValueExpression getGnotpage() {
	        return gnotpage;
	    }
	    public void setGnotpage(ValueExpression gnotpage) {
	        this.gnotpage = gnotpage;
	    }
}
