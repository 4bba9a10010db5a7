/*
 * Shows a top bar with a fixed title and a back button, and adds a VideoTechFragment into
 * fm_container below it.
 */
package com.bradaria.film.act

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bradaria.film.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBar

class VideoTechAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_tech)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("名师指导")
        val backBtn: QMUIAlphaImageButton =
            findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton()
        backBtn.setImageResource(R.drawable.back)
        backBtn.setOnClickListener {
            // Back goes through onBackPressed. The fragment was added without a back stack entry,
            // so this closes the activity.
            onBackPressed()
        }
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fm_container, VideoTechFragment())
        }.commit()
    }
}
