/*
 * Builds a screen with a titled top bar, a two-column grid filled from
 * PDataProvider.getAllPData(), and a banner ad shown in a container of the same layout. The layout
 * is inflated in onCreateView and all wiring happens in onViewCreated, so every requireView() call
 * there finds the created view.
 */
package com.bradaria.film.act

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradaria.film.R
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.model.PDataProvider
import com.bradaria.film.widget.VideoAdapter
import com.qmuiteam.qmui.widget.QMUITopBar

class VideoTechFragment:Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_tech, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("视频讲解")
        // Nested scrolling is turned off so the grid does not pass its scroll on to an enclosing
        // scrolling parent.
        requireView().findViewById<RecyclerView>(R.id.video_list).isNestedScrollingEnabled=false
        requireView().findViewById<RecyclerView>(R.id.video_list).layoutManager= GridLayoutManager(activity,2)
        // The adapter receives all items once, at view creation; nothing in this fragment adds or
        // refreshes data later.
        requireView().findViewById<RecyclerView>(R.id.video_list).adapter=VideoAdapter().apply {
            this.addData(PDataProvider.getAllPData())
        }


        AdSdk.getInstance().showBanner(activity,requireView().findViewById<FrameLayout>(R.id.ad_container))

    }

}
