/*
 * Renders a chart. encodeBegin reads the attributes with their defaults, uses getFields to pick
 * one of two output forms and, unless a GchartID request parameter names another chart, runs gsql
 * and writes a div with an inline script. When key and fields are set, the rows become an array of
 * objects for Charts.loadChart. Otherwise getResultJson builds [types, names, data, colors] for
 * drawChart inside a canvas. A query error comes back as a string starting "error:" and is written
 * as a browser alert. db is created just before the query and closed in getExecuteValue.
 */
package com.welridor.tag;

import com.welridor.db.Database;
import com.welridor.json.JSONObject;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.servlet.http.HttpServletRequest;

public class Gchart extends UIComponentBase {

    /**
     * Only "1" leads to a query, and any other value writes nothing.
     */
    private String gversion; // 默认版本为1.
    private String gdebug;
    private String gid; // ID
    private String gsql; // 用于取值的SQL
    private String width;
    private String height;
    private String title;
    private String showType; // 图表类型
    private String types;
    private String colors;
    private String key; // X值
    private String fields; // Y值
    /**
     * Spliced unquoted into both script calls, and defaults to "180".
     */
    private String time;
    private Database db;
    /**
     * The key name followed by the field names parsed from fields; it stays null until getFields
     * succeeds.
     */
    private ArrayList<String> fieldList = null; // 列Json对象
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Fixed when the instance is created, so the 'nowDate substitution uses that day in yyyy-MM-dd
     * form.
     */
    private String nowDate = sdf.format(new Date()); // 获取当前时间

    @Override
    public String getFamily() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Creates a new instance of Gchart
     */
    public Gchart() {
        setRendererType(null);
    }

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        String result = null;// 执行结果Json
        getGchartValue(); // 获取属性
        // Must run after getGchartValue, because it reads key and fields.
        boolean isAmcharts = getFields(); // 是否为新版图表
        HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
        String GchartID = request.getParameter("GchartID"); // 判断是否点击刷新
        // 如果刷新ID不为空并且与当前图表ID不符,就不进行处理
        if (GchartID != null && !gid.equals(GchartID)) {
            return;
        }
        // An empty gsql leaves result null, so nothing is written.
        if (gversion.equals("1") && gsql.length() > 0) {
            db = new Database(); // 创建数据库对象
            result = getExecuteValue(isAmcharts);
            if (gdebug.equals("TRUE")) {
                System.out.println("执行SQL语句:" + gsql);
                System.out.println("列Json对象:");
                System.out.println("返回Json结果:" + result);
            }
        }
        if (result == null) { // 没有SQL或不是版本1,不画图表
            return;
        }
        if (result.startsWith("error:")) {
            // JSONObject.quote turns the error text into a valid JavaScript string literal for
            // alert.
            writer.write("<script>alert(" + JSONObject.quote(result) + ")</script>");
        } else if (isAmcharts) {
            // width and height go raw into the style. title, showType and key are wrapped in
            // single quotes, while time, fields and the row array are inserted as raw script.
            writer.write("<div id='" + gid + "' style='width:" + width
                    + ";height:" + height + "'><script>Charts.loadChart('" // 加载AmChart
                    // div名称
                    + gid + "','" + title + "','" + showType + "'," + time
                    + ",'" + key + "'," + fields + "," + result + ");"
                    + "</script></div>");
        } else {
            // drawChart gets the fixed numbers 20 and 30 before width and height, and a final true
            // only when the request came from a refresh.
            writer.write("<div id='" + gid + "'><canvas id='CS_" + gid
                    + "'></canvas>" + "<script>drawChart('"
                    // div名称
                    + gid + "'," + 20 + "," + 30 + "," + width + "," + height
                    + ",'" + title + "'," // 标题
                    + result + ",'" + showType + "'," + time
                    + (GchartID != null ? ",true" : ",false") + ");"// 是否刷新图表
                    + "</script></div>");
        }
        writer.flush();
    }

    /**
     * 执行SQL查询
     *
     * @param isAmcharts
     * @return
     */
    private String getExecuteValue(boolean isAmcharts) {
        // Any exception from the query or from building the output becomes "error:" plus its
        // message, and db is closed in every case.
        try {
            if (isAmcharts) {
                return getResultJsonByAmcharts(db.executeQuery(gsql));
            } else {
                return getResultJson(db.executeQuery(gsql));
            }
        } catch (Exception e) {
            System.err.println("执行SQL异常:" + e.getMessage());
            return "error:" + e.getMessage();
        } finally {
            db.close();
        }
    }

    /**
     * 取返回数据Json
     *
     * @param rs Amcharts
     * @throws SQLException
     */
    private String getResultJsonByAmcharts(ResultSet rs) throws SQLException {
        // Builds one object per row, with keys taken from fieldList in order. The key column is
        // quoted and the other columns are raw, so key "month" with fields "{sales:'Sales'}" and
        // row (Jan, 12) gives {month:"Jan",sales:12}. The keys are unquoted, so this is script
        // object syntax rather than strict JSON.
        StringBuffer data = new StringBuffer("[");
        int colcount = fieldList.size(); // 列数
        while (rs.next()) {
            // The buffer holds only "[" until the first object is added, so a comma is placed
            // before every later object.
            if (data.length() > 2) {
                data.append(",");
            }
            data.append("{");
            for (int i = 0; i < colcount; i++) {
                if (i > 0) {
                    data.append(","); // 每个列一个值与一个名称
                }
                String key = fieldList.get(i);
                if (i == 0) {
                    data.append(key + ":" + JSONObject.quote(rs.getString(key)));
                } else {
                    data.append(key + ":" + rs.getString(key));
                }
                key = null;
            }
            data.append("}");
        }
        data.append("]");
        return data.toString();
    }

    /**
     * 取返回数据Json
     *
     * @param rs
     * @return Json[types,names,data,colors]
     * @throws SQLException
     */
    private String getResultJson(ResultSet rs)
            throws SQLException {
        // The first column of each row goes into names, quoted, and the remaining columns go raw
        // into an inner array, so rows (A,3,5) and (B,4,6) give names ["A","B"] and data
        // [[3,5],[4,6]].
        StringBuffer data = new StringBuffer("[");
        StringBuffer names = new StringBuffer("[");
        ResultSetMetaData rdata = rs.getMetaData();
        int iCol = 0;
        int colcount = 0; // 列数
        int count = 0; // 条数
        while (rs.next()) {
            if (colcount == 0) {
                // One is added to the column count so that the loop "++iCol < colcount" reads
                // columns 2 through the last.
                colcount = rdata.getColumnCount() + 1;
            }
            // iCol stays 0 until the first row, which marks that no comma is needed yet.
            if (iCol != 0) {
                data.append(",");
            }
            iCol = 1;
            data.append("[");
            // 绑定第一列到名称中
            count++;
            if (names.length() > 2) {
                names.append(",");
            }
            names.append(JSONObject.quote(rs.getString(iCol)));
            while (++iCol < colcount) {
                data.append(rs.getString(iCol));
                if (iCol + 1 < colcount) {
                    data.append(",");
                }
            }
            data.append("]");
        }
        data.append("]");
        names.append("]");
        // types and colors are filled just before their text is spliced into the result.
        getXLableAndColor();
        return "[" + types + "," + names.toString() + "," + data.toString()
                + "," + colors + "]";
    }

    /**
     * Returns false when key or fields is missing, which selects the drawChart path. Otherwise it
     * lists key plus the text before ":" in each comma piece inside the outer brackets, so
     * "{a:'A',b:'B'}" gives [key, a, b]. A fields value of two characters or fewer lists only key
     * but still returns true.
     */
    private boolean getFields() {
        if (key == null || fields == null) {
            return false;
        }
        fieldList = new ArrayList<String>();
        fieldList.add(key);
        if (fields.length() > 2) {
            String[] ss = fields.substring(1, fields.length() - 1).split(",");
            for (String item : ss) {
                fieldList.add(item.split(":")[0]);
            }
            return true;
        }
        return true;
    }

    /**
     * 取标签与颜色
     */
    private void getXLableAndColor() {
        // Wraps each comma item in double quotes as given, so "bar,line" becomes ["bar","line"],
        // and an absent attribute gives [].
        String temp = null;
        String[] temps = null;
        StringBuffer sb = null;
        if (getAttributes().get("types") != null) {
            temp = getAttributes().get("types").toString();
            temps = temp.split(",");
            sb = new StringBuffer("[");
            for (String item : temps) {
                if (sb.length() > 2) {
                    sb.append(",");
                }
                sb.append("\"" + item + "\"");
            }
            types = sb.append("]").toString();
        } else {
            types = "[]";
        }
        if (getAttributes().get("colors") != null) {
            temp = getAttributes().get("colors").toString();
            temps = temp.split(",");
            sb = new StringBuffer("[");
            for (String item : temps) {
                if (sb.length() > 2) {
                    sb.append(",");
                }
                sb.append("\"" + item + "\"");
            }
            colors = sb.append("]").toString();
        } else {
            colors = "[]";
        }
    }

    /**
     * 获取输入属性
     */
    private void getGchartValue() {
        // Each field takes its attribute's toString() or a default. gdebug is upper-cased so that
        // "true" passes the "TRUE" check.
        if (getAttributes().get("gversion") != null) {
            gversion = getAttributes().get("gversion").toString();
        } else {
            gversion = "1"; // 默认版本为1
        }
        // 是否显示调试信息
        if (getAttributes().get("gdebug") != null) {
            gdebug = getAttributes().get("gdebug").toString().toUpperCase();
        } else {
            gdebug = "FALSE";
        }
        // 获取Gchart的ID
        if (getAttributes().get("gid") != null) {
            gid = getAttributes().get("gid").toString();
        } else {
            gid = "Gselect_" + new Date().getTime(); // 按当前时间生成ID
        }
        // 获取执行SQL
        if (getAttributes().get("gsql") != null) {
            gsql = getAttributes().get("gsql").toString();
            // 如果有='nowDate关键词,替换为当前日期
            if (gsql.indexOf("='nowDate") != -1) {
                gsql = gsql.replace("='nowDate", "='" + nowDate);
            }
        } else {
            gsql = "";
        }
        // 获取Key值
        if (getAttributes().get("key") != null) {
            key = getAttributes().get("key").toString();
        } else {
            key = null;
        }
        // 获取Field值
        if (getAttributes().get("fields") != null) {
            fields = getAttributes().get("fields").toString();
        } else {
            fields = null;
        }
        // 取宽度
        if (getAttributes().get("width") != null) {
            width = getAttributes().get("width").toString();
        } else {
            // The default follows key alone, even though the loadChart path also needs fields;
            // 'auto' keeps its quotes so it stays a string literal in the drawChart call.
            width = key != null ? "100%" : "'auto'";
        }
        // 取高度
        if (getAttributes().get("height") != null) {
            height = getAttributes().get("height").toString();
        } else {
            height = key != null ? "100%" : "'auto'";
        }
        // 取标题
        if (getAttributes().get("title") != null) {
            title = getAttributes().get("title").toString();
        } else {
            title = "Gchart图表";
        }
        // 图表类型
        if (getAttributes().get("showType") != null) {
            showType = getAttributes().get("showType").toString();
        } else {
            showType = "barChart";
        }
        // 获取刷新时间
        if (getAttributes().get("time") != null) {
            time = getAttributes().get("time").toString();
        } else {
            time = "180";
        }
    }
}
