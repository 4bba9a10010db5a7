/*
 * Wraps the ORMLite Dao for CacheFile from the shared DatabaseHelp; queryById returns null for an
 * unknown id.
 */
package com.bradaria.film.model

import android.content.Context
import com.j256.ormlite.dao.Dao

class CacheFileDao(context: Context?) {
    private val dao: Dao<CacheFile, Int> = DatabaseHelp.getHelp(context).getDao(CacheFile::class.java)

    fun add(file: CacheFile) = dao.create(file)

    fun queryById(id: Int): CacheFile? = dao.queryForId(id)

    fun delete(file: CacheFile?) = dao.delete(file)
}
