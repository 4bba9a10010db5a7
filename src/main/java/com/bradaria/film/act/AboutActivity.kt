/*
 * Fills the about screen once in onCreate: the top bar gets a title and a back button that closes
 * the activity, and two text views show the app label from the manifest and the installed
 * versionName.
 */
package com.bradaria.film.act

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bradaria.film.R
import com.qmuiteam.qmui.widget.QMUITopBar

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_about)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("关于我们")
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_name).text = applicationInfo.loadLabel(packageManager)
        findViewById<TextView>(R.id.tv_version).text =
            "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
