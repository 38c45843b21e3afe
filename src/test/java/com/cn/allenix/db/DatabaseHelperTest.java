/*
 * Exercises the generic DatabaseHelper through DTOBase rows. A row's SQLID names the table and its
 * values name the columns. insert, update and delete answer an affected-row count, or -1 on
 * failure, and select answers a list that is empty on failure. The tests expect session_table and
 * menu_table to exist and session_table to start empty in each test. copyDataBase must pass stream
 * and file errors on as IOException.
 */
package com.cn.allenix.db;

import static org.junit.Assert.*;

import com.cn.allenix.util.Constant;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final DatabaseHelper<DTOBase> db = new DatabaseHelper<>(RuntimeEnvironment.getApplication());

    /**
     * Builds a row for table from alternating column names and values; row("t", "a", 1) sets
     * column a to 1, and an odd-length kv would index past the array.
     */
    private static DTOBase row(String table, Object... kv) {
        DTOBase dto = new DTOBase();
        dto.setSQLID(table);
        for (int i = 0; i < kv.length; i += 2) dto.setValue((String) kv[i], kv[i + 1]);
        return dto;
    }

    @Test
    public void rowsAreInsertedSelectedUpdatedAndDeleted() {
        assertEquals(1, db.insert(row("session_table", "sKey", "token", "sVal", "a")));
        assertEquals(1, db.insert(row("menu_table", "menuId", "sftSdk0000001", "mac", "m1")));
        // update takes the new values plus parallel arrays of key columns and key values; on
        // menu_table both menuId and mac must match the row for the count to be 1.
        assertEquals(1, db.update(row("session_table", "sVal", "b"), new String[]{"sKey"}, new String[]{"token"}));
        assertEquals(1, db.update(row("menu_table", "mac", "m2"), new String[]{"menuId", "mac"}, new String[]{"sftSdk0000001", "m1"}));
        List<DTOBase> s = db.select("select * from session_table", DTOBase.class);
        assertEquals(1, s.size());
        // The auto-assigned id of the single row reads back as the string "1" through getString.
        assertEquals("1", s.get(0).getString("id"));
        assertEquals("b", s.get(0).getString("sVal"));
        assertEquals("m2", db.select("select mac from menu_table where menuId='sftSdk0000001'", DTOBase.class).get(0).getValue("mac"));
        // Argument order is table, where-arguments, then the where clause with its "?"
        // placeholder.
        assertEquals(1, db.delete("session_table", new String[]{"token"}, "sKey=?"));
        assertTrue(db.select("select * from session_table", DTOBase.class).isEmpty());
        assertEquals(1, db.select("select * from menu_table", DTOBase.class).size());
    }

    @Test
    public void failuresAnswerMinusOneOrAnEmptyList() {
        // An Integer value for sKey and an unknown table both give -1 rather than an exception;
        // select on a missing table gives an empty list.
        assertEquals(-1, db.insert(row("session_table", "sKey", 5)));
        assertEquals(-1, db.insert(row("no_table", "sKey", "a")));
        // Null key and value arrays on a missing table still give -1, as does a delete with a null
        // clause.
        assertEquals(-1, db.update(row("no_table", "sKey", "a"), null, null));
        assertEquals(-1, db.delete("no_table", null, null));
        assertTrue(db.select("select * from no_table", DTOBase.class).isEmpty());
        assertTrue(db.select("select * from session_table", DTOBase.class).isEmpty());
    }

    @Test
    public void updateWithoutKeysChangesEveryRow() {
        db.insert(row("session_table", "sKey", "a", "sVal", "1"));
        db.insert(row("session_table", "sKey", "b", "sVal", "2"));
        // Null key columns mean no WHERE clause, so the value array is not used and both rows
        // change, giving a count of 2.
        assertEquals(2, db.update(row("session_table", "sVal", "x"), null, new String[]{"ignored"}));
        for (DTOBase d : db.select("select sVal from session_table", DTOBase.class)) assertEquals("x", d.getString("sVal"));
    }

    @Test
    public void copyFailuresReachTheCaller() {
        final String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/";
        final InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read");
            }
        };
        // A read that throws, and a target directory that does not exist, must both reach the
        // caller as IOException.
        assertThrows(IOException.class, () -> db.copyDataBase(broken, dir));
        assertThrows(IOException.class, () -> db.copyDataBase(new ByteArrayInputStream(new byte[1]), dir + "no/such/"));
    }
}
