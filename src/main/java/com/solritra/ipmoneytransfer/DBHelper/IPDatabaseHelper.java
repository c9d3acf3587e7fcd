/*
 * Opens the app's SQLite database under the name and version from CommonSettingGeSe, and offers a
 * batched insert of bank rows, a general query returning a Cursor, and a delete of every row in a
 * table. onCreate and onUpgrade do nothing, so the tables these methods use must already exist.
 */
package com.solritra.ipmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.ipmoneytransfer.Beans.IPBankGeSe;

import java.util.ArrayList;

public class IPDatabaseHelper extends SQLiteOpenHelper {
    public IPDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null,
                CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts every bank in one transaction with a single compiled statement; any exception is
     * printed, setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
     * The database is closed at the end.
     */
    public void insertIPBank(String tableName, ArrayList<IPBankGeSe> bankArrayList) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sql = "INSERT INTO " + tableName
                + " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";

        try {
            sqLiteDatabase.beginTransactionNonExclusive();
            SQLiteStatement stmt = sqLiteDatabase.compileStatement(sql);
            for (int i = 0; i < bankArrayList.size(); i++) {
                // Id and verification flag are bound as text by concatenating with "", so 7
                // becomes "7".
                stmt.bindString(1, "" + bankArrayList.get(i).getBankId());
                // bindString throws on null, so one bank whose name or IFSC value was never set
                // aborts the entire batch.
                stmt.bindString(2, bankArrayList.get(i).getBankName());
                stmt.bindString(3, bankArrayList.get(i).getIFSCCode());
                stmt.bindString(4, "" + bankArrayList.get(i).getAccountVerification());

                stmt.execute();
                stmt.clearBindings();

            }
            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }

    }

    /**
     * Columns come from StrArray (null for all), strFrom is the WHERE clause whose ? placeholders
     * are filled from strTo, and StrOrderby sorts. On any exception it returns null, and a
     * returned Cursor is the caller's to close.
     */
    public Cursor GetDetail(String TableName, String[] StrArray, String strFrom,
                            String[] strTo, String StrOrderby) {
        Cursor mCursor = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try {
            localSQLiteDatabase = getReadableDatabase();

            mCursor = localSQLiteDatabase.query(TableName, StrArray, strFrom,
                    strTo, null, null, StrOrderby);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    public int DeleteAllRows(String strTableName) {
        SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
        // Passing "1" as the WHERE clause makes SQLite report the number of deleted rows, e.g. 12
        // after clearing a 12-row table.
        return localSQLiteDatabase.delete(strTableName, "1", null);
    }
}
