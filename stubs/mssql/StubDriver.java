/*
 * Stand-in for SQL Server: a JDBC driver for the URL jdbc:mssqlstub:<name> that
 * hands every statement to an in-memory H2 database in MSSQLServer mode. It only
 * does what H2 lacks: a bare procedure call "name args" becomes "CALL name(args)",
 * a leading ";" is dropped, a statement H2 refuses to prepare reports the error
 * when it is used, as SQL Server does, every SQLException of its connections and
 * statements carries its message as SQL Server words it (the part before
 * "; SQL statement", on one line, names in single quotes; SQLState and error code
 * kept), and on the first connection it loads mssql.sql
 * (SysColumns, Object_Id and the procedures of Procedures) and the webapp's
 * schema.sql. Not packaged in the war.
 */
package mssql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubDriver implements Driver {

    private static final String PREFIX = "jdbc:mssqlstub:";
    private static final String H2_OPTIONS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE"
            + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
    private static final Pattern BARE_CALL = Pattern.compile("(\\w+)(?:\\s+(.*))?", Pattern.DOTALL);

    static {
        try {
            DriverManager.registerDriver(new StubDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        final Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + url.substring(PREFIX.length()) + H2_OPTIONS, info);
        load(h2);
        return (Connection) sqlServer(Connection.class, h2, procedures(h2));
    }

    /** target behind type, its statements likewise, with its errors as SQL Server words them. */
    private static Object sqlServer(Class<?> type, final Object target, final Set<String> procedures) {
        return Proxy.newProxyInstance(StubDriver.class.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                boolean prepare = target instanceof Connection && method.getName().startsWith("prepare")
                        && args[0] instanceof String;
                if (prepare) {
                    args[0] = translate(procedures, (String) args[0]);
                }
                Object result;
                try {
                    result = call(target, method, args);
                } catch (SQLException e) {
                    if (!prepare) {
                        throw e;
                    }
                    args[0] = failing((String) args[0], e);
                    result = call(target, method, args);
                }
                return result instanceof Statement && Statement.class.isAssignableFrom(method.getReturnType())
                        ? sqlServer(method.getReturnType(), result, procedures) : result;
            }
        });
    }

    /** method on target, its SQLException in SQL Server's form. */
    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof SQLException ? sqlServer((SQLException) e.getCause()) : e.getCause();
        }
    }

    /** error with SQL Server's form of its message: one line, before "; SQL statement", names in single quotes. */
    static SQLException sqlServer(SQLException error) {
        String message = String.valueOf(error.getMessage());
        int end = message.indexOf("; SQL statement");
        message = (end < 0 ? message : message.substring(0, end)).replaceAll("\\s*[\r\n]+\\s*", " ").replace('"', '\'');
        return new SQLException(message, error.getSQLState(), error.getErrorCode(), error);
    }

    /** A call raising the error H2 gave preparing sql, with as many parameters, to prepare instead. */
    private static String failing(String sql, SQLException error) {
        StringBuilder call = new StringBuilder("CALL stub_error('").append(error.getMessage().replace("'", "''"))
                .append("', ").append(error.getSQLState() == null ? "NULL" : "'" + error.getSQLState() + "'")
                .append(", ").append(error.getErrorCode());
        for (char c : sql.toCharArray()) {
            if (c == '?') {
                call.append(", ?");
            }
        }
        return call.append(")").toString();
    }

    /** The T-SQL forms H2 refuses, in the form it takes. */
    static String translate(Set<String> procedures, String sql) {
        String s = sql.trim();
        if (s.startsWith(";")) {
            s = s.substring(1).trim();
        }
        Matcher m = BARE_CALL.matcher(s);
        if (m.matches() && procedures.contains(m.group(1).toUpperCase())) {
            s = "CALL " + m.group(1) + "(" + (m.group(2) == null ? "" : m.group(2)) + ")";
        }
        return s;
    }

    /** The names of the database's procedures, in capitals. */
    private static Set<String> procedures(Connection h2) throws SQLException {
        Set<String> names = new HashSet<String>();
        ResultSet rs = h2.createStatement().executeQuery("SELECT UPPER(ROUTINE_NAME) FROM INFORMATION_SCHEMA.ROUTINES");
        while (rs.next()) {
            names.add(rs.getString(1));
        }
        rs.getStatement().close();
        return names;
    }

    /** Loads the stand-in's objects and the schema once per database. */
    private static synchronized void load(Connection h2) throws SQLException {
        ResultSet rs = h2.getMetaData().getTables(null, null, "SysColumns", null);
        boolean loaded = rs.next();
        rs.close();
        if (!loaded) {
            h2.createStatement().execute("RUNSCRIPT FROM 'classpath:/mssql/mssql.sql' CHARSET 'UTF-8'");
            h2.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql' CHARSET 'UTF-8'");
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    /**
     * This stub gives no property descriptions, unlike SQL Server's JDBC driver, which lists the
     * connection properties it takes.
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * This stub reports false, where SQL Server's JDBC driver reports true.
     */
    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
