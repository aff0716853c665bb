package com.welridor.tag;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

/**
 * Holds the attributes of one table tag. Initparm fills it from the component's attribute map and
 * supplies defaults for the attributes the page leaves out. DBType is static, so all instances
 * share one value.
 */
public class GtableParameter {

    private static String DBType;
    private String gdebug = "";
    private String gversion = "";
    private String gid = "";
    private String gselectsql = "";
    private String gselectchildsql = "";
    private String gassembly = "";
    private String gselectparm = "";
    private String gtype = "";
    private String growclick = "";
    /**
     * gpage and gcross start as null, unlike the other strings. gcross stays null if Initparm
     * receives no gcross.
     */
    private String gpage;
    private String gcross;
    private String gfreeze = "";
    /**
     * This is the text "false", not a boolean.
     */
    private String gnotpage = "false";
    /**
     * These are 0 until Initparm runs, and Initparm always assigns all three.
     */
    private int pagesize;
    private int showpage;
    private int pagetype;
    private String gsort = "";
    private String gsortmethod = "";
    private String gwidth = "";
    private String gclass = "";
    private String greadonly = "";
    private String gregion = "";
    private String gupdate = "";
    /**
     * Both stay null until Initparm runs. Initparm always sets them.
     */
    private String table;
    private String tablepk;

    static {
        // The value is read once, when the class loads, from the servlet context init parameter
        // "DBType" and upper-cased. If the parameter is absent, or the lookup throws
        // (getCurrentInstance returns null when no request is active), it falls back to "SQL".
        try {
            FacesContext fCtx = FacesContext.getCurrentInstance();
            // getSession(true) creates a session if none exists, so loading this class can start
            // one.
            HttpSession session = (HttpSession) fCtx.getExternalContext().getSession(true);
            DBType = session.getServletContext().getInitParameter("DBType");
            if (DBType == null) {
                DBType = "SQL";
            } else {
                DBType = DBType.toUpperCase();
            }
        } catch (Exception e) {
            DBType = "SQL";
            e.printStackTrace();
        }
    }

    public static String getDBType() {
        return DBType;
    }

    /**
     * This replaces the value for every instance and is not upper-cased, unlike the value read at
     * class load.
     */
    public static void setDBType(String aDBType) {
        DBType = aDBType;
    }

    /**
     * @return the gdebug
     */
    public String getGdebug() {
        return gdebug;
    }

    /**
     * @param gdebug the gdebug to set
     */
    public void setGdebug(String gdebug) {
        this.gdebug = gdebug;
    }

    /**
     * @return the gversion
     */
    public String getGversion() {
        return gversion;
    }

    /**
     * @param gversion the gversion to set
     */
    public void setGversion(String gversion) {
        this.gversion = gversion;
    }

    /**
     * @return the gid
     */
    public String getGid() {
        return gid;
    }

    /**
     * @param gid the gid to set
     */
    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * @return the gselectsql
     */
    public String getGselectsql() {
        return gselectsql;
    }

    /**
     * @param gselectsql the gselectsql to set
     */
    public void setGselectsql(String gselectsql) {
        this.gselectsql = gselectsql;
    }

    /**
     * @return the gselectchildsql
     */
    public String getGselectchildsql() {
        return gselectchildsql;
    }

    /**
     * @param gselectchildsql the gselectchildsql to set
     */
    public void setGselectchildsql(String gselectchildsql) {
        this.gselectchildsql = gselectchildsql;
    }

    /**
     * @return the gassembly
     */
    public String getGassembly() {
        return gassembly;
    }

    /**
     * @param gassembly the gassembly to set
     */
    public void setGassembly(String gassembly) {
        this.gassembly = gassembly;
    }

    /**
     * @return the gselectparm
     */
    public String getGselectparm() {
        return gselectparm;
    }

    /**
     * @param gselectparm the gselectparm to set
     */
    public void setGselectparm(String gselectparm) {
        this.gselectparm = gselectparm;
    }

    /**
     * @return the gtype
     */
    public String getGtype() {
        return gtype;
    }

    /**
     * @param gtype the gtype to set
     */
    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    /**
     * @return the growclick
     */
    public String getGrowclick() {
        return growclick;
    }

    /**
     * @param growclick the growclick to set
     */
    public void setGrowclick(String growclick) {
        this.growclick = growclick;
    }

    /**
     * @return the gpage
     */
    public String getGpage() {
        return gpage;
    }

    /**
     * @param gpage the gpage to set
     */
    public void setGpage(String gpage) {
        this.gpage = gpage;
    }

    /**
     * @return the gcross
     */
    public String getGcross() {
        return gcross;
    }

    /**
     * @param gcross the gcross to set
     */
    public void setGcross(String gcross) {
        this.gcross = gcross;
    }

    /**
     * @return the gfreeze
     */
    public String getGfreeze() {
        return gfreeze;
    }

    /**
     * @param gfreeze the gfreeze to set
     */
    public void setGfreeze(String gfreeze) {
        this.gfreeze = gfreeze;
    }

    /**
     * @return the gnotpage
     */
    public String getGnotpage() {
        return gnotpage;
    }

    /**
     * @param gnotpage the gnotpage to set
     */
    public void setGnotpage(String gnotpage) {
        this.gnotpage = gnotpage;
    }

    /**
     * String attributes are cast, so a non-String value throws ClassCastException. gupdate, gtype
     * and gpage use toString and accept any object. An absent key leaves the current field value
     * unchanged. The exceptions are gversion ("1"), gregion ("CN"), gclass ("default") and
     * greadonly ("FALSE"), plus table, tablepk, pagesize, showpage and pagetype, which are always
     * reassigned. A second call with fewer keys therefore keeps earlier values for the others.
     */
    public void Initparm(Map<String, Object> attributesMap) {
        if (attributesMap.get("gversion") != null) {
            gversion = (String) attributesMap.get("gversion");
        } else {
            gversion = "1";
        }

        if (attributesMap.get("gid") != null) {
            gid = (String) attributesMap.get("gid");
        }

        if (attributesMap.get("gdebug") != null) {
            gdebug = (String) attributesMap.get("gdebug");
        }

        if (attributesMap.get("gregion") != null) {
            gregion = (String) attributesMap.get("gregion");
        } else {
            gregion = "CN";
        }

        if (attributesMap.get("gcross") != null) {
            this.gcross = (String) attributesMap.get("gcross");
        }

        if (attributesMap.get("gfreeze") != null) {
            this.gfreeze = (String) attributesMap.get("gfreeze");
        }

        if (attributesMap.get("gselectsql") != null) {
            this.gselectsql = (String) attributesMap.get("gselectsql");
        }

        if (attributesMap.get("gselectparm") != null) {
            this.gselectparm = (String) attributesMap.get("gselectparm");
        }

        if (attributesMap.get("gselectchildsql") != null) {
            this.gselectchildsql = (String) attributesMap.get("gselectchildsql");
        }

        if (attributesMap.get("gassembly") != null) {
            this.gassembly = (String) attributesMap.get("gassembly");
        }

        if (attributesMap.get("gnotpage") != null) {
            this.gnotpage = (String) attributesMap.get("gnotpage");
        }

        //Gupdate
        if (attributesMap.get("gupdate") != null) {
            // An empty result from getGAtrribute counts as not set. Without a table entry the
            // table name becomes "yes". Without gupdate, both table and tablepk become empty
            // strings.
            gupdate = attributesMap.get("gupdate").toString();
            if (!GTabletools.getGAtrribute(gupdate, "table").equals("")) {
                table = GTabletools.getGAtrribute(gupdate, "table");
            } else {
                table = "yes"; //默认表名为yes
            }

            if (!GTabletools.getGAtrribute(gupdate, "tablepk").equals("")) {
                tablepk = GTabletools.getGAtrribute(gupdate, "tablepk");
            } else {
                tablepk = "";
            }
        } else {
            table = "";
            tablepk = "";
        }

        if (attributesMap.get("gtype") != null) {
            // The value is stored upper-cased, for example "grid" becomes "GRID".
            gtype = attributesMap.get("gtype").toString().toUpperCase();
        }

        if (attributesMap.get("growclick") != null) {
            growclick = (String) attributesMap.get("growclick");
        }

        //分页
        if (attributesMap.get("gpage") != null) {
            // Integer.parseInt throws NumberFormatException out of Initparm if a value is not
            // numeric. Missing keys give pagesize -1, showpage 1 and pagetype 1, the same defaults
            // used when gpage is absent.
            this.gpage = attributesMap.get("gpage").toString();
            if (!GTabletools.getGAtrribute(gpage, "pagesize").equals("")) {
                pagesize = Integer.parseInt(GTabletools.getGAtrribute(gpage, "pagesize"));
            } else {
                pagesize = -1;
            }

            if (!GTabletools.getGAtrribute(gpage, "showpage").equals("")) {
                showpage = Integer.parseInt(GTabletools.getGAtrribute(gpage, "showpage"));
            } else {
                showpage = 1;
            }

            if (!GTabletools.getGAtrribute(gpage, "pagetype").equals("")) {
                pagetype = Integer.parseInt(GTabletools.getGAtrribute(gpage, "pagetype"));
            } else {
                pagetype = 1;
            }
        } else {
            this.pagesize = -1;
            this.showpage = 1;
            this.pagetype = 1;
        }

        if (attributesMap.get("gsort") != null) {
            this.gsort = (String) attributesMap.get("gsort");
        }

        if (attributesMap.get("gsortmethod") != null) {
            // An empty string becomes "DESC". An absent attribute leaves the field unchanged,
            // initially "".
            this.gsortmethod = (String) attributesMap.get("gsortmethod");
            if (gsortmethod.equals("")) {
                gsortmethod = "DESC";
            }
        }

        if (attributesMap.get("gwidth") != null) {
            this.gwidth = (String) attributesMap.get("gwidth");
        }

        if (attributesMap.get("gclass") != null) {
            this.gclass = (String) attributesMap.get("gclass");
        } else {
            this.gclass = "default";
        }

        //只读
        if (attributesMap.get("greadonly") != null) {
            this.greadonly = (String) attributesMap.get("greadonly");
        } else {
            this.greadonly = "FALSE";
        }

        // Upper-casing applies to both the attribute and the default, so "true" becomes "TRUE".
        // setGreadonly does not upper-case.
        greadonly = greadonly.toUpperCase();
    }

    /**
     * @return the pagesize
     */
    public int getPagesize() {
        return pagesize;
    }

    /**
     * @param pagesize the pagesize to set
     */
    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * @return the showpage
     */
    public int getShowpage() {
        return showpage;
    }

    /**
     * @param showpage the showpage to set
     */
    public void setShowpage(int showpage) {
        this.showpage = showpage;
    }

    /**
     * @return the gsort
     */
    public String getGsort() {
        return gsort;
    }

    /**
     * @param gsort the gsort to set
     */
    public void setGsort(String gsort) {
        this.gsort = gsort;
    }

    /**
     * @return the gsortmethod
     */
    public String getGsortmethod() {
        return this.gsortmethod;
    }

    /**
     * @param pOrder the gsortmethod to set
     */
    public void setGsortmethod(String pOrder) {
        this.gsortmethod = pOrder;
    }

    /**
     * @return the gwidth
     */
    public String getGwidth() {
        return gwidth;
    }

    /**
     * @param gwidth the gwidth to set
     */
    public void setGwidth(String gwidth) {
        this.gwidth = gwidth;
    }

    /**
     * @return the gclass
     */
    public String getGclass() {
        return gclass;
    }

    /**
     * @param gclass the gclass to set
     */
    public void setGclass(String gclass) {
        this.gclass = gclass;
    }

    /**
     * @return the greadonly
     */
    public String getGreadonly() {
        return greadonly;
    }

    /**
     * @param greadonly the greadonly to set
     */
    public void setGreadonly(String greadonly) {
        this.greadonly = greadonly;
    }

    /**
     * @return the gregion
     */
    public String getGregion() {
        return gregion;
    }

    /**
     * @param gregion the gregion to set
     */
    public void setGregion(String gregion) {
        this.gregion = gregion;
    }

    /**
     * @return the gupdate
     */
    public String getGupdate() {
        return gupdate;
    }

    /**
     * @param gupdate the gupdate to set
     */
    public void setGupdate(String gupdate) {
        this.gupdate = gupdate;
    }

    /**
     * @return the table
     */
    public String getTable() {
        return table;
    }

    /**
     * @param table the table to set
     */
    public void setTable(String table) {
        this.table = table;
    }

    /**
     * @return the tablepk
     */
    public String getTablepk() {
        return tablepk;
    }

    /**
     * @param tablepk the tablepk to set
     */
    public void setTablepk(String tablepk) {
        this.tablepk = tablepk;
    }

    /**
     * @return the pagetype
     */
    public int getPagetype() {
        return this.pagetype;
    }

    /**
     * @param pagetype the pagetype to set
     */
    public void setPagetype(int pagetype) {
        this.pagetype = pagetype;
    }
}
