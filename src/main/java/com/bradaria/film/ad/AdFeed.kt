package com.bradaria.film.ad

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeExpressADView

object AdFeed {
    /**
     * Receives loaded feed ads, one callback per ad network.
     */
    interface OnAdListInterface {
        fun onTTAd(ads: MutableList<TTNativeExpressAd>?)
        fun onQQAd(ads: MutableList<NativeExpressADView>?)
    }
}
