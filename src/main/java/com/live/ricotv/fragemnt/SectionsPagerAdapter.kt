/*
 * Supplies a tabbed pager with four pages and their titles. The page count comes from the length
 * of TAB_TITLES, and getItem returns a new fragment for each position.
 */
package com.live.ricotv.fragemnt

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.live.ricotv.R

/**
 * Its length sets getCount, so adding a page needs an entry here and a case in getItem.
 */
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
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    // Positions 0 to 2 are explicit; position 3 falls through to else.
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> MatchesFragemnt()
            1 -> CategoryFragemnt()
            2 -> MoviesFragemnt()
            else -> SerieFragemnt()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions outside 0 to 3 would throw ArrayIndexOutOfBoundsException.
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
