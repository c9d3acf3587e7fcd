/*
 * Keeps a JSON array of logs as one string in private shared preferences, behind a lazily created
 * process-wide singleton. saveLogs overwrites the stored string, and takeLogs reads it back and
 * then blanks it. Both hold the instance lock, so a save cannot land between a take's read and its
 * clear and be lost.
 */
package com.payu.crashlogger.cache

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

internal class LogCache private constructor(context: Context?) {

    companion object {
        @Volatile private var instance: LogCache? = null

        /**
         * Double-checked locking on the volatile field builds one instance, so only the first
         * caller's context is used and later contexts are ignored.
         */
        fun getInstance(context: Context): LogCache =
            instance ?: synchronized(this) { instance ?: LogCache(context).also { instance = it } }
    }

    private val preferences: SharedPreferences?
    private val editor: SharedPreferences.Editor
    private var context: Context? = null

    init {
        this.context = this.context
        this.preferences = context?.getSharedPreferences("PAYU_CRASHLYTICS_APP_PREF", Context.MODE_PRIVATE)
        // getInstance always passes a non-null context, so the non-null assertion on preferences
        // holds for instances built there.
        editor = preferences!!.edit()
    }

    // Returns the cached logs and clears the cache.
    fun takeLogs(): JSONArray {
        var array = JSONArray()
        synchronized(this) {
            preferences.apply {
                preferences?.getString("KEY_PAYU_LOGS", "")!!.also {
                    // An empty stored string, either the default or left by an earlier take, gives
                    // an empty array instead of a parse error.
                    if (it.isNotEmpty()) {
                        array = JSONArray(it)
                    }
                }
            }
            editor.putString("KEY_PAYU_LOGS", "")
            editor.commit()
        }
        return array
    }

    fun saveLogs(jsonArray: JSONArray) {
        synchronized(this) {
            editor.putString("KEY_PAYU_LOGS", jsonArray.toString())
            editor.commit()
        }
    }
}
