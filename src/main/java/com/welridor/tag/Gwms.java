/*
 * A self-rendering JSF component that writes the stock view as inline script calls to GwmsUI,
 * using data from StockInfoImpl. encodeBegin first loads gversion and gdebug from the component
 * attributes. Only when gversion is "1" does it pick an output from the request parameters and
 * session, write it and flush. Requests carrying isAjax get script fragments or marker strings;
 * other requests get the main container that initialises the UI.
 */
package com.welridor.tag;

import com.welridor.gwms.util.AhUnKnowException;
import com.welridor.gwms.util.IStockInfo;
import com.welridor.gwms.util.StockInfoImpl;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class Gwms extends UIComponentBase {

    private String gversion;
    private String gdebug;

    public Gwms() {
        this.setRendererType(null);  //means it's a self-rendered component
    }

    @Override
    public String getFamily() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        String result = null;
        String type = "wms";
        String parentCode = "welridor";
        Map<String, String> requestMap = context.getExternalContext().getRequestParameterMap();

        //装载控件的属性
        getGwmsValue();

        // Any other version writes nothing for this component.
        if (gversion.equals("1")) {
            try {
                IStockInfo stInfo = new StockInfoImpl();
                // Ajax requests must also carry type and parent parameters, because both are read
                // with toString().
                if (requestMap != null && requestMap.get("isAjax") != null) {
                    type = requestMap.get("type").toString();
                    parentCode = requestMap.get("parent").toString();
                    if ("reloadStock".equals(type)) {//重新加载
                        Map<String, Object> sessionMap = context.getExternalContext().getSessionMap();
                        // Reloading needs a logged-in user: both userid and username must be in
                        // the session, or the login message is returned and stock data is left
                        // alone.
                        if (sessionMap == null || sessionMap.get("userid") == null
                                || sessionMap.get("username") == null) {
                            result = "##@#请登录到系统再操作!#@##";
                        } else {
                            if (stInfo.initStockInfo(sessionMap.get("userid").toString(), sessionMap.get("username").toString())) {
                                result = "##@#YES#@##";
                            } else {
                                result = "##@#NO#@##";
                            }
                        }
                    } else if ("init".equals(type)) {//初始化
                        // init ignores the parent parameter and always loads from the wms/welridor
                        // root.
                        result = "<script>GwmsUI.init(true);GwmsUI.loadData(" + stInfo.getStockData("wms", "welridor") + ")</script>";
                    } else {
                        result = "<script>GwmsUI.loadData(" + stInfo.getStockData(type, parentCode) + ")</script>";
                    }
                } else {
                    // Non-Ajax rendering uses the defaults set above, type wms and parent
                    // welridor.
                    result = "<div id='GwmsUIMain'><script>GwmsUI.init(false);GwmsUI.loadData(" + stInfo.getStockData(type, parentCode) + ")</script></div>";
                }

            } catch (AhUnKnowException e) {
                result = "<script>alert('执行异常!')</script>";
                e.printStackTrace();
            }

            if (gdebug.equals("TRUE")) {
                System.out.println("返回Json结果:" + result);
            }

            writer.write(result);
            writer.flush();
        }
    }

    /**
     * Runs at the start of each encodeBegin so neither field is null there. Missing attributes
     * fall back to version 1 and debug FALSE, and debug is upper-cased so true in any case enables
     * logging.
     */
    private void getGwmsValue() {
        if (this.getAttributes().get("gversion") != null) {
            this.gversion = this.getAttributes().get("gversion").toString();
        } else {
            gversion = "1";
        }

        if (this.getAttributes().get("gdebug") != null) {
            this.gdebug = this.getAttributes().get("gdebug").toString().toUpperCase();
        } else {
            gdebug = "FALSE";
        }
    }
}
