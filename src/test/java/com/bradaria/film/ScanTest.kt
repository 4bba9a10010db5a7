/*
 * Follows a picture from the camera to the search result screen and through the history list.
 * CameraActivity asks for an image capture at setup, writes the returned bitmap to a file and
 * passes its path on. SearchResultActivity takes either a path (String) or a CacheFile id (Int)
 * under the same extra key. Showing a path records it as a CacheFile row, while showing by id
 * reuses the existing row. Rows are read from the database through DatabaseHelp.
 */
package com.bradaria.film

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.bradaria.film.act.HistoryHolder
import com.bradaria.film.act.MainActivity
import com.bradaria.film.model.CacheFile
import com.bradaria.film.model.CacheFileDao
import com.bradaria.film.model.DatabaseHelp
import com.bradaria.film.scan.CameraActivity
import com.bradaria.film.scan.SearchResultActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes a small non-empty file; its content is not an image, because only the path reaches
     * Glide here.
     */
    private fun picture(name: String) = File(app.filesDir, name).apply { writeText("picture") }

    /**
     * The key "search_pic_path" carries either an Int id or a String path; any other type fails
     * the cast.
     */
    private fun search(extra: Any): SearchResultActivity = start(SearchResultActivity::class.java,
        Intent(app, SearchResultActivity::class.java).apply { if (extra is Int) putExtra("search_pic_path", extra) else putExtra("search_pic_path", extra as String) })

    private fun rows(): List<CacheFile> = DatabaseHelp.getHelp(app).getDao(CacheFile::class.java).queryForAll()

    /** The model of the Glide request on [view]. */
    private fun glideModel(view: ImageView): Any? = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)!!
        .let { request -> request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request) }

    @Test
    fun cameraPictureReachesTheSearch() {
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // The capture request is made during setup, before any result arrives.
        val asked = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.action)
        val bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        shadowOf(camera).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("data", bitmap))
        val path = shadowOf(camera).nextStartedActivity.getStringExtra("search_pic_path")!!
        // The saved file must be non-empty.
        assertTrue(File(path).length() > 0)
        assertTrue(camera.isFinishing)
        val cancelled = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // A cancelled capture returns no data.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // Drains every started intent and requires that none carries the search extra.
        assertTrue(generateSequence { shadowOf(cancelled).nextStartedActivity }.none { it.hasExtra("search_pic_path") })
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun searchShowsAPathAndKeepsItOrShowsAKeptRecord() {
        val file = picture("a.jpg")
        val shown = search(file.path)
        assertEquals(file, glideModel(shown.findViewById(R.id.img)))
        // single() fails unless exactly one row was kept.
        val kept = rows().single()
        // A search by path stores type 0.
        assertEquals(file.path to 0, kept.filePath to kept.type)
        // The time is stored as "yyyy-MM-dd HH:mm:ss" text.
        assertTrue(kept.time!!.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // Opening by the kept id shows the same file and adds no row, so the count stays at 1.
        assertEquals(file, glideModel(search(kept.id).findViewById(R.id.img)))
        assertEquals(1, rows().size)
    }

    @Test
    fun historyRowOpensOrDeletesItsRecord() {
        val activity = start(MainActivity::class.java)
        // Inflated with a null parent, so the holder is used on its own without a RecyclerView.
        val holder = HistoryHolder(LayoutInflater.from(activity).inflate(R.layout.item_history, null))
        val record = CacheFile().apply { filePath = picture("h.jpg").path; time = "2024-01-02 03:04:05" }.also { CacheFileDao(app).add(it) }
        holder.setData(record)
        assertEquals(record.filePath, holder.view.findViewById<TextView>(R.id.tv_file_name).text)
        assertEquals("2024-01-02 03:04:05", holder.view.findViewById<TextView>(R.id.tv_time).text)
        holder.view.performClick()
        // Clicking a row passes the record's Int id.
        assertEquals(record.id, nextStarted()!!.getIntExtra("search_pic_path", 0))
        val events = Events().also { EventBus.getDefault().register(it) }
        try {
            // idle lets the dialog show before tapInDialog looks for it.
            holder.view.performLongClick(); idle()
            tapInDialog("取消")
            assertNotNull(CacheFileDao(app).queryById(record.id))
            holder.view.performLongClick(); idle()
            tapInDialog("删除")
            assertNull(CacheFileDao(app).queryById(record.id))
            // Deleting posts exactly one RefreshEvent.
            assertEquals(1, events.count)
        } finally {
            EventBus.getDefault().unregister(events)
        }
        // Once the file is deleted, clicking the row shows a toast instead of opening it.
        File(record.filePath!!).delete()
        allowToast()
        holder.view.performClick()
        assertEquals("缓存文件背删除", ShadowToast.getTextOfLatestToast())
    }
}
