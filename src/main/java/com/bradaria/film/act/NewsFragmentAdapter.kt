/*
 * Feeds a fixed list of fragments to a pager: the count is the list size, and position i returns
 * the instance held at index i.
 */
package com.bradaria.film.act

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class NewsFragmentAdapter(var fm:FragmentManager,var fmList:List<Fragment>):FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return fmList.size
    }

    override fun getItem(position: Int): Fragment {
        return fmList[position]
    }
}
