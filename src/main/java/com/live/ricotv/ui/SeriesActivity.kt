/*
 * Shows one series' episodes in a grid bound to a FirebaseUI Firestore adapter. The query and
 * adapter are built once in onCreate. The adapter gets documents only while it listens, from
 * onStart to onStop.
 */
package com.live.ricotv.ui

import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.live.ricotv.R
import com.live.ricotv.adapter.SerieAdapter
import com.live.ricotv.models.SerieModel

/**
 * Lists the episodes of one series from Firestore: the documents of allSeries whose category is
 * the "key" extra, ordered by id.
 */
class SeriesActivity : AppCompatActivity() {

    /**
     * Set in onCreate, which runs before onStart, so both lifecycle methods below can use it.
     */
    private lateinit var mAdapter: SerieAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the channels screen layout, so every id looked up below must exist in
        // activity_channels.
        setContentView(R.layout.activity_channels)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val title = findViewById<TextView>(R.id.title)
        title.text = intent.getStringExtra("name")

        findViewById<ImageView>(R.id.backbutton).setOnClickListener {
            finish()
        }

        val progressBar = findViewById<ProgressBar>(R.id.progress)
        val mRecycler = findViewById<RecyclerView>(R.id.recyclerView)
        mRecycler.setHasFixedSize(true)
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        mRecycler.layoutManager =
            GridLayoutManager(this, resources.getInteger(R.integer.number_of_grid_vod))
        mRecycler.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation)

        val query: Query = FirebaseFirestore.getInstance().collection("allSeries")
            .whereEqualTo("category", intent.getStringExtra("key")!!).orderBy("id")
        val options = FirestoreRecyclerOptions.Builder<SerieModel>().setQuery(query, SerieModel::class.java).build()
        // The progress bar is handed to the adapter rather than managed here.
        mAdapter = SerieAdapter(options, progressBar)
        mRecycler.adapter = mAdapter
    }

    override fun onStart() {
        super.onStart()
        // Starts the Firestore snapshot listener; stopListening in onStop pairs with it, so no
        // updates arrive while the screen is hidden.
        mAdapter.startListening()
    }

    override fun onStop() {
        super.onStop()
        mAdapter.stopListening()
    }
}
