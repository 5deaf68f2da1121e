/*
 * Shows a grid of channels for one category, read live from the Firestore collection "allChannels"
 * and filtered by the category key in the launching intent, with a banner ad whose IDs come from
 * remote config. onCreate fills the list through initData, sets up the ad and starts a background
 * thread. Once a second, that thread checks on the UI thread for a fixed set of installed packages
 * and shows a non-cancelable warning for each one found. The adapter's Firestore listening follows
 * onStart and onStop, and a root check gates it when the remote "root" flag is "on". A remote
 * "vpn" flag decides whether VPN consent is requested, and onDestroy interrupts the checker
 * thread.
 */
package com.live.ricotv.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.live.ricotv.MainActivity
import com.live.ricotv.R
import com.live.ricotv.adapter.ChannelsAdapter
import com.live.ricotv.models.ChannelModel
import com.scottyab.rootbeer.RootBeer
import kotlin.system.exitProcess
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog

/**
 * Lifecycle order matters here: mAdapter is a lateinit assigned in initData during onCreate, and
 * onStart and onStop dereference it, so it must be assigned before the activity first starts or
 * those calls throw.
 */
class ChannelsActivity : AppCompatActivity() {


    /**
     * Firestore handle and the collection reference built from it, both assigned once in initData
     * and not reassigned afterwards.
     */
    private lateinit var mDatabase: FirebaseFirestore
    private lateinit var mRefer: CollectionReference
    /**
     * Adapter fed by the category query; it only receives data between startListening in onStart
     * and stopListening in onStop.
     */
    private lateinit var mAdapter: ChannelsAdapter
    private lateinit var mRecycler: RecyclerView
    // The tamper checker, interrupted in onDestroy, and the one warning shown for each message.
    private lateinit var timer: Thread
    /**
     * The key is the message text, not the package name, so checks that pass the same message
     * share one dialog, as the two checks using alert6 do.
     */
    private val warnings = HashMap<String, AppCompatAlertDialog>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below, including the ones inside
        // initData.
        setContentView(R.layout.activity_channels)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Runs before the ad setup and the checker thread so that mAdapter and the recycler exist
        // by the time onStart runs.
        initData()


        val backButton = findViewById<ImageView>(R.id.backbutton)
        backButton.setOnClickListener {
            finish()
        }

        // Values are read from whatever remote config currently holds; nothing here fetches or
        // activates new values.
        val setting = FirebaseRemoteConfig.getInstance()
        val appID = setting.getString("appID")
        val bannerID = setting.getString("bannerID")
        val mAdView = AdView(this)
        mAdView.setAdSize(AdSize.SMART_BANNER)
        // The SDK is initialized with the remote app ID before the banner's request is loaded
        // below.
        MobileAds.initialize(
            applicationContext,
            appID
        )
        mAdView.adUnitId = bannerID
        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
        // The request is loaded before the view is attached to the layout; the view shows the ad
        // once it is added.
        mAdView.loadAd(adRequest)
        if (mAdView.adSize != null || mAdView.adUnitId != null) {
            val mAdViewLayout = findViewById<RelativeLayout>(R.id.adView)
            mAdViewLayout.addView(mAdView)
        }


        // Each message asks the user to remove one named app before using this one; the checks
        // below pair each with a package name.
        val alert1 = "يرجى حذف التطبيق HttpCanary - لإستخدام هذا التطبيق"
        val alert2 = "يرجى حذف التطبيق HttpCanary (Premium) - لإستخدام هذا التطبيق"
        val alert3 = "يرجى حذف التطبيق EdXposed Manager - لإستخدام هذا التطبيق"
        val alert4 = "يرجى حذف التطبيق Magisk Manager - لإستخدام هذا التطبيق"
        val alert5 = "يرجى حذف التطبيق APK Editor Pro - لإستخدام هذا التطبيق"
        val alert6 = "يرجى حذف التطبيق App Cloner - لإستخدام هذا التطبيق"
        val alert7 = "يرجى حذف التطبيق Package Sniffer - لإستخدام هذا التطبيق"
        val alert8 = "يرجى حذف التطبيق tPacketCapture - لإستخدام هذا التطبيق"
        val alert9 = "يرجى حذف التطبيق NetKeeper - لإستخدام هذا التطبيق"
        val alert10 = "يرجى حذف التطبيق SSL Toolkit - لإستخدام هذا التطبيق"
        val alert11 = "يرجى حذف التطبيق Packet Capture - لإستخدام هذا التطبيق"
        val alert12 = "يرجى حذف التطبيق NetCapture - لإستخدام هذا التطبيق"
        val alert13 = "يرجى حذف التطبيق HTTP Request Shortcuts - لإستخدام هذا التطبيق"

        // This polls every second until onDestroy interrupts the thread. On each tick it rechecks
        // every package and shows the non-cancelable dialog kept in warnings for each package
        // found, so a package that stays installed keeps one dialog, not one more every second.
        timer = object : Thread() {
            // The loop sleeps first, so the first check runs one second after start; interrupt()
            // either ends sleep with InterruptedException or fails the isInterrupted test on the
            // next pass.
            override fun run() {
                try {
                    while (!isInterrupted) {
                        Thread.sleep(1000) //1000ms = 1 sec
                        // Dialogs need the activity context on the main thread, so the whole round
                        // of package checks, PackageManager lookups included, is posted there each
                        // tick.
                        runOnUiThread {
                            // Every block follows one pattern: a builder is made on each tick, but
                            // getOrPut only calls create() the first time a message is missing
                            // from warnings, so later ticks reuse the stored dialog.
                            if (appInstalledOrNot("com.guoshi.httpcanary")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert1)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert1) { builder.create() }
                                // With cancelable off and no buttons set, back and outside touches
                                // do not dismiss the dialog, so it stays up while the activity
                                // lives.
                                alertDialog.setCancelable(false)
                                // Calling show() on a dialog that is already showing does not add
                                // a second window, which is why repeating this every second is
                                // harmless to the screen.
                                alertDialog.show()
                            } else {
                                // Goes to standard output, which Android routes to the system log;
                                // the else branches have no other effect.
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("com.guoshi.httpcanary.premium")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert2)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert2) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("com.topjohnwu.magisk")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert4)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert4) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("org.meowcat.edxposed.manager")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert3)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert3) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("com.gmail.heagoo.apkeditor.pro")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert5)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert5) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("com.applisto.appcloneR")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert6)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert6) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            // Uses alert6 like the check above it, so if both packages are present
                            // they drive one shared dialog.
                            if (appInstalledOrNot("com.applisto.appcloner")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert6)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert6) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("com.packagesniffer.frtparlak")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert7)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert7) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("jp.co.taosoftware.android.packetcapture")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert8)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert8) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("com.minhui.networkcapture.pro")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert9)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert9) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("de.feuerbergsoftware.ssl_checker")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert10)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert10) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("app.greyshirts.sslcapture")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert11)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert11) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("com.minhui.networkcapture")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert12)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert12) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                            if (appInstalledOrNot("ch.rmy.android.http_shortcuts")) {
                                val builder = AppCompatAlertDialog.Builder(this@ChannelsActivity)
                                builder.setMessage(alert13)
                                val alertDialog: AppCompatAlertDialog = warnings.getOrPut(alert13) { builder.create() }
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                            } else {
                                println("Your Phone Is Clean")
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                }
            }
        }
        // Started once per onCreate; only onDestroy stops it, so it keeps polling while the
        // activity is stopped but not destroyed.
        timer.start()
    }

    override fun onDestroy() {
        // Interrupting before super wakes the thread out of sleep so the loop ends instead of
        // continuing past the activity's end.
        timer.interrupt()
        super.onDestroy()
    }

    /**
     * Reads the "name" extra for the title and the "key" extra for the query; the key is required,
     * because the !! throws if the intent lacks it.
     */
    private fun initData() {
        val title = findViewById<TextView>(R.id.title)
        title.text = intent.getStringExtra("name")

        val progressBar = findViewById<ProgressBar>(R.id.progress)

        mRecycler = findViewById(R.id.recyclerView)
        // Declares that item changes never change the RecyclerView's own size, letting it skip
        // relayout of itself on adapter updates.
        mRecycler.setHasFixedSize(true)
        mRecycler.layoutManager =
            GridLayoutManager(this, resources.getInteger(R.integer.number_of_grid_channels))
        val controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation)
        // The layout animation plays when children are first laid out, so items animate in as the
        // first query results arrive.
        mRecycler.layoutAnimation = controller

        mDatabase = FirebaseFirestore.getInstance()
        mRefer = mDatabase.collection("allChannels")
        // For example, key "news" selects documents whose category field equals "news", ordered by
        // their id field ascending.
        val query: Query = mRefer.whereEqualTo("category", intent.getStringExtra("key")!!).orderBy("id")

        // Each matching document is mapped to ChannelModel through the given class, so field names
        // in Firestore must match that model.
        val options = FirestoreRecyclerOptions.Builder<ChannelModel>().setQuery(query, ChannelModel::class.java).build()
        mAdapter = ChannelsAdapter(options, progressBar)
        mRecycler.adapter = mAdapter


        // Only the exact string "on" triggers the VPN consent path; any other value, including an
        // unset one, takes the else branch.
        val vpn = FirebaseRemoteConfig.getInstance().getString("vpn")
        if (vpn == "on") {
            checkVPN()
        } else {
            System.out.print("App Codding By Jane Doe")
        }
    }

    /**
     * VpnService.prepare returns an intent when user consent is still needed and null when it is
     * already granted; the null case calls onActivityResult directly with RESULT_OK, so both paths
     * end in the same handler.
     */
    private fun checkVPN() {
        val intent = VpnService.prepare(this@ChannelsActivity)
        if (intent != null) {
            startActivityForResult(intent, 0)
        } else {
            onActivityResult(0, RESULT_OK, null)
        }
    }

    private fun startServiceCompat(intent: Intent) {
        try {
            // This assignment replaces any flags the intent already had rather than adding to
            // them.
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reached from the consent screen or from the direct call in checkVPN; requestCode is not
     * checked, so any RESULT_OK result runs the branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            startServiceCompat(Intent(this@ChannelsActivity, MainActivity::class.java))
        }
    }

    /**
     * Root checking happens only when the remote "root" flag is exactly "on"; on a rooted device
     * the adapter is not started and the dialog's button ends the process.
     */
    override fun onStart() {
        super.onStart()
        val root = FirebaseRemoteConfig.getInstance().getString("root")
        if (root == "on") {
            val rootBeer = RootBeer(this)
            if (rootBeer.isRooted) {
                // This uses the platform AlertDialog, not the AppCompat alias used for the package
                // warnings; with cancelable off, the only way out is the button.
                AlertDialog.Builder(this)
                    .setMessage("Your device is rooted. you can not use this app into rooted device.")
                    .setCancelable(false)
                    .setPositiveButton(
                        "ok"
                    ) { _, _ -> exitProcess(0) }.show()
            } else {
                mAdapter.startListening()
            }
        } else {
            mAdapter.startListening()
        }
    }

    /**
     * Mirrors onStart: under the same flag and root result, stopListening is called on the branch
     * where onStart started the adapter.
     */
    override fun onStop() {
        super.onStop()
        val root = FirebaseRemoteConfig.getInstance().getString("root")
        if (root == "on") {
            val rootBeer = RootBeer(this)
            if (rootBeer.isRooted) {
                AlertDialog.Builder(this)
                    .setMessage("Your device is rooted. you can not use this app into rooted device.")
                    .setCancelable(false)
                    .setPositiveButton(
                        "ok"
                    ) { _, _ -> exitProcess(0) }.show()
            } else {
                mAdapter.stopListening()
            }
        } else {
            mAdapter.stopListening()
        }
    }

    /**
     * Returns true only if PackageManager resolves the package, and false when
     * NameNotFoundException is thrown. GET_ACTIVITIES only widens the returned info; the result is
     * not used.
     */
    internal fun appInstalledOrNot(appPackage: String): Boolean {
        val pm = packageManager
        try {
            pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES)
            return true
        } catch (_: PackageManager.NameNotFoundException) {
        }

        return false
    }
}
