/*
 * Queries StockInfoImpl level by level through the warehouse hierarchy (wms, region, shelf and
 * box) and checks the literal text it builds. It also checks that an unknown level is rejected and
 * that repeated calls do not exhaust the connection pool. A second test runs initStockInfo and
 * reads whinfo back to see the quantity, user id and name recorded.
 */
package com.welridor.gwms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welridor.db.Database;
import com.welridor.db.TestPool;

import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class StockInfoImplTest {

    @BeforeClass
    public static void pool() throws Exception {
        TestPool.configure();
    }

    @Test
    public void eachLevelOfTheWarehouse() throws Exception {
        IStockInfo info = new StockInfoImpl();
        String wms = info.getStockData("wms", "welridor");
        // The result is a JavaScript-style literal with unquoted keys and single-quoted strings,
        // not strict JSON, so it is checked as text.
        assertTrue(wms, wms.startsWith("{type:'wms', parent:'welridor', data:["));
        // The expected figures come from the test data: WH01 reports subSum 2 and qtySum 235, and
        // its region WH01-A reports subSum 2 and qtySum 150.
        assertTrue(wms, wms.contains("id:'WH01'") && wms.contains("name:'一号仓库'") && wms.contains("subSum:2") && wms.contains("qtySum:235"));
        String region = info.getStockData("region", "WH01");
        assertTrue(region, region.contains("id:'WH01-A'") && region.contains("subSum:2") && region.contains("qtySum:150"));
        String shelf = info.getStockData("shelf", "WH01-A");
        assertTrue(shelf, shelf.contains("id:'WH01-A-01'") && shelf.contains("subSum:4") && shelf.contains("qtySum:135"));
        String box = info.getStockData("box", "WH01-A-01");
        assertTrue(box, box.contains("id:'WH01-A-01-22'") && box.contains("layer:2") && box.contains("sort:2") && box.contains("qtySum:0"));
        // A parent that matches nothing still yields the wrapper, echoing the parent and giving an
        // empty data array.
        assertEquals("{type:'region', parent:'WH01=1', data:[]}", info.getStockData("region", "WH01=1"));
        for (int i = 0; i < 25; i++) {   // more than the pool holds: each call gives its connection back
            assertEquals(region, info.getStockData("region", "WH01"));
        }
        try {
            // An unrecognised level throws AhUnKnowException with a fixed message rather than
            // returning empty data.
            info.getStockData("floor", "WH01");
            fail();
        } catch (AhUnKnowException e) {
            assertEquals("获取数据类型错误", e.getMessage());
        }
    }

    @Test
    public void initStockInfoRecordsWhoRanIt() throws Exception {
        assertTrue(new StockInfoImpl().initStockInfo("u001", "张三"));
        Database db = new Database();
        ResultSet rs = db.executeQuery("Select qty, upid, upna From whinfo Where whid = 'WH01-A-01-11'");
        assertTrue(rs.next());
        // After initialisation, box WH01-A-01-11 holds quantity 50 and carries the id and name
        // passed to initStockInfo above.
        assertEquals(50, rs.getInt("qty"));
        assertEquals("u001", rs.getString("upid"));
        assertEquals("张三", rs.getString("upna"));
        db.close();
    }
}
