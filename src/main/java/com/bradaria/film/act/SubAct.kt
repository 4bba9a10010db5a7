/*
 * Hosts a SubFragment in fm_container and passes on the launching intent's VIDEO_TYPE through the
 * fragment's arguments.
 */
package com.bradaria.film.act

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bradaria.film.R

class SubAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_skill)
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fm_container, SubFragment().apply {
                arguments = Bundle().apply {
                    // When the intent has no VIDEO_TYPE extra, 1 is passed, so SubFragment shows
                    // its first list.
                    putInt(VIDEO_TYPE, intent.getIntExtra(VIDEO_TYPE, 1))
                }
            })
        }.commit()
    }

    companion object {
        const val VIDEO_TYPE = "video_type"
    }
}
