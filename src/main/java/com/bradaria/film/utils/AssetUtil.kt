/*
 * Every getter reads and parses its whole asset file on the calling thread each time it is called,
 * through one generic read; nothing is cached.
 */
package com.bradaria.film.utils

import android.content.Context
import com.bradaria.film.model.Skill
import com.bradaria.film.model.VideoItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The app's own lists, read from the JSON files in assets.
 */
object AssetUtil {

    /** The wallpaper groups, each a list of picture addresses. */
    class Wallpaper(
        var ys: List<String>, var mx: List<String>, var dm: List<String>, var fj: List<String>,
        var xbsj: List<String>, var qlyx: List<String>, var jmds: List<String>,
    )

    /**
     * The reified TypeToken hands Gson the full generic type, so MutableList<Skill> gets Skill
     * elements rather than maps. The reader is UTF-8 and is closed by use; a null context or a
     * missing file throws.
     */
    private inline fun <reified T> read(context: Context?, file: String): T =
        context!!.assets.open(file).reader().use { Gson().fromJson(it, object : TypeToken<T>() {}.type) }

    fun getHot(context: Context?): MutableList<VideoItem> = read(context, "hot.json")

    fun getStar(context: Context?): MutableList<VideoItem> = read(context, "star.json")

    fun getZhouBao(context: Context?): MutableList<VideoItem> = read(context, "zhoubao.json")

    fun getRecorded(context: Context?): MutableList<VideoItem> = read(context, "recorded.json")

    fun getWallpaper(context: Context?): Wallpaper = read(context, "wallpaper.json")

    fun getSkills(context: Context?, file: String): MutableList<Skill> = read(context, file)
}
