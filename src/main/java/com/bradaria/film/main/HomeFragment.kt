/*
 * Home screen with a banner ad and five tool icons. Once the view exists, the banner goes into
 * ad_container and initEvent wires the icons. Three open their activities directly, one opens
 * CameraActivity, and one picks a single gallery image and hands its path to SearchResultActivity.
 * isSub decides whether the top bar shows.
 */
package com.bradaria.film.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.bradaria.film.R
import com.bradaria.film.act.LearnAct
import com.bradaria.film.act.SkillAct
import com.bradaria.film.act.WordsAct
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.scan.CameraActivity
import com.bradaria.film.scan.SearchResultActivity
import com.bradaria.film.utils.GlideEngine
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class HomeFragment : Fragment() {

    /**
     * Read only in initEvent, so it must be set before the view is created to hide the top bar.
     * Changing it later has no effect until the view is created again.
     */
    var isSub: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AdSdk.getInstance().showBanner(activity, requireView().findViewById<FrameLayout>(R.id.ad_container))
        initEvent()
    }

    private fun initEvent() {
        if (isSub) {
            requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).visibility = View.GONE
        } else {
            requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.iv_tool3).setOnClickListener {
            startActivity(Intent(activity, SkillAct::class.java))
        }
        requireView().findViewById<ImageView>(R.id.iv_tool4).setOnClickListener {
            startActivity(Intent(activity, LearnAct::class.java))
        }
        requireView().findViewById<ImageView>(R.id.iv_tool5).setOnClickListener {
            startActivity(Intent(activity, WordsAct::class.java))
        }
        requireView().findViewById<ImageView>(R.id.iv_tool1).setOnClickListener {
            openCamera()
        }
        requireView().findViewById<ImageView>(R.id.iv_tool2).setOnClickListener {
            searchLocal()
        }
    }

    private fun openCamera() {
        startActivity(Intent(activity, CameraActivity::class.java))
    }

    /**
     * 搜索本地图片
     */
    private fun searchLocal() {
        // Opens the gallery for images only, with at most one selection, and loads thumbnails
        // through GlideEngine.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Only the first selection is used, which matches maxSelectNum(1). Its realPath
                // goes to SearchResultActivity under the "search_pic_path" key, and a null entry
                // sends a null path.
                override fun onResult(result: List<LocalMedia?>) {
                    startActivity(
                        Intent(
                            activity,
                            SearchResultActivity::class.java
                        ).apply { putExtra("search_pic_path", result[0]?.realPath) }
                    )
                }

                // Cancelling the picker leaves the user on this screen with nothing started.
                override fun onCancel() {
                }
            })
    }

}
