/*
 * Robolectric tests for the web screens. For WebPage and TVWebPage they check that the link or
 * inline HTML loads, the title shows, and back goes through page history before closing. WebPage
 * also hands other schemes and downloads to outside apps and unlocks its look button through the
 * reward-ad flow. WebFragment inside MainActivity must send links out and survive being removed
 * before its loading overlay's delay ends. Pages are launched by page(), and outside hand-offs are
 * checked through the next started intent.
 */
package com.bradaria.film

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.widget.TextView
import com.bradaria.film.act.MainActivity
import com.bradaria.film.act.NewHomeFragment
import com.bradaria.film.act.TVWebPage
import com.bradaria.film.act.WebFragment
import com.bradaria.film.act.WebPage
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * This is a minimal request for calling shouldOverrideUrlLoading directly: a main-frame GET
     * with a gesture, no redirect and no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun page(cls: Class<out android.app.Activity>, link: String, isData: Boolean = false) = start(
        cls, Intent(app, cls).putExtra("data:title", "标题").putExtra("data:link", link).putExtra("data:is_data", isData)
    )

    /** Back goes back in the page history, then closes the screen. */
    private fun walksBack(activity: android.app.Activity) {
        val web = shadowOf(activity.findViewById<QMUIWebView>(R.id.web))
        // Forcing canGoBack true means the first back click must call goBack once and keep the
        // activity open.
        web.setCanGoBack(true)
        activity.findViewById<android.view.View>(R.id.back).performClick()
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        // Once there is no history left, the same button must finish the activity.
        web.setCanGoBack(false)
        activity.findViewById<android.view.View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webPageLoadsLinkOrHtmlAndWalksBack() {
        val activity = page(WebPage::class.java, "https://a.example/1")
        val web = shadowOf(activity.findViewById<QMUIWebView>(R.id.web))
        assertEquals("https://a.example/1", web.lastLoadedUrl)
        assertEquals("标题", activity.findViewById<TextView>(R.id.page_title).text)
        // After the page finishes, the activity loads a script whose text compares each anchor's
        // href with a fixed download address, and that script becomes the last loaded URL.
        web.webViewClient.onPageFinished(activity.findViewById(R.id.web), "https://a.example/1")
        assertTrue(web.lastLoadedUrl.contains("if(as[i].href=='https://www.yinxiang.com/download/')"))
        walksBack(activity)

        val html = page(WebPage::class.java, "<p>x</p>", true)
        assertEquals("<p>x</p>", shadowOf(html.findViewById<QMUIWebView>(R.id.web)).lastLoadDataWithBaseURL.data)
        html.findViewById<android.view.View>(R.id.close).performClick()
        assertTrue(html.isFinishing)
    }

    @Test
    fun webPageHandsOtherSchemesAndDownloadsToOtherApps() {
        val activity = page(WebPage::class.java, "https://a.example/1")
        val web = shadowOf(activity.findViewById<QMUIWebView>(R.id.web))
        // A non-http scheme returns true, meaning the WebView does not load it, and is started as
        // an intent with that URI as its data.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(activity.findViewById(R.id.web), request("evernote://note/1")))
        assertEquals(Uri.parse("evernote://note/1"), nextStarted()!!.data)
        web.downloadListener.onDownloadStart("https://a.example/f.apk", "", "", "", 0)
        assertEquals(Uri.parse("https://a.example/f.apk"), nextStarted()!!.data)
        shadowOf(app).checkActivities(true)
        web.downloadListener.onDownloadStart("https://a.example/g.apk", "", "", "", 0) // no app takes it
        allowToast()
        web.webViewClient.shouldOverrideUrlLoading(activity.findViewById(R.id.web), request("evernote://note/2"))
        assertEquals("手机没有安装印象笔记！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webPageLookButtonUnlocksWithTheRewardAd() {
        val activity = page(WebPage::class.java, "https://a.example/1")
        val look = activity.findViewById<android.view.View>(R.id.btn_look)
        assertTrue(look.isShown)
        look.performClick()
        // Confirming the dialog shows the ad. Dismissing the latest dialog then closes that ad,
        // which stands for the reward being earned, so the second click opens the link with
        // ACTION_VIEW.
        tapInDialog("确定")
        ShadowDialog.getLatestDialog().dismiss(); idle()
        look.performClick()
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
    }

    @Test
    fun webFragmentLoadsItsListAndSendsLinksOut() {
        // NewHomeFragment holds WebFragment in its child fragment manager.
        val activity = start(MainActivity::class.java)
        val fragment = activity.supportFragmentManager.fragments.first { it is NewHomeFragment }
            .childFragmentManager.fragments.first { it is WebFragment } as WebFragment
        val web = fragment.requireView().findViewById<QMUIWebView>(R.id.web)
        assertEquals(fragment.link, shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("https://b.example/2")))
        assertEquals(Uri.parse("https://b.example/2"), nextStarted()!!.data)
        assertEquals(fragment.link, shadowOf(web).lastLoadedUrl)
        // leaving before the loading overlay's 600 ms are up
        shadowOf(web).webViewClient.onPageFinished(web, fragment.link)
        // Errors are gathered from here on so that a crash in the delayed callback can be caught.
        val errors = unhandledErrors()
        activity.supportFragmentManager.run { beginTransaction().remove(fragments.first { it is NewHomeFragment }).commitNow() }
        // Sleeping 700 ms, past the 600 ms delay, lets that callback run after the fragment is
        // gone, and the list must still be empty.
        Thread.sleep(700); idle()
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun tvWebPageLoadsItsLinkAndWalksBack() {
        val activity = page(TVWebPage::class.java, "https://tv.example/1")
        val web = shadowOf(activity.findViewById<QMUIWebView>(R.id.web))
        assertEquals("https://tv.example/1", web.lastLoadedUrl)
        assertEquals("标题", activity.findViewById<TextView>(R.id.page_title).text)
        walksBack(activity)
        // A fresh activity is needed because the first one is already finishing.
        val other = page(TVWebPage::class.java, "https://tv.example/1")
        other.findViewById<android.view.View>(R.id.close).performClick()
        assertTrue(other.isFinishing)
    }
}
