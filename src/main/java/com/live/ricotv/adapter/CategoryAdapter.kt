/*
 * Binds the documents of a Firestore query to category cards, each showing a name and a
 * Glide-loaded logo; a tap opens ChannelsActivity for that document. Each bind hides the progress
 * bar passed in by the caller, then lets the holder fill its views and set the click.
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
import com.live.ricotv.models.CategoryModel
import com.live.ricotv.ui.ChannelsActivity

class CategoryAdapter(
    options: FirestoreRecyclerOptions<CategoryModel>, private val progressBar: ProgressBar
) : FirestoreRecyclerAdapter<CategoryModel, CategoryAdapter.CategoryViewHolder>(options) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, model: CategoryModel) {
        // With zero documents no bind happens, so the bar is never hidden. Once any row binds,
        // later binds leave it hidden.
        progressBar.visibility = View.GONE
        holder.init(model)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val name: TextView = itemView.findViewById(R.id.channel_name)
        private val logo: ImageView = itemView.findViewById(R.id.channel_logo)
        private val card: CardView = itemView.findViewById(R.id.card)
        private val context = itemView.context

        /**
         * Called on every bind, including for recycled holders. Because the text, the image and
         * the listener are all set again each time, no state from an earlier model remains except
         * an image left in place after a failed Glide load.
         */
        fun init(model: CategoryModel) {
            name.text = model.name
            try {
                Glide.with(itemView).load(model.logo).into(logo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Inside run, this is the item view's context, so that context both builds the Intent
            // and starts ChannelsActivity with the "key" and "name" extras.
            context.run {
                card.setOnClickListener {
                    startActivity(
                        Intent(this, ChannelsActivity::class.java)
                            .putExtra("key", model.key)
                            .putExtra("name", model.name)
                    )
                }
            }
        }
    }
}
