/*
 * Tests GTabletools helpers used when rendering a grid. One reads an attribute from a
 * parenthesised name=value list whose values may hold commas inside parentheses or braces. Others
 * format values by data type, pick a cell's background colour from a rule checked against the
 * current H2 row, and resolve gcolumn[name] references into column values.
 */
package com.welridor.tag;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Test;

import com.sun.faces.renderkit.html_basic.HtmlResponseWriter;

public class GTabletoolsTest {

    @Test
    public void attributesWithNestedValues() {
        String column = "(width=80,bgcolor={gcolumn[3]>50:red},type=LINK,typevalue=show(gcolumn[1],gcolumn[2]))";
        // Commas inside show(...) and inside the braces do not end a value, and the braces around
        // bgcolor's value are stripped.
        assertEquals("show(gcolumn[1],gcolumn[2])", GTabletools.getGAtrribute(column, "typevalue"));
        assertEquals("80", GTabletools.getGAtrribute(column, "width"));
        assertEquals("gcolumn[3]>50:red", GTabletools.getGAtrribute(column, "bgcolor"));
        assertEquals("LINK", GTabletools.getGAtrribute(column, "type"));
        // A missing attribute yields an empty string, not null.
        assertEquals("", GTabletools.getGAtrribute(column, "align"));
        String inner = "(typevalue=show(gcolumn[1],gcolumn[2]),type=LINK,align=center)";
        assertEquals("show(gcolumn[1],gcolumn[2])", GTabletools.getGAtrribute(inner, "typevalue"));
        // GTree's getGAtrribute reads the same nested value.
        assertEquals("show(gcolumn[1],gcolumn[2])", new GTree().getGAtrribute(inner, "typevalue"));
        assertEquals("LINK", GTabletools.getGAtrribute(inner, "type"));
    }

    @Test
    public void formatsNumbersAndDates() {
        assertEquals("1,234.50", GTabletools.formatvalue("1234.5", "NUMBER", "#,##0.00"));
        // A DATETIME value with a time part is parsed and reformatted to the pattern, while a bare
        // date comes back unchanged even under a different pattern; a STRING type ignores the
        // pattern.
        assertEquals("2024-01-02", GTabletools.formatvalue("2024-01-02 03:04:05.000", "DATETIME", "yyyy-MM-dd"));
        assertEquals("2024-01-02", GTabletools.formatvalue("2024-01-02", "DATETIME", "yyyy/MM/dd"));
        assertEquals("1234.5", GTabletools.formatvalue("1234.5", "STRING", "#,##0.00"));
    }

    /**
     * Renders an empty td for a NUMBER column whose colour list is parsed from one rule, so only a
     * bgcolor attribute added by setTDbgcolor can vary.
     */
    private static String bgcolor(ResultSet rs, String format, String rule) throws Exception {
        GtableColumn column = new GtableColumn();
        column.setColdatatype("NUMBER");
        column.setColdataformat(format);
        column.setColbgcolorlist(Arrays.asList(new GTablecolumnexpression().GeneralValue(rule)));
        StringWriter out = new StringWriter();
        HtmlResponseWriter writer = new HtmlResponseWriter(out, "text/html", "UTF-8");
        writer.startElement("td", null);
        GTabletools.setTDbgcolor(writer, column, rs);
        writer.endElement("td");
        // Flushing moves the buffered markup into the StringWriter before it is read.
        writer.flush();
        return out.toString();
    }

    @Test
    public void bgcolorComparesNumbersAndEmptyColumnValues() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:")) {
            ResultSet rs = conn.createStatement().executeQuery("select 1500 as qty, '1.0' as price, '' as note");
            rs.next();
            // 1500 against 1000 compares as numbers, and the #,##0 format on the column does not
            // stop the match.
            assertEquals("<td bgcolor=\"red\"></td>", bgcolor(rs, "#,##0", "gcolumn[qty]>=1000:red"));
            // '1.0' equals 1.00 numerically though the strings differ, so = matches and != does
            // not.
            assertEquals("<td bgcolor=\"red\"></td>", bgcolor(rs, "", "gcolumn[price]=1.00:red"));
            assertEquals("<td></td>", bgcolor(rs, "", "gcolumn[price]!=1.00:red"));
            // An empty column value resolves to an empty string, and text with no gcolumn
            // reference comes back as given.
            assertEquals("", GTabletools.getGparm("gcolumn[note]", rs));
            assertEquals("x", GTabletools.getGparm("x", rs));
        }
    }
}
