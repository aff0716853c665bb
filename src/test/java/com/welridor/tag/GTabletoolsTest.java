package com.welridor.tag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GTabletoolsTest {

    @Test
    public void attributesWithNestedValues() {
        String column = "(width=80,bgcolor={gcolumn[3]>50:red},type=LINK,typevalue=show(gcolumn[1],gcolumn[2]))";
        assertEquals("show(gcolumn[1],gcolumn[2])", GTabletools.getGAtrribute(column, "typevalue"));
        assertEquals("80", GTabletools.getGAtrribute(column, "width"));
        assertEquals("gcolumn[3]>50:red", GTabletools.getGAtrribute(column, "bgcolor"));
        assertEquals("LINK", GTabletools.getGAtrribute(column, "type"));
        assertEquals("", GTabletools.getGAtrribute(column, "align"));
        String inner = "(typevalue=show(gcolumn[1],gcolumn[2]),type=LINK,align=center)";
        assertEquals("show(gcolumn[1],gcolumn[2])", GTabletools.getGAtrribute(inner, "typevalue"));
        assertEquals("show(gcolumn[1],gcolumn[2])", new GTree().getGAtrribute(inner, "typevalue"));
        assertEquals("LINK", GTabletools.getGAtrribute(inner, "type"));
    }

    @Test
    public void formatsNumbersAndDates() {
        assertEquals("1,234.50", GTabletools.formatvalue("1234.5", "NUMBER", "#,##0.00"));
        assertEquals("2024-01-02", GTabletools.formatvalue("2024-01-02 03:04:05.000", "DATETIME", "yyyy-MM-dd"));
        assertEquals("2024-01-02", GTabletools.formatvalue("2024-01-02", "DATETIME", "yyyy/MM/dd"));
        assertEquals("1234.5", GTabletools.formatvalue("1234.5", "STRING", "#,##0.00"));
    }
}
