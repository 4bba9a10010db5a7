/*
 * Binds VideoItem rows into skill_view_layout for any list given at construction; VideoAdapter
 * subclasses it, starting from no data.
 */
package com.bradaria.film.widget

import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradaria.film.R
import com.bradaria.film.act.WebPage
import com.bradaria.film.model.VideoItem

/**
 * Film row with cover and title. Tapping opens the link in WebPage under the item's title.
 */
open class FilmAdapter(data: MutableList<VideoItem>?) :
    BaseQuickAdapter<VideoItem, BaseViewHolder>(R.layout.skill_view_layout, data) {
    override fun convert(holder: BaseViewHolder, item: VideoItem) {
        // The listener is replaced on every bind and captures this item, so a recycled row opens
        // the page of the item it now shows.
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, item.title)
                    .putExtra(WebPage.LINK, item.link)
            )
        }
        holder.setText(R.id.title, item.title)
        Glide.with(context).load(item.cover).into(holder.getView<ImageView>(R.id.cover))
    }
}
