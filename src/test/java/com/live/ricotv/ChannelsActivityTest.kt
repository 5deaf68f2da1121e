/*
 * Checks the channel list screen under Robolectric against Firestore documents seeded for each
 * test. It covers which channels appear and in what order, which player a tap opens, and the
 * blocking checks. Those checks are root and VPN, switched on through Remote Config, and a listed
 * package being installed. Every test builds the screen through controller, which calls reset with
 * its config pairs before seeding data.
 */
package com.live.ricotv

import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.live.ricotv.player.PlayerActivity
import com.live.ricotv.player.PlayerWeb
import com.live.ricotv.ui.ChannelsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ChannelsActivityTest {
    private fun open(vararg config: Pair<String, Any>): ChannelsActivity = controller(*config).get()

    private fun controller(vararg config: Pair<String, Any>): ActivityController<ChannelsActivity> {
        reset(*config)
        // Three channels sit in "sport", added with ids 2, 1, 3 to test ordering, and one in
        // "news" that the key filter must leave out. Their user agents cover "web", empty and a
        // custom value.
        add("allChannels",
            mapOf("id" to "2", "category" to "sport", "name" to "Web", "url" to "http://c/web", "userAgent" to "web"),
            mapOf("id" to "1", "category" to "sport", "name" to "Plain", "url" to "http://c/plain", "userAgent" to ""),
            mapOf("id" to "3", "category" to "sport", "name" to "Agent", "url" to "http://c/agent", "userAgent" to "tv/1"),
            mapOf("id" to "0", "category" to "news", "name" to "Other"))
        val intent = Intent().putExtra("key", "sport").putExtra("name", "Sport")
        return Robolectric.buildActivity(ChannelsActivity::class.java, intent).setup()
    }

    private fun ChannelsActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun listsTheCategorysChannelsInIdOrderUnderItsNameWithBannerAndBack() {
        val channels = open()
        assertEquals("Sport", channels.findViewById<TextView>(R.id.title).text)
        // Sorting by id gives Plain, Web, Agent, though the documents were added in the order 2,
        // 1, 3.
        assertEquals(listOf("Plain", "Web", "Agent"), channels.list().texts(R.id.channel_name))
        assertTrue(channels.findViewById<RelativeLayout>(R.id.adView).getChildAt(0) is AdView)

        channels.findViewById<ImageView>(R.id.backbutton).performClick()
        assertTrue(channels.isFinishing)
    }

    @Test
    fun userAgentPicksThePlayer() {
        val channels = open()
        // Position 1 is Web, whose "web" agent must open PlayerWeb with its URL as "lnk".
        channels.list().tap(1, R.id.card)
        val web = channels.nextStarted()
        assertEquals(PlayerWeb::class.java.name, web.component!!.className)
        assertEquals("http://c/web", web.getStringExtra("lnk"))

        // Plain's empty agent must reach the player as "app", while Agent's "tv/1" passes
        // unchanged, with the URL given both as data and as "link".
        for ((position, agent) in listOf(0 to "app", 2 to "tv/1")) {
            channels.list().tap(position, R.id.card)
            val player = channels.nextStarted()
            assertEquals(PlayerActivity::class.java.name, player.component!!.className)
            assertEquals(player.dataString, player.getStringExtra("link"))
            assertEquals(agent, player.getStringExtra("userAgent"))
        }
    }

    @Test
    fun listedPackageGetsOneNonCancelableWarningUntilTheScreenIsDestroyed() {
        val controller = controller()
        val channels = controller.get()
        // The check ticks in real time, so the test sleeps past one tick and then idles the main
        // looper so the warning can show.
        shadowOf(channels.packageManager).installPackage(PackageInfo().apply { packageName = "com.guoshi.httpcanary" })
        Thread.sleep(1300)
        idle()
        val warning = channels.dialogs().single()
        assertFalse(shadowOf(warning).isCancelable)
        assertEquals("يرجى حذف التطبيق HttpCanary - لإستخدام هذا التطبيق",
            warning.findViewById<TextView>(android.R.id.message).text)
        controller.keepsOnlyUntilDestroyed(warning)
    }

    @Test
    fun rootCheckOnARootedDeviceBlocksTheList() {
        // With "root" set to "on", the test expects a non-cancelable dialog and an adapter that
        // stays empty.
        val channels = open("root" to "on")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(0, channels.list().adapter!!.itemCount)
    }

    @Test
    fun vpnCheckAsksForConsent() {
        val consent = Intent("android.net.vpn.CONSENT")
        // Robolectric's VpnService.prepare then returns this intent, meaning consent is still
        // needed, and the screen must start it.
        ShadowVpnService.setPrepareResult(consent)
        assertEquals(consent.action, open("vpn" to "on").nextStarted().action)
    }
}
