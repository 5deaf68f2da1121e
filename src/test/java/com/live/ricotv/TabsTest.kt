/*
 * Drives the four pages of MainActivity's ViewPager under Robolectric: today's matches,
 * categories, movies and series. Each page is fed by documents added to Firestore after the screen
 * starts. The root and VPN checks are covered too. The page helper switches the pager, idles, then
 * finds the fragment by the tag FragmentPagerAdapter gives it. restoreZone puts the default time
 * zone back after each test, since one test changes it.
 */
package com.live.ricotv

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.live.ricotv.player.PlayerActivity
import com.live.ricotv.ui.ChannelsActivity
import com.live.ricotv.ui.SeriesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    /**
     * Captured when the instance is built, before any test changes it; JUnit builds a new instance
     * for each test.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun start(vararg config: Pair<String, Any>): MainActivity {
        reset(*config)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The tab's page, shown. */
    private fun MainActivity.page(position: Int): View {
        findViewById<ViewPager>(R.id.view_pager).currentItem = position
        idle()
        return supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$position")!!.requireView()
    }

    @Test
    fun matchesOfTodayInStartOrderWithTheEndTimeInTheDeviceZone() {
        // A fixed +2 zone makes the local end times the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
        val main = start()
        // The match path is keyed by today's date in yyyy-MM-dd form, so the 2000-01-01 document
        // must never show.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().time)
        add("allMatches/all/$today",
            mapOf("name1" to "A", "name2" to "B", "startTime" to "20:00", "endTime" to "21:45", "url" to "http://s/ab", "userAgent" to "agent"),
            mapOf("name1" to "C", "name2" to "D", "startTime" to "18:00", "endTime" to "19:50", "url" to "http://s/cd", "userAgent" to "ua"),
            mapOf("name1" to "E", "name2" to "F", "startTime" to "22:00"))
        add("allMatches/all/2000-01-01", mapOf("name1" to "old", "name2" to "old", "startTime" to "10:00"))

        val page = main.page(0)
        assertEquals(today, page.findViewById<TextView>(R.id.date).text)
        val days = listOf("الأحد", "الاثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت")
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
        // Sunday-first list.
        assertEquals(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], page.findViewById<TextView>(R.id.week).text)
        assertEquals(View.GONE, page.findViewById<View>(R.id.progress).visibility)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Start times 18:00, 20:00 and 22:00 order the matches C, A, E, whatever order they were
        // added in.
        assertEquals(listOf("C", "A", "E"), list.texts(R.id.team1))
        assertEquals(listOf("D", "B", "F"), list.texts(R.id.team2))
        // 19:50 and 21:45 UTC are 21:50 and 23:45 here, shown on a 12-hour clock; no end time, no time.
        assertEquals(listOf("09:50", "11:45", ""), list.texts(R.id.time))

        // After sorting, position 0 is C against D, so the intent must carry its URL and its "ua"
        // agent.
        list.tap(0, R.id.CardMatches)
        val intent = main.nextStarted()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("http://s/cd", intent.dataString)
        assertEquals("http://s/cd", intent.getStringExtra("link"))
        assertEquals("ua", intent.getStringExtra("userAgent"))
    }

    @Test
    fun categoriesInIdOrderOpenTheirChannelsAndAnEmptyListKeepsLoading() {
        val main = start()
        val page = main.page(1)
        // With no categories yet the progress bar stays visible; it must hide once documents
        // arrive.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.progress).visibility)

        // Added with ids 2 then 1, so showing Sport before News proves the list sorts by id.
        add("allCategory", mapOf("id" to "2", "key" to "news", "name" to "News"),
            mapOf("id" to "1", "key" to "sport", "name" to "Sport"))
        assertEquals(View.GONE, page.findViewById<View>(R.id.progress).visibility)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Sport", "News"), list.texts(R.id.channel_name))

        // Tapping News must open ChannelsActivity with its key and name, the same extras
        // ChannelsActivityTest passes by hand.
        list.tap(1, R.id.card)
        val intent = main.nextStarted()
        assertEquals(ChannelsActivity::class.java.name, intent.component!!.className)
        assertEquals("news", intent.getStringExtra("key"))
        assertEquals("News", intent.getStringExtra("name"))
    }

    @Test
    fun moviesInIdOrderOpenThePlayerWithTheAppAgentForAnEmptyOne() {
        val main = start()
        // Ids "a" and "b" are strings, so the order is lexical, and First's empty agent must reach
        // the player as "app".
        add("allMovies", mapOf("id" to "b", "name" to "Second", "url" to "http://m/2", "userAgent" to "x"),
            mapOf("id" to "a", "name" to "First", "url" to "http://m/1", "userAgent" to ""))
        val list = main.page(2).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("First", "Second"), list.texts(R.id.titlemovies))

        list.tap(0, R.id.channels_card)
        val intent = main.nextStarted()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("http://m/1", intent.getStringExtra("link"))
        assertEquals("app", intent.getStringExtra("userAgent"))
    }

    @Test
    fun seriesInIdOrderOpenTheirSeriesScreen() {
        val main = start()
        // A series tap must pass the category key and name that SeriesActivity reads for its query
        // and title.
        add("allCateSerie", mapOf("id" to "2", "key" to "s2", "name" to "Two"),
            mapOf("id" to "1", "key" to "s1", "name" to "One"))
        val list = main.page(3).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("One", "Two"), list.texts(R.id.titlemovies))

        list.tap(0, R.id.channels_card)
        val intent = main.nextStarted()
        assertEquals(SeriesActivity::class.java.name, intent.component!!.className)
        assertEquals("s1", intent.getStringExtra("key"))
        assertEquals("One", intent.getStringExtra("name"))
    }

    @Test
    fun rootCheckOnARootedDeviceShowsTheBlockingDialogAndListsNothing() {
        val main = start("root" to "on")
        // The category is added after the dialog is up, yet the adapter must still report no
        // items.
        add("allCategory", mapOf("id" to "1", "key" to "sport", "name" to "Sport"))
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("Your device is rooted. you can not use this app into rooted device.",
            dialog.findViewById<TextView>(android.R.id.message).text)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(0, main.page(1).findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun vpnCheckAsksForConsentOnlyWhenOnAndNeeded() {
        val consent = Intent("android.net.vpn.CONSENT")
        ShadowVpnService.setPrepareResult(consent)
        // With the check off, nothing starts even though prepare would ask for consent.
        assertNull(start().nextStarted())
        assertEquals(consent.action, start("vpn" to "on").nextStarted().action)

        ShadowVpnService.setPrepareResult(null) // consent already given: straight to the result
        // Start requests are queued app-wide, so any left by earlier starts are cleared before the
        // last check.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        assertNull(start("vpn" to "on").nextStarted())
    }
}
