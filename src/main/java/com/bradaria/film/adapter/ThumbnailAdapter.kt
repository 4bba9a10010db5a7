/*
 * Shows one still frame for each video File, taken at a time set by the row's position in the
 * list.
 */
package com.bradaria.film.adapter

import android.media.MediaMetadataRetriever
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradaria.film.R
import java.io.File
import java.util.concurrent.TimeUnit

class ThumbnailAdapter(data: MutableList<File>?) : BaseQuickAdapter<File, BaseViewHolder>(R.layout.adapter_thumbnail, data) {
    private val FRAME_INTERVAL_TIME_S = 1

    override fun convert(holder: BaseViewHolder, item: File) {
        // The frame time is FRAME_INTERVAL_TIME_S seconds times layoutPosition, in microseconds;
        // position 3 gives 3 s, or 3,000,000 µs. OPTION_CLOSEST takes the frame nearest that time
        // rather than a nearby key frame. RESOURCE caches the decoded frame on disk, and
        // dontTransform keeps it free of transformations.
        val requestOptions: RequestOptions = RequestOptions.frameOf(TimeUnit.SECONDS.toMicros((FRAME_INTERVAL_TIME_S * holder.layoutPosition).toLong())).apply {
            set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST)
            diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            dontTransform()
        }

        Glide.with(context)
                .load(item)
                .apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.video_thumb))
    }
}
