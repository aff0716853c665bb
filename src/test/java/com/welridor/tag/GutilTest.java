/*
 * Checks that Gutil.GTparse turns a grid's JSON of edited rows into one Update per record, keyed
 * by the tablepk column, with embedded single quotes doubled. No statements are produced when a
 * field's value array is shorter than the record count.
 */
package com.welridor.tag;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class GutilTest {

    @Test
    public void updateStatementsFromTheTableJson() {
        Vector<String> sql = new Gutil().GTparse("{table:'login',records:2,fields:'uname,note',tablepk:'id',"
                + "uname:['张三','O''Brien'],note:['a','b'],id:['1','2']}".replace("O''Brien", "O\\'Brien"));
        assertEquals(2, sql.size());
        assertEquals("Update login Set uname = '张三',note = 'a' Where id = '1' ", sql.get(0));
        assertEquals("Update login Set uname = 'O''Brien',note = 'b' Where id = '2' ", sql.get(1));
        assertEquals(0, new Gutil().GTparse("{table:'login',records:2,fields:'uname',tablepk:'id',uname:['a'],id:['1','2']}").size());
    }
}
