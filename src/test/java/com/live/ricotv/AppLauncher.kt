package com.live.ricotv

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: Robolectric hosts the app. Opens the manifest's launcher activity, lets the splash
 * run to its end, then prints what the screen it opened shows. Run by the README's start command,
 * not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The call fails here if the manifest declares no launcher activity.
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // idleFor moves the paused looper clock forward three seconds, so the splash's timed work
        // runs and records the next start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // If the splash started nothing, nextStartedActivity is null and open fails on the missing
        // component.
        val main = open(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${main.javaClass.simpleName} ==")
        show(main.window.decorView)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()

    private fun show(view: View) {
        // A hidden view ends the walk for its whole subtree, so only what the screen shows is
        // printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
