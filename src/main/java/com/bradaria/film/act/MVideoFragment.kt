package com.bradaria.film.act

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bradaria.film.R
import com.bradaria.film.adapter.MVideoAdapter
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MVideoFragment : Fragment() {

    /**
     * A refresh replaces this with a new instance, so load-more always appends to the adapter
     * currently attached.
     */
    var adapter: MVideoAdapter? = null

    /**
     * 测试模拟数据
     */
    private val mNextPage = mutableListOf(
        MVideo(
            "http://media.example/m1.jpeg",
            "http://media.example/m1.mp4",
        ),
        MVideo(
            "http://media.example/m2.jpeg",
            "http://media.example/m2.mp4",
        ),
        MVideo(
            "http://media.example/m3.jpeg",
            "http://media.example/m3.mp4",
        ),
        MVideo(
            "http://media.example/m4.jpeg",
            "http://media.example/m4.mp4",
        ),
        MVideo(
            "http://media.example/m5.jpeg",
            "http://media.example/m5.mp4",
        ),
        MVideo(
            "http://media.example/m6.jpeg",
            "http://media.example/m6.mp4",
        ),
        MVideo(
            "http://media.example/m7.jpeg",
            "http://media.example/m7.mp4",
        ),
        MVideo(
            "http://media.example/m8.jpeg",
            "http://media.example/m8.mp4",
        ),
        MVideo(
            "http://media.example/m9.jpeg",
            "http://media.example/m9.mp4",
        )
    )
    /**
     * This is the first page, shown on create and again on each refresh. mNextPage above is the
     * batch that load-more appends.
     */
    private val mFirstPage = mutableListOf(
        MVideo(
            "http://media.example/m11.jpeg",
            "http://media.example/m11.mp4",
        ),
        MVideo(
            "http://media.example/m12.jpeg",
            "http://media.example/m12.mp4",
        ),
        MVideo(
            "http://media.example/m13.jpeg",
            "http://media.example/m13.mp4",
        ),
        MVideo(
            "http://media.example/m14.jpeg",
            "http://media.example/m14.mp4",
        ),
        MVideo(
            "http://media.example/m15.jpeg",
            "http://media.example/m15.mp4",
        ),
        MVideo(
            "http://media.example/m16.jpeg",
            "http://media.example/m16.mp4",
        ),
        MVideo(
            "http://media.example/m17.jpeg",
            "http://media.example/m17.mp4",
        ),
        MVideo(
            "http://media.example/m18.jpeg",
            "http://media.example/m18.mp4",
        ),
        MVideo(
            "http://media.example/m19.jpeg",
            "http://media.example/m19.mp4",
        ),
        MVideo(
            "http://media.example/m20.jpeg",
            "http://media.example/m20.mp4",
        )
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fm_mvideo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // requireView() is valid here because initView runs from onViewCreated; calling it before
        // the view exists throws IllegalStateException.
        requireView().findViewById<RecyclerView>(R.id.mvideo_List).layoutManager =
            LinearLayoutManager(
                activity
            )
        adapter = MVideoAdapter(mFirstPage.toMutableList())

        requireView().findViewById<RecyclerView>(R.id.mvideo_List).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Handler() binds to the main looper here, so the callback may touch views, if the
            // fragment's view is still there. The refresh indicator stays up for the 500 ms delay.
            Handler().postDelayed({
                // A new adapter is built from a copy of mFirstPage rather than updating the old
                // one, and the field is updated so later load-more targets it.
                adapter = MVideoAdapter(mFirstPage.toMutableList())
                view?.findViewById<RecyclerView>(R.id.mvideo_List)?.adapter = adapter
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            }, 500)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            Handler().postDelayed({
                // Appends the nine entries of mNextPage, then tells the refresh layout there is no
                // more data to load.
                adapter?.addData(mNextPage)
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.finishLoadMoreWithNoMoreData()
            }, 500)
        }

        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("小视频")
    }
}
