/*
 * Fills each page of the daily pager with a DailyInfo: the picture, a blurred copy of it as
 * background, and a play button for its audio when a tts address exists. Taps on the play button
 * pass through an ad gate that is counted across all pages. A single MediaPlayer field is shared
 * by every page, so starting one clip releases the one before.
 */
package com.bradaria.film.main

import android.app.Activity
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradaria.film.R
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.model.DailyInfo
import java.io.File
import java.io.IOException
import jp.wasabeef.blurry.Blurry

class DailyAdapter(data: MutableList<DailyInfo>?) :
    BaseQuickAdapter<DailyInfo, BaseViewHolder>(R.layout.daily_page_layout, data) {

    /**
     * Shared by all pages; it counts play taps to decide when a reward ad replaces playback.
     */
    var clickCnt = 0

    /**
     * The player of the last tap, if any.
     */
    private var player: MediaPlayer? = null

    override fun convert(holder: BaseViewHolder, item: DailyInfo) {
        holder.getView<ImageView>(R.id.player)
            .run {
                visibility =
                    if (item.tts != null && item.tts!!.isNotEmpty()) View.VISIBLE else View.GONE
            }
        holder.getView<ImageView>(R.id.player).setOnClickListener {
            // With ads on, taps at counts 1, 4, 7 and so on show a reward ad and play nothing:
            // count 0 plays, 1 rewards, 2 plays, 3 plays, 4 rewards. With ads off, the check fails
            // and every tap plays after the interstitial call.
            if (clickCnt % 3 == 1 && AdSdk.getInstance().isAdOpen()) {
                AdSdk.getInstance().showReward(context as Activity)
                clickCnt ++
                return@setOnClickListener
            }
            AdSdk.getInstance().showInterAd(context as Activity)
            // A new player is created on every tap, and the one before is released. It prepares
            // off the main thread and starts once ready; a source that cannot be opened plays
            // nothing.
            player?.release()
            val mediaPlayer = MediaPlayer()
            player = mediaPlayer
            try {
                mediaPlayer.setDataSource(item.tts)
                mediaPlayer.setOnPreparedListener { it.start() }
                mediaPlayer.prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            clickCnt ++
        }
        Glide.with(context).load(item.fenxiang_img).into(holder.getView(R.id.daily_picture))
        // The same image is fetched again as a file, decoded, and blurred with sampling 10 into
        // daily_picture_bg. Returning false from both callbacks lets Glide continue its normal
        // handling.
        Glide.with(context)
            .downloadOnly()
            .load(item.fenxiang_img)
            .addListener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Blurry.with(context).sampling(10)
                        .from(BitmapFactory.decodeFile(resource?.absolutePath))
                        .into(holder.getView(R.id.daily_picture_bg))
                    return false
                }
            })
            .preload()
    }
}
