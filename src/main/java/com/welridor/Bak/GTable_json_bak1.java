/*
 * Renders a JSF table component that runs a paged query and writes the result as an HTML grid,
 * with a paging bar and a hidden JSON copy of the data. encodeBegin reads the tag attributes and
 * then lets the request parameters page, pagesize, sort and sortmethod override them. It builds
 * the call text with getSQL and runs it through Database. initGMeta1 or initGMeta2 then parses the
 * ';'-separated column specs into gtableColumn, and drawGrid draws the head, one row per record,
 * padding rows and the foot. The instance fields carry this state between steps, so the metadata
 * parse must run before drawGrid.
 */
package com.welridor.Bak;

import com.welridor.db.Database;
import com.welridor.json.JSONArray;
import com.welridor.json.JSONObject;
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

public class GTable_json_bak1 extends UIComponentBase {
        /**
         * One parsed spec per displayed column, rebuilt by initGMeta1 or initGMeta2 on every
         * encodeBegin. drawHead, drawRow and the padding loop index it from 0 to colcount-1.
         */
        private GtableColumn[] gtableColumn;
        /**
         * Column specs as JSON, filled only by initGMeta2 and written into the hidden Gjson block.
         * Nothing in this class clears it, so it keeps growing with every encode of the same
         * instance.
         */
        private JSONArray GJSONcol=new JSONArray();
        /**
         * Row data as JSON, with one {"grow":[...]} object appended per drawn row. Like GJSONcol,
         * it is never cleared here.
         */
        private JSONArray GJSONrs=new JSONArray();
        private String gdebug="";
        private String gversion="";
        private String gid="";
        private String gselectsql="";
        private String gselectparm="";
        private String gtype="";
        private String growclick="";
        /**
         * Raw gpage attribute, read with getGAtrribute for its pagesize and showpage items; for
         * example "(pagesize=10, showpage=1)" gives 10 and 1.
         */
        private String gpage;
        /**
         * Rows per page. The value -1 means no size was given and turns off blank-row padding. It
         * is also passed to the query call and echoed into every paging link.
         */
        private int pagesize;
        /**
         * 1-based page to show. encodeBegin raises values below 1 to 1, and drawFoot lowers values
         * above pages to pages.
         */
        private int showpage;
        private String gsort="";
        private String gsortmethod="";
        private String gwidth="";
        private String gclass="";
        private String greadonly="";
        /**
         * Per-column width strings and id prefixes, allocated in drawGrid and filled by drawHead.
         * drawRow reads both, so the head must be drawn before any row.
         */
        private String sColW[];
        private String sColname[];
        /**
         * Page count and total record count, taken from result set columns 2 and 1 of the last row
         * read. drawFoot shows the footer only when pages is above 0.
         */
        private int pages;
        private int records;
        /**
         * Context path prefix for the script and image URLs written by drawGrid and drawHead.
         */
        private String pageurl="";
        /**
         * Number of columns drawn: one less than the number of gcolumn pieces, set during the
         * metadata parse.
         */
        private int colcount;
        /**
         * Raw ';'-separated head and column specs. drawRow trims gcolumnArray entries in place and
         * reads them again there for the LINK target.
         */
        private String gheadArray[];
        private String gcolumnArray[];
    /**
     * Any caller asking for the component family gets UnsupportedOperationException.
     */
    @Override
    public String getFamily() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

   /**
    * A null renderer type makes JSF call this component's own encode methods instead of a separate
    * renderer.
    */
   public GTable_json_bak1(){
        setRendererType(null);
   }

   /**
    * Does all of the rendering; encodeEnd writes nothing. Tag attributes are read first and
    * request parameters second, so the page, pagesize, sort and sortmethod from a paging or
    * sorting link win over the tag's values.
    */
   @Override
    public void encodeBegin(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        if(getAttributes().get("gdebug")!=null){
            gdebug=(String)getAttributes().get("gdebug");
        }
        // gversion chooses the parser below: "2" uses initGMeta2 and anything else uses
        // initGMeta1. An absent attribute counts as "1".
        if(getAttributes().get("gversion")!=null){
            gversion=(String)getAttributes().get("gversion");
        }else{
            gversion="1";
        }
        if(getAttributes().get("gid")!=null){
            gid=(String)getAttributes().get("gid");
        }
        if(getAttributes().get("gselectsql")!=null){
            gselectsql=(String)getAttributes().get("gselectsql");
        }
        if(getAttributes().get("gselectparm")!=null){
            gselectparm=(String)getAttributes().get("gselectparm");
        }
        if(getAttributes().get("gtype")!=null){
            gtype=(String)getAttributes().get("gtype");
        }
        if(getAttributes().get("growclick")!=null){
            growclick=(String)getAttributes().get("growclick");
        }
        // Without gpage, or when its items are empty, pagesize falls back to -1 and showpage to 1.
        // A non-numeric item makes parseInt throw out of encodeBegin.
        if(getAttributes().get("gpage")!=null){
            gpage=getAttributes().get("gpage").toString();
            if(!getGAtrribute(gpage,"pagesize").equals("")){
                pagesize=Integer.parseInt(getGAtrribute(gpage,"pagesize"));
            }else{
                pagesize=-1;
            }
            if(!getGAtrribute(gpage,"showpage").equals("")){
                showpage=Integer.parseInt(getGAtrribute(gpage,"showpage"));
            }else{
                showpage=1;
            }
        }else{
            pagesize=-1;
            showpage=1;
        }
        if(getAttributes().get("gsort")!=null){
            gsort=(String)getAttributes().get("gsort");
        }
        // An empty gsortmethod attribute becomes DESC here. An absent one stays at its previous
        // value until the check after the request parameters.
        if(getAttributes().get("gsortmethod")!=null){
            gsortmethod=(String)getAttributes().get("gsortmethod");
            if(gsortmethod.equals("")){
                gsortmethod="DESC";
            }
        }
        if(getAttributes().get("gwidth")!=null){
             gwidth=(String)getAttributes().get("gwidth");
        }
        if(getAttributes().get("gclass")!=null){
             gclass=(String)getAttributes().get("gclass");
        }else{
             gclass="default";
        }
         if(getAttributes().get("greadonly")!=null){
             greadonly=(String)getAttributes().get("greadonly");
        }else{
             greadonly="FALSE";
        }
        // Upper-casing lets drawRow match greadonly against TRUE however the tag spelled it.
        greadonly = greadonly.toUpperCase();
        pageurl=context.getExternalContext().getRequestContextPath();

        // These names match the query strings built by drawHead's sort links and drawFoot's page
        // links. That is how a clicked link changes the page or sort on the next request.
        Map requestMap=context.getExternalContext().getRequestParameterMap();
        if(requestMap.get("pagesize")!=null){
            pagesize=Integer.parseInt(requestMap.get("pagesize").toString());
        }
        if(requestMap.get("page")!=null){
            showpage=Integer.parseInt(requestMap.get("page").toString());
        }
        // page=0 or a negative page is raised to 1 here, before it reaches the query.
        if(showpage<1){showpage=1;}

        if(requestMap.get("sort")!=null){
            gsort=requestMap.get("sort").toString();
        }
        if(requestMap.get("sortmethod")!=null){
            gsortmethod=requestMap.get("sortmethod").toString();
        }
        // Covers both an absent gsortmethod attribute and an empty sortmethod parameter, so the
        // query and the sort links always get a direction.
        if(gsortmethod.equals("")){
                gsortmethod="DESC";
        }
        // Must run after all paging and sort values are settled, because getSQL reads pagesize,
        // showpage, gsort and gsortmethod from the fields.
        String sExcsql = getSQL(gselectsql,gselectparm);
        Database db = new Database();
        ResultSet rs = null;
        // A failing query is only logged. rs stays null, and the branch below writes a red error
        // message in place of the grid.
        try {
            rs = db.executeQuery(sExcsql);
        }catch(Exception err){
            System.err.println(err.getMessage());
        }
     try {
     if(rs==null){
         writer.write("<font color=#ff0000>查询数据错误，请检查!</font>");
     }else if(gversion.equals("1")){
         initGMeta1(rs);
         if(gheadArray.length!=gcolumnArray.length){
            writer.write("<font color=#ff0000>表头与表体列数不一致，请检查!</font>");
         }else{
            // Only gtype GRID, in any letter case, draws anything; any other type writes the
            // placeholder text.
            if(gtype.toUpperCase().equals("GRID")){
                drawGrid(writer,rs);
            }else{
                writer.write("UNKNOW");
            }
         }
     }else if (gversion.equals("2")){
         // Version 2 reads the head settings from gcolumn itself, so there is no head/column count
         // check.
         initGMeta2(rs);
         if(gtype.toUpperCase().equals("GRID")){
                drawGrid(writer,rs);
            }else{
                writer.write("UNKNOW");
            }
     }else{
        // Any other gversion value is handled exactly like version 1.
        initGMeta1(rs);
         if(gheadArray.length!=gcolumnArray.length){
            writer.write("<font color=#ff0000>表头与表体列数不一致，请检查!</font>");
         }else{
            if(gtype.toUpperCase().equals("GRID")){
                drawGrid(writer,rs);
            }else{
                writer.write("UNKNOW");
            }
         }
     }
     } finally {
         // The nested finally closes db even when rs.close throws. The outer finally runs even
         // when drawing throws an IOException.
         try{
            if(rs!=null)
              rs.close();
        }catch(Exception e){
            System.err.println("Close Connection Error:"+e.getMessage());
        }finally{
            db.close();
        }
     }
    }

    /**
     * Writes the outer div, then the table with head, body and foot, then the hidden Gjson block
     * and a hidden row-count input. sColW and sColname are allocated here, so drawHead must be
     * called from this method and before drawRow. The local records counts the rows drawn on this
     * page and shadows the field of the same name. That field receives the total from column 1 for
     * drawFoot.
     */
    public void drawGrid(ResponseWriter writer,ResultSet rs) throws IOException {
        int irow=1;
        int records=0;
       sColW =new String[colcount];
       sColname =new String[colcount];
         // Without a gid a random UUID is used, so every id written below shares one prefix even
         // when the tag set none.
         if(gid.equals("")){
            gid = UUID.randomUUID().toString();
        }
        writer.startElement("div", this);
        writer.writeAttribute("id",gid, null);
        writer.writeAttribute("name",gid, null);
        writer.writeAttribute("myclass", gclass, null);
        writer.write("<script src=\""+pageurl+"/js/Gwalltag.js\" charset=UTF-8></script>");
        writer.startElement("div", this);
        writer.writeAttribute("id", gid+"_line", null);
        writer.writeAttribute("style", "position:absolute;display:none;width:2;filter:alpha(opacity=30);background:#3399cc", null);
        writer.endElement("div");
        writer.startElement("table", this);
        writer.writeAttribute("id",gid+"_table", null);
        writer.writeAttribute("name",gid+"_table", null);
        writer.writeAttribute("class", gclass+"_table", null);
        writer.writeAttribute("cellspacing", 1, null);
        writer.writeAttribute("cellpadding", 0, null);

        drawHead(writer);

        try{
            // 存储查询的记录数,并生成表体
           while (rs.next()) {
                // Counts the rows on this page. pages and this.records are read again from every
                // row, so the last row's values are the ones kept.
                records++;
                // Column 2 holds the page count and column 1 the total record count. Data columns
                // start at 4, which is why gcid and gcolumn[n] add 3.
                pages = rs.getInt(2);
                this.records=rs.getInt(1);

                 // irow is the 1-based row number used in every id of the row; for example, row 3
                 // gets tr id gid_g@r3.
                 drawRow(writer,rs,irow,colcount);

                irow++;
            }

           //补全行
            if (pagesize!=-1){
                // Pads with blank rows up to pagesize so a short last page keeps the grid height.
                // For example, pagesize 10 with 7 rows leaves irow at 8 and adds rows 8, 9 and 10.
                // HIDDEN columns get hidden blank cells so the column positions stay aligned.
                while(irow<=pagesize)
                {
                    writer.startElement("tr", this);
                    if (!gclass.equals("")){
                        writer.writeAttribute("class", gclass+"_body", null);
                    }
                    for(int i=0;i<colcount;i++)
                    {
                        if (!gtableColumn[i].getHeadtype().equals("HIDDEN")){
                         writer.startElement("td", this);
                         writer.write("&nbsp;");
                         writer.endElement("td");
                        }else{
                         writer.startElement("td", this);
                         writer.writeAttribute("style","display:none", null);
                         writer.write("&nbsp;");
                         writer.endElement("td");
                        }
                    }
                    writer.endElement("tr");
                    irow++;
                }
            }
        }
         catch(Exception err)
        {
            // Errors while reading rows are only logged. The rows already written stay, and
            // drawing continues with the foot.
            System.err.println(err.getMessage());
        }

        drawFoot(writer);
        writer.endElement("table");

        //生成页面JSON数据

        writer.startElement("div", this);
        writer.writeAttribute("id", "Gjson", null);
        writer.writeAttribute("style", "display:none;", null);
                 // Builds the JSON by string concatenation. grows, gcols and gpagesizes go out as
                 // strings; for example, "grows":"7" means 7 rows on this page, not the total.
                 String sJSON = "{";
                 sJSON +="\"gtablecolumn\":"+GJSONcol.toString();
                 sJSON +=",\"grs\":"+GJSONrs.toString();
                 sJSON +=",\"grows\":"+"\""+records+"\" ";
                 sJSON +=",\"gcols\":"+"\""+colcount+"\" ";
                 sJSON +=",\"gpagesizes\":"+"\""+pagesize+"\" ";
                 sJSON +=",\"gclass\":"+"\""+gclass+"\" ";
                 sJSON +="}";
         writer.write(sJSON);
         System.out.println(GJSONcol.toString());

         writer.endElement("div");


        writer.startElement("input", this);
        writer.writeAttribute("id", "jsontest1", null);
        writer.writeAttribute("name", "jsontest1", null);
        writer.writeAttribute("type", "button", null);
        writer.writeAttribute("value", "JSONTEST", null);
        writer.writeAttribute("onclick", "GJSON.initJSON('" + gid + "');", null);
        writer.endElement("input");

        writer.endElement("div");

        //生成记录数,print 过函数用于判断
        writer.startElement("input", this);
        // Holds the number of rows drawn on this page, from the local counter, not the total
        // record count.
        writer.writeAttribute("id", gid+"_records", null);
        writer.writeAttribute("name", gid+"_records", null);
        writer.writeAttribute("type", "hidden", null);
        writer.writeAttribute("value", String.valueOf(records), null);
        writer.endElement("input");

        writer.endElement("div");

    }

    /**
     * Empty because encodeBegin writes the complete grid.
     */
    @Override
    public void encodeEnd(FacesContext context) throws IOException {

    }

    //生成表头
    private void drawHead(ResponseWriter writer) throws IOException{
       // Sums the column widths into itablewidth for Gtable.inittable, while filling sColW and
       // sColname for drawRow.
       int itablewidth=0;
       writer.startElement("tr", this);
       if (!gclass.equals("")){
        writer.writeAttribute("class", gclass+"_head", null);
       }
       writer.writeAttribute("onMouseOut", "window.document.body.style.cursor = \"default\";", null);
       for (int i = 0;i<colcount; i++) {
            writer.startElement("td", this);
            // The id prefix gid_headname is stored in sColname[i] only here. The header span id
            // and every cell id in drawRow are built from it.
            if (!gtableColumn[i].getHeadname().equals("")){
                sColname[i] = gid+ "_" + gtableColumn[i].getHeadname();
                writer.writeAttribute("id", sColname[i]+ "_0_td", null);
                writer.writeAttribute("name", sColname[i]+"_0_td", null);
            }
            if (!gtableColumn[i].getHeadalign().equals("")){
                writer.writeAttribute("align", gtableColumn[i].getHeadalign(), null);
            }
            if (!gtableColumn[i].getWidth().equals("")){
                writer.writeAttribute("width", gtableColumn[i].getWidth(), null);
            }
            // sColW keeps the raw width text, such as 120px, and every cell of this column reuses
            // it as its CSS width.
            sColW[i] = gtableColumn[i].getWidth();

            String sColtype=gtableColumn[i].getHeadtype();
            if (!sColtype.equals("")){
                writer.writeAttribute("type", gtableColumn[i].getHeadtype(), null);
            }
            // Hidden columns count as width 0 in the table total and get width:0 on their spans.
            if (sColtype.equals("HIDDEN")){
                writer.writeAttribute("style", "display:none;", null);
                sColW[i]="0";
            }
            // Takes the leading digits of the width. For "120px", the string becomes "0120px", the
            // regex cuts from the first non-digit to leave "0120", and the result is 120. An empty
            // width or "auto" gives 0, and "50%" counts as 50. The prepended 0 keeps parseInt from
            // ever seeing an empty string.
            itablewidth=itablewidth+Integer.parseInt(("0" + sColW[i]).replaceAll("\\D.*", ""));

            // Every header cell gets the three column-resize mouse handlers, each called with gid,
            // the cell and the event.
            writer.writeAttribute("onMouseDown","Gtable.startResize('"+ gid +"',this,event)", null);
            writer.writeAttribute("onMouseMove","Gtable.Resizing('"+ gid +"',this,event)", null);
            writer.writeAttribute("onMouseUp","Gtable.stopResize('"+ gid +"',this,event)", null);

            //生成表头真正内容
            writer.startElement("span", this);
            writer.writeAttribute("id", sColname[i]+ "_0_s", null);
            writer.writeAttribute("name", sColname[i]+"_0_s", null);
            writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;"+"width:"+sColW[i]+";", null);
            writer.writeAttribute("onSelectStart", "return false", null);

            String sValue=gtableColumn[i].getHeadtext();

            //表头内容生成，默认为TEXT型
            if(sColtype.equals("SORT")){
                // A SORT header becomes a link back to page 1, with this column's colname as sort
                // and the opposite of the current direction. Clicking flips DESC to ASC and
                // anything else to DESC, while pagesize is kept.
                String sSORTURL ="";
                String sSortname = gtableColumn[i].getColname();
                sSORTURL = "?ajaxid="+gid+"&page=1&pagesize=" + String.valueOf(pagesize);
                sSORTURL+="&sort="+sSortname;
                if (gsortmethod.equals("DESC")){
                    sSORTURL+="&sortmethod=ASC";
                }else{
                    sSORTURL+="&sortmethod=DESC";
                }
                writer.startElement("a", this);
                writer.writeAttribute("class", gclass+"_a", null);
                writer.writeAttribute("href", sSORTURL, null);
                writer.writeAttribute("target", "__self", null);
                writer.write(sValue);
                writer.endElement("a");
                    //当前排序栏显示排序方向图标
                if (sSortname.equals(gsort)&&!sSortname.equals("")){
                    writer.startElement("img", this);
                    if (gsortmethod.toUpperCase().equals("DESC")){
                       writer.writeAttribute("src", pageurl+"/images/arrow_down.gif", null);
                    }else{
                        writer.writeAttribute("src", pageurl+"/images/arrow_up.gif", null);
                    }
                    writer.endElement("img");
                }
            }else if (sColtype.equals("TEXT")){
                writer.write(sValue);
            }else if(sColtype.equals("CHECKBOX")){
                // The select-all box always has id checkboxall and calls Gtable.selcheckbox with
                // gid.
                writer.startElement("input", this);
                writer.writeAttribute("type", "Checkbox", null);
                writer.writeAttribute("id", "checkboxall", null);
                writer.writeAttribute("name", "checkboxall", null);
                writer.writeAttribute("value", sValue, null);
                writer.writeAttribute("onclick","Gtable.selcheckbox('" + gid + "')", null);

                writer.endElement("input");
            }else if(sColtype.equals("HIDDEN")){
                writer.writeAttribute("style", "display:none", null);
                writer.write(sValue);
            }else{
                writer.write(sValue);
            }
            writer.endElement("span");
            writer.endElement("td");
        }
        writer.endElement("tr");
        writer.write("<script>");
        // itablewidth is the sum computed in the loop; for example, widths 120px, 80 and one
        // hidden column give 200.
        writer.write("Gtable.inittable('" + gid + "'," + String.valueOf(itablewidth) + ")");
        writer.write("</script>");
        
    }

    //生成表体
        private void drawRow(ResponseWriter writer,ResultSet rs,int currRow,int cols) throws IOException{
        // Writes one tr for the current record and appends its values to GJSONrs. Any exception,
        // including a column lookup or formatting failure, is caught at the end. The catch writes
        // a red message and closes the tr, so one bad row does not stop the grid.
        String value = null;
        try {
          //JSON
          JSONArray GJSONrscol=new JSONArray();

          writer.startElement("tr", this);
            writer.writeAttribute("id",
                    gid + "_g@r" + String.valueOf(currRow), null);
            writer.writeAttribute("oldclass",gclass+"_body",null);  //for js
            writer.writeAttribute("onmouseover",
                    "Gtable.rowover('" + gid + "',this);",null);
            writer.writeAttribute("onmouseout",
                    "Gtable.rowout('" + gid + "',this);", null);
            if (!gclass.equals("")){
                writer.writeAttribute("class", gclass+"_body", null);
            }
            //处理行点击
            if(!growclick.equals("")){
               // growclick runs after Gtable.onclick. Each gcolumn[n] in it is replaced by this
               // row's data column n, passed through Gselect.escapeJs by getGparm.
               writer.writeAttribute("onclick",
                    "Gtable.onclick('" + gid + "',this);" + getGparm(growclick,rs),null);
               writer.writeAttribute("style","cursor:hand;",null);
            }
          for (int i = 0; i < cols; i++) {
             // Trimmed in place before the LINK branch reads its target item from it.
             gcolumnArray[i] = gcolumnArray[i].trim();
             writer.startElement("td", this);

              // Cell ids combine the header prefix and the row number. For example, gid g1,
              // headname amt and row 3 give g1_amt_3_td and g1_amt_3_s.
              String sCurrCol =sColname[i]+ "_" + String.valueOf(currRow);
              writer.writeAttribute("id",
                            sCurrCol +"_td", null);
              writer.writeAttribute("name",
                            sCurrCol +"_td", null);

              if (!gtableColumn[i].getColalign().equals("")){
                writer.writeAttribute("align", gtableColumn[i].getColalign(), null);
              }
              String coltype = gtableColumn[i].getColtype().toUpperCase();
              if (!coltype.equals("")){
                writer.writeAttribute("type", gtableColumn[i].getColtype(), null);
              }
              if (coltype.equals("HIDDEN")){
                writer.writeAttribute("style", "display:none;", null);
              }
                // gcid picks the value source. -1 takes the fixed colothervalue, or an empty value
                // if there is none. Any other non-empty gcid reads the column named by colname,
                // with null read as empty. An empty gcid shows Error(001), and gcid 0 reads the
                // column named __rowid.
                value = gtableColumn[i].getGcid();
                if (value.equals("-1")){
                    if(!gtableColumn[i].getColothervalue().equals("")){
                        value = gtableColumn[i].getColothervalue();
                    }else{
                        value = "";
                    }
                }else if(!value.equals("")){
                    value = rs.getString(gtableColumn[i].getColname());
                    if(value==null){
                        value = "";
                    }
                }else{
                    value = "Error(001)";
                }
                // Formatting runs before the JSON copy is made, so the hidden data holds the
                // displayed text, not the raw database value.
                value = formatvalue(value,gtableColumn[i].getColdatatype(),gtableColumn[i].getColdataformat());

                 //生成json数组数据
                 String sColJSON = "{\"rowid\":\""+i+"\",\"value\":"+JSONObject.quote(value)+"}";
                 // The entry's rowid is the column index i, not a row number. JSONObject.quote
                 // escapes the value before the text is parsed back into an object.
                 GJSONrscol.put(new JSONObject(sColJSON));

                writer.startElement("span", this);
                writer.writeAttribute("id",
                        sCurrCol +"_s", null);
                writer.writeAttribute("name",
                        sCurrCol +"_s", null);
                // Outer span that wraps every column type. It is closed after the type branches,
                // so each branch must close only what it opens itself.
                writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;"+"width:"+sColW[i], null);

                // TEXT shows the value escaped with writeText and also copies it into a value
                // attribute next to the double-click handler.
                if (coltype.equals("TEXT")){
                        writer.startElement("span", this);


                        writer.writeAttribute("id",
                            sCurrCol, null);
                        writer.writeAttribute("name",
                            sCurrCol, null);
                        writer.writeAttribute("value", value, null);

                        writer.writeAttribute("ondoubleclick",
                                "Gtable.ondoubleclick('" + gid + "',this)", null);
                        
                        // 确保超宽后省略号控制
                        writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;"+"width:"+sColW[i], null);
                        
                        writer.writeText(value, null);
                        writer.endElement("span");
                }else if (coltype.equals("CHECKBOX")){
                        // Checkbox ids are checkbox plus the row number, with no gid prefix. Its
                        // onpropertychange passes the row's tr id to Gtable.rowsel.
                        writer.startElement("input", this);
                        writer.writeAttribute("type", "checkbox", null);
                        writer.writeAttribute("id", "checkbox" + String.valueOf(currRow), null);
                        writer.writeAttribute("name", "checkbox" + String.valueOf(currRow), null);
                        writer.writeAttribute("onpropertychange","Gtable.rowsel('" + gid + "',this,'"+gid +"_g@r"+String.valueOf(currRow)+"');", null);
                        writer.writeAttribute("value", value, null);
                        // DrawScript adds attributes, so it must run while the input is still
                        // open, before endElement.
                        DrawScript(writer,gtableColumn[i].getColscript());
                        writer.endElement("input");
                }else if (coltype.equals("INPUT")){
                        writer.startElement("input", this);
                        writer.writeAttribute("type", "text", null);
                        writer.writeAttribute("id",
                            sCurrCol, null);
                        writer.writeAttribute("name",
                            sCurrCol, null);
                        writer.writeAttribute("class", gclass+"_input", null);
                        writer.writeAttribute("style", "width:"+sColW[i]+";TEXT-ALIGN:"+gtableColumn[i].getColalign()+";", null);

                        writer.writeAttribute("value", value, null);
                        //判别是否只读
                        if(greadonly.equals("TRUE")){
                            writer.writeAttribute("disabled", "true", null);
                        }
                        //增加自定义函数参数
                        DrawScript(writer,gtableColumn[i].getColscript());
                        writer.endElement("input");
                }else if (coltype.equals("LINK")){
                        // LINK, SCRIPT and BUTTON all take typevalue with its gcolumn[n] tokens
                        // filled from this row. An empty typevalue is first replaced by an error
                        // marker, so the cell still shows something.
                        String typevalue = gtableColumn[i].getColtypevalue();
                        if (typevalue.equals("")){
                            typevalue="Error(002)";
                        }
                            typevalue = getGparm(typevalue,rs);
                        writer.startElement("a", this);
                        writer.writeAttribute("id",
                            sCurrCol, null);
                        writer.writeAttribute("name",
                            sCurrCol, null);
                         // 可选的 target 字段
                        String target=getGAtrribute(gcolumnArray[i],"target");
                        // The optional target is read from the raw gcolumn spec text, not from
                        // gtableColumn.
                        if(!target.equals("")){
                            writer.writeAttribute("target", target, null);
                        }


                        writer.writeAttribute("class", gclass+"_a", null);
                        writer.writeAttribute("href", typevalue, null);
                        writer.writeAttribute("value", typevalue, null);
                        writer.writeText(value, null);
                        writer.endElement("a");
                }else if (coltype.equals("SCRIPT")){
                        String typevalue = gtableColumn[i].getColtypevalue();
                        if (typevalue.equals("")){
                            typevalue="Error(003)";
                        }
                            typevalue = getGparm(typevalue,rs);
                        writer.startElement("span", this);
                        writer.writeAttribute("id",
                            sCurrCol, null);
                        writer.writeAttribute("name",
                            sCurrCol, null);
                        writer.writeAttribute("onclick", typevalue, null);
                        writer.writeAttribute("value", typevalue, null);
                        writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;"+"width:"+sColW[i], null);
                        writer.writeText(value, null);
                        writer.endElement("span");
                }else if (coltype.equals("SELECT")){
                    // SELECT expects typevalue as code:label pairs separated by '/', for example
                    // "1:Yes/0:No". Every pair needs a ':'. Without one, indexOf returns -1,
                    // substring throws, and the row falls into the error catch.
                    String typevalue = gtableColumn[i].getColtypevalue();
                    Boolean bSelnull;
                    
                   if (!typevalue.equals("")){
                    
                      String[] sSelectList = typevalue.split("/");
                      // split drops trailing empty strings, so a typevalue made only of '/' gives
                      // an empty list. The message is written, and a select with only the blank
                      // option follows.
                      if (sSelectList.length<1){
                        writer.write("List NULL");
                      }
                      writer.startElement("select", this);
                      writer.writeAttribute("id",
                                sCurrCol, null);
                      writer.writeAttribute("name",
                                sCurrCol, null);
                      writer.writeAttribute("class", gclass+"_select", null);
                      writer.writeAttribute("style", "width:"+sColW[i]+";", null);
                      //判别是否只读
                      if(greadonly.equals("TRUE")){
                            writer.writeAttribute("disabled", "disabled", null);
                      }
                      writer.writeAttribute("value", value, null); //属性须在选项之前写
                                  //增加自定义函数参数
                        DrawScript(writer,gtableColumn[i].getColscript());
                      int is=0;
                      bSelnull = true;
                      for (int list=0;list<sSelectList.length;list++){
                        writer.startElement("option", this);
                        typevalue = sSelectList[list].trim();
                        is = typevalue.indexOf(":");
                        // An option is selected when its code equals the cell value. With value 0
                        // and "1:Yes/0:No", the second option is selected.
                        if (value.equals(typevalue.substring(0, is))){
                            writer.writeAttribute("selected", "selected", null);
                            bSelnull = false;
                        }
                            writer.writeAttribute("value", typevalue.substring(0, is), null);
                            writer.write(typevalue.substring(is+1));
                            writer.endElement("option");
                      }
                      // When no code matched, for example because the value is empty, a blank
                      // option is added and selected. Without it the select would show the first
                      // code as if it were the value.
                      if (bSelnull){
                            writer.startElement("option", this);
                            writer.writeAttribute("value", "", null);
                            writer.writeAttribute("selected", "selected", null);
                            writer.endElement("option");
                      }
                      writer.endElement("select");
                   }else{
                        writer.write("List NULL");
                   }

                }else if (coltype.equals("MASK")){
                    // MASK uses the same code:label list as SELECT but prints the label for the
                    // value instead of a select. For example, value 1 with "1:Yes/0:No" shows Yes,
                    // and the first matching code wins.
                    String typevalue = gtableColumn[i].getColtypevalue();
                    Boolean bSelnull;

                   if (!typevalue.equals("")){

                      String[] sSelectList = typevalue.split("/");
                      if (sSelectList.length<1){
                        writer.write("List NULL");
                      }
                      writer.startElement("span", this);
                      writer.writeAttribute("id",
                                sCurrCol, null);
                      writer.writeAttribute("name",
                                sCurrCol, null);
                      writer.writeAttribute("value", value, null);

                      writer.writeAttribute("ondoubleclick",
                                "Gtable.ondoubleclick('" + gid + "',this)", null);

                        // 确保超宽后省略号控制
                      writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;"+"width:"+sColW[i], null);
                      int is=0;
                      bSelnull = true;
                      for (int list=0;list<sSelectList.length;list++){
                        typevalue = sSelectList[list].trim();
                        is = typevalue.indexOf(":");
                        if (value.equals(typevalue.substring(0, is))){
                            writer.write(typevalue.substring(is+1));
                            bSelnull = false;
                            break;
                        }

                      }
                      // A value with no matching code is shown as itself, escaped by writeText.
                      if (bSelnull){
                            writer.writeText(value, null);
                      }
                      writer.endElement("span");
                   }else{
                        writer.write("List NULL");
                   }

                }else if (coltype.equals("HIDDEN")){
                        writer.startElement("span", this);
                        writer.writeAttribute("id",
                            sCurrCol, null);
                        writer.writeAttribute("name",
                            sCurrCol, null);
                        writer.writeAttribute("value", value, null);
                        writer.writeText(value, null);
                        writer.endElement("span");
                }else if (coltype.equals("BUTTON")){
                        String typevalue = gtableColumn[i].getColtypevalue();
                        if (typevalue.equals("")){
                            typevalue="Error(004)";
                        }
                            typevalue = getGparm(typevalue,rs);
                        writer.startElement("input", this);
                        writer.writeAttribute("type", "button", null);
                        writer.writeAttribute("id",
                            sCurrCol, null);
                        writer.writeAttribute("name",
                            sCurrCol, null);
                        writer.writeAttribute("style", "width:100%;TEXT-ALIGN:"+gtableColumn[i].getColalign()+";", null);

                        writer.writeAttribute("value", value, null);

                        writer.writeAttribute("onclick", typevalue, null);
                        //判别是否只读
                        if(greadonly.equals("TRUE")){
                            writer.writeAttribute("disabled", "true", null);
                        }
                        
                        writer.endElement("input");
                }else if(coltype.equals("CHILDTABLE")){
                    // CHILDTABLE writes typevalue as given, without gcolumn[n] replacement.
                    String typevalue = gtableColumn[i].getColtypevalue();
                    writer.startElement("span", this);
                    writer.write(typevalue);
                    writer.endElement("span");
                }else{
                    //其他类型默认为TEXT处理
                        writer.startElement("span", this);
                        writer.writeAttribute("id",
                            sCurrCol, null);
                        writer.writeAttribute("name",
                            sCurrCol, null);
                        writer.writeAttribute("value", value, null);
                        // 确保超宽后省略号控制
                        writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;"+"width:"+sColW[i], null);
                        writer.writeText(value, null);
                        writer.endElement("span");
              }
                // Closes the outer span opened before the type branches, then the cell.
                writer.endElement("span");
              writer.endElement("td");
          }
        writer.endElement("tr");
        //生成json,源数据
        GJSONrs.put(new JSONObject("{ \"grow\":"+GJSONrscol.toString()+" }"));
        } catch (Exception e) {
            // A failed row keeps whatever cells were already written, gets a red message and a
            // closed tr, and adds nothing to GJSONrs.
            System.out.println(e.toString());
            writer.write("<font color=#ff0000>行数据错误，请检查!</font>");
            writer.endElement("tr");
        }
    }

    //生成翻页栏
    private void drawFoot(ResponseWriter writer) throws IOException {
     // Draws the paging bar only when the query reported at least one page. Pages come in groups
     // of five, and curlink is the position of showpage within its group, from 1 to 5.
     String pagevalue="";
     if(pages>0){
         writer.startElement("tr", this);
         if (!gclass.equals("")){
            writer.writeAttribute("class", gclass+"_foot", null);
         }
            writer.startElement("td", this);
            writer.writeAttribute("colspan", String.valueOf(colcount), null);
            writer.writeAttribute("align", "center", null);
            int curlink;

            if (showpage > pages){showpage=pages;}
            // For example, showpage 7 gives 7 % 5 = 2, so the group is pages 6 to 10. Showpage 10
            // gives 0, which becomes 5, keeping 10 in the group 6 to 10.
            curlink = showpage % 5;
            if (curlink == 0){
                curlink = 5;
            }

            //js初始化
            writer.startElement("script", this);
            // Naming the window __self makes the links below, which all use target __self, load in
            // this same window.
            writer.write("window.name=\"__self\";");
            writer.endElement("script");

            // << jumps to the last page of the previous group, showpage - curlink; for example, 5
            // from page 7. In the first group it is plain text.
            if (showpage <= 5){
                writer.write("<<");
            }else {
                pagevalue = "?ajaxid="+gid+"&page=" + String.valueOf(showpage - curlink);
                pagevalue += "&pagesize=" + String.valueOf(pagesize);
                pagevalue += "&sort=" + gsort + "&sortmethod=" + gsortmethod;
                writer.startElement("a", this);
                writer.writeAttribute("href",pagevalue, null);
                writer.writeAttribute("class", gclass+"_a", null);
                writer.writeAttribute("target", "__self", null);
                writer.write("<<");
                writer.endElement("a");
            }
            writer.write(" ");
            if (showpage == 1){
                writer.write("上页");
            }else {
                // Every link repeats ajaxid, pagesize, sort and sortmethod, so encodeBegin
                // restores the same view on the new page.
                pagevalue = "?ajaxid="+gid+"&page=" + String.valueOf(showpage-1);
                pagevalue += "&pagesize=" + String.valueOf(pagesize);
                pagevalue += "&sort=" + gsort + "&sortmethod=" + gsortmethod;
                writer.startElement("a", this);
                writer.writeAttribute("href", pagevalue, null);
                writer.writeAttribute("class", gclass+"_a", null);
                writer.writeAttribute("target", "__self", null);
                writer.write("上页");
                writer.endElement("a");
            }
            writer.write(" ");
            // Last page number of the group, capped at pages. With showpage 7 and 8 pages, the
            // links run from 6 to 8.
            int pagecount = (showpage - curlink + 5) > pages ? pages : (showpage - curlink + 5);
            for (int i = showpage - curlink + 1; i <= pagecount; i++) {
                if (i != showpage){
                    pagevalue = "?ajaxid="+gid+"&page=" + String.valueOf(i);
                    pagevalue += "&pagesize=" + String.valueOf(pagesize);
                    pagevalue += "&sort=" + gsort + "&sortmethod=" + gsortmethod;
                    writer.startElement("a", this);
                    writer.writeAttribute("href", pagevalue, null);
                    writer.writeAttribute("class", gclass+"_a", null);
                    writer.writeAttribute("target", "__self", null);
                    writer.write(String.valueOf(i));
                    writer.endElement("a");
                } else {
                    // The current page is shown as red bold text instead of a link.
                    writer.write("<strong style=\"color: #FF0000\">" + String.valueOf(i) + "</strong>");
                }

                if (i < pagecount) {
                    writer.write(" - ");
                }
            }

            writer.write(" ");
            if (showpage == pages){
                writer.write("下页");
            } else {
                pagevalue = "?ajaxid="+gid+"&page=" + String.valueOf(showpage+1);
                pagevalue += "&pagesize=" + String.valueOf(pagesize);
                pagevalue += "&sort=" + gsort + "&sortmethod=" + gsortmethod;
                writer.startElement("a", this);
                writer.writeAttribute("href", pagevalue, null);
                writer.writeAttribute("class", gclass+"_a", null);
                writer.writeAttribute("target", "__self", null);
                writer.write("下页");
                writer.endElement("a");
            }
            writer.write(" ");
            // >> jumps to the first page of the next group, showpage - curlink + 6; for example,
            // 11 from page 7. It is plain text when that page is past pages.
            if ((showpage - curlink + 6) > pages) {
                writer.write(">>");
            } else {
                pagevalue = "?ajaxid="+gid+"&page=" + String.valueOf(showpage - curlink + 6);
                pagevalue += "&pagesize=" + String.valueOf(pagesize);
                pagevalue += "&sort=" + gsort + "&sortmethod=" + gsortmethod;
                writer.startElement("a", this);
                writer.writeAttribute("href", pagevalue, null);
                writer.writeAttribute("class", gclass+"_a", null);
                writer.writeAttribute("target", "__self", null);
                writer.write(">>");
                writer.endElement("a");
            }
            writer.write(" ");
            // The total here is the field records, from result set column 1, while drawGrid's
            // hidden input holds only the rows on this page.
            writer.write("共<span id=\"stotalPages\" style=\"font-weight:bold;\">" + String.valueOf(pages) + "</span>页<span id=\"stotalRecords\" style=\"font-weight:bold;\">" + String.valueOf(records) + "</span>条记录");

            writer.write("&nbsp;每页");
            writer.startElement("input", this);
            writer.writeAttribute("type", "text", null);
            writer.writeAttribute("size", "3", null);
            writer.writeAttribute("maxlength", "6", null);
            writer.writeAttribute("id", gid+"_pagesize", null);
            writer.writeAttribute("class", gclass+"_linkinput", null);

            writer.writeAttribute("value", String.valueOf(pagesize), null);
            // Pressing Enter in the page-size box calls Gtable.goClick with gid and a query string
            // that keeps the sort. The sort and direction go through Gselect.escapeJs because they
            // are placed inside a script string literal.
            pagevalue = "if(event.keyCode==13){Gtable.goClick('" + gid + "','ajaxid=" + gid + "&sort=" + Gselect.escapeJs(gsort) + "&sortmethod=" + Gselect.escapeJs(gsortmethod) + "');}";
            writer.writeAttribute("onkeydown", pagevalue, null);
            writer.endElement("input");
            writer.write("&nbsp;条记录&nbsp;");

            writer.write("&nbsp;跳到&nbsp;");
            writer.startElement("input", this);
            writer.writeAttribute("type", "text", null);
            writer.writeAttribute("size", "3", null);
            writer.writeAttribute("maxlength", "6", null);
            writer.writeAttribute("class", gclass+"_linkinput", null);
            writer.writeAttribute("id", gid+"_showpage", null);
            // The jump box shows the current page after drawFoot's clamp to pages.
            writer.writeAttribute("value", showpage, null);

            pagevalue = "if(event.keyCode==13){Gtable.goClick('" + gid + "','ajaxid=" + gid + "&sort=" + Gselect.escapeJs(gsort) + "&sortmethod=" + Gselect.escapeJs(gsortmethod) + "');}";
            writer.writeAttribute("onkeydown", pagevalue, null);
            writer.endElement("input");
            writer.write("页");

            writer.startElement("input", this);
            writer.writeAttribute("type", "button", null);
            writer.writeAttribute("id", "buttogo", null);
            writer.writeAttribute("value", "Go", null);
            
            // The Go button sends the same query string as the Enter handlers of both boxes.
            pagevalue = "ajaxid="+gid+"&sort=" + Gselect.escapeJs(gsort) + "&sortmethod=" + Gselect.escapeJs(gsortmethod);
            writer.writeAttribute("onclick", "Gtable.goClick('" + gid + "','" + pagevalue + "')", null);
            writer.writeAttribute("style", "font-size:12px;border:1px solid #000000", null);
            writer.endElement("input");
            writer.endElement("td");
        writer.endElement("tr");
     }
    }

    //初始化Grid表头及表体数据
    public void initGMeta1(ResultSet rs){
        // Splits ghead and gcolumn on ';' and builds one GtableColumn per position. name, width,
        // value and type come from ghead, and every other item comes from gcolumn. Items are read
        // by getGAtrribute and getGcid from specs such as "gcid=2(type=TEXT, align=right)".
        if(getAttributes().get("ghead")!=null){
            gheadArray = getAttributes().get("ghead").toString().split(";");
        }
        if(getAttributes().get("gcolumn")!=null){
            gcolumnArray = getAttributes().get("gcolumn").toString().split(";");
        }
        ResultSetMetaData rsmd = null;
        String sTmp="";
        try{
            // A metadata failure is only logged. rsmd stays null, and numbered gcids other than 0
            // then end as ERROR(005).
            rsmd = rs.getMetaData();
        }catch (Exception err){
            System.out.println(err.toString());
        }
        // split drops trailing empty strings, and the last remaining piece is not built into a
        // column; "a;b;c" gives 3 pieces and 2 columns. Version 1 reads gheadArray at the same
        // indexes.
        colcount = gcolumnArray.length-1;
        gtableColumn =new GtableColumn[colcount];

        for(int i=0;i<colcount;i++){
           GtableColumn gColobj = new GtableColumn();
           gColobj.setHeadname(getGAtrribute(gheadArray[i],"name"));
           gColobj.setWidth(getGAtrribute(gheadArray[i],"width"));
           gColobj.setHeadtext(getGAtrribute(gheadArray[i],"value"));
            // 隐藏字段设置：表头或表体任一为隐藏则均隐藏
            if (!getGAtrribute(gheadArray[i],"type").toUpperCase().equals("HIDDEN")&&
                    !getGAtrribute(gcolumnArray[i],"type").toUpperCase().equals("HIDDEN")){
                  gColobj.setHeadtype(getGAtrribute(gheadArray[i],"type").toUpperCase());
                  gColobj.setColtype(getGAtrribute(gcolumnArray[i],"type").toUpperCase());
            }else{
                    // 隐藏字段处理
                    gColobj.setHeadtype("HIDDEN");
                    gColobj.setColtype("HIDDEN");
            }
            // Head alignment is read from the gcolumn spec, not from ghead, and defaults to
            // center.
            sTmp=getGAtrribute(gcolumnArray[i],"headalign");
           if(!sTmp.equals("")){
               gColobj.setHeadalign(sTmp);
           }else{
               gColobj.setHeadalign("center");
           }
               // A numeric gcid n other than 0 names result set column n+3, skipping the three
               // leading columns. 0 means the column named __rowid, and a non-numeric gcid is used
               // as the column name itself.
               String GCID = getGcid(gcolumnArray[i],"gcid");
               String sValue = "";
               String sColname = "";
               boolean isnumber = true;
               try{
                    Integer.parseInt(GCID);
                }catch(Exception e){
                    isnumber=false;
                }

               try{
                   if(isnumber){
                       if(GCID.equals("0")){
                          sColname = "__rowid";
                       }else{
                           // 按列顺序取得列名
                           sColname = rsmd.getColumnName(Integer.parseInt(GCID)+3);
                       }
                   }else{
                       sColname = GCID;
                   }
               }catch(Exception e){
                    sColname = "ERROR(005)";
                    System.out.print("获取列头字段名时出错:"+e.toString());
                }
            // gcid -1 marks a constant column. Its text comes from the value item and colname is
            // cleared, so drawRow never reads the result set for it.
            if (GCID.equals("-1")){
               sValue = getGAtrribute(gcolumnArray[i],"value");
               sColname = "";
            }else{
               sValue = "" ;
            }

          gColobj.setGcid(GCID);
          gColobj.setColothervalue(sValue);
          gColobj.setColname(sColname);
          gColobj.setColalign(getGAtrribute(gcolumnArray[i],"align"));
          gColobj.setColdatatype(getGAtrribute(gcolumnArray[i],"datatype"));
          gColobj.setColdataformat(getGAtrribute(gcolumnArray[i],"dataformat"));
          gColobj.setColtypevalue(getGAtrribute(gcolumnArray[i],"typevalue"));
          gtableColumn[i] = gColobj;
          gColobj = null;
        }
    }

    /**
     * Same as initGMeta1, except that every item comes from gcolumn. headtext and headtype replace
     * ghead's value and type, script is read for DrawScript, and each finished column is also
     * added to GJSONcol for the hidden JSON.
     */
    public void initGMeta2(ResultSet rs){
        if(getAttributes().get("gcolumn")!=null){
            gcolumnArray = getAttributes().get("gcolumn").toString().split(";");
        }
        ResultSetMetaData rsmd = null;
        String sTmp="";
        try{
            rsmd = rs.getMetaData();
        }catch (Exception err){
            System.out.println(err.toString());
        }
        // The same count rule applies: the last ';' piece is not built into a column.
        colcount = gcolumnArray.length-1;
        gtableColumn =new GtableColumn[colcount];

        for(int i=0;i<colcount;i++){
           GtableColumn gColobj = new GtableColumn();
           gColobj.setHeadname(getGAtrribute(gcolumnArray[i],"name"));
           gColobj.setWidth(getGAtrribute(gcolumnArray[i],"width"));
           gColobj.setHeadtext(getGAtrribute(gcolumnArray[i],"headtext"));
           gColobj.setColscript(getGAtrribute(gcolumnArray[i],"script"));
            // 隐藏字段设置：表头或表体任一为隐藏则均隐藏
            if (!getGAtrribute(gcolumnArray[i],"headtype").toUpperCase().equals("HIDDEN")&&
                    !getGAtrribute(gcolumnArray[i],"type").toUpperCase().equals("HIDDEN")){
                  gColobj.setHeadtype(getGAtrribute(gcolumnArray[i],"headtype").toUpperCase());
                  gColobj.setColtype(getGAtrribute(gcolumnArray[i],"type").toUpperCase());
            }else{
                    // 隐藏字段处理
                    gColobj.setHeadtype("HIDDEN");
                    gColobj.setColtype("HIDDEN");
            }
            sTmp=getGAtrribute(gcolumnArray[i],"headalign");
           if(!sTmp.equals("")){
               gColobj.setHeadalign(sTmp);
           }else{
               gColobj.setHeadalign("center");
           }
               String GCID = getGcid(gcolumnArray[i],"gcid");
               String sValue = "";
               String sColname = "";
               boolean isnumber = true;
               try{
                    Integer.parseInt(GCID);
                }catch(Exception e){
                    isnumber=false;
                }

               try{
                   if(isnumber){
                       if(GCID.equals("0")){
                          sColname = "__rowid";
                       }else{
                           // 按列顺序取得列名
                           sColname = rsmd.getColumnName(Integer.parseInt(GCID)+3);
                       }
                   }else{
                       sColname = GCID;
                   }
               }catch(Exception e){
                    sColname = "ERROR(005)";
                    System.out.print("获取列头字段名时出错:"+e.toString());
                }

            if (GCID.equals("-1")){
               sValue = getGAtrribute(gcolumnArray[i],"value");
               sColname = "";
            }else{
               sValue = "" ;
            }

          gColobj.setGcid(GCID);
          gColobj.setColothervalue(sValue);
          gColobj.setColname(sColname);
          gColobj.setColalign(getGAtrribute(gcolumnArray[i],"align"));
          gColobj.setColdatatype(getGAtrribute(gcolumnArray[i],"datatype"));
          gColobj.setColdataformat(getGAtrribute(gcolumnArray[i],"dataformat"));
          gColobj.setColtypevalue(getGAtrribute(gcolumnArray[i],"typevalue"));
          // The JSON copy is taken after every setter has run, so it holds the finished column
          // spec.
          GJSONcol.put(new JSONObject(gColobj));
          gtableColumn[i] = gColobj;
          gColobj = null;
        }
    }

    /**
     * Returns the text between item= and the next '(', trimmed; for example, "gcid = 12
     * (type=TEXT)" gives 12. It returns an empty string when the item is missing or no '(' follows
     * its value. The value may contain anything except '(', commas included.
     */
    public String getGcid(String sValue,String sItem){
        String regEx = sItem+"\\s*=\\s*([^(]+)\\(";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sValue);
        boolean b = m.find();

        String attr;
        if (b){
            attr = m.group();
            regEx = "(?<=[=])\\s*([^(]+)\\(";
            p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            m = p.matcher(attr);
            if (m.find()){
                // m.end()-1 drops the '(' that the pattern ends on.
                attr = attr.substring(m.start(), m.end()-1).trim();
                return attr;
            }else{
                return "";
            }

        }else{
            return "";
        }
    }

    /**
     * Finds item=value inside a spec such as "(name=a, width=80, type=TEXT)" and returns the
     * trimmed value, or an empty string when the item is absent. The item must follow a comma,
     * '|', whitespace or '(', and the match ignores case.
     */
    public String getGAtrribute(String sText,String sItem){
        // The appended ~ lets the second alternative recognise the last item, which ends at ")~"
        // rather than at a comma. For the spec above, width gives 80 through the first alternative
        // and type gives TEXT through the second.
        sText=sText+"~";
        int i,irepeat=0;
        String s1,sRet="";
        //包含"("的特殊识别方式
        String regEx = "((?<=[,|\\s|\\(])"+sItem+"\\s*=[^,]+?(?=,))|((?<=[,|\\s|\\(])"+sItem+"\\s*=.+(?=\\)~))" ;
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sText);
        boolean b = m.find();
        String attr;
        while (b){
            attr = m.group();
            //判断是否合法性
            i=0;
            s1=attr;
            // Counts '(' minus ')' in the match, skipping index 0. A value such as f(a,b) is first
            // cut at its inner comma as f(a, so it comes out unbalanced.
            while(s1.indexOf("(", 1)>0){
               s1=s1.substring(s1.indexOf("(", 1));
               i=i+1;
            }
            s1=attr;
            while(s1.indexOf(")", 1)>0){
               s1=s1.substring(s1.indexOf(")", 1));
               i=i-1;
            }
            //括号不配对时放宽逗号数重新查找
            if (i!=0){
                // Each retry lets the value span one more comma. For "(typevalue=f(a,b),
                // align=left)", the first try gives typevalue=f(a. The retry with one extra comma
                // gives typevalue=f(a,b), which balances and yields f(a,b). After 64 retries it
                // gives up with ERROR(006).
                irepeat=irepeat+1;
                if (irepeat>64){
                    sRet="ERROR(006)";
                    return sRet;
                }
                regEx = "((?<=[,|\\s|\\(])"+sItem+"\\s*=[^,]+?(,[^,]*){"+String.valueOf(irepeat)+"}(?=,))|((?<=[,|\\s|\\(])"+sItem+"\\s*=.+(?=\\)~))" ;
                p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
                m = p.matcher(sText);
                b = m.find();
                // If the widened pattern finds nothing, the result is ERROR(007) and the loop
                // ends.
                if(!b){
                    sRet="ERROR(007)";
                }
            }else{
                // Takes everything after the first '=' in the match, so a value may itself contain
                // '='.
                regEx = "(?<=[=]).*";
                p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
                m = p.matcher(attr);
                if (m.find()){
                    sRet=m.group().trim();
                }else{
                    sRet= "";
                }
                b=false;
            }
        }
        return sRet;
    }

    //通过解析gcolumn[int]的方式来获取参数值

    public String getGparm(String sValue,ResultSet rs){
       //这里采用正则表达式取来代替该屏蔽符号,其格式为:gcolumn[int]
        int i=0;
        // Replaces each gcolumn[n] token, together with the whitespace around it, by result set
        // column n+3 of the current row, escaped with Gselect.escapeJs. Returns the input
        // unchanged when it has no token, and an empty string when any column lookup fails.
        String s=null;
        String rsvalue="";
        Pattern p = Pattern.compile("\\s*gcolumn\\[[0-9]+\\]\\s*", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sValue);
        while (m.find()) {
            s = m.group();
            Pattern p1 = Pattern.compile("\\[[0-9]+\\]", Pattern.CASE_INSENSITIVE);
            Matcher m1 = p1.matcher(s);
            if (m1.find()){
                i = Integer.parseInt(s.substring(m1.start()+1, m1.end()-1).trim());
                try{
                    // Adding 3 matches initGMeta's numbering, so gcolumn[1] reads the same data
                    // column as gcid=1.
                    rsvalue = rs.getString(i+3);
                    if(rsvalue==null){
                        rsvalue = "";
                    }
                } catch (Exception err){
                    return "";
                }
                // quoteReplacement keeps '$' and '\' in the value literal. The matcher is then
                // rebuilt on the new text and the search starts over, so "f(gcolumn[1],
                // gcolumn[2])" is filled one token per pass.
                s = m.replaceFirst(Matcher.quoteReplacement(Gselect.escapeJs(rsvalue))); //值放入脚本字符串须转义
                m = p.matcher(s);
            }
        }
        if (s == null){
            return sValue;
        }else{
            return s;
        }
    }

            //生成初始化SQL
        public String getSQL(String sSQL,String sParm){
           //动态参数替换，如@p_bank等
           if (!gselectparm.equals("")){
            // Each @name=value item of gselectparm, split on commas, replaces every literal
            // occurrence of @name in the SQL; for example, "@p_bank=001" turns @p_bank into 001.
            // Items not starting with @, and items without '=', are ignored. Replacements run in
            // list order, so a name that is a prefix of a later one, like @p before @p_bank, also
            // rewrites part of the later one.
            String s;
            String sLeft="";
            String sRight="";
            int imark=0;
            String[] dbparm = sParm.split(",");
                for (int k=0;k<=dbparm.length-1;k++){
                    s=dbparm[k].trim();
                    if (s.substring(0, 1).equals("@")){
                        sLeft="";
                        sRight="";
                        imark=s.indexOf("=");
                        if (imark>0){
                            sLeft=s.substring(0, imark).trim();
                            sRight=s.substring(imark+=1, s.length()).trim();
                            sSQL=sSQL.replace(sLeft, sRight);
                        }
                    }
                }
           }
           //定义数据库函数参数,还是以字符替换
           sSQL=sSQL.replace("'", "''");
           // The SQL, with parameters filled in and its quotes doubled, is passed as one quoted
           // literal followed by pagesize, showpage, sort and direction. For example, "select *
           // from t where a='x'" with 10 rows, page 2 and sort id DESC gives p_getrecords 'select
           // * from t where a=''x''',10 ,2,'id','DESC'.
           sSQL="p_getrecords '"+sSQL+"',"+String.valueOf(pagesize)+" ";
           sSQL+=",";
           sSQL +=String.valueOf(showpage)+",'"+gsort.replace("'", "''")+"','"+gsortmethod.replace("'", "''")+"'";
            // When gdebug is TRUE in any letter case, the final text is printed together with gid.
            if(gdebug.toUpperCase().equals("TRUE")){
                System.out.println("WelriDorTag SQL("+gid+"):"+sSQL);
            }
        return sSQL;
        }

        //针对数字,日期类型的格式化
        public String formatvalue(String sValue,String sType,String sFormat){
           // Formats only when both a format and a value are given; otherwise the value is
           // returned as is. NUMBER applies a DecimalFormat, so "1234.5" with "#,##0.00" gives
           // 1,234.50, and a non-numeric value throws NumberFormatException into drawRow's catch.
           // DATETIME re-formats a value in the fixed pattern yyyy-MM-dd HH:mm:ss.SSS. Any other
           // type, TEXT included, is left unchanged.
           if(!sFormat.equals("")&&!sValue.equals("")){
              DecimalFormat format = null;

               sType = sType.toUpperCase();
               if(!sType.equals("TEXT")){
                   if(sType.equals("NUMBER")){
                       format = new DecimalFormat(sFormat);
                       double d = Double.parseDouble(sValue);
                       sValue=format.format(d);
                   }else if(sType.equals("DATETIME")){
                       SimpleDateFormat format1 =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                       Date date=null;
                       try {
                           date = format1.parse(sValue);
                       } catch (Exception e) {
                           e.printStackTrace();
                           return sValue; //不是该格式的日期,原样显示
                       }
                       // The same formatter is reused: applyPattern switches it to the column's
                       // dataformat after parsing.
                       format1.applyPattern(sFormat);
                       sValue = format1.format(date);
                   }
               }
           }
          return  sValue;
        }

        /**
         * Adds custom attributes to the element the caller has just opened. Script has the form
         * name=value&&name=value, so "onchange=save(this)&&maxlength=5" writes onchange and
         * maxlength. A null or empty Script writes nothing.
         */
        public void DrawScript(ResponseWriter writer,String Script){
            if (!(Script == null||Script.equals(""))) {
                String smethod[] = Script.split("&&");
                String s;
                int i;
                int k;
                String spre;
                String sappendix;
                // Any exception from the writer is swallowed. The remaining pairs are then
                // skipped, but the row does not fail.
                try {
                for(i=0;i<=smethod.length-1;i++){
                    s=smethod[i];
                    // The '=' is searched from index 1, so a piece starting with '=' is not split
                    // there. A piece with no later '=' writes the error text as content instead of
                    // an attribute.
                    k=s.indexOf("=",1);

                    if (k>0){
                      spre=s.substring(0, s.indexOf("=",1));
                      sappendix=s.substring(s.indexOf("=",1)+1);
                      writer.writeAttribute(spre, sappendix, null);
                    }else{
                        writer.write("ERROR OR UNSUPPORT");
                    }
                }
                } catch (Exception e) {
                }
            }
        }


}
