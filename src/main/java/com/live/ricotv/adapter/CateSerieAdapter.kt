/*
 * Shows the documents of a Firestore query as cards in a RecyclerView, each with a name and a logo
 * loaded by Glide, and opens SeriesActivity for the tapped card. FirebaseUI's adapter hands each
 * snapshot model to onBindViewHolder. That method hides the shared progress bar and passes the
 * model to the view holder, which fills the views and sets the click.
 */
package com.live.ricotv.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.live.ricotv.R
import com.live.ricotv.models.CateSerieModel
import com.live.ricotv.ui.SeriesActivity

class CateSerieAdapter(
    options: FirestoreRecyclerOptions<CateSerieModel>,private val progressBar: ProgressBar
) : FirestoreRecyclerAdapter<CateSerieModel, CateSerieAdapter.CateSerieViewHolder>(options) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CateSerieViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_movies, parent, false)
        return CateSerieViewHolder(view)
    }

    override fun onBindViewHolder(holder: CateSerieViewHolder, position: Int, model: CateSerieModel) {
        // The bar is hidden on the first bind and stays hidden after that. If the query returns no
        // documents, no bind runs and the bar stays visible.
        progressBar.visibility = View.GONE
        holder.init(model)
    }

    inner class CateSerieViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.titlemovies)
        private val logo: ImageView = itemView.findViewById(R.id.poster)
        private val card: CardView = itemView.findViewById(R.id.channels_card)
        private val context = itemView.context

        /**
         * The click listener is replaced on every bind, so a recycled holder opens the model it
         * currently shows. The model's key and name go to SeriesActivity as the "key" and "name"
         * extras.
         */
        fun init(model: CateSerieModel) {
            name.text = model.name
            // A Glide exception is only printed; the title stays set and the image view keeps
            // whatever it held before.
            try {
                Glide.with(itemView).load(model.logo).into(logo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            context.run {
                card.setOnClickListener {
                    startActivity(
                        Intent(this,SeriesActivity::class.java)
                            .putExtra("key", model.key)
                            .putExtra("name", model.name)
                    )
                }
            }
        }
    }

}
