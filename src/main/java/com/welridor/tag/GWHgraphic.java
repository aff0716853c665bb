/*
 * Runs a stored-procedure query keyed by the gwhgid attribute and turns each result row into a
 * JSONObject. It then writes an empty div, a hidden div holding the row array plus display options
 * as JSON text, and a script that passes gid to GJSON.initJSON. encodeBegin copies the component
 * attributes into instance fields, runs the query, hands writing to encodeGraphic, and then closes
 * the result set and database in nested finally blocks. getGcid, getGAtrribute, getGparm and
 * getSQL are string helpers that pull a named value or substitute placeholders. GJSONrs is created
 * once per instance and is only appended to.
 */
package com.welridor.tag;

import com.welridor.db.Database;
import com.welridor.json.JSONArray;
import com.welridor.json.JSONException;
import com.welridor.json.JSONObject;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class GWHgraphic extends UIComponentBase {

    /**
     * Used as the id and name of the empty div and, with the prefix "Gjson_", as the id of the
     * hidden JSON div; it is also the argument to GJSON.initJSON.
     */
    private String gid = "";
    private String gdebug = "";
    /**
     * The only parameter of the p_WHgraphic call, and it is also echoed into the hidden JSON as
     * gwhgid.
     */
    private String gwhgid = ""; /*库存图编号*/
    private String gclick = "";
    private String gclass = "";
    private String gshowtext = "";
    private String geditable = "";
    /**
     * When non-empty, it is parsed as a double and multiplied into each row's dc_zoom, so "2" with
     * dc_zoom "1.5" gives "3.0".
     */
    private String gzoom = "";
    private String gdblclick = ""; /*双击回调函数*/
    private String gtype = ""; /*类型*/
    private String executesql = ""; /*执行的SQL*/
    /**
     * Gets one JSONObject per row in encodeGraphic; nothing here clears it before rows are added.
     */
    private JSONArray GJSONrs = new JSONArray();
    private String pageurl = "";

    @Override
    public String getFamily() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Creates a new instance of GWHgraphic
     */
    public GWHgraphic() {
        // A null renderer type makes JSF call this component's own encode methods instead of a
        // separate renderer.
        setRendererType(null);
    }

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        ResultSet rs = null;
        Database db;
        ResponseWriter writer = context.getResponseWriter();
        // A present attribute overwrites its field, and an absent one leaves the field as it was
        // ("" at first). gclass is the exception and falls back to "default".
        if (getAttributes().get("gid") != null) {
            gid = (String) getAttributes().get("gid");
        }
        if (getAttributes().get("gdebug") != null) {
            gdebug = (String) getAttributes().get("gdebug");
        }
        if (getAttributes().get("gwhgid") != null) {
            gwhgid = (String) getAttributes().get("gwhgid");
        }
        if (getAttributes().get("gclass") != null) {
            gclass = (String) getAttributes().get("gclass");
        } else {
            gclass = "default"; //css文件默认名
        }
        if (getAttributes().get("gclick") != null) {
            gclick = (String) getAttributes().get("gclick");
        }
        if (getAttributes().get("gshowtext") != null) {
            gshowtext = (String) getAttributes().get("gshowtext");
        }
        if (getAttributes().get("geditable") != null) {
            geditable = (String) getAttributes().get("geditable");
        }
        if (getAttributes().get("gtype") != null) {
            gtype = (String) getAttributes().get("gtype");
        }
        if (getAttributes().get("gdblclick") != null) {
            gdblclick = (String) getAttributes().get("gdblclick");
        }
        if (getAttributes().get("gzoom") != null) {
            gzoom = (String) getAttributes().get("gzoom");
        }

        // The context path is used as the prefix of the Gwalltag.js URL written in encodeGraphic.
        pageurl = context.getExternalContext().getRequestContextPath();
        // 单引号转义,防止SQL注入
        executesql = "p_WHgraphic '" + gwhgid.replace("'", "''") + "'";
        db = new Database();
        try {
            rs = db.executeQuery(executesql);
        } catch (Exception err) {
            System.err.println(err.getMessage());
        } finally {
            try {
                // Markup is written whether or not the query worked, and the inner finally blocks
                // close rs and then always close db, even if writing throws.
                encodeGraphic(writer, rs);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (Exception e) {
                    System.err.println("Close Connection Error:" + e.getMessage());
                } finally {
                    db.close();
                }
            }
        }
    }

    public void encodeGraphic(ResponseWriter writer, ResultSet rs) throws IOException {
        writer.startElement("div", this);
        writer.writeAttribute("id", gid, null);
        writer.writeAttribute("name", gid, null); //取任意带名称控件
        writer.endElement("div");
        try {
            // The rs null check lets a failed query fall straight through to writing the hidden
            // div.
            while (rs != null && rs.next()) { //查询失败时只画空图
                String szoom = "";
                if (gzoom.equals("")) {
                    szoom = rs.getString("dc_zoom");
                } else {
                    szoom = String.valueOf(Double.parseDouble(gzoom) * Double.parseDouble(rs.getString("dc_zoom")));
                }
                String sJSON = "";
                // Only the three id and name columns go through JSONObject.quote, while every
                // other column is spliced in raw. A null column therefore becomes the JSON literal
                // null, and any text that is not valid JSON makes the constructor throw
                // JSONException, which skips the hidden div and the scripts.
                sJSON = "{\"vc_storehouseid\":" + JSONObject.quote(rs.getString("vc_storehouseid")) + ",\"vc_warehouseid\":" + JSONObject.quote(rs.getString("vc_warehouseid")) + ",\"nv_warehousename\":" + JSONObject.quote(rs.getString("nv_warehousename")) + ",\"dc_volume\":" + rs.getString("dc_volume")+ ",\"in_row\":" + rs.getString("in_row") + ",\"in_col\":" + rs.getString("in_col") + ",\"in_length\":" + rs.getString("in_length") + ",\"in_width\":" + rs.getString("in_width") + ",\"in_height\":" + rs.getString("in_height") + ",\"in_rowspan\":" + rs.getString("in_rowspan") + ",\"in_colspan\":" + rs.getString("in_colspan") + ",\"dc_factvolume\":" + rs.getString("dc_factvolume") + ",\"dc_zoom\":" + szoom + ",\"ch_status\":" + rs.getString("ch_status") + ",\"ch_flag\":" + rs.getString("ch_flag") + ",\"in_rowl\":" + rs.getString("in_rowl") + ",\"in_colw\":" + rs.getString("in_colw") + "}";
                GJSONrs.put(new JSONObject(sJSON));
            }
            //写Json对象
            writer.startElement("div", this);
            writer.writeAttribute("id", "Gjson_" + gid, null);
            writer.writeAttribute("gtype", "GWHgraphic", null);
            writer.writeAttribute("style", "display:none;", null);
            // The row array is embedded as its JSON text, and gwhgid and the option strings are
            // placed between literal double quotes exactly as given.
            String sJSON = "{\"GWHgraphic\":" + GJSONrs.toString() + ",\"gwhgid\":\"" + gwhgid + "\"" + ",\"gclick\":\"" + gclick + "\"" + ",\"gclass\":\"" + gclass + "\"" + ",\"gshowtext\":\"" + gshowtext + "\"" + ",\"geditable\":\"" + geditable + "\"" + "}";
            writer.write(sJSON);
            writer.endElement("div");
            // The external script tag is written before the inline call to GJSON.initJSON, so in
            // document order the call comes after Gwalltag.js.
            writer.write("<script src=\"" + pageurl + "/js/Gwalltag.js" + "\" charset=UTF-8></script>");
            writer.startElement("script", this);
            writer.write("GJSON.initJSON('" + gid + "');");
            writer.endElement("script");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void encodeEnd(FacesContext context) throws IOException {
    }

    /**
     * Matches "sItem = name(" case-insensitively and returns the trimmed name, so "onclick =
     * doIt(1)" with sItem "onclick" gives "doIt". It returns "" when nothing matches, and sItem is
     * placed in the regex unescaped.
     */
    public String getGcid(String sValue, String sItem) {
        String regEx = sItem + "\\s*=\\s*([^(]+)\\(";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sValue);
        boolean b = m.find();
        if (b) {
            String attr = m.group();
            // The lookbehind on "=" strips the attribute name, and m.end() - 1 drops the "(".
            regEx = "(?<=[=])\\s*([^(]+)\\(";
            p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            m = p.matcher(attr);
            if (m.find()) {
                return attr.substring(m.start(), m.end() - 1).trim();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Gets the value of sItem= from a list such as "f(a=1,b=g(x,y),c=2)", in which "~" is appended
     * so the last item can be found before ")~". The first candidate ends at the next comma. If
     * its "(" and ")" counts differ, the pattern is widened by irepeat more comma segments and
     * matched again: for "b" the match "b=g(x" becomes "b=g(x,y)", which returns "g(x,y)". For
     * "c", the text before ")~" gives "2".
     */
    public String getGAtrribute(String sText, String sItem) {
        sText += "~";
        int irepeat = 0;
        String sRet = "";
        String regEx = "((?<=[,|\\s|\\(])" + sItem + "\\s*=[^,]+?(?=,))|((?<=[,|\\s|\\(])" + sItem + "\\s*=.+(?=\\)~))";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sText);
        boolean b = m.find();
        while (b) {
            String attr = m.group();
            //处理带函数的属性值
            int i = 0;
            String s1 = attr;
            // Each pass jumps to the next "(" after position 0, so i ends as the number of "("
            // minus the number of ")" at positions of 1 or more.
            while (s1.indexOf("(", 1) > 0) {
                s1 = s1.substring(s1.indexOf("(", 1));
                i++;
            }
            s1 = attr;
            while (s1.indexOf(")", 1) > 0) {
                s1 = s1.substring(s1.indexOf(")", 1));
                i--;
            }
            if (i != 0) {
                irepeat++;
                // After 64 widenings it gives up and returns the marker "ERROR(0064)".
                if (irepeat > 64) {
                    sRet = "ERROR(0064)";
                    break;
                }
                regEx = "((?<=[,|\\s|\\(])" + sItem + "\\s*=[^,]+?(,[^,]*){" + String.valueOf(irepeat) + "}(?=,))|((?<=[,|\\s|\\(])" + sItem + "\\s*=.+(?=\\)~))";
                p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
                m = p.matcher(sText);
                b = m.find();
                if (!b) {
                    // If the widened pattern finds nothing, b becomes false, so the loop ends and
                    // "Err" is returned.
                    sRet = "Err";
                }
            } else {
                regEx = "(?<=[=]).*";
                p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
                m = p.matcher(attr);
                if (m.find()) {
                    sRet = m.group().trim();
                } else {
                    sRet = "";
                }
                // A balanced match ends the loop with the trimmed text after the first "=".
                b = false;
            }
        }
        return sRet;
    }

    /**
     * Replaces each gcolumn[n] token, together with the whitespace around it, by column n+3 of the
     * current row of rs. A null column becomes "", any read error makes the whole result "", and
     * text with no token is returned unchanged.
     */
    public String getGparm(String sValue, ResultSet rs) {
        /*----------------------------------------------------------
         *@Name: 转换成函数的参数值射
         *@Param:   sValue--包含属性的字符串,rs--游标
         *@Return:  函数的参数值
         -----------------------------------------------------------*/
        String regEx = "\\s*gcolumn\\[[0-9]+\\]\\s*";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sValue);
        String s = null, rsvalue = "";
        int i = 0;
        while (m.find()) {
            s = m.group();
            regEx = "\\[[0-9]+\\]";
            Pattern p1 = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher m1 = p1.matcher(s);
            if (m1.find()) {
                // In "f(gcolumn[1])" the index is 1, so column 4 is read and the result is "f("
                // plus that value plus ")".
                i = Integer.parseInt(s.substring(m1.start() + 1, m1.end() - 1).trim());
                try {
                    rsvalue = rs.getString(i + 3); // 字段从第4个开始
                    if (rsvalue == null) {
                        rsvalue = "";
                    }
                } catch (Exception err) {
                    return "";
                }

                s = m.replaceFirst(Matcher.quoteReplacement(rsvalue));
                // The matcher is rebuilt on the new string, so each pass replaces the first
                // remaining token.
                m = p.matcher(s);
            }
        }
        if (s == null) {
            return sValue;
        } else {
            return s;
        }
    }

    /**
     * 构建SQL语句
     *
     * @param: sSQL--SQL语句,sParm--参数串
     * @return: SQL语句
     * @desc: 替换变量为确定的值
     */
    public String getSQL(String sSQL, String sParm) {
        //1.拆分变量串 2.置换 3.拆分变量值 4.SQL语句转换
        //vc_ckid='@vc_ckid' and
        //dt_shdate between convert(datetime,'@dt_shdatea',120) and convert(datetime,'@dt_shdateb',120)
        String sLeft = "", sRight = "";
        String[] dbparm = null;
        String s;
        int imark = 0;
        //1.拆分串
        dbparm = sParm.split(",");
        //2.置换
        for (int k = 0; k <= dbparm.length - 1; k++) {
            s = dbparm[k].trim();
            if (s.startsWith("@")) {
                sLeft = "";
                sRight = "";
                imark = s.indexOf("=");
                // A piece with no "=" after the name is skipped, and the SQL stays as it was.
                if (imark > 0) {
                    sLeft = s.substring(0, imark).trim();
                    sRight = s.substring(imark + 1, s.length()).trim();
                    sSQL = sSQL.replace(sLeft, sRight);
                }
            }
        }
        return sSQL;
    }
}
