/*
 * Shows series categories from the Firestore collection allCateSerie in a grid, ordered by id,
 * through an adapter built on FirestoreRecyclerOptions that is also given the progress bar.
 * onCreateView builds the list and adapter, so both exist before onStart and onStop start and stop
 * the adapter's listening. Two remote config flags turn on extra checks: "vpn" asks for VPN
 * consent once the view is built, and "root" runs a root check at each start and stop. On a rooted
 * device that check shows a dialog that ends the process, and the adapter call is skipped.
 */
package com.live.ricotv.fragemnt

import android.app.Activity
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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.live.ricotv.MainActivity
import com.live.ricotv.R
import com.live.ricotv.adapter.CateSerieAdapter
import com.live.ricotv.models.CateSerieModel
import com.scottyab.rootbeer.RootBeer

import kotlin.system.exitProcess

class SerieFragemnt : Fragment() {
    private lateinit var mRecycler: RecyclerView
    private lateinit var mRefer: CollectionReference
    private lateinit var mDatabase: FirebaseFirestore
    /**
     * Set in initData during onCreateView; onStart and onStop depend on it already being
     * initialized, or the lateinit access throws.
     */
    private lateinit var mAdapter: CateSerieAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.content_main, container, false)
        initData(rootView)
        return rootView
    }

    private fun initData(view: View) {
        val pd = view.findViewById<ProgressBar>(R.id.progress)
        mRecycler = view.findViewById(R.id.recyclerView)
        mRecycler.setHasFixedSize(true)
        // The column count comes from an integer resource, so it can differ per resource
        // qualifier, such as screen size.
        mRecycler.setLayoutManager(GridLayoutManager(context,resources.getInteger(R.integer.number_of_grid_vod)))
        val controller =
            AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation)
        mRecycler.setLayoutAnimation(controller)
        mDatabase = FirebaseFirestore.getInstance()
        mRefer = mDatabase.collection("allCateSerie")
        val query = mRefer.orderBy("id")
        val options: FirestoreRecyclerOptions<CateSerieModel> =
            FirestoreRecyclerOptions.Builder<CateSerieModel>().setQuery(query, CateSerieModel::class.java)
                .build()
        // The adapter receives the progress bar; this fragment does not touch it again.
        mAdapter = CateSerieAdapter(options, pd)
        mRecycler.setAdapter(mAdapter)


        val mRemoteConfig = FirebaseRemoteConfig.getInstance()
        val vpn = mRemoteConfig.getString("vpn")
        // Any remote config value other than "on" skips the VPN step; the value is read from the
        // currently activated config, with no fetch here.
        if (vpn.equals("on")){
            checkVPN()
        }else{
            print("App Codding By Jordan Reyes")
        }
    }

    private fun checkVPN() {
        // prepare returns an intent when the user must still grant VPN consent, and null when
        // consent is already held; in the null case the result handler is called directly, as if
        // consent had just succeeded.
        val intent: Intent? = VpnService.prepare(context)
        if (intent != null) {
            startActivityForResult(intent, 0)
        } else {
            onActivityResult(0, Activity.RESULT_OK, null)
        }
    }

    private fun startServiceCompat(vpnService: Intent) {
        try {
            // Assigning flags replaces any flags already on the intent; a thrown exception is only
            // printed.
            vpnService.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result delivered to this fragment reaches
        // this branch.
        if (resultCode == Activity.RESULT_OK) {
            val vpnService = Intent(context, MainActivity::class.java)
            startServiceCompat(vpnService)
        }
    }

    override fun onStart() {
        super.onStart()
        val mRemoteConfig = FirebaseRemoteConfig.getInstance()
        val root = mRemoteConfig.getString("root")
        if (root.equals("on")){
            val beer = RootBeer(context)
            // On a rooted device the adapter never starts listening; the dialog cannot be
            // cancelled, and its only button exits the process.
            if (beer.isRooted){
                AlertDialog.Builder(context)
                    .setMessage("Your device is rooted. you can not use this app into rooted device.")
                    .setCancelable(false)
                    .setPositiveButton("ok") { dialog, which -> exitProcess(0) }
                    .show()
            }else {
                /* The device is not rooted */
                mAdapter.startListening()
            }
        }else{
            mAdapter.startListening()
        }
    }

    override fun onStop() {
        super.onStop()
        val mRemoteConfig = FirebaseRemoteConfig.getInstance()
        val root = mRemoteConfig.getString("root")
        if (root.equals("on")){
            val beer = RootBeer(context)
            // Same check as onStart, so a rooted device sees the dialog again here and the adapter
            // is not stopped.
            if (beer.isRooted){
                AlertDialog.Builder(context)
                    .setMessage("Your device is rooted. you can not use this app into rooted device.")
                    .setCancelable(false)
                    .setPositiveButton("ok") { dialog, which -> exitProcess(0) }
                    .show()
            }else {
                /* The device is not rooted */
                mAdapter.stopListening()
            }
        }else{
            mAdapter.stopListening()
        }
    }
}
