/*
 * Stand-in of the host platform's API: a database route. Both routes lead to the one database of DB.
 */
package kd.bos.db;

public final class DBRoute {

    public static final DBRoute base = new DBRoute();

    public static final DBRoute basedata = new DBRoute();

    private DBRoute() {
    }
}
