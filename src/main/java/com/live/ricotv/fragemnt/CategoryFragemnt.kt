/*
 * Shows a grid of categories read live from the Firestore "allCategory" collection, ordered by
 * "id", and applies two Remote Config switches. When "vpn" is "on", the fragment asks the system
 * for VPN consent as soon as its view is built. When "root" is "on" and the device is rooted, a
 * non-cancelable dialog appears whose button exits the process, and the list is not started.
 * initData runs from onCreateView and creates the adapter that onStart and onStop use, so it must
 * run before them. The adapter listens for updates only between onStart and onStop.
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
import com.live.ricotv.adapter.CategoryAdapter
import com.live.ricotv.models.CategoryModel
import com.scottyab.rootbeer.RootBeer

class CategoryFragemnt : Fragment() {

    private lateinit var mRecycler: RecyclerView
    private lateinit var mAdapter: CategoryAdapter
    private lateinit var mDatabase: FirebaseFirestore
    private lateinit var mRefer:CollectionReference

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val viewInfo = inflater.inflate(R.layout.content_main,container,false)
        initData(viewInfo)
        return viewInfo
    }

    /**
     * The column count comes from an integer resource. The progress bar is passed to the adapter
     * together with the query options.
     */
    private fun initData(root: View) {
        val progressBar = root.findViewById<ProgressBar>(R.id.progress)
        mRecycler = root.findViewById(R.id.recyclerView)
        mRecycler.setHasFixedSize(true)
        mRecycler.layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.number_of_grid_category))
        mRecycler.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation)
        mDatabase = FirebaseFirestore.getInstance()
        mRefer = mDatabase.collection("allCategory")

        // FirebaseUI binds each query result to a CategoryModel. The adapter gets no data until
        // startListening is called in onStart.
        val options = FirestoreRecyclerOptions.Builder<CategoryModel>()
                .setQuery(mRefer.orderBy("id"),CategoryModel::class.java)
                .build()
        mAdapter = CategoryAdapter(options,progressBar)
        mRecycler.adapter = mAdapter



        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val vpn = remoteConfig.getString("vpn")
        // The comparison is exact, so any other value, including an empty one, skips the VPN
        // request.
        if (vpn == "on"){
            checkVPN()
        }else{
            System.out.print("App Codding By Jane Doe")
        }

    }

    /**
     * prepare returns null when consent is already granted. In that case onActivityResult is
     * called directly with RESULT_OK, so both paths reach it with request code 0.
     */
    private fun checkVPN() {
        val vpnIntent = VpnService.prepare(context)
        if (vpnIntent != null)
            startActivityForResult(vpnIntent, 0)
        else
            onActivityResult(0, Activity.RESULT_OK, null)
    }

    private fun startServiceCompat(intent: Intent) {
        try {
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only resultCode is checked, not requestCode, so any successful result delivered to this
     * fragment goes through startServiceCompat.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            startServiceCompat(Intent(context, MainActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val root = remoteConfig.getString("root")

        if (root == "on"){
            val rootBeer = RootBeer(context)

            // On a rooted device the adapter is never started, and the dialog's only button ends
            // the process with System.exit(0).
            if (rootBeer.isRooted) {
                AlertDialog.Builder(context)
                        .setMessage("Your device is rooted. you can not use this app into rooted device.")
                        .setCancelable(false)
                        .setPositiveButton("ok") { dialog, which -> System.exit(0) }
                        .show()
            } else {
                mAdapter.startListening()
            }
        }else{
            mAdapter.startListening()
        }

    }

    /**
     * Mirrors the check in onStart. stopListening runs on the same branches where onStart called
     * startListening, and a rooted device gets the exit dialog again.
     */
    override fun onStop() {
        super.onStop()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val root = remoteConfig.getString("root")
        if (root == "on") {
            val rootBeer = RootBeer(context)
            if (rootBeer.isRooted) {
                AlertDialog.Builder(context)
                        .setMessage("Your device is rooted. you can not use this app into rooted device.")
                        .setCancelable(false)
                        .setPositiveButton("ok") { dialog, which -> System.exit(0) }
                        .show()
            } else {
                mAdapter.stopListening()
            }
        }else{
            mAdapter.stopListening()
        }
    }
}
