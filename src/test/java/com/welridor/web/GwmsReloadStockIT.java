/*
 * Checks that the stock reload of the gwms page needs a signed-in session. Each test builds its
 * own Http, so the cookie from the sign-in post carries over to the reload request. After a
 * successful reload, the test reads whinfo through the gsql page to see the summed quantity and
 * the id and name of the user stored with it.
 */
package com.welridor.web;

import static com.welridor.web.Http.enc;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Gwms's reload stock, after signing in through the sign-in stand-in of stubs/webapp. */
public class GwmsReloadStockIT {

    private static final String RELOAD = "/gwms.faces?isAjax=1&type=reloadStock&parent=welridor";

    @Test
    public void reloadsStockOnceSignedIn() throws Exception {
        Http browser = new Http();
        assertTrue(browser.post("/signin.jsp", "uid=admin&upwd=admin123").contains("signed in: 管理员"));
        assertTrue(browser.get(RELOAD).contains("##@#YES#@##"));
        // p_initstockinfo recorded who ran it, as GSql shows
        String rows = browser.get("/gsql.faces?ajaxid=gsql1&count=1&value="
                + enc("select whid,qty,upid,upna from whinfo where whid = 'WH01-A-01-11'"));
        assertTrue(rows, rows.contains("{_rowIndex:1,whid:\"WH01-A-01-11\",qty:\"50.00\",upid:\"admin\",upna:\"管理员\"}"));
    }

    @Test
    public void aWrongPasswordLeavesItRefused() throws Exception {
        Http browser = new Http();
        assertTrue(browser.post("/signin.jsp", "uid=admin&upwd=wrong").contains("wrong uid or password"));
        assertTrue(browser.get(RELOAD).contains("##@#请登录到系统再操作!#@##"));
    }
}
