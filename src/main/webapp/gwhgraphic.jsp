<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://www.welridor.com/tags" prefix="w" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GWHgraphic</title><link rel="stylesheet" href="css/default.css"></head>
<body>
<p><a href="index.jsp">Welridor tags</a></p>
<h1>GWHgraphic</h1>
<script>function cellClick(cell) { document.getElementById('clicked').innerHTML = cell.vc_warehouseid + ' ' + cell.nv_warehousename; }</script>
<p>Clicked: <span id="clicked"></span></p>
<f:view>
  <w:GWHgraphic gid="wh1" gwhgid="WH01" gshowtext="TRUE" gclick="cellClick"/>
</f:view>
</body>
</html>
