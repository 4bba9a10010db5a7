// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves: an ad here is a plain
// placeholder view marked 广告; nothing is fetched. Tapping it chooses "dislike".
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

class TTNativeExpressAd(context: Context) {

    val expressAdView: View = TextView(context).apply {
        text = "广告  ✕"
        gravity = Gravity.CENTER
        minHeight = 150
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82))
        setTextColor(Color.BLACK)
    }

    fun render() {
        expressAdView.visibility = View.VISIBLE
    }

    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback) {
        expressAdView.setOnClickListener {
            callback.onShow()
            callback.onSelected(0, "不感兴趣", false)
        }
    }

    /** Shows the ad over the screen (interstitial or reward video); closing it calls [onClose]. */
    fun showInteractionExpressAd(activity: Activity, onClose: () -> Unit) {
        val dialog = Dialog(activity)
        expressAdView.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(expressAdView)
        dialog.setOnDismissListener { onClose() }
        dialog.show()
    }
}
