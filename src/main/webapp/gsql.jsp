<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://www.welridor.com/tags" prefix="w" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GSql</title><link rel="stylesheet" href="css/default.css"></head>
<body>
<p><a href="index.jsp">Welridor tags</a></p>
<h1>GSql</h1>
<f:view>
  <w:GSql gid="gsql1" gsql="select uid,uname,udept,note from login" gtype="select" gwidth="600"/>
</f:view>
</body>
</html>
