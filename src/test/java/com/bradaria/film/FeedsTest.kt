/*
 * Runs the daily-sentence screen, the home feed of HomeFragmentV10 and EdAct under Robolectric
 * against an in-process HttpServer. serve starts the server on a free port before each test and
 * points rxhttp.baseUrl at it; stop clears the property and stops the server. The handler records
 * every request and answers by path, so tests check both what was asked and what the screens made
 * of the answers. Times are checked in UTC.
 */
package com.bradaria.film

import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bradaria.film.act.DailyAct
import com.bradaria.film.act.EdAct
import com.bradaria.film.act.WebPage
import com.bradaria.film.main.DailyAdapter
import com.bradaria.film.main.HomeFragmentV10
import com.bradaria.film.model.Skill
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** The feeds against a server on this machine (rxhttp.baseUrl), with answers written here. */
@RunWith(RobolectricTestRunner::class)
class FeedsTest {
    /**
     * Port 0 lets the system pick a free port, read back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Every request as path?query, in arrival order.
     */
    private val asked = mutableListOf<String>()
    private val base get() = "http://127.0.0.1:${server.address.port}"
    private val feed = """{"data":{"res":[{"i":"/a.png","t":"第一条","p":1700000000,"u":"https://x.example/1"},{"i":"/b.png","t":"第二条","u":"https://x.example/2"}]}}"""

    @Before
    fun serve() {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.query.orEmpty()
            // n counts the dsapi requests so far, this one included, so the second day asked gets
            // n == 2.
            val n = synchronized(asked) { asked += exchange.requestURI.path + "?" + query; asked.count { it.startsWith("/dsapi") } }
            val date = query.substringAfter("date=", "")
            val body = when {
                exchange.requestURI.path.startsWith("/dsapi") -> // the second day has no sound
                    """{"tts":"${if (n == 2) "" else "$base/$date.mp3"}","fenxiang_img":"$base/$date.png"}"""
                exchange.requestURI.path.startsWith("/sdkv2") -> feed
                else -> "" // pictures and sound are not looked at
            }.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("rxhttp.baseUrl", base)
        // A fixed UTC zone makes p = 1700000000 always show as 2023-11-14 22:13, and the daily
        // dates follow UTC days.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun stop() {
        System.clearProperty("rxhttp.baseUrl")
        server.stop(0)
    }

    @Test
    fun dailyShowsSevenDaysAndPlaysTheirSound() {
        val activity = start(DailyAct::class.java)
        val pager = activity.findViewById<ViewPager2>(R.id.daily_vp)
        waitFor { pager.adapter!!.itemCount == 7 }
        val day = SimpleDateFormat("yyyy-MM-dd")
        // Today and the six days before, newest first, which is also the order the requests must
        // arrive in.
        val days = (0..6).map { day.format(Date(System.currentTimeMillis() - 86400000L * it)) }
        assertEquals(days.map { "/dsapi/?date=$it" }, asked.filter { it.startsWith("/dsapi") })
        val data = (pager.adapter as DailyAdapter).data
        assertEquals(days.map { "$base/$it.png" }, data.map { it.fenxiang_img })
        val pages = (pager.getChildAt(0) as RecyclerView)
        val player = pages.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.player)
        // The first day's sound is registered with a 1000 ms length and no preparation delay, so
        // the shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(data[0].tts), ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = mutableListOf<MediaPlayer>()
        // Collects every player the screen creates, to count them and read their states.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        player.performClick(); idle()
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.single()).state)
        val dialogs = ShadowDialog.getShownDialogs().size
        player.performClick() // the second tap of three: a reward ad instead
        assertEquals(1, players.size)
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
        player.performClick()
        // The third tap releases the first player and starts preparing a new one.
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.PREPARING), players.map { shadowOf(it).state })
        pager.setCurrentItem(1, false); idle()
        // The second day came back with an empty tts, so its page hides the play button.
        assertEquals(View.GONE, pages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.player).visibility)
        // The third day's sound fails to load; tapping must still create a player without crashing
        // the test.
        ShadowMediaPlayer.addException(DataSource.toDataSource(data[2].tts), java.io.IOException("offline"))
        pager.setCurrentItem(2, false); idle()
        pages.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.player).performClick()
        assertEquals(3, players.size)
    }

    @Test
    fun feedsOfflineShowNothing() {
        // Opening and closing a ServerSocket on port 0 yields a port nobody listens on, so every
        // request is refused.
        System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort })
        val errors = unhandledErrors()
        val pager = start(DailyAct::class.java).findViewById<ViewPager2>(R.id.daily_vp)
        val rows = host(HomeFragmentV10()).supportFragmentManager.fragments.first { it is HomeFragmentV10 }.requireView().findViewById<LinearLayout>(R.id.ll_container)
        val list = start(EdAct::class.java).findViewById<RecyclerView>(R.id.skill_list)
        // About one second of sleeping and idling gives the failed requests time to reach the main
        // thread.
        repeat(40) { Thread.sleep(25); idle() }
        assertEquals(listOf(0, 0, 0), listOf(pager.adapter!!.itemCount, rows.childCount, list.adapter!!.itemCount))
        // Failed requests must be handled by the screens, not left as unhandled errors.
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun homeFeedShowsRowsThatOpenPages() {
        val view = host(HomeFragmentV10()).supportFragmentManager.fragments.first { it is HomeFragmentV10 }.requireView()
        val rows = view.findViewById<LinearLayout>(R.id.ll_container)
        waitFor { rows.childCount == 2 }
        // In UTC the first item's p = 1700000000 reads 2023-11-14 22:13; the second has no p, so
        // its time text is empty.
        assertEquals(listOf("第一条", "2023-11-14 22:13"), listOf(R.id.title, R.id.time).map { rows.getChildAt(0).findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("第二条", ""), listOf(R.id.title, R.id.time).map { rows.getChildAt(1).findViewById<TextView>(it).text.toString() })
        rows.getChildAt(1).performClick()
        val intent = nextStarted()!!
        assertEquals(listOf(WebPage::class.java.name, "第二条", "https://x.example/2"),
            listOf(intent.component!!.className, intent.getStringExtra(WebPage.TITLE), intent.getStringExtra(WebPage.LINK)))
        view.findViewById<View>(R.id.tv_more).performClick()
        assertEquals(EdAct::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun edActListsTheFeed() {
        val list = start(EdAct::class.java).findViewById<RecyclerView>(R.id.skill_list)
        waitFor { list.adapter!!.itemCount == 2 }
        // EdAct keeps a missing time as null in the Skill, while the home row shows it as empty
        // text.
        assertEquals(listOf(Skill("第一条", "https://x.example/1", "2023-11-14 22:13", "/a.png"), Skill("第二条", "https://x.example/2", null, "/b.png")),
            (list.adapter as BaseQuickAdapter<*, *>).data)
        idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("https://x.example/1", nextStarted()!!.getStringExtra(WebPage.LINK))
    }
}
