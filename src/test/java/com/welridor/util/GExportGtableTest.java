/*
 * Exports GTable query results to an xlsx workbook through GExportGtable and GExportExcel against
 * the pooled database, then reopens the file with POI to check it. The checks cover title,
 * headers, row numbers, MASK labels, colour rules, column width and the summary row. The export is
 * given GTable's paging call yet writes every row. It reports type, row count and whether it
 * zipped in the data object's reJson, and zipSize decides zipping.
 */
package com.welridor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welridor.db.TestPool;

import java.io.File;
import java.io.FileInputStream;

import net.sf.json.JSONArray;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.util.DefaultTempFileCreationStrategy;
import org.apache.poi.util.TempFile;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GExportGtableTest {

    /**
     * Each test gets a fresh folder that JUnit removes afterwards, so output files never collide.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void pool() throws Exception {
        TestPool.configure();
    }

    // the columns as a GTable page sends them: a MASK column, a bgcolor rule and a SUMMARY column
    private static final String COLUMNS = "["
            + "{gexport:'YES',gcid:'whid',type:'TEXT',headtext:'库位',summaryFormula:'',width:100,datatype:'STRING',summary:'',dataformat:'',typevalue:'',bgcolor:''},"
            + "{gexport:'YES',gcid:'lyer',type:'MASK',headtext:'层',summaryFormula:'',width:40,datatype:'STRING',summary:'',dataformat:'',typevalue:'1:一层/2:二层',bgcolor:''},"
            + "{gexport:'YES',gcid:'qty',type:'TEXT',headtext:'数量',summaryFormula:'',width:60,datatype:'NUMBER',summary:'THIS',dataformat:'',typevalue:'',bgcolor:'gcolumn[qty]>=50:red'},"
            + "{gexport:'NO',gcid:'whna',type:'TEXT',headtext:'名称',summaryFormula:'',width:60,datatype:'STRING',summary:'',dataformat:'',typevalue:'',bgcolor:''},"
            + "{gexport:'YES',gcid:'0',type:'CHECKBOX',headtext:'',summaryFormula:'',width:20,datatype:'STRING',summary:'',dataformat:'',typevalue:'',bgcolor:''}]";

    // a page of GTable's own SQL: the export asks p_getrecords for every row instead
    private static final String SQL = "p_getrecords 'select a.whid, a.whna, a.lyer, ISNULL(SUM(b.qty),0) AS qty "
            + "from whinfo a left join stqu b on a.whid = b.whid where a.whco = ''WH01'' group by a.whid, a.whna, a.lyer',3 ,2,'whid','ASC'";

    /**
     * Runs the COLUMNS export into stock.xlsx with the given zip threshold and checks reJson:
     * success, 8 rows, and isZip true only when zipSize is 0. It returns the workbook file.
     */
    private File export(int zipSize) throws Exception {
        GexportData data = new GexportData();
        data.sql = SQL;
        GExportExcel excel = new GExportExcel(data, "库存导出", dir.getRoot().getPath(), "stock.xlsx", 60000);
        new GExportGtable(data, excel).getDBDataExport(JSONArray.fromObject(COLUMNS), zipSize, false);
        assertEquals("YES", data.reJson.getString("type"));
        assertEquals(8, data.reJson.getInt("size"));
        assertEquals(zipSize == 0, data.reJson.getBoolean("isZip"));
        return new File(dir.getRoot(), "stock.xlsx");
    }

    @Test
    public void exportsEveryRowWithMaskColourAndTotal() throws Exception {
        File file = export(100);
        // With a threshold of 100 the workbook is left unzipped.
        assertFalse(new File(dir.getRoot(), "stock.zip").exists());
        XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(file));
        Sheet sheet = book.getSheetAt(0);
        // Row 0 holds the title, row 1 the headers with a serial-number column first, and data
        // starts at row 2.
        assertEquals("库存导出", GExportExcel.getCellValue(sheet.getRow(0), 0));
        Row head = sheet.getRow(1);
        assertEquals("序号", GExportExcel.getCellValue(head, 0));
        assertEquals("库位", GExportExcel.getCellValue(head, 1));
        assertEquals("层", GExportExcel.getCellValue(head, 2));
        assertEquals("数量", GExportExcel.getCellValue(head, 3));
        Row first = sheet.getRow(2);
        assertEquals("1", GExportExcel.getCellValue(first, 0));
        assertEquals("WH01-A-01-11", GExportExcel.getCellValue(first, 1));
        // The MASK typevalue maps code 1 to its label, so the stored lyer value is written as the
        // label text.
        assertEquals("一层", GExportExcel.getCellValue(first, 2));
        assertEquals("50", GExportExcel.getCellValue(first, 3));
        // qty 50 meets the >=50 rule, so the cell is filled with opaque red, ARGB FFFF0000.
        assertEquals("FFFF0000", ((XSSFCellStyle) first.getCell(3).getCellStyle()).getFillForegroundXSSFColor().getARGBHex());
        Row fourth = sheet.getRow(5);
        assertEquals("二层", GExportExcel.getCellValue(fourth, 2));
        assertEquals("0", GExportExcel.getCellValue(fourth, 3));
        // A zero quantity fails the rule and gets no fill colour.
        assertEquals(null, ((XSSFCellStyle) fourth.getCell(3).getCellStyle()).getFillForegroundXSSFColor());
        // Eight data rows fill rows 2 to 9, and the THIS summary puts their total, 235, in row 10,
        // the last row.
        Row total = sheet.getRow(10);
        assertEquals("235", GExportExcel.getCellValue(total, 3));
        assertEquals(10, sheet.getLastRowNum());
        book.close();
    }

    // empty quantities, a colour rule on the column itself, a wide column and a total by formula
    private static final String TOTALS = "["
            + "{gexport:'YES',gcid:'whid',type:'TEXT',headtext:'库位',summaryFormula:'',width:100,datatype:'STRING',summary:'',dataformat:'',typevalue:'',bgcolor:''},"
            + "{gexport:'YES',gcid:'qty',type:'TEXT',headtext:'数量',summaryFormula:'',width:300,datatype:'NUMBER',summary:'THIS',dataformat:'',typevalue:'',bgcolor:'gcolumn[this]>=50:red'},"
            + "{gexport:'YES',gcid:'lyer',type:'TEXT',headtext:'两倍',summaryFormula:'qty*2',width:40,datatype:'NUMBER',summary:'',dataformat:'',typevalue:'',bgcolor:''}]";

    @Test
    public void emptyNumbersOwnColumnColourWidthAndFormulaTotal() throws Exception {
        // POI's temporary files are sent to their own folder so the test can check the export
        // leaves none behind; the default strategy is restored in finally for later tests.
        File temp = dir.newFolder("poi");
        TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy(temp));
        GexportData data = new GexportData();
        // Without ISNULL, a location with no stock gets a null qty, and the export writes it as an
        // empty cell.
        data.sql = "p_getrecords 'select a.whid, SUM(b.qty) AS qty, a.lyer from whinfo a left join stqu b on a.whid = b.whid "
                + "where a.whco = ''WH01'' group by a.whid, a.lyer',3 ,2,'whid','ASC'";
        try {
            GExportExcel excel = new GExportExcel(data, "库存导出", dir.getRoot().getPath(), "totals.xlsx", 60000);
            new GExportGtable(data, excel).getDBDataExport(JSONArray.fromObject(TOTALS), 100, false);
            assertEquals("YES", data.reJson.getString("type"));
            assertEquals(8, data.reJson.getInt("size"));
            assertEquals(0, temp.list().length);
        } finally {
            TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy());
        }
        XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(new File(dir.getRoot(), "totals.xlsx")));
        Sheet sheet = book.getSheetAt(0);
        // A requested width of 300 is written as 60 characters of 256 units each.
        assertEquals(256 * 60, sheet.getColumnWidth(2));
        // gcolumn[this] refers to the column's own value, so the first row's 50 is coloured red.
        assertEquals("FFFF0000", ((XSSFCellStyle) sheet.getRow(2).getCell(2).getCellStyle()).getFillForegroundXSSFColor().getARGBHex());
        Row empty = sheet.getRow(5);
        assertEquals("WH01-A-01-22", GExportExcel.getCellValue(empty, 1));
        assertEquals("", GExportExcel.getCellValue(empty, 2));
        // The empty cell gets no colour, so a null quantity does not match >=50.
        assertEquals(null, ((XSSFCellStyle) empty.getCell(2).getCellStyle()).getFillForegroundXSSFColor());
        Row total = sheet.getRow(10);
        // The qty total is 235, and the lyer column's summaryFormula qty*2 gives 470 from that
        // total.
        assertEquals("235", GExportExcel.getCellValue(total, 2));
        assertEquals("470", GExportExcel.getCellValue(total, 3));
        book.close();
    }

    @Test
    public void zipsWhenTheFileReachesZipSize() throws Exception {
        // A zipSize of 0 forces zipping, so stock.zip is written and is not empty.
        export(0);
        assertTrue(new File(dir.getRoot(), "stock.zip").length() > 0);

        assertTrue(new File(dir.getRoot(), "stock.zip").delete());
        dir.newFolder("stock.zip");   // the zip can't be written: the export says so
        GexportData data = new GexportData();
        data.sql = SQL;
        GExportExcel excel = new GExportExcel(data, "库存导出", dir.getRoot().getPath(), "stock.xlsx", 60000);
        new GExportGtable(data, excel).getDBDataExport(JSONArray.fromObject(COLUMNS), 0, false);
        // A zip that cannot be written does not throw: the export sets isZip to false and puts a
        // message naming the zip in msg.
        assertFalse(data.reJson.getBoolean("isZip"));
        assertTrue(data.reJson.getString("msg").contains("stock.zip"));
    }
}
