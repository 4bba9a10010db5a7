/*
 * Displays the image named by the IMG extra and lets the user set it as the system wallpaper. When
 * AdNet.adLimit is false, onCreate shows an interstitial ad and the button shows a reward ad
 * before starting setWallPaper. setWallPaper loads the image again as a bitmap on a background
 * thread and hands it to WallpaperManager. It then dismisses the loading dialog and shows a result
 * toast on the UI thread.
 */
package com.bradaria.film.act

import android.app.WallpaperManager
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ToastUtils
import com.bradaria.film.R
import com.bradaria.film.ad.AdNet
import com.bradaria.film.ad.AdSdk
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlin.concurrent.thread

class ImageAct : AppCompatActivity() {
    var cnt = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_img)
        val img = intent.getStringExtra(IMG)
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("设置壁纸")
        if (!AdNet.adLimit) {
            AdSdk.getInstance().showNewInter(this@ImageAct)
        }

        Glide.with(this)
            .load(img)
            .into(findViewById<ImageView>(R.id.img))
        findViewById<QMUIAlphaButton>(R.id.add_wallPaper).setOnClickListener {
            if (!AdNet.adLimit) {
                AdSdk.getInstance().showReward(this@ImageAct)
            }
            // The wallpaper is set whether or not the ad branch above runs.
            setWallPaper()
        }
    }

    private fun setWallPaper() {
        // The image source is read again from the intent instead of being passed in from onCreate.
        val img = intent.getStringExtra(IMG)
        val tipDialog = QMUITipDialog.Builder(this@ImageAct).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("设置中...").create()
        val wm = getSystemService(WALLPAPER_SERVICE) as WallpaperManager
        tipDialog.show()
        // submit().get() blocks until the bitmap is ready and setBitmap until it is set, so both
        // stay off the main thread. The dialog and toast are then handled back on the UI thread.
        thread {
            // The try expression returns the toast text. Any exception from the Glide load or from
            // setBitmap produces the failure text instead of crashing the worker thread.
            val word = try {
                val bitmap = Glide.with(this@ImageAct).asBitmap().load(img).submit().get()
                wm.setBitmap(bitmap)
                "设置成功"
            } catch (e: Exception) {
                e.printStackTrace()
                "设置失败"
            }
            runOnUiThread{
                tipDialog.dismiss()
                ToastUtils.s(this@ImageAct, word)
            }
        }
    }


    /**
     * Of these keys, only IMG is read in this class.
     */
    companion object {
        const val IMG = "data_image"
        const val FULL_IMG = "data_full_image"
        const val TITLE = "data_title"
    }
}
