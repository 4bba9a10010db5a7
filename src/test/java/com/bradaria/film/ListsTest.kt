/*
 * Checks the list screens: SubAct for each video type, the classic-lines tab, the small-video tab,
 * the share fragment and the thumbnail adapter. Feed adapters mix rows of type 1 (ads) and type 2
 * (content). The tests compare content rows against AssetUtil data and check ad rows by position.
 * Paging is driven through SmartRefreshLayout, and its private fields are read by reflection to
 * see the no-more-data state or to call its listeners directly. leaveDuring removes a fragment
 * while its delayed refresh is pending, then runs the clock past that delay.
 */
package com.bradaria.film

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.bradaria.film.act.MVideoFragment
import com.bradaria.film.act.MainActivity
import com.bradaria.film.act.RecordedFragment
import com.bradaria.film.act.ShareFragment
import com.bradaria.film.act.SubAct
import com.bradaria.film.act.WebPage
import com.bradaria.film.ad.FeedAdWrap
import com.bradaria.film.adapter.CommonAdapter
import com.bradaria.film.adapter.CommonFeedAdapter
import com.bradaria.film.adapter.ThumbnailAdapter
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.BaseRequestOptions
import androidx.recyclerview.widget.LinearLayoutManager
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.bradaria.film.model.VideoItem
import com.bradaria.film.utils.AssetUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ListsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the positions of type-1 rows in ascending order, for example [1, 4, 8] when ads sit
     * at those indices.
     */
    private fun adRows(adapter: CommonFeedAdapter) = adapter.getList().indices.filter { adapter.getList()[it].type == 1 }

    /**
     * Clicks the holder already laid out at position, so that row must be on screen. It then
     * checks that the started Intent targets WebPage and carries both extras; a null expected
     * value matches a missing extra.
     */
    private fun assertOpensWebPage(list: RecyclerView, position: Int, title: String?, link: String?) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = nextStarted()!!
        assertEquals(WebPage::class.java.name, intent.component!!.className)
        assertEquals(title, intent.getStringExtra(WebPage.TITLE))
        assertEquals(link, intent.getStringExtra(WebPage.LINK))
    }

    /**
     * Reads the layout's private mFooterNoMoreData flag, which turns true once the list has
     * reported its last page.
     */
    private fun noMoreData(refresh: SmartRefreshLayout) =
        SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData").apply { isAccessible = true }.getBoolean(refresh)

    /** Runs the refresh (or load-more) callback and removes [fragment] before its 500 ms are up. */
    private fun leaveDuring(fragment: androidx.fragment.app.Fragment, loadMore: Boolean = false) {
        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Takes the listeners from private fields so the callback runs directly, without the
        // layout's own refresh animation.
        val listener = { name: String -> SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(refresh) }
        if (loadMore) (listener("mLoadMoreListener") as OnLoadMoreListener).onLoadMore(refresh)
        else (listener("mRefreshListener") as OnRefreshListener).onRefresh(refresh)
        // commitNow removes the fragment synchronously, so the pending work fires after its view
        // is gone.
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        // 1000 ms covers the 500 ms delay with room to spare. Nothing is asserted, so the test
        // passes only if that late callback does not throw.
        idle(1000)
    }

    @Test
    fun subActListsEachTypeWithFeedAds() {
        // Maps each VIDEO_TYPE to its expected top bar title and its asset list.
        val lists = mapOf(1 to ("影视剧透" to AssetUtil.getHot(app)), 2 to ("明星动态" to AssetUtil.getStar(app)), 3 to ("收视报告" to AssetUtil.getZhouBao(app)))
        for ((type, expected) in lists) {
            val activity = start(SubAct::class.java, Intent(app, SubAct::class.java).putExtra(SubAct.VIDEO_TYPE, type))
            assertEquals(expected.first, activity.findViewById<QMUITopBar>(R.id.top_bar).title)
            val list = activity.findViewById<RecyclerView>(R.id.skill_list)
            val adapter = list.adapter as CommonFeedAdapter
            assertEquals(expected.second, adapter.getList().filter { it.type == 2 }.map { it.data })
            // For every type, ads sit at indices 1, 4 and 8 of the full list.
            assertEquals(listOf(1, 4, 8), adRows(adapter))
            assertOpensWebPage(list, 0, expected.second[0].title, expected.second[0].link)
            // "dislike" on the first ad row removes that row
            list.findViewHolderForAdapterPosition(1)!!.itemView.let { find(it, "广告  ✕")!!.performClick() }
            // Removing the row at index 1 shifts every later row up by one, so the remaining ads
            // at 4 and 8 move to 3 and 7.
            assertEquals(listOf(3, 7), adRows(adapter))
            // The top bar's back item must finish the activity.
            activity.findViewById<QMUITopBar>(R.id.top_bar).findViewById<android.view.View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun recordedListsClassicLinesWithFeedAds() {
        val activity = start(MainActivity::class.java)
        // setPos(2) selects the third tab, and idle runs the fragment transaction before the
        // lookup.
        activity.setPos(2); idle()
        val fragment = activity.supportFragmentManager.fragments.first { it is RecordedFragment }
        assertEquals("经典台词", fragment.requireView().findViewById<QMUITopBar>(R.id.top_bar).title)
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.record_list).adapter as CommonFeedAdapter
        assertEquals(AssetUtil.getRecorded(activity), adapter.getList().filter { it.type == 2 }.map { it.data as VideoItem })
        assertEquals(listOf(1, 4, 8), adRows(adapter))
    }

    @Test
    fun smallVideosLoadMoreThenRefresh() {
        val activity = start(MainActivity::class.java)
        activity.setPos(1); idle()
        val view = activity.supportFragmentManager.fragments.first { it is MVideoFragment }.requireView()
        val list = view.findViewById<RecyclerView>(R.id.mvideo_List)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // The first page holds 10 rows. One load-more adds 9 to make 19, after which the footer
        // reports no more data; a refresh then returns to the first 10.
        assertEquals(10, list.adapter!!.itemCount)
        // The first small video opens WebPage with an empty title and its media link.
        assertOpensWebPage(list, 0, "", "http://media.example/m11.mp4")
        refresh.autoLoadMore(); idle(3000)
        assertEquals(19, list.adapter!!.itemCount)
        assertTrue(noMoreData(refresh))
        refresh.autoRefresh(); idle(3000)
        assertEquals(10, list.adapter!!.itemCount)
        // Ends by leaving the tab during a refresh, so the delayed callback runs against a removed
        // fragment.
        leaveDuring(activity.supportFragmentManager.fragments.first { it is MVideoFragment })
    }

    @Test
    fun shareShowsPagesOfFour() {
        val fragment = ShareFragment()
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.video_list)
        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Builds the expected ids for the first n artworks: drawables sh1..shN in order, so art(4)
        // gives the ids of sh1 through sh4.
        val art = { n: Int -> (1..n).map { app.resources.getIdentifier("sh$it", "drawable", app.packageName) } }
        val shown = { (list.adapter as CommonAdapter).data.map { it.id } }
        assertEquals(art(4), shown())
        // Each load-more adds a page of four, giving 8 after the first and 12 after the second,
        // and then the list reports no more data.
        for (n in listOf(8, 12)) { refresh.autoLoadMore(); idle(3000); assertEquals(art(n), shown()) }
        assertTrue(noMoreData(refresh))
        refresh.autoRefresh(); idle(3000)
        assertEquals(art(4), shown())
        // Clears the ToastUtils throttle so the report toast is not dropped.
        allowToast()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_report).performClick()
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast())
        // Reporting shows a toast but keeps the row, so there are still 4 items.
        assertEquals(4, list.adapter!!.itemCount)
        assertOpensWebPage(list, 1, "", "https://docs.example/docs/share02?from=from_copylink")
        leaveDuring(fragment)
        // The second leave covers the load-more path, on a fresh ShareFragment hosted over
        // MainActivity.
        leaveDuring(ShareFragment().also { host(it) }, loadMore = true)
    }

    @Test
    fun thumbnailRowsAskForTheFrameAtTheirSecond() {
        val activity = start(MainActivity::class.java)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // Three rows backed by file paths that need not exist; the test reads the request
            // options, not decoded frames.
            adapter = ThumbnailAdapter(MutableList(3) { File(app.filesDir, "v$it.mp4") })
        }
        activity.setContentView(list); idle()
        for (n in 0..2) {
            // Glide stores its request on the view under this tag once into() has been called.
            val request = list.findViewHolderForAdapterPosition(n)!!.itemView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
            val options = request.javaClass.getDeclaredField("requestOptions").apply { isAccessible = true }.get(request) as BaseRequestOptions<*>
            // Row n asks for the frame at n seconds, given in microseconds, so row 2 asks for
            // 2_000_000.
            assertEquals(n * 1_000_000L, options.options.get(VideoDecoder.TARGET_FRAME))
        }
    }
}
