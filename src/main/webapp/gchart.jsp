<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://www.welridor.com/tags" prefix="w" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Gchart</title><link rel="stylesheet" href="css/default.css"><script src="amcharts/amcharts.js"></script><script src="amcharts/serial.js"></script><script src="WelridorJS/Ajax.js"></script><script src="WelridorJS/Gchart/Gchart.js"></script></head>
<body>
<p><a href="index.jsp">Welridor tags</a></p>
<h1>Gchart</h1>
<f:view>
  <h2>Canvas</h2>
  <w:Gchart gid="chart1" title="各区域库存" showType="barChart" width="500" height="300" time="30"
    types="库存,库位数" colors="#3366cc,#dc3912"
    gsql="select a.arid, CONVERT(INT,SUM(ISNULL(b.qty,0))) AS qty, COUNT(DISTINCT a.whid) AS cnt from whinfo a left join stqu b on a.whid = b.whid group by a.arid"/>
  <h2>amCharts</h2>
  <w:Gchart gid="chart2" title="各货架库存" showType="lineChart" width="600px" height="300px" time="60"
    key="sfid" fields="{qty:'库存',cnt:'库位数'}"
    gsql="select a.sfid, CONVERT(INT,SUM(ISNULL(b.qty,0))) AS qty, COUNT(DISTINCT a.whid) AS cnt from whinfo a left join stqu b on a.whid = b.whid group by a.sfid"/>
</f:view>
</body>
</html>
