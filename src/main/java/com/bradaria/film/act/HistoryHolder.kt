/*
 * Binds one CacheFile record to a history list row, showing its path and time as text and loading
 * the image at that path as the cover. A long press asks for confirmation, then deletes the record
 * through CacheFileDao and posts a RefreshEvent. A tap opens SearchResultActivity only when the
 * file still exists on disk and the record's type is 0. If the file is missing, a toast is shown
 * instead.
 */
package com.bradaria.film.act

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ToastUtils
import com.bradaria.film.R
import com.bradaria.film.model.CacheFile
import com.bradaria.film.model.CacheFileDao
import com.bradaria.film.scan.SearchResultActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import org.greenrobot.eventbus.EventBus

import java.io.File

class HistoryHolder(var view: View) : RecyclerView.ViewHolder(view) {


    fun setData(file: CacheFile?) {

        view.findViewById<TextView>(R.id.tv_file_name).text=file?.filePath
        view.findViewById<TextView>(R.id.tv_time).text=file?.time
        Glide.with(view).load(File(file?.filePath)).into(view.findViewById<ImageView>(R.id.iv_cover))
        view.setOnLongClickListener {
            //添加一个对话框，是否删除记录
            val builder = QMUIDialog.MessageDialogBuilder(view.context)
            builder.setMessage("是否删除这条记录？")
            builder.addAction(QMUIDialogAction("取消") { dialog, _ -> dialog.dismiss() })
            builder.addAction(QMUIDialogAction("删除") { dialog, _ ->
                CacheFileDao(view.context).delete(file)
                EventBus.getDefault().post(RefreshEvent())
                dialog.dismiss()
            })
            builder.create().show()
            // Returning true consumes the long press, so the click listener below does not also
            // fire.
            return@setOnLongClickListener true
        }
        view.setOnClickListener {

            //判断文件是否存在
            if (File(file?.filePath).exists()) {
                // When the file exists but the type is anything other than 0, the tap does
                // nothing.
                if (file?.type == 0) {
                    val intent = Intent(view.context, SearchResultActivity::class.java)
                    // The extra holds the record's id, not its path, under the key
                    // search_pic_path.
                    intent.putExtra("search_pic_path", file.id)
                    view.context.startActivity(intent)
                }
            } else {
                ToastUtils.s(view.context, "缓存文件背删除")
            }

        }

    }

}
