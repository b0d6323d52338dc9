/*
 * Stand-in of the host platform's API: real transactions on the thread's connection.
 * beginRequired joins the open transaction or starts one; beginNew always starts one.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.db.DB;
import kd.bos.exception.KDException;

public final class TX {

    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    private TX() {
    }

    public static TXHandle beginNew() {
        try {
            Connection connection = DB.newConnection();
            connection.setAutoCommit(false);
            return push(new TXHandle(connection, null));
        } catch (SQLException e) {
            throw new KDException("transaction start failed", e);
        }
    }

    public static TXHandle beginRequired() {
        TXHandle open = OPEN.get().peek();
        return open == null ? beginNew() : push(new TXHandle(open.connection, open));
    }

    public static void markRollback() {
        OPEN.get().element().markRollback();
    }

    public static void end() {
        OPEN.get().element().close();
    }

    /**
     * The connection of the innermost open transaction of this thread, null when there is none.
     */
    public static Connection connection() {
        TXHandle open = OPEN.get().peek();
        return open == null ? null : open.connection;
    }

    private static TXHandle push(TXHandle handle) {
        OPEN.get().push(handle);
        return handle;
    }

    static void pop(TXHandle handle) {
        OPEN.get().remove(handle);
    }
}
