/*
 * Builds a wallpaper home screen: one banner picture, seven rows of three thumbnails and seven
 * "more" links. onViewCreated runs initEvent, then asks AdSdk to show a banner in each of two ad
 * containers. initEvent loads the picture lists once from AssetUtil.getWallpaper and fills each
 * row from one list with Glide. Each thumbnail, and the banner, passes its own picture string to
 * toSetPaper, which opens ImageAct. Each "more" link opens CateAct with a number from 1 to 7.
 */
package com.bradaria.film.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bradaria.film.R
import com.bradaria.film.act.CateAct
import com.bradaria.film.act.ImageAct
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.utils.AssetUtil

class WallpaperFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? { // Inflate the layout for this fragment
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wallpaper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initEvent has to run here and not in onCreate, because every lookup in it goes through
        // requireView(), which throws until onCreateView has returned a view.
        initEvent()
        // Each call gets its own container, so the screen asks for two separate banners, one in
        // ad_container and one in ad_container2.
        AdSdk.getInstance().showBanner(activity, requireView().findViewById(R.id.ad_container))
        AdSdk.getInstance().showBanner(activity, requireView().findViewById(R.id.ad_container2))
    }

    var isSub = false
    /**
     * 跳转到预览设置
     * @param pic String
     */
    private fun toSetPaper(pic: String) {
            // ImageAct receives the picture in IMG and an empty TITLE, so it gets no
            // title from this screen.
            val intent = Intent(context, ImageAct::class.java).apply {
                putExtra(ImageAct.IMG, pic)
                putExtra(ImageAct.TITLE, "")
            }
        // The safe call means a tap that arrives after the fragment has lost its context opens
        // nothing and fails silently.
        context?.startActivity(intent)
    }

    /**
     * 初始化点击等事件
     */
    private fun initEvent() {
        // The lists are read once for each view creation. Each list used below has to hold at
        // least three entries, because indices 0 to 2 are read directly.
        val wallpaper = AssetUtil.getWallpaper(activity)
        val ys = wallpaper.ys
        val dm = wallpaper.dm
        val fj = wallpaper.fj
        val mx = wallpaper.mx
        val xbsj =wallpaper.xbsj
        val qlyx = wallpaper.qlyx
        val jmds = wallpaper.jmds
        // The banner does not come from the lists. It uses a fixed URL, and the click handler
        // below repeats the same literal, so the two must be changed together.
        Glide.with(this).load("https://wallpaper-cdn.example/jmds/breaking_bad-010.jpg").into(requireView().findViewById<ImageView>(R.id.banner_paper))

        requireView().findViewById<ImageView>(R.id.banner_paper).setOnClickListener {
            toSetPaper("https://wallpaper-cdn.example/jmds/breaking_bad-010.jpg")
        }
        // Each thumbnail's click index matches the index Glide loads into it, so the picture that
        // opens is the one shown. For example, cv2 shows ys[1] and opens ys[1].
        requireView().findViewById<ImageView>(R.id.cv1).setOnClickListener {
            toSetPaper(ys[0])
        }
        requireView().findViewById<ImageView>(R.id.cv2).setOnClickListener {
            toSetPaper(ys[1])
        }
        requireView().findViewById<ImageView>(R.id.cv3).setOnClickListener {
            toSetPaper(ys[2])
        }
        // Glide.with(this) binds these requests to the fragment's lifecycle, so loads stop when
        // the fragment is destroyed.
        Glide.with(this).load(ys[0]).into(requireView().findViewById<ImageView>(R.id.cv1))
        Glide.with(this).load(ys[1]).into(requireView().findViewById<ImageView>(R.id.cv2))
        Glide.with(this).load(ys[2]).into(requireView().findViewById<ImageView>(R.id.cv3))
        // The rows do not follow the order in which the lists were read above. The mapping is ys
        // to cv1–cv3, mx to cv4–cv6, dm to cv7–cv9, fj to cv10–cv12, xbsj to cv13–cv15, qlyx to
        // cv16–cv18 and jmds to cv19–cv21.
        requireView().findViewById<ImageView>(R.id.cv4).setOnClickListener {
            toSetPaper(mx[0])
        }
        requireView().findViewById<ImageView>(R.id.cv5).setOnClickListener {
            toSetPaper(mx[1])
        }
        requireView().findViewById<ImageView>(R.id.cv6).setOnClickListener {
            toSetPaper(mx[2])
        }
        Glide.with(this).load(mx[0]).into(requireView().findViewById<ImageView>(R.id.cv4))
        Glide.with(this).load(mx[1]).into(requireView().findViewById<ImageView>(R.id.cv5))
        Glide.with(this).load(mx[2]).into(requireView().findViewById<ImageView>(R.id.cv6))
        requireView().findViewById<ImageView>(R.id.cv7).setOnClickListener {
            toSetPaper(dm[0])
        }
        requireView().findViewById<ImageView>(R.id.cv8).setOnClickListener {
            toSetPaper(dm[1])
        }
        requireView().findViewById<ImageView>(R.id.cv9).setOnClickListener {
            toSetPaper(dm[2])
        }
        Glide.with(this).load(dm[0]).into(requireView().findViewById<ImageView>(R.id.cv7))
        Glide.with(this).load(dm[1]).into(requireView().findViewById<ImageView>(R.id.cv8))
        Glide.with(this).load(dm[2]).into(requireView().findViewById<ImageView>(R.id.cv9))
        requireView().findViewById<ImageView>(R.id.cv10).setOnClickListener {
            toSetPaper(fj[0])
        }
        requireView().findViewById<ImageView>(R.id.cv11).setOnClickListener {
            toSetPaper(fj[1])
        }
        requireView().findViewById<ImageView>(R.id.cv12).setOnClickListener {
            toSetPaper(fj[2])
        }
        Glide.with(this).load(fj[0]).into(requireView().findViewById<ImageView>(R.id.cv10))
        Glide.with(this).load(fj[1]).into(requireView().findViewById<ImageView>(R.id.cv11))
        Glide.with(this).load(fj[2]).into(requireView().findViewById<ImageView>(R.id.cv12))
        requireView().findViewById<ImageView>(R.id.cv13).setOnClickListener {
            toSetPaper(xbsj[0])
        }
        requireView().findViewById<ImageView>(R.id.cv14).setOnClickListener {
            toSetPaper(xbsj[1])
        }
        requireView().findViewById<ImageView>(R.id.cv15).setOnClickListener {
            toSetPaper(xbsj[2])
        }
        Glide.with(this).load(xbsj[0]).into(requireView().findViewById<ImageView>(R.id.cv13))
        Glide.with(this).load(xbsj[1]).into(requireView().findViewById<ImageView>(R.id.cv14))
        Glide.with(this).load(xbsj[2]).into(requireView().findViewById<ImageView>(R.id.cv15))
        requireView().findViewById<ImageView>(R.id.cv16).setOnClickListener {
            toSetPaper(qlyx[0])
        }
        requireView().findViewById<ImageView>(R.id.cv17).setOnClickListener {
            toSetPaper(qlyx[1])
        }
        requireView().findViewById<ImageView>(R.id.cv18).setOnClickListener {
            toSetPaper(qlyx[2])
        }
        Glide.with(this).load(qlyx[0]).into(requireView().findViewById<ImageView>(R.id.cv16))
        Glide.with(this).load(qlyx[1]).into(requireView().findViewById<ImageView>(R.id.cv17))
        Glide.with(this).load(qlyx[2]).into(requireView().findViewById<ImageView>(R.id.cv18))
        requireView().findViewById<ImageView>(R.id.cv19).setOnClickListener {
            toSetPaper(jmds[0])
        }
        requireView().findViewById<ImageView>(R.id.cv20).setOnClickListener {
            toSetPaper(jmds[1])
        }
        requireView().findViewById<ImageView>(R.id.cv21).setOnClickListener {
            toSetPaper(jmds[2])
        }
        Glide.with(this).load(jmds[0]).into(requireView().findViewById<ImageView>(R.id.cv19))
        Glide.with(this).load(jmds[1]).into(requireView().findViewById<ImageView>(R.id.cv20))
        Glide.with(this).load(jmds[2]).into(requireView().findViewById<ImageView>(R.id.cv21))
        // The seven "more" links differ only in the number they send: moreN sends img_type N. The
        // key is a bare string, so CateAct has to read it under this same name.
        requireView().findViewById<TextView>(R.id.more1).setOnClickListener {
            val intent = Intent(activity, CateAct::class.java)
            intent.putExtra("img_type", 1)
            // This is Fragment.startActivity, which throws if the fragment is not attached to a
            // host. toSetPaper goes through context?. and so skips the launch instead of throwing.
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.more2).setOnClickListener {
            val intent = Intent(activity, CateAct::class.java)
            intent.putExtra("img_type", 2)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.more3).setOnClickListener {
            val intent = Intent(activity, CateAct::class.java)
            intent.putExtra("img_type", 3)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.more4).setOnClickListener {
            val intent = Intent(activity, CateAct::class.java)
            intent.putExtra("img_type", 4)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.more5).setOnClickListener {
            val intent = Intent(activity, CateAct::class.java)
            intent.putExtra("img_type", 5)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.more6).setOnClickListener {
            val intent = Intent(activity, CateAct::class.java)
            intent.putExtra("img_type", 6)
            startActivity(intent)
        }
        // more7 sends 7, the highest value any link here sends. A new link needs the next number
        // and its own view id in the layout.
        requireView().findViewById<TextView>(R.id.more7).setOnClickListener {
            val intent = Intent(activity, CateAct::class.java)
            intent.putExtra("img_type", 7)
            startActivity(intent)
        }
    }
}
