package com.live.ricotv

/**
 * Name of the shared-preferences file that holds the display settings.
 */
const val PREF = "AppSettingsPrefs"
const val NIGHT_MODE = "NightMode"
const val FIRST_START = "FirstStart"
const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
