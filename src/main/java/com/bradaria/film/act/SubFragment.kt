/*
 * Shows one of three lists loaded from assets, picked by the type in the fragment's arguments, and
 * mixes in up to three feed ads when they arrive. onCreate reads the type, and onViewCreated sets
 * up the top bar and the list from it. The list rows are wrapped as FeedAdWrap, and the ad
 * callback later inserts ad rows into the same adapter. The top bar gets its title and back button
 * only when the host is not MainActivity.
 */
package com.bradaria.film.act

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bradaria.film.R
import com.bradaria.film.ad.AdFeed
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.ad.FeedAdWrap
import com.bradaria.film.adapter.CommonFeedAdapter
import com.bradaria.film.utils.AssetUtil
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qq.e.ads.nativ.NativeExpressADView

class SubFragment : Fragment() {

    /**
     * The type starts at 1 but onCreate always overwrites it. A missing key reads as 0, which
     * leaves the title empty and no adapter set.
     */
    var type = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_learn, container, false)
    }

    var feedAdapter: CommonFeedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must be present, as SubAct supplies them; without them the !! throws.
        type = arguments!!.getInt(SubAct.VIDEO_TYPE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside MainActivity the top bar is left as it is. Elsewhere it gets a title for the type
        // and a back button that finishes the host activity.
        if (activity !is MainActivity) {
            when (type) {
                1 -> requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("影视剧透")
                2 -> requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("明星动态")
                3 -> requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("收视报告")
                else -> requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("")
            }
            val backBtn: QMUIAlphaImageButton =
                requireView().findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton()
            backBtn.setImageResource(R.drawable.back)
            backBtn.setOnClickListener {
                activity?.finish()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.skill_list).layoutManager =
            LinearLayoutManager(
                context
            )

        // Only types 1, 2 and 3 create an adapter; for any other type feedAdapter stays null, so
        // the list is empty and the later ad inserts do nothing.
        when (type) {
            1 -> {
                // Content rows are wrapped with FEED_VIDEO and ad rows with FEED_AD, so one adapter
                // holds both.
                feedAdapter = CommonFeedAdapter(AssetUtil.getHot(activity).map {
                    FeedAdWrap(
                        CommonFeedAdapter.FEED_VIDEO, it
                    )
                }.toMutableList())
            }

            2 -> {
                feedAdapter = CommonFeedAdapter(AssetUtil.getStar(activity).map {
                    FeedAdWrap(
                        CommonFeedAdapter.FEED_VIDEO, it
                    )
                }.toMutableList())
            }

            3 -> {
                feedAdapter = CommonFeedAdapter(AssetUtil.getZhouBao(activity).map {
                    FeedAdWrap(
                        CommonFeedAdapter.FEED_VIDEO, it
                    )
                }.toMutableList())
            }
        }
        requireView().findViewById<RecyclerView>(R.id.skill_list).adapter = feedAdapter
        // Three ads are requested. Each one is inserted only if the returned list has enough
        // entries for it.
        AdSdk.getInstance().loadFeed(activity, 3, object : AdFeed.OnAdListInterface {
            override fun onTTAd(ads: MutableList<TTNativeExpressAd>?) {
                if (ads != null && ads.size > 0) {
                    // The indexes count ads already inserted. With rows c0 to c9 the result is c0,
                    // ad0, c1, c2, ad1, c3, c4, c5, ad2, c6 and so on.
                    feedAdapter?.addData(
                        1, FeedAdWrap(CommonFeedAdapter.FEED_AD, ads[0])
                    )
                }
                if (ads != null && ads.size > 1) {
                    feedAdapter?.addData(
                        4, FeedAdWrap(CommonFeedAdapter.FEED_AD, ads[1])
                    )
                }
                if (ads != null && ads.size > 2) {
                    feedAdapter?.addData(
                        8, FeedAdWrap(CommonFeedAdapter.FEED_AD, ads[2])
                    )
                }
            }

            // Ads from this callback are dropped, so only the first callback's ads ever appear in
            // the list.
            override fun onQQAd(ads: MutableList<NativeExpressADView>?) {
            }
        })
    }
}
