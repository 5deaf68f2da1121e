/*
 * Shows a splash image, sets the app-wide night mode from saved preferences, and opens
 * MainActivity when the image's animation ends. The mode goes through AppCompatDelegate, so it
 * applies to the activities started afterwards, including MainActivity. Preferences are only read
 * here.
 */
package com.live.ricotv

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.scottyab.rootbeer.RootBeer

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        RootBeer(this)
        val appSettingsPrefs: SharedPreferences = getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // With nothing stored, night mode and first start read as true. MainActivity's switch
        // stores first start as false once the user picks a mode.
        val isNightModeOn: Boolean = appSettingsPrefs.getBoolean(NIGHT_MODE, true)
        val isFirstStart: Boolean = appSettingsPrefs.getBoolean(FIRST_START, true)

        val editor: SharedPreferences.Editor = appSettingsPrefs.edit()

        // The system theme is followed only on API 28 (P) or newer and only while the first-start
        // flag reads true. Otherwise the stored night flag picks a fixed mode: true gives
        // MODE_NIGHT_NO and false gives MODE_NIGHT_YES. Example: on API 26 with empty preferences,
        // the else branch runs, and the default true selects MODE_NIGHT_NO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isFirstStart) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else {
            if (isNightModeOn)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        val imageView: ImageView = findViewById(R.id.imageView);
        val slideDown = AnimationUtils.loadAnimation(this, R.anim.fade_down)
        slideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            // Navigation happens only in this callback, so MainActivity opens once fade_down has
            // finished. finish() takes the splash off the back stack, so Back does not return to
            // it.
            override fun onAnimationEnd(animation: Animation) {
                val intent: Intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }

            override fun onAnimationStart(animation: Animation) {}

        })
        imageView.startAnimation(slideDown);

    }
}
