<%-- Stand-in for the host application's sign-in: checks uid and upwd against the login table
     and keeps the row's uid and uname as the session's userid and username (what Gwms's
     reload stock asks for). Served by mvn jetty:run, never packaged in the war. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
    import="com.welridor.db.Database,java.sql.ResultSet,java.util.Vector" %>
<%
    request.setCharacterEncoding("UTF-8");
    String message = "";
    if ("POST".equals(request.getMethod())) {
        Vector<String> params = new Vector<String>();
        params.add(String.valueOf(request.getParameter("uid")));
        params.add(String.valueOf(request.getParameter("upwd")));
        Database db = new Database();
        ResultSet rs = db.executeQuery("Select uid, uname From login Where uid = ? and upwd = ?", params);
        if (rs != null && rs.next()) {
            session.setAttribute("userid", rs.getString("uid"));
            session.setAttribute("username", rs.getString("uname"));
            message = "signed in: " + rs.getString("uname");
        } else {
            session.removeAttribute("userid");
            session.removeAttribute("username");
            message = "wrong uid or password";
        }
        db.close();
    }
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Sign in (stand-in)</title><link rel="stylesheet" href="css/default.css"></head>
<body>
<p><a href="index.jsp">Welridor tags</a> | <a href="gwms.faces">Gwms</a></p>
<h1>Sign in (stand-in)</h1>
<form method="post">
  uid <input name="uid"> password <input name="upwd" type="password"> <button type="submit">Sign in</button>
</form>
<p id="message"><%= message %></p>
</body>
</html>
