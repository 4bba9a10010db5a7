/*
 * Shows recent daily entries in a ViewPager2. loadData fetches one date, appends the result on the
 * main thread, and calls itself with the new list size as the day offset until seven entries
 * exist. Day 0 is today and day 6 is six days back.
 */
package com.bradaria.film.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.bradaria.film.R
import com.bradaria.film.model.DailyInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date
import rxhttp.wrapper.param.RxHttp

class DailyFragment : Fragment() {

    var adapter: DailyAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_daily, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData(0)
        adapter = DailyAdapter(mutableListOf())
        requireView().findViewById<ViewPager2>(R.id.daily_vp).adapter = adapter
    }

    private fun getDateOffset(offset: Int): String {
        // The offset is multiplied in Int before it is subtracted from the Long time. Offset 6
        // gives 6 × 86,400,000 = 518,400,000 ms, which fits in an Int.
        val date = Date(System.currentTimeMillis() - 1000 * 3600 * 24 * offset)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(date)
    }

    private fun loadData(offset: Int) {
        RxHttp.get("http://open.iciba.com/dsapi/?date=${getDateOffset(offset)}")
            .asClass(DailyInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                adapter?.addData(info)
                if (adapter?.data!!.size < 7) {
                    loadData(adapter?.data!!.size)
                }
            }, { e -> e.printStackTrace() })
    }
}
