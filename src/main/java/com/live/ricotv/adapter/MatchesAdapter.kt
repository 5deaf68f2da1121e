/*
 * Binds Firestore match documents into cards showing both team names, both logos and a converted
 * time, and opens a player when a card is tapped. FirestoreRecyclerAdapter supplies each
 * MatchModel to onBindViewHolder, which hides the loading view passed in and hands the model to
 * MatchViewHolder.init. init fills the views, turns the stored UTC times into the device's time
 * zone, and installs a click listener that picks PlayerWeb or PlayerActivity by the model's
 * userAgent value.
 */
package com.live.ricotv.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.live.ricotv.R
import com.live.ricotv.models.MatchModel
import com.live.ricotv.player.PlayerActivity
import com.live.ricotv.player.PlayerWeb

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class MatchesAdapter(options: FirestoreRecyclerOptions<MatchModel>, private val progressBar: TextView) : FirestoreRecyclerAdapter<MatchModel, MatchesAdapter.MatchViewHolder>(options) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchViewHolder {
        return MatchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_match, parent, false))
    }
    override fun onBindViewHolder(holder: MatchViewHolder, position: Int, model: MatchModel) {
        // Runs on every bind, so the loading view is hidden as soon as the first row is bound.
        progressBar.visibility = View.GONE
        holder.init(model)
    }
    inner class MatchViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        private val team2Name: TextView = root.findViewById(R.id.team2)
        private val team1Name: TextView = root.findViewById(R.id.team1)
        private val matchTime: TextView = root.findViewById(R.id.time)
        private val team1Logo: ImageView = root.findViewById(R.id.logo_team1)
        private val team2Logo: ImageView = root.findViewById(R.id.logo_team2)
        private val card: CardView = root.findViewById(R.id.CardMatches)
        private val context: Context = itemView.context
        /**
         * Called on every bind, including for recycled holders, so the texts, images and click
         * listener are all overwritten with this model's values.
         */
        fun init(model: MatchModel){
            team2Name.text = model.name2
            team1Name.text = model.name1
            // Image load errors thrown here are only printed; the team names are already set, and
            // the time and click handling still run.
            try {
                Glide.with(itemView).load(model.logo1).into(team1Logo)
                Glide.with(itemView).load(model.logo2).into(team2Logo)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Any parse failure below is logged and clears the time, so a recycled holder does not
            // keep another match's time.
            try {
                //Get date to compare
                val dtm = SimpleDateFormat("yyyy-MM-dd")
                // Today's date in the device's zone anchors the bare HH:mm times to a real day, so
                // the UTC-to-local conversion uses today's offset, including any daylight-saving
                // shift.
                val dtc = Calendar.getInstance().time
                val date = dtm.format(dtc)

                val stime = model.startTime
                val dt = "$stime $date"

                //first, get time in 24h and utc
                var inputPattern = "HH:mm yyyy-MM-dd"
                var inputFormat = SimpleDateFormat(inputPattern, Locale.ENGLISH)
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")
                // The stored startTime is read as UTC; for example 18:30 joined with today's date
                // becomes an instant that, formatted on a UTC+2 device, reads 20:30 followed by
                // the date.
                val dt2 = inputFormat.parse(dt)

                inputFormat.timeZone = TimeZone.getDefault()

                val time2 = inputFormat.format(dt2)

                inputPattern = "HH:mm"
                // The result of this start-time reparse is not shown anywhere; only the end time is.
                inputFormat = SimpleDateFormat(inputPattern, Locale.ENGLISH)
                inputFormat.timeZone = TimeZone.getDefault()
                // DateFormat.parse reads only the leading HH:mm and ignores the date text that
                // follows it.
                val dt3 = inputFormat.parse(time2)
                inputFormat.format(dt3)


                //Get endTime of event
                val etime = model.endTime
                val edt = "$etime $date"

                //first, get time in 24h and utc
                var endInputPattern = "HH:mm yyyy-MM-dd"
                var endInputFormat = SimpleDateFormat(endInputPattern, Locale.ENGLISH)
                endInputFormat.timeZone = TimeZone.getTimeZone("UTC")
                // endTime goes through the same read-as-UTC, format-as-local step as startTime.
                val edt2 = endInputFormat.parse(edt)

                endInputFormat.timeZone = TimeZone.getDefault()

                val etime2 = endInputFormat.format(edt2)

                // hh is a 12-hour field and the pattern has no AM/PM marker, so a local end time
                // of 20:30 is parsed leniently and shown as 08:30.
                endInputPattern = "hh:mm"
                endInputFormat = SimpleDateFormat(endInputPattern, Locale.ENGLISH)
                endInputFormat.timeZone = TimeZone.getDefault()
                val edt3 = endInputFormat.parse(etime2)
                val endTimeText = endInputFormat.format(edt3)





                // Only the converted end time is displayed in the time view.
                matchTime.text = endTimeText
            } catch (e: Exception) {
                e.printStackTrace()
                matchTime.text = ""
            }
        // The listener captures this bind's model, so a recycled card opens the item it currently
        // shows. "web" opens PlayerWeb with the url under the lnk extra; every other value opens
        // PlayerActivity with the url as both the intent data and the link extra.
        card.setOnClickListener{
            if (model.userAgent == "web"){
                context.startActivity(Intent(context, PlayerWeb::class.java).putExtra("lnk", model.url))
            } else {
                // An empty userAgent is sent to the player as "app"; any other value is passed on
                // unchanged.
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
