/*
 * Runs SQL and stored procedures over one JDBC connection, opened through the Proxool driver that
 * the static block registers. Every execute method gets that connection from createConnection,
 * which reuses the cached one until closeConnection sets it to null. The prepared statement,
 * callable statement and result set are kept in fields, so each call replaces what the previous
 * call stored. The update methods close everything in finally, except executeSQL with autoClose
 * false. The query methods leave their ResultSet open until the caller calls close().
 */
package com.welridor.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/**
 * One instance holds one connection, one prepared statement, one callable statement and one result
 * set at a time, and nothing is synchronized, so concurrent calls on the same instance share these
 * fields.
 */
public class Database
{
	private CallableStatement callStatement = null;
	private Connection dbConnection = null;
	private PreparedStatement preStatement = null;
	private ResultSet rsSet = null;

	static {
		// Loading the driver class when this class is initialized lets DriverManager resolve the
		// proxool URL in createConnection; if the class is missing, the error is only printed and
		// later getConnection calls throw SQLException.
		try
		{
			Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	private Connection createConnection()
	{
		try {
			// A failed DriverManager call leaves the field null, so callers receive null and the
			// next call tries again.
			if (this.dbConnection == null)
				this.dbConnection = DriverManager.getConnection("proxool.gwalldb");
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return this.dbConnection;
	}

	public PreparedStatement getPreparedStatement(String strSql)
	{
		try {
			// A null connection makes this line throw NullPointerException, which the broad catch
			// turns into a null return.
			this.preStatement = createConnection().prepareStatement(strSql);
		}
		catch (Exception ex)
		{
			System.err.println("获取数据库命令执行对象错误：" + ex.getMessage());
			ex.printStackTrace();
			this.preStatement = null; // 不返回上一条语句
		}
		return this.preStatement;
	}

	public int executeSQL(String strSql)
	{
		try
		{
			// A SQLException yields 0, the same value as an update that touched no rows, and
			// finally closes the result set, statement and connection either way.
			return getPreparedStatement(strSql).executeUpdate();
		}
		catch (SQLException sqlEx)
		{
			System.err.println("更新数据错误：" + sqlEx.getMessage());
		}
		finally
		{
			close();
		}
		return 0;
	}
	
	public Connection getConnection(){
		return createConnection();
	}

	public int executeSQL(String strSql, boolean autoClose) throws SQLException
	{
		// Errors go to the caller and skip close(); with autoClose false the caller must call
		// close() to release the statement and connection.
		int iRet = getPreparedStatement(strSql).executeUpdate();
		if (autoClose) {
			close();
		}
		return iRet;
	}

	public int executeSQL(String strSql, Vector params)
	{
		try
		{
			this.rsSet = null;
			this.preStatement = createConnection().prepareStatement(strSql);
			for (int i = 0; i < params.size(); i++) {
				// Binds the elements in order as strings through toString(); for params ["a", 5]
				// placeholder 1 gets "a" and placeholder 2 gets "5".
				this.preStatement.setString(i + 1, params.elementAt(i).toString());
			}
			return this.preStatement.executeUpdate();
		}
		catch (SQLException sqlEx)
		{
			System.err.println("更新数据错误：" + sqlEx.getMessage());
		}
		finally
		{
			close();
		}
		return 0;
	}

	public int executeSQLBatch(String strSql, Vector params)
	{
		Connection batConn = createConnection();
		try {
			this.rsSet = null;
			// With auto-commit off, all batch entries are committed together by the commit below,
			// and auto-commit is turned back on before close() runs.
			batConn.setAutoCommit(false);
			this.preStatement = batConn.prepareStatement(strSql);
			for (int i = 0; i < params.size(); i++) {
				// Only placeholder 1 is bound, so strSql must have exactly one parameter, and each
				// element becomes one batch entry.
				this.preStatement.setString(1, params.elementAt(i).toString());
				this.preStatement.addBatch();
			}
			int[] iretarry = this.preStatement.executeBatch();
			batConn.commit();
			batConn.setAutoCommit(true);

			int iret = 0;
			// Sums the update counts of the entries: three elements that each update one row give
			// 3. A driver that reports Statement.SUCCESS_NO_INFO (-2) for an entry lowers the
			// total by 2.
			for (int i : iretarry)
			{
				iret += i;
			}

			return iret;
		}
		catch (Exception sqlEx) {
			System.err.println("更新数据错误：" + sqlEx.getMessage());
		} finally {
			close();
		}
		return 0;
	}

	/**
	 * The statement and connection stay open so that the returned ResultSet can still be read;
	 * call close() after reading it.
	 */
	public ResultSet executeQuery(String strSql)
	{
		try
		{
			// Clearing the field first makes a failed query return null, not the result set of an
			// earlier call.
			this.rsSet = null;
			this.rsSet = getPreparedStatement(strSql).executeQuery();
		}
		catch (SQLException sqlEx) {
			System.err.println("查询数据错误：" + sqlEx.getMessage());
		}
		return this.rsSet;
	}

	public ResultSet executeQuery(String strSql, Vector params)
	{
		try {
			this.rsSet = null;
			this.preStatement = createConnection().prepareStatement(strSql);
			for (int i = 0; i < params.size(); i++) {
				this.preStatement.setString(i + 1, params.elementAt(i).toString());
			}
			// The result set stays open for the caller and is null after a failure.
			this.rsSet = this.preStatement.executeQuery();
		}
		catch (SQLException sqlEx)
		{
			System.err.println("查询数据错误：" + sqlEx.getMessage());
		}
		return this.rsSet;
	}

	public boolean executeExists(String strSql, Vector params)
	{
		boolean isExist = false;
		try {
			this.rsSet = null;
			this.preStatement = createConnection().prepareStatement(strSql);
			for (int i = 0; i < params.size(); i++) {
				this.preStatement.setString(i + 1, params.elementAt(i).toString());
			}
			this.rsSet = this.preStatement.executeQuery();
			int vout = 0;

			// Adds up column 1 over all rows: rows holding 0 and 2 sum to 2 and give true, and no
			// rows give false.
			while (this.rsSet.next()) {
				vout += this.rsSet.getInt(1);
			}

			if (vout > 0)
				isExist = true;
			else
				isExist = false;
		}
		catch (SQLException sqlEx)
		{
			System.err.println("查询数据错误：" + sqlEx.getMessage());
		}
		// Errors return false; the statement and result set stay open until close().
		return isExist;
	}

	public int getResultSetCount(String strSql)
	{
		int count = 0;
		try
		{
			this.rsSet = null;
			this.rsSet = getPreparedStatement(strSql).executeQuery();
			// Counts rows by walking the whole result set; if an error occurs partway, the count
			// reached so far is returned, and the result set is left open.
			while (this.rsSet.next()) {
				count++;
			}
			return count;
		}
		catch (SQLException e) {
			e.printStackTrace();
		}return count;
	}

	public CallableStatement getPrepareCall(String procStr)
	{
		try {
			// Unlike getPreparedStatement, a failure does not reset the field, so whatever
			// callStatement held before is returned.
			this.callStatement = getConnection().prepareCall(procStr);
		}
		catch (SQLException ex) {
			System.err.println("获取数据库命令执行对象错误：" + ex.getMessage());
			ex.printStackTrace();
		}
		return this.callStatement;
	}

	public String exeProcedure(String procStr, List<String> params)
	{
		String msg = "";
		try {
			// A null or empty procStr runs nothing and returns the fixed message below.
			if ((procStr != null) && (!"".equals(procStr))) {
				this.callStatement = getPrepareCall(procStr);
				for (int i = 0; i < params.size(); i++) {
					// Binds the list elements in order as strings, and null elements become the
					// empty string.
					this.callStatement.setString(i + 1, params.get(i) == null ? "" : params.get(i).toString());
				}
				this.callStatement.execute();
				msg = "ok";
			} else {
				msg = "调用过程未初始化";
			}
		} catch (SQLException e) {
			// The caller gets "ok", the fixed message, or the driver's error text, so success is
			// checked by comparing the result with "ok".
			msg = e.getMessage();
		} finally {
			try {
				// Closes only the callable statement and the connection; a prepared statement or
				// result set left by an earlier call stays in its field.
				closeCallableStatement();
				closeConnection();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return msg;
	}

	public String exeProcedure(String procStr)
	{
		String msg = "";
		try {
			// Without the empty check of the List overload, procStr goes straight to prepareCall;
			// errors are printed and their message is returned.
			this.callStatement = getPrepareCall(procStr);
			this.callStatement.execute();
			msg = "ok";
		} catch (SQLException e) {
			System.out.println("执行过程" + procStr + "出错:" + e.getMessage());
			e.printStackTrace();
			msg = e.getMessage();
		} finally {
			try {
				closeCallableStatement();
				closeConnection();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return msg;
	}

	public void close()
	{
		try {
			// Closes in dependency order: result set, then statement, then connection. An
			// exception at one step skips the later steps, and only its message is printed.
			closeResultSet();
			closePreparedStatement();
			closeConnection();
		} catch (SQLException sqlEx) {
			System.err.println(sqlEx.getMessage());
		}
	}

	private void closeResultSet() throws SQLException
	{
		try {
			// Setting the field to null after closing makes repeated close() calls do nothing.
			if (this.rsSet != null) {
				this.rsSet.close();
				this.rsSet = null;
			}
		} catch (SQLException sqlEx) {
			throw new SQLException("关闭结果集对象错误：" + sqlEx.getMessage());
		}
	}

	public void closeCallableStatement() throws SQLException
	{
		try {
			if (this.callStatement != null) {
				this.callStatement.close();
				this.callStatement = null;
			}
		} catch (SQLException e) {
			throw new SQLException("关闭数据库命令执行对象错误：" + e.getMessage());
		}
	}

	private void closePreparedStatement() throws SQLException
	{
		try {
			if (this.preStatement != null) {
				this.preStatement.close();
				this.preStatement = null;
			}
		} catch (SQLException sqlEx) {
			throw new SQLException("关闭数据库命令执行对象错误：" + sqlEx.getMessage());
		}
	}

	private void closeConnection() throws SQLException
	{
		try {
			// If close() throws, the assignment below is skipped and the field keeps the
			// connection.
			if ((this.dbConnection != null) && (!this.dbConnection.isClosed()))
				this.dbConnection.close();
			// a closed connection must not be reused by createConnection()
			this.dbConnection = null;
		}
		catch (SQLException sqlEx)
		{
			throw new SQLException("关闭数据库连接错误：" + sqlEx.getMessage());
		}
	}
}
