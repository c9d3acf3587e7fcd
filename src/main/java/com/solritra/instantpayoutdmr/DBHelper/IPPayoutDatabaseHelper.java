/*
 * Opens the SQLite database whose name and version come from CommonSettingGeSe and offers a bulk
 * bank insert, a generic query and a delete-all. onCreate and onUpgrade do nothing, so the tables
 * used here must already exist in that database.
 */
package com.solritra.instantpayoutdmr.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.instantpayoutdmr.Beans.IPPayoutBankGeSe;

import java.util.ArrayList;

public class IPPayoutDatabaseHelper extends SQLiteOpenHelper {

    public IPPayoutDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null,
                CommonSettingGeSe.getDatabaseVersion());

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void insertrpaBank(String sTableName, ArrayList<IPPayoutBankGeSe> vec) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement insert;
        String INSERT = "INSERT INTO " + sTableName + " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";
        try {
            // One transaction covers every row: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back, so all banks are stored or none.
            db.beginTransactionNonExclusive();
            insert = db.compileStatement(INSERT);
            for (int i = 0; i < vec.size(); i++) {

                // All four values are bound as text, the ints turned into strings, e.g. id 12
                // becomes "12"; bindString throws on a null name or IFSC, aborting the whole
                // batch.
                insert.bindString(1, "" + vec.get(i).getBankId());
                insert.bindString(2, vec.get(i).getBankName());
                insert.bindString(3, vec.get(i).getIFSCCode());
                insert.bindString(4, "" + vec.get(i).getAccountVerification());

                insert.execute();
                insert.clearBindings();

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public Cursor GetDetail(String TABLE_NAME, String[] columns,
                            String selection, String[] selectionArgs, String groupBy) {
        try {
            Cursor cur;

            SQLiteDatabase db = this.getReadableDatabase();
            // The groupBy argument fills the orderBy slot, so it sorts rows. The caller must close
            // the cursor; null comes back if the query throws.
            cur = db.query(TABLE_NAME, columns, selection, selectionArgs,
                    null, null, groupBy);

            return cur;

        } catch (Exception e) {

            e.printStackTrace();

        }
        return null;
    }

    public int DeleteAllRows(String TABLE_NAME) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing "1" matches every row and makes delete return the count removed, e.g. 5.
        return db.delete(TABLE_NAME, "1", null);

    }
}
