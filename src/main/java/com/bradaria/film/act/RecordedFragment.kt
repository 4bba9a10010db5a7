/*
 * Shows the recorded entries from assets as a list, then mixes up to three feed ads into it once
 * they load. Every row is wrapped in FeedAdWrap with a type number, and CommonFeedAdapter uses
 * that number to pick the row kind.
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
import com.bradaria.film.widget.FilmAdapter
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qq.e.ads.nativ.NativeExpressADView

class RecordedFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_recorded, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.record_list).layoutManager =
            LinearLayoutManager(context)

        // feedAdapter, set below on the same RecyclerView, replaces this adapter.
        requireView().findViewById<RecyclerView>(R.id.record_list).adapter = FilmAdapter(AssetUtil.getRecorded(context))

       requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("经典台词")



        // Recorded entries are wrapped with FEED_VIDEO and ads with FEED_AD, so the adapter tells
        // rows apart by that number.
        val feedAdapter = CommonFeedAdapter(AssetUtil.getRecorded(activity).map {
            FeedAdWrap(CommonFeedAdapter.FEED_VIDEO, it)
        }.toMutableList())
        requireView().findViewById<RecyclerView>(R.id.record_list).adapter = feedAdapter
        // Asks for 3 ads, but only the onTTAd callback inserts rows; onQQAd leaves the list as it
        // is.
        AdSdk.getInstance().loadFeed(activity, 3, object :
            AdFeed.OnAdListInterface {

            override  fun onTTAd(ads: MutableList<TTNativeExpressAd>?) {
                // Each insert shifts later rows, so with three ads the final order is entry, ad,
                // entry, entry, ad, entry, entry, entry, ad, which puts the ads at indices 1, 4
                // and 8.
                if (ads != null && ads.isNotEmpty()) {
                    feedAdapter.addData(1, FeedAdWrap(CommonFeedAdapter.FEED_AD, ads[0]))
                }
                if (ads != null && ads.size > 1) {
                    feedAdapter.addData(4, FeedAdWrap(CommonFeedAdapter.FEED_AD, ads[1]))
                }
                if (ads != null && ads.size > 2) {
                    feedAdapter.addData(8, FeedAdWrap(CommonFeedAdapter.FEED_AD, ads[2]))
                }

            }

            override fun onQQAd(ads: MutableList<NativeExpressADView>?) {

            }


        })
    }
}
