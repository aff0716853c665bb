<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://www.welridor.com/tags" prefix="w" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GTree2</title><link rel="stylesheet" href="css/default.css"><script src="WelridorJS/Ajax.js"></script><script src="WelridorJS/Gtree2/Gtree2.js"></script></head>
<body>
<p><a href="index.jsp">Welridor tags</a></p>
<h1>GTree2</h1>
<script>
function treeClick(row) { document.getElementById('clicked').innerHTML = row.name; }
function treeDblClick(row) { document.getElementById('clicked').innerHTML = row.name + ' (' + row.id + ')'; }
</script>
<p>Clicked: <span id="clicked"></span></p>
<f:view>
  <w:GTree2 gid="gtree1" glable="name" gitems="children" gnodes="type==node" gkey="id" gparent="parent"
    gclick="treeClick" gdblclick="treeDblClick"
    gsql="select whco as id, whna as name, 'node' as type, '' as parent from stock where @key = '' union all select distinct arid, arna, 'node', whco from whinfo where whco = @key union all select distinct sfid, sfid, 'leaf', arid from whinfo where arid = @key"/>
</f:view>
</body>
</html>
