/*
 * Opens the app's SQLite database using the name and version from CommonSettingGeSe. It offers
 * three operations on tables that already exist: batch-inserting bank rows, running a query, and
 * deleting every row of a table. onCreate and onUpgrade do nothing, so the schema must be in place
 * before these methods run. insertimwBank closes the database when it finishes, while GetDetail
 * and DeleteAllRows leave it open.
 */
package com.solritra.payupomoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.payupomoneytransfer.Beans.PUPOBankGeSe;

import java.util.ArrayList;

public class PUPODatabaseHelper extends SQLiteOpenHelper {


    public PUPODatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public void insertimwBank(String pg_tablename, ArrayList<PUPOBankGeSe> dataList) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The column order in this text fixes bind indexes 1 to 4 below: id, name, IFSC status,
        // verification flag.
        String sql = "INSERT INTO " + pg_tablename + " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";
        try {
            // One transaction wraps all the inserts, so either every row in dataList is committed
            // or, if any bind or execute throws, none are.
            database.beginTransactionNonExclusive();
            SQLiteStatement stmt = database.compileStatement(sql);
            for (int i = 0; i < dataList.size(); i++) {
                // The ints are bound as text by appending "". A null name or IFSC value makes
                // bindString throw, which rolls back the whole batch.
                stmt.bindString(1, dataList.get(i).getBankId() + "");
                stmt.bindString(2, dataList.get(i).getBankName());
                stmt.bindString(3, dataList.get(i).getIFSCCode());
                stmt.bindString(4, dataList.get(i).getAccountVerification() + "");
                stmt.execute();
                // Clearing the bindings after each row lets the compiled statement be reused for
                // the next element.
                stmt.clearBindings();
            }
            // Marks the transaction for commit. endTransaction in the finally block commits only
            // if this line was reached.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            // The database is closed after each batch, so a later call reopens it through
            // getWritableDatabase.
            database.close();
        }
    }


    /**
     * Wraps SQLiteDatabase.query with no grouping or having clause. It returns null instead of
     * throwing if opening or querying fails, so callers must check for null and close any cursor
     * they get.
     */
    public Cursor GetDetail(String table, String[] columns, String whereclause, String[] selectionargs, String orderby) {
        Cursor cursor;

        try {
            SQLiteDatabase database = this.getReadableDatabase();

            cursor = database.query(table, columns, whereclause, selectionargs, null, null, orderby);


        } catch (Exception e) {
            cursor = null;
            e.printStackTrace();
        }


        return cursor;
    }


    public int DeleteAllRows(String Table) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Passing "1" as the where clause matches every row and makes delete return the number of
        // rows removed.
        return database.delete(Table, "1", null);
    }

}
