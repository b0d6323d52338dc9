/*
 * Stand-in of the host platform's API: its database access, over one H2 database. The JDBC URL is
 * the system property kd.db.url, an in-memory database by default; the project's schema.sql runs
 * on first use. Statements run on the thread's open transaction (TX), else on the thread's own
 * auto-commit connection.
 */
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import kd.bos.db.tx.TX;
import kd.bos.exception.KDException;

public final class DB {

    private static final ThreadLocal<Connection> AUTO_COMMIT = new ThreadLocal<>();

    private static boolean schemaRun;

    private DB() {
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw new KDException("query failed: " + sql, e);
        }
    }

    /**
     * Runs an insert, update, delete or other statement and returns the count of rows it changed.
     */
    public static int update(DBRoute route, String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new KDException("update failed: " + sql, e);
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i] instanceof java.util.Date && !(params[i] instanceof java.sql.Timestamp)
                    ? new java.sql.Timestamp(((java.util.Date) params[i]).getTime()) : params[i]);
        }
        return ps;
    }

    /**
     * The connection that statements of this thread run on now.
     */
    public static Connection connection() throws SQLException {
        Connection tx = TX.connection();
        if (tx != null) {
            return tx;
        }
        Connection connection = AUTO_COMMIT.get();
        if (connection == null) {
            connection = newConnection();
            AUTO_COMMIT.set(connection);
        }
        return connection;
    }

    /**
     * Opens a new connection, running the schema when the database is first used.
     */
    public static synchronized Connection newConnection() throws SQLException {
        Connection connection = DriverManager.getConnection(
                System.getProperty("kd.db.url", "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1"));
        if (!schemaRun) {
            try (InputStream in = DB.class.getResourceAsStream("/schema.sql"); Statement st = connection.createStatement()) {
                for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (!sql.isBlank()) {
                        st.execute(sql);
                    }
                }
            } catch (IOException e) {
                throw new SQLException("schema.sql cannot be read", e);
            }
            schemaRun = true;
        }
        return connection;
    }
}
