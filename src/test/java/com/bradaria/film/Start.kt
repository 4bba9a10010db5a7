// The host's part, not a test: starts the app as Android would, under Robolectric, lets it
// settle and prints what is on screen. Run: see README.
package com.bradaria.film

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradaria.film.act.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.system.exitProcess

/**
 * Runs under Robolectric as a test method, so main can also run it through JUnitCore.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // setup() takes the activity through create, start, resume and visible, and idling
        // afterwards runs whatever those steps posted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = mutableListOf<String>()
        // Walks the view tree depth-first, collecting the non-blank texts of shown views only. A
        // hidden parent stops the walk, so nothing under a hidden tab is listed.
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.findViewById(R.id.fragment_content))
        val menu = activity.findViewById<BottomNavigationView>(R.id.nav_bar).menu
        println("screen: " + activity.javaClass.simpleName)
        // Joins the menu titles with " | " and marks the checked item with " (selected)".
        println("bottom navigation: " + (0 until menu.size()).joinToString(" | ") {
            menu.getItem(it).title.toString() + if (menu.getItem(it).isChecked) " (selected)" else ""
        })
        // Lists each visible top-level fragment followed by its visible children whose
        // userVisibleHint is set, which keeps hidden pager pages out.
        println("fragments shown: " + activity.supportFragmentManager.fragments.filter { it.isVisible }
            .flatMap { listOf(it) + it.childFragmentManager.fragments.filter { c -> c.isVisible && c.userVisibleHint } }
            .joinToString { it.javaClass.simpleName })
        val tabs = activity.findViewById<QMUITabSegment>(R.id.tabs)
        println("home tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTab(it).text.toString() })
        println("texts on screen: " + texts.joinToString(" · "))
        // Names each showing dialog by the text of the first child of its content view when that
        // child is a TextView, and as "a dialog" otherwise.
        println("over the screen: " + ShadowDialog.getShownDialogs().filter { it.isShowing }
            .joinToString { d -> (d.window!!.decorView.findViewById<View>(android.R.id.content) as ViewGroup).let { (it.getChildAt(0) as? TextView)?.text ?: "a dialog" } })
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs this class's test outside Gradle and prints the trace of each failure.
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            // Exits with 0 on success and 1 otherwise, so a calling script can check the result.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
