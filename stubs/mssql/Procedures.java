/*
 * Stand-in for SQL Server: the function and stored procedures the project calls,
 * as H2 Java functions (declared in mssql.sql). They do the work the real ones do
 * on the sample schema. Not packaged in the war.
 */
package mssql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public class Procedures {

    /** Object_Id('table'): the id SysColumns gives that table's columns. */
    public static String objectId(String table) {
        return table == null ? null : table.trim().toUpperCase();
    }

    /** Raises message when executed: a statement SQL Server would only refuse then. */
    public static int error(String message, String state, int code, String... parameters) throws SQLException {
        throw new SQLException(message, state, code);
    }

    /**
     * p_getrecords sql, pagesize, page, sort, sortmethod: records, pages and the
     * row number, then the columns of sql, for the rows of the page asked for
     * (pagesize -1: all rows), ordered by sort when it is given.
     */
    public static ResultSet getRecords(Connection conn, String sql, int pageSize, int page, String sort,
            String sortMethod) throws SQLException {
        if (sort != null && sort.matches("\\w+")) {
            sql = "SELECT * FROM (" + sql + ") gw_t ORDER BY " + sort + ("ASC".equalsIgnoreCase(sortMethod) ? " ASC" : " DESC");
        }
        PreparedStatement ps = conn.prepareStatement(sql);
        ResultSetMetaData md = ps.getMetaData();
        SimpleResultSet out = new SimpleResultSet();
        out.addColumn("records", java.sql.Types.INTEGER, 10, 0);
        out.addColumn("pages", java.sql.Types.INTEGER, 10, 0);
        out.addColumn("rowno", java.sql.Types.INTEGER, 10, 0);
        int cols = md.getColumnCount();
        for (int i = 1; i <= cols; i++) {
            out.addColumn(md.getColumnLabel(i), md.getColumnType(i), md.getPrecision(i), md.getScale(i));
        }
        if ("jdbc:columnlist:connection".equals(conn.getMetaData().getURL())) {
            ps.close();
            return out;
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            Object[] row = new Object[cols];
            for (int i = 1; i <= cols; i++) {
                row[i - 1] = rs.getObject(i);
            }
            rows.add(row);
        }
        ps.close();
        int records = rows.size();
        int size = pageSize > 0 ? pageSize : Math.max(records, 1);
        int pages = (records + size - 1) / size;
        int first = (Math.max(page, 1) - 1) * size;
        for (int r = first; r < Math.min(first + size, records); r++) {
            Object[] row = new Object[cols + 3];
            row[0] = records;
            row[1] = pages;
            row[2] = r + 1;
            System.arraycopy(rows.get(r), 0, row, 3, cols);
            out.addRow(row);
        }
        return out;
    }

    /** p_WHgraphic id: the cells of warehouse graphic id. */
    public static ResultSet whGraphic(Connection conn, String id) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT vc_storehouseid, vc_warehouseid, nv_warehousename,"
                + " dc_volume, in_row, in_col, in_length, in_width, in_height, in_rowspan, in_colspan, dc_factvolume,"
                + " dc_zoom, ch_status, ch_flag, in_rowl, in_colw FROM whgraphic WHERE vc_storehouseid = ?"
                + " ORDER BY in_row, in_col");
        ps.setString(1, id);
        return ps.executeQuery();
    }

    /**
     * p_initstockinfo userid, username: sums each location's quantity from stqu
     * into whinfo and records who ran it; returns the rows updated.
     */
    public static int initStockInfo(Connection conn, String userId, String userName) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("UPDATE whinfo SET qty = (SELECT ISNULL(SUM(b.qty), 0)"
                + " FROM stqu b WHERE b.whid = whinfo.whid), upid = ?, upna = ?, uptm = CURRENT_TIMESTAMP");
        try {
            ps.setString(1, userId);
            ps.setString(2, userName);
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
