/*
 * Drives the main screen: a navigation drawer, a tabbed pager, a banner ad, push setup, an update
 * prompt, a day/night switch and a once-per-second scan for listed installed packages. onCreate
 * wires these in order, and the ad IDs and drawer links come from whatever values the Firebase
 * Remote Config singleton holds when they are read. Theme state is split across two preference
 * files: PREF holds FirstStart and NightMode, which pick the mode at startup, and SHARED_PREFS
 * holds the switch's checked state. A switch change writes both files and calls recreate(), which
 * runs onDestroy and then onCreate again. onDestroy interrupts the scanner thread, so each
 * activity instance has its own scanner and its own warnings map.
 */
package com.live.ricotv

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.live.ricotv.fragemnt.SectionsPagerAdapter
import com.live.ricotv.update.UpdateHelper
import com.onesignal.OneSignal

/**
 * Name of the SharedPreferences file that holds the two theme flags below. It is a different file
 * from the SHARED_PREFS file that stores the switch state.
 */
const val PREF = "AppSettingsPrefs"
/**
 * Key of the stored theme flag. Its sense is inverted: true selects MODE_NIGHT_NO (light) at
 * startup and false selects MODE_NIGHT_YES (dark).
 */
const val NIGHT_MODE = "NightMode"
/**
 * Key that stays true, its default, until the switch is first changed. While it is true on API
 * 28+, startup follows the system theme.
 */
const val FIRST_START = "FirstStart"
/**
 * App ID passed to OneSignal.setAppId in onCreate.
 */
const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

/**
 * The activity is its own drawer item listener and its own update-check listener. That is why it
 * is passed to setNavigationItemSelectedListener and to UpdateHelper.onUpdateCheck.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,UpdateHelper.onUpdateCheckListener {
    // The tamper checker, interrupted in onDestroy, and the one warning shown for each listed app.
    private lateinit var timerThread: Thread
    private val warnings = HashMap<String, AlertDialog>()

    /**
     * Setup runs in this order: toolbar and drawer toggle, update check, push and ads, the scanner
     * thread, the startup theme, the pager, and last the switch. setDefaultNightMode is called
     * after setContentView, so a mode that differs from the current one takes effect through
     * AppCompat's own recreation, not in the views inflated here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle links the toolbar's home button to the drawer. syncState() sets the hamburger
        // icon to match whether the drawer is open.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // This activity is registered as the callback, so any update URL that UpdateHelper reports
        // arrives in onUpdateCheckListener below.
        UpdateHelper.with(this).onUpdateCheck(this).check()

        // The first argument is the logcat level and the second is the on-screen alert level. Full
        // logs go to logcat, and no visual alerts are shown.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        // The SDK is given a context before the app ID is set.
        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)
        // No fetch is made here. appID and bannerID are whatever the singleton holds at this
        // moment.
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val appID: String = mFirebaseRemoteConfig.getString("appID")
        val bannerID: String = mFirebaseRemoteConfig.getString("bannerID")
        // The ad view is built in code, not in the layout. SMART_BANNER sizes it to the screen
        // width.
        val adView = AdView(this)
        adView.setAdSize(AdSize.SMART_BANNER)
        MobileAds.initialize(applicationContext, appID);
        adView.setAdUnitId(bannerID)
        val adRequest: AdRequest =
            AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
        adView.loadAd(adRequest)
        // The view is inserted into the RelativeLayout whose id is adView, which acts as the
        // layout's container for the banner.
        if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
            findViewById<RelativeLayout>(R.id.adView).addView(adView)
        }
        // Every second, warn about installed traffic-sniffing, root or tampering tools
        timerThread = object : Thread() {
            override fun run() {
                try {
                    // The loop ends when onDestroy interrupts the thread. The InterruptedException
                    // that sleep() then throws is caught below, so the thread ends quietly.
                    while (!isInterrupted) {
                        // Sleeping before the first check means the first scan runs one second
                        // after onCreate, and each later one about a second after the previous
                        // tick was posted.
                        sleep(1000)
                        // Dialogs must be created and shown on the main thread, so each tick posts
                        // all the package lookups and dialog work to the UI thread.
                        runOnUiThread(object : Runnable {
                            // Every check runs on every tick. Each listed app keeps one dialog in
                            // warnings, so a package that stays installed shows it once, not again
                            // every second.
                            override fun run() {

                                /// Check HttpCanary
                                if (appInstalledOrNot("com.guoshi.httpcanary")) {
                                    // A new builder is made on every tick while the package is
                                    // present. Its create() runs only when getOrPut finds no
                                    // dialog stored under the key.
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "HttpCanary" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("HttpCanary") { builder.create() }
                                    // The dialog has a message and no buttons. Being
                                    // non-cancelable, it cannot be dismissed by back or an outside
                                    // tap while this activity lives.
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    // println goes to standard output, which Android routes to
                                    // logcat. It prints once for each package that is not found,
                                    // on every tick.
                                    println("Your Phone Is Clean")
                                }
                                /// Check HttpCanary (Premium)
                                if (appInstalledOrNot("com.guoshi.httpcanary.premium")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "HttpCanary (Premium)" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("HttpCanary (Premium)") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check Magisk Manager
                                if (appInstalledOrNot("com.topjohnwu.magisk")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "Magisk Manager" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("Magisk Manager") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check EdXposed Manager
                                if (appInstalledOrNot("org.meowcat.edxposed.manager")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "EdXposed Manager" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("EdXposed Manager") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check APK Editor Pro
                                if (appInstalledOrNot("com.gmail.heagoo.apkeditor.pro")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "APK Editor Pro" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("APK Editor Pro") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check App Cloner
                                if (appInstalledOrNot("com.applisto.appcloneR")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "App Cloner" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("App Cloner") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check App Cloner
                                if (appInstalledOrNot("com.applisto.appcloner")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "App Cloner" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("App Cloner") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check Package Sniffer
                                if (appInstalledOrNot("com.packagesniffer.frtparlak")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "Package Sniffer" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("Package Sniffer") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check tPacketCapture
                                if (appInstalledOrNot("jp.co.taosoftware.android.packetcapture")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "tPacketCapture" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("tPacketCapture") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check NetKeeper
                                if (appInstalledOrNot("com.minhui.networkcapture.pro")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "NetKeeper" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("NetKeeper") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check SSL Toolkit
                                if (appInstalledOrNot("de.feuerbergsoftware.ssl_checker")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "SSL Toolkit" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("SSL Toolkit") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check Packet Capture
                                if (appInstalledOrNot("app.greyshirts.sslcapture")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "Packet Capture" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("Packet Capture") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check NetCapture
                                if (appInstalledOrNot("com.minhui.networkcapture")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "NetCapture" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("NetCapture") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }
                                /// Check HTTP Request Shortcuts
                                if (appInstalledOrNot("ch.rmy.android.http_shortcuts")) {
                                    val builder =
                                        AlertDialog.Builder(this@MainActivity)
                                    builder.setMessage(
                                        "يرجى حذف التطبيق" +
                                                " " + "HTTP Request Shortcuts" + " - " +
                                                "لإستخدام هذا التطبيق" )
                                    val alert = warnings.getOrPut("HTTP Request Shortcuts") { builder.create() }
                                    alert.setCancelable(false)
                                    alert.show()
                                } else {
                                    println("Your Phone Is Clean")
                                }


                            }
                        })
                    }
                } catch (ignored: InterruptedException) {
                }
            }
        }
        // Started before the theme and pager setup, so the first tick may be queued while onCreate
        // is still running. It will run on the UI thread after onCreate returns.
        timerThread.start()

        val sharedPreferences = getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // Both flags default to true. With empty preferences on API 27, the second branch below
        // runs and the app starts in light mode.
        val isNightModeOn: Boolean = sharedPreferences.getBoolean(NIGHT_MODE, true)
        val firstStart: Boolean = sharedPreferences.getBoolean(FIRST_START, true)
        // This editor and isNightModeOn are captured by the switch listeners below. isNightModeOn
        // keeps its value from this onCreate until the next recreate().
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // Precedence is: on API 28+ with FirstStart true, follow the system; otherwise the stored
        // NightMode flag decides. NightMode true maps to MODE_NIGHT_NO (light) and false to
        // MODE_NIGHT_YES. FirstStart stays true until the switch is first used, so a fresh install
        // follows the system on API 28+ and starts in light mode below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && firstStart) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else if (isNightModeOn) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        // Selections in the drawer menu go to onNavigationItemSelected.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // A null tint list makes the menu icons keep their own drawable colors instead of a single
        // tint.
        navigationView.setItemIconTintList(null)

        // The adapter gets the fragment manager that owns the pages. setupWithViewPager then
        // builds one tab for each adapter page.
        val sectionsPagerAdapter = SectionsPagerAdapter(this@MainActivity, supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        tabs.setupWithViewPager(viewPager)
        val nightModeSwitch: Switch = findViewById(R.id.switch2)

        // Separate file for the switch's on/off state. The theme itself is read from PREF at
        // startup, not from here.
        val switchPrefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE)
        val switchEditor = switchPrefs.edit()
        // The switch is restored before any listener is attached, so this assignment does not run
        // the theme logic.
        nightModeSwitch.isChecked = switchPrefs.getBoolean("PREF_SWITCH_PUSH", false)

        nightModeSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Example: NightMode was stored true, so the app is light. Checking the switch
                // sets YES, stores NightMode false and recreates. The next startup then reads
                // false with FirstStart false and applies MODE_NIGHT_YES. If the app is already
                // dark, checking only records the switch state.
                if (isChecked) {
                    switchEditor.putBoolean("PREF_SWITCH_PUSH", true)
                    if (isNightModeOn) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        // The mode goes to YES (dark), and NightMode is stored as false, which the
                        // startup block maps to YES on the next launch too.
                        editor.putBoolean(FIRST_START, false)
                        editor.putBoolean(NIGHT_MODE, false)
                        editor.apply()
                        // recreate() does not stop this callback. Control returns here, so
                        // switchEditor.apply() below still runs after it.
                        recreate()
                    }
                } else {
                    // Unchecking always forces light mode and recreates, whatever isNightModeOn
                    // was when the activity started.
                    switchEditor.putBoolean("PREF_SWITCH_PUSH", false)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    editor.putBoolean(FIRST_START, false)
                    // NightMode is stored true while NO (light) is applied. On the next onCreate,
                    // that flag selects MODE_NIGHT_NO too.
                    editor.putBoolean(NIGHT_MODE, true)
                    editor.apply()
                    recreate()
                }
                // apply() writes asynchronously. The checked state is saved in both branches,
                // including a checked change that leaves the theme alone.
                switchEditor.apply()
            }

        })
        // This reads the switch state from a second key, PREF_SWITCH_EMAIL, in the same
        // SHARED_PREFS file.
        nightModeSwitch.isChecked = switchPrefs.getBoolean("PREF_SWITCH_EMAIL", false)

        // Same theme logic as the listener above, but the switch state is recorded under
        // PREF_SWITCH_EMAIL instead of PREF_SWITCH_PUSH.
        nightModeSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    switchEditor.putBoolean("PREF_SWITCH_EMAIL", true)
                    if (isNightModeOn) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        editor.putBoolean(FIRST_START, false)
                        editor.putBoolean(NIGHT_MODE, false)
                        editor.apply()
                        recreate()
                    }
                } else {
                    switchEditor.putBoolean("PREF_SWITCH_EMAIL", false)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    editor.putBoolean(FIRST_START, false)
                    editor.putBoolean(NIGHT_MODE, true)
                    editor.apply()
                    recreate()
                }
                switchEditor.apply()
            }

        })
    }

    override fun onDestroy() {
        // The interrupt wakes the sleep or is seen by the loop condition, so the scanner thread
        // exits. A recreate() after a theme change goes through here, so the old instance's thread
        // does not keep running.
        timerThread.interrupt()
        super.onDestroy()
    }

    /**
     * Returning true makes the inflated menu appear in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * A NameNotFoundException means the package is not visible as installed, and the method then
     * returns false instead of throwing.
     */
    private fun appInstalledOrNot(appPackage: String): Boolean {
        // Only whether the lookup succeeds matters. The returned PackageInfo is discarded, and the
        // GET_ACTIVITIES flag adds detail that is not used.
        val pm: PackageManager = packageManager
        try {
            pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    /**
     * action_settings closes this activity through finish(). Every other item goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Back first closes an open drawer. Only when the drawer is closed does it use the default
     * back behaviour.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }

    }

    /**
     * The three link values are read again from the Remote Config singleton on every selection, so
     * they reflect whatever values are active at that moment.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val youtube: String = mFirebaseRemoteConfig.getString("youtube")
        val telegram: String = mFirebaseRemoteConfig.getString("telegram")
        val website: String = mFirebaseRemoteConfig.getString("website")

        when (item.itemId) {
            R.id.nav_youtube -> {
                // If the first start throws, the catch starts an equivalent ACTION_VIEW intent
                // with the same URI. An exception from that second start is not caught.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(youtube)
                    startActivity(intent)
                } catch (e: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(youtube)))
                }
            }
            // Telegram and website go through setIntentView, which has no try/catch.
            R.id.nav_telegram -> {
                setIntentView(telegram)
            }
            R.id.nav_site -> {
                setIntentView(website)
            }
            // shareRAW is read only when sharing. Any exception raised while building or starting
            // the chooser is printed, and the drawer still closes.
            R.id.nav_share -> {
                try {
                    val shareRaw: String = mFirebaseRemoteConfig.getString("shareRAW")
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareRaw)
                    startActivity(Intent.createChooser(shareIntent, "تطبيق رياض تيفي"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The drawer closes after every selection, including item ids not handled above. Returning
        // true marks the item as selected.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * This opens the URI in whichever app handles ACTION_VIEW for it. If no activity can handle
     * it, startActivity throws and nothing here catches it.
     */
    private fun setIntentView(lnk: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(lnk)
        startActivity(intent)
    }

    /**
     * The dialog is built with the MaterialComponents alert theme and has a single download
     * button. url!! throws if url is null when that button is pressed.
     */
    override fun onUpdateCheckListener(url: String?) {
        val alertDialog =
            AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Dialog_Alert)
                .setTitle("إصدار جديد")
                .setMessage("حمل الآن آخر إصدار من تطبيق ريكو تيفي للإستفادة من مميزات جديدة.")
                .setPositiveButton("تحميل",
                    DialogInterface.OnClickListener { dialog, which ->
                        setIntentView(url!!)
                    }).create()

        alertDialog.show()
        // Although it is called after show(), it still applies. Back and outside taps do not
        // dismiss the prompt, so only the download button closes it.
        alertDialog.setCancelable(false)
    }
}
