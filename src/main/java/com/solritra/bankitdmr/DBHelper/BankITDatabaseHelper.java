/*
 * Wraps the app's SQLite database, opened under the name and version taken from the shared
 * settings class. It offers a batched insert of bank records, a generic query that returns a
 * cursor, and a delete of every row in a table. The create and upgrade hooks do nothing, so the
 * tables must already exist.
 */
package com.solritra.bankitdmr.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.bankitdmr.Beans.BankITBankGeSe;

import java.util.ArrayList;

public class BankITDatabaseHelper extends SQLiteOpenHelper {


    public BankITDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts all banks in one transaction, reusing one compiled statement for each row, and binds
     * every value as text, so bank ID 12 is stored as "12". If any row throws, for example on a
     * null bank name, the error is only printed. The commit is then skipped, and endTransaction
     * rolls back the whole batch. The database is closed afterwards either way.
     */
    public void insertNTDBank(String Table_Name, ArrayList<BankITBankGeSe> List_Bank) {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        String sql = "INSERT INTO " + Table_Name + " ( BankID,BankName,IFSCStatus,ACC_VER)" + " VALUES ( ?, ?, ?, ?)";
        try {
            sqldb.beginTransactionNonExclusive();
            SQLiteStatement statement = sqldb.compileStatement(sql);
            for (int i = 0; i < List_Bank.size(); i++) {
                statement.bindString(1, List_Bank.get(i).getBankId() + "");
                statement.bindString(2, List_Bank.get(i).getBankName());
                statement.bindString(3, List_Bank.get(i).getIFSCCode());
                statement.bindString(4, List_Bank.get(i).getAccountVerification() + "");
                statement.execute();
                statement.clearBindings();
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqldb.endTransaction();
            sqldb.close();
        }

    }

    /**
     * Hands the arguments straight to query with no grouping. It returns null if opening the
     * database or running the query throws, so callers must check for null and close the cursor.
     */
    public Cursor GetDetail(String TableName, String[] getCol, String Condition, String[] ConditionArry,
                            String OrderBy) {

        Cursor cur_Detail = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cur_Detail = db.query(TableName, getCol, Condition, ConditionArry, null, null, OrderBy);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cur_Detail;
    }
    public int DeleteAllRows(String tablename) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Passing "1" as the where clause makes delete return the number of rows it removed rather
        // than 0.
        return db.delete(tablename, "1", null);
    }
}
