/*
 * Tests the shell of MainActivity: the bottom navigation, the home tabs, which top-level fragments
 * are visible, recreation and the exit prompt. shown() lists only visible fragments, so each
 * switch is checked by exactly one visible class. setPos and selectTab are called directly to
 * check that they switch tabs the same way the nav bar does.
 */
package com.bradaria.film

import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.bradaria.film.act.MainActivity
import com.bradaria.film.act.MVideoFragment
import com.bradaria.film.act.NewHomeFragment
import com.bradaria.film.act.RecordedFragment
import com.bradaria.film.main.HomeFragmentV14
import com.bradaria.film.main.MineFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Lists the classes of visible fragments in manager order; hidden tab fragments are left out.
     */
    private fun shown(activity: MainActivity): List<Class<out Fragment>> =
        activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    @Test
    fun startShowsTabsHomeAndOneAd() {
        val activity = start(MainActivity::class.java)
        val menu = activity.findViewById<BottomNavigationView>(R.id.nav_bar).menu
        assertEquals(listOf("首页", "小视频", "经典台词", "我的"), (0 until 4).map { menu.getItem(it).title.toString() })
        // At start, only the home tab fragment is visible.
        assertEquals(listOf(NewHomeFragment::class.java), shown(activity))
        val tabs = activity.findViewById<QMUITabSegment>(R.id.tabs)
        assertEquals(listOf("剧情", "剧集"), (0 until tabs.tabCount).map { tabs.getTab(it).text.toString() })
        assertTrue(activity.supportFragmentManager.fragments[0].childFragmentManager.fragments.any { it is HomeFragmentV14 })
        // Either form of the init status is accepted.
        assertTrue(UMConfigure.getInitStatus() || UMConfigure.isInit)
        // Exactly one dialog has been shown at start-up.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun tabsSwitchAndKeepTheirFragments() {
        val activity = start(MainActivity::class.java)
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_bar)
        val order = listOf(
            R.id.menu2 to MVideoFragment::class.java, R.id.menu3 to RecordedFragment::class.java,
            R.id.menu4 to MineFragment::class.java, R.id.menu1 to NewHomeFragment::class.java,
        )
        // Clicks each nav item in turn and checks that only its fragment becomes visible, ending
        // back on home.
        for ((item, fragment) in order) {
            nav.findViewById<android.view.View>(item).performClick()
            idle()
            assertEquals(listOf(fragment), shown(activity))
        }
        // After each tab has been visited once, four app fragments exist, so switching hides them
        // instead of replacing them. The package prefix filter skips library fragments.
        assertEquals(4, activity.supportFragmentManager.fragments.count { it.javaClass.name.startsWith("com.bradaria") })
        activity.setPos(1); idle()
        assertEquals(listOf(MVideoFragment::class.java), shown(activity))
        activity.selectTab(2); idle()
        assertEquals(listOf(RecordedFragment::class.java), shown(activity))
        // The out-of-range calls setPos(7) and selectTab(3) leave the current tab visible.
        activity.setPos(7); activity.selectTab(3); idle()
        assertEquals(listOf(RecordedFragment::class.java), shown(activity))
    }

    @Test
    fun recreatedActivityHoldsOneHomeTab() {
        val controller = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        // recreate restores the saved fragments, and the count shows the activity does not add a
        // second home tab on top of the restored one.
        controller.recreate(); idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is NewHomeFragment })
    }

    @Test
    fun backAsksBeforeExit() {
        val activity = start(MainActivity::class.java)
        // Both onBackPressed and a back key down/up pair open the exit prompt.
        activity.onBackPressed(); idle()
        tapInDialog("取消")
        // Cancelling leaves the activity running.
        assertFalse(activity.isFinishing)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        find(ShadowDialog.getLatestDialog().window!!.decorView, "是否要退出当前应用？")!!
        // (no idle after 退出: the app ends its process 500 ms later)
        find(ShadowDialog.getLatestDialog().window!!.decorView, "退出")!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
