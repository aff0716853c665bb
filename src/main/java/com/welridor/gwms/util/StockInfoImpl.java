/*
 * Builds a JSON-like string for one level of a four-level stock tree (wms, region, shelf, box).
 * getStockData picks one of four static SQL queries by data type, binds the parent code as the
 * only parameter below the top level, and passes the ResultSet to dealStr, which renders the rows.
 * getStockData opens and closes the Database, and dealStr closes the ResultSet it is given.
 * initStockInfo runs a stored procedure with the user id and name.
 */
package com.welridor.gwms.util;

import com.welridor.db.Database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class used for output stock data formatter and transform tool,
 * based on interface IStockInfo.
 *
 */
public class StockInfoImpl implements IStockInfo{
	/**
	 * procedure name.
	 */
	private static String isiSql = "{call p_initstockinfo(?,?)}";
	/**
	 * Select all first level's data from database table.
	 */
	private static String wmsSql = ";WITH stockinfo " +
									"AS(" +
									"    SELECT b.whco,CONVERT(INT,SUM(a.qty)) AS qty" +
									"    FROM stqu a JOIN waho b ON a.whid=b.whid" +
									"    GROUP BY b.whco)" +
									"  SELECT a.whco AS [id],a.whna AS [name]," +
									"COUNT(DISTINCT c.arid) AS [subSum],ISNULL(b.qty,0) AS [qtySum] " +
									"FROM stock a " +
									" LEFT JOIN stockinfo b ON a.whco=b.whco " +
									" LEFT JOIN whinfo c ON a.whco=c.whco" +
									"  GROUP BY a.whco,a.whna,b.qty ";
	/**
	 * Select all second level's data from database table.
	 */
	private static String areaSql = "SELECT a.arid AS [id],a.arna AS [name]," +
			" CONVERT(INT,SUM(ISNULL(b.qty,0))) AS [qtySum],COUNT(DISTINCT a.sfid) AS [subSum],a.whco " +
			" FROM whinfo a LEFT JOIN stqu b ON a.whid=b.whid " +
			" WHERE a.whco=? GROUP BY a.arid,a.arna,a.whco ORDER BY a.arid";
	/**
	 * Select all third level's data from database table.
	 */
	private static String shelfSql = "SELECT a.sfid AS [id],a.sfid AS [name], " +
			" CONVERT(INT,SUM(ISNULL(b.qty,0))) AS [qtySum],COUNT(DISTINCT a.whid) AS [subSum],a.arid " +
			" FROM whinfo a LEFT JOIN stqu b ON a.whid=b.whid " +
			" WHERE a.arid=? GROUP BY a.sfid,a.arid ORDER BY a.sfid";
	/**
	 * Select all fourth data from database table.
	 */
	private static String warehouseSql = "SELECT a.whid AS [id],a.whna AS [name], " +
			" CONVERT(INT,SUM(ISNULL(b.qty,0))) AS [qtySum],a.sfid,a.lyer AS layer, " +
            " ROW_NUMBER() OVER(PARTITION BY sfid,lyer ORDER BY a.whid) AS sort " +
            " FROM whinfo a LEFT JOIN stqu b ON a.whid=b.whid " +
            " WHERE a.sfid=? GROUP BY a.whid,a.whna,a.sfid,a.lyer ";
	/**
	 * empty construct method.
	 */
	public StockInfoImpl(){};
	
	/**
	 * The result is not strict JSON: keys are unquoted and id and name are single-quoted. For
	 * example, "region" with parent "W1" gives "{type:'region', parent:'W1', data:[{...}, ...]}".
	 * dataType and parentCode are written into the header as given.
	 */
	@Override
	public String getStockData(String dataType, String parentCode)
			throws AhUnKnowException {
		Database db = new Database();
		String data = null;
		ResultSet rs = null;
		// dealStr quotes by position, so id and name must stay first. Every name must be a column
		// of the chosen query.
		String[] waitStrs = {"id","name","subSum","qtySum"};
		StringBuffer strBuf = new StringBuffer();
		// append returns the same buffer, so this reassignment keeps the same object.
		strBuf = strBuf.append("{type:'").append(dataType)
			.append("', parent:'").append(parentCode)
			.append("', data:");
		try {
			// The top level takes no parameter, so parentCode appears only in the header.
			if("wms".equals(dataType)) {
				rs = db.executeQuery(wmsSql);
				strBuf.append(dealStr(rs, waitStrs, dataType));
			} else if("region".equals(dataType)) {
				Vector<String> v = new Vector<String>();
				v.add(parentCode);
				rs = db.executeQuery(areaSql, v);
				strBuf.append(dealStr(rs, waitStrs, dataType));
			} else if ("shelf".equals(dataType)) {
				Vector<String> v = new Vector<String>();
				v.add(parentCode);
				rs = db.executeQuery(shelfSql, v);
				strBuf.append(dealStr(rs, waitStrs, dataType));
			} else if ("box".equals(dataType)) {
				Vector<String> v = new Vector<String>();
				v.add(parentCode);
				rs = db.executeQuery(warehouseSql, v);
				// warehouseSql selects no subSum column, so the box level reads layer and sort
				// instead.
				waitStrs = new String[]{"id","name","qtySum","layer","sort"};
				strBuf.append(dealStr(rs, waitStrs, dataType));
			} else {
				// Thrown inside the try, so the finally block still closes db.
				throw new AhUnKnowException("获取数据类型错误");
			}
		} finally {
			// Runs whether the query or dealStr succeeds or throws.
			db.close();
		}
		// The closing brace is added only when a known type was handled without error.
		strBuf.append("}");
		data = strBuf.toString();
		return data;
	}

	@Override
	public boolean initStockInfo(String userID, String userName) {
		Database db = new Database();
		List<String> list = new ArrayList<String>();
		boolean result = false;
		list.add(userID);
		list.add(userName);
		// true only when exeProcedure returns exactly "ok"; any other value, including null, gives
		// false.
		if("ok".equals(db.exeProcedure(isiSql, list))) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Renders each row as {key:value, ...} and collects the rows in a LinkedHashSet. Rows keep
	 * their query order, and two rows that render identically appear once. An empty result gives
	 * "[]". A SQL NULL is read as null and printed as 'null' or null.
	 */
	private String dealStr(ResultSet rs, String[] dealStrs, String dataType) throws AhUnKnowException {
		Set<String> set = new LinkedHashSet<String>();
		try {
			String key = null;
			Map<String,String> map = null;
			int i = 0;
			while(rs.next()) {
				map = new HashMap<String, String>();
				// The position counter restarts for every row, so each row quotes its first two
				// names.
				i = 0;
				for(String ss : dealStrs) {
					key = ss;
					// the first two columns (id, name) are quoted as strings
					if(i<2) {
						// For example, an id of A01 becomes 'A01'; the value is placed between the
						// quotes unchanged.
						map.put(key, new StringBuilder("'").append(rs.getString(key)).append("'").toString());
						i++;
					} else {
						map.put(key, rs.getString(key));
					}
				}
				// written as key:value here, so an '=' inside a value stays as it is
				StringBuilder entry = new StringBuilder();
				for(Map.Entry<String, String> en : map.entrySet()) {
					// Keys come out in HashMap iteration order, not in dealStrs order. The first
					// pair opens with "{" and later pairs get ", ", e.g. {qtySum:5, id:'A01',
					// ...}.
					entry.append(entry.length() == 0 ? "{" : ", ").append(en.getKey()).append(":").append(en.getValue());
				}
				set.add(entry.append("}").toString());
			} 
		} catch (SQLException e) {
			e.printStackTrace();
			// Only the message of the SQLException is kept in the wrapper.
			throw new AhUnKnowException(e.getMessage());
		} finally {
			try {
				// Closes the ResultSet even after a failure; callers do not close it themselves.
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Set.toString wraps the entries in "[" and "]" and separates them with ", ".
		return set.toString();
	}
}
