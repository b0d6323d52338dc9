/*
 * Gives each test an empty database and a new console Client, so rows seeded by one test never
 * reach the next; subclasses seed rows with sql and read results with column and shown.
 */
package kd.bos.inte.formplugin;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.console.Client;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Empties the database before each test and opens a console client on it.
 */
abstract class FormTestSupport {

    protected Client client;

    @BeforeEach
    void emptyDatabase() {
        // Only base tables of the PUBLIC schema are listed, which leaves system tables and views
        // alone.
        List<Object> tables = column("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_TYPE = 'BASE TABLE'");
        // Integrity checks are off while truncating so that foreign keys cannot make the order of
        // the tables matter; they are back on before the test runs.
        sql("SET REFERENTIAL_INTEGRITY FALSE");
        tables.forEach(table -> sql("TRUNCATE TABLE \"" + table + "\""));
        sql("SET REFERENTIAL_INTEGRITY TRUE");
        // Printed output is discarded; assertions use the lines the client records, read through
        // getShown.
        client = new Client(new PrintStream(OutputStream.nullOutputStream()));
    }

    protected static void sql(String statement, Object... params) {
        DB.update(DBRoute.base, statement, params);
    }

    /**
     * The first column of a query's rows.
     */
    protected static List<Object> column(String query) {
        return DB.query(DBRoute.base, query, null, rs -> {
            List<Object> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getObject(1));
            }
            return values;
        });
    }

    /**
     * Exact whole-line match, unlike the prefix matches some tests build on getShown.
     */
    protected boolean shown(String line) {
        return client.getShown().contains(line);
    }
}
