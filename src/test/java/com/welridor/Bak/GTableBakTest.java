/*
 * Renders a GTable_bak grid over an in-memory H2 result set and checks how a failed row is
 * handled. The second gcolumn entry refers to nosuch, which the query does not return. The header
 * and column specs are set as component attributes. initGMeta1 reads the result set before
 * drawGrid writes HTML through a JSF HtmlResponseWriter into a StringWriter.
 */
package com.welridor.Bak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

import com.sun.faces.renderkit.html_basic.HtmlResponseWriter;

public class GTableBakTest {

    @Test
    public void aRowThatFailsIsReportedAndClosed() throws Exception {
        GTable_bak table = new GTable_bak();
        table.getAttributes().put("ghead", "(name=a,width=30,value=A,type=TEXT);(name=b,width=30,value=B,type=TEXT); ");
        table.getAttributes().put("gcolumn", "(gcid=1(),type=TEXT);(gcid=nosuch(),type=TEXT); ");
        StringWriter out = new StringWriter();
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:")) {
            ResultSet rs = conn.createStatement().executeQuery("select 1 as recs, 1 as pages, 1 as rn, 'x' as a");
            table.initGMeta1(rs);
            table.drawGrid(new HtmlResponseWriter(out, "text/html", "UTF-8"), rs);
        }
        String html = out.toString();
        // The grid writes the row-error message into the HTML instead of throwing.
        assertTrue(html, html.contains("行数据错误，请检查!"));
        // Splitting on "<tr" and on "</tr>" gives equal piece counts only when opening and closing
        // row tags match in number, so a row left open after the error would fail this check.
        assertEquals(html, html.split("<tr").length, html.split("</tr>").length);
    }
}
