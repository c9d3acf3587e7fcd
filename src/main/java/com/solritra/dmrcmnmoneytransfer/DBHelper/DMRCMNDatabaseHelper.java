/*
 * Opens the app's SQLite database, whose name and version come from CommonSettingGeSe, and offers
 * a batched insert of bank rows, a generic query and a delete of every row in a table. onCreate
 * and onUpgrade do nothing, so each table named by a caller must already exist. Table names are
 * joined straight into the SQL text.
 */
package com.solritra.dmrcmnmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGeSe;

import java.util.ArrayList;

public class DMRCMNDatabaseHelper extends SQLiteOpenHelper {

    public DMRCMNDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes the whole list in one transaction with one reused compiled statement. If any
     * exception occurs, setTransactionSuccessful is skipped and endTransaction rolls back every
     * row. A null bank name or IFSC makes bindString throw, which aborts the entire list.
     */
    public void insertimwBank(String tablename, ArrayList<DMRCMNBankGeSe> bankList) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sql = "INSERT INTO " + tablename + " ( BankID,BankName,IFSCStatus,ACC_VER)" + " VALUES ( ?, ?, ?, ?)";
        try {

            database.beginTransactionNonExclusive();
            SQLiteStatement stmt = database.compileStatement(sql);

            for (int i = 0; i < bankList.size(); i++) {

                // The ints are bound as text, so bank id 17 is bound as "17".
                stmt.bindString(1, "" + bankList.get(i).getBankId());
                stmt.bindString(2, bankList.get(i).getBankName());
                stmt.bindString(3, bankList.get(i).getIFSCCode());
                stmt.bindString(4, "" + bankList.get(i).getAccountVerification());

                stmt.execute();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Returns an open Cursor that the caller must close, or null if the query throws. The database
     * stays open because the cursor reads from it. colName is the selection, colValue fills its ?
     * placeholders, and Orderid is the ORDER BY text.
     */
    public Cursor GetDetail(String tableName, String[] args, String colName, String[] colValue, String Orderid) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getReadableDatabase();
            c = db.query(tableName, args, colName, colValue, null, null, Orderid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    public int DeleteAllRows(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing "1" as the where clause deletes every row and makes delete return the number of
        // rows removed.
        return db.delete(table, "1", null);
    }

}
