package com.live.ricotv.update

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Announces a new version: with Remote Config "update" exactly "on" and a "version" other than the
 * installed versionName, the listener gets the "updateURL" link.
 */
class UpdateHelper(private val context: Context) {

    interface onUpdateCheckListener {
        fun onUpdateCheckListener(url: String?)
    }

    private var listener: onUpdateCheckListener? = null

    fun onUpdateCheck(listener: onUpdateCheckListener): UpdateHelper {
        this.listener = listener
        return this
    }

    fun check() {
        // Only the values the instance already holds are read; no fetch happens here.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Any value but exactly "on", including an unset key, skips the check.
        if (remoteConfig.getString("update") == "on") {
            val version = remoteConfig.getString("version")
            val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            // This is plain inequality, not ordering: a remote "1.0" against an installed "2.0"
            // still announces.
            if (version != installed) {
                // With no listener registered, the check has no visible effect.
                listener?.onUpdateCheckListener(remoteConfig.getString("updateURL"))
            }
        }
    }

    companion object {
        fun with(context: Context): UpdateHelper = UpdateHelper(context)
    }
}
