/*
 * Fetches one page of the feed with RxHttp when created and parses it into EdFeedData. It then
 * switches to the main thread and appends each item to a SkillAdapter as a Skill row.
 */
package com.bradaria.film.act

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradaria.film.R
import com.bradaria.film.adapter.SkillAdapter
import com.bradaria.film.model.EdFeedData
import com.bradaria.film.model.Skill
import com.qmuiteam.qmui.widget.QMUITopBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The feed of HomeFeedView as a longer list; a row opens WebPage.
 */
class EdAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_learn)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("资讯")
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        // The adapter starts empty and is filled only when the request succeeds; a failure is
        // printed and leaves the list empty.
        val adapter = SkillAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.skill_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.skill_list).adapter = adapter
        // observeOn moves the result to the main thread, which addData needs because it changes
        // the RecyclerView; a null res adds nothing.
        RxHttp.get("https://sdk.look.360.cn/sdkv2/list?uid=YOUR_UID&sign=YOUR_SIGN&version=1.0.0.1001&sdkv=3&c=education&n=20").asClass(
            EdFeedData::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({ data ->
            adapter.addData(data.data.res.orEmpty().map {
                // p is in seconds; a missing or non-numeric p leaves the time empty
                val time = it.p?.toLongOrNull()?.let { p -> SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(p * 1000)) }
                // Fields map as title t, link u, formatted time, cover i. The time uses the
                // default time zone: with UTC, p = 1700000000 becomes 2023-11-14 22:13.
                Skill(it.t, it.u, time, it.i)
            })
        }, { e -> e.printStackTrace() })
    }
}
