/*
 * Opens the app's SQLite database, creating the session and menu tables on first use; on an
 * upgrade it drops the session table and then creates both tables again. select, insert, update
 * and delete each open the database, run one statement and close it in finally. Rows travel as
 * DTOBase maps, whose SQL id names the table and whose other keys become columns. These four
 * methods print failures instead of throwing them. checkDataBase and copyDataBase test for a
 * database file at a path and install one from a stream.
 */
package com.cn.allenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn.allenix.util.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseHelper<E> extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "rrtxAndroid.db";
    /**
     * Shared by getInstance; once set, it is returned for every later call, whatever context or
     * version those calls pass.
     */
    private static DatabaseHelper mInstance = null;
    private static int DATABASE_VERSION = 1; // 版本升级 写在这里！
    /**
     * Becomes true only in onUpgrade and is never reset here.
     */
    public boolean needupdate = false;
    protected Context context;

    public DatabaseHelper(Context cxt) {
        super(cxt, DATABASE_NAME, null, DATABASE_VERSION);
        context = cxt;
    }

    public DatabaseHelper(Context cxt, int Version) {
        super(cxt, DATABASE_NAME, null, Version);
        context = cxt;
    }

    /**
     * Synchronized so two threads cannot both see null and build separate helpers; Version takes
     * effect only on the first call.
     */
    static synchronized DatabaseHelper getInstance(Context cxt, int Version) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(cxt, Version);
        }
        return mInstance;
    }

    //创建数据库表
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Constant.CREATE_SESSION_TABLE);
        db.execSQL(Constant.CREATE_MENU_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        needupdate = true;
        db.execSQL(Constant.DROP_SESSION_TABLE);
        onCreate(db);
    }

    public boolean deleteDatabase(Context context) {
        return context.deleteDatabase(DATABASE_NAME);
    }

    /*************************************************************************
     * SELECT 输入参数：strTableSql String :查询SQL，clazz：DTOBase子类
     *
     * 输出结果：List<E> ：查询结果
     *
     * 功能说明： 执行查询SQL，将每一行的各列赋值给一个新建的E对象，并将其添加到List中。
     *
     *************************************************************************/
    public List<E> select(String strTableSql, Class<E> clazz) {
        List<E> retArr = new ArrayList<E>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();

            cursor = db.rawQuery(strTableSql, null);

            while (cursor.moveToNext()) // 遍历结果
            {
                int iCount = cursor.getColumnCount(); // 取得对应的数据表中的字段数目
                // clazz needs an accessible no-argument constructor and must extend DTOBase;
                // otherwise the error is caught below and the list built so far is returned.
                E dto = clazz.newInstance();
                for (int i = 0; i < iCount; i++) {
                    // Each column is stored under its own name via getString, so every value in
                    // the DTO is a String or null, whatever its SQLite type.
                    String strComName = cursor.getColumnName(i);
                    ((DTOBase) dto).setValue(strComName, cursor.getString(i));
                }
                retArr.add(dto);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing errors, including a null cursor when the query never ran, are printed
                // and swallowed, so the collected list is still returned.
                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retArr;
    }

    /*************************************************************************
     方法说明：将传入参数Dto的key值和value值，插入到指定表中】
     *************************************************************************/
    public long insert(DTOBase dto) {
        long row = -1;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            for (Map.Entry<String, Object> entry : dto.entrySet()) {
                if (Constant.SQL_ID.equals(entry.getKey())
                        || "UPDATE_FLAG".equals(entry.getKey())) {
                    continue;
                }
                // Every value must be a String; any other type throws ClassCastException, which
                // the catch turns into a return of -1.
                cv.put(entry.getKey(), (String) entry.getValue());
            }
            // The SQL id doubles as the table name; SQLiteDatabase.insert returns the new row id,
            // or -1 on error.
            row = db.insert((String) dto.getSQLID(), null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return row;
    }

    /*************************************************************************
     方法说明：删除指定表中的记录】
     *************************************************************************/
    public int delete(String strTableName, String[] conMunParm, String strWhere) {
        int row = -1;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // strWhere is the clause and conMunParm holds its arguments, in the platform's order;
            // a null clause deletes every row.
            row = db.delete(strTableName, strWhere, conMunParm);
            System.out.println(row + " rows delete !!");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return row;
    }

    /*************************************************************************
     方法说明：更新信息】
     *************************************************************************/
    public int update(DTOBase upateSets, String[] whereKyes, String[] whereArgs) {
        int row = -1;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            String whereClause = "";
            // With no keys, the clause stays empty and the arguments are dropped, so the update
            // applies no row filter.
            if (whereKyes != null) {
                for (int i = 0; i < whereKyes.length; i++) {
                    // Builds an AND chain, so keys {"id", "type"} give "id=? and type=?";
                    // whereArgs bind to the placeholders by position, so both arrays need the same
                    // length.
                    if (i > 0)
                        whereClause += " and ";
                    whereClause += whereKyes[i] + "=?";
                }
            } else
                whereArgs = null;

            for (Map.Entry<String, Object> entry : upateSets.entrySet()) {
                if (Constant.SQL_ID.equals(entry.getKey())
                        || "UPDATE_FLAG".equals(entry.getKey()))
                    continue;
                cv.put(entry.getKey(), (String) entry.getValue());
            }

            // As in insert, the SQL id names the table; the result is the number of rows changed.
            row = db.update((String) upateSets.getSQLID(), cv, whereClause,
                    whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return row;
    }

    /*************************************************************************
     方法说明：查看数据库是否存在】
     *************************************************************************/
    public boolean checkDataBase(String dbpath) {
        SQLiteDatabase checkDB = null;

        try {
            // dbpath is joined directly to the name, so it must end in a separator, as in "dir/"
            // giving "dir/rrtxAndroid.db".
            checkDB = SQLiteDatabase.openDatabase(dbpath + DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }

        if (checkDB != null) {
            checkDB.close();
        }

        // Any failure to open counts as absent: the SQLiteException is swallowed, leaving checkDB
        // null and the result false.
        return checkDB == null ? false : true;// 数据库文件是否存在,checkdb = null 则数据库文件不存在
    }

    /*************************************************************************
     方法说明：查看数据库是否存在】
     *************************************************************************/
    public boolean checkDataBase(String dbpath, String dbName) {
        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(dbpath + dbName, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB == null ? false : true;// 数据库文件是否存在,checkdb = null 则数据库文件不存在
    }

    /*************************************************************************
     方法说明：复制数据库文件】

     *************************************************************************/
    public void copyDataBase(InputStream dbfileinpustStream, String dbpath)
            throws IOException {

        String databaseFilenames = dbpath + DATABASE_NAME;
        File dir = new File(dbpath);

        // mkdir creates only the last directory level, so the parent of dbpath must already exist.
        if (!dir.exists())
            dir.mkdir();

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(databaseFilenames);
        } catch (FileNotFoundException e1) {
            // Closes the caller's stream before rethrowing, so a failed open does not leave it
            // open.
            dbfileinpustStream.close();
            throw e1;
        }

        InputStream is = dbfileinpustStream;
        byte[] buffer = new byte[1024 * 8];
        int count = 0;
        try {
            // read returns -1 at the end of the stream, which ends the loop; the stream was opened
            // without append, so any existing file at that path is overwritten.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
                os.flush();
            }
        } finally {
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
