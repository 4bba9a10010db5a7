/*
 * Builds its screen in onCreate alone: the extra's runtime type picks the branch, the DAO stores
 * or looks up the record, and Glide loads the resulting file. No extra, another type or an unknown
 * id leaves the image empty.
 */
package com.bradaria.film.scan

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bradaria.film.R
import com.bradaria.film.model.CacheFile
import com.bradaria.film.model.CacheFileDao
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUITopBar
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Shows the picture of search_pic_path: a path, kept as a new record, or the id of a kept record.
 */
class SearchResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_result)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("识图结果")
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        val dao = CacheFileDao(this)
        val path = when (val extra = intent.extras?.get("search_pic_path")) {
            is Int -> dao.queryById(extra)?.filePath
            is String -> extra.also {
                // Stored only on first creation, so a rotation does not add the same picture
                // twice; the stamp is local time to the second.
                if (savedInstanceState == null) dao.add(CacheFile().apply {
                    filePath = it
                    time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                    type = 0
                })
            }
            else -> null
        }
        if (path != null) Glide.with(this).load(File(path)).into(findViewById<ImageView>(R.id.img))
    }
}
