/*
 * Checks SeriesActivity against seeded "allSeries" documents. Only the "key" category may be
 * listed, in id order, under the "name" extra. Tapping an episode whose agent is "web" must open
 * PlayerWeb.
 */
package com.live.ricotv

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.live.ricotv.player.PlayerWeb
import com.live.ricotv.ui.SeriesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeriesActivityTest {
    @Test
    fun listsTheSeriesEpisodesInOrderUnderItsNameAndOpensThem() {
        reset()
        // The two s1 episodes are added out of id order, and the s2 document must be filtered out
        // by category.
        add("allSeries",
            mapOf("id" to "2", "category" to "s1", "name" to "Episode 2", "url" to "http://e/2", "userAgent" to "web"),
            mapOf("id" to "1", "category" to "s1", "name" to "Episode 1", "url" to "http://e/1", "userAgent" to ""),
            mapOf("id" to "1", "category" to "s2", "name" to "Elsewhere"))
        val intent = Intent().putExtra("key", "s1").putExtra("name", "One")
        val series = Robolectric.buildActivity(SeriesActivity::class.java, intent).setup().get()
        assertEquals("One", series.findViewById<TextView>(R.id.title).text)
        val list = series.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Episode 1", "Episode 2"), list.texts(R.id.titlemovies))

        // After sorting, position 1 is Episode 2, and its "web" agent must send it to PlayerWeb
        // with its URL as "lnk".
        list.tap(1, R.id.channels_card)
        val player = series.nextStarted()
        assertEquals(PlayerWeb::class.java.name, player.component!!.className)
        assertEquals("http://e/2", player.getStringExtra("lnk"))
    }
}
