/*
 * Loads and shows one interstitial ad whose app ID and ad unit ID are read as strings from
 * Firebase Remote Config. loadAds must run before show, because show reads the lateinit ad field
 * that only initApp assigns.
 */
package com.live.ricotv.admob

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class AdmobAds(private val context:Context) {
    private lateinit var mInterstitialAd:InterstitialAd

    /**
     * Initializes the Mobile Ads SDK, then creates the interstitial and starts loading it in the
     * background with a default request.
     */
    private fun initApp(appId:String,adsId:String){
        MobileAds.initialize(context,appId)
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = adsId
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    fun loadAds(){
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val appID = remoteConfig.getString("appID")
        val interstitialADS = remoteConfig.getString("interstitialADS")

        // Any setup exception is printed and swallowed; if it happens before the assignment,
        // mInterstitialAd stays uninitialized.
        try {
            initApp(appID,interstitialADS)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun show() {

        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else
            Log.d("isLoaded", "The interstitial wasn't loaded yet.")
    }
}
