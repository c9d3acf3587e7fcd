/*
 * Wraps an SQLite database whose name and version come from CommonSettingGeSe, offering a batched
 * bank insert, a generic query, a delete-all and a table-existence check. onCreate and onUpgrade
 * do nothing, so this class never creates or migrates a schema. DeleteAllRows calls isTableExists
 * first. insertKSDBank closes the database when it finishes, and isTableExists reopens its cached
 * handle when that handle is closed.
 */
package com.solritra.ksdmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.ksdmoneytransfer.Beans.KSDBankGeSe;

import java.util.ArrayList;

public class KSDDatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database;

    public KSDDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
    /**
     * Inserts every list row in one transaction, reusing one compiled statement per row; all
     * values are bound as text, so bank id 12 becomes "12".
     */
    public void insertKSDBank(String tablename, ArrayList<KSDBankGeSe> bankarraylist) {
        SQLiteDatabase db = this.getWritableDatabase();
         String ins = "INSERT INTO " + tablename +
                    " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";
         try {
            db.beginTransactionNonExclusive();
            SQLiteStatement stmt = db.compileStatement(ins);
            for (int i = 0; i < bankarraylist.size(); i++) {
                stmt.bindString(1, String.valueOf(bankarraylist.get(i).getBankId()));
                stmt.bindString(2, bankarraylist.get(i).getBankName());
                // bindString rejects null, so a bank with no name or IFSC value throws. The catch
                // then skips setTransactionSuccessful, and endTransaction rolls back the whole
                // batch.
                stmt.bindString(3, bankarraylist.get(i).getIFSCCode());
                stmt.bindString(4, String.valueOf(bankarraylist.get(i).getAccountVerification()));
                stmt.execute();
                stmt.clearBindings();

            }
             db.setTransactionSuccessful();
        } catch (Exception e) {
             e.printStackTrace();
        } finally {

            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the query cursor, which the caller must close, or null if the query throws; grouping
     * and having are not used.
     */
    public Cursor GetDetail(String tablename, String[] columns,  String selection,
                            String[] selectionargs, String orderby) {
        try {

            return this.getReadableDatabase().query(tablename, columns, selection, selectionargs, null,
                    null, orderby);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void DeleteAllRows(String tablename) {
        if (isTableExists(tablename)) {
            SQLiteDatabase dbb = this.getWritableDatabase();
            // Passing "1" as the where clause matches every row, so the table is emptied but kept.
            dbb.delete(tablename, "1", null);
        }
    }

    /**
     * Queries sqlite_master through the helper's shared handle, cached in database and reopened
     * only when it has been closed; the handle is left open for the helper's other users.
     */
    public boolean isTableExists(String tableName) {
        if (database == null || !database.isOpen()) {
            database = getReadableDatabase();
        }
        Cursor cursor = database
                .rawQuery(
                        "select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                        new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
              }
