package com.live.ricotv.player

import android.os.Bundle
import android.view.WindowManager
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.live.ricotv.admob.AdmobAds

/**
 * Plays the intent's stream URL full screen, sending the "userAgent" extra as the User-Agent
 * header. The interstitial is loaded on opening and shown when the user leaves with Back.
 */
class PlayerActivity : AppCompatActivity() {
    private lateinit var admobAds: AdmobAds

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        admobAds = AdmobAds(this)
        // Loading here gives the interstitial the whole viewing time to arrive before Back asks
        // for it.
        admobAds.loadAds()

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val videoView = VideoView(this)
        setContentView(videoView)
        // A missing "userAgent" extra sends the header with an empty value rather than leaving it
        // out.
        val headers = mapOf("User-Agent" to intent.getStringExtra("userAgent").orEmpty())
        videoView.setVideoURI(intent.data, headers)
        videoView.start()
    }

    override fun onBackPressed() {
        // This comes before super, because super.onBackPressed finishes the screen.
        admobAds.show()
        super.onBackPressed()
    }
}
