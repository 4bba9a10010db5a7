/*
 * Builds a home screen of curated film articles with ads and a search that is unlocked by a
 * rewarded ad. onViewCreated calls initEvent first, which shows or hides the search icon from the
 * ad switches, gates it on a reward, sends three category buttons to SubAct with a type code, and
 * fills nine cards with titles, covers and WebPage links. Banner and native ads are placed in two
 * containers only after that. The counter cnt is the only state carried between clicks: it stays
 * at zero until a reward callback reports type 1, and from then on each tap opens the search in a
 * browser.
 */
package com.bradaria.film.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bradaria.film.R
import com.bradaria.film.act.SubAct
import com.bradaria.film.act.WebPage
import com.bradaria.film.ad.AdNet
import com.bradaria.film.ad.AdSdk

class HomeFragmentV14: Fragment() {

    var isSub: Boolean = false
    /**
     * Counts granted rewards for this fragment instance only; it is not saved, so a recreated
     * fragment starts again at zero and asks for the ad once more.
     */
    var cnt: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // fragment_v14 must contain every id looked up in initEvent, including iv_search, func1 to
        // func3, banner, tv1 to tv9 and cv1 to cv9.
        return inflater.inflate(R.layout.fragment_v14, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Here the listeners and card content are set before the ad calls, the reverse of
        // HomeFragmentV10; both steps need requireView(), so they belong after onCreateView.
        initEvent()

        AdSdk.getInstance().showBanner(activity, requireView().findViewById<FrameLayout>(R.id.ad_container1))
        AdSdk.getInstance().showQQNative(activity, requireView().findViewById<FrameLayout>(R.id.ad_container2))

    }

    private fun initEvent(){

        // The icon is hidden when either AdNet.adLimit is set or ads are switched off; adLimit
        // false together with isAdOpen() true is the only case that shows it.
        if (AdNet.adLimit || !AdSdk.getInstance().isAdOpen()) {
            requireView().findViewById<ImageView>(R.id.iv_search).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_search).visibility = View.VISIBLE
        }
        // The search opens only after a rewarded ad has been watched once
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            if(cnt == 0){
                // This tap only requests the rewarded ad with a prompt and a callback. Nothing
                // opens yet, so the user has to tap again after earning the reward.
                AdSdk.getInstance().showReward(activity, "你需要看一段广告解锁此功能，是否解锁此功能?", object : AdSdk.OnRewardBack{
                   override fun onReward(type: Int) {
                       // Only type 1 counts as a reward; any other value leaves cnt at 0, and the
                       // next tap shows the ad again. Example: one type 1 callback sets cnt to 1,
                       // and every later tap takes the else branch.
                       if(type == 1){
                           cnt++
                       }
                   }
                })
            }else {
                // The query is already percent-encoded inside the string. ACTION_VIEW lets the
                // system choose an app for the http address, and startActivity throws
                // ActivityNotFoundException if no app can handle it.
                val uri = Uri.parse("https://www.baidu.com/s?wd=%E7%88%B1%E7%BE%8E%E5%89%A7")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

        requireView().findViewById<ImageView>(R.id.func1).setOnClickListener {
            // The three buttons open the same SubAct and differ only in the VIDEO_TYPE extra, 1, 2
            // or 3, which SubAct reads back under that key.
            startActivity(Intent(activity, SubAct::class.java).also { it.putExtra(SubAct.VIDEO_TYPE, 1) })
        }
        requireView().findViewById<ImageView>(R.id.func2).setOnClickListener {
            startActivity(Intent(activity, SubAct::class.java).also { it.putExtra(SubAct.VIDEO_TYPE, 2) })
        }
        requireView().findViewById<ImageView>(R.id.func3).setOnClickListener {
            startActivity(Intent(activity, SubAct::class.java).also { it.putExtra(SubAct.VIDEO_TYPE, 3) })
        }

        // WebPage takes its title and address from the WebPage.TITLE and WebPage.LINK extras, and
        // every card below uses the same keys.
        requireView().findViewById<ImageView>(R.id.banner).setOnClickListener {
            // The banner's title string exists only in this extra and is not shown in any TextView
            // on this screen.
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "2021年美剧首播/回归时间表")
                    .putExtra(WebPage.LINK, "https://app.yinxiang.com/fx/b75d8dcd-0400-4152-a6b5-050826b38ef7")
            )
        }

        // Cards tv1/cv1 through tv9/cv9 repeat one pattern: a label, a cover loaded with Glide,
        // and a click that opens the article. The label and the WebPage.TITLE extra carry the same
        // text, so change both together.
        requireView().findViewById<TextView>(R.id.tv1).text = "乱世佳人"
        // Glide.with(this) ties each cover load to the fragment's lifecycle, so pending requests
        // are cancelled when the fragment is destroyed.
        Glide.with(this).load("https://static.filmres.example/resource/pic/0lWAeogaKo73b0Z2ebz3.jpg").into(requireView().findViewById<ImageView>(R.id.cv1))
        requireView().findViewById<ImageView>(R.id.cv1).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "乱世佳人")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/W3M68MwzjKm0yJLZBvra.html")
            )
        }

        requireView().findViewById<TextView>(R.id.tv2).text = "神偷奶爸2"
        Glide.with(this).load("https://static.filmres.example/resource/pics/p735347.webp").into(requireView().findViewById<ImageView>(R.id.cv2))
        requireView().findViewById<ImageView>(R.id.cv2).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "神偷奶爸2")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/Knp2VGn1WwnlLKny8rzW.html")
            )
        }

        requireView().findViewById<TextView>(R.id.tv3).text = "禁闭岛"
        // On this host the cover and the article share a name stem, and the image adds a suffix
        // such as -2 or -1. Cards 3, 5, 7, 8 and 9 follow this scheme, so a new card of that kind
        // needs both files under one stem.
        Glide.with(this).load("https://static.filmres.example/resource/articles/0lWAeogawgqYwZbmebz3-2.webp").into(requireView().findViewById<ImageView>(R.id.cv3))
        requireView().findViewById<ImageView>(R.id.cv3).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "禁闭岛")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/0lWAeogawgqYwZbmebz3.html")
            )
        }

        requireView().findViewById<TextView>(R.id.tv4).text = "傲慢与偏见"
        // This cover address carries query parameters for thumbnail size, quality and type, unlike
        // the plain file addresses used by the other cards.
        Glide.with(this).load("https://nimg.ws.126.net/?url=http%3A%2F%2Fdingyue.ws.126.net%2F2020%2F0229%2F96a894fdj00q6gj40000kc0007s00bmm.jpg&thumbnail=650x2147483647&quality=80&type=jpg").into(requireView().findViewById<ImageView>(R.id.cv4))
        requireView().findViewById<ImageView>(R.id.cv4).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "傲慢与偏见")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/73ZN8OLm19q0zzLQVO4w.html")
            )
        }

        requireView().findViewById<TextView>(R.id.tv5).text = "罗马假日"
        Glide.with(this).load("https://static.filmres.example/resource/articles/n7WZB44GybOgP3vaBjL6-11.webp").into(requireView().findViewById<ImageView>(R.id.cv5))
        requireView().findViewById<ImageView>(R.id.cv5).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "罗马假日")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/n7WZB44GybOgP3vaBjL6.html")
            )
        }

        requireView().findViewById<TextView>(R.id.tv6).text = "心灵捕手"
        Glide.with(this).load("https://static.filmres.example/resource/pics/4b044a2505f02bf5dd220c9d4aaf87a5_1440w.webp").into(requireView().findViewById<ImageView>(R.id.cv6))
        requireView().findViewById<ImageView>(R.id.cv6).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "心灵捕手")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/LakmV563PA1qO52xBjW4.html")
            )
        }

        requireView().findViewById<TextView>(R.id.tv7).text = "教父"
        Glide.with(this).load("https://static.filmres.example/resource/articles/c6216667fa25dd944ad900714e4de207-1.webp").into(requireView().findViewById<ImageView>(R.id.cv7))
        requireView().findViewById<ImageView>(R.id.cv7).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "教父")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/c6216667fa25dd944ad900714e4de207.html")
            )
        }

        requireView().findViewById<TextView>(R.id.tv8).text = "绿皮书"
        Glide.with(this).load("https://static.filmres.example/resource/articles/f287e2abf234ed8b2d69b357e1d4696c-1.webp").into(requireView().findViewById<ImageView>(R.id.cv8))
        requireView().findViewById<ImageView>(R.id.cv8).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "绿皮书")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/f287e2abf234ed8b2d69b357e1d4696c.html")
            )
        }

        // Last card. If the layout lacks tv9 or cv9, findViewById returns null and the first use
        // of the view throws a NullPointerException.
        requireView().findViewById<TextView>(R.id.tv9).text = "这个杀手不太冷"
        Glide.with(this).load("https://static.filmres.example/resource/articles/a93b65cadecf9356b38ea5185b25daba-1.webp").into(requireView().findViewById<ImageView>(R.id.cv9))
        requireView().findViewById<ImageView>(R.id.cv9).setOnClickListener {
            startActivity(
                Intent(context, WebPage::class.java)
                    .putExtra(WebPage.TITLE, "这个杀手不太冷")
                    .putExtra(WebPage.LINK, "https://static.filmres.example/resource/articles/a93b65cadecf9356b38ea5185b25daba.html")
            )
        }
    }
}
