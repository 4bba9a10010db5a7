/*
 * Keeps one shared AdSdk, reached through getInstance, whose methods build a fresh ad view from
 * the given activity on each call. They show it as an interstitial, place it in a container or
 * pass a batch to a listener; reward requests go through a confirmation dialog first.
 */
package com.bradaria.film.ad

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qq.e.ads.nativ.NativeExpressADView

/**
 * The app's one entry to its ad networks. A null activity or container shows nothing.
 */
class AdSdk private constructor() {

    /** Ads switched on; on by default. */
    var adOpen = true

    fun isAdOpen(): Boolean = adOpen

    fun showInterAd(activity: Activity?) {
        activity ?: return
        TTNativeExpressAd(activity).showInteractionExpressAd(activity) {}
    }

    fun showNewInter(activity: Activity?) = showInterAd(activity)

    /**
     * Plays the reward ad at once, with no dialog and nobody told when it closes.
     */
    fun showReward(activity: Activity?) = playReward(activity, null)

    /**
     * Asks first with [message]; once the reward ad has been watched and closed, back gets
     * onReward(1). Cancelling the question leaves the feature locked.
     */
    fun showReward(activity: Activity?, message: String?, back: OnRewardBack?) {
        activity ?: return
        QMUIDialog.MessageDialogBuilder(activity).setMessage(message)
            .addAction(QMUIDialogAction("取消") { dialog, _ -> dialog.dismiss() })
            .addAction(QMUIDialogAction("确定") { dialog, _ ->
                dialog.dismiss()
                playReward(activity, back)
            })
            .create().show()
    }

    /**
     * Shared by both showReward forms; with a null back the ad still plays.
     */
    private fun playReward(activity: Activity?, back: OnRewardBack?) {
        activity ?: return
        TTNativeExpressAd(activity).showInteractionExpressAd(activity) { back?.onReward(1) }
    }

    fun showBanner(activity: Activity?, container: ViewGroup?) {
        if (activity == null || container == null) return
        // Clearing first keeps a single ad in the container when this is called again.
        container.removeAllViews()
        container.addView(TTNativeExpressAd(activity).apply { render() }.expressAdView)
    }

    fun showQQNative(activity: Activity?, container: ViewGroup?) {
        if (activity == null || container == null) return
        container.removeAllViews()
        container.addView(NativeExpressADView(activity))
    }

    fun loadFeed(activity: Activity?, count: Int, listener: AdFeed.OnAdListInterface) {
        activity ?: return
        // All count views arrive in one onTTAd call; this method never calls onQQAd, and count 0
        // hands over an empty list.
        listener.onTTAd(MutableList(count) { TTNativeExpressAd(activity) })
    }

    interface OnRewardBack {
        fun onReward(type: Int)
    }

    companion object {
        private val instance = AdSdk()

        @JvmStatic
        fun getInstance() = instance
    }
}
