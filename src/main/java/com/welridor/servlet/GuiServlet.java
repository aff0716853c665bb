/*
 * Chooses a handler from the doType request parameter and fills one map with the request,
 * response, TS flag and handler-specific values. That map goes to Gui.init and then to save,
 * update, getListData, del or getSelectData. When the ET parameter is exactly "T", handlers first
 * pass table, key, field and class-path names through GuiUnit.decryption. Every reply goes through
 * outData, which writes one string and closes the writer.
 */
package com.welridor.servlet;

import com.welridor.gui.Gui;
import com.welridor.gui.GuiUnit;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GuiServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void init() throws ServletException {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * GET requests take exactly the same path as POST.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    /**
     * This content type is the default; the jsBean, submit and RefreshClass paths replace it with
     * text/html.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/text;charset=utf-8");
        // The encoding must be set before the first getParameter call, because it only affects
        // parameters parsed after it is set.
        request.setCharacterEncoding("utf-8");
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("request", request);
        map.put("response", response);
        String doType = request.getParameter("doType");
        //TS:T主表,S子表
        String TS = request.getParameter("TS");
        // A request missing TS, doType or ET ends here with an empty response body.
        if(TS==null||doType==null||request.getParameter("ET")==null){
            return;
        }
        // Only the exact value "T" enables decryption; any other value, such as "F", means names
        // arrive in plain form.
        boolean ET=request.getParameter("ET").equals("T");
        map.put("TS", TS);
        System.out.print(TS.equals("S")?"子集-->":"主表-->");

        // Mtype "JieMi" clears isJiaMI and any other or missing value keeps it true. Only this
        // flag reaches getJsBean.
        if (doType.equals("jsBean")) {
            response.setContentType("text/html");
            String mType = request.getParameter("Mtype");

            boolean isJiaMI = true;//判断是加密还是解密

            if (mType != null) {
                if (mType.equals("JieMi")) {
                    isJiaMI = false;
                    mType = "JieMi";
                } else {
                    mType = "JiaMi";
                }
            } else {
                mType = "JiaMi";
            }
            GuiUnit guiUnit = new GuiUnit();
            String jsBean = guiUnit.getJsBean(request.getParameter("jsBean"), isJiaMI);
            this.outData(response,"<html><body><div id='result'>"+jsBean+"</div><input type='hidden' id='state' value='T'/></body></html>");
            System.out.println(jsBean);
        } else if (doType.equals("submit")) {
            submitForm(request, response, map, ET);
        } else if (doType.equals("RefreshClass")) {
            refreshClass(request, response);
        } else if (doType.equals("getSelectData")) {
            getSelectData(request, response, map, ET);
        } else if (doType.equals("getListData") || doType.equals("getFormData") || doType.equals("getSubset")) {
            getListData(request, response, map, ET);
        } else if (doType.equals("delListData")) {
            // A doType that matches none of these branches gets no reply body.
            delListData(request, response, map, ET);
        }
    }

    /**
     * Numbered parameters such as "3_F_name" become ordered field entries, and other non-empty
     * single-valued parameters go straight into the map. The primary-key field value decides the
     * write: the literal text "null" means save, anything else means update.
     */
    private void submitForm(HttpServletRequest request, HttpServletResponse response, Map<String, Object> map, boolean ET) {
        Gui gui = new Gui();

        response.setContentType("text/html");
        LinkedHashMap<String, String> fields = null;
        String tableName = request.getParameter("T_name");
        String pkName = request.getParameter("PK");
        // Decryption happens before the null checks below, so those checks apply to the decrypted
        // names.
        if (ET) {
            pkName = GuiUnit.decryption(pkName);
            tableName = GuiUnit.decryption(tableName);
        }

        if (pkName == null) {
            this.outData(response,"<html><body><input type='hidden' id='state' value='缺少主键参数.'/></body></html>");
        } else if (tableName != null) {
            fields = new LinkedHashMap<String, String>();
            String paramName = null;
            String[] tes = null;
            // Both arrays start with 50 slots and grow on demand. For example, "75_F_x" grows them
            // to 76 so that index 75 fits.
            String[] kes = new String[50];//字段名
            String[] vals = new String[50];//字段值
            String writeType = "save";//保存还是更新save/update
            map.put("tableName", tableName);
            map.put("pkName", pkName);
            map.put("TS", request.getParameter("TS"));
            Enumeration<String> e = request.getParameterNames();
            int fLength = 0;//最大的字段号
            while (e.hasMoreElements()) {
                paramName = e.nextElement();
                String[] paramValues = request.getParameterValues(paramName);
                // Parameters with several values, or with an empty value, are skipped, so a field
                // sent empty never reaches fields.
                if (paramValues.length == 1) {
                    String paramValue = paramValues[0];
                    if (paramValue.length() != 0) {
                        // The pattern needs digits, then "_F_", then at least one character. For
                        // example, "2_F_name=abc" stores key "name" and value "abc" at index 2.
                        if (paramName.matches("\\d+_F_.+")) {
                            tes = paramName.split("_F_");
                            // A field number too large for an int makes Integer.valueOf throw
                            // NumberFormatException, and nothing here catches it.
                            int keslong=Integer.valueOf(tes[0]);//字段号
                            if(fLength<keslong){fLength = keslong;}
                            if(keslong>=kes.length){kes=Arrays.copyOf(kes,keslong+1);vals=Arrays.copyOf(vals,keslong+1);}
                            kes[keslong]=tes[1];
                            vals[keslong]=paramValue;
                        } else {
                            map.put(paramName, paramValue);
                        } 
                    }
                }
            }

            // Every index from 0 to the highest field number is visited, including gaps. With only
            // fields 1 and 3, slots 0 and 2 are null and add a null-keyed entry.
            if(ET){
                for(int i=0;i<=fLength;i++){
                    fields.put((ET?GuiUnit.decryption(kes[i]):kes[i]), vals[i]);
                }
                // In the ET case, classPath must have arrived as a plain parameter; otherwise
                // map.get returns null and toString throws.
                map.put("classPath", GuiUnit.decryption(map.get("classPath").toString()));
            }else{//未加密的数据
                for(int i=0;i<=fLength;i++){
                    fields.put(kes[i],vals[i]);
                }
            }
            // pkName must match one of the submitted field keys; otherwise fields.get returns null
            // and the equals call below throws.
            map.put("pkValue", fields.get(pkName));

            // "0_F_id=null" removes the key and saves a new row, while "0_F_id=17" keeps it and
            // updates.
            if (fields.get(pkName).equals("null")) {
                fields.remove(pkName);
            } else {
                writeType = "update";
            }

            map.put("fields", fields);
            gui.init(map, request.getSession());
            if (writeType.equals("save")) {
                tableName = gui.save();
            } else {
                tableName = gui.update();
            }

            // tableName is reused here to hold the text returned by save or update, which becomes
            // the state value.
            this.outData(response,"<html><body><input type='hidden' id='state' value='" + tableName + "'/></body></html>");
        } else {
            this.outData(response,"<html><body><input type='hidden' id='state' value='缺少表名参数.'/></body></html>");
        }
    }

    /**
     * Maps request parameters to Gui keys: TJ to condition, pkN to pkName, pkV to pkValue, T to
     * tableName, FS to SQLFields and CP to classPath. The text from gui.getListData is written
     * back. With ET set, T, FS and CP must be present, since toString is called on them.
     */
    private void getListData(HttpServletRequest request, HttpServletResponse response, Map<String, Object> map, boolean ET) {
        Gui gui = new Gui();
        GuiUnit guiUnit = new GuiUnit();
        
        Object t = request.getParameter("pkN");
        map.put("condition", request.getParameter("TJ"));
        // pkN may be absent, in which case null is stored without decryption.
        map.put("pkName", t == null ? null : ET ? GuiUnit.decryption(t.toString()) : t);
        map.put("pkValue", request.getParameter("pkV"));
        
        t = request.getParameter("T");
        map.put("tableName", ET ? GuiUnit.decryption(t.toString()) : t);
        t = request.getParameter("FS");
        map.put("SQLFields", ET ? guiUnit.decryptions(t.toString()) : t);
        // JSFields always keeps the raw FS text, even when SQLFields holds the decrypted list.
        map.put("JSFields",t);
        //TS:T主表,S子表
        map.put("TS", request.getParameter("TS"));
        t = request.getParameter("CP");
        map.put("classPath", ET ? GuiUnit.decryption(t.toString()) : t);
        gui.init(map, request.getSession());
        this.outData(response,gui.getListData(map));
    }

    /**
     * Collects the keys to delete (pkVS), the main table and, optionally, a subset table S with
     * its key column SpkN. The Gui.del result is written back.
     */
    private void delListData(HttpServletRequest request, HttpServletResponse response, Map<String, Object> map, boolean ET) {
        Gui gui = new Gui();
        Object t = request.getParameter("pkN");
        map.put("pkName", t == null ? null : ET ? GuiUnit.decryption(t.toString()) : t);

        map.put("pkValues", request.getParameter("pkVS"));

        t = request.getParameter("T");
        map.put("tableName", ET ? GuiUnit.decryption(t.toString()) : t);

        t = request.getParameter("S");
        // SpkN is read only when a subset table is named. With ET set, it must then be present.
        if (t != null) {
            map.put("StableName", ET ? GuiUnit.decryption(t.toString()) : t);
            t = request.getParameter("SpkN");
            map.put("SpkN", ET ? GuiUnit.decryption(t.toString()) : t);
        }
        //TS:T主表,S子表
        map.put("TS", request.getParameter("TS"));

        t = request.getParameter("CP");
        map.put("classPath", ET ? GuiUnit.decryption(t.toString()) : t);

        gui.init(map, request.getSession());
        this.outData(response, gui.del(map));
    }

    /**
     * Gathers TS, the search key and ID for gui.getSelectData. The literal CP value "null"
     * short-circuits with an empty JSON array.
     */
    private void getSelectData(HttpServletRequest request, HttpServletResponse response, Map<String, Object> map, boolean ET) {
        Gui gui = new Gui();
        Object t = request.getParameter("TS");
        map.put("TS", t);
        t = request.getParameter("key");
        // A missing key becomes an empty string, so the Gui always receives a non-null key.
        map.put("key", t == null ? "" : t);
        map.put("ID", request.getParameter("ID"));
        t = request.getParameter("CP");
        if (t != null) {
            if (t.toString().equals("null")) {
                System.out.println("选择框的数据需要自己实现,当前没有接口实现类!");
                this.outData(response, "[]");
                return;
            }
        }
        // When CP is absent, ET false stores null; ET true makes toString throw.
        map.put("classPath", ET ? GuiUnit.decryption(t.toString()) : t);
        gui.init(map, request.getSession());
        this.outData(response, gui.getSelectData(map));
    }

    /**
     * Only writes a notice page; nothing is reloaded here.
     */
    private void refreshClass(HttpServletRequest request, HttpServletResponse response) {
        response.setContentType("text/html");
        this.outData(response,"<html><body><div style='font-size:12px;'>注销或者关闭浏览器再登录后生效!</div></body></html>");
    }

    /**
     * Each handler sends its reply with one call, because the writer is closed afterwards.
     */
    private void outData(HttpServletResponse response, String msg) {
        try {
            PrintWriter out = response.getWriter();
            out.print(msg);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Write failures are printed and swallowed, so the calling handler returns normally.
            e.printStackTrace();
        }
    }
}
