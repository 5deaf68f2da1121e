/*
 * Binds Firestore movie documents into poster cards and starts a player when a card is tapped.
 * FirestoreRecyclerAdapter supplies each MoviesModel to onBindViewHolder, which hides the progress
 * bar and passes the model to MoviesViewHolder.init. init sets the title, loads the poster with
 * Glide and installs a click listener that chooses the player activity from the model's userAgent.
 */
package com.live.ricotv.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.live.ricotv.models.MoviesModel
import com.live.ricotv.player.PlayerActivity
import com.live.ricotv.player.PlayerWeb

class MoviesAdapter(options: FirestoreRecyclerOptions<MoviesModel>, private val progressBar: ProgressBar) : FirestoreRecyclerAdapter<MoviesModel, MoviesAdapter.MoviesViewHolder>(options){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoviesViewHolder {
        return MoviesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_movies, parent, false))
    }
    override fun onBindViewHolder(holder: MoviesViewHolder, position: Int, model: MoviesModel) {
        // Runs on every bind, so the progress bar is hidden once the first movie row is bound.
        progressBar.visibility = View.GONE
        holder.init(model)
    }
    inner class MoviesViewHolder(root: View) : RecyclerView.ViewHolder(root){
        private val name: TextView = root.findViewById(R.id.titlemovies)
        private val logo: ImageView = root.findViewById(R.id.poster)
        private val card: CardView = root.findViewById(R.id.channels_card)
        private val context: Context = itemView.context
        /**
         * Called on every bind, including recycled holders, so the title, poster and listener
         * always reflect the current model.
         */
        fun init(model: MoviesModel){
            name.text = model.name
            // A synchronous Glide failure is only printed; the title is already set and the click
            // listener is still installed.
            try {
                Glide.with(itemView).load(model.poster).into(logo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Captures this bind's model, so tapping a recycled card opens the movie it now shows.
            // "web" sends the url to PlayerWeb under lnk; other values open PlayerActivity with
            // the url as data and as the link extra.
            card.setOnClickListener{
                if (model.userAgent == "web"){
                    context.startActivity(Intent(context, PlayerWeb::class.java).putExtra("lnk", model.url))

                } else {
                    // An empty userAgent becomes "app" in the extra; anything else is forwarded as
                    // it is.
                    when (model.userAgent) {
                        "" -> {
                            context.startActivity(
                                Intent(context, PlayerActivity::class.java)
                                        .setAction("com.google.android.exoplayer.demo.action.VIEW")
                                        .setData(Uri.parse(model.url))
                                        .putExtra("link", model.url)
                                        .putExtra("userAgent", "app")
                            )
                        }
                        else -> {
                            context.startActivity(
                                Intent(context, PlayerActivity::class.java)
                                        .setAction("com.google.android.exoplayer.demo.action.VIEW")
                                        .setData(Uri.parse(model.url))
                                        .putExtra("link", model.url)
                                        .putExtra("userAgent", model.userAgent)
                            )
                        }
                    }
                }
            }
        }
    }
}
