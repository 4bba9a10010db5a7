/*
 * Shows a home screen that fills two ad slots and wires tap targets to other screens once its view
 * exists. onViewCreated requests the ads first and then calls initEvent, which finds each control
 * through requireView() and so must run only after onCreateView has returned a view. Most targets
 * start a fixed activity. The gallery target instead runs an image picker and passes the chosen
 * file's path to the search result screen through an extra.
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
import com.bradaria.film.act.DailyAct
import com.bradaria.film.act.EdAct
import com.bradaria.film.act.EnAct
import com.bradaria.film.act.SkillAct
import com.bradaria.film.act.VideoTechAct
import com.bradaria.film.act.WordsAct
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.scan.CameraActivity
import com.bradaria.film.scan.SearchResultActivity
import com.bradaria.film.utils.GlideEngine
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout

class HomeFragmentV10: Fragment() {

    var isSub: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so the fragment manager, not the inflater, adds this view to
        // container.
        return inflater.inflate(R.layout.fragment_v10, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each ad goes into its own FrameLayout from fragment_v10. The host activity is passed in,
        // and it is null if the fragment is not attached.
        AdSdk.getInstance().showBanner(activity, requireView().findViewById<FrameLayout>(R.id.ad_container))
        AdSdk.getInstance().showQQNative(activity, requireView().findViewById<FrameLayout>(R.id.ad_container_native))

        // requireView() throws IllegalStateException when no view exists yet, which is why
        // listener setup lives here rather than in onCreate.
        initEvent()
    }
    private fun initEvent(){
        // cell_camera and func0 are QMUI rounded layouts while the other targets are ImageViews,
        // so the generic type at each lookup has to match the layout.
        requireView().findViewById<QMUIRoundLinearLayout>(R.id.cell_camera).setOnClickListener {
            openCamera()
        }
        requireView().findViewById<ImageView>(R.id.func5).setOnClickListener {
            searchLocal()
        }
        requireView().findViewById<QMUIRoundLinearLayout>(R.id.func0).setOnClickListener {
            startActivity(Intent(activity, WordsAct::class.java))
        }
        requireView().findViewById<ImageView>(R.id.func1).setOnClickListener {
            startActivity(Intent(activity, SkillAct::class.java))
        }
        requireView().findViewById<ImageView>(R.id.func2).setOnClickListener {
            startActivity(Intent(activity, VideoTechAct::class.java))
        }
        requireView().findViewById<ImageView>(R.id.func3).setOnClickListener {
            startActivity(Intent(activity, DailyAct::class.java))
        }
        requireView().findViewById<ImageView>(R.id.func4).setOnClickListener {
            startActivity(Intent(activity, EnAct::class.java))
        }
        requireView().findViewById<ImageView>(R.id.func6).setOnClickListener {
            startActivity(Intent(activity, EdAct::class.java))
        }
    }
    private fun openCamera(){
        startActivity(Intent(activity, CameraActivity::class.java))
    }

    /**
     * Configures the picker for images only with a single selection, and draws thumbnails through
     * GlideEngine; the result arrives asynchronously in the listener below.
     */
    private fun searchLocal() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object: OnResultCallbackListener<LocalMedia> {
                // Only the first picked item is used. Its realPath travels under the key
                // search_pic_path, which the receiving screen has to read with the same name.
                override fun onResult(result: List<LocalMedia>) {
                    startActivity(
                        Intent(activity, SearchResultActivity::class.java)
                            .putExtra("search_pic_path", result[0]?.realPath)
                    )
                }
                // Cancelling the picker launches nothing and leaves the user on this screen.
                override fun onCancel() { }
            })
    }
}
