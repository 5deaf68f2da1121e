package com.live.ricotv.fragemnt

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.live.ricotv.R

@StringRes
private val TAB_TITLES = arrayOf(
    R.string.tab_text_1,
    R.string.tab_text_2,
    R.string.tab_text_3,
    R.string.tab_text_4
)

class SectionsPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, 1) {
    override fun getItem(position: Int): Fragment {
        val fragment: Fragment
        when (position) {
            0 -> fragment = MatchesFragemnt()
            1 -> fragment = CategoryFragemnt()
            2 -> fragment = MoviesFragemnt()
            else -> fragment = SerieFragemnt()
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The position must stay below TAB_TITLES.size, which matches getCount.
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return 4
    }
}
