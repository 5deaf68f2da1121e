/*
 * Checks the splash screen's startup. With stored flags, it must apply night mode during create
 * and start nothing before it is shown. It must then open MainActivity and finish once its logo
 * animation ends.
 */
package com.live.ricotv

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    // The system is in night mode already, so applying night mode needs no recreation here.
    @Test @Config(qualifiers = "night")
    fun appliesStoredNightModeThenOpensMainAfterTheAnimation() {
        // Reset the process-wide default first, so the YES asserted below can only come from the
        // stored flags.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // NIGHT_MODE false and FIRST_START false are the values NightModeTest finds after one
        // switch click, which that test pairs with night mode on.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putBoolean(NIGHT_MODE, false).putBoolean(FIRST_START, false).commit()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).create()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertNull(shadowOf(controller.get()).peekNextStartedActivity())

        // Shown, the logo's animation runs frame by frame to its end.
        val splash = controller.start().postCreate(null).resume().visible().get()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
