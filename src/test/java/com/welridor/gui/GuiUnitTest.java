/*
 * Checks that GuiUnit's encryption and decryption round-trip plain strings and that decryptions
 * handles a comma-separated list of encrypted items. It also checks that getJsBean encrypts the
 * table and class values inside a JavaScript-style bean literal and restores the literal exactly.
 */
package com.welridor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class GuiUnitTest {

    @Test
    public void decryptionGivesTheTextBack() {
        for (String s : new String[] {"login", "com.welridor.event.LoginEvent", "uid", "a"}) {
            String secret = GuiUnit.encryption(s);
            // Every sample must change under encryption, so an identity mapping would fail here.
            assertFalse(s.equals(secret));
            assertEquals(s, GuiUnit.decryption(secret));
        }
        assertEquals("login,uid", new GuiUnit().decryptions(GuiUnit.encryption("login") + "," + GuiUnit.encryption("uid")));
    }

    @Test
    public void jsBeanEncryptedThenDecrypted() {
        String bean = "{layout:'form',tableName:'login',classPath:'com.welridor.event.LoginEvent',pageCount:5,"
                + "table:[{field:'id',name:'主键',isPK:true},{field:'uid',name:'编号',listShow:true}],"
                + "subset:{valuePK:'uid',field:'uid',tableName:'userinfo',table:[{field:'id',name:'主键'}]}}";
        GuiUnit unit = new GuiUnit();
        String secret = unit.getJsBean(bean, true);
        assertFalse(secret.contains("login"));
        assertFalse(secret.contains("LoginEvent"));
        assertEquals(bean, unit.getJsBean(secret, false));
    }

    /**
     * The timeout makes a getJsBean call that never returns on input with no recognised keys, or
     * with an unclosed quote, fail instead of hanging.
     */
    @Test(timeout = 5000)
    public void jsBeanWithoutKeysOrWithAnOpenQuote() {
        GuiUnit unit = new GuiUnit();
        assertEquals("M4XTkQVp", unit.getJsBean("M4XTkQVp", false));
        // With an unclosed quote, the tableName value is still encrypted and the unterminated
        // field value is left as written.
        assertEquals("{tableName:'" + GuiUnit.encryption("login") + "',field:'uid", unit.getJsBean("{tableName:'login',field:'uid", true));
    }
}
