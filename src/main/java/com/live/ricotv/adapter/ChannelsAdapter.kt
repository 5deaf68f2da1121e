/*
 * Shows the channel documents of a Firestore query as cards with a name and a Glide-loaded logo,
 * and chooses a player when a card is tapped. FirebaseUI calls onBindViewHolder per model; that
 * hides the shared progress bar and lets the holder fill the views. The holder's click handler
 * reads the model's userAgent to choose between PlayerWeb and PlayerActivity and to set what the
 * player receives.
 */
package com.live.ricotv.adapter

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
import com.live.ricotv.models.ChannelModel
import com.live.ricotv.player.PlayerActivity
import com.live.ricotv.player.PlayerWeb

class ChannelsAdapter(
    options: FirestoreRecyclerOptions<ChannelModel>,private val progressBar: ProgressBar
) : FirestoreRecyclerAdapter<ChannelModel, ChannelsAdapter.ChannelsViewHolder>(options) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelsViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_channels, parent, false)
        return ChannelsViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelsViewHolder, position: Int, model: ChannelModel) {
        // The bar hides on the first bound row. An empty query result leaves it showing.
        progressBar.visibility = View.GONE
        holder.init(model)
    }

    inner class ChannelsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val logo: ImageView = itemView.findViewById(R.id.channel_logo)
        private val name: TextView = itemView.findViewById(R.id.channel_name)
        private val card: CardView = itemView.findViewById(R.id.card)
        val context = itemView.context
    /**
     * The listener is set again on every bind, so each recycled card plays the model it currently
     * shows.
     */
    fun init(model: ChannelModel) {
            name.text = model.name
            try {
                // A Glide exception is printed and ignored, so a failed logo never stops the name
                // or the click from being set.
                Glide.with(itemView).load(model.logo).into(logo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            card.setOnClickListener {
                // The value "web" sends only the URL, under the "lnk" extra, to PlayerWeb. Every
                // other value goes to PlayerActivity with the URL given twice: as the Intent data
                // and as the "link" extra.
                if (model.userAgent == "web") {
                    context.startActivity(
                        Intent(context, PlayerWeb::class.java).putExtra(
                            "lnk",
                            model.url
                        )
                    )
                } else {
                    // An empty user agent falls back to the player's default "app" agent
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
                            // Any value other than "web" or empty is passed through unchanged. For
                            // example, a userAgent of "x" reaches PlayerActivity as the
                            // "userAgent" extra "x".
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
