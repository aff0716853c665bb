<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Welridor tags</title><link rel="stylesheet" href="css/default.css"></head>
<body>
<h1>Welridor tags</h1>
<ul>
  <li><a href="gtable.faces">GTable</a>: stock locations, paged and sortable</li>
  <li><a href="gsql.faces">GSql</a>: a statement and its result</li>
  <li><a href="gselect.faces">Gselect</a>: a drop-down list of users</li>
  <li><a href="gtree2.faces">GTree2</a>: warehouses, regions and shelves as a tree</li>
  <li><a href="gchart.faces">Gchart</a>: stock by region, on a canvas and with amCharts</li>
  <li><a href="gui.faces">GUI</a>: users and their details (create, list, edit, delete)</li>
  <li><a href="gwhgraphic.faces">GWHgraphic</a>: the plan of warehouse WH01</li>
  <li><a href="gwms.faces">Gwms</a>: stock from warehouse down to location</li>
</ul>
</body>
</html>
