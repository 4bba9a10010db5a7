/*
 * Robolectric tests for the wallpaper screens: the grid fragment's picture cells and "more"
 * buttons, the category list activity, and the image activity that sets the system wallpaper. Each
 * test clicks views and then inspects the next started intent. Most of them read that intent
 * through opened(), which reduces it to the target's short class name and its ImageAct.IMG extra.
 */
package com.bradaria.film

import android.app.WallpaperManager
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bradaria.film.act.CateAct
import com.bradaria.film.act.ImageAct
import com.bradaria.film.main.WallpaperFragment
import com.bradaria.film.utils.AssetUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The !! makes a test fail at once if the click started no activity.
     */
    private fun opened(): Pair<String?, String?> = nextStarted()!!.let { it.component!!.shortClassName to it.getStringExtra(ImageAct.IMG) }

    @Test
    fun groupsOpenTheirPicturesAndCategories() {
        val view = host(WallpaperFragment()).supportFragmentManager.fragments.first { it is WallpaperFragment }.requireView()
        val paper = AssetUtil.getWallpaper(app)
        // This yields up to 21 addresses, the first three of each of the seven lists in this
        // order, and cell cvN shows slots[N-1]. For example, ys fills slots 0–2, so slots[3] is
        // mx[0] (checked below).
        val slots = listOf(paper.ys, paper.mx, paper.dm, paper.fj, paper.xbsj, paper.qlyx, paper.jmds).flatMap { it.take(3) }
        slots.forEachIndexed { i, address ->
            val cell = view.findViewById<View>(app.resources.getIdentifier("cv${i + 1}", "id", app.packageName))
            // Glide stores its target in this tag, so a non-null tag shows that a load was started
            // for the cell.
            assertNotNull(cell.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)) // its picture is asked for
            cell.performClick()
            assertEquals(".act.ImageAct" to address, opened())
        }
        assertEquals(paper.mx[0], slots[3])
        assertEquals(paper.dm[0], slots[6])
        // Buttons more1 through more7 each open CateAct with img_type equal to their own number.
        for (n in 1..7) {
            view.findViewById<View>(app.resources.getIdentifier("more$n", "id", app.packageName)).performClick()
            val intent = nextStarted()!!
            assertEquals(CateAct::class.java.name to n, intent.component!!.className to intent.getIntExtra("img_type", 0))
        }
    }

    @Test
    fun cateActShowsTheChosenGroup() {
        val activity = start(CateAct::class.java, Intent(app, CateAct::class.java).putExtra("img_type", 2))
        val list = activity.findViewById<RecyclerView>(R.id.skill_list)
        assertEquals(AssetUtil.getWallpaper(app).mx, (list.adapter as BaseQuickAdapter<*, *>).data)
        // Tapping position 1 opens the picture at mx[1].
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(".act.ImageAct" to AssetUtil.getWallpaper(app).mx[1], opened())
    }

    @Test
    fun imageActSetsTheWallpaper() {
        val file = File(app.filesDir, "paper.png")
        // A bundled drawable is copied into a real file so that ImageAct gets a readable path.
        app.resources.openRawResource(R.drawable.sh1).use { input -> file.outputStream().use { input.copyTo(it) } }
        val activity = start(ImageAct::class.java, Intent(app, ImageAct::class.java).putExtra(ImageAct.IMG, file.path))
        allowToast()
        activity.findViewById<View>(R.id.add_wallPaper).performClick()
        // While the wallpaper is being set, a dialog containing this text must be on screen.
        assertTrue(ShadowDialog.getShownDialogs().any { find(it.window!!.decorView, "设置中...") != null })
        // The result toast does not appear by the time the click returns, so the test waits for
        // it.
        waitFor { ShadowToast.getTextOfLatestToast() == "设置成功" }
        // The WallpaperManager shadow keeps the bitmap it was given, which proves the image
        // reached the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        // A path to a file that does not exist must produce the failure toast and leave the dialog
        // dismissed.
        val missing = start(ImageAct::class.java, Intent(app, ImageAct::class.java).putExtra(ImageAct.IMG, File(app.filesDir, "none.png").path))
        allowToast()
        missing.findViewById<View>(R.id.add_wallPaper).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "设置失败" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
