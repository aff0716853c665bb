/*
 * Renders a form or list area driven by a script object literal called jsBean. getGUIValue fills
 * every field from the component attributes with defaults; encodeBegin then, for version "1" only,
 * picks the jsBean source: the attribute itself, a row of the gui table looked up by jsBeanID, or
 * one assembled from the tableName, classPath, pageCount, table and subset attributes. The result
 * is written into a div with a script that assigns GUI.jsBean and calls GUI.init with gid and the
 * encryption flag.
 */
package com.welridor.tag;

import com.welridor.db.Database;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Date;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class GUI extends UIComponentBase {

	private boolean gdebug;
	private String gversion;
	private String gid;
	/**
	 * Comes from the "encryption" attribute, but getDBJsBean overwrites it from the row's jm
	 * column.
	 */
	private boolean encryption;
	private String jsBean;
	private String jsBeanID;
	private String layout;
	private String tableName;
	private String classPath;
	private String pageCount;
	private String table;
	private String subset;
	private Database db;

	public String getFamily() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public GUI() {
		setRendererType(null);
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		getGUIValue();
		// Any gversion other than "1" writes nothing.
		if (this.gversion.equals("1")) {
			// A jsBean of 20 characters or fewer counts as not supplied; the default "{}" has 2,
			// so it is replaced.
			if (jsBean.length() <= 20) {
				// An id of one character or less, including the empty default, falls back to
				// building the bean from attributes.
				if (jsBeanID.length() > 1) {
					getDBJsBean();
				} else {
					getAttributeJsBean();
				}
			}
			if (this.gdebug) {
				System.out.println(this.jsBean);
			}
			writer.write("<div id='GUI_" + gid + "' class='GUI_List' layout='" + layout + "'><script>GUI.jsBean = " + jsBean + ";GUI.init('" + gid + "'," + encryption + ");</script></div>");
		}
	}

	private void getDBJsBean() {
		this.db = new Database();
		try {
			// single quotes are doubled so the id stays inside the SQL literal
			ResultSet rs = this.db.executeQuery("Select jsBean,jm From gui Where id = '" + this.jsBeanID.replace("'", "''") + "' and state = 'T'");
			if (rs != null) {
				// Each row overwrites jsBean and encryption, so the last matching row wins; with
				// no rows both keep their attribute values.
				while (rs.next()) {
					this.jsBean = rs.getString("jsBean");
					this.encryption = rs.getString("jm").equals("T");
				}
			} else {
				this.jsBean = "{}";
			}
		} catch (Exception e) {
			// Any failure leaves an empty object so the page script still gets a valid literal.
			this.jsBean = "{}";
			e.printStackTrace();
		} finally {
			this.db.close();
		}
	}

	private void getAttributeJsBean() {
		// pageCount and table are inserted unquoted and must be script literals; subset is added
		// only when longer than 10 characters. Example: tableName "t", classPath "c", pageCount
		// "15" give {layout:'form',tableName:'t',classPath:'c',pageCount:15,table:...}.
		this.jsBean = "{layout:'form',tableName:'" + tableName + "',classPath:'" + classPath + "',pageCount:" + pageCount + ",table:" + table + (this.subset.length() > 10 ? ",subset:" + subset + "}" : "}");
	}

	private void getGUIValue() {
		if (this.getAttributes().get("gversion") != null) {
			this.gversion = this.getAttributes().get("gversion").toString();
		} else {
			this.gversion = "1";
		}
		if (this.getAttributes().get("gdebug") != null) {
			this.gdebug = this.getAttributes().get("gdebug").toString().toUpperCase().equals("TRUE");
		} else {
			this.gdebug = false;
		}
		if (this.getAttributes().get("gid") != null) {
			this.gid = this.getAttributes().get("gid").toString();
		} else {
			// The default already starts with GUI_, and encodeBegin adds another, giving a div id
			// such as GUI_GUI_ followed by the millisecond time.
			this.gid = "GUI_" + new Date().getTime();
		}
		if (this.getAttributes().get("encryption") != null) {
			this.encryption = this.getAttributes().get("encryption").toString().toUpperCase().equals("TRUE");
		} else {
			this.encryption = false;
		}
		if (this.getAttributes().get("jsBean") != null) {
			this.jsBean = this.getAttributes().get("jsBean").toString();
		} else {
			this.jsBean = "{}";
		}
		if (this.getAttributes().get("jsBeanID") != null) {
			this.jsBeanID = this.getAttributes().get("jsBeanID").toString();
		} else {
			this.jsBeanID = "";
		}
		if (this.getAttributes().get("layout") != null) {
			this.layout = this.getAttributes().get("layout").toString();
		} else {
			this.layout = "form";
		}
		if (this.getAttributes().get("tableName") != null) {
			this.tableName = this.getAttributes().get("tableName").toString();
		} else {
			this.tableName = "";
		}
		if (this.getAttributes().get("classPath") != null) {
			this.classPath = this.getAttributes().get("classPath").toString();
		} else {
			this.classPath = "";
		}
		if (this.getAttributes().get("pageCount") != null) {
			this.pageCount = this.getAttributes().get("pageCount").toString();
		} else {
			this.pageCount = "15";
		}
		if (this.getAttributes().get("table") != null) {
			this.table = this.getAttributes().get("table").toString();
		} else {
			this.table = "";
		}
		if (this.getAttributes().get("subset") != null) {
			this.subset = this.getAttributes().get("subset").toString();
		} else {
			this.subset = "";
		}
	}
}
