/*
 * Builds a settings-style screen whose rows each act on tap. They cover a switch saved under the
 * preference key rec_sw, links to the about, privacy and feedback screens, a cache wipe, an update
 * check that queries nothing, and a share chooser. The cache wipe clears the cache_file_info table
 * synchronously. After 500 ms it closes its loading tip, shows a toast and posts RefreshEvent on
 * the default EventBus so subscribers reload. All wiring happens in initView, which onViewCreated
 * calls once the layout exists.
 */
package com.bradaria.film.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SPUtils
import com.bradaria.film.R
import com.bradaria.film.act.AboutActivity
import com.bradaria.film.act.FeedbackActivity
import com.bradaria.film.act.RefreshEvent
import com.bradaria.film.act.WebPage
import com.bradaria.film.model.CacheFile
import com.bradaria.film.model.DatabaseHelp
import com.bradaria.film.utils.UrlConst
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import org.greenrobot.eventbus.EventBus

class MineFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The stored value is applied before the listener is attached, so this first setChecked
        // does not write back. Without a stored key, the switch starts on.
        requireView().findViewById<SwitchCompat>(R.id.rec_sw)
            .setChecked(SPUtils.getInstance().getBoolean("rec_sw", true))
        // Every toggle is saved at once; compoundButton goes unused.
        requireView().findViewById<SwitchCompat>(R.id.rec_sw)
            .setOnCheckedChangeListener { compoundButton, flag ->
                SPUtils.getInstance().put("rec_sw", flag)
            }
        // Setting the name in code replaces whatever text the layout holds.
        requireView().findViewById<TextView>(R.id.tv_app_name).setText("美剧影视快讯")
        requireView().findViewById<LinearLayout>(R.id.item_about).setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.item_privacy).setOnClickListener {
            // No IS_DATA extra is put, unlike the home screens' video pages, so LINK carries
            // whatever UrlConst.getAppPrivacy() returns.
            val intent = Intent(activity, WebPage::class.java)
            intent.putExtra(WebPage.TITLE, "用户协议与隐私与政策")
            intent.putExtra(WebPage.LINK, UrlConst.getAppPrivacy())
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.item_feedback).setOnClickListener {
            startActivity(Intent(activity, FeedbackActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.item_clean).setOnClickListener {
            val builder = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("清理中...")
            // The loading tip is shown before the delete runs, on the same main-thread click.
            val tipDialog = builder.create()
            tipDialog.show()
            // Remove cached file records and reset their id sequence
            val dao =
                DatabaseHelp.getHelp(context).getDao(CacheFile::class.java)
            // Both raw statements run right here on the main thread, before the delayed callback
            // is queued, so the 500 ms wait only delays feedback. Each result is closed at once
            // because no rows come back to read.
            dao.queryRaw("delete from cache_file_info").close()
            // With seq set to 0, the next row inserted into an AUTOINCREMENT table gets id 1.
            dao.queryRaw("update sqlite_sequence SET seq = 0 where name ='cache_file_info'").close()
            // Handler() binds to this click's thread, the main looper. The tip stays up 500 ms;
            // if the screen has gone meanwhile, its dialog went with it and no toast is shown.
            // RefreshEvent is posted only after the rows are gone, so subscribers reload empty
            // data.
            Handler().postDelayed({
                if (activity != null) {
                    tipDialog.dismiss()
                    Toast.makeText(activity, "清理成功", Toast.LENGTH_LONG).show()
                }
                // Posted whether or not the screen still exists, because this line sits outside
                // the activity check.
                EventBus.getDefault().post(RefreshEvent())
            }, 500)
        }
        requireView().findViewById<LinearLayout>(R.id.item_update).setOnClickListener {
            val builder = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("检查中...")
            val tipDialog = builder.create()
            tipDialog.show()
            // Nothing is queried here; after a fixed 500 ms the same message always appears,
            // unless the screen has gone meanwhile.
            Handler().postDelayed({
                if (activity != null) {
                    tipDialog.dismiss()
                    Toast.makeText(activity, "当前为最新版本", Toast.LENGTH_LONG).show()
                }
            }, 500)
        }
        // Sends plain text through ACTION_SEND. createChooser makes the system show its picker on
        // each tap instead of a remembered default app.
        requireView().findViewById<LinearLayout>(R.id.item_share).setOnClickListener {
            val intent = Intent()
            intent.setAction(Intent.ACTION_SEND)
            intent.setType("text/plain")
            intent.putExtra(Intent.EXTRA_TEXT, "应用市场搜索《美剧影视快讯》下载体验")
            startActivity(Intent.createChooser(intent, "应用分享"))
        }
    }
}
