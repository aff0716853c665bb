/*
 * Exercises SQLParse, which splits a select statement into its fields and its tables once parse()
 * has been called. Qualified fields keep their table prefix, and comma-separated tables keep their
 * aliases. A statement with no from clause makes parse() throw an exception whose message is the
 * format-error text.
 */
package com.welridor.SQLParse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SQLParseTest {

    @Test
    public void readsFieldsAndTablesWithPrefixesAndAliases() throws Exception {
        SQLParse p = new SQLParse("select a.uid, b.dname, note from login a, udept b where a.udept = b.id");
        p.parse();
        SQLField[] fields = p.getMyField();
        assertEquals(3, p.getFieldSize());
        assertEquals("a", fields[0].getTable());
        assertEquals("uid", fields[0].getField());
        assertEquals("dname", fields[1].getField());
        // A field with no prefix gives an empty string for its table, not null.
        assertEquals("", fields[2].getTable());
        SQLTable[] tables = p.getMyTable();
        assertEquals(2, p.getTableSize());
        assertEquals("login", tables[0].getTable());
        assertEquals("a", tables[0].getAlias());
        assertEquals("udept", tables[1].getTable());
        assertEquals("b", tables[1].getAlias());

        // With a join, only the table before the join keyword is counted, so the table count is 1
        // and udept is not listed.
        p = new SQLParse("select a.uid, b.dname from login a left outer join udept b on a.udept = b.id");
        p.parse();
        assertEquals(1, p.getTableSize());
        assertEquals("login", p.getMyTable()[0].getTable());
        assertEquals("a", p.getMyTable()[0].getAlias());
    }

    @Test
    public void readsAFunctionCallAndATableWithoutAlias() throws Exception {
        SQLParse p = new SQLParse("select count(uid), udept from login group by udept");
        p.parse();
        // A function call is kept whole, parentheses included, as the field text.
        assertEquals("count(uid)", p.getMyField()[0].getField());
        assertEquals("udept", p.getMyField()[1].getField());
        assertEquals("login", p.getMyTable()[0].getTable());
        // A table without an alias likewise gives an empty alias string.
        assertEquals("", p.getMyTable()[0].getAlias());
    }

    @Test
    public void refusesASelectWithoutFrom() {
        try {
            new SQLParse("select uid, uname").parse();
            fail();
        } catch (Exception e) {
            assertEquals("格式错误", e.getMessage());
        }
    }
}
