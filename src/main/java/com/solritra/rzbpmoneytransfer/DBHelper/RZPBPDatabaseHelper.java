/*
 * Wraps an SQLite database whose name and version come from CommonSettingGeSe, and offers a bulk
 * bank insert, a generic query and a delete-all by table name. No schema is created or upgraded
 * here, so each table passed in must already exist with the columns used. insertNTDBank closes the
 * database it opened, while GetDetail returns an open Cursor.
 */
package com.solritra.rzbpmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.rzbpmoneytransfer.Beans.RZPBPBankGeSe;

import java.util.ArrayList;

public class RZPBPDatabaseHelper extends SQLiteOpenHelper {

    public RZPBPDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts the given banks into the given table in a single transaction.
     *
     * @param banklist
     */
    public void insertNTDBank(String TableNm, ArrayList<RZPBPBankGeSe> banklist) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "INSERT INTO " + TableNm + " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";

        try {
            // If any row fails, for example when bindString throws on a null bank name or IFSC
            // value, the exception is caught before setTransactionSuccessful. endTransaction then
            // rolls back every row of this call.
            db.beginTransactionNonExclusive();
            SQLiteStatement stmt = db.compileStatement(query);
            for (int i = 0; i < banklist.size(); i++) {
                // Int fields are bound as text through string concatenation, so a bank ID of 7
                // becomes "7".
                stmt.bindString(1, "" + banklist.get(i).getBankId());
                stmt.bindString(2, banklist.get(i).getBankName());
                stmt.bindString(3, banklist.get(i).getIFSCCode());
                stmt.bindString(4, "" + banklist.get(i).getAccountVerification());
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns an open Cursor that the caller must close, or null if the query throws. No grouping
     * is applied.
     */
    public Cursor GetDetail(String TABLE_NAME, String[] Columns, String where, String[] WhereArgs, String Sortby) {
        Cursor c;
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.query(TABLE_NAME, Columns, where, WhereArgs, null,
                    null, Sortby);
            return c;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int DeleteAllRows(String tblName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing "1" as the where clause deletes all rows and makes delete return the number
        // removed.
        return db.delete(tblName, "1", null);
    }

}
