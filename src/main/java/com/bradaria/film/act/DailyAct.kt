/*
 * Hosts DailyFragment in fm_container under a top bar; the back button goes through onBackPressed,
 * so it behaves as the system back key rather than calling finish directly.
 */
package com.bradaria.film.act

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bradaria.film.R
import com.bradaria.film.main.DailyFragment
import com.qmuiteam.qmui.widget.QMUITopBar

class DailyAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_tech)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("每日一句")
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        supportFragmentManager.beginTransaction().add(R.id.fm_container, DailyFragment()).commit()
    }
}
