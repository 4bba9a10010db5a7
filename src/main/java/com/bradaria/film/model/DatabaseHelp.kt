/*
 * Opens film.db through ORMLite at schema version 1 and creates the CacheFile table when the
 * database is first made; getHelp caches a single helper in the companion.
 */
package com.bradaria.film.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

class DatabaseHelp private constructor(private val app: Context) :
    OrmLiteSqliteOpenHelper(app, "film.db", null, 1) {

    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        TableUtils.createTableIfNotExists(connectionSource, CacheFile::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private var help: DatabaseHelp? = null

        @JvmStatic
        @Synchronized
        fun getHelp(context: Context?): DatabaseHelp {
            val app = context!!.applicationContext
            // The cached helper is reused while its application context is the same one; another
            // context builds and stores a new helper, and a null context throws.
            return help?.takeIf { it.app == app } ?: DatabaseHelp(app).also { help = it }
        }
    }
}
