/*
 * Tests both players under Robolectric. PlayerActivity must give its VideoView the intent's data
 * URI and a User-Agent header from the extra, then start it. PlayerWeb must load "lnk" with
 * JavaScript on. Back must go through the interstitial before finishing.
 */
package com.live.ricotv

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.VideoView
import com.live.ricotv.player.PlayerActivity
import com.live.ricotv.player.PlayerWeb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * The URL is given both as data, which PlayerActivity plays, and as "link".
     */
    private val stream = Intent().setData(Uri.parse("http://s/live.m3u8"))
        .putExtra("link", "http://s/live.m3u8").putExtra("userAgent", "tv/1")

    @Test
    fun playsTheUrlWithTheUserAgent() {
        reset()
        val player = Robolectric.buildActivity(PlayerActivity::class.java, stream).setup().get()
        val video = player.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as VideoView
        // VideoView keeps its URI and headers in private fields with no getters, so they are read
        // by reflection.
        assertEquals(Uri.parse("http://s/live.m3u8"), ReflectionHelpers.getField<Uri>(video, "mUri"))
        assertEquals(mapOf("User-Agent" to "tv/1"), ReflectionHelpers.getField<Map<String, String>>(video, "mHeaders"))
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
    }

    @Test
    fun webPlayerLoadsTheLinkWithJavaScript() {
        val intent = Intent().putExtra("lnk", "http://w/page")
        val web = Robolectric.buildActivity(PlayerWeb::class.java, intent).setup().get()
        val view = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("http://w/page", shadowOf(view).lastLoadedUrl)
        assertTrue(view.settings.javaScriptEnabled)
    }

    @Test
    fun leavingThePlayerGoesThroughTheInterstitialThatNeverLoaded() {
        // Ad keys are set so the ad path is taken. The test expects the ad never loaded: show logs
        // that under the "isLoaded" tag, and Back still finishes the player.
        reset("appID" to "app", "interstitialADS" to "unit")
        val player = Robolectric.buildActivity(PlayerActivity::class.java, stream).setup().get()
        player.onBackPressed()
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("isLoaded").single().msg)
        assertTrue(player.isFinishing)
    }
}
