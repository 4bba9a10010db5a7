// Stand-in for Tencent's ad SDK (GDT), which no registry serves: a plain placeholder view marked
// 广告; nothing is fetched.
package com.qq.e.ads.nativ

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

class NativeExpressADView(context: Context) : TextView(context) {
    init {
        text = "广告"
        gravity = Gravity.CENTER
        minHeight = 150
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82))
        setTextColor(Color.BLACK)
    }
}
