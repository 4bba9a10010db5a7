package com.bradaria.film

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.bradaria.film.act.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Helpers that several tests share. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper until [done] holds, for work that comes back from other threads. */
fun waitFor(done: () -> Boolean) {
    repeat(200) { if (done()) return; Thread.sleep(25); idle() }
    check(done()) { "timed out" }
}

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

/** MainActivity as a host, with [fragment] added over its content. */
fun host(fragment: Fragment): MainActivity = start(MainActivity::class.java).also {
    it.supportFragmentManager.beginTransaction().add(R.id.fragment_content, fragment).commitNow()
    idle()
}

fun find(root: View, text: String): View? {
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
    return null
}

fun texts(root: View): List<String> = when (root) {
    is TextView -> listOf(root.text.toString())
    is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the view that reads [text] in the newest dialog. */
fun tapInDialog(text: String) {
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    find(dialog.window!!.decorView, text)!!.performClick()
    idle()
}

/** ToastUtils drops a toast within 1.5 s of its last one, across tests too: forget the last. */
fun allowToast() = com.luck.picture.lib.tools.ToastUtils::class.java.getDeclaredField("lastToastTime")
    .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)

/** Collects the errors that no subscriber handles: on a device they end the app. */
fun unhandledErrors() = mutableListOf<Throwable>().also { errors -> io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler { errors += it } }

/** Counts the RefreshEvents posted while registered on EventBus. */
class Events {
    var count = 0
    @org.greenrobot.eventbus.Subscribe
    fun on(event: com.bradaria.film.act.RefreshEvent) { count++ }
}
