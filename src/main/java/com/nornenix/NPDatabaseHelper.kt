/*
 * Keeps a local SQLite cache of operator lists and service-type id/name pairs in four tables.
 * Callers fill a table in one transaction with saveRecord or saveserTypeRecord and clear it with
 * deleteData. They read it back as a Cursor through getNPParticularRecord, getNPAllRecord or
 * getData. Write paths close the shared database field when done, while read paths leave it open
 * for the returned Cursor, which the caller must close.
 */
package com.nornenix

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import com.nornenix.BeansLib.ServiceListGeSe

class NPDatabaseHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Table names are interpolated straight into SQL. NPOperatorList and NPOtherserList hold the
     * operator columns, and NPserType and NPOtherserType hold id/name pairs.
     */
    var sqtable_NPOperatorList = "NPOperatorList"
    var sqtable_NPServiceType = "NPserType"
    var sqtable_NPOtherServiceType = "NPOtherserType"
    var sqtable_NPOtherServiceList = "NPOtherserList"

    val COLUMN_NPServiceId = "NPServiceID"
    val COLUMN_NPServiceTypeId = "NPServiceTypeID"
    val COLUMN_NPPLANS_LINK = "NPPLANS_LINK"
    val COLUMN_NPOperatorId = "NPOperatorID"
    val COLUMN_NPServiceName = "NPServiceName"
    /**
     * This has the same value as COLUMN_NPServiceName, so the type tables' name column is also
     * called NPServiceName.
     */
    val COLUMN_NPServiceTypeName = "NPServiceName"
    val COLUMN_NPSMSCode = "NPSMSCode"
    val COLUMN_NPServicetype = "NPServiceType"
    val COLUMN_NPServicemode = "NPServiceMode"
    val COLUMN_NPUB = "NPUBServices"
    val COLUMN_NPOpeCuCare = "NPOpeCuCare"
    val COLUMN_NPRemarks = "NPOpeRemarks"

    /**
     * NPUBServices has INTEGER affinity, so numeric text such as "1" is stored as the integer 1.
     * No column has a key or a uniqueness constraint, so repeated saves add duplicate rows.
     */
    private val CREATE_TABLE_NPOperatorInfo = "CREATE TABLE IF NOT EXISTS $sqtable_NPOperatorList ($COLUMN_NPServiceId TEXT," +
            "$COLUMN_NPServiceName TEXT,$COLUMN_NPSMSCode TEXT,$COLUMN_NPServicetype TEXT,$COLUMN_NPOperatorId TEXT," +
            "$COLUMN_NPServicemode TEXT,$COLUMN_NPPLANS_LINK TEXT,$COLUMN_NPUB Integer,$COLUMN_NPOpeCuCare TEXT,$COLUMN_NPRemarks TEXT);"

    private val CREATE_TABLE_NPServicetype = "CREATE TABLE IF NOT EXISTS $sqtable_NPServiceType ($COLUMN_NPServiceTypeId TEXT," +
            "$COLUMN_NPServiceTypeName TEXT);"

    private val CREATE_TABLE_NPOtherServicetype = "CREATE TABLE IF NOT EXISTS $sqtable_NPOtherServiceType ($COLUMN_NPServiceTypeId TEXT," +
            "$COLUMN_NPServiceTypeName TEXT);"


    private val CREATE_TABLE_NPOtherOperInfo = "CREATE TABLE IF NOT EXISTS $sqtable_NPOtherServiceList ($COLUMN_NPServiceId TEXT," +
            "$COLUMN_NPServiceName TEXT,$COLUMN_NPSMSCode TEXT,$COLUMN_NPServicetype TEXT,$COLUMN_NPOperatorId TEXT," +
            "$COLUMN_NPServicemode TEXT,$COLUMN_NPPLANS_LINK TEXT,$COLUMN_NPUB Integer,$COLUMN_NPOpeCuCare TEXT,$COLUMN_NPRemarks TEXT);"


    private lateinit var database: SQLiteDatabase

    /**
     * IF NOT EXISTS keeps this harmless when onUpgrade calls it again.
     */
    override fun onCreate(db: SQLiteDatabase?) {

        db!!.execSQL(CREATE_TABLE_NPOperatorInfo)
        db.execSQL(CREATE_TABLE_NPServicetype)
        db.execSQL(CREATE_TABLE_NPOtherServicetype)
        db.execSQL(CREATE_TABLE_NPOtherOperInfo)

    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version change drops all four tables and recreates them empty, so cached lists must
        // be saved again.
        if (newVersion != oldVersion) {
            db!!.execSQL("DROP TABLE IF EXISTS $sqtable_NPOperatorList")
            db.execSQL("DROP TABLE IF EXISTS $sqtable_NPServiceType")
            db.execSQL("DROP TABLE IF EXISTS $sqtable_NPOtherServiceType")
            db.execSQL("DROP TABLE IF EXISTS $sqtable_NPOtherServiceList")

            onCreate(db)
        }
    }

    /**
     * An absent table is skipped silently. Otherwise every row is removed and the connection is
     * closed.
     */
    fun deleteData(table_name: String) {
        if(isTableExists(table_name)){
            database = writableDatabase
            database.execSQL("DELETE FROM  $table_name")
            database.close()
        }

    }

    private fun isTableExists(tableName: String): Boolean {

        database = readableDatabase
        if (!database.isOpen) {
            database = readableDatabase
        }
        if (!database.isReadOnly) {
            database.close()
            database = readableDatabase
        }
        // sqlite_master has one row per schema object, so any row with this tbl_name means the
        // table exists; the name is bound as a parameter.
        val cursor: Cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", arrayOf(tableName))
        if (cursor.count > 0) {
            cursor.close()
            return true
        }
        cursor.close()

        return false
    }


    /**
     * Each serviceTypeId and servicetypeName pair is inserted in one transaction. If any row
     * throws, setTransactionSuccessful is skipped, endTransaction rolls back the whole call, and
     * the error is only printed.
     */
    fun saveserTypeRecord(table: String, oprlist: ArrayList<ServiceListGeSe>) {
        database = writableDatabase
        val sql_ruleinsert = "INSERT INTO $table ( $COLUMN_NPServiceTypeId,$COLUMN_NPServiceTypeName) VALUES ( ?, ?)"
        try {
            database.beginTransactionNonExclusive()
        val stmt = database.compileStatement(sql_ruleinsert)
        for (i in oprlist.indices) {
            // bindString throws IllegalArgumentException on null, so one null field aborts the
            // batch.
            stmt.bindString(1, oprlist[i].serviceTypeId)
            stmt.bindString(2, oprlist[i].servicetypeName)


            stmt.execute()
            stmt.clearBindings()
        }
        database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
            database.close()
        }
    }

    /**
     * This follows the same all-or-nothing transaction as saveserTypeRecord but binds only eight
     * columns, so NPPLANS_LINK and NPOpeCuCare stay NULL in these rows.
     */
    fun saveRecord(table: String, oprlist: ArrayList<ServiceListGeSe>) {
        database = writableDatabase
        val sql_ruleinsert = "INSERT INTO $table ( $COLUMN_NPServiceId,$COLUMN_NPServiceName,$COLUMN_NPSMSCode,$COLUMN_NPServicetype," +
                "$COLUMN_NPOperatorId,$COLUMN_NPServicemode,$COLUMN_NPUB,$COLUMN_NPRemarks) VALUES ( ?, ?, ?, ?, ?, ?,?,?)"
        try {
            database.beginTransactionNonExclusive()
        val stmt = database.compileStatement(sql_ruleinsert)
        for (i in oprlist.indices) {
            stmt.bindString(1, oprlist[i].serviceId)
            stmt.bindString(2, oprlist[i].serviceName)
            stmt.bindString(3, oprlist[i].sMSCode)
            stmt.bindString(4, oprlist[i].servicetype)
            stmt.bindString(5, oprlist[i].oprID)
            stmt.bindString(6, oprlist[i].servicemode)
            // Concatenation turns ubFlag into text, so 1 becomes "1", which the INTEGER column
            // stores as a number.
            stmt.bindString(7, "" + oprlist[i].ubFlag)
            stmt.bindString(8, oprlist[i].remarks)

            stmt.execute()
            stmt.clearBindings()
        }
        database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
            database.close()
        }
    }

    /**
     * Returns rows whose column equals the bound value, or null on SQLiteException. tablename and
     * column_name go into the SQL as raw text.
     */
    fun getNPParticularRecord(tablename: String, column_name: String, selected: String): Cursor? {
        var cursor: Cursor? = null

        try {
            database=readableDatabase
            cursor = database.rawQuery("select * from $tablename where $column_name = ?", arrayOf(selected))

        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        return cursor
    }


    /**
     * Returns all rows of the table, or null on SQLiteException, with the same Cursor ownership as
     * getNPParticularRecord.
     */
    fun getNPAllRecord(tablename: String ): Cursor? {
        var cursor: Cursor? = null

        try {
            database=readableDatabase
            cursor = database.rawQuery("select * from $tablename ", null)

        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        return cursor
    }


    /**
     * Runs caller-built SQL with no bind arguments. Any exception is printed and turned into a
     * null result.
     */
    fun getData(query: String?): Cursor? {
        return try {
            readableDatabase.rawQuery(query, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }


}

// The Java-style getters the screens use for table and column names.
fun NPDatabaseHelper.getSqtable_NPOtherServiceList(): String = sqtable_NPOtherServiceList
fun NPDatabaseHelper.getSqtable_NPOtherServiceType(): String = sqtable_NPOtherServiceType
fun NPDatabaseHelper.getSqtable_NPOperatorList(): String = sqtable_NPOperatorList
fun NPDatabaseHelper.getCOLUMN_NPServiceName(): String = COLUMN_NPServiceName
fun NPDatabaseHelper.getCOLUMN_NPServicetype(): String = COLUMN_NPServicetype
fun NPDatabaseHelper.getCOLUMN_NPServiceId(): String = COLUMN_NPServiceId
fun NPDatabaseHelper.getCOLUMN_NPSMSCode(): String = COLUMN_NPSMSCode
fun NPDatabaseHelper.getCOLUMN_NPServicemode(): String = COLUMN_NPServicemode
fun NPDatabaseHelper.getCOLUMN_NPUB(): String = COLUMN_NPUB
fun NPDatabaseHelper.getCOLUMN_NPServiceTypeId(): String = COLUMN_NPServiceTypeId
fun NPDatabaseHelper.getCOLUMN_NPServiceTypeName(): String = COLUMN_NPServiceTypeName
