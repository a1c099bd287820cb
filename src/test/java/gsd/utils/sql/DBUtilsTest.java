/*
 * quotesValues checks the pure SQL literal helpers. The other test needs the running database that
 * TestConnectionInfo names: it recreates dbutils_test so serial ids start at 1, routes every
 * DBUtils call through a proxy that records each Statement made, and at the end checks that
 * DBUtils closed all of them. Statements made directly on db for setup and cleanup bypass the
 * proxy and are not counted.
 */
package gsd.utils.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gsd.utils.numeric.SafeLong;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The query tests need the PostgreSQL server that scripts/start-postgres.sh starts.
 */
public class DBUtilsTest {
    
    private static class TestConnectionInfo extends ConnectionInfo {
        
        @Override
        public String getDBName() {
            return "gsd_utils_test";
        }
        
        @Override
        public Properties getProperties() {
            Properties p = new Properties();
            p.setProperty("user", "gsd");
            p.setProperty("password", "gsd");
            return p;
        }
    }
    
    /**
     * Wraps a connection so that every statement it makes is kept in the given list.
     */
    private static Connection keepingStatements(Connection c, List<Statement> statements) {
        // Every Connection method is forwarded to c; any returned Statement, prepared ones
        // included, is recorded before being handed back.
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[] { Connection.class }, (proxy, method, args) -> {
                    Object result = method.invoke(c, args);
                    if (result instanceof Statement) {
                        statements.add((Statement) result);
                    }
                    return result;
                });
    }
    
    @Test
    public void quotesValues() throws Exception {
        // Single quotes and backslashes are both doubled: it's a\b becomes 'it''s a\\b' in SQL
        // text.
        assertEquals("'it''s a\\\\b'", DBUtils.dbStr("it's a\\b"));
        // Elements are joined with the separator, and the blank element becomes empty, hence the
        // ";;".
        assertEquals("'a;b;;c'", DBUtils.dbStr(Arrays.asList("a", "b", " ", "c"), ";"));
        // With the flag set, a null element becomes NULL.
        assertEquals("'a\nNULL'", DBUtils.dbStr(Arrays.asList("a", null), "\n", true));
        // A null value gives an empty quoted string, or unquoted NULL when the flag is true.
        assertEquals("''", DBUtils.dbStr((Object) null, false));
        assertEquals("NULL", DBUtils.dbStr((Object) null, true));
        
        // Dates are trimmed; blank or null gives unquoted NULL.
        assertEquals("'2020-01-02'", DBUtils.dbDate(" 2020-01-02 "));
        assertEquals("NULL", DBUtils.dbDate(" "));
        assertEquals("NULL", DBUtils.dbDate(null));
    }
    
    @Test
    public void insertsQueriesAndRemovesRows() throws Exception {
        ConnectionInfo info = new TestConnectionInfo();
        List<Statement> statements = new ArrayList<>();
        try (Connection db = DriverManager.getConnection(info.getURL(), info.getProperties())) {
            db.createStatement().execute("drop table if exists dbutils_test");
            db.createStatement().execute("create table dbutils_test (id serial primary key, name text, size int)");
            Connection c = keepingStatements(db, statements);
            
            // The rows get ids 1 (o'brien, 3), 2 (b, no size) and 3 (b, NULL size).
            DBUtils.insert(c, "dbutils_test", Arrays.asList("name", "size"), Arrays.asList(DBUtils.dbStr("o'brien"), 3));
            DBUtils.insert(c, "dbutils_test", "name", DBUtils.dbStr("b"));
            DBUtils.insert(c, "dbutils_test", Arrays.asList("name", "size"), Arrays.asList(DBUtils.dbStr("b"), DBUtils.dbStr(null, true)));
            
            // A plain bound value finds the row, showing the doubled quote was stored as a single
            // quote.
            try (PreparedStatement ps = c.prepareStatement("select size from dbutils_test where name = ?")) {
                ps.setString(1, "o'brien");
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(3, rs.getInt(1));
                }
            }
            
            assertTrue(DBUtils.exists(c, "dbutils_test", "name", DBUtils.dbStr("b")));
            // With column lists every column must match: size 3 finds the row, size 4 does not.
            assertTrue(DBUtils.exists(c, "dbutils_test", Arrays.asList("name", "size"), Arrays.asList(DBUtils.dbStr("o'brien"), 3)));
            assertFalse(DBUtils.exists(c, "dbutils_test", Arrays.asList("name", "size"), Arrays.asList(DBUtils.dbStr("o'brien"), 4)));
            
            try (ResultSet rs = DBUtils.get(c, "dbutils_test", "size", "name", DBUtils.dbStr("o'brien"))) {
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
            }
            
            // Ids follow insert order in the fresh table; with two b rows, getId gives 2, and no
            // match gives null.
            assertEquals(new SafeLong(1), DBUtils.getId(c, "dbutils_test", "name", DBUtils.dbStr("o'brien")));
            assertEquals(new SafeLong(2), DBUtils.getId(c, "dbutils_test", Arrays.asList("name"), Arrays.asList(DBUtils.dbStr("b"))));
            assertNull(DBUtils.getId(c, "dbutils_test", "name", DBUtils.dbStr("none")));
            // The last id is 3, the highest of the three rows.
            assertEquals(new SafeLong(3), DBUtils.getLastId(c, "dbutils_test"));
            
            // Removes both b rows, so afterwards the last id falls to 1.
            DBUtils.remove(c, "dbutils_test", "name", DBUtils.dbStr("b"));
            assertFalse(DBUtils.exists(c, "dbutils_test", "name", DBUtils.dbStr("b")));
            assertEquals(new SafeLong(1), DBUtils.getLastId(c, "dbutils_test", "id"));
            
            // 15 is one statement per call made through c: 3 inserts, 1 prepared, 3 exists, 1 get,
            // 3 getId, 1 getLastId, 1 remove, 1 exists and 1 getLastId.
            assertEquals(15, statements.size());
            for (Statement s : statements) {
                assertTrue(s.isClosed());
            }
            db.createStatement().execute("drop table dbutils_test");
        }
    }
}
