/*
 * Stand-in of the host platform's API: one level of a transaction. A handle that started the
 * transaction owns its connection and commits, or rolls back when any level marked a rollback, on
 * close; a handle that joined one only leaves it.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.exception.KDException;

public class TXHandle implements AutoCloseable {

    final Connection connection;

    private final TXHandle owner;

    private boolean rollback;

    TXHandle(Connection connection, TXHandle owner) {
        this.connection = connection;
        this.owner = owner;
    }

    public void markRollback() {
        if (owner != null) {
            owner.markRollback();
        } else {
            rollback = true;
        }
    }

    @Override
    public void close() {
        TX.pop(this);
        if (owner != null) {
            return;
        }
        try (Connection c = connection) {
            if (rollback) {
                c.rollback();
            } else {
                c.commit();
            }
        } catch (SQLException e) {
            throw new KDException("transaction end failed", e);
        }
    }
}
