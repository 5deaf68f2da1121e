/*
 * Shows all movies as a grid fed live from the Firestore collection allMovies. onCreateView builds
 * the grid, query and adapter in initData, and onStart and onStop start and stop the adapter's
 * listener. The Remote Config flags "vpn" and "root" gate a VPN consent request after view
 * creation and a rooted-device block at each start and stop, the same way as in the matches
 * screen.
 */
package com.live.ricotv.fragemnt

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.live.ricotv.MainActivity
import com.live.ricotv.R
import com.live.ricotv.adapter.MoviesAdapter
import com.live.ricotv.models.MoviesModel
import com.scottyab.rootbeer.RootBeer

class MoviesFragemnt : Fragment() {
    /**
     * Created in initData; the lifecycle callbacks below use it unguarded and depend on
     * onCreateView having run first.
     */
    private lateinit var mAdapter: MoviesAdapter
    private lateinit var mDatabase: FirebaseFirestore
    private lateinit var mRefer: CollectionReference
    private lateinit var mRecycler: RecyclerView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.content_main, container, false)
        initData(root)
        return root
    }

    private fun initData(root: View) {

        val progress = root.findViewById<ProgressBar>(R.id.progress)
        mRecycler = root.findViewById(R.id.recyclerView)
        mRecycler.setHasFixedSize(true)
        // The column count comes from an integer resource, so it can differ by resource qualifiers
        // such as screen width or orientation.
        mRecycler.layoutManager =
            GridLayoutManager(context, resources.getInteger(R.integer.number_of_grid_vod))
        mRecycler.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation)

        mDatabase = FirebaseFirestore.getInstance()
        // Reads the entire collection with no limit, ordered ascending by id; Firestore leaves out
        // documents that lack an id field.
        mRefer = mDatabase.collection("allMovies")
        val query: Query = mRefer.orderBy("id")

        val options = FirestoreRecyclerOptions.Builder<MoviesModel>()
            .setQuery(query, MoviesModel::class.java)
            .build()

        // Results reach the adapter only after startListening in onStart.
        mAdapter = MoviesAdapter(options, progress)
        mRecycler.adapter = mAdapter

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val remoteConfigString = mFirebaseRemoteConfig.getString("vpn")
        // Any value other than exactly "on" skips the VPN prompt and prints a line to standard
        // output.
        if (remoteConfigString == "on") {
            checkVPN()
        } else {
            print("App Codding By Kim Varlo")
        }
    }

    private fun checkVPN() {
        // A non-null Intent means consent is still needed; null means the app is already prepared.
        val intent = VpnService.prepare(context)
        if (intent != null) {
            startActivityForResult(intent, 0)
        } else {
            // Lets the already-prepared case share the RESULT_OK path of onActivityResult.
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
        // requestCode is ignored, so any RESULT_OK result ends up here.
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
        // On a rooted device with "root" on, the dialog can't be cancelled, its button exits the
        // process, and the listener is not started.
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
        // Mirrors onStart: on a rooted device with "root" on, the dialog is shown instead of
        // calling stopListening.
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

}
