/*
 * Exercises the 我的 tab (MineFragment) and the screens it opens. Items are tapped by id and the
 * next started Intent is read from the shadow application; some of those targets are then started
 * for real. Clean and update finish their work 500 ms later, so the tests advance the clock. They
 * also remove the fragment within that window to check that the late callback still runs once the
 * view is gone. Clean also empties the CacheFile table and posts RefreshEvents, which an Events
 * subscriber counts and must then unregister.
 */
package com.bradaria.film

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.bradaria.film.act.AboutActivity
import com.bradaria.film.act.FeedbackActivity
import com.bradaria.film.act.MainActivity
import com.bradaria.film.act.WebPage
import com.bradaria.film.main.MineFragment
import com.bradaria.film.model.CacheFile
import com.bradaria.film.model.CacheFileDao
import com.bradaria.film.model.DatabaseHelp
import com.bradaria.film.utils.UrlConst
import com.qmuiteam.qmui.widget.QMUITopBar
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun mine(): View {
        val activity = start(MainActivity::class.java)
        // setPos(3) switches to the fourth tab, and idle runs the transaction so the fragment
        // exists.
        activity.setPos(3); idle()
        return activity.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
    }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /** Leaves the 我的 screen: its fragment goes. */
    private fun View.leave() = (context as MainActivity).supportFragmentManager.run { beginTransaction().remove(fragments.first { it is MineFragment }).commitNow() }

    @Test
    fun switchIsKept() {
        val switch = mine().findViewById<SwitchCompat>(R.id.rec_sw)
        // The switch starts checked.
        assertTrue(switch.isChecked)
        switch.isChecked = false
        // A second mine() builds a new activity, so the unchecked state must be kept outside the
        // old view to be seen here.
        assertFalse(mine().findViewById<SwitchCompat>(R.id.rec_sw).isChecked)
    }

    @Test
    fun itemsOpenAboutPrivacyFeedbackAndShare() {
        val view = mine()
        view.tap(R.id.item_about)
        // Passes nextStarted() as the intent, so AboutActivity starts as the tap asked.
        val about = start(AboutActivity::class.java, nextStarted())
        assertEquals(listOf("美剧影视快讯", "版本 1.0"), listOf(R.id.tv_name, R.id.tv_version).map { about.findViewById<TextView>(it).text.toString() })
        about.findViewById<QMUITopBar>(R.id.top_bar).findViewById<View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(about.isFinishing)
        view.tap(R.id.item_privacy)
        val privacy = nextStarted()!!
        assertEquals(WebPage::class.java.name, privacy.component!!.className)
        assertEquals("用户协议与隐私与政策", privacy.getStringExtra(WebPage.TITLE))
        assertEquals(UrlConst.getAppPrivacy(), privacy.getStringExtra(WebPage.LINK))
        // The last path segment of the privacy link must name a file in the app's assets.
        assertTrue(app.assets.list("")!!.contains(UrlConst.getAppPrivacy().substringAfterLast('/')))
        view.tap(R.id.item_share)
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share sheet wraps the SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "应用市场搜索《美剧影视快讯》下载体验"), listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_TEXT)))
        view.tap(R.id.item_feedback)
        assertEquals(FeedbackActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun feedbackRefusesEmptyText() {
        val feedback = start(FeedbackActivity::class.java)
        // allowToast runs before each submit so the second toast is not dropped within 1.5 s of
        // the first.
        allowToast()
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // Empty text keeps the screen open; once text is entered, a submit finishes the activity.
        assertFalse(feedback.isFinishing)
        feedback.findViewById<EditText>(R.id.et_content).setText("很好用")
        allowToast()
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun cleanEmptiesTheCacheTableAndResetsIds() {
        val view = mine()
        val dao = CacheFileDao(app)
        // Adds two rows so that the table starts non-empty.
        repeat(2) { dao.add(CacheFile().apply { filePath = "/f$it" }) }
        val events = Events().also { EventBus.getDefault().register(it) }
        try {
            view.tap(R.id.item_clean)
            // The rows are already gone right after the tap, before the delay.
            assertEquals(0L, DatabaseHelp.getHelp(app).getDao(CacheFile::class.java).countOf())
            val next = CacheFile().apply { filePath = "/g" }.also { dao.add(it) }
            // The next row added gets id 1, so clean also reset the id sequence rather than only
            // deleting rows.
            assertEquals(1, next.id)
            // The toast and the event arrive only after 500 ms.
            idle(500)
            assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
            assertEquals(1, events.count)
            // A second clean, with the fragment removed before the delay, still posts its event,
            // so the count reaches 2.
            view.tap(R.id.item_clean); view.leave() // within the 500 ms
            idle(500)
            assertEquals(2, events.count)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun updateSaysLatest() {
        val view = mine()
        view.tap(R.id.item_update)
        // The progress dialog shows at once, and the toast follows after 500 ms.
        find(ShadowDialog.getLatestDialog().window!!.decorView, "检查中...")!!
        idle(500)
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast())
        // Leaves within the window. Nothing is asserted, so this passes as long as the late
        // callback does not throw.
        view.tap(R.id.item_update); view.leave() // within the 500 ms
        idle(500)
    }
}
