<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://www.welridor.com/tags" prefix="w" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Gwms</title><link rel="stylesheet" href="css/default.css"><script src="WelridorJS/Ajax.js"></script><script src="WelridorJS/Gwms/GwmsUI.js"></script></head>
<body>
<p><a href="index.jsp">Welridor tags</a></p>
<h1>Gwms</h1>
<f:view>
  <w:Gwms/>
</f:view>
</body>
</html>
