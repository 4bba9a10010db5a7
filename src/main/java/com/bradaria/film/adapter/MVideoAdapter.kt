/*
 * Binds each MVideo to a cover tile. Glide loads item.pic into iv_cover, and a tap opens WebPage
 * on item.video with an empty title.
 */
package com.bradaria.film.adapter

import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradaria.film.R
import com.bradaria.film.act.MVideo
import com.bradaria.film.act.WebPage

class MVideoAdapter(data: MutableList<MVideo>?) :
    BaseQuickAdapter<MVideo, BaseViewHolder>(R.layout.video_view_layout, data) {
    override fun convert(holder: BaseViewHolder, item: MVideo) {
        // The listener is reset on each bind, so a recycled row opens the link of the item it now
        // shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra(WebPage.TITLE, "")
            intent.putExtra(WebPage.LINK, item.video)
            context.startActivity(intent)
        }
        Glide.with(context).load(item.pic).into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
