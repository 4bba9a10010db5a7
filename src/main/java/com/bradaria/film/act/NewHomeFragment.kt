/*
 * Home tab that pairs a two-tab segment with a view pager, where the first page is HomeFragmentV14
 * and the second is WebFragment. The views are inflated in onCreateView and wired in
 * onViewCreated, because initPager reads them through requireView().
 */
package com.bradaria.film.act

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bradaria.film.R
import com.bradaria.film.main.HomeFragmentV14
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

class NewHomeFragment: Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPager()
    }

    /**
     * One builder is reused, with new text set before each build, so tab i labels page i; the
     * false flag keeps these two tabs rather than taking titles from the adapter.
     */
    private fun initPager() {
        val builder = requireView().findViewById<QMUITabSegment>(R.id.tabs).tabBuilder()
        builder.setColor(resources.getColor(R.color.app_color_9b), resources.getColor(R.color.colorPrimary))
        requireView().findViewById<QMUITabSegment>(R.id.tabs).addTab(builder.setText("剧情").build(activity))
        requireView().findViewById<QMUITabSegment>(R.id.tabs).addTab(builder.setText("剧集").build(activity))

        val list = mutableListOf<Fragment>()
        list.add(HomeFragmentV14())
        list.add(WebFragment())

        // The child fragment manager makes the pages belong to this fragment.
        requireView().findViewById<QMUIViewPager>(R.id.pager).adapter = NewsFragmentAdapter(childFragmentManager,list)
        requireView().findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(requireView().findViewById<QMUIViewPager>(R.id.pager), false)
        requireView().findViewById<QMUITabSegment>(R.id.tabs).notifyDataChanged()
    }
}
