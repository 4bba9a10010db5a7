/*
 * Shows a feedback form whose submit button only checks the text field. Blank content keeps the
 * screen open with a prompt toast; anything else shows a thank-you toast and closes it.
 */
package com.bradaria.film.act

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.bradaria.film.R
import com.luck.picture.lib.tools.ToastUtils
import com.qmuiteam.qmui.widget.QMUITopBar

class FeedbackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_feedback)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("意见反馈")
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // isBlank treats text of only spaces or line breaks as empty.
            if (findViewById<EditText>(R.id.et_content).text.isBlank()) {
                ToastUtils.s(this, "请输入反馈内容")
            } else {
                ToastUtils.s(this, "感谢您的反馈")
                finish()
            }
        }
    }
}
