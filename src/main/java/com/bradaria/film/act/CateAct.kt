/*
 * Reads the wallpaper asset in onCreate and picks one group of picture addresses by img_type. It
 * shows that group in a three-column grid, where Glide loads each cell and a tap opens ImageAct
 * with that address. The screen reuses the article lists' layout and list id.
 */
package com.bradaria.film.act

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradaria.film.R
import com.bradaria.film.utils.AssetUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * One wallpaper group as a grid; img_type 1 to 7 follows the rows of WallpaperFragment.
 */
class CateAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_learn)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("壁纸")
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        val paper = AssetUtil.getWallpaper(this)
        // A missing extra means 1, and any value outside 2 to 7 also falls to ys, so img_type 0 or
        // 9 shows the same group as 1.
        val group = when (intent.getIntExtra("img_type", 1)) {
            2 -> paper.mx
            3 -> paper.dm
            4 -> paper.fj
            5 -> paper.xbsj
            6 -> paper.qlyx
            7 -> paper.jmds
            else -> paper.ys
        }
        findViewById<RecyclerView>(R.id.skill_list).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.skill_list).adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.video_view_layout, group.toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_cover))
                    // The listener is set on every bind, so a recycled cell opens the address it
                    // now shows.
                    holder.itemView.setOnClickListener {
                        startActivity(Intent(context, ImageAct::class.java).putExtra(ImageAct.IMG, item))
                    }
                }
            }
    }
}
