/*
 * Binds each Skill to a row showing its time, title and cover; a tap opens WebPage with the
 * skill's title and link. CommonFeedAdapter reuses the same skill_view_layout for video entries,
 * but fills only the title and cover.
 */
package com.bradaria.film.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradaria.film.R
import com.bradaria.film.act.WebPage
import com.bradaria.film.model.Skill

class SkillAdapter(data: MutableList<Skill>?) :
    BaseQuickAdapter<Skill, BaseViewHolder>(R.layout.skill_view_layout, data) {
    override fun convert(holder: BaseViewHolder, item: Skill) {
        holder.itemView.setOnClickListener {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra(WebPage.TITLE, item.title)
            intent.putExtra(WebPage.LINK, item.link)
            context.startActivity(intent)
        }
        holder.getView<TextView>(R.id.time).apply {
            text = item.time
        }
        holder.getView<TextView>(R.id.title).apply {
            text = item.title
        }
        Glide.with(context).load(item.cover).into(holder.getView<ImageView>(R.id.cover))
    }
}
