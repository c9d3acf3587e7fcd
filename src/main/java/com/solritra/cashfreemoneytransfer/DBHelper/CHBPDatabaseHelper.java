/*
 * Opens a SQLite database whose name and version come from CommonSettingGeSe. Neither onCreate nor
 * onUpgrade creates or changes a table, so every method here works on tables already in that file.
 * insertNPPBank writes a list of bank rows in one transaction, and GetDetail returns a query
 * cursor. DeleteAllRows empties a table only after isTableExists finds it in sqlite_master;
 * isTableExists keeps its own read-only handle in a field.
 */
package com.solritra.cashfreemoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.cashfreemoneytransfer.Beans.CHBPBankGeSe;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class CHBPDatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database;

    public CHBPDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertNPPBank(String table, ArrayList<CHBPBankGeSe> Details) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Only the table name is joined into the SQL; the four values go through placeholders
        // bound in the column order BankID, BankName, IFSCStatus, ACC_VER.
        String Sql = "INSERT INTO " + table + " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";
        try {
            // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back
            // every row inserted so far, so the list is stored whole or not at all.
            db.beginTransactionNonExclusive();

            SQLiteStatement stmt = db.compileStatement(Sql);
            for (int r = 0; r < Details.size(); r++) {

                // bindString rejects null, so a null bank name or IFSC code throws and rolls the
                // batch back, while the id and verification values are turned into text first.
                stmt.bindString(1, "" + Details.get(r).getBankId());
                stmt.bindString(2, Details.get(r).getBankName());
                stmt.bindString(3, Details.get(r).getIFSCCode());
                stmt.bindString(4, "" + Details.get(r).getAccountVerification());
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
     * Returns an open cursor that the caller must close, or null if the query throws.
     */
    public Cursor GetDetail(String TABLE_NAME, String[] columns, String Where, String[] WhereArgument, String OrderBy) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query(TABLE_NAME, // Table Name
                    columns, //Columns for the Select Query
                    Where, //The Columns for the WHERE clause
                    WhereArgument, //The values for the WHERE clause
                    null, //group the rows
                    null, //filter by row groups
                    OrderBy); //The sort order
            return cursor;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void DeleteAllRows(String TABLE_NAME) {

        if (isTableExists(TABLE_NAME)) {

            SQLiteDatabase db = this.getWritableDatabase();
            // A where clause of "1" matches every row.
            db.delete(TABLE_NAME, "1", null);
        }
    }

    public boolean isTableExists(String tableName) {
        if (database == null || !database.isOpen()) {
            database = getReadableDatabase();
        }

        if (!database.isReadOnly()) {
            // Reopen if we had opened database in write mode
            database.close();
            database = getReadableDatabase();
        }

        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)});
        // Any matching row means the table exists, and the cursor is closed on both paths.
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
