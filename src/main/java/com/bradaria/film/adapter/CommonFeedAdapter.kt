/*
 * Mixes native express ads and video entries in one list of FeedAdWrap. The nested delegate reads
 * each wrapper's type field to pick a layout, and convert casts the wrapper's data to the class
 * that type implies. Ads are attached to a container and rendered; videos get a title, a cover and
 * a tap that opens WebPage. A dislike choice on an ad removes its wrapper from the list.
 */
package com.bradaria.film.adapter

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradaria.film.R
import com.bradaria.film.act.WebPage
import com.bradaria.film.ad.FeedAdWrap
import com.bradaria.film.model.VideoItem

class CommonFeedAdapter(data: MutableList<FeedAdWrap>) :
    BaseDelegateMultiAdapter<FeedAdWrap, BaseViewHolder>(data) {

    companion object {
        const val FEED_AD = 1
        const val FEED_VIDEO = 2
    }

    /**
     * Maps wrappers to layouts: type 1 (FEED_AD) uses item_feed_ad and type 2 (FEED_VIDEO) uses
     * skill_view_layout. The type comes straight from the wrapper, whatever its position.
     */
    class EdMultiTypeDelegate : BaseMultiTypeDelegate<FeedAdWrap>() {
        init {
            addItemType(FEED_AD, R.layout.item_feed_ad)
            addItemType(FEED_VIDEO, R.layout.skill_view_layout)
        }

        override fun getItemType(data: List<FeedAdWrap>, position: Int): Int {
            return getType(position, data[position])
        }

        private fun getType(pos: Int, item: FeedAdWrap): Int {
            return item.type
        }
    }

    init {
        setMultiTypeDelegate(EdMultiTypeDelegate())
    }

    fun getList(): List<FeedAdWrap> {
        return data
    }

    override fun convert(holder: BaseViewHolder, item: FeedAdWrap) {
        if (holder.itemViewType == FEED_AD) {
            // The cast holds only if every wrapper typed FEED_AD carries a TTNativeExpressAd.
            // Likewise, the else branch expects a VideoItem for every other type.
            val ttNativeExpressAd = item.data as TTNativeExpressAd
            val feedContainer = holder.getView<FrameLayout>(R.id.feed_ad_container)
            ttNativeExpressAd.setDislikeCallback(
                context as Activity,
                object : TTAdDislike.DislikeInteractionCallback {
                    override fun onShow() {
                    }

                    // Clears the container and removes the wrapper through the adapter, which
                    // notifies the list so the slot disappears.
                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        feedContainer.removeAllViews()
                        remove(item)
                    }

                    override fun onCancel() {
                    }

                })
            // A view can have only one parent, so an ad view still attached to another holder's
            // container is detached first. Without this, addView would throw.
            if (ttNativeExpressAd.expressAdView.parent != null) {
                (ttNativeExpressAd.expressAdView.parent as ViewGroup).removeAllViews()
            }
            feedContainer.removeAllViews()
            feedContainer.addView(ttNativeExpressAd.expressAdView)
            ttNativeExpressAd.render()
        } else {
            val videoItem = item.data as VideoItem
            holder.itemView.setOnClickListener {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra(WebPage.TITLE, videoItem.title)
                intent.putExtra(WebPage.LINK, videoItem.link)
                context.startActivity(intent)
            }
            holder.getView<TextView>(R.id.title).apply {
                text = videoItem.title
            }
            Glide.with(context).load(videoItem.cover).into(holder.getView<ImageView>(R.id.cover))
        }
    }
}
