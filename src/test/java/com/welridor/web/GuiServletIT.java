/*
 * Drives the /GUI servlet with the form and query parameters the GUI screen sends and checks its
 * bracketed answers and the state field of its submit answers. doType chooses the action; TS, ET,
 * table, field and class parameters go with it, and requests with ET=T carry names passed through
 * GuiUnit.encryption. Each test that inserts rows deletes them again through delListData, so login
 * keeps its fixed rows for other tests.
 */
package com.welridor.web;

import static com.welridor.web.Http.enc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welridor.gui.GuiUnit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** GuiServlet's protocol, as the GUI screen speaks it, with LoginEvent as interceptor. */
public class GuiServletIT {

    private static final String CP = "com.welridor.event.LoginEvent";
    private final Http http = new Http();

    /**
     * Lists four login fields, filtered by the field:value pairs in tj, comma separated and
     * URL-encoded; an empty tj lists every row.
     */
    private String list(String tj) throws Exception {
        return http.get("/GUI?doType=getListData&TS=T&ET=F&T=login&FS=id,uid,uname,note&CP=" + CP + "&TJ=" + enc(tj));
    }

    /**
     * Pulls the value of the hidden state input out of a submit answer, failing with the whole
     * answer when it is missing.
     */
    private static String state(String answer) {
        Matcher m = Pattern.compile("id='state' value='([^']*)'").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    @Test
    public void listsWithAndWithoutConditions() throws Exception {
        String all = list("");
        assertTrue(all, all.startsWith("[{id:\"1\",uid:\"admin\",uname:\"管理员\",note:\"系统管理员\"},"));
        assertTrue(all.contains("uid:\"u002\""));
        // Two conditions together narrow the list to the single u001 row, and a condition matching
        // nothing gives [].
        assertEquals("[{id:\"2\",uid:\"u001\",uname:\"张三\",note:\"仓管员\"}]", list("uid:u001,uname:张三"));
        assertEquals("[]", list("uid:nobody"));
        // Leaving out TJ must answer the same as an empty TJ.
        assertEquals(all, http.get("/GUI?doType=getListData&TS=T&ET=F&T=login&FS=id,uid,uname,note&CP=" + CP));
        for (int i = 0; i < 21; i++) {   // a failed list gives its connection back to the pool
            assertEquals("[]", http.get("/GUI?doType=getListData&TS=T&ET=F&T=login&FS=nosuch&CP=" + CP + "&TJ="));
        }
        // After the failing lists, a normal list must still answer in full.
        assertEquals(all, list(""));
    }

    @Test
    public void insertsThenUpdatesALoginRow() throws Exception {
        // An id of null makes the submit an insert; state T means it succeeded.
        String form = "doType=submit&TS=T&ET=F&T_name=login&PK=id&classPath=" + CP
                + "&0_F_id=null&1_F_uid=it01&2_F_uname=" + enc("测试") + "&3_F_udept=2&4_F_yxtime=2025-01-02";
        assertEquals("T", state(http.post("/GUI", form)));
        String row = list("uid:it01");
        // The new id is read from the list; note is empty because the insert left it out.
        Matcher id = Pattern.compile("^\\[\\{id:\"(\\d+)\",uid:\"it01\",uname:\"测试\",note:\"\"\\}\\]$").matcher(row);
        assertTrue(row, id.find());

        // Submitting with the existing id updates only the fields sent, so uid stays it01 while
        // uname and note change.
        assertEquals("T", state(http.post("/GUI", "doType=submit&TS=T&ET=F&T_name=login&PK=id&classPath=" + CP
                + "&0_F_id=" + id.group(1) + "&1_F_uname=" + enc("测试二") + "&2_F_note=" + enc("it's updated"))));
        assertEquals("[{id:\"" + id.group(1) + "\",uid:\"it01\",uname:\"测试二\",note:\"it's updated\"}]", list("uid:it01"));
        // A condition value with an apostrophe must match the same row as the uid condition.
        assertEquals(list("uid:it01"), list("note:it's updated"));

        // Deleting by pkVS reports one deleted row as countY 1.
        assertEquals("[{state:true,countY:1}]", http.get("/GUI?doType=delListData&TS=T&ET=F&T=login&CP=" + CP + "&pkN=id&pkVS=" + id.group(1)));
        assertEquals("[]", list("uid:it01"));

        // fifty fields and more, and a name that only looks like a field
        StringBuilder many = new StringBuilder("doType=submit&TS=T&ET=F&T_name=login&PK=id&classPath=" + CP + "&0_F_id=null&1_F_uid=it05&x_F_uname=a");
        // Fifty-four note fields numbered 2 to 55: the row must keep n55, the last one, while
        // x_F_uname, lacking a numeric index, must leave uname empty.
        for (int i = 2; i <= 55; i++) {
            many.append("&").append(i).append("_F_note=n").append(i);
        }
        assertEquals("T", state(http.post("/GUI", many.toString())));
        assertTrue(list("uid:it05").endsWith(",uid:\"it05\",uname:\"\",note:\"n55\"}]"));
        // pkN may name any column; here the row goes by its uid.
        assertEquals("[{state:true,countY:1}]", http.get("/GUI?doType=delListData&TS=T&ET=F&T=login&CP=" + CP + "&pkN=uid&pkVS=it05"));
    }

    @Test
    public void refusesASubmitWithoutKeyAndARequestWithoutTS() throws Exception {
        // A submit without PK answers the missing-key message in place of T.
        assertEquals("缺少主键参数.", state(http.post("/GUI", "doType=submit&TS=T&ET=F&T_name=login&classPath=" + CP + "&1_F_uid=x")));
        // Without TS the servlet answers an empty body.
        assertEquals("", http.get("/GUI?doType=getListData&ET=F&T=login&FS=id&CP=" + CP + "&TJ="));
    }

    @Test
    public void selectDataFromTheInterceptor() throws Exception {
        // The options come from the LoginEvent class named in CP, selected by key; each has value
        // and lable.
        String depts = http.get("/GUI?doType=getSelectData&key=udp&TS=T&ET=F&ID=udept&CP=" + CP);
        assertEquals("[{id:'udept',data:[{value:\"1\",lable:\"研发部\"},{value:\"2\",lable:\"财务部\"},{value:\"3\",lable:\"仓储部\"}]}]", depts);
        // With ET=T the ID and CP are encrypted, and the answer keeps the encrypted ID.
        String types = http.get("/GUI?doType=getSelectData&key=utp&TS=T&ET=T&ID=" + GuiUnit.encryption("utype")
                + "&CP=" + enc(GuiUnit.encryption(CP)));
        assertEquals("[{id:'" + GuiUnit.encryption("utype") + "',data:[{value:\"1\",lable:\"管理员\"},{value:\"2\",lable:\"普通用户\"}]}]", types);
    }

    @Test
    public void deletesARowWithItsSubset() throws Exception {
        assertEquals("T", state(http.post("/GUI", "doType=submit&TS=T&ET=F&T_name=login&PK=id&classPath=" + CP + "&0_F_id=null&1_F_uid=it02")));
        // TS=S submits go to the subset table userinfo; two rows share uid it02 with the login
        // row.
        assertEquals("T", state(http.post("/GUI", "doType=submit&TS=S&ET=F&T_name=userinfo&PK=id&classPath=" + CP + "&0_F_id=null&1_F_uid=it02&2_F_uname=a")));
        assertEquals("T", state(http.post("/GUI", "doType=submit&TS=S&ET=F&T_name=userinfo&PK=id&classPath=" + CP + "&0_F_id=null&1_F_uid=it02&2_F_uname=b")));
        String subset = "/GUI?doType=getSubset&TS=S&ET=F&T=userinfo&FS=uid,uname&CP=" + CP + "&pkN=uid&pkV=it02";
        assertEquals("[{uid:\"it02\",uname:\"a\"},{uid:\"it02\",uname:\"b\"}]", http.get(subset));

        // With S and SpkN the delete also removes the userinfo rows whose uid matches, and countY
        // reports both counts as text.
        assertEquals("[{state:true,countY:'主表1条和子集2'}]", http.get("/GUI?doType=delListData&TS=T&ET=F&T=login&CP=" + CP
                + "&pkN=uid&pkVS=it02&S=userinfo&SpkN=uid"));
        assertEquals("[]", list("uid:it02"));
        assertEquals("[]", http.get(subset));

        // Two login rows each with one userinfo row; the comma-separated pkVS then deletes both
        // with their subsets.
        for (String uid : new String[] {"it03", "it04"}) {
            assertEquals("T", state(http.post("/GUI", "doType=submit&TS=T&ET=F&T_name=login&PK=id&classPath=" + CP + "&0_F_id=null&1_F_uid=" + uid)));
            assertEquals("T", state(http.post("/GUI", "doType=submit&TS=S&ET=F&T_name=userinfo&PK=id&classPath=" + CP + "&0_F_id=null&1_F_uid=" + uid)));
        }
        assertEquals("[{state:true,countY:'主表1条和子集2'}]", http.get("/GUI?doType=delListData&TS=T&ET=F&T=login&CP=" + CP
                + "&pkN=uid&pkVS=it03,it04&S=userinfo&SpkN=uid"));
        assertEquals("[]", list("uid:it03"));
        assertEquals("[]", http.get("/GUI?doType=getSubset&TS=S&ET=F&T=userinfo&FS=uid,uname&CP=" + CP + "&pkN=uid&pkV=it04"));
    }

    @Test
    public void encryptsAndDecryptsAJsBean() throws Exception {
        // JiaMi turns the bean into text in which the table name no longer appears, and JieMi on
        // that text must give the bean back unchanged.
        String bean = "{layout:'form',tableName:'login',classPath:'" + CP + "',table:[{field:'uid',name:'编号'}]}";
        Matcher secret = Pattern.compile("<div id='result'>(.*)</div>").matcher(
                http.post("/GUI", "doType=jsBean&Mtype=JiaMi&TS=T&ET=F&jsBean=" + enc(bean)));
        assertTrue(secret.find());
        assertFalse(secret.group(1).contains("login"));
        String back = http.post("/GUI", "doType=jsBean&Mtype=JieMi&TS=T&ET=F&jsBean=" + enc(secret.group(1)));
        assertTrue(back, back.contains("<div id='result'>" + bean + "</div>"));
    }

    @Test
    public void listsWithEncryptedNames() throws Exception {
        // With ET=T every table, field, class and key name is sent encrypted, and the answer uses
        // the encrypted field names as keys.
        String fs = GuiUnit.encryption("uid") + "," + GuiUnit.encryption("uname");
        String answer = http.get("/GUI?doType=getListData&TS=T&ET=T&T=" + GuiUnit.encryption("login") + "&FS=" + enc(fs)
                + "&CP=" + enc(GuiUnit.encryption(CP)) + "&pkN=" + GuiUnit.encryption("uid") + "&pkV=u001");
        assertEquals("[{" + GuiUnit.encryption("uid") + ":\"u001\"," + GuiUnit.encryption("uname") + ":\"张三\"}]", answer);
    }
}
