/*
 * Exercises the main screen under Robolectric. It checks the toolbar, tab titles and banner, then
 * drawer items that open Remote Config links and a share chooser. It also covers Back and the
 * settings item, the update dialog driven by UpdateHelper's keys, and the repeating package check.
 * Every test goes through controller, which calls reset with its config pairs before the activity
 * is built and set up.
 */
package com.live.ricotv

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start(vararg config: Pair<String, Any>): MainActivity = controller(*config).get()

    private fun controller(vararg config: Pair<String, Any>): ActivityController<MainActivity> {
        reset(*config)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun showsToolbarTabsInOrderAndTheBanner() {
        val main = start()
        // The toolbar's title must equal what the support action bar reports, showing the toolbar
        // was installed as the action bar.
        assertEquals(main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title, main.supportActionBar!!.title)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // Tab titles are compared as resolved strings in order, so reordering the pager's tabs
        // fails here.
        assertEquals(listOf(R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3, R.string.tab_text_4).map(main::getString), titles)
        assertTrue(main.findViewById<RelativeLayout>(R.id.adView).getChildAt(0) is AdView)
    }

    @Test
    fun drawerItemsOpenTheRemoteLinksAndShareThenCloseTheDrawer() {
        // These Remote Config defaults feed the drawer items checked below.
        val main = start("youtube" to "https://youtube.test/c", "telegram" to "tg://resolve?domain=t",
            "website" to "https://site.test", "shareRAW" to "share me")
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        for ((item, link) in listOf(R.id.nav_youtube to "https://youtube.test/c",
                R.id.nav_telegram to "tg://resolve?domain=t", R.id.nav_site to "https://site.test")) {
            // The drawer opens without animation, but closing still animates, so settle steps it
            // shut before the drawer is checked.
            drawer.openDrawer(GravityCompat.START, false)
        idle()
            menu.performIdentifierAction(item, 0)
            settle(drawer)
            // Each item must start a VIEW intent on exactly its configured link and leave the
            // drawer closed.
            val intent = main.nextStarted()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(link, intent.dataString)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
        drawer.openDrawer(GravityCompat.START, false)
        idle()
        // Share goes through a chooser whose wrapped intent carries the "shareRAW" value as its
        // text.
        menu.performIdentifierAction(R.id.nav_share, 0)
        settle(drawer)
        val chooser = main.nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("share me", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun backClosesAnOpenDrawerFirstAndSettingsFinishes() {
        val main = start()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        idle()
        // With the drawer open, Back only closes it and the activity keeps running; only the
        // settings item then finishes it.
        main.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings))
        assertTrue(main.isFinishing)
    }

    @Test
    fun announcedVersionShowsTheUpdateDialogWhoseButtonOpensTheLink() {
        // Version "2.0" differs from the installed versionName, so UpdateHelper passes updateURL
        // to its listener.
        val main = start("update" to "on", "version" to "2.0", "updateURL" to "https://download.test/app.apk")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        // The dialog can't be cancelled; its positive button must open updateURL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://download.test/app.apk", main.nextStarted().dataString)
    }

    @Test
    fun noUpdateDialogForTheInstalledVersionOrWhenTheCheckIsOff() {
        // Neither start may show a dialog: "1.0" matches the installed versionName, and "off"
        // fails UpdateHelper's exact "on" test.
        start("update" to "on", "version" to "1.0", "updateURL" to "https://download.test/app.apk")
        start("update" to "off", "version" to "2.0", "updateURL" to "https://download.test/app.apk")
        assertEquals(emptyList<Dialog>(), ShadowDialog.getShownDialogs())
    }

    @Test
    fun listedPackageGetsOneNonCancelableWarningACleanPhoneNoneAndTheCheckEndsWithTheScreen() {
        val controller = controller()
        val main = controller.get()
        // A full tick first passes with nothing listed installed, so the clean case is proven
        // before the listed package is added.
        Thread.sleep(1500)
        idle()
        assertEquals(emptyList<Dialog>(), ShadowDialog.getShownDialogs())

        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        Thread.sleep(1300)
        idle()
        val warning = main.dialogs().single()
        assertTrue(warning.isShowing)
        assertFalse(shadowOf(warning).isCancelable)
        assertTrue(warning.findViewById<TextView>(android.R.id.message).text.contains("Magisk Manager"))
        controller.keepsOnlyUntilDestroyed(warning)
    }
}
