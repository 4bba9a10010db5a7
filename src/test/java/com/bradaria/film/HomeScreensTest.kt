/*
 * Checks under Robolectric that each home-screen variant's tiles start the expected activities. It
 * also checks that the article and lesson lists show the rows of their data sources. The shared
 * opens helper taps every tile of a hosted fragment and follows the gallery pick through to
 * SearchResultActivity. When the layout has btn_more, it also checks the inline-video cell and the
 * fragment switch.
 */
package com.bradaria.film

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradaria.film.act.DailyAct
import com.bradaria.film.act.EdAct
import com.bradaria.film.act.EnAct
import com.bradaria.film.act.LearnAct
import com.bradaria.film.act.MVideoFragment
import com.bradaria.film.act.SkillAct
import com.bradaria.film.act.VideoTechAct
import com.bradaria.film.act.WebPage
import com.bradaria.film.act.WordsAct
import com.bradaria.film.main.HomeFragment
import com.bradaria.film.main.HomeFragmentV10
import com.bradaria.film.main.HomeFragmentV6
import com.bradaria.film.main.HomeFragmentV9
import com.bradaria.film.model.PDataProvider
import com.bradaria.film.scan.CameraActivity
import com.bradaria.film.scan.SearchResultActivity
import com.bradaria.film.utils.AssetUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.qmuiteam.qmui.widget.QMUITopBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    /**
     * The test application, used to resolve view ids from their names.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val gallery = PictureSelectorActivity::class.java

    /** Taps each tile and checks the screen it starts; the gallery's pick goes on to the search. */
    private fun opens(fragment: Fragment, tiles: Map<String, Class<*>>): View {
        val activity = host(fragment)
        val view = fragment.requireView()
        for ((id, screen) in tiles) {
            // PictureSelector ignores a second open within 800 ms, across tests too
            DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
            // A name with no such id resolves to 0, finds no view and fails the test.
            view.findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName)).performClick()
            // The tile id is the failure message, so a wrong mapping names its tile.
            assertEquals(id, screen.name, nextStarted()!!.component!!.className)
            if (screen == gallery) {
                // Feeds one picked picture to the selector's result listener, as a pick in the
                // gallery would.
                PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { realPath = "/sdcard/p.jpg" }))
                val search = nextStarted()!!
                assertEquals(SearchResultActivity::class.java.name to "/sdcard/p.jpg", search.component!!.className to search.getStringExtra("search_pic_path"))
            }
        }
        if (view.findViewById<View>(R.id.btn_more) != null) {
            view.findViewById<View>(R.id.cell_tech1).performClick()
            val intent = nextStarted()!!
            // cell_tech1 passes an HTML page with an iframe as data rather than a URL, flagged by
            // IS_DATA.
            assertTrue(intent.getBooleanExtra(WebPage.IS_DATA, false))
            assertTrue(intent.getStringExtra(WebPage.LINK)!!.startsWith("<!DOCTYPE html><html><body><iframe"))
            view.findViewById<View>(R.id.btn_more).performClick(); idle()
            // btn_more must leave an MVideoFragment visible in the hosting activity.
            assertTrue(activity.supportFragmentManager.fragments.first { it is MVideoFragment }.isVisible)
        }
        return view
    }

    @Test
    fun tilesOpenTheirScreens() {
        val camera = CameraActivity::class.java
        opens(HomeFragment(), mapOf("iv_tool1" to camera, "iv_tool2" to gallery, "iv_tool3" to SkillAct::class.java, "iv_tool4" to LearnAct::class.java, "iv_tool5" to WordsAct::class.java))
        // V6 and V9 bind the same cell ids to different screens, so each map is specific to its
        // layout.
        opens(HomeFragmentV6(), mapOf("cell_camera" to camera, "cell_local" to gallery, "func1" to WordsAct::class.java, "func2" to LearnAct::class.java, "func3" to SkillAct::class.java, "cell_tech2" to WebPage::class.java))
        opens(HomeFragmentV9(), mapOf("cell_camera" to camera, "cell_local" to gallery, "func1" to WordsAct::class.java, "func2" to SkillAct::class.java, "func3" to LearnAct::class.java))
        System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:9") // V10's feed: nothing answers here
        opens(HomeFragmentV10(), mapOf("cell_camera" to camera, "func5" to gallery, "func0" to WordsAct::class.java, "func1" to SkillAct::class.java,
            "func2" to VideoTechAct::class.java, "func3" to DailyAct::class.java, "func4" to EnAct::class.java, "func6" to EdAct::class.java))
        // Cleared so later tests in this class see the default base URL again.
        System.clearProperty("rxhttp.baseUrl")
    }

    @Test
    fun articleListsShowTheirTitleAndRows() {
        // Each SkillAct subclass must show its own title and exactly the rows of its asset file.
        for ((cls, title, file) in listOf(Triple(SkillAct::class.java, "观影技巧", "skill.json"), Triple(LearnAct::class.java, "学英语", "learn.json"),
                Triple(WordsAct::class.java, "经典语录", "words.json"), Triple(EnAct::class.java, "美剧英语", "en.json"))) {
            val activity = start(cls)
            assertEquals(title, activity.findViewById<QMUITopBar>(R.id.top_bar).title)
            val list = activity.findViewById<RecyclerView>(R.id.skill_list)
            val rows = AssetUtil.getSkills(app, file)
            assertEquals(rows, (list.adapter as BaseQuickAdapter<*, *>).data)
            // Tapping the second row needs each asset file to hold at least two rows.
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val intent = nextStarted()!!
            assertEquals(rows[1].title to rows[1].link, intent.getStringExtra(WebPage.TITLE) to intent.getStringExtra(WebPage.LINK))
        }
    }

    @Test
    fun videoTechShowsLessonsTwoToARow() {
        val list = start(VideoTechAct::class.java).findViewById<RecyclerView>(R.id.video_list)
        // Two columns, and the data must equal a fresh getAllPData list item by item, which holds
        // because VideoItem is a data class.
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(PDataProvider.getAllPData(), (list.adapter as BaseQuickAdapter<*, *>).data)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(PDataProvider.getAllPData()[0].link, nextStarted()!!.getStringExtra(WebPage.LINK))
    }
}
