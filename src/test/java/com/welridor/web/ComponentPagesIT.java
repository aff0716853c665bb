/*
 * Fetches each component example page from the running webapp through Http and matches fragments
 * of the HTML and script it returns, which depend on the fixed rows of the database. Several tests
 * follow the full page with an ajax request, selected by the ajaxid, ajax, isAjax or GchartID
 * parameter, and check that the answer holds only the refreshed component's data and none of the
 * page around it. JUnit builds a new instance for each test, so each test has its own Http and
 * cookie session.
 */
package com.welridor.web;

import static com.welridor.web.Http.enc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Each example page, requested as a browser does, renders its component's data. */
public class ComponentPagesIT {

    private final Http http = new Http();

    /**
     * Counts literal occurrences of part by splitting on it: Pattern.quote keeps its characters
     * from being read as regex, and limit -1 keeps trailing empty pieces, so "a,b," split on ","
     * gives 3 pieces and a count of 2.
     */
    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void gtablePagesAndSorts() throws Exception {
        String page = http.get("/gtable.faces");
        // Four rows on the first page out of 8 records gives the 2 pages asserted below; rows of
        // the second page, such as WH01-A-02-11, must be absent.
        assertEquals(4, count(page, "<tr id=\"gtable1_g@r"));
        assertTrue(page.contains("showRow('WH01-A-01-11')") && page.contains("showRow('WH01-A-01-22')"));
        assertFalse(page.contains("WH01-A-02-11"));
        assertTrue(page.contains("<span id=\"stotalPages\" style=\"font-weight:bold;\">2</span>页"));
        assertTrue(page.contains("<span id=\"stotalRecords\" style=\"font-weight:bold;\">8</span>条记录"));
        // The INPUT, SELECT, MASK and LINK column types each leave their own markup; for SELECT
        // the value sits on the select element and never on the td.
        assertTrue(page.contains("id=\"gtable1_whna_1\" name=\"gtable1_whna_1\" class=\"default_input\" style=\"width:150;TEXT-ALIGN:;\" value=\"A01货架1层1位\""));   // INPUT
        assertTrue(page.contains("<option selected=\"selected\" value=\"2\">二层</option>"));   // SELECT
        assertTrue(page.contains("class=\"default_select\" style=\"width:80;\" value=\"1\"><option") && !page.contains("<td value="));
        assertTrue(page.contains(">有货</span>") && page.contains(">空</span>"));   // MASK
        assertTrue(page.contains("href=\"gwhgraphic.faces?shelf=WH01-A-01\""));   // LINK

        // Page 2 with pagesize 4 holds records 5 to 8, so rows from the first page must not
        // appear.
        String second = http.get("/gtable.faces?ajaxid=gtable1&page=2&pagesize=4");
        assertTrue(second.contains("showRow('WH01-A-02-11')") && second.contains("showRow('WH01-B-01-12')"));
        assertFalse(second.contains("showRow('WH01-A-01-11')"));
        // Page 0 must render exactly like page 1; the getRecords procedure clamps the page with
        // Math.max(page, 1).
        assertEquals(http.get("/gtable.faces?ajaxid=gtable1&page=1&pagesize=4"), http.get("/gtable.faces?ajaxid=gtable1&page=0&pagesize=4"));

        // Takes the sort link for column qty from the page itself, so the request carries whatever
        // parameters the page builds; its &amp; entities are turned back into & before the link is
        // fetched.
        Matcher sort = Pattern.compile("href=\"(\\?ajaxid=gtable1[^\"]*sort=qty[^\"]*)\"").matcher(page);
        assertTrue(sort.find());
        String sorted = http.get("/gtable.faces" + sort.group(1).replace("&amp;", "&"));
        // Sorted by qty, WH01-B-01-11 comes before WH01-A-01-21, and the first four rows now
        // include WH01-A-01-11 but not WH01-A-01-22; the page text is the failure message.
        assertTrue(sorted, sorted.indexOf("showRow('WH01-B-01-11')") < sorted.indexOf("showRow('WH01-A-01-21')"));
        assertTrue(sorted.contains("showRow('WH01-A-01-11')"));
        assertFalse(sorted.contains("showRow('WH01-A-01-22')"));

        // A quote in sortmethod must come back escaped with a backslash inside the quoted script
        // argument of the link.
        assertTrue(http.get("/gtable.faces?ajaxid=gtable1&sortmethod=" + enc("ASC'x")).contains("&amp;sortmethod=ASC\\'x')"));
        // An unknown sort column makes the query fail, and the page shows its query error text
        // instead of rows.
        assertTrue(http.get("/gtable.faces?ajaxid=gtable1&sort=nosuch").contains("查询数据错误，请检查!"));
    }

    @Test
    public void gtableCellsShowTheirTextAsText() throws Exception {
        String arna = "doType=submit&TS=T&ET=F&T_name=whinfo&PK=whid&0_F_whid=WH01-A-01-11&1_F_arna=";
        // Stores a value containing & in arna of one location through the /GUI submit, so the page
        // must show it as &amp;, proving the cell writes it as text rather than markup.
        http.post("/GUI", arna + enc("A&B区"));
        try {
            assertTrue(http.get("/gtable.faces").contains(">A&amp;B区</span>"));
        } finally {
            http.post("/GUI", arna + enc("A区"));
        }
    }

    @Test
    public void gsqlSelectsAndRequeries() throws Exception {
        String page = http.get("/gsql.faces");
        // The first render embeds the result of the component's own select; size:3 and the column
        // list, with _rowIndex first, follow the rows.
        assertTrue(page.contains("GSql.loadData({id:\"gsql1\",type:'select',result:[{_rowIndex:1,uid:\"admin\",uname:\"管理员\""));
        assertTrue(page.contains("size:3},{id:'gsql1',column:['_rowIndex','uid','uname','udept','note']}"));

        // A requery through ajaxid runs the SQL in value and answers with only the script, never
        // the gsql1_Main container.
        String requery = http.get("/gsql.faces?ajaxid=gsql1&count=10&value=" + enc("select * from udept"));
        assertTrue(requery, requery.contains("<script>GSql.loadData({id:\"gsql1\",type:'select',result:[{_rowIndex:1,id:\"1\",dname:\"研发部\",dstate:\"1\"}"));
        assertTrue(requery.contains("{id:'gsql1',column:['_rowIndex','id','dname','dstate']}"));
        // Newlines and tabs between the column names and from must still give just those columns.
        assertTrue(http.get("/gsql.faces?ajaxid=gsql1&count=10&value=" + enc("select uid,\n\tuname\nfrom login")).contains("column:['_rowIndex','uid','uname']"));
        assertFalse(requery.contains("gsql1_Main"));
        // A * inside the where clause must not be taken as a column list; only id 4 passes id*2 >
        // 6, so size is 1.
        assertTrue(http.get("/gsql.faces?ajaxid=gsql1&count=10&value=" + enc("select * from udept where id*2 > 6"))
                .contains("result:[{_rowIndex:1,id:\"4\",dname:\"已撤销\",dstate:\"0\"}],size:1}"));

        // An unknown column gives type 'error' with the database message naming it; the regex
        // requires the message on one line without double quotes, as the driver's error rewriting
        // produces.
        String refused = http.get("/gsql.faces?ajaxid=gsql1&count=10&value=" + enc("select uid, nosuchcol from login"));
        assertTrue(refused, refused.matches("(?s).*GSql\\.loadData\\(\\{id:'gsql1',type:'error',result:\"SQL执行异常:[^\"\n]*nosuchcol[^\"\n]*\"\\},.*"));

        // Statements other than select are refused with the permission message.
        String update = http.get("/gsql.faces?ajaxid=gsql1&count=10&value=" + enc("update login set note = 'x'"));
        assertTrue(update.contains("type:'error',result:\"您没有权限执行此操作!!!\""));
        // A select followed by an update in the same text must not run the update; the following
        // check reads the page and finds no note set to x.
        http.get("/gsql.faces?ajaxid=gsql1&count=10&value=" + enc("select uid from login; update login set note = 'x'"));
        assertFalse(http.get("/gsql.faces").contains("note:\"x\""));
    }

    @Test
    public void gselectValues() throws Exception {
        String page = http.get("/gselect.faces");
        // Each option row holds uid, uname and note, in that order, for all three rows of login.
        assertTrue(page.contains("values:[[\"admin\",\"管理员\",\"系统管理员\"],[\"u001\",\"张三\",\"仓管员\"],[\"u002\",\"李四\",\"已离职\"]]},1);"));
        assertTrue(page.contains("notnull='true'"));
    }

    @Test
    public void gtree2RowsAndAFoldersChildren() throws Exception {
        String page = http.get("/gtree2.faces");
        // Root nodes carry children:'ajax', so their children are loaded by a later request.
        assertTrue(page.contains("new Gtree2('gtree1',{id:'gtree1',type:'ok',result:[{\"id\":\"WH01\",\"name\":\"一号仓库\",children:'ajax'"));
        assertTrue(page.contains("<div id='gtree1' style='width:260px;height:400px'>"));
        // An ajax request naming another tree must not answer with gtree1's script or a new tree.
        String another = http.get("/gtree2.faces?ajax=gtree9&parent=&key=WH01");
        assertFalse(another.contains("Gtree_gtree1") || another.contains("new Gtree2"));
        String children = http.get("/gtree2.faces?ajax=gtree1&parent=&key=WH01");
        assertTrue(children, children.contains("<script>Gtree_gtree1.loadAjaxData({id:'gtree1',type:'ok',result:[{\"id\":\"WH01-A\",\"name\":\"A区\",children:'ajax'"));
        assertFalse(children.contains("WH02"));
        // Children of WH01-A are the last level and carry type leaf.
        String leaves = http.get("/gtree2.faces?ajax=gtree1&parent=WH01&key=WH01-A");
        assertTrue(leaves.contains("{\"id\":\"WH01-A-01\",\"name\":\"WH01-A-01\",\"type\":\"leaf\""));
    }

    @Test
    public void gchartDataAndRefresh() throws Exception {
        String page = http.get("/gchart.faces");
        // drawChart receives the series names, the category names, one value pair per category and
        // the colours; false as its last argument marks the first render.
        assertTrue(page.contains("drawChart('chart1',20,30,500,300,'各区域库存',[[\"库存\",\"库位数\"],[\"WH01-A\",\"WH01-B\",\"WH02-A\"],[[150,6],[85,2],[30,2]],[\"#3366cc\",\"#dc3912\"]],'barChart',30,false);"));
        assertTrue(page.contains("Charts.loadChart('chart2','各货架库存','lineChart',60,'sfid',{qty:'库存',cnt:'库位数'},[{sfid:\"WH01-A-01\",qty:135,cnt:4}"));
        // A refresh by GchartID redraws chart1 with true as its last argument and leaves out the
        // other chart.
        String refresh = http.get("/gchart.faces?GchartID=chart1");
        assertTrue(refresh.contains("'barChart',30,true);"));
        assertFalse(refresh.contains("Charts.loadChart"));
    }

    @Test
    public void guiReadsItsJsBeanFromTheGuiTable() throws Exception {
        for (int i = 0; i < 11; i++) {   // each render gives its connection back to the pool
            http.get("/gui.faces");
        }
        String page = http.get("/gui.faces");
        // The jsBean of each GUI list is read from the GUI table by name; login and login2 differ
        // in the flag GUI.init receives.
        assertTrue(page.contains("<div id='GUI_login' class='GUI_List' layout='form'><script>GUI.jsBean = {layout:'form',tableName:'login',classPath:'com.welridor.event.LoginEvent'"));
        assertTrue(page.contains("GUI.init('login',false);"));
        assertTrue(page.contains("tableName:'Qdhek'"));
        assertTrue(page.contains("GUI.init('login2',true);"));
    }

    @Test
    public void gwhgraphicCells() throws Exception {
        String page = http.get("/gwhgraphic.faces");
        assertTrue(page.contains("<div id=\"Gjson_wh1\" gtype=\"GWHgraphic\" style=\"display:none;\">{\"GWHgraphic\":[{"));
        // Five cells belong to warehouse WH01, their JSON sits in a hidden div, and GJSON.initJSON
        // starts the graphic.
        assertEquals(5, count(page, "\"vc_storehouseid\":\"WH01\""));
        assertTrue(page.contains("\"vc_warehouseid\":\"WH01-C-01\""));
        assertTrue(page.contains("\"gwhgid\":\"WH01\",\"gclick\":\"cellClick\""));
        assertTrue(page.contains("GJSON.initJSON('wh1');"));
    }

    @Test
    public void gwmsLevels() throws Exception {
        String page = http.get("/gwms.faces");
        // The top level lists warehouses under parent welridor with summed quantities, such as
        // qtySum 235 for WH01.
        assertTrue(page.contains("<div id='GwmsUIMain'><script>GwmsUI.init(false);GwmsUI.loadData({type:'wms', parent:'welridor', data:["));
        assertTrue(page.contains("id:'WH01'") && page.contains("qtySum:235"));
        // Each isAjax level, region, shelf and then box, takes the id of the level above as its
        // parent and answers with only the loadData script.
        String region = http.get("/gwms.faces?isAjax=1&type=region&parent=WH01");
        assertTrue(region.contains("<script>GwmsUI.loadData({type:'region', parent:'WH01', data:["));
        assertTrue(region.contains("id:'WH01-B'") && !region.contains("GwmsUIMain"));
        String shelf = http.get("/gwms.faces?isAjax=1&type=shelf&parent=WH01-A");
        assertTrue(shelf.contains("id:'WH01-A-02'") && shelf.contains("qtySum:15"));
        String box = http.get("/gwms.faces?isAjax=1&type=box&parent=WH01-A-01");
        assertTrue(box.contains("id:'WH01-A-01-21'") && box.contains("layer:2"));
        // Without a signed-in session, reloadStock answers the sign-in message wrapped in its ##@#
        // markers.
        assertTrue(http.get("/gwms.faces?isAjax=1&type=reloadStock&parent=x").contains("##@#请登录到系统再操作!#@##"));
    }
}
