/*
 * Shows a compound feed block inside a LinearLayout. On init it inflates its layout, sends the
 * "more" link to EdAct and puts a native ad in ad_container. Once inflation finishes, it fetches a
 * list with RxHttp and appends one inflated row per result to ll_container. Each row shows a cover
 * image, a title and a formatted time, and opens WebPage on tap.
 */
package com.bradaria.film.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.LayoutInflater

import com.bumptech.glide.Glide
import com.bradaria.film.R
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.model.EdFeedData
import com.bradaria.film.model.EdFeedInfo

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date

import rxhttp.wrapper.param.RxHttp

class HomeFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_home_feed, this)
        findViewById<TextView>(R.id.tv_more).setOnClickListener {
            context.startActivity(Intent(context, EdAct::class.java))
        }
        // The context is cast to Activity, so this view must be created with an Activity context
        // or the cast throws.
        AdSdk.getInstance().showQQNative(context as Activity, findViewById(R.id.ad_container))
    }

    /**
     * The framework calls this only after the view has been inflated from XML, so a HomeFeedView
     * built directly in code never loads its data.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        loadData()
    }

    private fun loadData() {
        // The response is parsed into EdFeedData and handled on the main thread so rows can be
        // inflated and added. A null res adds nothing, and a failed request is only printed.
        RxHttp.get("https://sdk.look.360.cn/sdkv2/list?uid=YOUR_UID&sign=YOUR_SIGN&version=1.0.0.1001&sdkv=3&c=education&n=2").asClass(
            EdFeedData::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({ data ->
            data.data.res?.forEach { info: EdFeedInfo ->
                val v =
                    LayoutInflater.from(context).inflate(R.layout.skill_view_layout, this, false)
                Glide.with(v.context).load(info.i).into(v.findViewById<ImageView>(R.id.cover))
                v.findViewById<TextView>(R.id.title).text = info.t
                try {
                    // The value p is taken as seconds and multiplied by 1000 to get milliseconds;
                    // for example, "1600000000" becomes 1600000000000. A null or non-numeric p
                    // throws, which is caught here, so the row is still added with its time left
                    // blank.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                    v.findViewById<TextView>(R.id.time).text =
                        sdf.format(Date(info.p!!.toLong() * 1000))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                v.setOnClickListener {

                    val intent = Intent(v.context, WebPage::class.java)
                    //传title
                    intent.putExtra(WebPage.TITLE, info.t)
                    intent.putExtra(WebPage.LINK, info.u)
                    v.context.startActivity(intent)
                }

                // Rows are appended in the order the response lists them.
                findViewById<LinearLayout>(R.id.ll_container).addView(v)
            }
        }, { e -> e.printStackTrace() })
    }

}
