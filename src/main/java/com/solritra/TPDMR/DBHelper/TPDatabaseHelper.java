/*
 * SQLiteOpenHelper on the shared app database, named and versioned by CommonSettingGeSe. Its
 * onCreate and onUpgrade are empty, so it never creates or alters tables. insertIPBank bulk-loads
 * banks into a given table, GetDetail queries any table, and DeleteAllRows empties one.
 */
package com.solritra.TPDMR.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.TPDMR.Beans.TPBankGeSe;

import java.util.ArrayList;

/**
 * The TP bank list kept in the app's database (its tables are made by com.norvalia's
 * DatabaseHelper, under the same name and version).
 */
public class TPDatabaseHelper extends SQLiteOpenHelper {
    public TPDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null,
                CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts all banks in one transaction. */
    public void insertIPBank(String tableName, ArrayList<TPBankGeSe> bankArrayList) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sql = "INSERT INTO " + tableName + " ( BankID,BankName,IFSCStatus) VALUES ( ?, ?, ?)";
        try {
            // The whole list goes in one non-exclusive transaction: if any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row already
            // inserted.
            sqLiteDatabase.beginTransactionNonExclusive();
            SQLiteStatement stmt = sqLiteDatabase.compileStatement(sql);
            for (int i = 0; i < bankArrayList.size(); i++) {
                // BankID is bound as text, so id 12 is stored from "12".
                stmt.bindString(1, "" + bankArrayList.get(i).getBankId());
                stmt.bindString(2, bankArrayList.get(i).getBankName());
                stmt.bindString(3, bankArrayList.get(i).getIFSCCode());
                stmt.execute();
                stmt.clearBindings();
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            // The database is closed after every call, so the next getWritableDatabase or
            // getReadableDatabase opens it again.
            sqLiteDatabase.close();
        }
    }

    /** The caller closes the cursor; null when the query fails. */
    public Cursor GetDetail(String TableName, String[] StrArray, String strFrom,
                            String[] strTo, String StrOrderby) {
        try {
            return getReadableDatabase().query(TableName, StrArray, strFrom, strTo, null, null, StrOrderby);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int DeleteAllRows(String strTableName) {
        // The where clause "1" is true for every row, and passing it instead of null makes delete
        // return the number of rows removed.
        return getWritableDatabase().delete(strTableName, "1", null);
    }
}
