/*
 * Renders a JSF component that takes its settings from tag attributes and request parameters, runs
 * one paged query and writes the result as an HTML grid with a header row, body rows and a pager.
 * encodeBegin drives everything: it fills the fields, builds the call text in getSQL, parses the
 * column descriptions into the gtableColumn array with initGMeta1 or initGMeta2, and then drawGrid
 * writes the head, each row and the foot in that order. Attribute strings are parsed by
 * getGAtrribute and getGcid, and getGparm fills placeholders of the form gcolumn[n] from the
 * current row. Result columns 1 and 2 are read as the total record count and the page count, and
 * data column n is read at index n + 3. The fields are overwritten on each render, so the draw
 * methods only work after encodeBegin has set them.
 */
package com.welridor.Bak;

import com.welridor.db.Database;
import com.welridor.tag.GtableColumn;
import com.welridor.tag.Gselect;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class GTable_bak extends UIComponentBase {

    /**
     * One entry per rendered column, built by initGMeta1 or initGMeta2 and indexed in step with
     * sColW, sColname and the column pieces; its length equals colcount.
     */
    private GtableColumn[] gtableColumn; //定义数组类型
    /**
     * Only the text TRUE, in any case, makes getSQL print the built call text.
     */
    private String gdebug = "";    //是否为调试模式
    /**
     * Selects the parser: "2" uses initGMeta2 with only gcolumn, and any other text uses
     * initGMeta1 with ghead and gcolumn; defaults to "1".
     */
    private String gversion = "";
    /**
     * Prefix for every element id written; when it is empty, drawGrid replaces it with a random
     * UUID, so the ids then change on every render.
     */
    private String gid = "";       //ID,支持AJAX,必需属性,整个页面不能重复
    private String gselectsql = "";//初始获取记录的SQL
    private String gselectparm = "";//获取记录的参数
    private String gtype = "";//页类型类型,暂时只有GRID模式
    private String growclick = "";//选择行记录后执行的方法,动态取传递的参数
    /**
     * Raw gpage attribute, searched by getGAtrribute for pagesize and showpage, e.g.
     * "(pagesize=10,showpage=2)".
     */
    private String gpage;//页面分页属性
    /**
     * -1 means no paging: no blank filler rows are added, and -1 is what goes into the call text
     * and the pager links.
     */
    private int pagesize;//每页最多记录数
    /**
     * 1-based page number, raised to at least 1 in encodeBegin and lowered to at most pages in
     * drawFoot.
     */
    private int showpage;//显示第几页
    /**
     * Sort field and direction; both go into the call text and into every pager link, and an empty
     * direction becomes DESC.
     */
    private String gsort = "";//排序字段,SQL语句中的字段名
    private String gsortmethod = "";//顺序还是逆序排列,DESC=逆序,ASC=升序顺序
    private String gwidth = "";//整个表格总宽度
    private String gclass = "";//表格类型，默认为default，解析时得到头，体，脚的类名
    /**
     * Stored upper-cased; only TRUE disables the INPUT, SELECT and BUTTON cells.
     */
    private String greadonly = "";    //为表格中所有输入框设置是否只读属性,默认值为FALSE
    /**
     * Width text per column, rebuilt in drawGrid and filled by drawHead; HIDDEN columns get "0".
     */
    private String[] sColW;//列宽的数组文字表示
    /**
     * Id prefix per column, gid + "_" + headname, filled by drawHead and used for every cell id as
     * prefix_row_td and prefix_row_s.
     */
    private String[] sColname;//重新定义列字段名
    /**
     * Taken from result column 2 of each row; zero or less suppresses the foot.
     */
    private int pages;//总共多少页
    /**
     * Taken from result column 1 of each row and shown in the foot as the total.
     */
    private int records;//记录数
    /**
     * Request context path, put in front of the script URL and the arrow image URLs.
     */
    private String pageurl = "";//当前web应用url地址,用于查找图片
    private int colcount;//列数
    /**
     * ghead split on ";"; only version-1 parsing reads it.
     */
    private String[] gheadArray;//表头数组
    private String[] gcolumnArray;//表格列数组
    
    @Override
    public String getFamily() {
    	throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * A null renderer type makes JSF call this component's own encode methods, so encodeBegin
     * produces all the output.
     */
    public GTable_bak() {
    	setRendererType(null);
    }
    
    /**解析属性中各数值，查询数据并输出表格
     */
    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        // Attributes are read in one pass; the request parameters read further down override the
        // paging and sort values taken here.
        ResponseWriter writer = context.getResponseWriter();
        Map requestParams = null;
        //解析属性中各数值
        if (this.getAttributes().get("gdebug") != null) {
            this.gdebug = (String) this.getAttributes().get("gdebug");
        }
        //读取版本号信息
        if (this.getAttributes().get("gversion") != null) {
            this.gversion = (String) this.getAttributes().get("gversion");
        } else {
            this.gversion = "1";
        }
        if (this.getAttributes().get("gid") != null) {
            this.gid = (String) this.getAttributes().get("gid");
        }	

        //取得SQL语句，
        if (this.getAttributes().get("gselectsql") != null) {
            this.gselectsql = (String) this.getAttributes().get("gselectsql");
        }

        //如果有SQL语句的参数，取得人SQL语句的参数
        if (this.getAttributes().get("gselectparm") != null) {
            this.gselectparm = (String) this.getAttributes().get("gselectparm");
        }

        //取得要加载的表格类型，解析程序中因此类型，执行不同的处理模块
        if (this.getAttributes().get("gtype") != null) {
            this.gtype = (String) this.getAttributes().get("gtype");
        }

        //取得要执行的行记录单击函数
        if (this.getAttributes().get("growclick") != null) {
            this.growclick = (String) this.getAttributes().get("growclick");
        }

        //取得分页属性，默认为-1，整个记录输出不用分页
        if (getAttributes().get("gpage") != null) {
          // The gpage values are found with getGAtrribute. A missing pagesize gives -1 (no paging)
          // and a missing showpage gives 1, while a non-numeric value makes parseInt throw and the
          // render stops before any query.
          this.gpage = (getAttributes().get("gpage").toString());
          if (!this.getGAtrribute(gpage, "pagesize").equals("")){
              this.pagesize = Integer.parseInt(this.getGAtrribute(gpage, "pagesize"));
          }else{
              this.pagesize = -1;
          }
          if (!this.getGAtrribute(gpage, "showpage").equals("")){
              this.showpage = Integer.parseInt(this.getGAtrribute(gpage, "showpage"));
          }else{
              this.showpage = 1;
          }
        }else{
            this.pagesize = -1;
            this.showpage =1;
        }

        //取得排序属性
        if (this.getAttributes().get("gsort") != null) {
            this.gsort = (String) this.getAttributes().get("gsort");
        }

        //取得排序升降序方式，默认为DESC，
        if (this.getAttributes().get("gsortmethod") != null) {
            this.gsortmethod = (String) this.getAttributes().get("gsortmethod");
            // An attribute that is present but empty means descending; a missing attribute leaves
            // "" and that is also turned into DESC once the request parameters have been applied.
            if (this.gsortmethod.equals("")){
                this.gsortmethod = "DESC";
            }
        }

        //取得表格总宽度
        if (this.getAttributes().get("gwidth") != null) {
            this.gwidth = (String) this.getAttributes().get("gwidth");
        }
        //取得表格类型，该类型决定了表格的颜色，默认为default
        if (this.getAttributes().get("gclass") != null) {
            this.gclass = (String) this.getAttributes().get("gclass");
        }else{
            this.gclass = "default";
        }
        //取得表格中所有输入框的只读属性
        if (this.getAttributes().get("greadonly") != null) {
            this.greadonly = (String) this.getAttributes().get("greadonly");
        }else{
            this.greadonly = "FALSE"; //默认为FALSE
        }
        // Upper-casing here lets drawRow compare against TRUE alone.
        this.greadonly = this.greadonly.toUpperCase();
        //取得当前web应用的URL地址
        this.pageurl = context.getExternalContext().getRequestContextPath();

        //从页面取得传递的参数，并赋给当前已设置的对应参数
        requestParams = context.getExternalContext().getRequestParameterMap();
        // Request parameters sent by the pager links and by Gtable.goClick win over the tag
        // attributes, e.g. ?page=3&pagesize=20 renders page 3 with 20 rows. Non-numeric text makes
        // parseInt throw.
        if (requestParams.get("pagesize") != null){
            this.pagesize = Integer.parseInt(requestParams.get("pagesize").toString());
        }
        if (requestParams.get("page") != null){
            this.showpage = Integer.parseInt(requestParams.get("page").toString());
        }
        // Zero or negative page numbers fall back to page 1; the upper bound is applied later in
        // drawFoot, once the page count is known.
        if (this.showpage<1){
            this.showpage = 1;
        }
        if (requestParams.get("sort") != null){
            this.gsort = requestParams.get("sort").toString();
        }
        if (requestParams.get("sortmethod") != null){
            this.gsortmethod = requestParams.get("sortmethod").toString();
        }
        if (this.gsortmethod.equals("")){
            this.gsortmethod = "DESC";
        }

        //生成取数据SQL语句，连接数据库，并查询
        String sExcsql = getSQL(this.gselectsql, this.gselectparm);
        Database db = new Database();
        ResultSet rs = null;
        // A failed query is only logged; rs stays null and an error message is written instead of
        // a table.
        try{
            rs = db.executeQuery(sExcsql);
        }catch(Exception err){
            System.err.println(err.getMessage());
        }

        try {
        if (rs == null) {
            writer.write("<font color=#ff0000>查询数据错误，请检查!</font>");
        } else if (this.gversion.equals("1")) {
            //初始化参数，并实现用标签方式画出表格
                this.initGMeta1(rs);//头值与体值用数值表示
                // Version 1 needs the same number of header and column pieces because initGMeta1
                // reads both arrays with the same index.
                if (gheadArray.length!=gcolumnArray.length){
                    writer.write("<font color=#ff0000>表头与表体列数不一致，请检查!</font>");
                }else{
                    // Only gtype GRID, in any case, is drawn; any other value writes UNKNOW.
                    if (this.gtype.toUpperCase().equals("GRID")) {
                       this.drawGrid(writer, rs);
                    } else {
                        writer.write("UNKNOW");
                    }
                }
        } else if (this.gversion.equals("2")) {
                this.initGMeta2(rs);
            if (this.gtype.toUpperCase().equals("GRID")) {
                   this.drawGrid(writer, rs);
                } else {
                    writer.write("UNKNOW");
                }
        } else {//仍然为旧版本
                // Any version text other than 1 or 2 is handled like version 1.
                this.initGMeta1(rs);//头值与体值用数值表示
                if (gheadArray.length!=gcolumnArray.length){
                    writer.write("<font color=#ff0000>表头与表体列数不一致，请检查!</font>");
                }else{
                    if (this.gtype.toUpperCase().equals("GRID")) {
                        this.drawGrid(writer, rs);
                    } else {
                        writer.write("UNKNOW");
                    }
                }

        }
        } finally {
//按非正常情况进行结构关闭连接
        try{
             // This runs in finally, so the result set and the database object are released even
             // when drawing throws, and db.close runs even if rs.close fails.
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

    /**生成HTML代码
     * @param writer
     * @param rs
     * @throws java.io.IOException
     */
    public void drawGrid(ResponseWriter writer, ResultSet rs) throws IOException {
        // irow numbers the body rows from 1; it feeds the row ids and, after the loop, keeps
        // counting for the filler rows.
        int irow = 1;//当前正在处理第几行
        // Local count of the rows on this page, written to the hidden _records input; it is
        // separate from the records field, which comes from result column 1.
        int records =0;
        //重新建立数组,原数组内数据是指针
        sColW = new String[this.colcount];
        sColname = new String[this.colcount];
        if (gid.equals("")){
            gid =UUID.randomUUID().toString();
        }
//画标签div
        writer.startElement("div", this);
        // The outer div carries gid and the myclass attribute, which the client script can use to
        // find and style the grid.
        writer.writeAttribute("id", gid, null);
        writer.writeAttribute("name", gid, null);
        writer.writeAttribute("myclass", gclass, null);
        
        // Gwalltag.js is expected to supply the Gtable functions named in the inline handlers
        // written below.
        writer.write("<script src=\""+pageurl+"/js/Gwalltag.js\" charset=UTF-8></script>");
//画标签div-end
//画调整显示区别的div
        writer.startElement("div", this);
        // A thin absolutely positioned div, hidden at first, for the client resize handlers.
        writer.writeAttribute("id", this.gid+"_line", null);
        writer.writeAttribute("style", "position:absolute;display:none;width:2;filter:alpha(opacity=30);background:#3399cc",null);
        writer.endElement("div");
//画调整显示区别的div-end
//画标签table
        writer.startElement("table", this);
        writer.writeAttribute("id", this.gid + "_table", null);
        writer.writeAttribute("name", this.gid + "_table", null);
        writer.writeAttribute("class", this.gclass + "_table", null);
        if (!this.gwidth.equals("")) {
            writer.writeAttribute("width", this.gwidth, null);
        }
        writer.writeAttribute("cellspacing", 1, null);
        writer.writeAttribute("cellpadding", 0, null);
//画表格头部
        this.drawHead(writer);
//画表格体
        try {
            // Every row carries the totals in columns 1 and 2, so the last row read sets pages and
            // records.
            while (rs.next()) {
                records++;
                this.pages = rs.getInt(2);
                this.records = rs.getInt(1);
                this.drawRow(writer,rs, irow,this.colcount);
                irow++;
            }
//如果设有分页时,并且实际记录数量小于分页数时，填空行            
            if (this.pagesize != -1){
                while (irow<=this.pagesize){
                    writer.startElement("tr", this);
                    if (!this.gclass.equals("")) {
                        writer.writeAttribute("class", this.gclass + "_body", null);
                    }
                    for (int i = 0; i < this.colcount; i++) {
                        if (!this.gtableColumn[i].getHeadtype().equals("HIDDEN")){
                            writer.startElement("td", this);
                        }else{
                            writer.startElement("td", this);
                            writer.writeAttribute("style","display:none", null);
                        }
                        writer.write("&nbsp;");
                        writer.endElement("td");
                    }
                    writer.endElement("tr");
                irow++;
                }
            }
        } catch (Exception err) {
            // A failure while reading rows is logged and drawing goes on with the foot, so the
            // table and the div are still closed.
            System.err.println(err.getMessage());
        }
        this.drawFoot(writer);
        writer.endElement("table");

        // The hidden input publishes the number of rows actually drawn under the id gid_records.
        writer.startElement("input", this);
        writer.writeAttribute("id", this.gid + "_records", null);
        writer.writeAttribute("name", this.gid + "_records", null);
        writer.writeAttribute("type", "hidden", null);
        writer.writeAttribute("value", String.valueOf(records), null);
        writer.endElement("input");

        writer.endElement("div");
    }

    /**
     * Nothing is left to close here: drawGrid ends every element it starts during encodeBegin.
     */
    @Override
    public void encodeEnd(FacesContext context) throws IOException {

    }

    /**画表头, 由写向读输出
     * @param writer
     * @throws java.io.IOException
     */
    private void drawHead(ResponseWriter writer) throws IOException {
        // Sum of the numeric column widths, passed to Gtable.inittable after the header row.
        int itablewidth = 0;
        String sValue = "";
        String sColtype = ""; //列类型
        writer.startElement("tr", this);
        if (!this.gclass.equals("")) {
            writer.writeAttribute("class", this.gclass + "_head", null);
        }
        writer.writeAttribute("onMouseOut", "window.document.body.style.cursor = \"default\";", null);
        for (int i = 0; i < this.colcount; i++) {
            writer.startElement("td", this);
            // Without a headname, sColname[i] stays null and string concatenation then writes ids
            // that begin with "null".
            if (!this.gtableColumn[i].getHeadname().equals("")) {
                this.sColname[i] = this.gid + "_" + this.gtableColumn[i].getHeadname();
                writer.writeAttribute("id", this.sColname[i] + "_0_td", null);
                writer.writeAttribute("name", this.sColname[i] + "_0_td", null);
            }
            if (!this.gtableColumn[i].getHeadalign().equals("")) {
                writer.writeAttribute("align", this.gtableColumn[i].getHeadalign(), null);
            }
            if (!this.gtableColumn[i].getWidth().equals("")) {
                writer.writeAttribute("width", this.gtableColumn[i].getWidth(), null);
            }
                this.sColW[i] = this.gtableColumn[i].getWidth(); //取得当前列的默认宽度
                sColtype = this.gtableColumn[i].getHeadtype(); //取得当前列的列类型
            if (!sColtype.equals("")) {
                writer.writeAttribute("type", this.gtableColumn[i].getHeadtype(), null);
            }
            if (sColtype.equals("HIDDEN")){
                writer.writeAttribute("style", "display:none;", null);
                this.sColW[i] = "0";
            }
                // Width text is cut to its leading digits: "0" + "170px" becomes "0170" and then
                // 170, "" becomes 0, and hidden columns add 0.
                itablewidth += Integer.parseInt(("0" + this.sColW[i]).replaceAll("\\D.*", "")); //宽度累计
//可以写事件，事件内容由用户完成
                writer.writeAttribute("onMouseDown", "Gtable.startResize('" + gid + "',this,event)",null);
                // Every header cell gets the down, move and up handlers, each passing gid so the
                // client can find this table.
                writer.writeAttribute("onMouseMove", "Gtable.Resizing('" + gid + "',this,event)",null);
                writer.writeAttribute("onMouseUp", "Gtable.stopResize('" + gid + "',this,event)",null);

            writer.startElement("span", this);
            writer.writeAttribute("id", this.sColname[i] + "_0_s", null);
            writer.writeAttribute("name", this.sColname[i] + "_0_s", null);
            writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:"+this.sColW[i]+ ";", null);
            writer.writeAttribute("onSelectStart","return false",null); //禁止选中
                sValue = this.gtableColumn[i].getHeadtext();
//根据头类型，显示各种头元素
                if (sColtype.equals("SORT")) {
                    // SORT headers link back to page 1 of this grid with the opposite direction: a
                    // current DESC gives a link with ASC, and anything else gives DESC.
                    String sSORTURL = "";
                    String sSortname = this.gtableColumn[i].getColname();
                    sSORTURL = "?ajaxid=" + gid + "&page=" + 1 + "&pagesize=" + pagesize;
                    sSORTURL +="&sort=" + sSortname;
                    if (this.gsortmethod.equals("DESC")){
                        sSORTURL +="&sortmethod=ASC";
                    }else{
                        sSORTURL +="&sortmethod=DESC";
                    }

                    writer.startElement("a", this);
                    writer.writeAttribute("class", this.gclass + "_a", null);
                    writer.writeAttribute("href", sSORTURL, null);
                    writer.writeAttribute("target", "__self", null);
                    writer.write(sValue);
                    writer.endElement("a");

                    // The arrow marks only the column currently sorted on, and its direction
                    // follows gsortmethod.
                    if (sSortname.equals(this.gsort) && !sSortname.equals("")){
                        writer.startElement("img", this);
                        if (this.gsortmethod.toUpperCase().equals("DESC")) {
                            writer.writeAttribute("src", this.pageurl + "/images/arrow_down.gif", null);
                        }else{
                            writer.writeAttribute("src", this.pageurl + "/images/arrow_up.gif", null);
                        }
                        writer.endElement("img");
                    }
                }else if(sColtype.equals("TEXT")) {
                    writer.write(sValue);
                }else if (sColtype.equals("CHECKBOX")) {
                    // The header checkbox calls Gtable.selcheckbox with gid when it is clicked.
                    writer.startElement("input", this);
                    writer.writeAttribute("type", "Checkbox", null);
                    writer.writeAttribute("id", "checkboxall", null);
                    writer.writeAttribute("name", "checkboxall", null);
                    writer.writeAttribute("value", sValue, null);
                    writer.writeAttribute("onclick", "Gtable.selcheckbox('"+gid+"')", null);
                    writer.endElement("input");
                }else if (sColtype.equals("HIDDEN")) {
                    writer.writeAttribute("style", "display:none", null);
                    writer.write(sValue);
                }else {
                    writer.write(sValue);
                }
//实际上是一个SPAN元素
                writer.endElement("span");
            writer.endElement("td");
        }
        writer.endElement("tr");
//生成一个INIT的JS脚本方法
        writer.write("<script>");
        // The init call is written after the header row so the header cells already exist when it
        // runs; it receives the summed width.
        writer.write("Gtable.inittable('"+this.gid+"',"+String.valueOf(itablewidth)+")");
        writer.write("</script>");
    }

    /**画记录体,由写向读输出
     * @param writer
     * @param rs
     * @param currRow
     * @param cols
     * @throws java.io.IOException
     */
    private void drawRow(ResponseWriter writer,ResultSet rs, int currRow, int cols) throws IOException {
        String value = "";
        String sCurrCol = "";
        try{
            String typevalue ="";
            String coltype = "";
            // Rows get the id gid_g@r<currRow>, the same id that the CHECKBOX cell passes to
            // Gtable.rowsel.
            writer.startElement("tr", this);
            writer.writeAttribute("id", this.gid+"_g@r"+String.valueOf(currRow), null);
            writer.writeAttribute("oldclass", this.gclass + "_body", null);
            writer.writeAttribute("onmouseover", "Gtable.rowover('"+this.gid+"',this);", null);
            writer.writeAttribute("onmouseout", "Gtable.rowout('"+this.gid+"',this);", null);

            if (!this.gclass.equals("")) {
                writer.writeAttribute("class", this.gclass + "_body", null);
            }
            // growclick is filled per row by getGparm and appended after the Gtable.onclick call,
            // so both run on click, e.g. "edit('gcolumn[0]')" becomes edit('42') when result
            // column 4 holds 42.
            if (!this.growclick.equals("")){
//列标签中需要调用JS方法处理
                typevalue = getGparm(this.growclick, rs);
                writer.writeAttribute("onclick", "Gtable.onclick('"+this.gid+"',this);"+typevalue, null);
                writer.writeAttribute("style", "cursor:hand;", null);
            }
            
            for (int i = 0; i < cols; i++) {
                // Trimming writes back into the shared gcolumnArray, so later reads of the same
                // piece, such as the target lookup below, see the trimmed text.
                this.gcolumnArray[i]=this.gcolumnArray [i].trim();
                writer.startElement("td", this);
                // Cell ids join the column prefix and the row number, e.g. prefix g1_name and row
                // 3 give g1_name_3.
                sCurrCol = this.sColname[i] + "_" + String.valueOf(currRow) ;
                writer.writeAttribute("id", sCurrCol+ "_td", null);
                writer.writeAttribute("name", sCurrCol + "_td", null);
                if (!this.gtableColumn[i].getColalign().equals("")) {
                    writer.writeAttribute("align", this.gtableColumn[i].getColalign(), null);
                }
//设置列的输入类型
                coltype = this.gtableColumn[i].getColtype().toUpperCase();
                if (!coltype.equals("")) {
                    writer.writeAttribute("type", this.gtableColumn[i].getColtype(), null);
                }
                if (coltype.equals("HIDDEN")) {
                    writer.writeAttribute("style", "display:none;", null);
                }
//取得列的值
                value = this.gtableColumn[i].getGcid();
                if (value.equals("-1")) {
                    if (!this.gtableColumn[i].getColothervalue().equals("")) {
                        value = this.gtableColumn[i].getColothervalue();
                    } else {
                        value = "";
                    }
                }else if (!value.equals("")) {//正常取值，需要定位字段序号
//检查GCID(序号)是否正确
                    try {
                        int ivalue = Integer.parseInt(value);
                        // A non-numeric gcid makes parseInt throw, which switches to the column
                        // name stored by initGMeta1 or initGMeta2; SQL nulls become empty text.
                        value = rs.getString(ivalue + 3);
                    } catch (Exception e) {
                        value = rs.getString(this.gtableColumn[i].getColname());
                    }
                    if (value == null) {
                        value = "";
                    }
                }else{
                    value = "Error(001)";
                }
// 按要求，对VALUE值进行转换,datatype,不区分大小写
                value = formatvalue(value,this.gtableColumn[i].getColdatatype(),this.gtableColumn[i].getColdataformat());
//画SPAN元素
                writer.startElement("span", this);
                // The value has already gone through formatvalue, so every cell kind shows the
                // formatted text; this outer span wraps each cell kind and is closed after the
                // type switch.
                writer.writeAttribute("id",  sCurrCol+ "_s", null);
                writer.writeAttribute("name",  sCurrCol+ "_s", null);
                writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:"+this.sColW[i] , null);
//设置属性,增加样式
                //取得列宽的默认值
                if(coltype.equals("TEXT")) {
                    writer.startElement("span", this);
                    writer.writeAttribute("id", sCurrCol, null);
                    writer.writeAttribute("name", sCurrCol, null);
                    writer.writeAttribute("value", value, null);
                    writer.writeAttribute("ondoubleclick", "Gtable.ondoubleclick('"+this.gid+"',this)", null);
                    writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:"+this.sColW[i], null);
                    writer.writeText(value, null);
                    writer.endElement("span");
                }else if(coltype.equals("CHECKBOX")) {//选择栏不同脚本会相互影响
                    writer.startElement("input", this);
                    writer.writeAttribute("type", "checkbox", null);
                    writer.writeAttribute("id", "checkbox" + String.valueOf(currRow), null);
                    writer.writeAttribute("name", "checkbox" + String.valueOf(currRow), null);
                    // The checkbox passes its own row id to Gtable.rowsel whenever one of its
                    // properties changes.
                    writer.writeAttribute("onpropertychange", "Gtable.rowsel('"+this.gid+"',this,'"+this.gid+"_g@r"+String.valueOf(currRow)+"');", null);
                    writer.writeAttribute("value", value, null);
                    // Script attributes can only be added while the input tag is still open, so
                    // DrawScript comes before endElement.
                    DrawScript(writer, this.gtableColumn[i].getColscript());
                    writer.endElement("input");                    
                }else if(coltype.equals("INPUT")) {//INPUT框，由于不同脚本会相互影响
                    writer.startElement("input", this);
                    writer.writeAttribute("type", "text", null);
                    writer.writeAttribute("id", sCurrCol, null);
                    writer.writeAttribute("name", sCurrCol, null);
                    writer.writeAttribute("class", this.gclass + "_input", null);
                    writer.writeAttribute("style", "width:"+this.sColW[i]+";TEXT-ALIGN:" + this.gtableColumn[i].getColalign()+";", null);
                    writer.writeAttribute("value", value, null);
                    if(this.greadonly.equals("TRUE")){
                        writer.writeAttribute("disabled", "true", null);
                    }
                    DrawScript(writer, this.gtableColumn[i].getColscript());
                    writer.endElement("input");
                }else if (coltype.equals("LINK")) {//url地址变化大，所以在动态处理
                    // The LINK href and value are the typevalue with its gcolumn[n] placeholders
                    // filled from this row; an empty typevalue gives Error(002).
                    typevalue = this.gtableColumn[i].getColtypevalue();
                    if (typevalue.equals("")){
                        typevalue = "Error(002)";
                    }else{
                        typevalue = getGparm(typevalue, rs);
                    }
                    writer.startElement("a", this);
                    writer.writeAttribute("id", sCurrCol, null);
                    writer.writeAttribute("name", sCurrCol, null);
//某些特殊用途的,如果设置了target属性的，属性中是目标位置
                    String target =getGAtrribute(this.gcolumnArray[i],"target");
                    // target is read from the raw column piece, not from GtableColumn, and is
                    // written only when it is present.
                    if (!target.equals("")){
                        writer.writeAttribute("target",target,null);
                    }
                    writer.writeAttribute("class", this.gclass + "_a", null);
                    writer.writeAttribute("href", typevalue, null);
                    writer.writeAttribute("value", typevalue, null);
                    writer.writeText(value, null);
                    writer.endElement("a");
                }else if (coltype.equals("SCRIPT")) {//url地址变化大，所以在动态处理
                    typevalue = this.gtableColumn[i].getColtypevalue();
                    if (typevalue.equals("")){
                        typevalue = "Error(003)";
                    }else{
                        typevalue = getGparm(typevalue, rs);
                    }
                    writer.startElement("span", this);
                    writer.writeAttribute("id", sCurrCol, null);
                    writer.writeAttribute("name", sCurrCol, null);
                    writer.writeAttribute("onclick", typevalue, null);
                    writer.writeAttribute("value", typevalue, null);
                    writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:"+this.sColW[i], null);
                    writer.writeText(value, null);
                    writer.endElement("span");
                }else if (coltype.equals("SELECT")) {
//下拉选择框，列表数值静态
                    typevalue = this.gtableColumn[i].getColtypevalue();
                    // typevalue lists the options as code:label separated by "/", e.g.
                    // "1:Yes/0:No", and the value "0" selects No. Every entry must contain ':', or
                    // substring throws and the row falls into the catch at the end.
                    if (!typevalue.equals("")){
                        int is=0;
                        Boolean bSelnull =true;
                        String[] sSelectList = typevalue.split("/");
                        if (sSelectList.length<1){
                            writer.write("List NULL");
                        }
                        writer.startElement("select", this);
                        writer.writeAttribute("id", sCurrCol, null);
                        writer.writeAttribute("name", sCurrCol, null);
                        writer.writeAttribute("class", this.gclass + "_select", null);
                        writer.writeAttribute("style", "width:"+this.sColW[i]+";", null);
                        if(this.greadonly.equals("TRUE")){
                            writer.writeAttribute("disabled", "disabled", null);
                        }
                        writer.writeAttribute("value", value, null); //属性须在选项之前写
                        DrawScript(writer, this.gtableColumn[i].getColscript());
                        for (int list=0;list<sSelectList.length;list++){
                           writer.startElement("option", this);
                           typevalue = sSelectList[list].trim();
                           is = typevalue.indexOf(":");
                           if (value.equals(typevalue.substring(0, is))){
                               writer.writeAttribute("selected", "selected", null);
                               bSelnull = false;
                           }
                           writer.writeAttribute("value", typevalue.substring(0, is), null);
                           writer.write(typevalue.substring(is + 1));
                           writer.endElement("option");
                        }
                        // When no code matched, an extra empty option is selected so the box shows
                        // blank instead of the first entry.
                        if (bSelnull){
                            writer.startElement("option", this);
                            writer.writeAttribute("value","",null);
                            writer.writeAttribute("selected", "selected", null);
                            writer.endElement("option");
                        }
                        writer.endElement("select");
                    }else{
                            writer.write("List NULL");
                    }
                } else if (coltype.equals("MASK")) {
                    // MASK uses the same code:label list but only displays the label of the first
                    // matching code, falling back to the raw value.
                    typevalue = this.gtableColumn[i].getColtypevalue();
                    if (!typevalue.equals("")){
                        int is=0;
                        Boolean bSelnull =true;
                        String[] sSelectList = typevalue.split("/");
                        if (sSelectList.length<1){
                            writer.write("List NULL");
                        }
                        writer.startElement("span", this);
                        writer.writeAttribute("id", sCurrCol, null);
                        writer.writeAttribute("name", sCurrCol, null);
                        writer.writeAttribute("value", value, null);
                        writer.writeAttribute("ondoubleclick", "Gtable.ondoubleclick('"+this.gid+"',this)", null);
                        writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:"+this.sColW[i], null);
                        for (int list=0;list<sSelectList.length;list++){
                           typevalue = sSelectList[list].trim();
                           is = typevalue.indexOf(":");
                           if (value.equals(typevalue.substring(0, is))){
                                bSelnull = false;
                                writer.write(typevalue.substring(is + 1));
                                break;
                            }
                        }
                        if (bSelnull){
                            writer.writeText(value, null);
                        }
                        writer.endElement("span");
                    }else{
                            writer.write("List NULL");
                    }
                }else if(coltype.equals("HIDDEN")) {
                    writer.startElement("span", this);
                    writer.writeAttribute("id", sCurrCol, null);
                    writer.writeAttribute("name", sCurrCol, null);
                    writer.writeAttribute("value", value, null);
                    writer.writeText(value, null);
                    writer.endElement("span");
                }else if (coltype.equals("BUTTON")) {//url地址变化大，所以在动态处理
                    typevalue = this.gtableColumn[i].getColtypevalue();
                    if (typevalue.equals("")){
                        typevalue = "Error(004)";
                    }else{
                        typevalue = getGparm(typevalue, rs);
                    }
                    writer.startElement("input", this);
                    writer.writeAttribute("type", "button", null);
                    writer.writeAttribute("id", sCurrCol, null);
                    writer.writeAttribute("name", sCurrCol, null);
                    writer.writeAttribute("style", "width:100%;TEXT-ALIGN:" + this.gtableColumn[i].getColalign()+";", null);
                    writer.writeAttribute("value", value, null);
                    writer.writeAttribute("onclick", typevalue, null);
                    if(this.greadonly.equals("TRUE")){
                        writer.writeAttribute("disabled", "true", null);
                    }
                    writer.endElement("input");
                }else if (coltype.equals("CHILDTABLE")){
                    // CHILDTABLE writes typevalue as markup with write, not writeText, and ignores
                    // the row value.
                    typevalue = this.gtableColumn[i].getColtypevalue();
                    writer.startElement("span", this);
                    writer.write(typevalue);
                    writer.endElement("span");
                }else{
                    // Empty or unknown types render as a plain text span.
                    writer.startElement("span", this);
                    writer.writeAttribute("id", sCurrCol, null);
                    writer.writeAttribute("name", sCurrCol, null);
                    writer.writeAttribute("value", value, null);
                    writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:"+this.sColW[i], null);
                    writer.writeText(value, null);
                    writer.endElement("span");
                }
                writer.endElement("span");
                writer.endElement("td");
            }
            writer.endElement("tr");
        }catch(Exception e)
        {
            // Any failure in a row is printed, an error message replaces the rest of that row, and
            // rendering continues with the next row.
            System.out.println(e.toString() );
            writer.write("<font color=#ff0000>行数据错误，请检查!</font>");
            writer.endElement("tr");
        }
    }

    /** 画分页
     */
    private void drawFoot(ResponseWriter writer) throws IOException {
        String pagevalue = "";
        // The foot appears only when the result reported at least one page.
        if (this.pages>0){
        writer.startElement("tr", this);
        if (!this.gclass.equals("")) {
            writer.writeAttribute("class", this.gclass + "_foot", null);
        }
        writer.startElement("td", this);
        writer.writeAttribute("colspan", String.valueOf(this.colcount), null);
        writer.writeAttribute("align", "center", null);
        // showpage is clamped here because pages is only known after the rows have been read.
        if(this.showpage>this.pages){
            this.showpage = this.pages;
        }
        // Page numbers are shown in blocks of five, and curlink is the position of showpage inside
        // its block, from 1 to 5. For showpage 7, curlink is 2 and the block is pages 6 to 10.
        int curlink = this.showpage % 5;
        if (curlink==0){
            curlink = 5;
        }
        writer.startElement("script", this);
        // Naming the window __self makes the pager links, whose target is __self, load into the
        // same window.
        writer.write("window.name=\"__self\";");
        writer.endElement("script");

        // << jumps to the last page of the previous block, so from page 7 it links to 7 - 2 = 5;
        // pages 1 to 5 have no earlier block.
        if (this.showpage <= 5) {
            writer.write("<<");
        } else {
            pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(this.showpage-curlink) + "&pagesize=" + String.valueOf(pagesize) ;
            pagevalue +="&sort=" + this.gsort + "&sortmethod=" + this.gsortmethod;
            writer.startElement("a", this);
            writer.writeAttribute("href", pagevalue, null);
            writer.writeAttribute("class", this.gclass + "_a", null);
            writer.writeAttribute("target", "__self", null);
            writer.write("<<");
            writer.endElement("a");
        }
        writer.write(" ");

        if (showpage == 1) {
            writer.write("上页");
        } else {
            pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(showpage - 1) + "&pagesize=" + String.valueOf(pagesize);
            pagevalue +="&sort=" + this.gsort + "&sortmethod=" + this.gsortmethod;
            writer.startElement("a", this);
            writer.writeAttribute("href", pagevalue, null);
            writer.writeAttribute("class", this.gclass + "_a", null);
            writer.writeAttribute("target", "__self", null);
            writer.write("上页");
            writer.endElement("a");
        }
        writer.write(" ");
        //一页中显示计数,显示成1,2,3,4,5形式
        int pagecount =(this.showpage-curlink+5>this.pages?this.pages:this.showpage-curlink+5);
        // The last number of the block is capped at pages: showpage 7 with 8 pages lists 6, 7 and
        // 8, with the current one in red.
        for (int i = this.showpage-curlink+1; i <= pagecount; i++) {
            if (i != this.showpage) {
                pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(i) + "&pagesize=" + String.valueOf(pagesize);
                pagevalue +="&sort=" + this.gsort + "&sortmethod=" + this.gsortmethod;
                writer.startElement("a", this);
                writer.writeAttribute("href", pagevalue, null);
                writer.writeAttribute("class", this.gclass + "_a", null);
                writer.writeAttribute("target", "__self", null);
                writer.write(String.valueOf(i));
                writer.endElement("a");
            } else {
                writer.write("<strong style=\"color: #FF0000\">" + String.valueOf(i) + "</strong>");
            }
            if (i < pagecount) {
                writer.write(" - ");
            }
        }
        writer.write(" ");

        // The next-page link is plain text on the last page, since showpage was clamped to pages
        // above.
        if (showpage == this.pages) {
            writer.write("下页");
        } else {
            pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(this.showpage + 1) + "&pagesize=" + String.valueOf(pagesize);
            pagevalue +="&sort=" + this.gsort + "&sortmethod=" + this.gsortmethod;
            writer.startElement("a", this);
            writer.writeAttribute("href", pagevalue, null);
            writer.writeAttribute("class", this.gclass + "_a", null);
            writer.writeAttribute("target", "__self", null);
            writer.write("下页");
            writer.endElement("a");
        }
        writer.write(" ");
        // >> links to the first page of the next block, showpage - curlink + 6, e.g. 11 from page
        // 7, and only if that page exists.
        if (this.showpage-curlink+6>this.pages) {
            writer.write(">>");
        } else {
            pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(this.showpage-curlink+6) + "&pagesize=" + String.valueOf(pagesize);
            pagevalue +="&sort=" + this.gsort + "&sortmethod=" + this.gsortmethod;
            writer.startElement("a", this);
            writer.writeAttribute("href", pagevalue, null);
            writer.writeAttribute("class", this.gclass + "_a", null);
            writer.writeAttribute("target", "__self", null);
            writer.write(">>");
            writer.endElement("a");
        }
        writer.write(" ");
        // Totals use the pages and records fields from the last row read, not the local row count.
        writer.write("共<span id=\"stotalPages\" style=\"font-weight:bold;\">" + String.valueOf(this.pages) + "</span>页"
                + "<span id=\"stotalRecords\" style=\"font-weight:bold;\">" + String.valueOf(this.records) + "</span>条记录");
        writer.write("&nbsp;每页");
        writer.startElement("input", this);
                writer.writeAttribute("type", "text", null);
                writer.writeAttribute("size", "3", null);
                writer.writeAttribute("maxlength", "6", null);

                writer.writeAttribute("id", gid + "_pagesize", null);
                writer.writeAttribute("class", this.gclass + "_linkinput", null);
                writer.writeAttribute("value", String.valueOf(this.pagesize), null);
                // The page-size box submits on Enter through Gtable.goClick; the sort values pass
                // through Gselect.escapeJs because they sit inside a quoted script argument.
                pagevalue = "if(event.keyCode==13){Gtable.goClick('" + this.gid + "','" + "ajaxid=" + gid + "&sort=" + Gselect.escapeJs(this.gsort) + "&sortmethod=" + Gselect.escapeJs(this.gsortmethod) + "');}";
                writer.writeAttribute("onkeydown", pagevalue, null);
            writer.endElement("input");
        writer.write("&nbsp;条记录&nbsp;");
        writer.write("&nbsp;跳到&nbsp;");
        writer.startElement("input", this);
            writer.writeAttribute("type", "text", null);
            writer.writeAttribute("size", "3", null);
            writer.writeAttribute("maxlength", "6", null);
            writer.writeAttribute("class", this.gclass + "_linkinput", null);
            writer.writeAttribute("id", (gid + "_showpage"), null);
            // The jump box starts with the current page and submits on Enter with the same
            // arguments as the page-size box.
            writer.writeAttribute("value", showpage, null);
            pagevalue = "if(event.keyCode==13){Gtable.goClick('" + this.gid + "','" + "ajaxid=" + gid + "&sort=" + Gselect.escapeJs(this.gsort) + "&sortmethod=" + Gselect.escapeJs(this.gsortmethod)  + "');}";
            writer.writeAttribute("onkeydown", pagevalue, null);
        writer.endElement("input");
        writer.write("页");

        writer.startElement("input", this);
            writer.writeAttribute("type", "button", null);
            writer.writeAttribute("id", "buttogo", null);
            writer.writeAttribute("value", "Go", null);
            pagevalue = "ajaxid=" + gid +"&sort=" + Gselect.escapeJs(this.gsort) + "&sortmethod=" + Gselect.escapeJs(this.gsortmethod);
            // The Go button sends the same ajaxid, sort and sortmethod string as the two boxes.
            writer.writeAttribute("onclick", "Gtable.goClick('" + gid + "','" + pagevalue + "')", null);
            writer.writeAttribute("style", "font-size:12px;border:1px solid #000000", null);
        writer.endElement("input");
        writer.endElement("td");
        writer.endElement("tr");
        }
    }

    /**初始化,取得需要的各个参数,有所差别,暂时放西一起
     *
     */
    public void initGMeta1(ResultSet rs) {
        // ghead and gcolumn are split on ";"; a missing attribute leaves the array from the
        // previous render in place.
        if (getAttributes().get("ghead") != null) {
            this.gheadArray = getAttributes().get("ghead").toString().split(";");
        }
        if (getAttributes().get("gcolumn") != null) {
            this.gcolumnArray = getAttributes().get("gcolumn").toString().split(";");
        }

        ResultSetMetaData rsmd = null;
        String sTmp = "";
        
        try {
            // Metadata is only needed to turn a numeric gcid into a column name; if it fails, rsmd
            // stays null and those names become ERROR(005).
            rsmd = rs.getMetaData();
        } catch (Exception err) {
            System.out.println(err.toString());
        }
//列数比gcolumnArray中少1，最后一个空未舍弃，去掉标志符
        this.colcount = this.gcolumnArray.length - 1;
        // colcount is one less than the number of pieces, so the final piece never becomes a
        // column. String.split drops trailing empty pieces, so this is the last non-empty piece,
        // e.g. "a;b;end" gives 2 columns.
        this.gtableColumn = new GtableColumn[this.colcount];
        for (int i = 0; i < this.colcount; i++) {//同标签列数
            GtableColumn gColobj = new GtableColumn();
//解析头
            gColobj.setHeadname(this.getGAtrribute(this.gheadArray[i], "name"));
            gColobj.setWidth(this.getGAtrribute(this.gheadArray[i], "width"));
            gColobj.setHeadtext(this.getGAtrribute(this.gheadArray[i], "value"));
            // If either the header or the column says HIDDEN, both are set to HIDDEN so the header
            // and body cells hide together; other types are upper-cased.
            if (!this.getGAtrribute(this.gheadArray[i], "type").toUpperCase().equals("HIDDEN") &&
                 !this.getGAtrribute(this.gcolumnArray[i], "type").toUpperCase().equals("HIDDEN")){
                gColobj.setHeadtype(this.getGAtrribute(this.gheadArray[i], "type").toUpperCase());
                gColobj.setColtype(this.getGAtrribute(this.gcolumnArray[i], "type").toUpperCase());
            }else{
                gColobj.setHeadtype("HIDDEN");//SORT,None,CHECKBOX
                gColobj.setColtype("HIDDEN");
            }
            
            // The header alignment comes from the column piece and defaults to center.
            sTmp =  this.getGAtrribute(this.gcolumnArray[i], "headalign");
            if (!sTmp.equals("")){
                gColobj.setHeadalign(sTmp);
            }else{
                gColobj.setHeadalign("center");
            }
//解析列
            //取VALUE的值,1,2,3...gcid或FIELDNAME为列字段
            String GCID = getGcid(this.gcolumnArray[i], "gcid");

            // getGcid only finds a value that is followed by "(", e.g. "gcid=2(x)" gives "2";
            // otherwise GCID is empty.
            String sValue = "";
            String sColname = "";
            //判断GCID所属的类型，数值还是字段
            boolean isnumber = true;
            try{
                Integer.parseInt(GCID);
            }catch (Exception e){
                isnumber = false;
            }
            try {
                // A numeric gcid n names result column n + 3, matching how drawRow and getGparm
                // read the values.
                if (isnumber) {
                    sColname = rsmd.getColumnName(Integer.parseInt(GCID) + 3);
                }else{
                    sColname=GCID;//直接取字段名
                }
            } catch (Exception e) {
                sColname = "ERROR(005)";
                System.out.print("获取列头字段名时出错:"+e.toString());
            }

            // -1 keeps the piece's value attribute as a fixed cell text, 0 clears the column name,
            // and any other gcid has no fixed value.
            if (GCID.equals("-1")) {//SQL的值为空，则用原值
                sValue = this.getGAtrribute(this.gcolumnArray[i], "value");
                sColname = "";
            } else if (GCID.equals("0")) {//SQL的值为空，则显示空值
                sColname = "";
            }else{
                sValue = "";
            }

            gColobj.setGcid(GCID);
            gColobj.setColothervalue(sValue);            //列的固定值
            gColobj.setColname(sColname);            //列对应值的字段名称
            gColobj.setColalign(this.getGAtrribute(this.gcolumnArray[i], "align"));  //列对齐方式
            gColobj.setColdatatype(this.getGAtrribute(this.gcolumnArray[i], "datatype"));  //列数据类型
            gColobj.setColdataformat(this.getGAtrribute(this.gcolumnArray[i], "dataformat"));  //列数据格式
            gColobj.setColtypevalue(this.getGAtrribute(this.gcolumnArray[i], "typevalue"));
            this.gtableColumn[i] = gColobj;
            gColobj = null;
        }
    }

/**初始化,取得需要的各个参数,有所差别,暂时放西一起
     * @param rs
     *
     */
    public void initGMeta2(ResultSet rs) {
        // Version 2 takes the header and body settings from one gcolumn piece per column, so there
        // is no ghead and no count check.
        if (getAttributes().get("gcolumn") != null) {
            this.gcolumnArray = getAttributes().get("gcolumn").toString().split(";");
        }

        ResultSetMetaData rsmd = null;
        String sTmp = "";

        try {
            rsmd = rs.getMetaData();
        } catch (Exception err) {
            System.out.println(err.toString());
        }
//列数比gcolumnArray中少1，最后一个空未舍弃，去掉标志符
        this.colcount = this.gcolumnArray.length - 1;
        this.gtableColumn = new GtableColumn[this.colcount];

        for (int i = 0; i < this.colcount; i++) {//同标签列数
            GtableColumn gColobj = new GtableColumn();
            gColobj.setHeadname(this.getGAtrribute(this.gcolumnArray[i], "name"));
//设置列宽
            gColobj.setWidth(this.getGAtrribute(this.gcolumnArray[i], "width"));
//默认为空
            gColobj.setHeadtext(this.getGAtrribute(this.gcolumnArray[i], "headtext"));
            // Only version 2 sets a column script; DrawScript writes nothing for null or empty
            // text.
            gColobj.setColscript(this.getGAtrribute(this.gcolumnArray[i], "script"));//需要统一
            // headtype and type follow the same rule as in version 1: HIDDEN on either side hides
            // both.
            if (!this.getGAtrribute(this.gcolumnArray[i], "headtype").toUpperCase().equals("HIDDEN") &&
                 !this.getGAtrribute(this.gcolumnArray[i], "type").toUpperCase().equals("HIDDEN")){
                gColobj.setHeadtype(this.getGAtrribute(this.gcolumnArray[i], "headtype").toUpperCase());
                gColobj.setColtype(this.getGAtrribute(this.gcolumnArray[i], "type").toUpperCase());
            }else{
                gColobj.setHeadtype("HIDDEN");//SORT,None,CHECKBOX
                gColobj.setColtype("HIDDEN");
            }
            sTmp =  this.getGAtrribute(this.gcolumnArray[i], "headalign");
            if (!sTmp.equals("")){
                gColobj.setHeadalign(sTmp);
            }else{
                gColobj.setHeadalign("center");
            }
            
//解析列
            //取VALUE的值,1,2,3...gcid或FIELDNAME为列字段
            String GCID = getGcid(this.gcolumnArray[i], "gcid");

            String sValue = "";
            String sColname = "";
//判断GCID所属的类型
            boolean isnumber = true;
            try{
                Integer.parseInt(GCID);
            }catch (Exception e){
                isnumber = false;
            }
            try {
                if (isnumber) {
                    sColname = rsmd.getColumnName(Integer.parseInt(GCID) + 3);
                }else{
                    sColname=GCID;//直接取字段名
                }
            } catch (Exception e) {
                sColname = "ERROR(005)";
                System.out.print("获取列头字段名时出错:"+e.toString());
            }

            if (GCID.equals("-1")) {//SQL的值为空，则用原值
                sValue = this.getGAtrribute(this.gcolumnArray[i], "value");
                sColname = "";
            } else if (GCID.equals("0")) {//SQL的值为空，则显示空值
                sColname = "";
            }else{
                sValue = "";
            }

            gColobj.setGcid(GCID);
            gColobj.setColothervalue(sValue);            //列的固定值
            gColobj.setColname(sColname);            //列对应值的字段名称
            gColobj.setColalign(this.getGAtrribute(this.gcolumnArray[i], "align"));  //列对齐方式
            gColobj.setColdatatype(this.getGAtrribute(this.gcolumnArray[i], "datatype"));  //列数据类型
            gColobj.setColdataformat(this.getGAtrribute(this.gcolumnArray[i], "dataformat"));  //列数据格式
            gColobj.setColtypevalue(this.getGAtrribute(this.gcolumnArray[i], "typevalue"));  //列类型值
            this.gtableColumn[i] = gColobj;
            gColobj = null;
        }
    }
    /**取VALUE的值,1,2,3...gcid或FIELDNAME为列字段
     * @param sValue
     * @param sItem
     * @return String
     */
    public String getGcid(String sValue, String sItem) {
        // The pattern needs the attribute name, "=", then text without "(" up to the first "(".
        // The character class can span commas, so "gcid=5,width=3(" yields "5,width=3", and no "("
        // after the value gives "".
        String regEx = sItem + "\\s*=\\s*([^(]+)\\("; //表示处于 = 与 空格之间的多个非"("字符内容
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sValue);
        boolean b = m.find();
        if (b) {
            String attr = m.group();//attr = input = "aa1:00"
            // The second pattern starts right after "=", and end - 1 drops the "(" before the
            // trim.
            regEx = "(?<=[=])\\s*([^(]+)\\("; //表示处于 = 与 空格之间的多个非"("字符内容
            p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            m = p.matcher(attr);
            if (m.find()) {
                return attr.substring(m.start(), m.end()-1).trim();
            }
            return "";
        } else {
            return "";
        }
    }
/**从字符串中提取出属性值,类似于HTML中的
是指定属性的值,但是支持sItem单引号、双引号或括号之间可以有逗号的情况,但最多只支持64个逗号
     *如input value="aa,1:00" align="center" 取全值
     *input value="aa1:00" align="center" 取全值
     *gpage="pagesize=10,page=1" input value="aa1:00" align="center" 取input==页
     *gpage=pagesize=10,page=1  input value="aa,1:00" align="center" 取aa,1
     *gpage=10,1                input value="aa,1:00" align="center" 取input==10
     * @param sText ,需要读出的全部字符串
     * @param sItem ,需要读出属性名 如 width,name,value等
     * @return java.lang.String
     */
    public String getGAtrribute(String sText,String sItem){
        String regEx = "" ;
        String sRet = "";
        int irepeat =0;
        // The "~" marks the end so the second alternative can recognise a value that closes with
        // ")" at the very end.
        sText = sText + "~";
        // A name matches only after a comma, whitespace, "(" or "|", so a name at the very start
        // of sText is not found. The first alternative takes the shortest value up to a following
        // comma, and the second takes everything up to a final ")": in "(pagesize=10,showpage=2)",
        // pagesize gives 10 and showpage gives 2.
        regEx = "((?<=[,|\\s|\\(])" + sItem + "\\s*=[^,]+?(?=,))|" + "((?<=[,|\\s|\\(])" + sItem + "\\s*=.+(?=\\)~))";
        Pattern p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sText);//sText，如：gcolumn="gcid = COMMON_GETVALUE(aa,1,bc1)" width = "170" type="INPUT" ~;
        boolean b=m.find();
        while (b){
            int i =0;
        	String attr = m.group();//表示width = "170" type="INPUT", attr的结构与sText中类似
        	String s1 = attr;
            // Counts the "(" and ")" after the first character; a nonzero balance means a comma
            // inside parentheses cut the value short.
            while (s1.indexOf("(", 1) > 0) {
                s1 = s1.substring(s1.indexOf("(", 1));
                i++;
            }
        	s1 = attr;
            while (s1.indexOf(")", 1) > 0) {
                s1 = s1.substring(s1.indexOf(")", 1));
                i--;
            }
            if (i==0){
                // Balanced: the value is everything after the first "=", trimmed, and the loop
                // ends.
                regEx = "(?<=[=]).*";
                p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);//不区分大小写
                m = p.matcher(attr);
                if (m.find()) {
                    sRet = m.group().trim(); //是指定属性的值
                }else{
                    sRet = "";
                }
                b = false;
            }else{//处理各种嵌套情况
        		// More than 64 retries returns ERROR(006).
        		if (++irepeat>64){//已经重复超过64次
        			sRet = "ERROR(006)";
                    return sRet;
        		}
        		// Unbalanced: retry on the whole text with irepeat extra comma segments. For "x
        		// gcid=F(a,1),w=3", the first match gcid=F(a has one open bracket, and one extra
        		// segment gives gcid=F(a,1) with the value F(a,1).
        		regEx = "((?<=[,|\\s|\\(])" + sItem + "\\s*=[^,]+?(,[^,]*){" + String.valueOf(irepeat) +"}(?=,))|" + "((?<=[,|\\s|\\(])" + sItem + "\\s*=.+(?=\\)~))";
        		p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
        		m = p.matcher(sText);
        		b=m.find();
        		// If the wider pattern no longer matches, the loop ends with ERROR(007).
        		if (!b) {
                    sRet = "ERROR(007)";
                }
            }
        }
        return sRet;
    }

    /**根据指定的格式字符串和RECORDSET返回需要的格式字符串,即是参数化处理
     *gparmString : gcolumn[0],gcolumn[0]~gcolumn[1]
     *rs            :执行SQL语句后的结果集
     *
     * @param gparmString
     * @param rs
     * @return :返回处理以后的值
     */
    public String getGparm(String gparmString, ResultSet rs) {
        // Each gcolumn[n], with any whitespace around it, is replaced by result column n + 3 of
        // the current row, escaped with Gselect.escapeJs because the text ends up inside script
        // attributes.
        Pattern p = Pattern.compile("\\s*gcolumn\\[[0-9]+\\]\\s*", Pattern.CASE_INSENSITIVE); //表示处于 gcolumn[ 与 ] 之间的一个或多个数字
        Matcher m = p.matcher(gparmString);
        String rsvalue;
        String s = null;
        int i = 0;
        while (m.find()) {
            s = m.group();//s:gcolumn[0]，可能多个
            Pattern p1 = Pattern.compile("\\[[0-9]+\\]", Pattern.CASE_INSENSITIVE);
            Matcher m1 = p1.matcher(s);
            if (m1.find()) {
                i = Integer.parseInt(s.substring(m1.start()+1,m1.end()-1).trim());
                try {
                    rsvalue = rs.getString(i + 3);//i=0则从第4列开始取
                    if (rsvalue == null) {
                        rsvalue = "";
                    }
                } catch (Exception err) {
                    // A read failure, such as an index past the last column, returns empty text
                    // for the whole string.
                    return "";
                }
                s = m.replaceFirst(Matcher.quoteReplacement(Gselect.escapeJs(rsvalue))); //值放入脚本字符串须转义
                // replaceFirst returns a new string, so the matcher is rebuilt on it and matching
                // restarts from the beginning.
                m = p.matcher(s);  //重新匹配．
            }
        }
        // s is still null only when no placeholder was found, so the input comes back unchanged.
        if (s == null){
            return gparmString;
        }else{
            return s;//返回替换后的结果，如果没替换．则返回原字符串
        }
    }

/**处理SQL语句中的参数,并作检查，加分页语句,或对输入框对在字符串中的单引号以双单引号方式处理
     * @param sSQL
     * @param sParm
     * @return String
     */
    public String getSQL(String sSQL,String sParm){
        // Each comma-separated parameter that starts with @ and contains "=" replaces every
        // occurrence of its left side in the SQL with its right side, e.g. "@id=5" turns where
        // id=@id into where id=5; other entries are ignored.
        if (!this.gselectparm.equals("")) {  //增加一个if判断
           {
                String sLeft = "";
                String sRight = "";
                String s="";
                int imark=0;
                String[] dbparm = sParm.split(",");
                for (int k = 0; k <= dbparm.length - 1; k++) {
                    s = dbparm[k].trim();
                    if (s.substring(0, 1).equals("@")) { //当为fieldname
                        sLeft = "";
                        sRight = "";
                        imark = s.indexOf("=");
                        if (imark >0){
                            sLeft = s.substring(0, imark).trim();
                            sRight = s.substring(imark + 1, s.length()).trim();
                            sSQL = sSQL.replace(sLeft, sRight);
                        }
                    }
                }
            }
        }
        // Quotes are doubled because the whole SQL becomes one quoted argument: select * from t
        // where a='x' with pagesize 10, page 2, sort name and DESC gives p_getrecords 'select *
        // from t where a=''x''',10 ,2,'name','DESC'.
        sSQL = sSQL.replace("'","''");//把所有单引号变成双单引号
        sSQL = "p_getrecords '"+sSQL+"',"+String.valueOf(this.pagesize)+" ,"+String.valueOf(this.showpage)+",'"+this.gsort.replace("'","''")+"','"+this.gsortmethod.replace("'","''") +"'";
        // With gdebug TRUE, the final call text is printed together with gid.
        if (this.gdebug.toUpperCase().equals("TRUE")){
            System.out.println("WelriDorTag SQL("+this.gid+"):" +sSQL);
        }
        return sSQL;
    }
/**
 * 处理字段值与数据类型与格式间的转换,目前的数据格式为SQLserver数据类型,其它数据待增加
 * @param sValue 值
 * @param sType  类型
 * @param sFormat 格式
 * @return String
 */
public String formatvalue(String sValue,String sType,String sFormat){
    // An empty value or an empty format returns the value unchanged, as do TEXT and any type other
    // than NUMBER and DATETIME.
    if (!sFormat.equals("") && !sValue.equals("")){
        sType = sType.toUpperCase();
        if (!(sType.equals("TEXT"))){   //为文本时，不用转
            // NUMBER uses DecimalFormat, so "1234.5" with "#,##0.00" gives "1,234.50"; non-numeric
            // text makes parseDouble throw to the caller.
            if (sType.equals("NUMBER")) {
                DecimalFormat format = new DecimalFormat(sFormat);
                double d = Double.parseDouble(sValue);
                sValue = format.format(d);
            }else if (sType.equals("DATETIME")){
                // DATETIME input must match yyyy-MM-dd HH:mm:ss.SSS; the same formatter is then
                // switched to sFormat to print the parsed value. Text that does not parse is
                // printed as a stack trace and returned as it was.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Date date = null;
                try {
                    date = format.parse(sValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    return sValue; //不是该格式的日期,原样显示
                }
                format.applyPattern(sFormat);//"yyyy年MM月dd日"
                sValue = format.format(date);
            }
        }
    }
    return sValue;
}
/**把script属性按"&&"拆分,每段"名=值"作为属性写入当前元素
 * @param writer
 * @param script
 */
public void DrawScript(ResponseWriter writer,String script){
    if (script!=null){
        if (!script.equals("")){
            // Pieces are split on "&&", and each is written as an attribute named by the text
            // before the first "=" after position 0, so "onchange=save(this)&&onblur=check(a=1)"
            // writes onchange and onblur, the latter with the value check(a=1). This only works
            // while a start tag is still open.
            String[] smethod=script.split("&&");
            int k=0;
            String s="";
            String spre="";
            String sappendix="";
            try{
            for (int i = 0; i <= smethod.length - 1; i++) {
                s = smethod[i];
                k = s.indexOf("=",1);//不包括第1个
                if (k>0){
                    spre = s.substring(0,s.indexOf("=",1));
                    sappendix = s.substring(s.indexOf("=",1)+1);
                    writer.writeAttribute(spre, sappendix, null);
                }else{
                    // A piece without "=" after its first character writes error text into the
                    // element content instead of an attribute.
                    writer.write("ERROR OR UNSUPPORT");
                }
            }
            }catch (Exception e){
            }
        }
    }
}

}
