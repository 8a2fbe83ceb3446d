// Stand-in for Oracle: a JDBC driver that hands the work to H2 in Oracle mode and rewrites
// the Oracle-only SQL forms H2 refuses (see OracleSql) before they reach H2.
package com.lordavex.stub.oracle;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Logger;

/**
 * URL jdbc:oracle-standin:&lt;name&gt; opens the in-memory H2 database &lt;name&gt; (kept while the JVM
 * lives) in Oracle mode, default schema DSS. An empty database gets /db/schema.sql and
 * /db/seed.sql from the classpath.
 */
public class OracleStandinDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle-standin:";

    private static final String SCHEMAS = "CREATE SCHEMA IF NOT EXISTS DSS\\;CREATE SCHEMA IF NOT EXISTS DMCODE\\;"
            + "CREATE SCHEMA IF NOT EXISTS DIM\\;CREATE SCHEMA IF NOT EXISTS TRAINNING\\;SET SCHEMA DSS";

    private static final Set<String> loaded = new HashSet<String>();

    static {
        try {
            DriverManager.registerDriver(new OracleStandinDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = url.substring(PREFIX.length());
        // Unlike the Oracle driver, which connects to a database server, this stub opens an
        // in-memory H2 database for each URL name. DB_CLOSE_DELAY=-1 keeps that database after its
        // connections close, until the JVM exits, and H2 runs the INIT string each time a
        // connection opens.
        Connection h2 = org.h2.Driver.load().connect(
                "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=" + SCHEMAS, info);
        Connection con = wrap(h2);
        synchronized (loaded) {
            // Oracle's driver loads no data of its own. Here the first connect to each name in
            // this JVM runs schema.sql and then seed.sql, but only when DSS has no tables yet.
            if (loaded.add(name) && isEmpty(h2)) {
                runScript(con, "/db/schema.sql");
                runScript(con, "/db/seed.sql");
            }
        }
        return con;
    }

    private static boolean isEmpty(Connection h2) throws SQLException {
        Statement st = h2.createStatement();
        try {
            ResultSet rs = st.executeQuery(
                    "select count(*) from information_schema.tables where table_schema = 'DSS'");
            rs.next();
            return rs.getInt(1) == 0;
        } finally {
            st.close();
        }
    }

    /** Runs a script of statements ended by ';', with '--' comments, through the rewriting connection. */
    private static void runScript(Connection con, String resource) throws SQLException {
        InputStream in = null;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl != null) {
            in = cl.getResourceAsStream(resource.substring(1));
        }
        if (in == null) {
            in = OracleStandinDriver.class.getResourceAsStream(resource);
        }
        if (in == null) {
            return;
        }
        Scanner sc = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
        String text = sc.hasNext() ? sc.next() : "";
        sc.close();
        Statement st = con.createStatement();
        try {
            StringBuilder cur = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (quoted) {
                    cur.append(c);
                    quoted = c != '\'';
                } else if (c == '\'') {
                    cur.append(c);
                    quoted = true;
                } else if (c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                    while (i + 1 < text.length() && text.charAt(i + 1) != '\n') {
                        i++;
                    }
                } else if (c == ';') {
                    execute(st, cur.toString(), resource);
                    cur.setLength(0);
                } else {
                    cur.append(c);
                }
            }
            execute(st, cur.toString(), resource);
        } finally {
            st.close();
        }
    }

    private static void execute(Statement st, String sql, String resource) throws SQLException {
        if (sql.trim().length() == 0) {
            return;
        }
        try {
            st.execute(sql);
        } catch (SQLException e) {
            throw new SQLException(resource + ": " + e.getMessage(), e.getSQLState(), e);
        }
    }

    /** The H2 connection behind a proxy whose statements rewrite their SQL first. */
    static Connection wrap(Connection h2) {
        return (Connection) Proxy.newProxyInstance(OracleStandinDriver.class.getClassLoader(),
                new Class<?>[] {Connection.class}, new Rewriting(h2, null));
    }

    /** Rewrites the SQL argument of prepareStatement and execute calls; wraps the statements it hands out. */
    private static class Rewriting implements InvocationHandler {
        private final Object target;
        private final Object connection;

        Rewriting(Object target, Object connection) {
            this.target = target;
            this.connection = connection;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("getConnection") && connection != null) {
                return connection;
            }
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.equals("prepareStatement") || name.startsWith("execute"))) {
                // Only the SQL given to prepareStatement and to execute* methods is rewritten. SQL
                // given to prepareCall, addBatch or nativeSQL goes to H2 unchanged, so Oracle-only
                // forms there are not converted, although Oracle would accept them as written.
                args[0] = OracleSql.rewrite((String) args[0]);
            }
            Object result;
            try {
                result = m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Class<?> type = name.equals("createStatement") ? Statement.class
                    : name.equals("prepareStatement") ? PreparedStatement.class : null;
            if (type != null && connection == null) {
                return Proxy.newProxyInstance(OracleStandinDriver.class.getClassLoader(),
                        new Class<?>[] {type}, new Rewriting(result, proxy));
            }
            return result;
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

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
     * Oracle's driver returns true here.
     */
    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
