<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://www.welridor.com/tags" prefix="w" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GUI</title><link rel="stylesheet" href="css/default.css"><script src="WelridorJS/Ajax.js"></script><script src="WelridorJS/GUI/GUI.js"></script></head>
<body>
<p><a href="index.jsp">Welridor tags</a></p>
<h1>GUI</h1>
<f:view>
  <h2>Users</h2>
  <w:GUI gid="login" jsBeanID="GUI01"/>
  <h2>Users (names encrypted)</h2>
  <w:GUI gid="login2" jsBeanID="GUI02"/>
</f:view>
</body>
</html>
