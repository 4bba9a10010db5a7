/*
 * Binds each Rank to a cover tile. Glide loads the image into iv_cover, and a tap on the tile
 * opens WebPage on the rank's link with an empty title. The tv_report button does nothing but show
 * a fixed toast.
 */
package com.bradaria.film.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.tools.ToastUtils
import com.bradaria.film.R
import com.bradaria.film.act.Rank
import com.bradaria.film.act.WebPage

class CommonAdapter(data: MutableList<Rank>?) : BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.film_view_layout, data) {
    override fun convert(holder: BaseViewHolder, item: Rank) {
        // Listeners are set again on every bind, so a recycled holder always acts on the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra(WebPage.TITLE, "")
            intent.putExtra(WebPage.LINK, item.link)
            context.startActivity(intent)
        }
        holder.getView<View>(R.id.tv_report).setOnClickListener {
            ToastUtils.s(context, "举报成功！")
        }
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.iv_cover))
    }

}
