/*
 * Feeds a fixed list of fragments to a ViewPager and takes each tab title from titleList at the
 * same position, so both must have the same length.
 */
package com.cytedex.express.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(
    var list: List<Fragment>,
    var titleList: Array<String>,
    fm: FragmentManager?
) : FragmentPagerAdapter(fm!!) {

    private var titles: Array<String>? = null

    override fun getCount(): Int {
        return list.size
    }

    fun setTitle(list: Array<String>) {
        this.titles = list
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList.get(position)
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }
}
