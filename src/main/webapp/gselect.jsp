<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://www.welridor.com/tags" prefix="w" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Gselect</title><link rel="stylesheet" href="css/default.css"></head>
<body>
<p><a href="index.jsp">Welridor tags</a></p>
<h1>Gselect</h1>
<f:view>
  <w:Gselect gid="gselect1" glable="用户" glableWidth="60" glistHeight="200" gnotNull="true" gshowColumn="uname"
    gsql="select uid, uname, note from login"
    gcolumn="[{lable:'uid',binding:'uid',text:'编号'},{lable:'uname',binding:'uname',text:'姓名'},{lable:'note',binding:'note',text:'备注'}]"/>
</f:view>
</body>
</html>
