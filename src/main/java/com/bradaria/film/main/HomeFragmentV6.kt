/*
 * Drives a home screen: once the layout is inflated, it places an ad banner into ad_container and
 * binds each tappable cell to a destination. Most cells start an activity directly. The two tech
 * cells build an inline HTML page that holds an embedded video player and hand it to WebPage. The
 * local cell runs a one-image gallery pick and forwards the file path to SearchResultActivity. All
 * binding happens from onViewCreated, so initEvent relies on requireView() already returning the
 * inflated layout.
 */
package com.bradaria.film.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.bradaria.film.R
import com.bradaria.film.act.LearnAct
import com.bradaria.film.act.MainActivity
import com.bradaria.film.act.SkillAct
import com.bradaria.film.act.WebPage
import com.bradaria.film.act.WordsAct
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.scan.CameraActivity
import com.bradaria.film.scan.SearchResultActivity
import com.bradaria.film.utils.GlideEngine
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout

class HomeFragmentV6 : Fragment() {
    var isSub = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_v6, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so when this fragment's view is rebuilt, the banner is
        // placed again into the new container.
        AdSdk.getInstance().showBanner(activity, requireView().findViewById(R.id.ad_container))
        initEvent()
    }

    /**
     * Each findViewById type argument must match the view class that fragment_v6 declares for that
     * id, or the lookup throws ClassCastException here.
     */
    private fun initEvent() {
        requireView().findViewById<QMUIRoundLinearLayout>(R.id.cell_camera).setOnClickListener {
            openCamera()
        }
        requireView().findViewById<LinearLayout>(R.id.cell_local).setOnClickListener {
            searchLocal()
        }

        requireView().findViewById<LinearLayout>(R.id.func1).setOnClickListener {
            startActivity(Intent(activity, WordsAct::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.func2).setOnClickListener {
            startActivity(Intent(activity, LearnAct::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.func3).setOnClickListener {
            startActivity(Intent(activity, SkillAct::class.java))
        }
        // The cast assumes the host is MainActivity and hands it setPos(1); under any other host
        // the cast throws.
        requireView().findViewById<LinearLayout>(R.id.btn_more).setOnClickListener {
            (activity as MainActivity).setPos(1)
        }

        // LINK receives a whole HTML document, not an address, with IS_DATA set true beside it,
        // and TITLE is display text. The context check guards the !! below, so a tap on a detached
        // fragment is ignored.
        requireView().findViewById<LinearLayout>(R.id.cell_tech1).setOnClickListener {
            if (context != null) {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra(WebPage.IS_DATA, true)
                intent.putExtra(WebPage.TITLE, "树立正确的家庭教育观念")
                intent.putExtra(
                    WebPage.LINK,
                    wrapperHtml("<iframe src=\"https://player.bilibili.com/player.html?aid=78339584&cid=134019505&page=15\" height=\"100%\" width=\"100%\" scrolling=\"no\" border=\"0\" frameborder=\"no\" framespacing=\"0\" allowfullscreen=\"true\"> </iframe>")
                )
                context!!.startActivity(intent)
            }
        }
        // Same recipe as cell_tech1; only the title and the cid and page values inside the player
        // address differ.
        requireView().findViewById<LinearLayout>(R.id.cell_tech2).setOnClickListener {
            if (context != null) {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra(WebPage.IS_DATA, true)
                intent.putExtra(WebPage.TITLE, "如何正确引导孩子解决问题")
                intent.putExtra(
                    WebPage.LINK,
                    wrapperHtml("<iframe src=\"https://player.bilibili.com/player.html?aid=78339584&cid=134018551&page=13\" height=\"100%\" width=\"100%\" scrolling=\"no\" border=\"0\" frameborder=\"no\" framespacing=\"0\" allowfullscreen=\"true\"> </iframe>")
                )
                context!!.startActivity(intent)
            }
        }
    }

    // Wraps an HTML fragment into a minimal page for WebPage
    private fun wrapperHtml(html: String): String {
        return "<!DOCTYPE html><html><body>${html}</body></html>"
    }


    /**
     * Starts the camera screen with no extras.
     */
    private fun openCamera() {
        startActivity(Intent(activity, CameraActivity::class.java))
    }

    /**
     * Opens an image-only gallery capped at one selection, so onResult gets one entry.
     * videoMinSecond and isPreviewVideo concern videos, which the ofImage filter leaves out.
     */
    private fun searchLocal() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // result[0] is the single picked image. If its realPath is null, the
                // search_pic_path extra is put as null.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    startActivity(
                        Intent(activity, SearchResultActivity::class.java).putExtra(
                            "search_pic_path",
                            result[0]?.realPath
                        )
                    )
                }

                // Cancelling starts nothing and leaves the user on this screen.
                override fun onCancel() {

                }

            })
    }
}
