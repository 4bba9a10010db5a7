/*
 * Drives the home page under Robolectric and checks where each tap leads. Each test starts
 * MainActivity and takes the HomeFragmentV14 view from the child fragments of the activity's first
 * fragment. It then clicks views looked up by resource name and reads the Intent the shadow
 * application recorded. The search icon test walks an unlock dialog and then a reward ad before
 * anything opens. The ad-limit test sets a global flag on AdNet and must restore it for later
 * tests.
 */
package com.bradaria.film

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bradaria.film.act.MainActivity
import com.bradaria.film.act.SubAct
import com.bradaria.film.act.WebPage
import com.bradaria.film.ad.AdNet
import com.bradaria.film.main.HomeFragmentV14
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeV14Test {

    private fun home(): View {
        val activity = start(MainActivity::class.java)
        // fragments[0] is the activity's first top-level fragment, and the home page is one of its
        // children, so the lookup goes through childFragmentManager.
        return activity.supportFragmentManager.fragments[0].childFragmentManager.fragments
            .first { it is HomeFragmentV14 }.requireView()
    }

    /**
     * Resolves ids by name at runtime so that a loop can build "tv1".."tv9" and "cv1".."cv9" as
     * strings.
     */
    private fun View.byName(name: String): View = findViewById(resources.getIdentifier(name, "id", context.packageName))

    @Test
    fun cardsBannerAndTilesOpenTheirScreens() {
        val view = home()
        val titles = listOf("乱世佳人", "神偷奶爸2", "禁闭岛", "傲慢与偏见", "罗马假日", "心灵捕手", "教父", "绿皮书", "这个杀手不太冷")
        // Card n (1-based) must show titles[n-1] in tvN, and clicking cvN must open WebPage with
        // that same title; for example, i=0 checks tv1 and cv1 against the first title.
        titles.forEachIndexed { i, title ->
            assertEquals(title, (view.byName("tv${i + 1}") as TextView).text)
            view.byName("cv${i + 1}").performClick()
            val intent = nextStarted()!!
            assertEquals(WebPage::class.java.name, intent.component!!.className)
            assertEquals(title, intent.getStringExtra(WebPage.TITLE))
        }
        view.byName("banner").performClick()
        assertEquals("2021年美剧首播/回归时间表", nextStarted()!!.getStringExtra(WebPage.TITLE))
        // The three function tiles pass their 1-based index as SubAct.VIDEO_TYPE, so a missing
        // extra would read as the default 0 and fail.
        for (type in 1..3) {
            view.byName("func$type").performClick()
            val intent = nextStarted()!!
            assertEquals(SubAct::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra(SubAct.VIDEO_TYPE, 0))
        }
    }

    @Test
    fun searchOpensOnlyAfterTheRewardAd() {
        val search = home().byName("iv_search")
        assertEquals(View.VISIBLE, search.visibility)
        search.performClick()
        tapInDialog("取消")
        // The first dialog was cancelled, so a second click must show the unlock prompt again and
        // still start nothing.
        search.performClick()
        assertNull(nextStarted())
        find(ShadowDialog.getLatestDialog().window!!.decorView, "你需要看一段广告解锁此功能，是否解锁此功能?")!!
        tapInDialog("确定")
        ShadowDialog.getLatestDialog().dismiss() // the reward ad, watched and closed
        // idle lets the ad's close callback run on the main looper; the unlock itself starts no
        // screen.
        idle()
        assertNull(nextStarted())
        // Only a click made after the ad was closed launches, and it launches an ACTION_VIEW
        // intent.
        search.performClick()
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
    }

    @Test
    fun adLimitHidesTheSearch() {
        AdNet.adLimit = true
        // try/finally restores the static flag so that other tests in the same JVM see adLimit as
        // false.
        try {
            assertEquals(View.GONE, home().byName("iv_search").visibility)
        } finally {
            AdNet.adLimit = false
        }
    }
}
