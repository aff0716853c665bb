<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://www.welridor.com/tags" prefix="w" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GTable</title><link rel="stylesheet" href="css/default.css"></head>
<body>
<p><a href="index.jsp">Welridor tags</a></p>
<h1>GTable</h1>
<script>function showRow(id) { document.getElementById('selected').innerHTML = id; }</script>
<p>Selected: <span id="selected"></span></p>
<f:view>
  <w:GTable gid="gtable1" gversion="1" gtype="GRID" gwidth="800" gsort="whid" gsortmethod="ASC"
    gpage="(pagesize=4,showpage=1)" growclick="showRow('gcolumn[1]')"
    gselectsql="select a.whid, a.whna, a.arna, a.lyer, ISNULL(SUM(b.qty),0) AS qty, CASE WHEN SUM(b.qty) > 0 THEN '1' ELSE '0' END AS stat, a.sfid from whinfo a left join stqu b on a.whid = b.whid where a.whco = '@whco' group by a.whid, a.whna, a.arna, a.lyer, a.sfid"
    gselectparm="@whco=WH01"
    ghead="(name=sel,width=30,value=all,type=CHECKBOX);(name=whid,width=120,value=库位,type=SORT);(name=whna,width=150,value=名称,type=TEXT);(name=arna,width=60,value=区域,type=SORT);(name=lyer,width=80,value=层,type=TEXT);(name=qty,width=80,value=数量,type=SORT);(name=stat,width=60,value=状态,type=TEXT);(name=sfid,width=100,value=货架,type=TEXT);
    "
    gcolumn="(gcid=1(),type=CHECKBOX,align=center);(gcid=1(),type=TEXT);(gcid=2(),type=INPUT);(gcid=3(),type=TEXT,align=center);(gcid=4(),type=SELECT,typevalue=1:一层/2:二层);(gcid=5(),type=TEXT,align=right,datatype=NUMBER,dataformat=0.00);(gcid=6(),type=MASK,align=center,typevalue=1:有货/0:空);(gcid=7(),type=LINK,typevalue=gwhgraphic.faces?shelf=gcolumn[7]);
    "/>
</f:view>
</body>
</html>
