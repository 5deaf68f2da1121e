/*
 * Follows the night-mode switch through a full cycle. One click must write both preference files,
 * set AppCompat's default night mode and recreate the activity. The new instance must read the
 * stored flags back and show the switch on.
 */
package com.live.ricotv

import android.content.Context
import android.content.res.Configuration
import android.widget.Switch
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NightModeTest {
    @Test
    fun switchStoresAndAppliesNightModeAndTheNextStartReadsItBack() {
        reset()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<Switch>(R.id.switch2).performClick()

        assertTrue(main.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("PREF_SWITCH_EMAIL", false))
        val prefs = main.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // The reads default to true, so getting false proves NIGHT_MODE and FIRST_START were
        // written after one click.
        assertFalse(prefs.getBoolean(NIGHT_MODE, true))
        assertFalse(prefs.getBoolean(FIRST_START, true))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        idle()
        val next = controller.get() // the screen was recreated, and read the stored values back
        assertNotSame(main, next)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Recreation must carry the night UI mode into the new configuration, not only set the
        // AppCompat default.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(next.findViewById<Switch>(R.id.switch2).isChecked)
    }
}
