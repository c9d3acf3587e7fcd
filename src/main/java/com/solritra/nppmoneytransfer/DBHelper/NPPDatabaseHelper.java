/*
 * SQLite helper opened with the database name and version from CommonSettingGeSe. onCreate and
 * onUpgrade do nothing, so every table name passed in must already exist in that database.
 * insertNTDBank bulk-writes bank rows, GetDetail returns a query Cursor, and DeleteAllRows empties
 * a table.
 */
package com.solritra.nppmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.nppmoneytransfer.Beans.NPPBankGeSe;

import java.util.ArrayList;

public class NPPDatabaseHelper extends SQLiteOpenHelper {

    public NPPDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }



    public void insertNTDBank(String tableName, ArrayList<NPPBankGeSe> dataList) {
        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "INSERT INTO " + tableName +
                " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";
        try {
            // All rows go in one transaction, so if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every row. For example, with three banks and a
            // null name on the second, none are stored, because bindString rejects null.
            db.beginTransactionNonExclusive();
            SQLiteStatement stmt = db.compileStatement(sql);

            for (int i = 0; i < dataList.size(); i++) {
                // Integer fields are bound as text through string concatenation, so bank id 7 is
                // bound as "7".
                stmt.bindString(1, "" + dataList.get(i).getBankId());
                stmt.bindString(2, dataList.get(i).getBankName());
                stmt.bindString(3, dataList.get(i).getIFSCCode());
                stmt.bindString(4, "" + dataList.get(i).getAccountVerification());
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }



    public Cursor GetDetail(String tablename, String[] values, String where_nm, String[] where_value, String ordercol) {
        try {
            // The database stays open here because the returned Cursor reads from it. The caller
            // must close the Cursor, and gets null if the query throws.
            SQLiteDatabase db = getReadableDatabase();
            return db.query(tablename, values,
                    where_nm, where_value, null, null, ordercol);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public int DeleteAllRows(String prmtblNm) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // A where clause of "1" deletes every row and makes delete return the number of rows
        // removed.
        return sqLiteDatabase.delete(prmtblNm, "1", null);

    }
}
