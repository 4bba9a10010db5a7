/*
 * Shows twelve fixed image-and-link entries as a paged list with pull-to-refresh and load-more,
 * four entries per page. VIDEO_LIST holds every entry and is never changed; the adapter holds
 * copies of the slices already shown. The adapter's current size is the only paging state:
 * load-more reads it to pick the next slice, and refresh resets it to the first four. The adapter
 * must be built in onViewCreated before either listener fires, because load-more dereferences it
 * with !!.
 */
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
import com.bradaria.film.adapter.CommonAdapter
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ShareFragment : Fragment() {

    var adapter: CommonAdapter? = null

    /**
     * Twelve Rank entries, each a drawable id and a link; the paging below slices this list in
     * fours and treats 12 as the end.
     */
    private val VIDEO_LIST = mutableListOf(
        Rank(
            R.drawable.sh1,
            "https://docs.example/docs/share01?from=from_copylink"
        ),
        Rank(
            R.drawable.sh2,
            "https://docs.example/docs/share02?from=from_copylink"
        ),
        Rank(
            R.drawable.sh3,
            "https://docs.example/docs/share03?from=from_copylink"
        ),
        Rank(
            R.drawable.sh4,
            "https://docs.example/docs/share04?from=from_copylink"
        ),
        Rank(
            R.drawable.sh5,
            "https://docs.example/docs/share05?from=from_copylink"
        ),
        Rank(
            R.drawable.sh6,
            "https://docs.example/docs/share06?from=from_copylink"
        ),
        Rank(
            R.drawable.sh7,
            "https://docs.example/docs/share07?from=from_copylink"
        ),
        Rank(
            R.drawable.sh8,
            "https://docs.example/docs/share08?from=from_copylink"
        ),
        Rank(
            R.drawable.sh9,
            "https://docs.example/docs/share09?from=from_copylink"
        ),
        Rank(
            R.drawable.sh10,
            "https://docs.example/docs/share10?from=from_copylink"
        ),
        Rank(
            R.drawable.sh11,
            "https://docs.example/docs/share11?from=from_copylink"
        ),
        Rank(
            R.drawable.sh12,
            "https://docs.example/docs/share12?from=from_copylink"
        ),
    )

    var dataList: MutableList<Rank> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fm_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with the first page, items 0 to 3, copied so that addData leaves VIDEO_LIST as it is.
        adapter = CommonAdapter(VIDEO_LIST.subList(0, 4).toMutableList())
        // LinearLayoutManager with no orientation argument gives a vertical list.
        requireView().findViewById<RecyclerView>(R.id.video_list).layoutManager =
            LinearLayoutManager(
                context
            )
        requireView().findViewById<RecyclerView>(R.id.video_list).adapter =
            adapter

        requireView()
            .findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
                // Each callback waits 500 ms before it updates the list and closes the refresh or
                // load-more indicator, if the fragment's view is still there.
                Handler().postDelayed({
                    // A refresh replaces all loaded pages with a new copy of the first four, so
                    // the next load-more starts again from index 4.
                    adapter?.setNewInstance(
                        VIDEO_LIST.subList(
                            0, 4
                        ).toMutableList()
                    )
                    this.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishRefresh()
                }, 500)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            Handler().postDelayed({
                // next page of four items after those already shown
                val list = VIDEO_LIST.subList(
                    adapter!!.data.size,
                    (adapter!!.data.size + 4)
                ).toMutableList()
                adapter?.addData(list)
                // Twelve is the size of VIDEO_LIST, so after the third page the footer shows the
                // no-more-data state and stops further loads; at sizes 4 or 8 it only closes the
                // loading indicator.
                if (adapter!!.data.size == 12) {
                    this.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishLoadMoreWithNoMoreData()
                } else {
                    this.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishLoadMore()
                }
            }, 500)
        }
        // The top bar gets a fixed title.
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("分享")
    }
}
