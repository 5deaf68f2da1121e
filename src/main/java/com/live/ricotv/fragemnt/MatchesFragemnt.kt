/*
 * Shows today's football matches as a vertical list fed live from Firestore, with the current date
 * and weekday in the header. onCreateView builds the list and its Firestore query through
 * initData, and onStart and onStop later start and stop the adapter's listener. Two Remote Config
 * flags gate extra checks: "vpn" asks for VPN consent once the view is built, and "root" blocks
 * rooted devices at each start and stop. The adapter is created during view creation, so the
 * lifecycle callbacks that use it depend on that step having run first.
 */
package com.live.ricotv.fragemnt

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.live.ricotv.MainActivity
import com.live.ricotv.R
import com.live.ricotv.adapter.MatchesAdapter
import com.live.ricotv.models.MatchModel
import com.scottyab.rootbeer.RootBeer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MatchesFragemnt : Fragment() {
    /**
     * Assigned in initData during onCreateView; onStart and onStop call it unguarded, so they rely
     * on the view having been created before they run.
     */
    private lateinit var mAdapter: MatchesAdapter
    private lateinit var mDatabase: FirebaseFirestore
    private lateinit var mRefer: CollectionReference
    private lateinit var mRecycler: RecyclerView

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.content_match, container, false)
        initData(root)
        return root
    }

    private fun initData(root: View) {

        val day = root.findViewById<TextView>(R.id.week)
        val date = root.findViewById<TextView>(R.id.date)

        // Uses the device's default locale and only feeds the on-screen date; the Firestore
        // collection name comes from getDate.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        val today = simpleDateFormat.format(calendar.time)
        date.text = today

        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and the seven cases cover each of
        // those values, so the weekday label is set on every call.
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> day.text = "الأحد"

            Calendar.MONDAY -> day.text = "الاثنين"

            Calendar.TUESDAY -> day.text = "الثلاثاء"

            Calendar.WEDNESDAY -> day.text = "الأربعاء"

            Calendar.THURSDAY -> day.text = "الخميس"

            Calendar.FRIDAY -> day.text = "الجمعة"

            Calendar.SATURDAY -> day.text = "السبت"
        }


        val progress = root.findViewById<TextView>(R.id.progress)
        mRecycler = root.findViewById(R.id.recyclerView)
        // Tells RecyclerView that content changes don't alter its own size, so updates skip
        // re-measuring the list view itself.
        mRecycler.setHasFixedSize(true)
        // The !! throws if the fragment is detached; during onCreateView it is attached.
        mRecycler.layoutManager = LinearLayoutManager(context!!.applicationContext)
        mRecycler.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation)

        mDatabase = FirebaseFirestore.getInstance()
        // One subcollection per day under allMatches/all, named by getDate, so only today's
        // matches load; if that subcollection is empty or missing, the list stays empty.
        mRefer =
            mDatabase.collection("allMatches").document("all").collection(getDate())
        // Ascending by startTime; Firestore leaves out documents that lack that field.
        val query: Query = mRefer.orderBy("startTime")

        val options = FirestoreRecyclerOptions.Builder<MatchModel>()
            .setQuery(query, MatchModel::class.java)
            .build()

        // The adapter gets query results only after startListening is called in onStart.
        mAdapter = MatchesAdapter(options, progress)
        mRecycler.adapter = mAdapter

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val remoteConfigString = mFirebaseRemoteConfig.getString("vpn")
        // Only the exact string "on" triggers the VPN check; any other value prints a line to
        // standard output instead.
        if (remoteConfigString == "on") {
            checkVPN()
        } else {
            print("App Codding By Kim Varlo")
        }
    }

    private fun checkVPN() {
        // prepare returns an Intent when the user still has to grant VPN consent, and null when
        // this app is already prepared.
        val intent = VpnService.prepare(context)
        if (intent != null) {
            startActivityForResult(intent, 0)
        } else {
            // Calling onActivityResult directly sends the already-prepared case down the same
            // RESULT_OK path as a freshly granted consent.
            onActivityResult(0, RESULT_OK, null)
        }
    }

    private fun startServiceCompat(intent: Intent) {
        try {
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any result coming back with RESULT_OK takes this path.
        if (resultCode == RESULT_OK) startServiceCompat(
            Intent(
                context,
                MainActivity::class.java
            )
        )
    }

    override fun onStart() {
        super.onStart()

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val remoteConfigString = mFirebaseRemoteConfig.getString("root")
        // With "root" on and a rooted device, the dialog can't be dismissed by back or an outside
        // touch, its button ends the process with System.exit(0), and startListening is skipped.
        if (remoteConfigString == "on") {
            val rootBeer = RootBeer(context)
            if (rootBeer.isRooted) {
                val alertDialogBuilder = AlertDialog.Builder(
                    context!!
                )
                alertDialogBuilder.setMessage("Your device is rooted. you can not use this app into rooted device.")
                    .setCancelable(false).setPositiveButton(
                        "ok"
                    ) { _, _ -> System.exit(0) }
                alertDialogBuilder.show()
            } else {
                mAdapter.startListening()
            }
        } else {
            mAdapter.startListening()
        }
    }

    override fun onStop() {
        super.onStop()

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val remoteConfigString = mFirebaseRemoteConfig.getString("root")
        // Repeats the onStart check, so on a rooted device with "root" on the dialog is shown
        // again here and stopListening is not called.
        if (remoteConfigString == "on") {
            val rootBeer = RootBeer(context)

            if (rootBeer.isRooted) {
                val alertDialogBuilder = AlertDialog.Builder(
                    context!!
                )
                alertDialogBuilder.setMessage("Your device is rooted. you can not use this app into rooted device.")
                    .setCancelable(false).setPositiveButton(
                        "ok"
                    ) { _, _ -> System.exit(0) }
                alertDialogBuilder.show()
            } else {
                mAdapter.stopListening()
            }
        } else {
            mAdapter.stopListening()
        }
    }


    /**
     * Returns today's date as yyyy-MM-dd. Locale.ENGLISH keeps the digits ASCII on every device,
     * so the collection path matches whatever the device language. Adding 0 days leaves the
     * calendar at the current time.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getDate(): String {
        val calendar = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        calendar.add(Calendar.DATE, 0)
        return format.format(calendar.time)
    }

}
