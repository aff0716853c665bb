/*
 * Renders a selectable list as a JSF component that draws itself. encodeBegin first reads the tag
 * attributes and fills in defaults. When the version is "1" and SQL is given, it runs the query
 * and turns every row into a JavaScript array literal. It then writes a wrapper div, a script
 * include and an inline script that hands the data to the client-side GselectObj. The gcolumn
 * description sets both the column names read from each row and the column shown in the input box,
 * so getGselectValue must run before getResultJson.
 */
package com.welridor.tag;

import com.welridor.db.Database;
import com.welridor.json.JSONObject;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class Gselect extends UIComponentBase{
	private String gversion;			//版本,为"1"时执行SQL
	private String gdebug;			//调式(FALSE/TRUE)
	private String gid;				//页面Gselect ID
	private String gsql;              	//执行sql语句
	private String glable;       	  	//控件Lable
	private String gcolumn;       	  	//控件列,Json格式:{lable:字段简写,text:中文,binding:绑定的字段名}
	private String gnotNull;       	  	//是否为空,true/false
	private String glableWidth;		//Lable宽度,单位:Pixels
	private String glistHeight;		//List列表高度,单位:Pixels
	private String gselectList;		//是否只可选择列表,TRUE/FALSE
	/**
	 * Stays -1 when no column matches the gshowColumn attribute, and -1 is then passed to loadData
	 * as it is; only the first match is assigned, and nothing in this class sets it back to -1.
	 */
	private int gshowColumn = -1;	//显示输入框的第几列
	private String gskin;        	  	//皮肤,默认:Azure
	/**
	 * A new instance is made for each render that runs the query, and getExecuteValue closes it.
	 */
	private Database db;
	/**
	 * Binding names in the order they appear in gcolumn; this order fixes the order of the values
	 * in every row array.
	 */
	private ArrayList<String> columnList;	//列名列表
	
    @Override
    public String getFamily() {
    	throw new UnsupportedOperationException("Not supported yet.");
    }

    public Gselect (){
    	// A null renderer type makes JSF call this class's own encode methods.
    	setRendererType(null);
    }

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter() ;
        String result = null;
		String pageurl = context.getExternalContext().getRequestContextPath();
		// Must run first: it fills every field that the checks and the markup below read.
		getGselectValue();
		
		// When the query is skipped, result stays null, and the concatenation below writes the
		// word null as the data argument of loadData.
		if(gversion.equals("1") && gsql.length()>0){
			db = new Database();
			result = getExecuteValue();
			// gdebug was upper-cased when it was read, so true in any letter case turns on the
			// console output.
			if(gdebug.equals("TRUE")){
				System.out.println("执行SQL语句:" + gsql);
				System.out.println("列Json对象:");
				System.out.println("返回Json结果:" + result);
			}
		}
        // result and gshowColumn go in unescaped because they are already script literals; values
        // inside single-quoted HTML attributes pass through escapeHtml, and values inside
        // single-quoted script strings pass through escapeJs.
        writer.write("<div id='" + escapeHtml(gid) +"_Main'>"+
	        		 "<script src=\"" + escapeHtml(pageurl) + "/WelridorJS/Gselect/Gselect.js\" charset=UTF-8></script>"+
			        "<div id='" + escapeHtml(gid) + "' lable='" + escapeHtml(glable) + "' lableWidth='" + escapeHtml(glableWidth) +
			        "' listHeight='" + escapeHtml(glistHeight) + "' notnull='" + escapeHtml(gnotNull) + 
			        "' selectList='" + escapeHtml(gselectList) + "' skin='" + escapeHtml(gskin) + "'></div>" + 
			        "<script>Gselect();GselectObj.init('" + escapeJs(gid) + "','" + escapeJs(pageurl) +"');" + 
			        	"GselectObj.loadData('" + escapeJs(gid) + "'," + result + "," + gshowColumn + ");" +
			        "</script></div>");
    }

    private static String escapeHtml(String s) {
    	// String.valueOf turns a null argument into the text null, so a missing value is written
    	// as null instead of failing. Example: a'b<c becomes a&#39;b&lt;c.
    	String str = String.valueOf(s);
    	StringBuilder sb = new StringBuilder(str.length());
    	for (char c : str.toCharArray()) {
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

    public static String escapeJs(String s) {
    	String str = String.valueOf(s);
    	StringBuilder sb = new StringBuilder(str.length());
    	for (char c : str.toCharArray()) {
    		switch (c) {
    			case '\\': sb.append("\\\\"); break;
    			case '\'': sb.append("\\'"); break;
    			case '"': sb.append("\\\""); break;
    			case '\n': sb.append("\\n"); break;
    			case '\r': sb.append("\\r"); break;
    			default:
    				// Remaining control characters and the characters < > & become a backslash-u
    				// escape with four hex digits (< becomes backslash-u003c, tab becomes
    				// backslash-u0009). U+2028 and U+2029 are escaped because JavaScript treats
    				// them as line breaks inside string literals.
    				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
    					sb.append(String.format("\\u%04x", (int) c));
    				} else {
    					sb.append(c);
    				}
    		}
    	}
    	return sb.toString();
    }
    
    //得到Json结果
    private String getExecuteValue(){
    	String JsonStr = null;
    	try{
    		//得到SQL结果
    		ResultSet rs = db.executeQuery(gsql);
    		//Json结果集
        	JsonStr = getResultJson(rs);
    	}catch(Exception e){
    		System.err.println("执行SQL异常:" + e.getMessage());
    		// Any exception from running the query or reading rows replaces the row data with a
    		// small object holding the id and the message; a null message is written as the text
    		// null by escapeJs.
    		JsonStr = "{id:'"+ escapeJs(gid) +"',result:'执行SQL异常," + escapeJs(e.getMessage())+"'}";
    	}finally{
    		// Runs on success and on failure alike, so the database object is closed once per
    		// query render.
    		db.close();
    	}
    	return JsonStr;
    }
    
    //得到JSON结果
    private String getResultJson(ResultSet rs) throws SQLException{
    	// The output is a JavaScript object literal with unquoted keys, not strict JSON, and
    	// gcolumn is inserted as written. Example with bindings code,name and two rows:
    	// values:[[c1,n1],[c2,n2]], where each entry is the quoted column value.
    	StringBuffer sb = new StringBuffer("{id:\"" + escapeJs(gid) + "\",lables:" + gcolumn + ",values:[");
    	// -2 marks that no row has been written yet, so a comma goes before every row except the
    	// first; an empty result set gives values:[].
    	int iCol = -2;
    	int colcount = columnList.size();

    	JSONObject json = new JSONObject();
    	String name,value;
    	
		while(rs.next()){
			if(iCol != -2){
				sb.append(",");
			}
			iCol = -1;
			sb.append("[");
			// The pre-increment walks iCol from 0 to colcount-1; with no bindings each row is
			// written as [].
			while(++iCol < colcount){
				name = columnList.get(iCol);
				// Values are read by column label, so every binding must name a column of the
				// query result, or getString throws and getExecuteValue returns its error object.
				value = rs.getString(name);
				// After quoting, angle brackets are replaced by their backslash-u escapes so no
				// literal < or > from the data reaches the inline script.
				sb.append(json.quote(value).replace("<", "\\u003c").replace(">", "\\u003e"));
				
				if(iCol+1<colcount){
					sb.append(",");
				}
			}
			sb.append("]");
        }
        sb.append("]}");
    	return sb.toString();
    }

    //有Gselect标签值
    private void getGselectValue(){
    	// Defaults to "0", so when the gshowColumn attribute is absent the first column is chosen.
    	String showcol="0";
    	if(getAttributes().get("gversion")!=null)
    		gversion = getAttributes().get("gversion").toString();
    	else
    		gversion="1";
    	
    	//是否调试(显示与控制台)="TRUE/FALSE"
    	if(getAttributes().get("gdebug")!=null)
    		gdebug = getAttributes().get("gdebug").toString().toUpperCase();
    	else
    		gdebug = "FALSE";
    	
		//Gselect的名称="Gselect_时间"
    	if(getAttributes().get("gid")!=null)
    		gid = getAttributes().get("gid").toString();
    	else
    		gid = "Gselect_" + new Date().getTime();

    	//执行SQL="sql语句"
    	if(getAttributes().get("gsql")!=null)
    		gsql = getAttributes().get("gsql").toString();
    	else
    		gsql = "";
    	
    	//控件列="Json格式列"
    	if(getAttributes().get("gcolumn")!=null)
	    	gcolumn = getAttributes().get("gcolumn").toString().replace("\t", "").replace("\r\n", "");
	    else
	    	gcolumn = "";
	    	
    	//Lable="控件Lable"
    	if(getAttributes().get("glable")!=null)
	    	glable = getAttributes().get("glable").toString();
	    else
	    	glable = "";

    	//是否为空="true/false"
    	if(getAttributes().get("gnotNull")!=null)
    		gnotNull = getAttributes().get("gnotNull").toString();
    	else
    		gnotNull = "false";
    	
    	//是否只可选择列表="true/false"
    	if(getAttributes().get("gselectList")!=null)
    		gselectList = getAttributes().get("gselectList").toString();
    	else
    		gselectList = "false";

	    //glableWidth="Lable宽度"
        if(getAttributes().get("glableWidth")!=null)
	        glableWidth = getAttributes().get("glableWidth").toString();
		else
			glableWidth = "30";
    	
    	//列表高度=如:300
    	if(getAttributes().get("glistHeight")!=null)
    		glistHeight = getAttributes().get("glistHeight").toString();
    	else
    		glistHeight = "300";
    	
    	//皮肤,默认:Azure
    	if(getAttributes().get("gskin")!=null)
    		gskin = getAttributes().get("gskin").toString();
    	else
    		gskin = "Azure";

	    if(getAttributes().get("gshowColumn")!=null)
	        showcol = getAttributes().get("gshowColumn").toString();
		
    	//Json格式列:{lable:字段简写,text:中文,binding:绑定的字段名}
    	gcolumn = gcolumn.replace("=",":");
    	columnList=new ArrayList<String>();
    	// Splitting on } gives one piece per column plus the text after the last }, which the loop
    	// skips. Example:
    	// [{lable='c',binding='code',text='C'},{lable='n',binding='name',text='N'}] yields two
    	// column pieces and a final ], so columnList becomes [code, name].
    	String [] strs = gcolumn.split("}");
    	String binding;
    	for(int i=0;i<strs.length-1;i++){
			// The binding is the text after ,binding:' up to the next quote-comma pair; any piece
			// before the last that lacks ,binding:' makes the [1] index throw.
			binding = strs[i].split(",binding:'")[1].split("',")[0];
			// A match is either a binding name or a zero-based index as text; with the example
			// above, showcol name sets gshowColumn to 1, and showcol 0 sets it to 0.
			if(gshowColumn == -1 && (showcol.equals(binding) || showcol.equals(i+""))){
				gshowColumn = i;
			}
			columnList.add(binding);
    	}
    }
}
