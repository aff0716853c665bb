/*
 * A self-rendering JSF component that runs one SQL statement and writes its outcome as a
 * JavaScript object literal passed to GSql.loadData. The statement comes from the gsql attribute,
 * or from the request's value parameter on an Ajax call whose ajaxid equals this component's gid.
 * encodeBegin reads attributes through getGSqlValue, then isExecute checks the statement's first
 * word against the gtype permission list. Selects gather column names via getColumnNames and
 * getTableColumn and rows via getResultJson; update and delete report the affected row count.
 * columnList and result are reset on every render.
 */
package com.welridor.tag;

import com.welridor.db.Database;
import com.welridor.json.JSONObject;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class GSql extends UIComponentBase{

    public String getFamily() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private String gversion;//版本
    private String gdebug;//Debug
    private String gid;
    private String gsql;
    private String gwidth;
    private String gheight;
    private String gtype;//执行权限
    private String gclass;//样式
    private String result;
    private ArrayList<String> columnList;//Json对象列名集合
    private String jsonColumn;//Json列
    /**
     * A value of 0 or less removes the limit, because getResultJson applies it only when positive.
     */
    private int showCount=100;  //查询记录的最大显示条数,默认100
    private Database db;
    /**
     * Chooses script-only output instead of the full container markup in encodeBegin.
     */
    private boolean isAjaxRequest=false;

    public GSql(){
        // A null renderer type makes the component render itself through its own encodeBegin.
        this.setRendererType(null);
    }

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        this.result=null;
        ResponseWriter writer = context.getResponseWriter();
        String pageurl=context.getExternalContext().getRequestContextPath();

        // Returns early for an Ajax request aimed at another component, so this one writes
        // nothing.
        if(!getGSqlValue(context))return;//不是本组件的Ajax请求则不输出

        long t1=System.currentTimeMillis();
        // Only gversion "1" with a non-empty statement runs SQL; otherwise result stays null and
        // loadData receives null.
        if(gversion.equals("1")&&gsql.length()>0){
            // "_rowIndex" takes index 0, so real column names start at index 1, which matches
            // JDBC's 1-based column numbers in getResultJson.
            columnList.add("_rowIndex");//添加固定的_rowIndex,约定好
            db=new Database();
            int runType=isExecute();
            // -1 means the first word is not permitted, or the statement has no space-separated
            // second word. The error text then replaces any earlier result.
            if(runType==-1){
                result="{id:'"+gid+"',type:'error',result:\"您没有权限执行此操作!!!\"}";
            }

            if(gdebug.equals("TRUE")){
                System.out.println("执行权限:"+gtype);
                System.out.println("执行SQL语句:"+gsql);
                System.out.println("列Json对象:"+jsonColumn);
                System.out.println("返回Json结果:"+result);
            }
            
        }
        long t2=System.currentTimeMillis();
        // The elapsed milliseconds are read back as calendar fields. For example, 1234 ms shows 0
        // minutes, 1 second and 234 ms in a time zone with a whole-hour offset; an hour or more
        // wraps.
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(t2-t1);
        String time="总耗时:"+c.get(Calendar.MINUTE)+"分 "+c.get(Calendar.SECOND)+"秒 "+c.get(Calendar.MILLISECOND)+"毫秒";

        // Ajax replies carry only the loadData call; a full render also loads Ajax.js and GSql.js
        // and writes the container div.
        if(isAjaxRequest){//是ajax请求不渲染脚本
            writer.write("<script>GSql.loadData("+result+","+jsonColumn+",'"+time+"')</script>");
        }else{
            writer.write(
                    "<div id='"+gid+"_Main'>"
                    +"<script src=\""+pageurl+"/WelridorJS/Ajax.js\" charset=UTF-8></script>"
                    +"<script src=\""+pageurl+"/WelridorJS/Gsql/GSql.js\" charset=UTF-8></script>"
                    +"<div id='"+gid+"' class=\""+gclass+"\" width="+gwidth+" height="+gheight+">"
                    +"<script>GSql.loadData("+result+","+jsonColumn+",'"+time+"')</script>"
                    +"</div></div>"
                );
        }
        

    }

    /**
     * The return code gives the statement kind: 1 select, 2 update, 3 delete, 4 other with "fun"
     * permission, or -1 for refused. Only 1 to 3 execute SQL.
     */
    private int isExecute(){
        String[] ss = gsql.split(" ");
        int returnType=-1;
        // "all" is expanded and stored back into gtype, so later checks in this render see the
        // full list.
        if(gtype.equalsIgnoreCase("all")){
            gtype=",select,update,delete,fun";
        }
        String temp=gtype;
        // The leading comma lets ",select" match the first entry too. For example, "select,update"
        // becomes ",select,update".
        if(temp.charAt(0)!=',')temp=","+temp;
        // Splitting on single spaces means a statement like "select" with no following word is
        // refused.
        if(ss.length>1){
            if (ss[0].equalsIgnoreCase("select")) {
                if (temp.equalsIgnoreCase("select") || temp.toLowerCase().indexOf(",select")!=-1) {
                    //确定列名
                    result=getTableColumn();
                    // getTableColumn returns "ok" or an error literal; only "ok" leads to the
                    // query, otherwise the error becomes result.
                    if(result.equals("ok")){
                        result=getExecuteValue(gsql,"S");
                    }
                    returnType=1;
                }
            }else if(ss[0].equalsIgnoreCase("update")){
                if (temp.equalsIgnoreCase("update") || temp.toLowerCase().indexOf(",update")!=-1) {
                    result=getExecuteValue(gsql,"X");
                    returnType=2;
                }
            }else if(ss[0].equalsIgnoreCase("delete")){
                if (temp.equalsIgnoreCase("delete") || temp.toLowerCase().indexOf(",delete")!=-1) {
                    result=getExecuteValue(gsql,"X");
                    returnType=3;
                }
            }else{
                // Other statements need "fun" permission but are not executed, so result stays as
                // it was.
                if (temp.equalsIgnoreCase("fun") || temp.toLowerCase().indexOf(",fun")!=-1) {
                    returnType=4;
                }
            }
        }
        return returnType;
    }

    /**
     * Handles "*" select lists. The table's column names are read from the SQL Server SysColumns
     * catalog and written into columnList and jsonColumn, and the first "*" in gsql is replaced by
     * the comma-joined names. For example, "select * from t" with columns a and b becomes "select
     * a,b from t".
     */
    private String getTableColumn() {
        String table =getColumnNames(gsql);
        // A null table name means getColumnNames already listed explicit columns, so nothing more
        // is needed.
        if(table==null)return "ok";
        String sql="SELECT name FROM SysColumns WHERE id=Object_Id(?)";
        Vector<String> params=new Vector<String>();
        params.add(table);
        try{
            StringBuffer  sql2=new StringBuffer();
            StringBuffer sb=new StringBuffer("{id:'"+gid+"',column:['_rowIndex',");
            ResultSet rst=db.executeQuery(sql,params);
            String name=null;
            int count=0;
            while (rst.next()) {
                if(name!=null){sql2.append(",");sb.append(",");}
                name=rst.getString(1);
                columnList.add(name);
                sb.append("'"+name+"'");
                sql2.append(name);
                count++;
            }
            // quoteReplacement keeps any "$" or "\" in column names literal in the replacement.
            gsql=gsql.replaceFirst("\\*", Matcher.quoteReplacement(sql2.toString()));//只替换列表中的*
            sb.append("]}");
            jsonColumn=sb.toString();
            return "ok";
        }catch(Exception e){
            db.close();
            return "{id:'"+gid+"',type:'error',result:\"获取字段异常:"+e.getMessage()+"\"}";
        }
    }

    /**
     * Selects run with auto-commit off and are always rolled back in finally, so changes a select
     * causes are undone. Updates and deletes run in the connection's current mode and report the
     * executeUpdate count. db is closed in every case.
     */
    private String getExecuteValue(String sql, String runtype) {
        try{
            if(runtype.equals("S")){//Select语句,在事务中执行并回滚,语句带出的修改不生效
                db.getConnection().setAutoCommit(false);
                return getResultJson(db.getPreparedStatement(gsql).executeQuery());//执行查询SQL
            }else{//Update Delete语句
                return "{id:'"+gid+"',type:'update',result:\"SQL执行成功:"+db.getPreparedStatement(gsql).executeUpdate()+"行记录受影响!\"}";
            }
        }catch(Exception e){
            return "{id:'"+gid+"',type:'error',result:\"SQL执行异常:"+e.getMessage()+"\"}";
        }finally{
            // Rolling back and restoring auto-commit before close leaves the connection in its
            // default mode.
            if(runtype.equals("S")){
                try{
                    db.getConnection().rollback();
                    db.getConnection().setAutoCommit(true);
                }catch(Exception e){
                    System.err.println(e.getMessage());
                }
            }
            db.close();
        }
    }

    /**
     * Builds {id, type:'select', result:[{_rowIndex:n, column:value, ...}], size:total}. Rows past
     * showCount are counted but not written. For example, 250 rows with showCount 100 write 100
     * objects and size:250.
     */
    private String getResultJson(ResultSet rs) throws SQLException {
        StringBuffer sb=new StringBuffer("{id:\""+gid+"\",type:'select',result:[");
        // -2 marks that no row has been written yet, so the comma before the first object is
        // skipped.
        int iCol=-2;
        int colcount=columnList.size();//列数
        int row=0;
        JSONObject obj=new JSONObject();
        while (rs.next()) {//遍历查询结果
            if(showCount>0&&row>=showCount){//不输出记录但是计数
                row++;
                continue;
            }
            
            if(iCol!=-2)sb.append(",");//非第一个{
            iCol=0;row++;
            sb.append("{_rowIndex:"+row+",");//_rowIndex
            // Pre-increment starts at 1, skipping "_rowIndex", and stops before colcount, so each
            // real column is written once.
            while (++iCol<colcount) {//循环输出列数据
                String name=columnList.get(iCol);//获取列名
                // A dotted name like "t.name" is read by position and keyed "t_name"; other names
                // are read by column label.
                if(name.indexOf(".")!=-1){
                    name=name.replace(".", "_");
                    sb.append(name+":"+obj.quote(rs.getString(iCol)));
                }else{
                    sb.append(name+":"+obj.quote(rs.getString(name)));
                }
                
                if(iCol+1<colcount)sb.append(",");
            }
            sb.append("}");
        }
        sb.append("],size:"+row+"}");//结束result内容
        return sb.toString();
    }

    /**
     * Loads attributes with defaults: gversion "1", gdebug "FALSE" (uppercased), gid from the
     * current time, gsql "", gtype "select" and gclass "GsqlClass". On an Ajax request it returns
     * false unless ajaxid equals gid. For a match, the statement and row limit come from the value
     * and count parameters.
     */
    private boolean getGSqlValue(FacesContext context){
        Map<String, String> requestParameterMap = context.getExternalContext().getRequestParameterMap();
        if(this.getAttributes().get("gversion")!=null){
            gversion=this.getAttributes().get("gversion").toString();
        }else{
            gversion="1";
        }
        if(this.getAttributes().get("gdebug")!=null){
            gdebug=this.getAttributes().get("gdebug").toString().toUpperCase();
        }else{
            gdebug="FALSE";
        }
        if(this.getAttributes().get("gid")!=null){
            gid=this.getAttributes().get("gid").toString();
        }else{
            // A generated gid is time-based, so an Ajax call matches it only if it sends that
            // exact id.
            gid="GSQL_"+new Date().getTime();
        }
        if(this.getAttributes().get("gsql")!=null){
            gsql=this.getAttributes().get("gsql").toString();
        }else{
            gsql="";
        }
        if(this.getAttributes().get("gwidth")!=null){
            gwidth=this.getAttributes().get("gwidth").toString();
        }else{
            gwidth="";
        }
        if(this.getAttributes().get("gheight")!=null){
            gheight=this.getAttributes().get("gheight").toString();
        }else{
            gheight="";
        }
        if(this.getAttributes().get("gtype")!=null){
            gtype=this.getAttributes().get("gtype").toString();
        }else{
            gtype="select";
        }
        if(this.getAttributes().get("gclass")!=null){
            gclass=this.getAttributes().get("gclass").toString();
        }else{
            gclass="GsqlClass";
        }
        columnList=new ArrayList<>();
        //判断是否为Ajax请求
        if (requestParameterMap != null&&requestParameterMap.get("ajaxid")!= null) {
            isAjaxRequest=true;
            if(!requestParameterMap.get("ajaxid").toString().equals(gid))return false;
            gsql=requestParameterMap.get("value").toString();
            // For a matching Ajax request, value and count must both be present and count must
            // parse as an int; otherwise toString or valueOf throws.
            showCount=Integer.valueOf(requestParameterMap.get("count").toString());
        }
        return true;
    }

    /**
     * Returns the table name when the select list contains "*". Otherwise it records each column's
     * last space-separated word in columnList and jsonColumn and returns null, so "a.id aid" is
     * recorded as "aid".
     */
    private String getColumnNames(String sql) {
        //Select语句
        sql=sql.replaceAll("\\s", " ");//换行与制表符按空格处理,下标与原语句一致
        String sqlUpper=sql.toUpperCase();
        int i=sqlUpper.indexOf(" FROM ");
        if(i>0){
            // Index 7 skips a six-letter keyword and its space. For example, "select a,b from t"
            // yields "a,b".
            String sql2=sql.substring(7,i);
            String[] s=sql2.split(",");//列名数组
            StringBuffer sb=new StringBuffer("{id:'"+gid+"',column:['_rowIndex',");
            for (int j = 0; j < s.length; j++) {
                String[] s2=s[j].split(" ");
                String name=s2[s2.length-1];//名字
                if(name.equals("*")){//查询表的所有列
                    // i+6 skips " FROM "; the first following word, with ";" removed, is the
                    // table. For example, "select * from users;" gives "users".
                    sql2=sql.substring(i+6);
                    String[] s3=sql2.split(" ");
                    sql2=s3[0];//表名
                    sql2=sql2.replace(";", "");
                    return sql2;
                }else{
                    columnList.add(name);//添加到列表
                    sb.append("'"+name+"'");//添加到Json
                    if(j+1<s.length){
                        sb.append(",");
                    }else{
                        sb.append("]}");
                        this.jsonColumn=sb.toString();
                        break;
                    }
                }
            }
        }else{
            // Without " FROM ", the column list is empty and no names are added.
            this.jsonColumn="{id:'"+gid+"',column:[]}";
        }
        return null;
    }

}
