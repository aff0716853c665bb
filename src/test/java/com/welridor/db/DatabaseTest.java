/*
 * Runs Database against the Proxool pool that TestPool configures from the webapp's proxool.xml.
 * It covers parameterised queries, inserts and deletes checked through executeExists, and
 * preparing a statement after the connection is closed. It also covers stored-procedure calls and
 * the p_getrecords paging call that GTable issues.
 */
package com.welridor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseTest {

    @BeforeClass
    public static void pool() throws Exception {
        TestPool.configure();
    }

    /**
     * Builds the Vector of string parameters that the query, update and exists methods take, in
     * placeholder order.
     */
    private static Vector<String> params(String... values) {
        return new Vector<String>(Arrays.asList(values));
    }

    @Test
    public void queriesWithParameters() throws Exception {
        Database db = new Database();
        // The two values bind to the two question marks in order: id 3, then dstate 1.
        ResultSet rs = db.executeQuery("Select dname From udept Where id = ? and dstate = ?", params("3", "1"));
        assertTrue(rs.next());
        assertEquals("仓储部", rs.getString("dname"));
        assertFalse(rs.next());
        db.close();
    }

    @Test
    public void updatesAndChecksExistence() {
        Database db = new Database();
        assertEquals(1, db.executeSQL("Insert Into utype(id, tname, tstate) Values(90, 'temp', 0)"));
        // After the insert, the count(*) query for id 90 reports true; after the delete below, the
        // same query reports false.
        assertTrue(db.executeExists("Select count(*) From utype Where id = ?", params("90")));
        assertEquals(1, db.executeSQL("Delete utype Where id = ?", params("90")));
        assertFalse(db.executeExists("Select count(*) From utype Where id = ?", params("90")));
        db.close();
    }

    @Test
    public void aStatementThatFailsToPrepareIsNotThePreviousOne() throws Exception {
        Database db = new Database();
        assertNotNull(db.getPreparedStatement("Select count(*) From udept"));
        // Closing the underlying connection makes the next prepare fail, and the test expects null
        // rather than the statement prepared on the line before.
        db.getConnection().close();
        assertNull(db.getPreparedStatement("Delete utype Where id = 90"));
        db.close();
    }

    @Test
    public void runsProcedures() {
        assertEquals("ok", new Database().exeProcedure("{call p_initstockinfo(?,?)}", Arrays.asList("admin", "管理员")));
        String msg = new Database().exeProcedure("{call p_nosuchproc(?)}", Arrays.asList("x"));
        // A failing procedure call returns its error text, which names the procedure, instead of
        // throwing.
        assertTrue(msg, msg.contains("p_nosuchproc"));
        // An empty call string is answered with the not-initialised message instead of an
        // exception.
        assertEquals("调用过程未初始化", new Database().exeProcedure("", Arrays.asList("x")));
    }

    @Test
    public void pagesAndSortsAsGTableAsks() throws Exception {
        // as Bak/GTable_bak.getSQL writes it: page 2, 3 rows a page, sorted by whid descending
        Database db = new Database();
        // The p_getrecords arguments are the inner query, page size 3, page number 2, the sort
        // column and the direction; single quotes inside the inner query are doubled.
        ResultSet rs = db.executeQuery("p_getrecords 'select whid, whna from whinfo where whco = ''WH01''',3 ,2,'whid','DESC'");
        String[] expected = {"WH01-A-02-11", "WH01-A-01-22", "WH01-A-01-21"};
        for (int i = 0; i < expected.length; i++) {
            assertTrue(rs.next());
            // Each row begins with the total record count, 8, and the page count, 3, since 8 rows
            // at 3 a page need 3 pages. A third column follows, then the inner query's columns
            // from column 4, so whid is both column 4 and readable by name.
            assertEquals(8, rs.getInt(1));
            assertEquals(3, rs.getInt(2));
            assertEquals(expected[i], rs.getString(4));
            assertEquals(expected[i], rs.getString("whid"));
        }
        // Page 2 of the descending order holds rows 4 to 6, so exactly three rows come back.
        assertFalse(rs.next());
        assertEquals("whna", rs.getMetaData().getColumnName(5));
        db.close();
    }
}
