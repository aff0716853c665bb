/*
 * Renders a database-backed tree widget as HTML and inline script. getConfig must run first: it
 * fills every field from the component attributes (with defaults), builds the client config object
 * literal and decides from the request's "ajax" parameter whether this request is an expand call
 * for this tree. exeSQL then runs gsql with @parent/@key bound as positional parameters and hands
 * the rows to getResultJson, which turns them into a script array literal. encodeBegin writes
 * either a full container div that constructs the client tree, or, on an expand call, only a
 * script that feeds the new rows to the existing client object.
 */
package com.welridor.tag;

import com.welridor.db.Database;
import com.welridor.json.JSONObject;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class GTree2 extends UIComponentBase {

	private String gid;
	private String gsql;
	private String glable;
	private String gitems;
	private String gwidth;
	private String gheight;
	private String gkey;
	private String gparent;
	private String gversion;
	/**
	 * colName and colValue come from the "gnodes" attribute written as column==value; they are
	 * both set or both null, and mark which rows get the gitems:'ajax' entry.
	 */
	private String colName;
	private String colValue;
	/**
	 * When true, encodeBegin prints the mode, config, SQL and result to standard output, and
	 * exeSQL prints stack traces.
	 */
	private boolean gdebug;
	private String gclick;
	private String gdblclick;
	private Database db;
	private boolean isAjaxRequest = false;

	public String getFamily() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public GTree2() {
		// A null renderer type makes the component write its own markup in encodeBegin.
		setRendererType(null);
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		// A null config means the request is an expand call aimed at another tree, so this tree
		// writes nothing.
		String config = getConfig(context);
		if (config == null) {
			return;
		}
		// exeSQL reads gsql, gkey, gparent, colName and isAjaxRequest, which are only set by the
		// getConfig call above.
		String result = exeSQL();
		if (gdebug) {
			System.out.println("ajax:" + isAjaxRequest);
			System.out.println("config:" + config);
			System.out.println("SQL:" + gsql);
			System.out.println("结果:" + result);
		}
		if (isAjaxRequest) {
			// The client object for an expand call is looked up as Gtree_ followed by gid, so gid
			// must match the one used on the full render.
			writer.write("<script>Gtree_" + gid + ".loadAjaxData(" + result + ")</script>");
		} else {
			writer.write("<div id='" + gid + "' style='width:" + gwidth + ";height:" + gheight + "'><script>new Gtree2('" + gid + "'," + result
					+ ",'" + glable + "','" + gitems + "'," + config + ");</script></div>");
		}

	}

	/**
	 * Returns a script object literal {id, type, result}: type 'ok' with the row array, 'no' when
	 * gsql is empty, or 'error' with the exception message.
	 */
	private String exeSQL() {
		try {
			db = new Database();
			if (gsql.length() > 0) {
				// 展开节点时语句中的@parent、@key取请求的值,按参数传入
				Vector<String> params = new Vector<String>();
				// Each whole-word @parent or @key adds one parameter in match order; "where
				// pid=@parent and k=@key" becomes "where pid=? and k=?" with params [gparent,
				// gkey] on an expand call, or ["", ""] otherwise.
				Matcher m = Pattern.compile("@(parent|key)\\b").matcher(gsql);
				while (m.find()) {
					params.add(!isAjaxRequest ? "" : m.group(1).equals("key") ? gkey : gparent);
				}
				// replaceAll resets the matcher before replacing, so the earlier find loop does
				// not affect the rewritten SQL.
				ResultSet rs = db.executeQuery(m.replaceAll("?"), params);
				return getResultJson(rs);
			}
			return "{id:'" + gid + "',type:'no',result:'没有SQL参数!'}";
		} catch (Exception e) {
			if (gdebug) {
				e.printStackTrace();
			}
			return "{id:'" + gid + "',type:'error',result:\"" + e.getMessage() + "\"}";
		} finally {
			db.close();
		}
	}

	/**
	 * Column names and values are quoted with JSONObject.quote; a query with no rows still yields
	 * "[{}]", because the opening "[{" and closing "}]" are always written.
	 */
	private String getResultJson(ResultSet rs) throws SQLException {
		StringBuffer data = new StringBuffer();
		int iCol = 0;
		int index = -1;
		JSONObject jsonobj = new JSONObject();
		ResultSetMetaData reMeta = rs.getMetaData();
		int columnCount = reMeta.getColumnCount();
		ArrayList<String> columnList = new ArrayList<String>();
		for (int i = 1; i <= columnCount; i++) {
			String columnName = reMeta.getColumnName(i);
			// index becomes the 1-based position of the first column named colName; it stays -1
			// when colName is null or no column matches, so no row is marked.
			if (index == -1 && colName != null) {
				if (colName.equals(columnName)) {
					index = i;
				}
			}
			columnList.add(JSONObject.quote(columnName));
		}
		data.append("[{");
		while (rs.next()) {
			// iCol counts rows already written, so the "},{" separator goes before every row
			// except the first.
			if (iCol != 0) {
				data.append("},{");
			}
			for (int i = 1; i <= columnCount; i++) {
				String columnName = columnList.get(i - 1);
				String columnValue = rs.getString(i);
				if (index == i) {
					// With gnodes "type==nodes" and gitems "children", a row whose type is nodes
					// gets children:'ajax' just before its "type" entry.
					if (colValue.equals(columnValue)) {
						data.append(gitems).append(":'ajax',");
					}
				}
				data.append(columnName).append(":").append(JSONObject.quote(columnValue));
				if (i != columnCount) {
					data.append(",");
				}
			}
			iCol++;
		}
		data.append("}]");
		return "{id:'" + gid + "',type:'ok',result:" + data.toString() + "}";
	}

	/**
	 * Attribute lookups go through the JSF attributes map, which also evaluates value expressions
	 * the tag set on the component.
	 */
	private String getConfig(FacesContext context) {
		StringBuffer sb = new StringBuffer();
		Map requestMap = context.getExternalContext().getRequestParameterMap();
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
			// Without a gid the current time in milliseconds is used, so the id differs on each
			// render.
			this.gid = String.valueOf(new Date().getTime());
		}
		sb.append("{id:'" + gid + "',debug:" + gdebug + ",version:'" + gversion + "'");
		if (this.getAttributes().get("gsql") != null) {
			this.gsql = this.getAttributes().get("gsql").toString();
		} else {
			this.gsql = "";
		}
		if (this.getAttributes().get("gwidth") != null) {
			this.gwidth = this.getAttributes().get("gwidth").toString();
		} else {
			this.gwidth = "260px";
		}
		if (this.getAttributes().get("gheight") != null) {
			this.gheight = this.getAttributes().get("gheight").toString();
		} else {
			this.gheight = "400px";
		}
		if (this.getAttributes().get("glable") != null) {
			this.glable = this.getAttributes().get("glable").toString();
		} else {
			this.glable = "lable";
		}
		if (this.getAttributes().get("gitems") != null) {
			this.gitems = this.getAttributes().get("gitems").toString();
		} else {
			this.gitems = "children";
		}
		if (this.getAttributes().get("gkey") != null) {
			this.gkey = this.getAttributes().get("gkey").toString();
		} else {
			this.gkey = "";
		}
		sb.append(",glable:'" + glable + "',gitems:'" + gitems + "',gkey:'" + gkey + "'");
		if (this.getAttributes().get("gparent") != null) {
			this.gparent = this.getAttributes().get("gparent").toString();
		} else {
			this.gparent = "";
		}
		if (this.getAttributes().get("gnodes") != null) {
			String temp = this.getAttributes().get("gnodes").toString();
			// "type==nodes" splits into two parts; "type==" splits into one part, because trailing
			// empty strings are dropped, and so takes the error branch.
			String[] ss = temp.split("==");
			if (ss.length == 2) {
				colName = ss[0];
				colValue = ss[1];
			} else {
				System.out.println("Gtree2标签属性配置错误:gnodes属性是用于告知根据哪个字段来判断是否显示为文件夹的.使用方法如:type==nodes表示:根据type字段的值如果等于nodes就显示为文件夹.");
				colName = null;
				colValue = null;
			}
		} else {
			colName = null;
			colValue = null;
		}
		if (this.getAttributes().get("gclick") != null) {
			this.gclick = this.getAttributes().get("gclick").toString();
		} else {
			this.gclick = "";
		}
		if (this.getAttributes().get("gdblclick") != null) {
			this.gdblclick = this.getAttributes().get("gdblclick").toString();
		} else {
			this.gdblclick = "";
		}
		sb.append(",gparent:'" + gparent + "',gclick:'" + gclick + "',gdblclick:'" + gdblclick + "'}");
		// gparent and gkey are overwritten after the config string is finished, so the config
		// keeps the attribute values while the query binds the request's "parent" and "key"
		// values.
		if (requestMap != null && requestMap.get("ajax") != null) {
			if (requestMap.get("ajax").toString().equals(gid)) {
				this.isAjaxRequest = true;
				this.gparent = requestMap.get("parent").toString();
				this.gkey = requestMap.get("key").toString();
			} else {
				return null; //其它树的Ajax请求,本树不输出
			}
		}
		return sb.toString();
	}
}
